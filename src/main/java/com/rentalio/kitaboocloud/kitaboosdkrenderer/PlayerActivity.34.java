package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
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
import com.rentalio.kitaboocloud.utils.Utils;
import com.rentalio.service.Interface.IServiceResponseListener;

public class PlayerActivity extends AppTouchActivity  implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener , AudioPlayerTTSCallback ,
        CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener,SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
        CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,
        CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback,
        OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener , View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver,TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener,InlinePlayerClick, OnPageScrollListner {


    KitabooActionItemView mPageModeIcon;

    KitabooActionItemView mPageZoomIcon;

    KitabooActionItemView mZoomPercentageText;

    KitabooActionItemView mPageZoomOutIcon;


    KitabooActionItemView mReadAloudIcon;
    private int mBottomActionBarItemColor;
    private Context mContext;



    /**
     * Method to disable read aloud icon if not needed
     */
    private void disableReadAloudIcon() {
        if (SDKManager.getInstance().isAudioSyncEnable() || SDKManager.getInstance().isGoogleTTSRequired()) {
            if (mReadAloudIcon != null) {
                mReadAloudIcon.setAlpha(1.0f);
                mReadAloudIcon.setEnabled(true);
            }
        } else {
            if (mReadAloudIcon != null) {
                mReadAloudIcon.setAlpha(0.5f);
                mReadAloudIcon.setEnabled(false);
            }
        }
    }



    // Builds the bottom action bar layout for Chromebook-style windows. Only tocIcon and
    // thumbnailIcon of the passed icons are placed; firstIcon, thirdIcon, fourthIcon and fifthIcon
    // are accepted but not used here. Every setBottomActionbar call passes Gravity.START and a
    // final size argument of 22, so items are laid out from the start edge with the given margin.
    private void addMenuItemsToTheActionbarForChromebook(final KitabooActionItemView firstIcon, final KitabooActionItemView tocIcon,
                                                         final KitabooActionItemView thirdIcon,
                                                         final KitabooActionItemView fourthIcon,
                                                         final KitabooActionItemView fifthIcon,
                                                         final KitabooActionItemView thumbnailIcon){
        // The zoom views are recreated on every call and are assigned before any branch runs, so
        // the visibility calls below never see null even when the portrait branch skips
        // configuring them. Earlier instances held in these fields are replaced.
        this.mPageModeIcon = new KitabooActionItemView(this);
        this.mPageZoomIcon = new KitabooActionItemView(this);
        this.mZoomPercentageText = new KitabooActionItemView(this);
        this.mPageZoomOutIcon = new KitabooActionItemView(this);

        // Portrait layout only places TOC and thumbnail, and the zoom views keep whatever default
        // visibility a new view has; the GONE/VISIBLE handling at the end runs only in the
        // non-portrait branch.
        if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait orientation

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenHeight = metrics.heightPixels;
            int screenWidth = metrics.widthPixels;

            int toc_margin = getResources().getInteger(R.integer.toc_margin_for_chromebook);
            setBottomActionbar(tocIcon, R.id.action_toc, "B",
                    CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, Gravity.START, toc_margin, 22);

            int search_margin = getResources().getInteger(R.integer.search_margin_for_chromebook);
            setBottomActionbar(thumbnailIcon, R.id.action_thumbnail, "9",
                    CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, Gravity.START, search_margin, 22);

        } else {
            // In any other orientation

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenHeight = metrics.heightPixels;
            int screenWidth = metrics.widthPixels;


            // Landscape layout depends on the ARC device-management feature: devices reporting it
            // get resource-defined margins when they have a touchscreen, or computed margins plus
            // zoom controls when they do not. Devices without it always fall back to the resource
            // margins below.
            if (getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) {
                if (getPackageManager().hasSystemFeature("android.hardware.touchscreen")) {

                    int toc_land_margin = getResources().getInteger(R.integer.toc_land_margin_for_chrome_book);
                    setBottomActionbar(tocIcon, R.id.action_toc, "B",
                            CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, Gravity.START, toc_land_margin, 22);


                    int search_land_margin = getResources().getInteger(R.integer.search_land_margin_for_chrome_book);
                    setBottomActionbar(thumbnailIcon, R.id.action_thumbnail, "9",
                            CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, Gravity.START, search_land_margin, 22);


                } else {
                    // Chromebook without touchscreen: also add the zoom controls
                    int toc_land_margin = metrics.widthPixels / 8;
                    setBottomActionbar(tocIcon, R.id.action_toc, "B",
                            CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, Gravity.START, toc_land_margin, 22);


                    int search_land_margin = metrics.widthPixels / 8;
                    setBottomActionbar(thumbnailIcon, R.id.action_thumbnail, "9",
                            CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, Gravity.START, search_land_margin, 22);

                    int pageZoom_icon_margin = metrics.widthPixels / 8;
                    setBottomActionbar(mPageZoomIcon, R.id.action_page_zoom, "x",
                            CustomPlayerUIConstants.ACTIONBAR_PAGE_ZOOM, mBottomActionBarItemColor, Gravity.START, pageZoom_icon_margin, 22);


                    int pageZoom_percentage_icon_margin = metrics.widthPixels / 8;
                    // The percentage item starts with the label "100", which is its initial text
                    // before any zoom change.
                    setBottomActionbar(mZoomPercentageText, R.id.action_page_zoom_percentage, "R",
                            "100", mBottomActionBarItemColor, Gravity.START, pageZoom_percentage_icon_margin, 22);

                    int pageZoomOut_icon_margin = metrics.widthPixels / 8;
                    setBottomActionbar(mPageZoomOutIcon, R.id.action_page_zoom_out, "y",
                            CustomPlayerUIConstants.ACTIONBAR_PAGE_ZOOM_OUT, mBottomActionBarItemColor, Gravity.START, pageZoomOut_icon_margin, 22);
                }
            } else {

                int toc_land_margin = getResources().getInteger(R.integer.toc_land_margin_for_chrome_book);
                setBottomActionbar(tocIcon, R.id.action_toc, "B",
                        CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, Gravity.START, toc_land_margin, 22);


                int search_land_margin = getResources().getInteger(R.integer.search_land_margin_for_chrome_book);
                setBottomActionbar(thumbnailIcon, R.id.action_thumbnail, "9",
                        CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, Gravity.START, search_land_margin, 22);
            }


            // Visibility is decided by re-checking the same two features as the layout branch
            // above. The zoom views are shown only in the no-touchscreen case, which is the only
            // case where they were passed to setBottomActionbar; if these conditions drift apart,
            // a view could be shown without ever being configured.
            if (getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) {
                if (getPackageManager().hasSystemFeature("android.hardware.touchscreen")) {
                    mPageZoomIcon.setVisibility(View.GONE);
                    mPageZoomOutIcon.setVisibility(View.GONE);
                    mZoomPercentageText.setVisibility(View.GONE);
                } else {
                    mPageZoomIcon.setVisibility(View.VISIBLE);
                    mZoomPercentageText.setVisibility(View.VISIBLE);
                    mPageZoomOutIcon.setVisibility(View.VISIBLE);
                }
            } else {
                mPageZoomIcon.setVisibility(View.GONE);
                mPageZoomOutIcon.setVisibility(View.GONE);
                mZoomPercentageText.setVisibility(View.GONE);
            }
        }
    }
}
