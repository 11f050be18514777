package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

/**
 * The reader's colour picker popup (pen colour, assessment colour, read aloud highlight colour): a
 * grid of colour swatches shown as a popup window; a tap reports the colour and closes the popup.
 */
public class CustomColorPickerDialogDash extends PopupWindow {

    /** Told the picked colour, and when the popup closes. */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);

        void onDismiss();
    }

    private final Context context;
    private final int[] colors;
    private final int selectedColor;
    private final int columns;
    private final ReaderThemeSettingVo theme;
    private final boolean bottomAlign;
    private final GridLayout grid;
    private OnColorSelectedListener listener;
    private OnDismissListener extraDismissListener;

    private CustomColorPickerDialogDash(Context context, int titleResId, int[] colors, int selectedColor, int columns,
                                        ReaderThemeSettingVo theme, boolean bottomAlign) {
        super(context);
        this.context = context;
        this.colors = colors == null ? new int[0] : colors;
        this.selectedColor = selectedColor;
        this.columns = Math.max(1, columns);
        this.theme = theme;
        this.bottomAlign = bottomAlign;
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (8 * density);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(6 * density);
        background.setStroke((int) density, Color.LTGRAY);
        root.setBackground(background);
        if (titleResId != 0) {
            TextView title = new TextView(context);
            title.setText(titleResId);
            title.setGravity(Gravity.CENTER);
            root.addView(title);
        }
        grid = new GridLayout(context);
        grid.setColumnCount(Math.min(this.columns, Math.max(1, this.colors.length)));
        root.addView(grid);
        buildSwatches(density);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        super.setOnDismissListener(() -> {
            if (listener != null) {
                listener.onDismiss();
            }
            if (extraDismissListener != null) {
                extraDismissListener.onDismiss();
            }
        });
    }

    /**
     * A picker over the given colours; selectedColor is ringed, columns is the swatches per row and
     * bottomAlign whether the popup sits above the bottom bar.
     */
    public static CustomColorPickerDialogDash newInstance(Context context, int titleResId, int[] colors, int selectedColor,
                                                          int columns, ReaderThemeSettingVo theme, boolean bottomAlign) {
        return new CustomColorPickerDialogDash(context, titleResId, colors, selectedColor, columns, theme, bottomAlign);
    }

    private void buildSwatches(float density) {
        int size = (int) (36 * density);
        int margin = (int) (5 * density);
        for (final int color : colors) {
            TextView swatch = new TextView(context);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            if (color == selectedColor) {
                circle.setStroke((int) (3 * density), Color.DKGRAY);
            }
            swatch.setBackground(circle);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            swatch.setLayoutParams(params);
            swatch.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onColorSelected(color);
                }
                dismiss();
            });
            grid.addView(swatch);
        }
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.extraDismissListener = onDismissListener;
    }

    public boolean isBottomAlign() {
        return bottomAlign;
    }

    public ReaderThemeSettingVo getTheme() {
        return theme;
    }
}
