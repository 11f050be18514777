/*
 * Shows a labelled slider mapping steps 0 to 15 onto speeds 0.5x to 2.0x in 0.1x steps. The label
 * follows every move of the thumb, while the listener hears the speed only when the user lets go.
 */
package com.rentalio.kitaboocloud.readaloud;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The read aloud options dialog: the reading speed as a slider; each new speed is reported to the
 * OnSpeedChangedListener.
 */
public class ReadAloudOptionDialog extends Dialog {

    /** Told the chosen speed (0.5 to 2.0). */
    public interface OnSpeedChangedListener {
        void onSpeedChanged(float speed);
    }

    private static final float MIN_SPEED = 0.5f;
    /**
     * With 15 steps of 0.1, the top step gives 0.5 + 1.5 = 2.0, the upper end of the range.
     */
    private static final int STEPS = 15;

    private OnSpeedChangedListener listener;

    public ReadAloudOptionDialog(Context context, float currentSpeed) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        final TextView label = new TextView(context);
        SeekBar speed = new SeekBar(context);
        speed.setMax(STEPS);
        // The reverse of speedOf. A speed of 1.0 gives round(5.0) = 5, and 3.0 gives 25, which is
        // clamped to 15 below so the slider shows 2.0x.
        int progress = Math.round((currentSpeed - MIN_SPEED) * 10);
        speed.setProgress(Math.max(0, Math.min(STEPS, progress)));
        label.setText(String.format(java.util.Locale.ROOT, "Speed %.1fx", speedOf(speed.getProgress())));
        speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Runs for changes made by the user and by code alike, so the label never lags the
                // thumb.
                label.setText(String.format(java.util.Locale.ROOT, "Speed %.1fx", speedOf(value)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reported once per drag, on release; a setProgress call from code never reaches
                // here. With no listener set, the choice is dropped.
                if (listener != null) {
                    listener.onSpeedChanged(speedOf(seekBar.getProgress()));
                }
            }
        });
        root.addView(label);
        root.addView(speed);
        setContentView(root);
    }

    private static float speedOf(int progress) {
        // Float division: progress 7 gives 0.5 + 0.7 = 1.2.
        return MIN_SPEED + progress / 10f;
    }

    /**
     * May be set after construction, since the listener is read only when a drag ends.
     */
    public void setOnSpeedChangedListener(OnSpeedChangedListener listener) {
        this.listener = listener;
    }
}
