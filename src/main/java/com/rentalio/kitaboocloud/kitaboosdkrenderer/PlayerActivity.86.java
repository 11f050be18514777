package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SwitchCompat;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.LinkVideoView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.SearchItemVO;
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
import com.rentalio.customui.views.DragRectView;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.LogOutTimerService;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.ReadTimeOutService;
import com.rentalio.kitaboocloud.controller.UserController;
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
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.BookPrint;
import com.rentalio.services.kitaboo.response.PrintLimitAPIResponse;
import java.util.ArrayList;
import java.util.Map;
import org.json.JSONException;

/*
 * Player screen: the print flow (fetching print limits, building the page list
 * and saving printed pages), the search task, and a set of empty callback overrides.
 */
public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener,  AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner,  AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    private long bookId;

    private Context originalContext;

    private final ArrayList<SearchItemVO> mSearchArrayList;
    private boolean mIsElasticSearch;

    private ArrayList<SearchItemVO> mSeachdata;

    private ArrayList<SearchItemVO> searchquerylist;
    private TextView errorText;
    private Dialog dialog;

    private ListView mTabSearchList;

    private String mLastSearchedtext;
    private EBookType mReaderType;
    private Context mContext;

    private KitabooActionItemView print;

    private ProgressDialog progressDialogPrint;

    private ArrayList<String> printPageList;
    private Dialog printDialog;

    private int pageNumberPrinted;

    @Override
    public void pauseTTSOnHorizontalScroll() {

    }

    @Override
    public void noAudiosFoundForThePage() {

    }

    // Runs a text search off the UI thread. The result is null for an empty query or when
    // cancelled before scanning. Otherwise it is a list, which may be empty, of new SearchItemVO
    // copies rather than the source items.
    private class SearchAsyncTask extends AsyncTask<String, Void, ArrayList<SearchItemVO>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Earlier results are cleared before each new search, so the list never mixes results
            // from two queries.
            if (mSearchArrayList != null) {
                mSearchArrayList.clear();
            }

            if (mIsElasticSearch) {
                mTabSearchList.setVisibility(View.INVISIBLE);
            } else {
                mTabSearchList.setVisibility(View.INVISIBLE);
            }
        }

        protected ArrayList<SearchItemVO> doInBackground(String... params) {

            // This resource flag picks the source list. Pad-pilot clients scan searchquerylist
            // with a case-sensitive match; all others scan mSeachdata with a case-insensitive one.
            boolean isPadPilotClient = getResources().getBoolean(R.bool.is_Padpilot_client);

            if (isPadPilotClient){

                ArrayList<SearchItemVO> mearchitemArray = new ArrayList<>();
                try {
                    String searchString = params[0];
                    // An empty query returns null rather than an empty list, so callers must
                    // handle both.
                    if(searchString.isEmpty() == true)
                    {
                        return null;
                    }
                    // Cancellation is checked once, before the scan, not inside the loop.
                    if (isCancelled())
                    {
                        return null;
                    }
                    for(SearchItemVO searchItemVO :searchquerylist )
                    {
                        if(searchItemVO.get_pageTextData().contains(searchString))
                        {
                            SearchItemVO itemVO = new SearchItemVO();
                            if(getResources().getBoolean(R.bool.show_search_result_all_pages)){
                                itemVO.set_pageTextData(searchItemVO.get_pageTextData());
                            }else {
                                // The snippet is cut around mLastSearchedtext, not around
                                // params[0], so the two must hold the same text when the task
                                // starts.
                                itemVO.set_pageTextData(getTrimmedData(searchItemVO.get_pageTextData(), mLastSearchedtext, 50, 150));
                            }
                            if (mReaderType == EBookType.FIXEDKITABOO){
                                // For fixed-layout books the chapter name is looked up from the
                                // page number. Other types copy the chapter name stored on the
                                // item.
                                itemVO.setChapterName(getChapterName(searchItemVO.get_pageNumber()));
                            }else {
                                itemVO.setChapterName(searchItemVO.getChapterName());
                            }
                            itemVO.set_displayNumber(searchItemVO.get_displayNumber());
                            itemVO.set_pageNumber(searchItemVO.get_pageNumber());
                            itemVO.setChapterTitleEpub(searchItemVO.getChapterTitleEpub());
                            itemVO.setChapterIdEpub(searchItemVO.getChapterIdEpub());
                            // For reflowable books under elastic search, the page number becomes
                            // the index of the spine whose id matches the chapter id, ignoring
                            // case. For example, a chapter id equal to spine 4 gives page "4".
                            // With no match, the original page number stays.
                            if(mReaderType == EBookType.REFLOWEPUB && mIsElasticSearch){
                                for(int j = 0; j< SDKManager.getInstance().getReflowableTOC().getSpines().size(); j++){

                                    if(((String) SDKManager.getInstance().getReflowableTOC().getSpines().get(j)).equalsIgnoreCase(searchItemVO.getChapterIdEpub())){
                                        itemVO.set_pageNumber(String.valueOf(j));
                                        break;
                                    }
                                }
                            }

                            mearchitemArray.add(itemVO);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return mearchitemArray;

            }else {

                ArrayList<SearchItemVO> mearchitemArray = new ArrayList<>();
                try {
                    String searchString = params[0];
                    if(searchString.isEmpty() == true)
                    {
                        return null;
                    }
                    if (isCancelled())
                    {
                        return null;
                    }
                    for(SearchItemVO searchItemVO :mSeachdata )
                    {
                        // Both sides are lowercased, so "Cell" matches "cell" on this path only.
                        if(searchItemVO.get_pageTextData().toLowerCase().contains(searchString.toLowerCase()))
                        {
                            SearchItemVO itemVO = new SearchItemVO();
                            if(getResources().getBoolean(R.bool.show_search_result_all_pages)){
                                itemVO.set_pageTextData(searchItemVO.get_pageTextData());
                            }else {
                                // Same trimming rule as the pad-pilot path, again keyed on
                                // mLastSearchedtext.
                                itemVO.set_pageTextData(getTrimmedData(searchItemVO.get_pageTextData(), mLastSearchedtext, 50, 150));
                            }
                            if (mReaderType == EBookType.FIXEDKITABOO){
                                itemVO.setChapterName(getChapterName(searchItemVO.get_pageNumber()));
                            }else {
                                itemVO.setChapterName(searchItemVO.getChapterName());
                            }
                            itemVO.set_displayNumber(searchItemVO.get_displayNumber());
                            itemVO.set_pageNumber(searchItemVO.get_pageNumber());
                            itemVO.setChapterTitleEpub(searchItemVO.getChapterTitleEpub());
                            itemVO.setChapterIdEpub(searchItemVO.getChapterIdEpub());
                            // Same spine-index remapping as the pad-pilot path; both copies must
                            // be kept in step.
                            if(mReaderType == EBookType.REFLOWEPUB && mIsElasticSearch){
                                for(int j = 0; j< SDKManager.getInstance().getReflowableTOC().getSpines().size(); j++){

                                    if(((String) SDKManager.getInstance().getReflowableTOC().getSpines().get(j)).equalsIgnoreCase(searchItemVO.getChapterIdEpub())){
                                        itemVO.set_pageNumber(String.valueOf(j));
                                        break;
                                    }
                                }
                            }

                            mearchitemArray.add(itemVO);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return mearchitemArray;

            }

        }

        protected void onCancelled() {
            super.onCancelled();
        }
    }

    @Override
    public void onUGCAcceptRejectData(boolean isUserUgcEnabled, int noOfUserUgc) {

    }

    @Override
    public void onRectDrawCompleted(DragRectView dragRectView) {

    }

    @Override
    public void onRectFinished(Rect rect, DragRectView view) {

    }

    @Override
    public void playSmartBokNextAudio() {

    }

    @Override
    public void settingPanelComponentHandling(SwitchCompat mPlayAudio, SwitchCompat mAutoPlayNext, SeekBar mseekBar) {

    }

    @Override
    public void playNextAudioFixedEPub() {

    }

    @Override
    public void setTocLayout(View view) {

    }

    public void FullScreencall() {

    }

    @Override
    public void initialiseTabHost(TabHost tabHost) {

    }

    @Override
    public void settingPanelViewsCallback(SeekBar mseekBar, SwitchCompat mPlayAudio, SwitchCompat mAutoPlayNext) {

    }

    // Nothing is sent when there is no connection, and the caller gets no signal of that.
    private void savePrintDetailsApi(String[] noOfPages) {
        if(com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this))
        {

            // Uses the token of the user stored in the local database at call time.
            KitabooServiceAPI.getObject().getServiceAdapter().savePrintedPageDetails(mContext,DBController.getInstance(mContext).getManager().getLogInUserVO().getToken(), String.valueOf(bookId),
            new com.rentalio.services.listener.IServiceResponseListener(){

                @Override
                public void requestCompleted(final com.rentalio.services.interfaces.IServiceResponse response) throws JSONException
                {
                }
                @Override
                public void requestErrorOccured(final com.rentalio.services.exception.ServiceException exception)
                {
                }

            });
        }
    }

    // The print job is posted to the main thread with a 1000 ms delay, so it starts after the
    // current UI work.
    public void printBitmapsWithWatermark(Context context, ArrayList<Bitmap> bitmaps, String watermarkText, String printPageData) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            // The print service is taken from originalContext, not from this activity, so
            // originalContext must be set before this runs.
            PrintManager printManager = (PrintManager) originalContext.getSystemService(Context.PRINT_SERVICE);

            String jobName = "Bitmap_Print_Job";

            // The watermark colour comes from the grey resource and is passed with an alpha of 30.
            int color =  getResources().getColor(R.color.grey);
            int alpha = 30;

            BitmapPrintDocumentAdapter printAdapter = new BitmapPrintDocumentAdapter(
                    originalContext,
                    bitmaps,
                    printPageData,
                    color,
                    alpha
            );

            // A null attributes argument lets the print framework use its default settings.
            printManager.print(jobName, printAdapter, null);

        }, 1000);
    }
    // Fetches the print limit for the current book and opens the print popup only when printing is
    // still allowed.
    private void getPrintDetailsApi(){
        // The printed-page counter is reset on every fetch, even when offline and no request is
        // made.
        pageNumberPrinted = 0;
        if(com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this))
        {
            // No request is made without a connection, and no dialog or message is shown in that
            // case.
            KitabooServiceAPI.getObject().getServiceAdapter().getPrintLimitByBookID(this, DBController.getInstance(mContext).getManager().getLogInUserVO().getToken(), String.valueOf(bookId),
                    new com.rentalio.services.listener.IServiceResponseListener(){

                @Override
                public void requestCompleted(final com.rentalio.services.interfaces.IServiceResponse response) throws JSONException
                {
                    PrintLimitAPIResponse printLimitAPIResponse = (PrintLimitAPIResponse) response;
                    // The progress dialog is dismissed before deciding, so it never stays up on
                    // either outcome.
                    if(progressDialogPrint != null){
                        progressDialogPrint.dismiss();
                    }
                    // Any earlier print dialog is closed and dropped, so openPrintPopup starts
                    // from a fresh one.
                    if(printDialog != null){
                        printDialog.dismiss();
                        printDialog = null;
                    }

                    // Only the first book entry's limit is consulted. A null list, or a limit of
                    // zero or less, shows the limit-exceeded alert instead.
                    if(printLimitAPIResponse.getBooklist() != null && ((BookPrint) printLimitAPIResponse.getBooklist().get(0)).getPrintLimit()>0){
                        openPrintPopup();
                    }else {
                        // This global flag stays set while the alert is up and is cleared only
                        // when OK is tapped.
                        GlobalDataManager._isOKTextNeeded = true;
                        com.rentalio.kitaboocloud.utils.DialogUtils.showOKAlert(print, 1, PlayerActivity.this, getResources().getString(R.string.alert_title), getResources().getString(R.string.print_limit_exceed_msg), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
                            @Override
                            public void onOKClick(View view) {
                                GlobalDataManager._isOKTextNeeded = false;
                            }
                        });
                    }
                }
                @Override
                public void requestErrorOccured(final com.rentalio.services.exception.ServiceException exception)
                {
                    // The progress dialog is dismissed on every error path, before any retry or
                    // alert.
                    if(progressDialogPrint != null){
                        progressDialogPrint.dismiss();
                    }
                    if(exception != null)
                    {
                        // Only the first entry of the invalid-fields map is examined.
                        if(exception.getInvalidFields() != null  && !exception.getInvalidFields().isEmpty()) {
                            Map.Entry<String, Integer> errorEntry = exception.getInvalidFields().entrySet().iterator().next();

                            // With auto log-off enabled, an expired session ends in the
                            // session-expired alert and no token refresh is tried.
                            if (UserController.getInstance(PlayerActivity.this).getUserSettings().getIsAutoLogOffEnabled()
                                    && errorEntry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {

                                showSessionExpiredAlert();
                            } else {
                                // Otherwise an expired session triggers one token refresh.
                                // Checking the request type keeps a failing refresh from starting
                                // another refresh.
                                if (errorEntry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE && !exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    // This listener is passed to the refresh call, so the refresh
                                    // outcome comes back through these same two methods.
                                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(PlayerActivity.this).getUserVO().getToken(), exception.getResponseRequestType().toString(), this);
                                    // Returning here skips the session-expired toast below while
                                    // the refresh is pending.
                                    return;
                                }
                            }
                        }
                        // The toast is shown only when the failed request was the token refresh
                        // itself.
                        if(exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
                            com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(PlayerActivity.this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }

                    }

                }

            });
        }
    }
    // Adds one entry to printPageList from the two inputs. A single page is stored as the page
    // text, and both pages as "from-to". For example, 3 and 7 give "3-7", and the list then shows
    // as "2,3-7".
    private void setDataToTextview(String fromPage, String toPage, TextView printPageDetailsTextView, EditText fromPageEditText, EditText toPageEditText) {

        StringBuilder printPageData = new StringBuilder();
        if(fromPage.isEmpty() && !toPage.isEmpty()) {
            // Duplicates are matched by exact string, so "5" and "3-7" can both be present. On a
            // duplicate both fields are cleared, the error is shown, and the list is left as it
            // was.
            if(printPageList.contains(toPage.toString())){
                fromPageEditText.setText("");
                toPageEditText.setText("");
                errorText.setText(getResources().getString(R.string.valid_page_number));
                errorText.setVisibility(View.VISIBLE);
                return;
            }
            // Only the "to" field is filled, so it is treated as a single page.
            printPageList.add(toPage);
        }else if(!fromPage.isEmpty() && toPage.isEmpty()){
            if(printPageList.contains(fromPage.toString())){
                fromPageEditText.setText("");
                toPageEditText.setText("");
                errorText.setText(getResources().getString(R.string.valid_page_number));
                errorText.setVisibility(View.VISIBLE);
                return;
            }
            printPageList.add(fromPage);
        }else if(!fromPage.isEmpty() && !toPage.isEmpty()){
            printPageData.append(fromPage);
            printPageData.append("-");
            printPageData.append(toPage);
            if(printPageList.contains(printPageData.toString())){
                fromPageEditText.setText("");
                toPageEditText.setText("");
                errorText.setText(getResources().getString(R.string.valid_page_number));
                errorText.setVisibility(View.VISIBLE);
                return;
            }
            printPageList.add(printPageData.toString());
        }else {
            Log.d("TAG", "..............");
        }

        // Clear the input fields and show the collected page list
        fromPageEditText.setText("");
        // The list is shown comma-joined in insertion order.
        printPageDetailsTextView.setText(TextUtils.join(",", printPageList));
        toPageEditText.setText("");
    }

    private void showAnswer() {
    }
    private void dismissTTSDialog(){

    }

    // Both the log-out timer and the read time-out timer are stopped together, so neither keeps
    // running on its own.
    private void stopReadTimerService() {
        stopService(new Intent(this, LogOutTimerService.class));
        stopService(new Intent(this, ReadTimeOutService.class));
    }

    @Override
    public void pauseTTSOnAsTextGoesBeyondViewPort() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void setDialogPosition(Dialog overflowPopup) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void closeDictionaryView() {

    }

    @Override
    public void onNegativeButtonClicked() {

    }

    @Override
    public void onPrintOKClicked(String pageDetails, String[] pageDetailArray) {

    }

    @Override
    public void onAudioStart() {

    }

    @Override
    public void onMarkupLongPress(LinkVO data, LinkVideoView videoView) {

    }

    @Override
    public void onSeekbarViewCreated(SeekBar seekbar) {

    }

    @Override
    public void onThumbnailViewCreated(View view) {

    }

    @Override
    public void onTapofBookRenderer() {

    }

    @Override
    public void onTouchCalledTextAnnotation(MotionEvent event) {

    }

    @Override
    public void onTextAnnotationPopupDismiss() {

    }

    @Override
    public void onttsStart() {

    }
}
