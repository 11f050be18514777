/*
 * A VideoView that also stores a reference to one InlineVideoPlayer and owns its own playback
 * controls. The MediaController is made on the first showMediaController call, anchored to this
 * view, attached as its controller and then reused; hideMediaController does nothing before that.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * The one video view shared by all inline video players (see InlineVideoHelper.getVideoInstance);
 * it remembers which player uses it now.
 */
public class InlinePlayer extends VideoView {
    private InlineVideoPlayer playerRef;
    private MediaController mediaController;

    public InlinePlayer(Context context) {
        super(context);
    }

    public InlinePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null until setPlayerRef is called; nothing in this view clears it.
     */
    public InlineVideoPlayer getPlayerRef() {
        return playerRef;
    }

    public void setPlayerRef(InlineVideoPlayer playerRef) {
        this.playerRef = playerRef;
    }

    public void showMediaController() {
        if (mediaController == null) {
            mediaController = new MediaController(getContext());
            mediaController.setAnchorView(this);
            setMediaController(mediaController);
        }
        mediaController.show();
    }

    public void hideMediaController() {
        if (mediaController != null) {
            mediaController.hide();
        }
    }
}
