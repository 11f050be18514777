package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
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
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.TeacherReviewFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    private String accountType;
    private long bookId;
    private String bookVersion;
    boolean isMobile;
    private String mClassId;
    private Context mContext;
    private EBookType mReaderType;
    private TeacherReviewFragment mTeacherHolder;
    private PentoolHelper penHelper;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private long userID;
    private String currentFoliId;
    private IPage mCurrentPageData;
    private int trackkOnTenMin;
    private JSONObject lastPageFolio;

    private Handler schedularHandler;
    private Runnable schedularRunnable;
    private ServiceHandler mServicehandler;
    private IPage[] mLastPage;


    private IPage mLastReflowPage;
    private ArrayList<String> mCFIDArrayList;

    private boolean isFromBackpressed;

    KitabooActionItemView mTeacherClearAll, mthumbnailIcon, mSubmitButton;


    public void showClearAllDialog()
    {

        // Dialog that asks whether to clear review ink on the current page or on all pages. It
        // cannot be dismissed by tapping outside or pressing back, only through its two actions.
        final Dialog dialogTR = new Dialog(PlayerActivity.this);
        dialogTR.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTR.setCancelable(false);
        dialogTR.setContentView(R.layout.teacher_review_clear_all_dialog_layout);
        com.rentalio.kitaboo.constants.utils.Utils.setCustomRTLAlertDialogDirection(mContext, dialogTR);

        RadioGroup selectionView = dialogTR.findViewById(R.id.selectionview);
        com.rentalio.kitaboo.constants.utils.Utils.setCustomRTLDirection(mContext, selectionView);
        // Held in an AtomicReference so the lambdas below can update and read the choice; it
        // starts at 0, so the current page is cleared unless the user picks otherwise.
        final AtomicReference<Integer> selectedText = new AtomicReference<>(0);

        // 0 clears the current page only, 1 clears all pages
        selectionView.setOnCheckedChangeListener((group, checkedId) -> {
            final RadioButton selectedOption = group.findViewById(checkedId);
            // Only user-initiated checks change the choice; programmatic changes to the group are
            // ignored. A label other than "Current Page" counts as clearing all pages.
            if (selectedOption.isPressed()) {
                selectedText.set((selectedOption.getText().toString().equals(
                            "Current Page")) ? 0 : 1);
            }
        });

        LinearLayout toplayout = dialogTR.findViewById(R.id.toplayout);
        TextView audioBookMarkEditText = dialogTR.findViewById(R.id.audioBookMarkEditText);
        com.rentalio.kitaboo.constants.utils.Utils.setCustomRTLDirection(mContext, toplayout);
        com.rentalio.kitaboo.constants.utils.Utils.setCustomRTLDirection(mContext, audioBookMarkEditText);

        TextView coverImg = (TextView) dialogTR.findViewById(R.id.alerticon);

        coverImg.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        coverImg.setTypeface(typeface);
        coverImg.setText("Ř");
        coverImg.setVisibility(View.GONE);

        TextView mCancelAction = (TextView) dialogTR.findViewById(R.id.cancel_action);
        com.rentalio.kitaboo.constants.utils.Utils.setCustomRTLDirection(mContext, mCancelAction);
        TextView mAddAction = (TextView) dialogTR.findViewById(R.id.add_action);
        com.rentalio.kitaboo.constants.utils.Utils.setCustomRTLDirection(mContext, mAddAction);

        mCancelAction.setOnClickListener(v -> {
            dialogTR.dismiss();

            // Cancelling also restores the clear-all toolbar item to its idle look: a transparent
            // background and the day-mode pentool icon colour.
            if (mTeacherClearAll != null && SDKManager.getInstance().isReviewMode()) {
                mTeacherClearAll.setBackgroundColor(getResources().getColor(R.color.transparent));
                mTeacherClearAll.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
            }
        });

        mAddAction.setOnClickListener(v -> {
            dialogTR.dismiss();
            // Eraser mode is switched on before any review data is cleared, whatever the
            // orientation.
            penHelper.setEraserMode(true, userID, currentFoliId, bookId);

            if (mTeacherClearAll != null && SDKManager.getInstance().isReviewMode()) {

                // A tablet in landscape can show two pages at once, so each active landscape page
                // is handled separately. Phones and portrait use currentFoliId only.
                if (!isMobile && com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {

                    if (mTeacherHolder != null) {
                        if(SDKManager.getInstance().getActiveLandscapePages()!=null && SDKManager.getInstance().getActiveLandscapePages().size()>0) {
                            // The first landscape page always passes true, whatever option was
                            // picked. Pen data is cleared only when clearing the link data
                            // returned true.
                            if (clearAllReviewLinkData(SDKManager.getInstance().getActiveLandscapePages().get(0), true)) {
                                clearAllReviewPenData(SDKManager.getInstance().getActiveLandscapePages().get(0), true);
                            }
                        }
                    }

                    if (SDKManager.getInstance().getActiveLandscapePages() != null && SDKManager.getInstance().getActiveLandscapePages().size() > 1) {

                        // The second page is cleared 1000 ms later on the main thread. Its page
                        // list is read again when the delay ends, not when the dialog closed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mTeacherHolder != null) {
                                    if (clearAllReviewLinkData(SDKManager.getInstance().getActiveLandscapePages().get(1), (selectedText.get() != 0)))

                                        clearAllReviewPenData(SDKManager.getInstance().getActiveLandscapePages().get(1), ((selectedText.get() != 0) ? true : false));
                                }
                            }
                        }, 1000);
                    }
                } else {
                    // Pen data is cleared only if clearing the link data for the same folio
                    // succeeded.
                    if (clearAllReviewLinkData(currentFoliId, (selectedText.get() != 0))) {
                        clearAllReviewPenData(currentFoliId, ((selectedText.get() != 0) ? true : false));
                    }
                }
            }
        });
        dialogTR.show();
    }

    private Typeface typeface;

    // Only builds the handler and runnable; nothing runs until startHandler() posts it. The
    // runnable posts itself again at the end, so it repeats every ten minutes until stopHandler()
    // is called.
    private void startThread() {

        Log.e("savePageTrackingData", "schedularHandler added");
        schedularHandler = new Handler();
        schedularRunnable = new Runnable() {

            @Override
            public void run() {
                // Resets the ten-minute counter at the start of each run.
                trackkOnTenMin = 0;
                if(mReaderType == EBookType.REFLOWEPUB){
                    if (mLastReflowPage != null && mReaderType == EBookType.REFLOWEPUB) {
                        mCurrentPageData = SDKManager.getInstance().getCurrentReflowablePageVO();
                        // The flag is set to true before saving, so the reflow save below always
                        // receives true from here.
                        isFromBackpressed=true;
                        // With no CFI history, the overload without CFI ids is used.
                        if (mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                            savePageTrackingDataForReflow(mCurrentPageData, mCFIDArrayList, isFromBackpressed);
                        }else {
                            savePageTrackingDataForReflow(mCurrentPageData);
                        }
                    }
                    // A new object is made on every run, even when the CFI list is empty. In that
                    // case "{}" is sent, because the null check below then always passes in this
                    // branch.
                    lastPageFolio = new JSONObject();
                    if (mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                        try {
                            lastPageFolio.put("chapterid", SDKManager.getInstance().getChapterID());
                            lastPageFolio.put("positionIdentifier", SDKManager.getInstance().getCFIBookMarkPath());
                            lastPageFolio.put("page", SDKManager.getInstance().getmBookMarkPath());
                            // The latest recorded CFI, the last entry in the list, marks the
                            // reading position.
                            lastPageFolio.put("pageCFI", mCFIDArrayList.get(mCFIDArrayList.size() - 1));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String trackingData = AnalyticsManager.getInstance(PlayerActivity.this).getTrack();
                    // Tracking is stored locally only when it has time-on-page entries. Either way
                    // the same string is still passed on for analytics.
                    if (!trackingData.isEmpty()) {
                        if (trackingData.contains("TimeSpentOnPage")) {
                            DatabaseManager.getInstance(PlayerActivity.this).saveAnalyticsData(bookId, userID, trackingData);
                        }
                    }
                    if (lastPageFolio != null) {
                        final JSONArray ugcdata = DatabaseManager.getInstance(mContext).getUGCData(userID, bookId);
                        kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics(getResources().getBoolean(R.bool.highlight_share_enable),
                                trackingData, ugcdata, mClassId, lastPageFolio.toString(), PlayerActivity.this, "");
                    }
                }else{
                    // Fixed-layout books track by the last shown pages and identify the position
                    // by currentFoliId rather than a JSON folio.
                    savePageTrackingData(mLastPage);
                    String trackingData = AnalyticsManager.getInstance(PlayerActivity.this).getTrack();
                    if (!trackingData.isEmpty()) {
                        if (trackingData.contains("TimeSpentOnPage")) {
                            DatabaseManager.getInstance(PlayerActivity.this).saveAnalyticsData(bookId, userID, trackingData);
                        }
                    }
                    final JSONArray ugcdata = DatabaseManager.getInstance(mContext).getUGCData(userID, bookId);
                    kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics(getResources().getBoolean(R.bool.highlight_share_enable),
                            trackingData, ugcdata, mClassId, currentFoliId, mContext, "");
                }

                // Data is sent, and the in-memory tracking cleared, only while online. When
                // offline it stays in AnalyticsManager for a later run.
                if (com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {
                    mServicehandler.sendServicesOnScheduler(bookId, userID, accountType, bookVersion, kitabooanalytic,PlayerActivity.this);
                    AnalyticsManager.getInstance(PlayerActivity.this).destroy();
                }
                // Runs whether or not anything was sent, then schedules the next run.
                resetTrackingDataOnSchedulerAnalyticsSuccess();
                startHandler();
            }
        };
    }

    // Delay is 10 * 60 * 1000 = 600000 ms, ten minutes. Each call queues one more pending run, so
    // calling it twice without stopHandler() gives two chains.
    public void startHandler() {
        if (schedularHandler != null && schedularRunnable != null) {
            schedularHandler.postDelayed(schedularRunnable, 10 * 60 * 1000);
        }
    }

    // Removes pending runs only. A run already in progress still posts the next one through
    // startHandler().
    public void stopHandler() {
        if (schedularHandler != null && schedularRunnable != null) {
            schedularHandler.removeCallbacks(schedularRunnable);
            Log.e("savePageTrackingData", "schedularHandler stopHandler");
        }
    }

    private String kitabooanalytic;

    private Renderer renderView;

    private void disableThumbnailIcon() {
        if (mthumbnailIcon != null) {

            // Half alpha signals the disabled state; enabling paths restore 1.0.
            mthumbnailIcon.setAlpha((float) 0.5);
            mthumbnailIcon.setEnabled(false);
        }
    }

    private void disableSubmitIcon() {
        if (mSubmitButton != null) {

            mSubmitButton.setAlpha((float) 0.5);
            mSubmitButton.setEnabled(false);
        }
    }

    // true shows the submit item at full alpha and enables it; false dims it to 0.5 and disables
    // it. Does nothing if the item was never created.
    private void enableDisableSubmitIcon(boolean status) {

        if (status) {

            if (mSubmitButton != null) {
                mSubmitButton.setAlpha((float) 1.0);
                mSubmitButton.setEnabled(true);
            }
        } else {

            if (mSubmitButton != null) {

                mSubmitButton.setAlpha((float) 0.5);
                mSubmitButton.setEnabled(false);
            }
        }
    }

    // The item looks enabled at once but only accepts taps after 1000 ms, which keeps fast
    // repeated taps out. The thumbnail icon is re-enabled at the same moment if it was disabled.
    private void toggleThumbnailButton(final KitabooActionItemView view) {

        if (view != null) {
            view.setAlpha((float) 1.0);
            view.postDelayed(() -> {
                view.setEnabled(true);
                if(mthumbnailIcon!=null&&!mthumbnailIcon.isEnabled()){
                    mthumbnailIcon.setEnabled(true);

                }
            }, 1000);
        }
    }

    public void setEpubPagecountVisibility(boolean status) {
        renderView.setEpubPagecountVisibility(status);
    }
    // In tablet landscape the bookmark view is hidden from accessibility services; otherwise it is
    // exposed. A null view is ignored.
    public void showBookMarkAccessibility(Boolean isTabletLandScape, View preferencesBookmark) {
        if (preferencesBookmark != null) {
            if (!isTabletLandScape) {
                preferencesBookmark.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            } else {
                preferencesBookmark.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        }
    }

    public void showEpubBookMarkAccessibility(Boolean isTabletLandScape, View preferencesBookmark) {
        if (preferencesBookmark != null) {
            if (!isTabletLandScape) {
                preferencesBookmark.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            } else {
                preferencesBookmark.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        }
    }

    public void showCustomFixedBookMarkAccessibility(Boolean isTabletLandScape, View view) {
        if (view != null) {
            if (!isTabletLandScape) {
                view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            } else {
                view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        }
    }

    // Reads the saved locale, default "", and stores it in SDKManager. The listed language codes
    // get right-to-left layout; anything else, including no saved value, gets left-to-right.
    public void setUIDirection(View view) {

        String language = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
        SDKManager.getInstance().setSelectedLanguage(language);

        if (language.equalsIgnoreCase("ar") || language.equalsIgnoreCase("hb") || language.equalsIgnoreCase("dr") || language.equalsIgnoreCase("fa") || language.equalsIgnoreCase("ur")) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    // Same locale sync as setUIDirection, without changing any view's direction.
    public void setDirection() {

        String language = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
        SDKManager.getInstance().setSelectedLanguage(language);
    }

    // Copies a raw subtitle resource once into internal storage, named after its resource entry
    // name, and returns its absolute path. Later calls reuse the existing file as is. Returns ""
    // if the copy throws.
    public String getSubtitleFile(int resource) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        String filePath = "";

        File subtitleFile = getFileStreamPath(getResources().getResourceEntryName(resource));

        if (subtitleFile.exists()) {
            Log.d("MEDIAPLAYER", "Subtitle already exists");
            filePath = subtitleFile.getAbsolutePath();
        } else {
            Log.d("MEDIAPLAYER", "Subtitle does not exists, copy it from res/raw");
            try {
                inputStream = getResources().openRawResource(resource);
                // write the inputStream to a FileOutputStream
                fileOutputStream = new FileOutputStream(subtitleFile, false);
                copySRTFile(inputStream, fileOutputStream);
                System.out.println(" subtitleFile.getAbsolutePath() = " + subtitleFile.getAbsolutePath());
                filePath = subtitleFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Streams are closed here, whether or not the copy succeeded, because copySRTFile
                // does not close them.
                closeStreams(inputStream, fileOutputStream);
            }
        }

        return filePath;
    }

    // Copies in 1024-byte chunks until end of stream (-1). It writes only the bytes read each time
    // and leaves both streams open for the caller.
    public void copySRTFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

}
