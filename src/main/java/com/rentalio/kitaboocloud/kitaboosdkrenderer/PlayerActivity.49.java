package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import androidx.fragment.app.DialogFragment;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.IScrollBarVisibilty;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.interfaces.OnPageScrollListner;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataTabDialogFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomUGCEnterpriseItemSharingScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.UGCDataAcceptRejectView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

public  class PlayerActivity extends AppTouchActivity
        implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener,
        AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener,
        CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner,
        AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,
        ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,
        ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty,
        IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    private HighlightVO highlightVo;

    private CustomUGCEnterpriseItemSharingScreen _ugcEnterpriseItemSharingScreen;



    private long bookId;
    private long userID;
    private Context mContext;
    private Renderer renderView;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private ThemeUserSettingVo themeUserSettingVo;
    private EBookType mReaderType;
    private String _userToken;
    private String accountType;
    private CustomMyDataFragment mydata;
    private UGCDataAcceptRejectView mMobileAcceptRejectView;
    private UGCDataAcceptRejectView mTabAcceptRejectView;
    private ServiceHandler mServicehandler;
    private DialogFragment mDialog;
    private ArrayList<String> mCFIDArrayList;
    ArrayList<HighlightVO> mUGClist;
    CustomMyDataTabDialogFragment tabMyDataFragment;
    private ArrayList<IClass> arrayListforSharingSetting;
    boolean isMobile;

    // Closes the My Data panel when it is showing, otherwise opens the phone or tablet version of it.
    private void showMydataView(final View view) {
        final Context context = this;
        // The same entry point works as a toggle. A visible My Data dialog is closed instead of a
        // second one being opened. Only the phone panel is stored in mDialog, so this check only
        // sees that panel.
        if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
            hideDialog();
            hideFragment();
        } else {
            // The list shown combines regular highlights for this user and book with the
            // highlights stored from fill-in-the-blank items. The fill-in-the-blank entries are
            // appended after the regular ones.
            ArrayList<HighlightVO> mydatalist = DatabaseManager.getInstance(PlayerActivity.this)
                    .getHighlight(userID, bookId);
            ArrayList<HighlightVO> FIBList = DatabaseManager.getInstance(PlayerActivity.this).getHighlightFromFIb(userID, bookId);
            if (FIBList.size() > 0) {
                mydatalist.addAll(FIBList);
            }

            if (isMobile) {
                mydata = CustomMyDataFragment.newInstance("mydata", view, isMobile);
                mydata.setThemeColor(readerThemeSettingVo);

                // In landscape, index 1 is used for both width and height, so the panel is as wide
                // as it is tall. In portrait, index 0 gives the width and index 1 the height. Both
                // are anchored to the top-start corner.
                final int[] dialogDimentions = setDilaoglayout();

                if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE)
                    mydata.setParams(dialogDimentions[1], dialogDimentions[1], Gravity.TOP | Gravity.START);
                else
                    mydata.setParams(dialogDimentions[0], dialogDimentions[1], Gravity.TOP | Gravity.START);
                // The sharing-setting button shows only when the user's settings enable UGC
                // sharing and none of the listed client flags is set. In every other case it is
                // hidden with INVISIBLE, which keeps its layout space.
                if (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                    if (getResources().getBoolean(R.bool.is_AAO) || getResources().getBoolean(R.bool.is_ADA_Client) ||
                            getResources().getBoolean(R.bool.is_ACEP_client) || getResources().getBoolean(R.bool.is_islamic_publication)) {
                        mydata.setSharingSettingVisibility(View.INVISIBLE);
                    } else {
                        mydata.setSharingSettingVisibility(View.VISIBLE);
                    }
                } else {
                    mydata.setSharingSettingVisibility(View.INVISIBLE);
                }
                mydata.setListener(new CustomMyDataFragment.MydataitemClickListner() {
                    @Override
                    public void onMydataItemClick(HighlightVO highlightVO) {
                        // The panel is dismissed before navigating so the page change is not
                        // hidden behind it.
                        if (mDialog != null)
                            mDialog.dismiss();
                        GlobalDataManager.getInstance().setClickedFromTOCItem(true);
                        // If text-to-speech is speaking, its dialog is closed and a flag is set so
                        // playback can continue after the page jump.
                        if (SDKManager.getInstance().isTTSSpeaking()) {
                            dismissTTSDialog();
                            GlobalDataManager.getInstance().setTTSPlayOnNavigation(true);
                        }
                        renderView.mydataNavigatePage(highlightVO);
                    }

                    @Override
                    public void onSettingbtnClick() {
                        openSharingSettingScreen(mydata);
                    }

                    @Override
                    public void onSharebtnClick(HighlightVO highlightVO) {
                        // The chosen item is kept in the field because
                        // openItemSharingSettingScreen reads highlightVo rather than taking it as
                        // an argument.
                        highlightVo = highlightVO;
                        openItemSharingSettingScreen(mydata);
                    }

                    @Override
                    public void onMyDataCommentBtnClick(HighlightVO highlightVO) {
                        onNoteClick(highlightVO);
                    }

                    @Override
                    public void onNotificationClicked(ArrayList<HighlightVO> unreadUGCDataList) {
                        openUGCAcceptRejectView(mydata, unreadUGCDataList);

                    }


                    @Override
                    public void printMydata() {
                        // The print choice dialog cannot be dismissed by tapping outside or
                        // pressing back, so the user has to pick an option in it.
                        DialogFragment dialogFragment = new SingleChoiceDialogFragment();
                        dialogFragment.setCancelable(false);
                        dialogFragment.show(getSupportFragmentManager(), "Single Choice Dialog");
                    }

                    @Override
                    public void onAcceptRejectBtnClicked(boolean isFromAccept, HighlightVO highlightVO) {

                        // Accept and reject need the network. When offline, only a toast is shown
                        // and no request or analytics event is sent.
                        if (Utils.isOnline(context)) {
                            // Accept is sent as 1 and reject as 0.
                            mServicehandler.SendAcceptCollaborationDataRequest(highlightVO, isFromAccept ? 1 : 0, _userToken, PlayerActivity.this);
                            // For reflowable EPUBs with a known CFI, the event location is the
                            // last entry of mCFIDArrayList. In all other cases it is the
                            // highlight's folio id.
                            if (mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                                AnalyticsManager.getInstance(context).TrackEvent(EventName.NOTE_RECEIVED.toString(), highlightVO.getLocalID() + "", mCFIDArrayList.get(mCFIDArrayList.size() - 1) + "", "");
                            } else {
                                AnalyticsManager.getInstance(context).TrackEvent(EventName.NOTE_RECEIVED.toString(), highlightVO.getLocalID() + "", highlightVO.getFolioID() + "", "");
                            }

                        } else {

                            DialogUtils.displayToast(context, context.getResources().getString(R.string.network_not_available_msg), 1, Gravity.CENTER);
                        }
                    }

                });

                mydata.setData(mydatalist);
                // Storing the fragment in mDialog lets the next call to this method detect it and
                // close it.
                mDialog = mydata;
                mDialog.show(getSupportFragmentManager(), "mydata");

            } else {
                // On tablets the panel uses the tab dialog fragment. It is not stored in mDialog,
                // so it is not reached by the toggle check above.
                tabMyDataFragment = CustomMyDataTabDialogFragment.newInstance("mydata", view, isMobile);

                tabMyDataFragment.setThemeColor(readerThemeSettingVo);
                tabMyDataFragment.setListener(new CustomMyDataTabDialogFragment.MydataitemClickListner() {
                    @Override
                    public void onMydataItemClick(HighlightVO highlightVO) {
                        // The tablet item click does not stop text-to-speech before navigating,
                        // unlike the phone version.
                        if (tabMyDataFragment != null)
                            tabMyDataFragment.dismiss();
                        GlobalDataManager.getInstance().setClickedFromTOCItem(true);
                        renderView.mydataNavigatePage(highlightVO);
                    }

                    @Override
                    public void printMydata() {
                        DialogFragment dialogFragment = new SingleChoiceDialogFragment();
                        dialogFragment.setCancelable(false);
                        dialogFragment.show(getSupportFragmentManager(), "Single Choice Dialog");
                    }

                    @Override
                    public void onSettingbtnClick() {
                        openSharingSettingScreen(tabMyDataFragment);
                    }

                    @Override
                    public void onNotificationClicked(ArrayList<HighlightVO> unreadUGCDataList) {
                        openUGCAcceptRejectView(tabMyDataFragment, unreadUGCDataList);
                    }

                    @Override
                    public void onMyDataCommentBtnClick(HighlightVO highlightVO) {
                        onNoteClick(highlightVO);
                    }

                    @Override
                    public void onSharebtnClick(HighlightVO highlightVO) {
                        highlightVo=  highlightVO;
                        // On tablets, sharing opens the sticky-note share screen with the item's
                        // color instead of the enterprise item sharing screen used on phones.
                        openSticyNoteShareScreenFromMyData(highlightVo,highlightVo.getColor());
                    }

                    @Override
                    public void onAcceptRejectBtnClicked(boolean isFromAccept, HighlightVO highlightVO) {
                        if (Utils.isOnline(context)) {
                            mServicehandler.SendAcceptCollaborationDataRequest(highlightVO, isFromAccept ? 1 : 0, _userToken, PlayerActivity.this);
                            if (mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                                AnalyticsManager.getInstance(context).TrackEvent(EventName.NOTE_RECEIVED.toString(), highlightVO.getLocalID() + "", mCFIDArrayList.get(mCFIDArrayList.size() - 1) + "", "");
                            } else {
                                AnalyticsManager.getInstance(context).TrackEvent(EventName.NOTE_RECEIVED.toString(), highlightVO.getLocalID() + "", highlightVO.getFolioID() + "", "");
                            }

                        } else {
                            DialogUtils.displayToast(context, context.getResources().getString(R.string.network_not_available_msg), 1, Gravity.CENTER);
                        }
                    }

                });

                // The tablet panel also hides sharing settings for the OUP client flag, which the
                // phone check does not include.
                if (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                    if (getResources().getBoolean(R.bool.is_AAO) || getResources().getBoolean(R.bool.is_ADA_Client) ||
                            getResources().getBoolean(R.bool.is_ACEP_client) || getResources().getBoolean(R.bool.is_islamic_publication) || getResources().getBoolean(R.bool.is_Oup_client)) {
                        tabMyDataFragment.setSharingSettingVisibility(View.INVISIBLE);
                    } else {
                        tabMyDataFragment.setSharingSettingVisibility(View.VISIBLE);
                    }
                } else {
                    tabMyDataFragment.setSharingSettingVisibility(View.INVISIBLE);
                }
                tabMyDataFragment.setData(mydatalist);
                tabMyDataFragment.show(getSupportFragmentManager(), "mydata");
            }
        }
    }

    // This builds the per-item sharing view inside the phone My Data fragment. It works on the
    // item last stored in highlightVo.
    private void openItemSharingSettingScreen(CustomMyDataFragment myDataFragment) {

        _ugcEnterpriseItemSharingScreen = new CustomUGCEnterpriseItemSharingScreen(myDataFragment.getContext(), myDataFragment, readerThemeSettingVo, true);
        _ugcEnterpriseItemSharingScreen.setUgcItemData(highlightVo, arrayListforSharingSetting, userID, accountType);
        _ugcEnterpriseItemSharingScreen.setShareSettingListenr(this);
        _ugcEnterpriseItemSharingScreen.setOnclickListner(new CustomUGCEnterpriseItemSharingScreen.OnShareViewItemClickListener() {
            @Override
            public void onShareClicked(View view) {
                // The share is performed first. After that the analytics event is logged, the
                // notes list is refreshed and the sharing view is closed, so the refreshed list
                // reflects the share.
                _ugcEnterpriseItemSharingScreen.myDataSharehareClicked();
                // The location rule is the same as for received notes: the last CFI for reflowable
                // EPUBs when available, otherwise the folio id.
                if (mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                    AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_SHARED.toString(), highlightVo.getLocalID() + "", mCFIDArrayList.get(mCFIDArrayList.size() - 1) + "", "");
                } else {
                    AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_SHARED.toString(), highlightVo.getLocalID() + "", highlightVo.getFolioID() + "", "");
                }
                if (myDataFragment != null) {
                    myDataFragment.refreshMyDataNoteFragment();
                }
                // Share, cancel and back all end by closing the sharing view.
                _ugcEnterpriseItemSharingScreen.cancelClicked();

            }

            @Override
            public void onCancelClicked(View view) {
                _ugcEnterpriseItemSharingScreen.cancelClicked();
            }

            @Override
            public void onBackbtnClicked(View view) {
                _ugcEnterpriseItemSharingScreen.cancelClicked();
            }
        });

        myDataFragment.buildViewForSharingSetting(_ugcEnterpriseItemSharingScreen);
    }

    // This callback comes from the accept/reject view. The unread list is kept in mUGClist before
    // the request is sent.
    @Override
    public void onAcceptRejectViewClicked(boolean isFromAccept, HighlightVO highlightVO, ArrayList<HighlightVO> unReadUgcDataList) {
        mUGClist = unReadUgcDataList;
        if (Utils.isOnline(PlayerActivity.this)) {
            // The request is the same as the one sent from the My Data panels: 1 for accept and 0
            // for reject, with the same offline toast and analytics rule.
            mServicehandler.SendAcceptCollaborationDataRequest(highlightVO, isFromAccept ? 1 : 0, _userToken, PlayerActivity.this);
            if (mReaderType == EBookType.REFLOWEPUB && mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_RECEIVED.toString(), highlightVO.getLocalID() + "", mCFIDArrayList.get(mCFIDArrayList.size() - 1) + "", "");
            } else {
                AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_RECEIVED.toString(), highlightVO.getLocalID() + "", highlightVO.getFolioID() + "", "");
            }

        } else {

            DialogUtils.displayToast(PlayerActivity.this, getResources().getString(R.string.network_not_available_msg), 1, Gravity.CENTER);
        }
    }

    // This is the phone variant. The true flag marks it as the mobile layout, and the view is
    // hosted inside the given My Data fragment.
    private void openUGCAcceptRejectView(CustomMyDataFragment myDataFragment, ArrayList<HighlightVO> unreadUGCDataList) {

        // This view is themed from themeUserSettingVo, while the panels themselves use
        // readerThemeSettingVo.
        mMobileAcceptRejectView = new UGCDataAcceptRejectView(myDataFragment.getContext(),myDataFragment, themeUserSettingVo, true, unreadUGCDataList);
        mMobileAcceptRejectView.setListener(this);
        myDataFragment.buildViewForSharingSetting(mMobileAcceptRejectView);
    }

    // This is the tablet variant. The false flag marks it as the non-mobile layout.
    private void openUGCAcceptRejectView(CustomMyDataTabDialogFragment myDataTabFragment, ArrayList<HighlightVO> unreadUGCDataList) {
        mTabAcceptRejectView = new UGCDataAcceptRejectView(myDataTabFragment.getContext(),myDataTabFragment, themeUserSettingVo, false, unreadUGCDataList);
        mTabAcceptRejectView.setListener(this);
        myDataTabFragment.buildViewForSharingSetting(mTabAcceptRejectView);
    }
}
