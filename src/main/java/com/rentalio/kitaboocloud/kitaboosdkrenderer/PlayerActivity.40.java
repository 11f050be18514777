package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.PentoolVO;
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
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.readaloud.ReadAloudHelper;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightProvider;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.epubreader.views.SideBookMarkView;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.TeacherReviewFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBottomSettingDialogPanel;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomCompoundView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightProvider;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.kitaboocloud.views.TeacherReviewGenerateReport;
import com.rentalio.kitaboocloud.views.TeacherReviewGenerateReportMobile;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    public static int ZOOM_DEC = 2;
    public static int ZOOM_INC = 1;
    private int mPentoolToolbarItemColor;
    KitabooActionItemView mthumbnailIcon;
    KitabooActionItemView mReadAloudIcon;
    KitabooActionItemView mPentoolEraser;
    KitabooActionItemView mPentoolSize;
    KitabooActionItemView mPentoolColor;
    KitabooActionItemView mTeacherEraser;
    KitabooActionItemView mTeacherClearAll;
    KitabooActionItemView mTeacherPen;
    KitabooActionItemView mPageModeIcon;
    KitabooActionItemView mReadPause;
    KitabooActionItemView mTeacherReviewGreen;
    KitabooActionItemView mTeacherReviewRed;
    KitabooActionItemView mTeacherGroupSelection;
    KitabooActionItemView mZoomPercentageText;
    GradientDrawable drawable_2;

    boolean isMobile;
    private Context mContext;
    private Handler handler;
    private Renderer renderView;
    private ArrayList<ThumbnailVO> mThumbnailColl;
    private IBook bookVo;
    private Dialog dialog;
    private String waterMarkText, accountType;
    private View view;
    private CustomKitabooActionbar bottomActionbar;
    private Typeface customTypeFace, mTypeFace, typeface;
    private boolean isbackPressed, onPauseCalled, colorWithHash, mIsSearchOpen, mIsKeyboardOpen, audioIsPause;
    private UserPageVO mCurrentAnnotationpage;
    private String mSearchQuery, currentFoliId, currentFoliIdPrev;
    private TeacherReviewFragment mTeacherHolder;
    private IPage pageVo;
    private LinearLayout ll_page_scroll_seekbar;
    
    private long bookId;
    private String _userToken;
    private long userID;
    private Dialog mProgressDialog;
    private String mLastSearchedtext;
    private boolean isClassAccociated;
    private ArrayList<LinkVO> readAloudMarkups;
    private SideBookMarkView sideBookMarkView;
    private BookMarkView bookMarkViewAccessibility;
    private ThemeUserSettingVo themeUserSettingVo;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private RelativeLayout mainview;
    private TextAnnotationKeyboardHeightProvider textAnnotationKeyboardHeightProvider;
    private CustomBottomSettingDialogPanel bottomSettingPanel;


    private DialogFragment mDialog;
    private LinkAudioView mAudioManager;
    private boolean isThumbnailVisible, isPentoolSizeCliced, mPentoolEraserClicked, mTeacherRviewEraserClicked, mTeacherRviewClearAllClicked, isTeacherPenClicked, isPentoolColorStateCliced, isTeacherAnnoteClicked, isColorPickerClicked, isPentoolBarOpen;
    private PentoolHelper penHelper;
    private ServiceHandler mServicehandler;
    private LinkVO mObjVO;
    private IPage[] mcurrentPageData;
    private CountDownTimer helpCountDown;
    private IPage mCurrentPageData, mAudioPageData;
    private ReadAloudHelper readAloudHelper;
    private String audioBookType;
    private TTSAudioPlayer mTTSPlayer;
    private EBookType mReaderType;

    private KitabooSearchView mSearchview;
    private int mZoomText;
    private View menu;
    private CustomCompoundView mColorPopupButton;
    private CustomColorPickerView mColorPickerView;
    private KeyboardHeightProvider keyboardHeightProvider;

    private int[] mTextAnnotationBackgroundColors;
    private LinearLayout mTextAnnotationParent;
    private ProgressDialog progressDialogPrint;

    private TextView mTeacherReviewDone;

    @Override
    public void onMenuItemClick(View v) {

        // Both flags read the same stored locale. When both are set, setLocale runs twice with the
        // same value.
        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
        }
        if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
            setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
        }
        // Pending delayed work and the help countdown are cancelled on every menu tap, so a queued
        // popup cannot appear over the newly opened panel.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (helpCountDown != null)
            helpCountDown.cancel();

        // The page-scroll seek bar is hidden on every menu action while the feature is on.
        if (SDKManager.getInstance().isPageScrollFeatureOn()) {
            ll_page_scroll_seekbar.setVisibility(View.GONE);
            hideProgressSeekBar();
        }

        if (v.getId() == R.id.icon_DQB) {
            // The user token is passed as a query parameter to the external reader link, which
            // opens in whatever app handles ACTION_VIEW.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://reader.example/reader/replica_5.0/TG/testgenerator/?userToken=" + _userToken));
            startActivity(intent);
        } else if (v.getId() == R.id.action_print_page) {
            // TTS is stopped before printing so speech does not continue over the print flow.
            if (SDKManager.getInstance().isTTSSpeaking()) {
                mTTSPlayer.onCloseButtonClick();
            }
            if (!getResources().getBoolean(R.bool.is_eCampus)) {
                renderView.printCurrentChapter(null, waterMarkText);
            } else {
                // On this client, printing needs TTS to be silent and the device to be online. The
                // progress dialog stays up until getPrintDetailsApi finishes, and that call owns
                // dismissing it.
                if (!SDKManager.getInstance().isTTSSpeaking()){
                    if (!com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                        DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet_try_again), new OnDialogOkActionListner() {
                            @Override
                            public void onOKClick(View view) {
                            }
                        });
                    } else {
                        progressDialogPrint = new ProgressDialog(this);
                        progressDialogPrint.setMessage(getResources().getString(R.string.text_loading));
                        progressDialogPrint.show();
                        getPrintDetailsApi();
                    }
                }
            }
        } else if (v.getId() == R.id.text_protractor) {
            Bundle bundle = new Bundle();
            bundle.putString("NA", "NA");
            FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("protractor_data_live");
            hideActionBar();
            hideBottomBar();
            renderView.isProtractorActive(true);

            // Orientation value 2 is landscape. The protractor is only opened in portrait; in
            // landscape an alert shows and its OK restores the bars and turns protractor mode back
            // off.
            boolean isLand = com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == 2;
            if (isLand) {
                com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert(null, 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.protractor_not_supported), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View view) {
                        renderView.isProtractorActive(false);
                        showActionBar();
                        showBottomBar();
                    }
                });
            } else {
                renderView.openProtractor();
            }

        } else if (v.getId() == R.id.action_search_back_btn) {
            // Clearing both search strings and dropping the search view means the next search
            // opens fresh, with no earlier query.
            mLastSearchedtext = "";
            mSearchQuery = "";
            com.rentalio.epubreader.Utility.Utils.hideKeyboard(this);
            mSearchview = null;
            if (mDialog != null) {
                mDialog.dismiss();
            }
            replaceCustomBarwithActionBar();
        } else if (v.getId() == R.id.action_toc) {
            Bundle bundle = new Bundle();
            bundle.putString("NA", "NA");
            FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("tOC_icon_use_live");
            hideThumbanilPanel();
            showTableOfContent(v);
            showActionBar();

        } else if (v.getId() == R.id.action_home) {
            onBackPressed();
        } else if (v.getId() == R.id.action_search) {
            readClose();
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.SEARCH);
            if (mReaderType == EBookType.FIXEDKITABOO) {
                renderView.isElasticSearchActive(true);
                SDKManager.getInstance().setElasticSearchActive(true);
            }
            hideThumbanilPanel();
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            openSearchDialog();
            hideBottomBar();
            mIsSearchOpen = true;
            // The keyboard height provider is not started on ARC (Chrome OS) devices
            if (!getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) {
                keyboardHeightProvider.start();
            }
        } else if (v.getId() == R.id.action_my_data) {
            hideThumbanilPanel();
            showMydataView(v);
        } else if (v.getId() == R.id.action_profile_image) {
            isbackPressed = true;
            this.menu = v;
            profilesetting();
            // The profile button is disabled for 2000 ms after a tap, so a double tap cannot open
            // profile settings twice.
            v.findViewById(R.id.action_profile_image).setEnabled(false);
            Log.e("Profile call", "action_profile_image: " + v.findViewById(R.id.action_profile_image).isEnabled());

            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("Profile call", "action_profile_image: " + v.findViewById(R.id.action_profile_image).isEnabled());
                    v.findViewById(R.id.action_profile_image).setEnabled(true);
                }
            }, 2000);
            onSearchCancelClick();

        } else if (v.getId() == R.id.action_pen) {
            FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("pen_tool_data_live");
            isPentoolBarOpen = true;
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (isThumbnailVisible)
                    hideThumbanilPanel();
            }
            replaceActionBarwithPenBar(true);
            showActionBar();
            hideBottomBar();
            colorWithHash = true;
            renderView.isPenMarkerActive(true);

            // Inline audio that is not set to play in the background is stopped when the pen
            // opens. audioIsPause records that it was interrupted.
            if (mAudioManager != null && mObjVO != null && !mObjVO.isPlayInBackground()) {
                mAudioManager.close();
                audioIsPause = true;
                SDKManager.getInstance().setReadAloudPlaying(false);
            }

        } else if (v.getId() == R.id.action_sticky_note) {
            final TextView textView = findViewById(R.id.add_note_text);
            textView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            textView.setTypeface(mTypeFace, Typeface.NORMAL);
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            Bundle bundle = new Bundle();
            bundle.putString("noteColor", "NA");
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("sticky_note_data_live", bundle);
            hideThumbanilPanel();
            openStickynoteOverlay();
            showBookMarkAccessibility(true, sideBookMarkView);
            showEpubBookMarkAccessibility(true, bookMarkViewAccessibility);

        } else if (v.getId() == R.id.action_pentool_color) {
            eraserOFF();
            Bundle bundle = new Bundle();
            bundle.putString("event", "NA");
            FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("pen_tool_data_live");

            // The color button toggles: the first tap opens the palette and marks it selected, and
            // the next tap only resets the button's look.
            if (!isPentoolColorStateCliced) {
                isPentoolColorStateCliced = true;
                if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                    hideDialog();
                }
                int[] colors;
                // With no theme, the palette has five fixed colors, and the array size matches the
                // five strings. Themed palettes take their size from the source list, which may
                // have any length.
                if (readerThemeSettingVo == null) {
                    colors = new int[5];
                    String[] colorsLittle = {"#000000", "#ad1e20", "#8100d6", "#106605", "#0859a1"};
                    for (int i = 0; i < colorsLittle.length; i++) {
                        colors[i] = Color.parseColor(colorsLittle[i]);
                    }
                } else {
                    if (mContext.getResources().getBoolean(R.bool.is_WSET_client)) {
                        String[] colorsLittle = {getResources().getString(R.string.wset_note_yellow_color),
                                getResources().getString(R.string.wset_note_red_color),
                                getResources().getString(R.string.wset_note_voilet_color),
                                getResources().getString(R.string.wset_note_green_color),
                                getResources().getString(R.string.wset_note_blue_color)};
                        colors = new int[colorsLittle.length];
                        for (int i = 0; i < colorsLittle.length; i++) {
                            colors[i] = Color.parseColor(colorsLittle[i]);
                        }
                    } else {
                        String[] colorsLittle = readerThemeSettingVo.getReader().getDayMode().getPentool().getPenColor().toArray(new String[0]);
                        colors = new int[colorsLittle.length];
                        for (int i = 0; i < colorsLittle.length; i++) {
                            colors[i] = Color.parseColor(colorsLittle[i]);
                        }
                    }
                }
                Boolean isTeacher = false;
                FragmentManager childFragment = getSupportFragmentManager();
                openColorPopup(mColorPopupButton, childFragment, this,
                        colors, colors.length, isTeacher);
                // This styling reads readerThemeSettingVo with no null check, unlike the palette
                // code above.
                mColorPopupButton.getParnet().setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mColorPopupButton.getColorPopupText().setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));

            } else {
                isPentoolColorStateCliced = false;
                mPentoolColor.setBackgroundColor(getResources().getColor(R.color.transparent));
                mPentoolColor.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
            }

        } else if (v.getId() == R.id.teacher_action_pen) {
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenDeleteMode(false);
            mTeacherEraser.setBackgroundColor(getResources().getColor(R.color.transparent));
            mTeacherEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
            mTeacherGroupSelection.setBackgroundColor(getResources().getColor(R.color.transparent));
            mTeacherGroupSelection.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
            isTeacherAnnoteClicked = true;
            mTeacherRviewEraserClicked = true;
            // isTeacherPenClicked is true while the teacher pen is off. A tap with it true turns
            // the pen on and opens a two-color popup, and a tap with it false turns the pen off.
            if (isTeacherPenClicked) {
                isTeacherPenClicked = false;
                mTeacherPen.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mTeacherPen.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));
                if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                    hideDialog();
                }
                int[] colors;
                if (readerThemeSettingVo != null) {
                    // The teacher palette has exactly two entries, pen 2 first and then pen 1.
                    // Without a theme it is empty and the popup gets length 0.
                    colors = new int[2];
                    String[] colorsLittle = {readerThemeSettingVo.getReader().getDayMode().getTeacherSettings().getPen2Color(), readerThemeSettingVo.getReader().getDayMode().getTeacherSettings().getPen1Color()};
                    for (int i = 0; i < colorsLittle.length; i++) {
                        colors[i] = Color.parseColor(colorsLittle[i]);
                    }
                } else {
                    colors = new int[]{};
                }
                renderView.isPenMarkerActive(true);
                Boolean isTeacher = true;
                FragmentManager childFragment = getSupportFragmentManager();
                openColorPopup(mTeacherPen, childFragment, this,
                        colors, colors.length, isTeacher);
            } else {
                renderView.isPenMarkerActive(false);
                isTeacherPenClicked = true;
                mTeacherPen.setBackgroundColor(getResources().getColor(R.color.transparent));
                mTeacherPen.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
            }

        } else if (v.getId() == R.id.color_picker) {
            eraserOFF();
            hideDialog();
            // The color picker does nothing for fixed epub books.
            if (mReaderType != EBookType.FIXEDEPUB) {
                if (!isColorPickerClicked) {
                    if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                        hideDialog();
                    }

                    addAsColorItem(v);
                } else {
                    isColorPickerClicked = false;
                    if (mColorPickerView != null) {
                        mColorPickerView.getmParent().setBackgroundColor(getResources().getColor(R.color.transparent));
                        mColorPickerView.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setTextColor(mPentoolToolbarItemColor);
                    }
                }
            }
        } else if (v.getId() == R.id.action_pentool_size) {
            eraserOFF();

            if (!isPentoolSizeCliced) {
                isPentoolSizeCliced = true;
                FragmentManager childFragment = getSupportFragmentManager();
                penHelper.openSizePopupSeparatorLineVisibility(View.GONE);
                penHelper.openSizePopupImagePenSizeVisibility(View.GONE);
                penHelper.openSizePopupSeekbarDrawable(getResources().getDrawable(R.drawable.progress_seek));
                penHelper.openSizePopup(v, childFragment, this);
                penHelper.setOpenSizePopupBackgroundColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getThickness().getPopupBorder());
                mPentoolSize.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mPentoolSize.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));
                penHelper.getSizePopup().getSeekbar().setThumb(getSeekBarGradient(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getThickness().getSliderColor())));
                if (getResources().getBoolean(R.bool.is_sadan_publishing)) {
                    penHelper.getSizePopup().getSeekbar().getThumb().setColorFilter(getResources().getColor(R.color.kitaboo_main_color), PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                isPentoolSizeCliced = false;
                mPentoolSize.setBackgroundColor(getResources().getColor(R.color.transparent));
                mPentoolSize.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
            }

        } else if (v.getId() == R.id.action_pentool_eraser) {
            isTeacherAnnoteClicked = true;
            // mPentoolEraserClicked is true while the eraser is off. A tap with it true turns
            // erasing on for the current folio, and a tap with it false calls eraserOFF.
            if (mPentoolEraserClicked) {
                mPentoolEraserClicked = false;
                mPentoolEraser.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mPentoolEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));
                penHelper.setEraserMode(true, userID, currentFoliId, bookId);
            } else {
                eraserOFF();
            }
        } else if (v.getId() == R.id.action_pentool_done) {
            // Done turns the eraser off and puts the eraser flag back to its off state before
            // leaving pen mode, so the next session starts without erasing.
            eraserOFF();
            mPentoolEraserClicked = true;
            renderView.isPenMarkerActive(false);
            replaceCustomBarwithActionBar();
            hideActionBar();
            penHelper.setEraserMode(false, userID, currentFoliId, bookId);
            if (penHelper.isAnyPenToolSelected()) {
                penHelper.clearSelectedPenTool();
            }
            penHelper.clearDeletedPenMarkerVO();
            // The top bar title comes from pageVo for reflow books, from mCurrentPageData or else
            // pageVo for fixed epub, and from the chapter name otherwise. Nothing is set when the
            // chosen page is null.
            if (mReaderType == EBookType.REFLOWEPUB) {
                if (pageVo != null) {
                    setChapterTitleOnTopBar(pageVo.getChaptertittle().trim());
                }
            } else if (mReaderType == EBookType.FIXEDEPUB && mCurrentPageData != null) {
                setChapterTitleOnTopBar(mCurrentPageData.getChaptertittle().trim());
            } else if (mReaderType == EBookType.FIXEDEPUB && pageVo != null) {
                setChapterTitleOnTopBar(pageVo.getChaptertittle().trim());
            } else {
                if (mCurrentPageData != null) {
                    setChapterTitleOnTopBar(mCurrentPageData.getChapterName().trim());
                }
            }
            // Pen marks are saved for the current folio before the page is redrawn and the submit
            // button state is refreshed.
            DatabaseManager.getInstance(this).updatePenmarks(userID, currentFoliId, bookId);
            drawImage();
            isPentoolBarOpen = false;
            setSubmitButtonStatus();

        } else if (v.getId() == R.id.action_pentool_undo) {
            eraserOFF();
            penHelper.undoDrawedPenMark(userID, bookId, colorWithHash);
        } else if (v.getId() == R.id.teacher_action_thumbnail) {
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (isThumbnailVisible)
                    hideThumbanilPanel();
                else {
                    showThumbnail();
                }
                hideBottomBar();
                hideActionBar();
            }

        } else if (v.getId() == R.id.action_thumbnail) {

            // On mobile fixed books, the thumbnail tap is recorded in SDKManager before the
            // seek-bar thumbnails show.
            if (isMobile && mReaderType == EBookType.FIXEDKITABOO) {
                SDKManager.getInstance().setIsThumbClicked(true);
            }

            showSeekBarThumbnails();

        } else if (v.getId() == R.id.action_pagetextview) {
            // No action for this item; the branch keeps it out of the checks below
        } else if (v.getId() == R.id.action_font_settings) {
            bottomSettingPanel = new CustomBottomSettingDialogPanel();
            bottomSettingPanel.setConfiguration(isMobile);
            bottomSettingPanel.setThemeColor(themeUserSettingVo, readerThemeSettingVo);
            bottomSettingPanel.setviewlistner(this);
            bottomSettingPanel.show(getSupportFragmentManager(), bottomSettingPanel.getTag());
        } else if (v.getId() == R.id.topbar_review) {
            if (Utility.isOnline(this)) {
                readClose();
                // Instructors open teacher review. Every other account type goes to the submit
                // dialog, and both need a network connection.
                if (accountType.equalsIgnoreCase("INSTRUCTOR")) {
                    openTeacherReview();
                } else {
                    submitUserDataDialog();
                }
                hideBottomBar();
            } else {
                showOkAlert(getResources().getString(R.string.no_internet_try_again), false);
            }

        } else if (v.getId() == R.id.teacher_review_profile_name) {
            showStudentList();
        } else if (v.getId() == R.id.teacher_review_previous) {
            if (mTeacherHolder != null)
                mTeacherHolder.TeacherReviewPreviousStudent();

            if (penHelper != null) {
                penHelper.clearDeletedPenMarkerVO();
            }
        } else if (v.getId() == R.id.teacher_review_next) {
            if (mTeacherHolder != null)
                mTeacherHolder.TeacherReviewNextStudent();

            if (penHelper != null) {
                penHelper.clearDeletedPenMarkerVO();
            }
        } else if (v.getId() == R.id.teacher_review_eraser) {

            mTeacherReviewGreen.setBackgroundDrawable(null);
            mTeacherReviewRed.setBackgroundDrawable(null);
            isTeacherPenClicked = true;
            isTeacherAnnoteClicked = true;
            mTeacherPen.setBackgroundColor(getResources().getColor(R.color.transparent));
            mTeacherPen.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
            mTeacherGroupSelection.setBackgroundColor(getResources().getColor(R.color.transparent));
            mTeacherGroupSelection.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));

            // mTeacherRviewEraserClicked is true while the review eraser is off. Turning it on
            // sets pen-delete mode and PEN_ENABLE, and turning it off reverses both. Either way
            // the highlight and note assets of the current folio are reloaded.
            if (mTeacherRviewEraserClicked) {

                if (mTeacherHolder != null)
                    mTeacherHolder.TeacherReviewEraser();

                mTeacherRviewEraserClicked = false;
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenDeleteMode(true);
                mTeacherEraser.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mTeacherEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));
                if (mCurrentAnnotationpage != null && mCurrentAnnotationpage.getFolioID() != null) {
                    renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
                }
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_ENABLE);
            } else {
                mTeacherRviewEraserClicked = true;
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenDeleteMode(false);
                mTeacherEraser.setBackgroundColor(getResources().getColor(R.color.transparent));
                mTeacherEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                if (mCurrentAnnotationpage != null && mCurrentAnnotationpage.getFolioID() != null) {
                    renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
                }
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_DISABLE);
            }
        } else if (v.getId() == R.id.teacher_review_red) {
            // A null background means this color is not selected. Selecting it turns the pen on
            // with this color, turns off the eraser and outlines the button, while the other color
            // loses its outline. Tapping again turns the pen off.
            if (mTeacherReviewRed.getBackground() == null) {
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_ENABLE);
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenColor("ff0000");
                mTeacherRviewEraserClicked = true;
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenDeleteMode(false);
                mTeacherEraser.setBackgroundColor(getResources().getColor(R.color.transparent));
                mTeacherEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                mTeacherReviewRed.setPadding(2, 2, 2, 2);
                // drawable_2 is one shared drawable, moved between the red and green buttons. Only
                // one of them shows an outline at a time.
                drawable_2.setShape(GradientDrawable.OVAL);
                drawable_2.setStroke(2, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mTeacherReviewRed.setBackgroundDrawable(drawable_2);
                mTeacherReviewGreen.setBackgroundDrawable(null);

                if (mTeacherHolder != null)
                    mTeacherHolder.clickOnRed();
            } else {
                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_DISABLE);
                mTeacherReviewRed.setBackgroundDrawable(null);
            }
        } else if (v.getId() == R.id.teacher_review_green) {
            if (mTeacherReviewGreen.getBackground() == null) {
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_ENABLE);
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenColor("93c50c");
                mTeacherRviewEraserClicked = true;
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenDeleteMode(false);
                mTeacherEraser.setBackgroundColor(getResources().getColor(R.color.transparent));
                mTeacherEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                mTeacherReviewGreen.setPadding(2, 2, 2, 2);
                drawable_2.setShape(GradientDrawable.OVAL);
                drawable_2.setStroke(2, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mTeacherReviewGreen.setBackgroundDrawable(drawable_2);
                mTeacherReviewRed.setBackgroundDrawable(null);

                if (mTeacherHolder != null)
                    mTeacherHolder.clickOnGreen();
            } else {
                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_DISABLE);
                mTeacherReviewGreen.setBackgroundDrawable(null);
            }
        } else if (v.getId() == R.id.teacher_review_download) {
            if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                // The report screen opens only when the TOC mapping check succeeds. Tablets and
                // phones get different report activities.
                mServicehandler.validateTocMapping(_userToken, bookId, new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse iServiceResponse) {
                        Intent intent;
                        if (!Utility.isDeviceTypeMobile(mContext)) {
                            intent = new Intent(mContext, TeacherReviewGenerateReport.class);
                        } else {
                            intent = new Intent(mContext, TeacherReviewGenerateReportMobile.class);
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void requestErrorOccured(ServiceException e) {
                        final View editView = new View(PlayerActivity.this);
                        com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert(editView, 0, PlayerActivity.this, "", getResources().getString(R.string.toc_not_mapped), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
                            @Override
                            public void onOKClick(View view) {
                            }
                        });

                    }
                });
            } else {
                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
            }
        } else if (v.getId() == R.id.teacher_review_done) {
            FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("teacher_review_data_live");

            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (isMobile) {
                    mThumbnailColl = bookVo.getmThumbnailCollformobile();
                } else {
                    mThumbnailColl = bookVo.getmThumbnailColl();
                }
            }
            // The teacher eraser reference is dropped on done. Later branches that use
            // mTeacherEraser rely on it being set again.
            mTeacherEraser = null;
            // verify net connection available or not
            if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {

                if (mTeacherHolder != null)
                    mTeacherHolder.TeacherReviewDone(false);

                if (penHelper != null) {
                    penHelper.clearDeletedPenMarkerVO();
                }

                // The teacher's newly added pen markers for the current assessment are cleared
                // after the review is handed off, so they are not counted again.
                int newlyAddedPenMarkersFolioID = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getCurrentTeacherAssesment();
                ArrayList<PentoolVO> pentoolDrawnForStudent = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getNewlyAddedPenMarkersList(newlyAddedPenMarkersFolioID);

                com.rentalio.commons.notifier.GlobalDataManager.getInstance().getTeacherReviewNewlyAddedPentoolVos().clear();
                if (pentoolDrawnForStudent != null && pentoolDrawnForStudent.size() > 0) {
                    pentoolDrawnForStudent.clear();
                }
                SDKManager.getInstance().setNewTeacherReviewModeOn(false);
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setisReviewMode(false);

                replaceCustomBarwithActionBar();
            } else {
                // Offline, a retry prompt is shown. Retry clicks the done button again, and cancel
                // keeps review mode on.
                com.rentalio.kitaboocloud.utils.DialogUtils.showCancelDeleteAlert(this, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_msg_teacher_review_popup), getResources().getString(com.rentalio.kitaboo.constants.R.string.popup_txt_retry), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
                    @Override
                    public void onPostiveClick(Object object) {
                        mTeacherReviewDone.callOnClick();
                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setisReviewMode(false);
                    }

                    @Override
                    public void onNegativeClick(Object object) {
                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setisReviewMode(true);
                    }
                });
            }
        } else if (v.getId() == R.id.teacher_review_undo) {

            penHelper.undoTeacherReviewDrawedPenMark(userID, bookId, colorWithHash);
        } else if (v.getId() == R.id.teacher_review_clear_all) {
            // In review mode, clear-all toggles: the confirmation only shows when the page has
            // link or pen data, and otherwise a no-data alert shows.
            if (mTeacherClearAll != null && SDKManager.getInstance().isReviewMode()) {
                mTeacherReviewGreen.setBackgroundDrawable(null);
                mTeacherReviewRed.setBackgroundDrawable(null);

                if (mTeacherRviewClearAllClicked) {
                    mTeacherRviewClearAllClicked = false;
                    if (getLinkData().size() > 0 || getPenData().size() > 0) {
                        showClearAllDialog();
                    } else {
                        if (getResources().getBoolean(R.bool.is_native_english)) {

                            com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(new View(this), 0, this, getResources().getString(R.string.clear_All), getResources().getString(R.string.msg_no_fib_data), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
                                @Override
                                public void onOKClick(View view) {
                                    if (mProgressDialog != null) {
                                        mProgressDialog.dismiss();
                                    }
                                }
                            });
                        } else {
                            DialogUtils.showOKAlert(new View(this), 0, this, getResources().getString(R.string.clear_All), getResources().getString(R.string.msg_no_fib_data), new OnDialogOkActionListner() {
                                @Override
                                public void onOKClick(View view) {
                                    if (mProgressDialog != null) {
                                        mProgressDialog.dismiss();
                                    }
                                }
                            });
                        }
                    }
                } else {
                    mTeacherRviewClearAllClicked = true;
                    if (mTeacherClearAll != null) {
                        mTeacherClearAll.setBackgroundColor(getResources().getColor(R.color.transparent));
                        mTeacherClearAll.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                    }
                }
            } else {
                // Outside review mode, clear-all works on fill-in-blank and drop-down answers. On
                // a non-mobile landscape spread it checks both the current and previous folio.
                // Class-linked users are checked by role, and individual users use the individual
                // data check.
                if (isFIBdataAvailble()) {
                    if (!isMobile && com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == 2 && isClassAccociated) {
                        // The no-data alert shows only when neither page of the spread has data.
                        if (!DatabaseManager.getInstance(this).checkForFIBDropDownData(userID, bookId, currentFoliId, accountType.equals("INSTRUCTOR")) && !DatabaseManager.getInstance(this).checkForFIBDropDownData(userID, bookId, currentFoliIdPrev, accountType.equals("INSTRUCTOR"))) {
                            if (getResources().getBoolean(R.bool.is_native_english)) {
                                com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(new View(this), 0, this, getResources().getString(R.string.sync_title), getResources().getString(R.string.check_message_nodata), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
                                    @Override
                                    public void onOKClick(View view) {

                                    }
                                });
                            } else {
                                DialogUtils.showOKAlert(new View(this), 0, this, getResources().getString(R.string.sync_title), getResources().getString(R.string.check_message_nodata), this);
                            }
                        } else if (getResources().getBoolean(R.bool.is_native_english)) {
                            com.rentalio.kitaboo.constants.dialog.DialogUtils.showYesNoAlert_Native(new View(this), this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.clearAll_Data_message), new OnDialogYesNoActionListner() {
                                @Override
                                public void onPostiveClick(Object object) {
                                    clearAllFIDDropDown();
                                }

                                @Override
                                public void onNegativeClick(Object object) {

                                }
                            });
                        } else {
                            DialogUtils.showYesNoAlert(new View(this), this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.clearAll_Data_message), new com.rentalio.commons.listener.OnDialogYesNoActionListner() {
                                @Override
                                public void onPostiveClick(Object object) {
                                    clearAllFIDDropDown();
                                }

                                @Override
                                public void onNegativeClick(Object object) {

                                }
                            });
                        }
                    } else if (!isMobile && com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == 2 && !isClassAccociated) {
                        if (DatabaseManager.getInstance(this).checkIndividualFIBDropDownData(userID, bookId, currentFoliId)) {
                            if (getResources().getBoolean(R.bool.is_native_english)) {
                                com.rentalio.kitaboo.constants.dialog.DialogUtils.showYesNoAlert_Native(new View(this), this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.clearAll_Data_message), new OnDialogYesNoActionListner() {
                                    @Override
                                    public void onPostiveClick(Object object) {
                                        clearAllFIDDropDown();
                                    }

                                    @Override
                                    public void onNegativeClick(Object object) {

                                    }
                                });
                            } else {
                                DialogUtils.showYesNoAlert(new View(this), this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.clearAll_Data_message), new com.rentalio.commons.listener.OnDialogYesNoActionListner() {
                                    @Override
                                    public void onPostiveClick(Object object) {
                                        clearAllFIDDropDown();
                                    }

                                    @Override
                                    public void onNegativeClick(Object object) {

                                    }
                                });
                            }
                        } else if (getResources().getBoolean(R.bool.is_native_english)) {
                            com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(new View(this), 0, this, getResources().getString(R.string.sync_title), getResources().getString(R.string.check_message_nodata), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
                                @Override
                                public void onOKClick(View view) {

                                }
                            });
                        } else {
                            DialogUtils.showOKAlert(new View(this), 0, this, getResources().getString(R.string.sync_title), getResources().getString(R.string.check_message_nodata), this);
                        }
                    } else if (!isClassAccociated) {
                        if (DatabaseManager.getInstance(this).checkIndividualFIBDropDownData(userID, bookId, currentFoliId)) {
                            if (getResources().getBoolean(R.bool.is_native_english)) {
                                com.rentalio.kitaboo.constants.dialog.DialogUtils.showYesNoAlert_Native(new View(this), this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.clearAll_Data_message), new OnDialogYesNoActionListner() {
                                    @Override
                                    public void onPostiveClick(Object object) {
                                        clearAllFIDDropDown();
                                    }

                                    @Override
                                    public void onNegativeClick(Object object) {

                                    }
                                });
                            } else {
                                DialogUtils.showYesNoAlert(new View(this), this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.clearAll_Data_message), new com.rentalio.commons.listener.OnDialogYesNoActionListner() {
                                    @Override
                                    public void onPostiveClick(Object object) {
                                        clearAllFIDDropDown();
                                    }

                                    @Override
                                    public void onNegativeClick(Object object) {

                                    }
                                });
                            }
                        } else if (getResources().getBoolean(R.bool.is_native_english)) {
                            com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(new View(this), 0, this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.check_message_nodata), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
                                @Override
                                public void onOKClick(View view) {

                                }
                            });
                        } else {
                            DialogUtils.showOKAlert(new View(this), 0, this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.check_message_nodata), this);
                        }
                    } else if (DatabaseManager.getInstance(this).checkForFIBDropDownData(userID, bookId, currentFoliId, accountType.equals("INSTRUCTOR"))) {
                        if (getResources().getBoolean(R.bool.is_native_english)) {
                            com.rentalio.kitaboo.constants.dialog.DialogUtils.showYesNoAlert_Native(new View(this), this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.clearAll_Data_message), new OnDialogYesNoActionListner() {
                                @Override
                                public void onPostiveClick(Object object) {
                                    clearAllFIDDropDown();
                                }

                                @Override
                                public void onNegativeClick(Object object) {

                                }
                            });
                        } else {
                            DialogUtils.showYesNoAlert(new View(this), this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.clearAll_Data_message), new com.rentalio.commons.listener.OnDialogYesNoActionListner() {
                                @Override
                                public void onPostiveClick(Object object) {
                                    clearAllFIDDropDown();
                                }

                                @Override
                                public void onNegativeClick(Object object) {

                                }
                            });
                        }
                    } else {
                        if (getResources().getBoolean(R.bool.is_native_english)) {
                            com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(new View(this), 0, this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.check_message_nodata), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
                                @Override
                                public void onOKClick(View view) {

                                }
                            });
                        } else {
                            DialogUtils.showOKAlert(new View(this), 0, this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.check_message_nodata), this);
                        }
                    }
                } else {
                    if (getResources().getBoolean(R.bool.is_native_english)) {
                        com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(new View(this), 0, this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.check_message_nodata), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
                            @Override
                            public void onOKClick(View view) {

                            }
                        });
                    } else {
                        DialogUtils.showOKAlert(new View(this), 0, this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.check_message_nodata), this);

                    }
                }
            }
        } else if (v.getId() == R.id.teacher_review_firstname) {
            if (Utility.isOnline(this)) {
                if (accountType.equalsIgnoreCase("INSTRUCTOR")) {
                    openTeacherReview();
                } else {
                    submitUserDataDialog();
                }
                hideBottomBar();
            } else {
                showOkAlert(getResources().getString(R.string.no_internet_try_again), false);
            }

        } else if (v.getId() == R.id.action_pentool_clear_all) {
            eraserOFF();
            // On a non-mobile landscape spread, pen marks are gathered from both the previous and
            // current folio. Elsewhere only the previous-folio id is queried, so it must name the
            // page shown in single-page layout.
            if (!isMobile && com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == 2) {
                ArrayList<PentoolVO> allPentoolPrev = DatabaseManager.getInstance(this).clearAllPenMarkByPage(userID, currentFoliIdPrev, bookId);
                ArrayList<PentoolVO> allPentoolN = DatabaseManager.getInstance(this).clearAllPenMarkByPage(userID, currentFoliId, bookId);
                // Both lists must be non-null, and at least one must be non-empty, before the
                // clear is offered.
                if (allPentoolPrev != null && allPentoolN != null && (allPentoolPrev.size() > 0 || allPentoolN.size() > 0)) {
                    callPentoolClear();
                } else {
                    if (getResources().getBoolean(R.bool.is_native_english)) {
                        com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(new View(this), 0, this, getResources().getString(R.string.sync_title), getResources().getString(R.string.check_message_nodata), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
                            @Override
                            public void onOKClick(View view) {

                            }
                        });
                    } else {
                        DialogUtils.showOKAlert(new View(this), 0, this, getResources().getString(R.string.sync_title), getResources().getString(R.string.check_message_nodata), this);
                    }
                }
            } else {
                ArrayList<PentoolVO> allPentoolPrev = DatabaseManager.getInstance(this).clearAllPenMarkByPage(userID, currentFoliIdPrev, bookId);
                if (allPentoolPrev != null && allPentoolPrev.size() > 0) {
                    callPentoolClear();
                } else {
                    if (getResources().getBoolean(R.bool.is_native_english)) {
                        com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(new View(this), 0, this, getResources().getString(R.string.sync_title), getResources().getString(R.string.check_message_nodata), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
                            @Override
                            public void onOKClick(View view) {

                            }
                        });
                    } else {
                        DialogUtils.showOKAlert(new View(this), 0, this, getResources().getString(R.string.sync_title), getResources().getString(R.string.check_message_nodata), this);
                    }
                }
            }
        } else if (v.getId() == R.id.text_annotation) {
            // Pan the window so the soft keyboard does not cover the annotation
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            mTextAnnotationParent.setVisibility(View.VISIBLE);
            renderView.isTextAnnotationActive(true);
            enableTextAnnotation();

            // The annotation keyboard height provider starts with annotation mode. For fixed book
            // types, an annotation box is added right away.
            textAnnotationKeyboardHeightProvider.start();
            if (mReaderType == EBookType.FIXEDKITABOO || mReaderType == EBookType.FIXEDEPUB) {
                addTextAnnotaion();
            }
        } else if (v.getId() == R.id.action_annotation_done) {
            onTextAnnotationDoneClicked();
        } else if (v.getId() == R.id.read_aloud) {
            // Fixed books whose audio type is not "Auto Read Aloud", and reflow books without
            // media overlay, go to the TTS player. Only the remaining books use markup-driven read
            // aloud.
            if (!audioBookType.equalsIgnoreCase("Auto Read Aloud") && mReaderType == EBookType.FIXEDKITABOO) {
                Log.e("TAG", "On item click: setupTTSPlayerDialog");
                setupTTSPlayerDialog(false);
            } else if (!SDKManager.getInstance().isMediaOverlay() && mReaderType == EBookType.REFLOWEPUB) {
                setupTTSPlayerDialog(false);
            } else {

                // Registers this activity for audio-sync callbacks only when the listener list
                // exists and is empty, so repeated taps do not add the same listener again. A null
                // list skips registration entirely.
                if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getmAudioEndListner() != null && com.rentalio.commons.notifier.GlobalDataManager.getInstance().getmAudioEndListner().size() == 0) {
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().addAudioSyncListeners(this);
                }
                FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("read_aloud_data_live");

                if (mReaderType == EBookType.REFLOWEPUB) {
                    if (!getResources().getBoolean(R.bool.text_to_speech_enable)) {
                        v.setEnabled(false);
                    }
                }
                if (mReaderType == EBookType.REFLOWEPUB) setEpubPagecountVisibility(false);

                // Any inline audio is stopped and released before read aloud starts, so two
                // players never run at once.
                if (mAudioManager != null) {
                    mAudioManager.close();
                    if (mAudioManager != null) {
                        mAudioManager.closeExplictly();
                    }
                }
                if (readAloudMarkups != null && readAloudMarkups.size() > 0) {
                    // Auto-play needs both a non-auto audio type and a first markup whose tooltip
                    // is not "Read Aloud". Otherwise the play dialog lets the user start audio.
                    if (!audioBookType.equalsIgnoreCase("Auto Read Aloud") && !readAloudMarkups.get(0).getTooltip().equalsIgnoreCase("Read Aloud")) {
                        replaceActionBarwithReadAloudBar(true);
                        createAudioSyncList(currentFoliId);
                        autoPlayClicked(KitabooFixedBook.ReadAloudType.AUTOPLAY);
                        // Forces the pause button to show the playing state, because auto-play has
                        // just begun.
                        if (mReadPause != null && mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                            mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                            audioIsPause = false;
                        }
                    } else {
                        showAudioPlayDialoge();
                    }
                } else if (SDKManager.getInstance().isMediaOverlay() || (mReaderType == EBookType.REFLOWEPUB || mReaderType == EBookType.FIXEDEPUB) && mAudioPageData != null && SDKManager.getInstance().isAllFileLoadedForAudioSync()) {
                    if (mReaderType == EBookType.REFLOWEPUB) {
                        if (SDKManager.getInstance().getCurrentPageVO() != null || mAudioPageData != null) {
                            playAudioSync("");
                        } else {
                            v.setEnabled(true);
                            if (!mReadAloudIcon.isEnabled()) {
                                mReadAloudIcon.setEnabled(true);
                            }
                        }
                    } else {
                        showAudioPlayDialoge();
                    }
                }
            }
        } else if (v.getId() == R.id.read_previous) {
            // No action for this item; the branch keeps it out of the checks below
        } else if (v.getId() == R.id.read_pause) {
            if (mReaderType == EBookType.REFLOWEPUB || mReaderType == EBookType.FIXEDEPUB) {
                if (mAudioManager != null && mAudioManager.getMediaPlayer() != null && mAudioManager.getMediaPlayer().isPlaying()) {
                    if (mAudioManager != null) {
                        mAudioManager.playAudio();
                    }
                    // The button's own text is the play/pause state: READ_PLAY flips to READ_PAUSE
                    // and clears audioIsPause, and the reverse sets it. The TalkBack description
                    // is updated to match.
                    if (((TextView) v).getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                        ((TextView) v).setText(CustomPlayerUIConstants.READ_PAUSE);
                        v.setContentDescription(mContext.getResources().getString(R.string.pause_audio_talk_back));
                        audioIsPause = false;
                    } else {
                        ((TextView) v).setText(CustomPlayerUIConstants.READ_PLAY);
                        v.setContentDescription(mContext.getResources().getString(R.string.play_audio_talk_back));
                        audioIsPause = true;
                    }
                    SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
                } else if (mReaderType == EBookType.FIXEDEPUB) {
                    IPage audioPagedata = null;
                    // A two-page spread is used only on a non-mobile device in landscape
                    // (orientation value 2) with a book mode other than "landscape_one_page". In a
                    // spread, the web view that holds focus picks which page's audio plays.
                    if (!isMobile && com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == 2 && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
                        if (SDKManager.getInstance().isFirstwWebView()) {
                            audioPagedata = mcurrentPageData[0];
                        } else if (mcurrentPageData[1] != null) {
                            audioPagedata = mcurrentPageData[1];
                        }
                    } else {
                        audioPagedata = mcurrentPageData[0];
                    }
                    if (audioPagedata != null) {
                        // A different folio than the one playing restarts sync from that page's
                        // chapter. The last word id and the cached audio list are cleared first,
                        // so no highlight state from the old page carries over.
                        if (!SDKManager.getInstance().getCurrentAudioPlayingFolioID().equalsIgnoreCase(audioPagedata.getFolioID())) {
                            SDKManager.getInstance().setLastWordId("");
                            if (SDKManager.getInstance().getAudioVOS() != null)
                                SDKManager.getInstance().getAudioVOS().clear();
                            playAudioSync(audioPagedata.getChaptertittle());
                        } else {
                            // After onPause, or with no audio manager, playback restarts through
                            // playAudioSync with an empty title instead of toggling the existing
                            // player.
                            if (onPauseCalled || mAudioManager == null) {
                                playAudioSync("");
                            } else if (mAudioManager != null) {
                                if (mAudioManager != null) {
                                    mAudioManager.playAudio();
                                }
                                if (((TextView) v).getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                                    ((TextView) v).setText(CustomPlayerUIConstants.READ_PAUSE);
                                    v.setContentDescription(mContext.getResources().getString(R.string.pause_audio_talk_back));
                                    audioIsPause = false;
                                } else {
                                    ((TextView) v).setText(CustomPlayerUIConstants.READ_PLAY);
                                    v.setContentDescription(mContext.getResources().getString(R.string.play_audio_talk_back));
                                    audioIsPause = true;
                                }
                                SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
                            }
                        }
                    }
                } else {
                    // Re-syncs the audio page with the renderer's current page when the chapter
                    // titles differ, before comparing against the chapter now playing.
                    if (SDKManager.getInstance().getCurrentPageVO() != null && !SDKManager.getInstance().getCurrentPageVO().getChaptertittle().equalsIgnoreCase(mAudioPageData.getChaptertittle())) {
                        mAudioPageData = SDKManager.getInstance().getCurrentPageVO();
                    }
                    String currentChapterPlaying = SDKManager.getInstance().getCurrentChapterPlaying();
                    // A chapter mismatch starts sync over for the current chapter. A match only
                    // toggles play and pause on the running player.
                    if (!currentChapterPlaying.equalsIgnoreCase(mAudioPageData.getChaptertittle())) {
                        SDKManager.getInstance().setLastWordId("");
                        if (SDKManager.getInstance().getAudioVOS() != null)
                            SDKManager.getInstance().getAudioVOS().clear();
                        playAudioSync(mAudioPageData.getChaptertittle());
                    } else {
                        if (onPauseCalled || mAudioManager == null) {
                            playAudioSync("");
                        } else if (mAudioManager != null) {
                            if (mAudioManager != null) {
                                mAudioManager.playAudio();
                            }
                            if (((TextView) v).getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                                ((TextView) v).setText(CustomPlayerUIConstants.READ_PAUSE);
                                v.setContentDescription(mContext.getResources().getString(R.string.pause_audio_talk_back));
                                audioIsPause = false;
                            } else {
                                ((TextView) v).setText(CustomPlayerUIConstants.READ_PLAY);
                                v.setContentDescription(mContext.getResources().getString(R.string.play_audio_talk_back));
                                audioIsPause = true;
                            }
                            SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
                        }
                    }
                }
            } else {
                if (mAudioManager != null) {
                    mAudioManager.playAudio();
                }
                if (((TextView) v).getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                    ((TextView) v).setText(CustomPlayerUIConstants.READ_PAUSE);
                    v.setContentDescription(mContext.getResources().getString(R.string.pause_audio_talk_back));
                    audioIsPause = false;
                } else {
                    ((TextView) v).setText(CustomPlayerUIConstants.READ_PLAY);
                    v.setContentDescription(mContext.getResources().getString(R.string.play_audio_talk_back));
                    audioIsPause = true;
                }
                SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
                AccessibilityController.setViewAccessibility(v);
            }
        } else if (v.getId() == R.id.read_next) {
            // No action for this item; the branch keeps it out of the checks below
        } else if (v.getId() == R.id.read_speed) {
            // The speed popup is only built for fixed books with the "Auto Read Aloud" audio type.
            // A new ReadAloudHelper is created on each tap.
            if (mReaderType == EBookType.FIXEDKITABOO && audioBookType.equalsIgnoreCase("Auto Read Aloud")) {
                FragmentManager childFragment = getSupportFragmentManager();
                readAloudHelper = new ReadAloudHelper(this, themeUserSettingVo);
                readAloudHelper.openSizePopupSeparatorLineVisibility(View.GONE);
                readAloudHelper.openSizePopupImagePenSizeVisibility(View.GONE);
                readAloudHelper.openSizePopupSeekbarDrawable(getResources().getDrawable(R.drawable.progress_seek));
                readAloudHelper.openSizePopup(v, childFragment, this);
                readAloudHelper.setOpenSizePopupBackgroundColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getThickness().getPopupBorder());
                readAloudHelper.getSizePopup().getSeekbar().setThumb(getSeekBarGradient(getResources().getColor(R.color.kitaboo_main_color)));
            }

        } else if (v.getId() == R.id.speed_dec) {
            // Speed changes in steps of 0.25. The limits are applied inside manageAudioSpeed.
            manageAudioSpeed(-0.25);
        } else if (v.getId() == R.id.speed_inc) {
            manageAudioSpeed(0.25);

        } else if (v.getId() == R.id.read_close) {
            readClose();
            showTopBottomBar();
            // Closing read aloud rebuilds the bottom bar, because read-aloud mode replaced its
            // items. Fixed epub also stops audio sync and resets the thumbnail button.
            if (mReaderType == EBookType.FIXEDEPUB) {
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().closeAudioSync();
                if (bottomActionbar != null)
                    bottomActionbar.removeAllActionBarItem();
                setUpBottomBar();
                if (mthumbnailIcon != null)
                    toggleThumbnailButton(mthumbnailIcon);
            }
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (bottomActionbar != null)
                    bottomActionbar.removeAllActionBarItem();
                setUpBottomBar();
            }
        } else if (v.getId() == R.id.action_page_zoom) {
            FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("content_zoom_data_live");

            // Zoom steps by 100 per tap, and the guard lets one more step start at 400, so the
            // shown value tops out at 500%. For example, 400 passes the check and becomes 500,
            // then 500 fails it and further taps do nothing.
            if (mZoomText >= 100 && mZoomText <= 400) {
                renderView.zoomLevel(ZOOM_INC, 1);
                mZoomText = mZoomText + 100;
                mZoomPercentageText.setText(mZoomText + "%");
            }

        } else if (v.getId() == R.id.action_page_zoom_out) {
            // Zoom-out mirrors the zoom-in range: it only steps down while above 100, so the shown
            // value never drops below 100%. For example, 200 becomes 100, and 100 then fails the
            // check.
            if (mZoomText > 100 && mZoomText <= 500) {
                renderView.zoomLevel(ZOOM_DEC, 1);
                mZoomText = mZoomText - 100;
                mZoomPercentageText.setText(mZoomText + "%");
            }
        } else if (v.getId() == R.id.action_page_mode) {
            mPageModeIcon.setTypeface(customTypeFace);
            // Page mode only changes in landscape. Modes 0 and 2 both go to 1, and any other value
            // goes to 2, so the taps alternate between 1 and 2.
            boolean isLand = com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == 2;
            if (isLand) {
                if (SDKManager.getInstance().getPageMode() == 0) {
                    mPageModeIcon.setText(CustomPlayerUIConstants.ACTIONBAR_DOUBLE_PAGE_ICON);
                    SDKManager.getInstance().setPageMode(1);
                    renderView.pageMode(1);
                } else if (SDKManager.getInstance().getPageMode() == 2) {
                    mPageModeIcon.setText(CustomPlayerUIConstants.ACTIONBAR_DOUBLE_PAGE_ICON);
                    SDKManager.getInstance().setPageMode(1);
                    renderView.pageMode(1);
                } else {
                    mPageModeIcon.setText(CustomPlayerUIConstants.ACTIONBAR_SNGLE_PAGE_ICON);
                    SDKManager.getInstance().setPageMode(2);
                    renderView.pageMode(2);
                }
            }
        } else if (audioSyncColor(v)) {
            if (!isMobile) {
                deslectAsColor(v);
            } else {
                if (mReaderType == EBookType.FIXEDEPUB || mReaderType == EBookType.FIXEDKITABOO) {
                    deslectAsColor(v);
                }
            }
        } else if (v.getId() == R.id.teacher_group_selection) {
            mTeacherEraser.setBackgroundColor(getResources().getColor(R.color.transparent));
            mTeacherEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
            mTeacherPen.setBackgroundColor(getResources().getColor(R.color.transparent));
            mTeacherPen.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
            isTeacherPenClicked = true;
            mTeacherRviewEraserClicked = true;
            FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("pen_tool_data_live");
            // isTeacherAnnoteClicked is true while group selection is off. Turning it on first
            // resets the pen and eraser buttons and their flags.
            if (isTeacherAnnoteClicked) {
                isTeacherAnnoteClicked = false;
                mTeacherGroupSelection.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mTeacherGroupSelection.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.ENABLE_GROUP_SELECTION);
            } else {
                isTeacherAnnoteClicked = true;
                mTeacherGroupSelection.setBackgroundColor(getResources().getColor(R.color.transparent));
                mTeacherGroupSelection.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.DISABLE_GROUP_SELECTION);
            }
        } else if (v.getId() == R.id.text_keyboard) {
            if (!mIsKeyboardOpen) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is toggled instead of shown or hidden directly. mIsKeyboardOpen
                // tracks the expected state and is told to the active annotation, which must be
                // non-null.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardOpen();
                mIsKeyboardOpen = true;
            } else {
                mIsKeyboardOpen = false;
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
            }
        } else if (v.getId() == R.id.action_clear_text_annotation_view) {

            mTextAnnotationParent.setVisibility(View.GONE);
            renderView.isTextAnnotationActive(false);
            hideDeleteButtonTextAnnotation();

            com.rentalio.epubreader.Utility.Utils.hideKeyboard(this);

            SDKManager.getInstance().getAnnotationList();
            // Removal goes through the iterator so the list can shrink while it is walked. Null
            // entries stay in the list.
            Iterator<ScalableEditText> iterator = SDKManager.getInstance().getAnnotationList().iterator();
            while (iterator.hasNext()) {
                ScalableEditText editText = iterator.next();
                if (editText != null) {
                    renderView.removeAnnotationView(editText, true);
                    iterator.remove();
                }
            }
            // Stored annotation data is updated after the views are removed, and then the
            // landscape double-page copy is synced.
            updateTextAnnotationData();
            updateAndRemoveTextAnnotationInLandscapeDoublePageMode();
            replaceCustomBarwithActionBar();
            showActionBar();

        } else if (v.getId() == R.id.action_alignment_text_annotation_view) {
            HashMap<Integer, String> textAnnotationHashMap = new HashMap<>();
            textAnnotationHashMap.put(R.id.action_left_align_text_annotation, PlayerUIConstants.TEXT_ANNOTATION_LEFT_ALIGN_TEXT);
            textAnnotationHashMap.put(R.id.action_centre_align_text_annotation, PlayerUIConstants.TEXT_ANNOTATION_CENTRE_ALIGN_TEXT);
            textAnnotationHashMap.put(R.id.action_right_align_text_annotation, PlayerUIConstants.TEXT_ANNOTATION_RIGHT_ALIGN_TEXT);
            ArrayList<Integer> positionsArray = new ArrayList<>();
            positionsArray.add(R.id.action_left_align_text_annotation);
            positionsArray.add(R.id.action_centre_align_text_annotation);
            positionsArray.add(R.id.action_right_align_text_annotation);
            Typeface mTypeFace = com.rentalio.commons.iconify.Typefaces.get(this, "Kitaboo_6_0.ttf");
            penHelper.setTextAnnotationListener(this);
            penHelper.openTextAlignmentPopup(bottomActionbar, textAnnotationHashMap, positionsArray, mTypeFace);

        } else if (v.getId() == R.id.action_text_annotation_background_color) {

            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                hideDialog();
            }

            penHelper.setTextAnnotationListener(this);
            FragmentManager childFragment = getSupportFragmentManager();

            // The background color popup is given a count of 10 alongside the color array.
            penHelper.openTextAnnotationBackgroundColorPopup(mTextAnnotationParent, childFragment, this, mTextAnnotationBackgroundColors, 10);

        } else if (v.getId() == R.id.action_add_text_annotation_view) {

            addTextAnnotaion();

        } else if (v.getId() == R.id.action_done_text_annotation_view) {
            mTextAnnotationParent.setVisibility(View.GONE);
            com.rentalio.epubreader.Utility.Utils.hideKeyboard(this);
            onTextAnnotationDoneClicked();
        } else if (v.getId() == R.id.action_delete_text_annotation_view) {

            onTextAnnotationDeleteClicked();
            com.rentalio.epubreader.Utility.Utils.hideKeyboard(this);
        }
    }
}
