package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.InlineVideoAnimationPlayer;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.bookreader.views.link.LinkVideoView;
import com.rentalio.bookreader.views.link.ScormActivity;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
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
import com.rentalio.kitaboocloud.Activities.YoutubePlayerActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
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
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    private Snackbar snackbar;
    private RelativeLayout mainview;
    private Context mContext;
    private Dialog dialog;
    private View view;
    private boolean audioIsPause;

    private ServiceHandler mServicehandler;
    private Dialog mProgressDialog;
    private LinkAudioView mAudioManager;
    private String _userToken, jumpToBookPage;
    private PopupWindow mAudioPopup;
    private EBookType mReaderType;
    private long bookId, bookIdForJumpToBook;
    long CurrentTimeInMillis;
    private String isbn;
    private IPage[] mcurrentPageData;
    private CustomKitabooActionbar bottomActionbar;
    private LinkVO mObjVO;
    KitabooActionItemView mASYellowCol;
    private LinkVideoView linkVideoView;
    private String audioBookType;
    private KitabooFixedBook.ReadAloudType readAloudType;
    private LinkVO linkVO;
    private boolean isReadAloudPlaying;
    private ArrayList<String> mCFIDArrayList;
    public boolean isMarkupOpen;

    private HashMap sentenceAudioMap;
    private final LinkedList<LinkVO> currASList;
    private String bookExpiryDate;
    private String mClassId;

    /**
     * Routes a tapped link to the viewer, player or action that matches its type;
     * clicks on non-secured links are also reported to analytics.
     */
    private void handleClickByType(final LinkVO linkObj, final View linkView, int clickViewId) {
        // May be replaced by the data of the inline player found on the current pages
        LinkVO vo = linkObj;

        Log.e("TAG", "handleClickByType: Type: " + linkObj.getType() + " &Url :" + linkObj.getUrl() + " isSecured: " + linkObj.getProperties());
        mObjVO = linkObj;
        Log.d("TAG", "handleClickByType: isAudioSync:" + isAudioSyncObj(linkObj));
        String bookTypeFromEbook_xml = getBookTypeFromEbook_xml();
        Log.d("TAG", "handleClickByType: read a loud:" + bookTypeFromEbook_xml);
        Log.d("TAG", "handleClickByType: isPlayInBackground:" + linkObj.isPlayInBackground());
        Log.d("TAG", "handleClickByType: type:" + linkObj.getType());
        // Audio-sync links keep playing in the foreground. Any other link first closes read aloud,
        // rebuilds the bottom bar and drops back to let-me-read mode. That runs on the UI thread
        // because it touches views.
        if (isAudioSyncObj(linkObj)) {
            mObjVO.setPlayInBackground(false);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    readClose();
                    if (bottomActionbar != null)
                        bottomActionbar.removeAllActionBarItem();
                    setUpBottomBar();
                    letMeReadClicked(KitabooFixedBook.ReadAloudType.LETMEREAD);

                }
            });

        }

        // Auto page turning for audio sync is turned off for every tapped link, whatever its type.
        SDKManager.getInstance().setAutoScrollPageForAudioSync(false);
        LinkVO.LinkType type = linkObj.getType();
        // The online/offline mode is stamped on the link here and is sent later as the "type"
        // field of the analytics payload.
        linkObj.setmResourceClickMode(com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this) ? "online" : "offline");
        if (snackbar != null)
            snackbar.dismiss();

        // Any link audio that is playing is closed before the new link is handled.
        if (mAudioManager != null)
            mAudioManager.close();

        // If the player still reports playing after close(), the tap is dropped and nothing below
        // runs, analytics included.
        if (mAudioManager != null && mAudioManager.getMediaPlayer() != null && mAudioManager.getMediaPlayer().isPlaying()) {
            return;
        }
        // Secured links are handled only in this branch. No analytics event is sent for them,
        // because the tracking block sits in the non-secured branch.
        if (linkObj.getIsSecured()) {
            if (type.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO.toString())) {
                if (linkObj.getUrl() != null && !linkObj.getUrl().isEmpty()) {
                    // Secured audio is accepted only as an .mp3 URL. Anything else gets an
                    // "Invalid Url" snackbar, and an empty or null URL is ignored without a
                    // message.
                    if (linkObj.getUrl().endsWith(".mp3")) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {
                            // When isOpenExternalURl is set, a secure URL is requested from the
                            // service with a progress dialog showing. The reply comes back to this
                            // activity as the listener, so playback does not start here.
                            if (getResources().getBoolean(R.bool.isOpenExternalURl)) {
                                mProgressDialog.show();
                                mServicehandler.sendSecureUrlForExternallink(linkObj, PlayerActivity.this);
                            } else {
                                processAudio(linkObj, linkObj.getUrl());
                            }
                            // The link is remembered so the service callback and later handlers
                            // can tell which resource was opened.
                            linkVO = linkObj;
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    } else {
                        customSnackBar(mainview, "Invalid Url", getResources().getString(R.string.dismiss_snackbar));
                    }

                }
            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {
                if (linkObj.getUrl() != null && !linkObj.getUrl().isEmpty()) {
                    if (com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {
                        // YouTube content is detected by its tooltip or by a youtube.com URL and
                        // handed to an external viewer through ACTION_VIEW.
                        if (linkObj.getTooltip().equalsIgnoreCase("Youtube inline by URL") || linkObj.getUrl().contains("youtube.com")) {
                            Intent n = new Intent(Intent.ACTION_VIEW, Uri.parse(linkObj.getUrl()));
                            startActivity(n);
                        } else {
                            if (getResources().getBoolean(R.bool.isOpenExternalURl)) {
                                mProgressDialog.show();
                                mServicehandler.sendSecureUrlForExternallink(linkObj, PlayerActivity.this);
                            } else {
                                // Inline secured video is played through the link's own animation
                                // player view. Any failure there is caught and only printed, so
                                // the tap then has no visible effect.
                                if (linkObj.isInline()) {
                                    try {
                                        if ((InlineVideoAnimationPlayer) linkObj.getLinkView() != null) {
                                            ((InlineVideoAnimationPlayer) linkObj.getLinkView()).setLinkData(linkObj);
                                            ((InlineVideoAnimationPlayer) linkObj.getLinkView()).openWebView();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    addVideoPlayer(linkObj.getUrl(), linkObj.getSrtUrl(), linkObj);
                                }
                            }
                        }
                        linkVO = linkObj;
                    } else {
                        customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));

                    }

                }
            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {
                if (com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {
                    openLocalHTMLFile(linkObj.getUrl(), linkObj.getWidth(), linkObj.getHeight(), linkObj.isOpenByDefault(), linkObj);
                } else
                    customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {
                if (linkObj.getUrl() != null && !linkObj.getUrl().isEmpty()) {
                    if (linkObj.isExternal()) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this))
                            openLocalHTMLFile(linkObj.getUrl(), linkObj.getWidth(), linkObj.getHeight(), linkObj.isOpenByDefault(), linkObj);
                        else
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                processImage(linkObj, linkView);
                            }
                        });
                    }

                }
            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.DOCUMENTS.toString())) {
                // Documents and HTML wraps open only while no other popup is visible, so a second
                // tap during a popup is ignored.
                if (!SDKManager.getInstance().isAnyPopVisible()) {
                    if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                        if (getResources().getBoolean(R.bool.isOpenExternalURl)) {
                            mProgressDialog.show();
                            mServicehandler.sendSecureUrlForExternallink(linkObj, PlayerActivity.this);
                        } else {
                            String docurl = linkObj.getUrl().replace("http://", "https://");
                            openLocalHTMLFile("https://docs.google.com/gview?embedded=true&url=" + docurl, linkObj.getWidth(), linkObj.getHeight(), linkObj.isOpenByDefault(), linkObj);
                        }
                        linkVO = linkObj;
                    } else
                        customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));

                }

            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.HTML_WRAP.toString())) {
                if (!SDKManager.getInstance().isAnyPopVisible()) {
                    if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                        // For the is_Oup_client build, HTML wraps always open directly and never
                        // go through the secure URL service.
                        if (getResources().getBoolean(R.bool.is_Oup_client)) {
                            openLocalHTMLFile(linkObj.getUrl(), linkObj.getWidth(), linkObj.getHeight(), linkObj.isOpenByDefault(), linkObj);
                            linkVO = linkObj;
                        } else {
                            if (getResources().getBoolean(R.bool.isOpenExternalURl)) {
                                mProgressDialog.show();
                                mServicehandler.sendSecureUrlForExternallink(linkObj, PlayerActivity.this);
                            } else {
                                openLocalHTMLFile(linkObj.getUrl(), linkObj.getWidth(), linkObj.getHeight(), linkObj.isOpenByDefault(), linkObj);
                            }
                            linkVO = linkObj;
                        }
                    } else
                        customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));

                }
            }
        } else {
            // Every other open popup is closed first. A standalone instruction is the exception,
            // since it may be shown over one.
            if (!type.toString().equalsIgnoreCase(LinkVO.LinkType.STANDALONE_INSTRUCTION.toString())) {
                SDKManager.getInstance().getGetLocalBookData().closePopUp();
            }

            // Any inline video that is playing is closed before the new link is handled.
            if (InlineVideoHelper.getVideoInstance(this).getPlayerRef() != null && InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper() != null)
                InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper().close();

            if (type.toString().equalsIgnoreCase(LinkVO.LinkType.COMMENTS.toString())) {
                // A comment only marks a popup as visible; nothing is opened here.
                if (!SDKManager.getInstance().isAnyPopVisible()) {
                    SDKManager.getInstance().setAnyPopVisible(true);
                }

            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO.toString()) || type.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO_SYNC.toString())) {
                if (linkObj.getUrl() != null && !linkObj.getUrl().isEmpty()) {
                    if (linkObj.isExternal()) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this))
                            openLocalHTMLFile(linkObj.getUrl(), linkObj.getWidth(), linkObj.getHeight(), linkObj.isOpenByDefault(), linkObj);
                        else
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                    } else if (mAudioPopup == null || !mAudioPopup.isShowing()) {
                        // Plain audio links, when not in the OUP build and not read aloud, audio
                        // sync or Auto Read Aloud, go to TOC audio-sync playback only if the
                        // sentence map holds entries for both the first queued link and this link.
                        // Otherwise the read-aloud flag is cleared. processAudio below runs in
                        // either case.
                        if (!getResources().getBoolean(R.bool.is_Oup_client) && !linkObj.getTooltip().contains("Read Aloud") && !isAudioSyncObj(linkObj) && !audioBookType.equalsIgnoreCase("Auto Read Aloud")) {
                            if (currASList != null && currASList.size() > 0 && currASList.get(0).getLinkID() > 0L) {
                                // The sentence map is keyed by the link ID cast to int.
                                if (sentenceAudioMap != null && sentenceAudioMap.size() > 0 && sentenceAudioMap.get((int) currASList.get(0).getLinkID()) != null && sentenceAudioMap.get((int) linkObj.getLinkID()) != null) {
                                    SDKManager.getInstance().setAudioSyncPlaying(true);
                                    playAudiosyncTOC(linkObj);
                                } else {
                                    SDKManager.getInstance().setReadAloudPlaying(false);
                                }
                            } else {
                                SDKManager.getInstance().setReadAloudPlaying(false);
                            }
                        } else {
                            audioIsPause = false;
                            if (isAudioSyncObj(linkObj)) {
                                isReadAloudPlaying = true;
                                showBottomBar();
                                hideTopBar();
                                replaceActionBarwithReadAloudBar(true);
                                playSentenceLevelAudioSync(linkObj);
                                // READTOME and LETMEREAD are kept as they are, any other non-null
                                // type becomes AUTOPLAY, and null stays null.
                                if (readAloudType != null && !readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME) && !readAloudType.equals(KitabooFixedBook.ReadAloudType.LETMEREAD)) {
                                    readAloudType = KitabooFixedBook.ReadAloudType.AUTOPLAY;
                                }
                            } else {
                                if (mASYellowCol != null) {
                                    mASYellowCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
                                    mASYellowCol.setTextSize(25.0F);
                                }
                                // If no menu colour has been chosen yet, the yellow highlight and
                                // orange menu colours are stored as defaults.
                                if (!GlobalDataManager.getInstance().getCurrentASMenucolor().isEmpty()) {
                                    setColorPickerItemColor(GlobalDataManager.getInstance().getCurrentASMenucolor());
                                    setaudioSyncColor(GlobalDataManager.getInstance().getCurrentASMenucolor());
                                } else {
                                    GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_yellow_col));
                                    GlobalDataManager.getInstance().setCurrentASMenucolor(getResources().getString(R.string.as_menu_orange_col));
                                }
                            }
                            int currPageIDByDisplayNum = getCurrPageIDByDisplayNum(linkObj.getFolioID());
                            // The stored audio-sync page index is zero-based, so display page ID 5
                            // is stored as 4.
                            SDKManager.getInstance().setPageIndexforAudioSync(currPageIDByDisplayNum - 1);
                            showBottomBar();
                        }
                        // The audio always opens on the UI thread once the popup check has passed,
                        // whatever the mode settings above.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                processAudio(linkObj, linkView);
                            }
                        });
                    }
                } else {
                    Toast.makeText(this, "invalid url", Toast.LENGTH_SHORT).show();
                }

            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {
                if (linkObj.isInline()) {
                    if (linkObj.getTooltip().equalsIgnoreCase("Youtube inline by URL") || linkObj.getUrl().contains("youtube.com")) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            Intent n = new Intent(Intent.ACTION_VIEW, Uri.parse(linkObj.getUrl()));
                            startActivity(n);
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    } else if (linkObj.getTooltip().equalsIgnoreCase("3d Animation") || linkObj.is3dAnimation()) {
                        // When the link has no view attached, the first visible page is searched
                        // for an animation player on the same folio. Its own data replaces vo, so
                        // analytics reports that data rather than the tapped link's.
                        if ((InlineVideoAnimationPlayer) linkObj.getLinkView() == null) {
                            boolean isAniplayed = false;
                            if (((PDFPage) mcurrentPageData[0]).getLinkCollection() != null) {
                                int i;
                                for (i = 0; i < ((PDFPage) mcurrentPageData[0]).getLinkCollection().size(); i++) {

                                    if (((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView() != null) {
                                        if (((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView().getClass().equals(InlineVideoAnimationPlayer.class)) {
                                            if (vo.getFolioID().equalsIgnoreCase(((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getFolioID())) {
                                                isAniplayed = true;
                                                vo = (LinkVO) ((InlineVideoAnimationPlayer) ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView()).getData();
                                                ((InlineVideoAnimationPlayer) ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView()).setLinkData(vo);
                                                ((InlineVideoAnimationPlayer) ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView()).openWebView();


                                            }
                                        }

                                    }
                                }
                            }
                            // In landscape on a tablet the second visible page is searched as well
                            if (!isAniplayed && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(mContext) && com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
                                // Only the second slot is checked for null; the first visible page
                                // is assumed to be present.
                                if (mcurrentPageData[1] != null && ((PDFPage) mcurrentPageData[1]).getLinkCollection() != null) {
                                    int page2LinkSize = ((PDFPage) mcurrentPageData[1]).getLinkCollection().size();
                                    for (int n = 0; n < page2LinkSize; n++) {
                                        if (mcurrentPageData[1] != null && ((LinkVO) ((PDFPage) mcurrentPageData[1]).getLinkCollection().get(n)).getLinkView() != null) {
                                            if (((LinkVO) ((PDFPage) mcurrentPageData[1]).getLinkCollection().get(n)).getLinkView().getClass().equals(InlineVideoAnimationPlayer.class)) {
                                                if (vo.getFolioID().equalsIgnoreCase(((LinkVO) ((PDFPage) mcurrentPageData[1]).getLinkCollection().get(n)).getFolioID())) {
                                                    vo = (LinkVO) ((InlineVideoAnimationPlayer) ((LinkVO) ((PDFPage) mcurrentPageData[1]).getLinkCollection().get(n)).getLinkView()).getData();
                                                    ((InlineVideoAnimationPlayer) ((LinkVO) ((PDFPage) mcurrentPageData[1]).getLinkCollection().get(n)).getLinkView()).setLinkData(vo);
                                                    ((InlineVideoAnimationPlayer) ((LinkVO) ((PDFPage) mcurrentPageData[1]).getLinkCollection().get(n)).getLinkView()).openWebView();


                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            ((InlineVideoAnimationPlayer) linkObj.getLinkView()).setLinkData(linkObj);
                            ((InlineVideoAnimationPlayer) linkObj.getLinkView()).openWebView();
                        }
                    } else {
                        // This is the same search as for animations but for InlineVideoPlayer, and
                        // it covers only the first visible page. Playback starts at position 0.
                        if (linkObj.getLinkView() == null) {
                            int i;
                            if (((PDFPage) mcurrentPageData[0]).getLinkCollection() != null) {
                                for (i = 0; i < ((PDFPage) mcurrentPageData[0]).getLinkCollection().size(); i++) {
                                    if (((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView() != null) {
                                        if (((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView().getClass().equals(InlineVideoPlayer.class)) {
                                            if (vo.getFolioID().equalsIgnoreCase(((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getFolioID())) {
                                                vo = (LinkVO) ((InlineVideoPlayer) ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView()).getData();
                                                ((InlineVideoPlayer) ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView()).setLinkData(vo);
                                                ((InlineVideoPlayer) ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView()).playdefaultVideo(vo, bookId, isbn, 0, true);

                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            ((InlineVideoPlayer) linkObj.getLinkView()).setLinkData(linkObj);
                            ((InlineVideoPlayer) linkObj.getLinkView()).playdefaultVideo(linkObj, bookId, isbn, 0, true);
                        }
                    }
                } else {
                    if (linkObj.getTooltip().equalsIgnoreCase("Youtube inline by URL") || linkObj.getUrl().contains("youtube.com")) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            Intent n = new Intent(Intent.ACTION_VIEW, Uri.parse(linkObj.getUrl()));
                            startActivity(n);
                        } else
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                    } else if (linkObj.getUrl() != null && !linkObj.getUrl().isEmpty()) {
                        // URLs starting with "http" need a connection. Any other URL is treated as
                        // a local file and plays offline.
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this) && linkObj.getUrl().startsWith("http")) {
                            addVideoPlayer(linkObj.getUrl(), linkObj.getSrtUrl(), linkObj);
                        } else if (!linkObj.getUrl().startsWith("http")) {
                            addVideoPlayer(linkObj.getUrl(), linkObj.getSrtUrl(), linkObj);
                        } else
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                    } else {
                        // An empty URL shows a "no resources found" alert. The is_native_english
                        // build uses its own dialog variant, whose OK action does nothing.
                        if (getResources().getBoolean(R.bool.is_native_english)) {
                            com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(linkView, 0, this, getResources().getString(R.string.alert_error), getResources().getString(R.string.alert_tor_no_resources_found), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
                                @Override
                                public void onOKClick(View rootView) {

                                }
                            });
                        } else {
                            DialogUtils.showOKAlert(linkView, 0, this, getResources().getString(R.string.alert_error), getResources().getString(R.string.alert_tor_no_resources_found), this);
                        }
                    }

                }
            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {
                if (!SDKManager.getInstance().isAnyPopVisible()) {
                    if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                        openLocalHTMLFile(linkObj.getUrl(), linkObj.getWidth(), linkObj.getHeight(), linkObj.isOpenByDefault(), linkObj);
                    } else
                        customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));

                }
            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {
                if (linkObj.getUrl() != null && !linkObj.getUrl().isEmpty()) {
                    if (linkObj.isExternal()) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this))
                            openLocalHTMLFile(linkObj.getUrl(), linkObj.getWidth(), linkObj.getHeight(), linkObj.isOpenByDefault(), linkObj);
                        else
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                    } else if (!linkObj.isGrouped()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                processImage(linkObj, linkView);
                            }
                        });
                    }

                } else {
                    if (getResources().getBoolean(R.bool.is_native_english)) {
                        com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(linkView, 0, this, getResources().getString(R.string.alert_error), getResources().getString(R.string.alert_tor_no_resources_found), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
                            @Override
                            public void onOKClick(View rootView) {

                            }
                        });
                    } else {
                        DialogUtils.showOKAlert(linkView, 0, this, getResources().getString(R.string.alert_error), getResources().getString(R.string.alert_tor_no_resources_found), this);
                    }
                }
            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.TOC.toString())) {
                // TOC links navigate in place by folio and page ID.
                navigatePageByFolioId(linkObj.getUrl(), linkObj.getPageID());
            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.DOCUMENTS.toString())) {
                if (linkObj.isExternal()) {
                    if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                        String docurl = linkObj.getUrl().replace("http://", "https://");
                        openLocalHTMLFile("https://docs.google.com/gview?embedded=true&url=" + docurl, linkObj.getWidth(), linkObj.getHeight(), linkObj.isOpenByDefault(), linkObj);
                    } else
                        customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                } else {
                    openDocument("file://" + getBookFolderPathCompat("" + bookId, isbn) + File.separator + linkObj.getUrl());
                }

            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.ACTIVITY_INJECTION.toString())) {
                linkObj.IsSubmitted();

            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.SLIDESHOW.toString())) {
                processSlideShow(linkObj);
            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.YOUTUBESTREAMING.toString())) {
                if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                    if (!SDKManager.getInstance().isAnyPopVisible()) {
                        Intent n = new Intent(PlayerActivity.this, YoutubePlayerActivity.class);
                        n.putExtra("videoID", linkObj.getUrl());
                        // Request code 3 identifies the YouTube player result.
                        startActivityForResult(n, 3);
                    }
                } else
                    customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.KALTURASTREAMING.toString())) {
                linkVO = linkObj;
                if (linkObj.isInline()) {
                    if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                        processVideo(linkObj);
                    } else
                        customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                } else {
                    if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                        processVideo(linkObj);
                    } else
                        customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                }
            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.SURVEY.toString())) {
                if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                    processWebAddress(linkObj);
                } else
                    customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));

            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.MULTIPLE_LINK.toString()))
                createMultiLinkPopUP(linkObj, linkView);
            else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.JUMP_TO_BOOK.toString())) {
                jumpToBookPage = "";
                String url = linkObj.getUrl() != null ? linkObj.getUrl() : "";
                // The target comes from the URL. For example, "...bookID=123&45" gives book 123
                // and page "45". Without "bookID=" nothing happens, and a non-numeric ID makes
                // parseLong throw.
                String bookId[] = url.split("bookID=");
                if (bookId.length > 1) {
                    bookIdForJumpToBook = Long.parseLong(bookId[1].split("&")[0]);
                    if (bookId[1].split("&").length > 1) {
                        jumpToBookPage = bookId[1].split("&")[1];
                    }

                    if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                        // When online, the book details are fetched before the download check, and
                        // a service error shows the "book not assigned" alert. When offline, the
                        // check runs straight away on local data.
                        mServicehandler.fetchBookDetailsById(_userToken, bookIdForJumpToBook, true, new IServiceResponseListener() {
                            @Override
                            public void requestCompleted(IServiceResponse callingObject) {
                                checkIfBookIsDownloadedToJumpOrShowError(bookIdForJumpToBook, jumpToBookPage, linkObj);
                            }

                            @Override
                            public void requestErrorOccured(ServiceException se) {
                                View v = new View(PlayerActivity.this);
                                com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert(v, 0, PlayerActivity.this, "", getResources().getString(R.string.BookNotAssigned), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
                                    @Override
                                    public void onOKClick(View view) {

                                    }
                                });
                            }
                        });
                    } else {
                        checkIfBookIsDownloadedToJumpOrShowError(bookIdForJumpToBook, jumpToBookPage, linkObj);
                    }
                }
            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.STANDALONE_INSTRUCTION.toString()))
                openInstruction(linkObj, linkView);
            else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())) {
                linkVO = linkObj;
                if (linkObj.isInline()) {
                    // The player view is attached to the link before the video is processed, so
                    // processVideo plays into the existing inline view.
                    if (linkVO.getLinkView() != null) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            ((InlineVideoPlayer) linkVO.getLinkView()).setLinkData(linkObj);
                            processVideo(linkObj);
                        } else
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                    } else {
                        if (linkObj.getLinkView() == null) {
                            if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                                if (((PDFPage) mcurrentPageData[0]).getLinkCollection() != null) {
                                    for (int i1 = 0; i1 < ((PDFPage) mcurrentPageData[0]).getLinkCollection().size(); i1++) {
                                        if (((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i1)).getLinkView() != null) {
                                            if (((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i1)).getLinkView().getClass().equals(InlineVideoPlayer.class)) {
                                                if (vo.getFolioID().equalsIgnoreCase(((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i1)).getFolioID())) {
                                                    vo = (LinkVO) ((InlineVideoPlayer) ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i1)).getLinkView()).getData();
                                                    // The link is given the found player view and this
                                                    // activity's video view, so later handlers of linkVO
                                                    // reach the same player.
                                                    linkVO.setLinkView(null, null, (InlineVideoPlayer) vo.getLinkView(), null, null, null, linkVideoView, null);
                                                    ((InlineVideoPlayer) vo.getLinkView()).setLinkData(vo);
                                                    processVideo(vo);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else
                                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    }
                } else {
                    if (linkObj.getUrl() != null && !linkObj.getUrl().isEmpty()) {
                        SDKManager.getInstance().setAnyPopVisible(true);
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            processVideo(linkObj);
                        } else
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                    } else {
                        if (getResources().getBoolean(R.bool.is_native_english)) {
                            com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(linkView, 0, this, getResources().getString(R.string.alert_error), getResources().getString(R.string.alert_tor_no_resources_found), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
                                @Override
                                public void onOKClick(View rootView) {

                                }
                            });
                        } else {
                            DialogUtils.showOKAlert(linkView, 0, this, getResources().getString(R.string.alert_error), getResources().getString(R.string.alert_tor_no_resources_found), this);
                        }
                    }

                }
            } else if (type.toString().equalsIgnoreCase(LinkVO.LinkType.HTML_WRAP.toString()) || type.toString().equalsIgnoreCase(LinkVO.LinkType.KITABOO_WIDGET.toString())) {
                // SCORM packages are recognised by an imsmanifest.xml in the same folder as the
                // linked file.
                String absolutePath = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat("" + GlobalDataManager.getInstance().getLocalBookData().getBookID(), GlobalDataManager.getInstance().getLocalBookData().getIsbnNO()) + File.separator + linkObj.getUrl();
                File file = new File(absolutePath);
                String imsmanifestFolderPath = file.getParent();
                File folder = new File(imsmanifestFolderPath);
                File imsmanifestFile = new File(imsmanifestFolderPath + "/imsmanifest.xml");
                if (imsmanifestFile.getAbsoluteFile().exists()) {
                    // Both flags are set before parsing, so the page treats a link and a popup as
                    // active while the SCORM player opens.
                    GlobalDataManager.getInstance().setAnyLinkClicked(true);
                    GlobalDataManager.getInstance().setAnyPopupVisible(true);

                    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                    documentBuilderFactory = DocumentBuilderFactory.newInstance();
                    if (imsmanifestFile.getAbsoluteFile().exists()) {
                        String path = null;
                        XPath xPath2;
                        XPathExpression expr = null;
                        DocumentBuilder documentBuilder = null;
                        // Keep external entities out of the manifest parse
                        try {
                            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        }
                        try {
                            documentBuilder = documentBuilderFactory.newDocumentBuilder();
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        }
                        Document doc = null;
                        try {
                            doc = documentBuilder.parse(imsmanifestFile);
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        xPath2 = XPathFactory.newInstance().newXPath();

                        try {
                            expr = xPath2.compile("//manifest/resources/resource[@href]");
                        } catch (XPathExpressionException e) {
                            e.printStackTrace();
                        }
                        NodeList nl = null;

                        try {
                            nl = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
                        } catch (XPathExpressionException e) {
                            e.printStackTrace();
                        }
                        // The last resource with an href becomes the start file
                        for (int i = 0; i < nl.getLength(); i++) {
                            path = nl.item(i).getAttributes().getNamedItem("href").getNodeValue();
                        }
                        File startFile = new File(path);
                        // The launch is skipped only when the manifest path itself contains
                        // kitabooscormplayer.html.
                        if (!imsmanifestFile.getPath().contains("kitabooscormplayer.html")) {
                            // The player assets are copied into the package folder before
                            // ScormActivity is started.
                            copyAssets(folder);
                            Intent scormIntent = new Intent(mContext, ScormActivity.class);
                            scormIntent.putExtra("destinationFolder", folder);
                            // If the manifest's start file does not exist as given, the linked
                            // file itself is used as the entry point.
                            if (startFile.exists())
                                scormIntent.putExtra("indexFile", startFile);
                            else
                                scormIntent.putExtra("indexFile", file);
                            scormIntent.putExtra("scormID", linkObj.getLinkID());
                            scormIntent.putExtra("isSynced", linkObj.getSyncStatus());
                            scormIntent.putExtra("usetToken", _userToken);
                            scormIntent.putExtra("bookID", GlobalDataManager.getInstance().getLocalBookData().getBookID());
                            scormIntent.putExtra("classID", mClassId);
                            scormIntent.putExtra("activityName", linkObj.getTooltip());
                            scormIntent.putExtra("folioID", linkObj.getFolioID());
                            scormIntent.putExtra("userId", UserController.getInstance(mContext).getUserVO().getUserID());
                            scormIntent.putExtra("expiryDate", bookExpiryDate);
                            scormIntent.putExtra("currentTimeInMillis", CurrentTimeInMillis);
                            // isMarkupOpen is set before launch. Request code 3000 identifies the
                            // SCORM result.
                            isMarkupOpen = true;
                            startActivityForResult(scormIntent, 3000);
                        }
                    }
                } else if (linkObj.isExternal()) {
                    if (com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {
                        openLocalHTMLFile(linkObj.getUrl(), linkObj.getWidth(), linkObj.getHeight(), linkObj.isOpenByDefault(), linkObj);
                        linkVO = linkObj;
                    } else
                        customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                } else {
                    linkObj.getUrl();
                    String bookHtml = "";
                    // The query string is stripped to get a file path. For example, "a/b.html?x=1"
                    // becomes "a/b.html".
                    if (linkObj.getUrl().contains("?")) {
                        bookHtml = linkObj.getUrl().substring(0, linkObj.getUrl().indexOf("?"));
                    } else {
                        bookHtml = linkObj.getUrl();
                    }
                    File temp = null;
                    String BookPath = getBookFolderPathCompat("" + bookId, isbn) + File.separator + bookHtml;
                    String filePath = getBookFolderPathCompat("" + bookId, isbn) + File.separator + bookHtml;
                    File EncryptionExist = new File(filePath);
                    // A missing file opens nothing. An encryption.xml beside the file means it is
                    // decrypted to a temporary file before it is shown.
                    if (EncryptionExist.exists()) {
                        EncryptionExist = new File(new File(filePath).getParent() + "/encryption.xml");
                        if (EncryptionExist.exists()) {
                            temp = decryptFilePath(BookPath);
                            try {
                                openLocalHTMLFile("file://" + temp.getAbsolutePath(), linkObj.getX(), linkObj.getY(), linkObj.isOpenByDefault(), linkObj);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            openLocalHTMLFile("file://" + getBookFolderPathCompat("" + bookId, isbn) + File.separator + bookHtml, linkObj.getX(), linkObj.getY(), linkObj.isOpenByDefault(), linkObj);
                        }
                    }
                }
            }

            // The analytics payload carries the title, the online/offline mode and the category. A
            // failure to build it is only printed, and the event is still sent.
            JSONObject obj = new JSONObject();
            try {
                obj.put("title", vo.getTooltip());
                obj.put("type", vo.getmResourceClickMode());
                obj.put("category", vo.getType().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reflowable books report the last CFI as the location, and nothing is sent when that
            // list is empty. Fixed Kitaboo books skip links whose tooltip is "glossary"; fixed
            // EPUB reports every link by folio.
            if (mReaderType == EBookType.REFLOWEPUB) {
                if (mCFIDArrayList != null && mCFIDArrayList.size() > 0)
                    AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.RESOURCE_CLICKED.toString(), "" + vo.getLinkID(), mCFIDArrayList.get(mCFIDArrayList.size() - 1), obj.toString());
            } else if (mReaderType == EBookType.FIXEDKITABOO && !vo.getTooltip().equalsIgnoreCase("glossary")) {
                AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.RESOURCE_CLICKED.toString(), "" + vo.getLinkID(), vo.getFolioID(), obj.toString());
            } else if (mReaderType == EBookType.FIXEDEPUB) {
                AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.RESOURCE_CLICKED.toString(), "" + vo.getLinkID(), vo.getFolioID(), obj.toString());

            }
        }

    }

}
