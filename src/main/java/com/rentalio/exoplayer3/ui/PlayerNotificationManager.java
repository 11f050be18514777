package com.rentalio.exoplayer3.ui;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.rentalio.exoplayer3.Player;

/**
 * PlayerNotificationManager: the app's view of ExoPlayer 2's
 * {@link com.google.android.exoplayer2.ui.PlayerNotificationManager}. Its adapter takes the app's {@link Player};
 * {@link #toExoPlayerAdapter} turns it into ExoPlayer 2's adapter.
 */
public final class PlayerNotificationManager {

    private PlayerNotificationManager() {
    }

    /** What the media notification shows for the current item (same shape as ExoPlayer 2's adapter). */
    public interface MediaDescriptionAdapter {
        CharSequence getCurrentContentTitle(Player player);

        @Nullable
        PendingIntent createCurrentContentIntent(Player player);

        @Nullable
        CharSequence getCurrentContentText(Player player);

        @Nullable
        default CharSequence getCurrentSubText(Player player) {
            return null;
        }

        @Nullable
        Bitmap getCurrentLargeIcon(Player player, BitmapCallback callback);
    }

    /** Hands a large icon loaded later to ExoPlayer 2's callback. */
    public static final class BitmapCallback {
        private final com.google.android.exoplayer2.ui.PlayerNotificationManager.BitmapCallback callback;

        public BitmapCallback(com.google.android.exoplayer2.ui.PlayerNotificationManager.BitmapCallback callback) {
            this.callback = callback;
        }

        public void onBitmap(Bitmap bitmap) {
            callback.onBitmap(bitmap);
        }
    }

    /** Wraps the app's adapter as ExoPlayer 2's, for its notification manager. */
    public static com.google.android.exoplayer2.ui.PlayerNotificationManager.MediaDescriptionAdapter toExoPlayerAdapter(
            final MediaDescriptionAdapter adapter) {
        return new com.google.android.exoplayer2.ui.PlayerNotificationManager.MediaDescriptionAdapter() {
            @Override
            public CharSequence getCurrentContentTitle(com.google.android.exoplayer2.Player player) {
                return adapter.getCurrentContentTitle(wrap(player));
            }

            @Nullable
            @Override
            public PendingIntent createCurrentContentIntent(com.google.android.exoplayer2.Player player) {
                return adapter.createCurrentContentIntent(wrap(player));
            }

            @Nullable
            @Override
            public CharSequence getCurrentContentText(com.google.android.exoplayer2.Player player) {
                return adapter.getCurrentContentText(wrap(player));
            }

            @Nullable
            @Override
            public CharSequence getCurrentSubText(com.google.android.exoplayer2.Player player) {
                return adapter.getCurrentSubText(wrap(player));
            }

            @Nullable
            @Override
            public Bitmap getCurrentLargeIcon(com.google.android.exoplayer2.Player player,
                    com.google.android.exoplayer2.ui.PlayerNotificationManager.BitmapCallback callback) {
                return adapter.getCurrentLargeIcon(wrap(player), new BitmapCallback(callback));
            }
        };
    }

    private static Player wrap(com.google.android.exoplayer2.Player player) {
        if (player instanceof Player) {
            return (Player) player;
        }
        return new AppPlayer(player);
    }

    /** An ExoPlayer 2 player seen as the app's {@link Player}. */
    private static final class AppPlayer extends com.google.android.exoplayer2.ForwardingPlayer implements Player {
        AppPlayer(com.google.android.exoplayer2.Player player) {
            super(player);
        }
    }
}
