package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.KitabooFixedBook;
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
import com.rentalio.kitaboocloud.helpscreen.ActionbarUtils;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.nineoldandroids.view.ViewHelper;
import java.util.ArrayList;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener,
        AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick
        , AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner
        , ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner
        , AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked
        , DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {



    private KitabooActionItemView print;
    private String fixedepubPrintPagelist;
    private ArrayList<String> reflowPrintEanablePageList;
    private String reflowPrintEnable;

    private KitabooActionItemView mClearAllImage;
    private CustomKitabooTopActionbar topActionbar;
    KitabooActionItemView mReadAloudIcon;
    private boolean isReadAloudDialogShown;
    private TextView mTextChapterTitle;
    private int mPentoolToolbarItemColor;
    private int mTopActionBarItemColor;
    private String audioBookType;
    private IBook bookVo;
    private long bookId;
    private String isbn;
    private int mTopActionbarBackGroundColor;

    boolean isMobile;
    private EBookType mReaderType;
    private Context mContext;
    private ImageView mProfileImage;

    // Builds the top action bar for the open book. The audio-book type, locale and build flags
    // decide which items are added and on which side, and the bar is only built once every item
    // has been added.
    private void setTopActionbarItem() {

        // Only fixed Kitaboo books read their audio-book type from the book's eBook.xml; for other
        // reader types audioBookType keeps whatever value it already had.
        if (mReaderType == EBookType.FIXEDKITABOO) {
            audioBookType = getAudioBookType(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(String.valueOf(bookId), isbn)+"/assets/xml-bin/"+"eBook.xml");
        }
        // Registered with ActionbarUtils before any item is added, so other code can read the type
        // and the bar through that shared instance.
        ActionbarUtils.INSTANCE.setAudioBookType(audioBookType);
        topActionbar = (CustomKitabooTopActionbar) findViewById(R.id.topActionbarid);
        ActionbarUtils.INSTANCE.setTopActionbar(topActionbar);
        topActionbar.setPenToolActionBar(false);
        topActionbar.setVisibility(View.VISIBLE);
        KitabooActionItemView home = new KitabooActionItemView(this);
        String currentLocal = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(PlayerActivity.this, "myPrefs", "locale", "");
        // In right-to-left locales the home item goes to the end side, so it still sits at the
        // reading start of the bar.
        if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(PlayerActivity.this)
                || currentLocal.equalsIgnoreCase("dr") || currentLocal.equalsIgnoreCase("fa")
                || currentLocal.equalsIgnoreCase("ur") || com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(this)) {
            setTopActionbar(home, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mTopActionBarItemColor, Gravity.END, 0, 22);
        } else {
            setTopActionbar(home, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mTopActionBarItemColor, Gravity.START, 0, 22);
        }

        mTextChapterTitle = new TextView(this);
        // The chapter title starts empty and is filled in later through mTextChapterTitle.
        setCustomViewActionbar(mTextChapterTitle, R.id.action_chapter_title, "", mTopActionBarItemColor, 1, 25);



        // audioBookType must be non-null here, because equalsIgnoreCase is called on it directly.
        if (audioBookType.equalsIgnoreCase("Auto Read Aloud")) {
            mReadAloudIcon = new KitabooActionItemView(this);
            setTopActionbar(mReadAloudIcon, R.id.read_aloud, "RA",
                    CustomPlayerUIConstants.READ_AUDIO, mPentoolToolbarItemColor, 1, 0, 20);
            mReadAloudIcon.setEnabled(true);
            // Until the read-aloud dialog has been shown, the icon stays disabled so it cannot be
            // tapped before the delayed dialog appears.
            if (!isReadAloudDialogShown) {
                mReadAloudIcon.setEnabled(false);
                Handler handler = new Handler();
                // The 700 ms delay runs on the looper of the thread that built the bar. The icon
                // is re-enabled even when the client flag suppresses the dialog.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
                            showAudioPlayDialoge();
                        }
                        mReadAloudIcon.setEnabled(true);
                    }
                }, 700);

            }
        } else if (mReaderType == EBookType.FIXEDEPUB && SDKManager.getInstance().getAudioCount() > 0) {
            mReadAloudIcon = new KitabooActionItemView(this);
            setTopActionbar(mReadAloudIcon, R.id.read_aloud, "RA",
                    CustomPlayerUIConstants.READ_AUDIO, mPentoolToolbarItemColor, 1, 0, 20);
            if (!isReadAloudDialogShown) {
                mReadAloudIcon.setEnabled(false);
                // This Handler is tied to the main looper, so the 1000 ms callback touches the
                // view on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAudioPlayDialoge();
                        mReadAloudIcon.setEnabled(true);
                    }
                }, 1000);

            }

        } else if (mReaderType == EBookType.FIXEDKITABOO && (getResources().getBoolean(R.bool.is_eCampus) || getResources().getBoolean(R.bool.text_to_speech_enable))) {
            mReadAloudIcon = new KitabooActionItemView(this);
            setTopActionbar(mReadAloudIcon, R.id.read_aloud, "RA",
                    CustomPlayerUIConstants.READ_AUDIO, mPentoolToolbarItemColor, 1, 0, 22);
            mReadAloudIcon.setEnabled(true);

        } else if(mReaderType == EBookType.REFLOWEPUB && !SDKManager.getInstance().isMediaOverlay() && (getResources().getBoolean(R.bool.is_eCampus) || getResources().getBoolean(R.bool.text_to_speech_enable))){
            mReadAloudIcon = new KitabooActionItemView(this);
            setTopActionbar(mReadAloudIcon, R.id.read_aloud, "RA",
                    CustomPlayerUIConstants.READ_AUDIO, mPentoolToolbarItemColor, 1, 0, 22);
            mReadAloudIcon.setEnabled(true);
        }
        mProfileImage = new ImageView(this);
        // The profile image is still created and added below; on this build it only stays hidden.
        if (getResources().getBoolean(R.bool.is_Mills_and_Boon)) {
            mProfileImage.setVisibility(View.GONE);
        }
        mClearAllImage = new KitabooActionItemView(this);

        String currentLocal1 = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(PlayerActivity.this, "myPrefs", "locale", "");

        // Right-to-left locales place the profile image at the start side with no margin, instead
        // of at the end with a margin of 10.
        if (currentLocal1.equalsIgnoreCase("ar") || currentLocal1.equalsIgnoreCase("dr")
                || currentLocal.equalsIgnoreCase("fa")
                || currentLocal.equalsIgnoreCase("ur") || com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(this)) {
            Log.e("setback","==455=");
            setCustomViewActionbar(mProfileImage, R.id.action_profile_image, "", mTopActionBarItemColor, Gravity.START, 0);
        } else {
            setCustomViewActionbar(mProfileImage, R.id.action_profile_image, "", mTopActionBarItemColor, Gravity.END, 10);
        }


        // Outside eCampus, reflowPrintEnable must be non-null whenever the reader is a reflowable
        // EPUB, since it is compared directly.
        if (!getResources().getBoolean(R.bool.is_eCampus)) {
            if (mReaderType == EBookType.REFLOWEPUB && reflowPrintEnable.equalsIgnoreCase("true")) {
                KitabooActionItemView print = new KitabooActionItemView(this);
                setTopActionbar(print, R.id.action_print_page, "A", CustomPlayerUIConstants.PP_IC_TEXT, mTopActionBarItemColor, Gravity.END, 0, 22);
            }
            // A non-null page list adds a print item here. After build() that item is made
            // invisible rather than removed, so it keeps its slot and id.
            if (mReaderType == EBookType.REFLOWEPUB && reflowPrintEanablePageList != null) {
                KitabooActionItemView print = new KitabooActionItemView(this);
                setTopActionbar(print, R.id.action_print_page, "A", CustomPlayerUIConstants.PP_IC_TEXT, mTopActionBarItemColor, Gravity.START, 0, getResources().getInteger(R.integer.action_icon_size));
            }
        }

        // In eCampus builds the print item is added only when printing is not "Disabled". For
        // fixed Kitaboo books, bookVo must be a KitabooFixedBook whose print value is also not
        // "Disabled". The first matching branch wins.
        if (getResources().getBoolean(R.bool.is_eCampus)) {
            if (mReaderType == EBookType.REFLOWEPUB && !fixedepubPrintPagelist.equalsIgnoreCase("Disabled")) {
                print = new KitabooActionItemView(this);
                if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(PlayerActivity.this)
                        || currentLocal.equalsIgnoreCase("dr") || currentLocal.equalsIgnoreCase("fa")
                        || currentLocal.equalsIgnoreCase("ur") || com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(this)) {
                    setTopActionbar(print, R.id.action_print_page, "A", CustomPlayerUIConstants.PP_IC_TEXT, mTopActionBarItemColor, Gravity.START, 0, 22);
                } else {
                    setTopActionbar(print, R.id.action_print_page, "A", CustomPlayerUIConstants.PP_IC_TEXT, mTopActionBarItemColor, Gravity.END, 10, 22);
                }


            } else if (mReaderType == EBookType.FIXEDKITABOO && (!fixedepubPrintPagelist.equalsIgnoreCase("Disabled")
                    && !((KitabooFixedBook) bookVo).getPrintValue().equalsIgnoreCase("Disabled"))) {
                print = new KitabooActionItemView(this);
                if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(PlayerActivity.this)
                        || currentLocal.equalsIgnoreCase("dr") || currentLocal.equalsIgnoreCase("fa")
                        || currentLocal.equalsIgnoreCase("ur") || com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(this)) {
                    setTopActionbar(print, R.id.action_print_page, "A", CustomPlayerUIConstants.PP_IC_TEXT, mTopActionBarItemColor, Gravity.START, 0, 22);
                } else {
                    setTopActionbar(print, R.id.action_print_page, "A", CustomPlayerUIConstants.PP_IC_TEXT, mTopActionBarItemColor, Gravity.END, 10, 22);
                }
            } else if (mReaderType == EBookType.REFLOWEPUB && !fixedepubPrintPagelist.equalsIgnoreCase("Disabled")) {
                print = new KitabooActionItemView(this);
                if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(PlayerActivity.this)
                        || currentLocal.equalsIgnoreCase("dr") || currentLocal.equalsIgnoreCase("fa")
                        || currentLocal.equalsIgnoreCase("ur") || com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(this)) {
                    setTopActionbar(print, R.id.action_print_page, "A", CustomPlayerUIConstants.PP_IC_TEXT, mTopActionBarItemColor, Gravity.START, 0, 22);
                } else {
                    setTopActionbar(print, R.id.action_print_page, "A", CustomPlayerUIConstants.PP_IC_TEXT, mTopActionBarItemColor, Gravity.END, 10, 22);
                }
            } else if (mReaderType == EBookType.FIXEDKITABOO && (!fixedepubPrintPagelist.equalsIgnoreCase("Disabled")
                    && !((KitabooFixedBook) bookVo).getPrintValue().equalsIgnoreCase("Disabled"))) {
                print = new KitabooActionItemView(this);
                if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(PlayerActivity.this)
                        || currentLocal.equalsIgnoreCase("dr") || currentLocal.equalsIgnoreCase("fa")
                        || currentLocal.equalsIgnoreCase("ur") || com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(this)) {
                    setTopActionbar(print, R.id.action_print_page, "A", CustomPlayerUIConstants.PP_IC_TEXT, mTopActionBarItemColor, Gravity.START, 0, 22);
                } else {
                    setTopActionbar(print, R.id.action_print_page, "A", CustomPlayerUIConstants.PP_IC_TEXT, mTopActionBarItemColor, Gravity.END, 10, 22);
                }

            }
            // The profile image bitmap is prepared only in eCampus builds, after the print item
            // has been placed.
            getBitmap();
            drawImage();
        }

        // The background colour has to be set before build(), and build() has to come after all
        // addActionItem calls.
        topActionbar.setBackgroundColor(mTopActionbarBackGroundColor);
        topActionbar.build();
        if (!getResources().getBoolean(R.bool.is_eCampus))
            if (mReaderType == EBookType.REFLOWEPUB && reflowPrintEanablePageList != null) {
                // This lookup depends on the print item having been added with
                // R.id.action_print_page in the same pass, otherwise view is null.
                View view = topActionbar.getActionBarView().findViewById(R.id.action_print_page);
                view.setVisibility(View.INVISIBLE);
            }
    }

    private void chnagePenColor(KitabooActionItemView view, int toolbarItemColor) {
        view.setTextColor(toolbarItemColor);
    }

    // Configures one action item and appends it to topActionbar at the given gravity. topActionbar
    // must already be assigned, because its typeface and its add methods are used here.
    private void setTopActionbar(KitabooActionItemView view, int id, String manningImage, String text, int color, int gravity, int lefMargin, int size) {

        view.setId(id, view);
        view.setUniqueName(manningImage);

        String currentLocal1 = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(PlayerActivity.this, "myPrefs", "locale", "");



        // Mirror the icon for right-to-left locales
        if (currentLocal1.equalsIgnoreCase("ar") || currentLocal1.equalsIgnoreCase("dr")
                            || com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(this))
                    {
                        ViewHelper.setScaleX(view, -1.0F);
                    }

        view.setCharatorManningChar(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        // Review and zoom-percentage items show ordinary text, so they drop the icon typeface the
        // other items use.
        if (id == R.id.teacher_review_done  || id == R.id.teacher_review_page || id == R.id.teacher_review_firstname
                || id == R.id.read_speed  || id == R.id.action_page_zoom_percentage) {
            view.setTypeface(null);
        }else {
            Typeface mFace = topActionbar.defaultActionbarTypeface(this);
            view.setTypeface(mFace);
        }
        view.setAllCaps(false);
        view.setTextSize(size);
        view.setLeftMargin(lefMargin);
        setContentDescription(view, id, false);
        // Minimum sizes differ by device class. On mobile, most items use the configured mobile
        // menu width; on larger screens the default is 100.
        if (isMobile) {
            if(id == R.id.read_speed){
                view.setMinimumWidth(150);
            }else if(id == R.id.teacher_review_firstname){
                view.setMinimumWidth(250);
                view.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
            }else if(id == R.id.teacher_review_done){

                view.setMinHeight(20);
            } else {
                view.setMinimumWidth(getResources().getInteger(R.integer.actionbar_menu_width_mobile));
            }
        } else {

            // The review-page item is widened to 200 only in landscape on non-mobile devices. In
            // portrait it falls through to the default width of 100.
            if (view.getId() == R.id.teacher_review_page && com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
                int width = 200;
                view.setMinimumWidth(width);
            } else if (id == R.id.read_speed) {
                view.setMinimumWidth(150);
            } else if (id == R.id.teacher_review_done) {
                view.setMinimumWidth(150);
            } else if (id == R.id.teacher_review_firstname) {
                view.setMinimumWidth(350);
                view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                view.setMinimumWidth(100);
            }
        }
        topActionbar.addActionItem(view, gravity);
        // Called on every item added, so the activity is registered with the bar once per item;
        // setUIDirection is likewise applied again each time.
        topActionbar.addEventCallback(this);
        setUIDirection(topActionbar);
    }


}
