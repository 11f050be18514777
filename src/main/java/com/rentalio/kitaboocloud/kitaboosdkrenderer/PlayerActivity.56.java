package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;

public class PlayerActivity extends AppTouchActivity
        implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener,
        AudioPlayerTTSCallback,
        CustomTocListner,
        OnTOBItemClick,
        OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener,
        SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener,
        CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener,
        CustomISharingSettingListner,
        AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,
        IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener,
        IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController,
        ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    private String audioBookType;

    private Context mContext;

    private CustomKitabooActionbar bottomActionbar;

    private RelativeLayout mCustomReadAloudSpinner;

    KitabooActionItemView mReadSpeed, mReadPause, mReadNext, mReadClose,
            mReadPrevoius, mSpeedInc,mSpeedDec;

    KitabooActionItemView mASYellowCol, mASRedCol, mASVioletCol, mASGreenCol, mASBlueCol;
    private EBookType mReaderType = null;
    boolean isMobile = false;
    private boolean audioIsPause;
    private int mPentoolToolbarBackgroundColor, mPentoolToolbarItemColor;


    // Builds the read-aloud bottom bar for the current reader type and device class. Each control
    // is a fresh KitabooActionItemView, so calling this again replaces any earlier items. The bar
    // is styled with the pen-tool toolbar colours. Requires audioBookType to be non-null, because
    // equalsIgnoreCase is called on it whenever mReaderType is not REFLOWEPUB.
    private void addReadAloudBottomBar() {
        mReadSpeed = new KitabooActionItemView(this);
        mReadPause = new KitabooActionItemView(this);
        mReadNext = new KitabooActionItemView(this);
        mReadPrevoius = new KitabooActionItemView(this);
        mReadClose = new KitabooActionItemView(this);
        mSpeedInc = new KitabooActionItemView(this);
        mSpeedDec = new KitabooActionItemView(this);

        if (mReaderType == EBookType.FIXEDKITABOO || audioBookType.equalsIgnoreCase("Auto Read Aloud")) {
        }

        // Next and previous start hidden. The fixed-layout branch never configures them, so they
        // stay hidden there. The other branches pass them through setBottomReadAloudActionbar.
        mReadNext.setVisibility(View.GONE);
        mReadPrevoius.setVisibility(View.GONE);

        // There are three layouts: reflowable EPUB, fixed-layout or auto read-aloud, and
        // everything else. A null mReaderType takes the last branch unless audioBookType is "Auto
        // Read Aloud", compared without regard to case.
        if (mReaderType == EBookType.REFLOWEPUB) {
            /*Reflow read aloud*/
            if (isMobile) {
                setBottomReadAloudActionbar(mReadPrevoius, R.id.read_previous, "RP",
                        CustomPlayerUIConstants.READ_PREVIOUS, mPentoolToolbarItemColor, Gravity.START, 20, 18);

                // In mobile landscape, next comes before pause. In portrait, pause comes first and
                // then next. The wide slot for speed-decrease also differs: landscape passes 40,
                // portrait passes 20.
                if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
                    setBottomReadAloudActionbar(mReadNext, R.id.read_next, "RPN",
                            CustomPlayerUIConstants.READ_NEXT, mPentoolToolbarItemColor, Gravity.START, 20, 18);

                    // The icon reflects the action the button will perform. While audio is playing
                    // it shows pause. Once audioIsPause is true it shows play.
                    if (!audioIsPause)
                        setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",
                                CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor, Gravity.START, 20, 23);
                    else
                        setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",
                                CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor, Gravity.START, 20, 23);

                    // The saved "locale" preference adds Urdu, Persian and "dr" to the
                    // right-to-left check. Arabic and Hebrew are detected separately through the
                    // Utils helpers.
                    String lang = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(PlayerActivity.this, "myPrefs","locale", "");

                    // In right-to-left languages the decrease slot gets the increase icon and the
                    // increase slot gets the decrease icon. This keeps "slower" and "faster" on
                    // the sides a right-to-left reader expects. Any change to one of these swaps
                    // must be mirrored in the matching mSpeedInc call.
                    if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(this) ||
                            com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(this) ||
                            lang.equalsIgnoreCase("ur") || lang.equalsIgnoreCase("fa") || lang.equalsIgnoreCase("dr"))
                        setBottomReadAloudActionbar(mSpeedDec, R.id.speed_dec, "SD",
                                CustomPlayerUIConstants.SPEED_INC, mPentoolToolbarItemColor, Gravity.START, 40, 18);
                    else
                        setBottomReadAloudActionbar(mSpeedDec, R.id.speed_dec, "SD",
                                CustomPlayerUIConstants.SPEED_DEC, mPentoolToolbarItemColor, Gravity.START, 40, 18);

                } else {
                    if (!audioIsPause)
                        setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",
                                CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor, Gravity.START, 20, 23);
                    else
                        setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",
                                CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor, Gravity.START, 20, 23);

                    setBottomReadAloudActionbar(mReadNext, R.id.read_next, "RPN",
                            CustomPlayerUIConstants.READ_NEXT, mPentoolToolbarItemColor, Gravity.START, 20, 18);

                    // This portrait check covers only Arabic and Hebrew. A locale of "ur", "fa" or
                    // "dr" alone keeps the left-to-right icon order here, unlike the landscape
                    // branch and the mSpeedInc call below.
                    if (!com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(this)
                            && !com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(this))
                        setBottomReadAloudActionbar(mSpeedDec, R.id.speed_dec, "SD",
                                CustomPlayerUIConstants.SPEED_DEC, mPentoolToolbarItemColor, Gravity.START, 20, 18);
                    else
                        setBottomReadAloudActionbar(mSpeedDec, R.id.speed_dec, "SD",
                                CustomPlayerUIConstants.SPEED_INC, mPentoolToolbarItemColor, Gravity.START, 20, 18);
                }


                // The speed button starts with the label "1x" rather than an icon constant, and it
                // carries no short code.
                setBottomReadAloudActionbar(mReadSpeed, R.id.read_speed, "",
                        "1x", mPentoolToolbarItemColor, Gravity.START, 20, 20);

                String lang = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(PlayerActivity.this, "myPrefs","locale", "");

                // This is the counterpart of the mSpeedDec swap above. In right-to-left languages
                // this slot shows the decrease icon.
                if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(this) ||
                        com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(this) ||
                        lang.equalsIgnoreCase("ur") || lang.equalsIgnoreCase("fa") || lang.equalsIgnoreCase("dr"))
                    setBottomReadAloudActionbar(mSpeedInc, R.id.speed_inc, "SI",
                            CustomPlayerUIConstants.SPEED_DEC, mPentoolToolbarItemColor, Gravity.START, 20, 18);
                else
                    setBottomReadAloudActionbar(mSpeedInc, R.id.speed_inc, "SI",
                            CustomPlayerUIConstants.SPEED_INC, mPentoolToolbarItemColor, Gravity.START, 20, 18);

                // Close uses Gravity.END, so it sits at the trailing edge while the other controls
                // use START.
                setBottomReadAloudActionbar(mReadClose, R.id.read_close, "RPC",
                        CustomPlayerUIConstants.READ_CLOSE, mPentoolToolbarItemColor, Gravity.END, 20, 18);


            } else {
                // On tablets the reflow order is fixed: previous, next and pause first, then the
                // speed controls. Only the 40-wide speed-decrease slot is selected by the language
                // check.
                setBottomReadAloudActionbar(mReadPrevoius, R.id.read_previous, "RP",
                        CustomPlayerUIConstants.READ_PREVIOUS, mPentoolToolbarItemColor, Gravity.START, 20, 18);

                setBottomReadAloudActionbar(mReadNext, R.id.read_next, "RPN",
                        CustomPlayerUIConstants.READ_NEXT, mPentoolToolbarItemColor, Gravity.START, 20, 18);

                if (!audioIsPause)
                    setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",
                            CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor, Gravity.START, 20, 23);
                else
                    setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",
                            CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor, Gravity.START, 20, 23);

                // Both orientation branches pass the same arguments on tablets, so orientation has
                // no effect on the speed-decrease slot here.
                if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
                    String lang = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(PlayerActivity.this, "myPrefs","locale", "");

                    if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(this) ||
                            com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(this) ||
                            lang.equalsIgnoreCase("ur") || lang.equalsIgnoreCase("fa") || lang.equalsIgnoreCase("dr"))
                        setBottomReadAloudActionbar(mSpeedDec, R.id.speed_dec, "SD",
                                CustomPlayerUIConstants.SPEED_INC, mPentoolToolbarItemColor, Gravity.START, 40, 18);
                    else
                        setBottomReadAloudActionbar(mSpeedDec, R.id.speed_dec, "SD",
                                CustomPlayerUIConstants.SPEED_DEC, mPentoolToolbarItemColor, Gravity.START, 40, 18);
                } else {
                    String lang = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(PlayerActivity.this, "myPrefs","locale", "");

                    if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(this) ||
                            com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(this) ||
                            lang.equalsIgnoreCase("ur") || lang.equalsIgnoreCase("fa") || lang.equalsIgnoreCase("dr"))
                        setBottomReadAloudActionbar(mSpeedDec, R.id.speed_dec, "SD",
                                CustomPlayerUIConstants.SPEED_INC, mPentoolToolbarItemColor, Gravity.START, 40, 18);
                    else
                        setBottomReadAloudActionbar(mSpeedDec, R.id.speed_dec, "SD",
                                CustomPlayerUIConstants.SPEED_DEC, mPentoolToolbarItemColor, Gravity.START, 40, 18);
                }

                // On tablets the last number for the speed label is 18, where the mobile reflow
                // bar uses 20.
                setBottomReadAloudActionbar(mReadSpeed, R.id.read_speed, "",
                        "1x", mPentoolToolbarItemColor, Gravity.START, 20, 18);

                String lang = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(PlayerActivity.this, "myPrefs","locale", "");

                if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(this) ||
                        com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(this) ||
                        lang.equalsIgnoreCase("ur") || lang.equalsIgnoreCase("fa") || lang.equalsIgnoreCase("dr"))
                    setBottomReadAloudActionbar(mSpeedInc, R.id.speed_inc, "SI",
                            CustomPlayerUIConstants.SPEED_DEC, mPentoolToolbarItemColor, Gravity.START, 20, 18);
                else
                    setBottomReadAloudActionbar(mSpeedInc, R.id.speed_inc, "SI",
                            CustomPlayerUIConstants.SPEED_INC, mPentoolToolbarItemColor, Gravity.START, 20, 18);

                setBottomReadAloudActionbar(mReadClose, R.id.read_close, "RPC",
                        CustomPlayerUIConstants.READ_CLOSE, mPentoolToolbarItemColor, Gravity.END, 20, 18);

            }

        } else if (mReaderType == EBookType.FIXEDEPUB || mReaderType == EBookType.FIXEDKITABOO || audioBookType.equalsIgnoreCase("Auto Read Aloud")) {

            /*Fixedepub read aloud*/

            //action bar icon
            mASYellowCol = new KitabooActionItemView(this);
            // The five highlight-colour buttons exist only in this branch. Elsewhere the mAS
            // fields keep whatever they held before.
            mASRedCol = new KitabooActionItemView(this);
            mASVioletCol = new KitabooActionItemView(this);
            mASGreenCol = new KitabooActionItemView(this);
            mASBlueCol = new KitabooActionItemView(this);


            // Must run before setCustomViewActionbar below. That call adds
            // mCustomReadAloudSpinner, which takes the place of the "1x" speed button in this
            // layout.
            setUpSpeedSpinner();

            if (isMobile) {
                if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {


                    // On mobile the pause icon is sized from R.integer.action_icon_size plus 10,
                    // so it stays larger than the colour buttons. For example, an icon size of 24
                    // gives 34 for pause and 24 for each colour.
                    if (!audioIsPause)
                        setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",
                                CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor, Gravity.START, 0, getResources().getInteger(R.integer.action_icon_size) + 10);
                    else
                        setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",
                                CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor, Gravity.START, 0, getResources().getInteger(R.integer.action_icon_size) + 10);

                } else {

                    if (!audioIsPause)
                        setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",
                                CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor, Gravity.START, 0, getResources().getInteger(R.integer.action_icon_size) + 10);
                    else
                        setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",
                                CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor, Gravity.START, 0, getResources().getInteger(R.integer.action_icon_size) + 10);
                }

                // The speed spinner is added as a custom view, with no icon constant, placed right
                // after pause.
                setCustomViewActionbar(mCustomReadAloudSpinner, R.id.fixed_epub_speed, "",
                        mPentoolToolbarItemColor, Gravity.START, 0, bottomActionbar);

                //action bar icon
                setBottomReadAloudActionbar(mASYellowCol, R.id.yellow_col, "YC",
                        CustomPlayerUIConstants.AS_UNSELECTED_COLOR, Color.parseColor(getResources().getString(R.string.as_menu_orange_col)), Gravity.START, 0, getResources().getInteger(R.integer.action_icon_size));
                // Each colour button draws the unselected-colour icon tinted with its own colour
                // resource. Color.parseColor throws IllegalArgumentException if the resource
                // string is not a valid colour.
                setBottomReadAloudActionbar(mASRedCol, R.id.red_col, "RC",
                        CustomPlayerUIConstants.AS_UNSELECTED_COLOR, Color.parseColor(getResources().getString(R.string.as_menu_pink_col)), Gravity.START, 0, getResources().getInteger(R.integer.action_icon_size));
                setBottomReadAloudActionbar(mASVioletCol, R.id.violet_col, "VC",
                        CustomPlayerUIConstants.AS_UNSELECTED_COLOR, Color.parseColor(getResources().getString(R.string.as_menu_purple_col)), Gravity.START, 0, getResources().getInteger(R.integer.action_icon_size));
                setBottomReadAloudActionbar(mASGreenCol, R.id.green_col, "GC",
                        CustomPlayerUIConstants.AS_UNSELECTED_COLOR, Color.parseColor(getResources().getString(R.string.as_menu_green_col)), Gravity.START, 0, getResources().getInteger(R.integer.action_icon_size));
                setBottomReadAloudActionbar(mASBlueCol, R.id.blue_col, "BC",
                        CustomPlayerUIConstants.AS_UNSELECTED_COLOR, Color.parseColor(getResources().getString(R.string.as_menu_blue_col)), Gravity.START, 0, getResources().getInteger(R.integer.action_icon_size));

                setBottomReadAloudActionbar(mReadClose, R.id.read_close, "RPC",
                        CustomPlayerUIConstants.READ_CLOSE, mPentoolToolbarItemColor, Gravity.END, 0, getResources().getInteger(R.integer.action_icon_size));


            } else {

                // Tablets use fixed sizes here (20 and 23 for pause, 18 for the colours) instead
                // of the action_icon_size resource.
                if (!audioIsPause)
                    setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",
                            CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor, Gravity.START, 20, 23);
                else
                    setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",
                            CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor, Gravity.START, 20, 23);

                setCustomViewActionbar(mCustomReadAloudSpinner, R.id.fixed_epub_speed, "",
                        mPentoolToolbarItemColor, Gravity.START, 0, bottomActionbar);

                //action bar icon
                setBottomReadAloudActionbar(mASYellowCol, R.id.yellow_col, "YC",
                        CustomPlayerUIConstants.AS_UNSELECTED_COLOR, Color.parseColor(getResources().getString(R.string.as_menu_orange_col)), Gravity.START, 0, 18);
                setBottomReadAloudActionbar(mASRedCol, R.id.red_col, "RC",
                        CustomPlayerUIConstants.AS_UNSELECTED_COLOR, Color.parseColor(getResources().getString(R.string.as_menu_pink_col)), Gravity.START, 0, 18);
                setBottomReadAloudActionbar(mASVioletCol, R.id.violet_col, "VC",
                        CustomPlayerUIConstants.AS_UNSELECTED_COLOR, Color.parseColor(getResources().getString(R.string.as_menu_purple_col)), Gravity.START, 0, 18);
                setBottomReadAloudActionbar(mASGreenCol, R.id.green_col, "GC",
                        CustomPlayerUIConstants.AS_UNSELECTED_COLOR, Color.parseColor(getResources().getString(R.string.as_menu_green_col)), Gravity.START, 0, 18);
                setBottomReadAloudActionbar(mASBlueCol, R.id.blue_col, "BC",
                        CustomPlayerUIConstants.AS_UNSELECTED_COLOR, Color.parseColor(getResources().getString(R.string.as_menu_blue_col)), Gravity.START, 0, 18);




                setBottomReadAloudActionbar(mReadClose, R.id.read_close, "RPC",
                        CustomPlayerUIConstants.READ_CLOSE, mPentoolToolbarItemColor, Gravity.END, 20, 18);
            }

            // The spinner is forced to left-to-right so its speed values are not mirrored in
            // right-to-left languages, even though the surrounding bar may be.
            mCustomReadAloudSpinner.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else {

            // In the remaining layout, mobile and tablet pass identical arguments. There is no
            // speed-decrease or speed-increase button, and the centred "SPEED" label stands in for
            // them.
            if (isMobile) {
                setBottomReadAloudActionbar(mReadPrevoius, R.id.read_previous, "RP",
                        CustomPlayerUIConstants.READ_PREVIOUS, mPentoolToolbarItemColor, Gravity.START, 20, 18);
                setBottomReadAloudActionbar(mReadNext, R.id.read_next, "RPN",
                        CustomPlayerUIConstants.READ_NEXT, mPentoolToolbarItemColor, Gravity.START, 20, 18);
                if (!audioIsPause)
                    setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",
                            CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor, Gravity.START, 20, 23);
                else
                    setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",
                            CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor, Gravity.START, 20, 23);
                setBottomReadAloudActionbar(mReadSpeed, R.id.read_speed, "",
                        "SPEED", mPentoolToolbarItemColor, (Gravity.CENTER_HORIZONTAL), 20, 20);
                setBottomReadAloudActionbar(mReadClose, R.id.read_close, "RPC",
                        CustomPlayerUIConstants.READ_CLOSE, mPentoolToolbarItemColor, Gravity.END, 20, 18);
            } else {
                setBottomReadAloudActionbar(mReadPrevoius, R.id.read_previous, "RP",
                        CustomPlayerUIConstants.READ_PREVIOUS, mPentoolToolbarItemColor, Gravity.START, 20, 18);
                setBottomReadAloudActionbar(mReadNext, R.id.read_next, "RPN",
                        CustomPlayerUIConstants.READ_NEXT, mPentoolToolbarItemColor, Gravity.START, 20, 18);
                if (!audioIsPause)
                    setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",
                            CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor, Gravity.START, 20, 23);
                else
                    setBottomReadAloudActionbar(mReadPause, R.id.read_pause, "RPA",
                            CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor, Gravity.START, 20, 23);
                setBottomReadAloudActionbar(mReadSpeed, R.id.read_speed, "",
                        "SPEED", mPentoolToolbarItemColor, (Gravity.CENTER_HORIZONTAL), 20, 20);
                setBottomReadAloudActionbar(mReadClose, R.id.read_close, "RPC",
                        CustomPlayerUIConstants.READ_CLOSE, mPentoolToolbarItemColor, Gravity.END, 20, 18);
            }
        }
        // The background colour is applied before build so that it is in place when the bar is
        // assembled.
        bottomActionbar.setBackgroundColor(mPentoolToolbarBackgroundColor);

        // build runs once, after every item for the chosen branch has been configured. Items set
        // up after this call are not covered by this build.
        bottomActionbar.build();
    }
}
