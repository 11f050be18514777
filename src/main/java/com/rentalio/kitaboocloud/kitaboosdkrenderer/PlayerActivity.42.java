package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.IScrollBarVisibilty;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.interfaces.OnPageScrollListner;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner,OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,
        CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,
        IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,
        IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus,
        FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener,BookExpiryListener,IScrollBarVisibilty,IAudioEndListner,BoomarkActionListner,DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    // Audio sync colour items in the action bar. They may be null until the menu is built, so
    // every use checks for null first.
    KitabooActionItemView mASYellowCol, mASRedCol, mASVioletCol, mASGreenCol, mASBlueCol;

    boolean isMobile;

    private View view;

    // Highlights the audio sync colour item matching the given colour; unknown colours fall back to yellow.
    private void setaudioSyncColor(String color) {
        // Clearing first is required: the branches below only mark one item as selected and never
        // unmark the others, so skipping this would leave the previous choice highlighted too.
        unselectAsColor();

        // Each branch accepts either the plain colour name or its menu counterpart, for example
        // the orange menu name maps to the yellow item. Both names are then written to
        // GlobalDataManager as a pair, so the stored colour and menu colour always stay matched,
        // whichever name came in.
        if (color.equalsIgnoreCase(getResources().getString(R.string.as_yellow_col)) || color.equalsIgnoreCase(getResources().getString(R.string.as_menu_orange_col))) {
            if (mASYellowCol != null) {
                // The selected state is shown by swapping the item text to the selected glyph and
                // enlarging it to 25f. unselectAsColor reverses this with 18f.
                mASYellowCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
                mASYellowCol.setTextSize(25f);
            }
            // The stored values come from the string resources, not from the argument, so a caller
            // passing a different letter case still leaves the canonical resource strings in
            // GlobalDataManager.
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_yellow_col));
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentASMenucolor(getResources().getString(R.string.as_menu_orange_col));
        } else if (color.equalsIgnoreCase(getResources().getString(R.string.as_red_col)) || color.equalsIgnoreCase(getResources().getString(R.string.as_menu_pink_col))) {
            if (mASRedCol != null) {
                mASRedCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
                mASRedCol.setTextSize(25f);
            }
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_red_col));
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentASMenucolor(getResources().getString(R.string.as_menu_pink_col));
        } else if (color.equalsIgnoreCase(getResources().getString(R.string.as_violet_col)) || color.equalsIgnoreCase(getResources().getString(R.string.as_menu_purple_col))) {
            if (mASVioletCol != null) {
                mASVioletCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
                mASVioletCol.setTextSize(25f);
            }

            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_violet_col));
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentASMenucolor(getResources().getString(R.string.as_menu_purple_col));
        } else if (color.equalsIgnoreCase(getResources().getString(R.string.as_green_col)) || color.equalsIgnoreCase(getResources().getString(R.string.as_menu_green_col))) {
            if (mASGreenCol != null) {
                mASGreenCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
                mASGreenCol.setTextSize(25f);
            }
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_green_col));
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentASMenucolor(getResources().getString(R.string.as_menu_green_col));
        } else if (color.equalsIgnoreCase(getResources().getString(R.string.as_blue_col)) || color.equalsIgnoreCase(getResources().getString(R.string.as_menu_blue_col))) {
            if (mASBlueCol != null) {
                mASBlueCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
                mASBlueCol.setTextSize(25f);
            }
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_blue_col));
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentASMenucolor(getResources().getString(R.string.as_menu_blue_col));
        } else {
            if (mASYellowCol != null) {
                mASYellowCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
                mASYellowCol.setTextSize(25f);
            }
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_yellow_col));
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentASMenucolor(getResources().getString(R.string.as_menu_orange_col));
        }

        // On mobile the picker item receives the raw argument rather than the normalised resource
        // string. An unrecognised colour therefore reaches setColorPickerItemColor unchanged, even
        // though the stored colour has fallen back to yellow.
        if (isMobile) {
            setColorPickerItemColor(color);
        }
    }

    // Resets all five audio sync colour items to the unselected glyph and 18f size, so at most one
    // item shows the selected state after setaudioSyncColor runs. Items that are still null are
    // skipped, so this is safe to call before the action bar has built them.
    private void unselectAsColor() {
        ArrayList<KitabooActionItemView> kitabooActionItemViews = new ArrayList<>();
        kitabooActionItemViews.add(mASYellowCol);
        kitabooActionItemViews.add(mASRedCol);
        kitabooActionItemViews.add(mASVioletCol);
        kitabooActionItemViews.add(mASGreenCol);
        kitabooActionItemViews.add(mASBlueCol);
        for (KitabooActionItemView kView : kitabooActionItemViews) {
            if (kView != null) {
                kView.setText(CustomPlayerUIConstants.AS_UNSELECTED_COLOR);
                kView.setTextSize(18f);
            }
        }
    }
}
