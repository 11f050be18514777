package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.util.AttributeSet;

import com.rentalio.customui.actionbar.KitabooActionbar;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

/** The reader's (and bookshelf's) bottom action bar, themed with the reader theme. */
public class CustomKitabooActionbar extends KitabooActionbar {
    private ReaderThemeSettingVo theme;

    public CustomKitabooActionbar(Context context) {
        super(context);
    }

    public CustomKitabooActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomKitabooActionbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTheme(ReaderThemeSettingVo theme) {
        this.theme = theme;
    }

    public ReaderThemeSettingVo getTheme() {
        return theme;
    }
}
