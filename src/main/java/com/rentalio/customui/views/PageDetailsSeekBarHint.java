/*
 * Wraps the seek bar's own change listener so every progress change refreshes a floating hint and
 * each drag opens and closes that hint's popup. All three events are still forwarded to whatever
 * listener the host sets. The hint view, its two text lines and the popup are built once in the
 * constructor and reused, and only the page line is written here, from the hint listener's result.
 * The popup position is recomputed on each change from the thumb's share of the bar's inner width.
 */
package com.rentalio.customui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.rentalio.kitaboocloud.R;

/**
 * The page seek bar of the thumbnail panel. While the reader drags it, a hint popup above the
 * thumb (R.id.cv_seekbar_hint_popup holding R.id.textChapterTitle and R.id.textChapterPage) shows
 * the chapter and page the thumb is on; the host fills the hint in onHintTextChanged.
 */
public class PageDetailsSeekBarHint extends AppCompatSeekBar {

    /** Asked for the hint whenever the progress changes; a non-null result is shown as the page line. */
    public interface OnSeekBarHintProgressChangeListener {
        String onHintTextChanged(PageDetailsSeekBarHint seekBar, int progress);
    }

    private final LinearLayout hintView;
    private final TextView chapterText;
    private final TextView pageText;
    private final PopupWindow hintPopup;
    private OnSeekBarHintProgressChangeListener hintListener;
    private OnSeekBarChangeListener externalListener;

    public PageDetailsSeekBarHint(Context context) {
        this(context, null);
    }

    public PageDetailsSeekBarHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        hintView = new LinearLayout(context);
        hintView.setId(R.id.cv_seekbar_hint_popup);
        hintView.setOrientation(LinearLayout.VERTICAL);
        // 8 dp converted to pixels for the side padding, half of it top and bottom; at density 3.0
        // that is 24 px and 12 px.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        hintView.setPadding(pad, pad / 2, pad, pad / 2);
        hintView.setBackgroundColor(Color.DKGRAY);
        chapterText = new TextView(context);
        chapterText.setId(R.id.textChapterTitle);
        chapterText.setMaxLines(2);
        pageText = new TextView(context);
        pageText.setId(R.id.textChapterPage);
        hintView.addView(chapterText);
        hintView.addView(pageText);
        // Not focusable, so showing the hint does not take input away from the seek bar during the
        // drag.
        hintPopup = new PopupWindow(hintView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Registered through super because this class overrides the setter; the host's listener is
        // kept separately in externalListener and is called after the hint is handled.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateHint(progress);
                if (externalListener != null) {
                    externalListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                showHint();
                if (externalListener != null) {
                    externalListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The popup is closed before the host is told the drag ended.
                hintPopup.dismiss();
                if (externalListener != null) {
                    externalListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    /** The hint popup's content view. */
    public View getHintView() {
        return hintView;
    }

    public void setOnProgressChangeListener(OnSeekBarHintProgressChangeListener listener) {
        this.hintListener = listener;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        // Stores the host listener instead of replacing the internal one, so the hint keeps
        // working; passing null stops the forwarding.
        this.externalListener = listener;
    }

    private void updateHint(int progress) {
        if (hintListener != null) {
            String text = hintListener.onHintTextChanged(this, progress);
            // A null answer leaves the previous page text in place.
            if (text != null) {
                pageText.setText(text);
            }
        }
        if (hintPopup.isShowing()) {
            // Only moves a popup already on screen; -1 for width and height keeps its current
            // size.
            hintPopup.update(this, thumbX(), -getHeight() - hintHeight(), -1, -1);
        }
    }

    private void showHint() {
        // Without a window token the bar is not attached and the popup cannot be shown, so the
        // drag goes on with no hint.
        if (getWindowToken() == null) {
            return;
        }
        updateHint(getProgress());
        // showAsDropDown places the popup below the bar, so a y offset of minus the bar height
        // minus the hint height lifts it to sit just above the bar.
        hintPopup.showAsDropDown(this, thumbX(), -getHeight() - hintHeight(), Gravity.START);
    }

    private int hintHeight() {
        // Measured unconstrained on each call so the offset matches the current text.
        hintView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return hintView.getMeasuredHeight();
    }

    private int thumbX() {
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // A max of zero would divide by zero, so the hint sits at the start instead.
        float fraction = getMax() == 0 ? 0f : (float) getProgress() / getMax();
        hintView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // Centres the hint over the thumb: with width 1000, padding 20 each side, progress 25 of
        // 100 and an 80 px wide hint, x = 20 + 960 × 0.25 − 40 = 220.
        return (int) (getPaddingLeft() + available * fraction - hintView.getMeasuredWidth() / 2f);
    }
}
