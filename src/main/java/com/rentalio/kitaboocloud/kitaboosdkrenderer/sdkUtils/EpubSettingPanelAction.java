/*
 * Declares only the contract between the reader and the host for the EPUB settings panel. The host
 * builds the panel's view for a title and a settings listener, is handed the PopupWindow that
 * shows it, and is told when it closes.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils;

import android.view.View;
import android.widget.PopupWindow;

import com.rentalio.customui.interfaces.IEpubSettingPanelListner;

/** Reading-settings panel (font, margins, spacing, day/night) of reflowable EPUB books. */
public class EpubSettingPanelAction {

    /** The reader that hosts the settings panel: builds its view and hears when it opens/closes. */
    public interface AddEpubSettingPanelListener {
        void onSettingPanelPopup(PopupWindow kitabooPopupWindow);

        View returnSettingPanelView(String panelTitle, IEpubSettingPanelListner listener);

        void onSettingPanelDismiss();
    }

}
