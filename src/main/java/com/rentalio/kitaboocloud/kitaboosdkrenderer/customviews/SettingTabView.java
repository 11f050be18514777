/*
 * Base of the reader setting tabs. It gives a padded, white vertical layout and helpers that
 * append a label or a row of radio buttons. Each radio row reports the value string of the button
 * picked through an OnChoice. Subclasses call these helpers in their constructors to build their
 * controls top to bottom.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

/** Base of the reader setting tabs: a vertical list of labelled rows of choices. */
abstract class SettingTabView extends LinearLayout {
    /** Called with the value of a choice when it is picked. */
    interface OnChoice {
        void picked(String value);
    }

    protected final IEpubSettingPanelListner listener;
    protected final ReaderThemeSettingVo theme;
    protected final boolean isMobile;

    SettingTabView(Context context, IEpubSettingPanelListner listener, ReaderThemeSettingVo theme, boolean isMobile) {
        super(context);
        this.listener = listener;
        this.theme = theme;
        this.isMobile = isMobile;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 12 dp in pixels; for example, density 2 gives 24 px on every side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    protected TextView addLabel(String text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        // Reuses the tab's top padding as the gap above each label, which separates the rows.
        label.setPadding(0, getPaddingTop(), 0, 0);
        addView(label);
        return label;
    }

    /** A row of radio buttons labelled labels[i] with values values[i]; checked is the first picked. */
    protected RadioGroup addChoices(String[] labels, final String[] values, int checked, final OnChoice onChoice) {
        RadioGroup group = new RadioGroup(getContext());
        group.setOrientation(HORIZONTAL);
        group.setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < labels.length; i++) {
            RadioButton button = new RadioButton(getContext());
            button.setText(labels[i]);
            // Each button needs a unique ID, because RadioGroup tracks and reports the checked
            // button by ID.
            button.setId(generateViewId());
            button.setTag(values[i]);
            group.addView(button);
            // The button is checked before the group listener is attached, so the starting choice
            // fires no callback.
            if (i == checked) {
                button.setChecked(true);
            }
        }
        group.setOnCheckedChangeListener((g, checkedId) -> {
            RadioButton button = g.findViewById(checkedId);
            // Calls back only for a found button that is now checked; an ID that matches no button
            // is skipped.
            if (button != null && button.isChecked() && onChoice != null) {
                onChoice.picked((String) button.getTag());
            }
        });
        addView(group);
        return group;
    }
}
