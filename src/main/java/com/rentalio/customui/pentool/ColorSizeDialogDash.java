/*
 * Dialog fragment that shows a white rounded panel holding a size preview dot, a thin separator
 * and a slider from MIN_SIZE to MAX_SIZE. Setters store their values in fields and also apply them
 * to any views that already exist; onCreateDialog applies them when it builds the views.
 * createSeekbar can make the slider early so the host can style it, and onCreateDialog reuses it.
 * None of this is stored in the fragment arguments, so a recreated fragment loses it.
 */
package com.rentalio.customui.pentool;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * The pen thickness picker: a slider (with an optional preview dot and separator line) whose value
 * is reported to the OnSizeChangedListener as it moves.
 */
public class ColorSizeDialogDash extends DialogFragment {

    /** Told the new size as the slider moves, and when the picker closes. */
    public interface OnSizeChangedListener {
        void OnSizeChanged(int penSize);

        void onSizeDismiss();
    }

    public static final int MIN_SIZE = 1;
    /**
     * The slider runs from 0 to MAX_SIZE - MIN_SIZE, that is 0 to 19, and size is progress +
     * MIN_SIZE.
     */
    public static final int MAX_SIZE = 20;

    private OnSizeChangedListener listener;
    private SeekBar seekbar;
    private ImageView sizePreview;
    private View separatorLine;
    /**
     * Always kept within MIN_SIZE..MAX_SIZE; starts at 5.
     */
    private int size = 5;
    private int imagePenSizeVisibility = View.VISIBLE;
    private int separatorLineVisibility = View.VISIBLE;
    private Drawable seekbarDrawable;
    /**
     * Null means the panel is drawn without a border.
     */
    private String borderColor;

    public static ColorSizeDialogDash newInstance(int currentSize) {
        ColorSizeDialogDash dialog = new ColorSizeDialogDash();
        // Out-of-range sizes are clamped: 25 becomes 20 and 0 becomes 1.
        dialog.size = Math.max(MIN_SIZE, Math.min(MAX_SIZE, currentSize));
        return dialog;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    /** Sets the value the slider starts at (before the dialog is shown). */
    public void setInitialSize(int initialSize) {
        this.size = Math.max(MIN_SIZE, Math.min(MAX_SIZE, initialSize));
    }

    public int getSize() {
        return size;
    }

    /** The slider (made by createSeekbar, or when the dialog is built). */
    public SeekBar getSeekbar() {
        // Created lazily once a context is available; before attach this returns null unless
        // createSeekbar has run.
        if (seekbar == null && getContext() != null) {
            seekbar = new SeekBar(getContext());
        }
        return seekbar;
    }

    /** Makes the slider now, so the host can style it before the dialog is shown. */
    public SeekBar createSeekbar(android.content.Context context) {
        if (seekbar == null) {
            seekbar = new SeekBar(context);
        }
        return seekbar;
    }

    public void setImagePenSizeVisibility(int visibility) {
        this.imagePenSizeVisibility = visibility;
        // Applied now if the views exist; otherwise onCreateDialog applies it when it builds them.
        if (sizePreview != null) {
            sizePreview.setVisibility(visibility);
        }
    }

    public void setSeparatorLineVisibility(int visibility) {
        this.separatorLineVisibility = visibility;
        if (separatorLine != null) {
            separatorLine.setVisibility(visibility);
        }
    }

    public void setSeekbarDrawable(Drawable drawable) {
        this.seekbarDrawable = drawable;
        // A null drawable is stored but never applied, so the slider keeps its current drawable.
        if (seekbar != null && drawable != null) {
            seekbar.setProgressDrawable(drawable);
        }
    }

    /** Colour (#RRGGBB) of the popup border. */
    public void setBorderColor(String color) {
        this.borderColor = color;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * density);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(6 * density);
        if (borderColor != null) {
            // A string that Color.parseColor rejects gives a grey border instead of failing the
            // dialog.
            try {
                background.setStroke((int) (2 * density), Color.parseColor(borderColor));
            } catch (IllegalArgumentException ignored) {
                background.setStroke((int) (2 * density), Color.GRAY);
            }
        }
        root.setBackground(background);

        sizePreview = new ImageView(requireContext());
        sizePreview.setVisibility(imagePenSizeVisibility);
        root.addView(sizePreview, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
        separatorLine = new View(requireContext());
        separatorLine.setBackgroundColor(Color.LTGRAY);
        separatorLine.setVisibility(separatorLineVisibility);
        // The separator is one dp wide and as tall as the row.
        root.addView(separatorLine, new LinearLayout.LayoutParams((int) density, ViewGroup.LayoutParams.MATCH_PARENT));

        // Reuses a slider made earlier by createSeekbar, so the host's styling is kept.
        SeekBar bar = createSeekbar(requireContext());
        // A view can have only one parent, so a slider still attached to an earlier dialog's
        // layout is detached before it is added again.
        if (bar.getParent() instanceof ViewGroup) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
        bar.setMax(MAX_SIZE - MIN_SIZE);
        // Progress is set before the listener is attached, so this starting value is not reported.
        bar.setProgress(size - MIN_SIZE);
        if (seekbarDrawable != null) {
            bar.setProgressDrawable(seekbarDrawable);
        }
        updatePreview();
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // size follows every change, programmatic ones included, but only user drags reach
                // the listener.
                size = progress + MIN_SIZE;
                updatePreview();
                if (fromUser && listener != null) {
                    listener.OnSizeChanged(size);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The slider track is fixed at 200 dp wide.
        root.addView(bar, new LinearLayout.LayoutParams((int) (200 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            // A transparent window background lets the panel's rounded corners and border show.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        return dialog;
    }

    private void updatePreview() {
        // Before the views are built there is nothing to draw.
        if (sizePreview == null) {
            return;
        }
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.DKGRAY);
        float density = getResources().getDisplayMetrics().density;
        // The dot's diameter is size in dp: size 5 at density 3 gives 15 pixels, drawn in the 24
        // dp preview box.
        int diameter = (int) (size * density);
        dot.setSize(diameter, diameter);
        sizePreview.setImageDrawable(dot);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called for every close, whether the host or the user closed it.
        if (listener != null) {
            listener.onSizeDismiss();
        }
    }
}
