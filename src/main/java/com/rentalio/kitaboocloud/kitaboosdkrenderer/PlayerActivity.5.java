package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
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
import com.rentalio.kitaboo.constants.ShelfUIConstants;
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

/**
 * This activity is the single receiver for many reader, UI and service callbacks. Every interface
 * method it implements must stay present, or the class no longer compiles.
 */
public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner,
        OnTOBItemClick,
        OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
        CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,
        CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener
        , View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus
        , FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,AddTextAnnotationEventListener
        ,StudentListFragment.IStudentReviewActionsListner,
        AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,ReadAloudController, ISliderChangeListner,ServiceCompletedListener,
        BookExpiryListener,IScrollBarVisibilty,IAudioEndListner,BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener
        ,InlinePlayerClick, OnPageScrollListner
{


// audio player
    private TextView closeBtn;
    // This view's text is switched between icon labels, so its typeface and caps setting must stay
    // as set in setTTSFonts for every label to show as an icon.
    private TextView playPausBtn;
    private TextView audiIcon;
    private TextView fastForwardBtn;
    private TextView rewindBackBtn;
    // This view uses the same icon typeface as the other read-aloud controls.
    private TextView dragIcon;

    // This typeface is shared by every read-aloud control. Replacing it changes all six icons
    // together.
    private Typeface typeface;



    /*Applies the icon typeface and labels to the read-aloud controls*/

    public void setTTSFonts() {


        // All six views and the typeface must be assigned before this runs. A null view throws a
        // NullPointerException partway through, which leaves the earlier controls styled and the
        // later ones not. A null typeface does not throw, but the icon text would then draw in the
        // default font.
        closeBtn.setTypeface(typeface);
        // Caps are turned off because an all-caps transform would change the characters before the
        // typeface draws them, so the label would no longer pick the intended icon glyph from the
        // font. The same reason applies to every control below.
        closeBtn.setAllCaps(false);
        closeBtn.setText(ShelfUIConstants.READALOUD_CLOSE_IC_TEXT);

        playPausBtn.setTypeface(typeface);
        playPausBtn.setAllCaps(false);
        // This button starts with the pause label, which fits controls that are shown once reading
        // has begun. Anything that later toggles this button should set the matching label with
        // the same typeface still applied.
        playPausBtn.setText(CustomPlayerUIConstants.READ_PAUSE);

        audiIcon.setTypeface(typeface);
        audiIcon.setAllCaps(false);
        audiIcon.setText(ShelfUIConstants.TTS_AUDIO_ICON);

        fastForwardBtn.setTypeface(typeface);
        fastForwardBtn.setAllCaps(false);
        fastForwardBtn.setText(ShelfUIConstants.TTS_FORWARD_ICON);

        rewindBackBtn.setTypeface(typeface);
        rewindBackBtn.setAllCaps(false);
        rewindBackBtn.setText(ShelfUIConstants.TTS_REWIND_ICON);

        dragIcon.setTypeface(typeface);
        dragIcon.setAllCaps(false);
        dragIcon.setText(ShelfUIConstants.TTS_DRAG_DIALOG_ICON);

    }




}
