package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

/** The reflowable reader settings as a bottom sheet (phones): a Font tab and a Reader tab. */
public class CustomBottomSettingDialogPanel extends BottomSheetDialogFragment {
    private boolean isMobile;
    private ThemeUserSettingVo themeUserSettingVo;
    private ReaderThemeSettingVo readerTheme;
    private IEpubSettingPanelListner listener;

    public void setConfiguration(boolean isMobile) {
        this.isMobile = isMobile;
    }

    public void setThemeColor(ThemeUserSettingVo themeUserSettingVo, ReaderThemeSettingVo readerTheme) {
        this.themeUserSettingVo = themeUserSettingVo;
        this.readerTheme = readerTheme;
    }

    public void setviewlistner(IEpubSettingPanelListner listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), getTheme());
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabs = new TabLayout(requireContext());
        tabs.addTab(tabs.newTab().setText("Font"));
        tabs.addTab(tabs.newTab().setText("Reader"));
        root.addView(tabs);
        final FrameLayout content = new FrameLayout(requireContext());
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final FontSettingTab fontTab = new FontSettingTab(requireContext(), listener, readerTheme, isMobile);
        final ReaderSettingTab readerTab = new ReaderSettingTab(requireContext(), listener, readerTheme, isMobile);
        content.addView(fontTab);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                content.removeAllViews();
                content.addView(tab.getPosition() == 0 ? fontTab : readerTab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        dialog.setContentView(root);
        return dialog;
    }
}
