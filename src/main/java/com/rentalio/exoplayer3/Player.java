package com.rentalio.exoplayer3;

/** Player: the app's name for ExoPlayer 2's {@link com.google.android.exoplayer2.Player}. */
public interface Player extends com.google.android.exoplayer2.Player {
}
