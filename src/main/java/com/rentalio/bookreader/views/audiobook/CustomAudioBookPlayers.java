package com.rentalio.bookreader.views.audiobook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rentalio.bookreader.views.audiobook.adapter.AudioBookMarksAdapter;
import com.rentalio.customui.datamodel.BookMarkVO;

/**
 * The audio/video book player view (chapters, bookmarks, speed, sleep timer, captions).
 */
public class CustomAudioBookPlayers extends FrameLayout {
    public CustomAudioBookPlayers(Context context) {
        super(context);
    }

    public CustomAudioBookPlayers(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the edit/delete choice for a bookmark of the list. */
    public void openBookMarkEditOrDelete(AudioBookMarksAdapter adapter, BookMarkVO bookMark) {
        throw new UnsupportedOperationException("not yet written");
    }
}
