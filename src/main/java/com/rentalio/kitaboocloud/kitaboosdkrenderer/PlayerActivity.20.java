package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import com.google.gson.Gson;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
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
import com.rentalio.customui.toc.ThumbListVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.helpscreen.ActionbarUtils;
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
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.BookShelfStateResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PlayerActivity extends
        AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener,
        AudioPlayerTTSCallback, CustomTocListner,
        OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    private Context mContext;
    private String _userToken;
    private ArrayList<String> printablePagelist;
    private EBookType mReaderType;
    private Handler handler;
    private boolean mIsElasticSearch;
    private boolean mIsElasticSearchRequired;


    // Runs only when a connection is present; offline, nothing is requested and the help screen is
    // not shown from here.
    private void callBookShelfStateAPI() {
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
            com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler mServiceHandler = new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(this, _userToken);
            mServiceHandler.getBookShelfStateData(this, _userToken, com.rentalio.epubreader.Utility.Utils.getDeviceId(mContext), new IServiceResponseListener() {
                @Override
                public void requestCompleted(IServiceResponse response) {
                    BookShelfStateResponse bookShelfMainResponse = (BookShelfStateResponse) response;

                    if (bookShelfMainResponse.isSuccess()) {
                        try {

                            JSONObject obj = null;
                            obj = new JSONObject(new Gson().toJson(bookShelfMainResponse));
                            // A successful response without a "user" key writes no preference and
                            // shows no help screen.
                            if (obj.has("user")) {
                                // The state is matched on the substrings "False" and "false", so
                                // any other value, including an empty string, counts as true and
                                // clears the first-time flag.
                                if (!bookShelfMainResponse.getUser().getUser2().getState().contains("False") && !bookShelfMainResponse.getUser().getUser2().getState().contains("false")) {
                                    Log.e("HelpScreen", "requestCompleted: Player`" + false);
                                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false);
                                } else {
                                    // state is false: mark first time and show the help screen
                                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", true);
                                    // The teacher review key is suffixed with the user ID, so each
                                    // user on the device keeps a separate flag.
                                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), "taeacherreviewfirsttime_" + UserController.getInstance(mContext).getUserVO().getUserID(), true);
                                    Log.e("HelpScreen", "requestCompleted: Player`" + true);
                                    callHelpScreen();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An unsuccessful response still shows the help screen, but leaves the
                        // stored first-time flag as it was.
                        callHelpScreen();
                    }
                }

                @Override
                public void requestErrorOccured(ServiceException e) {
                    // On a service error the flag is forced to true, so callHelpScreen sees it set
                    // and shows the help screen whenever it is enabled.
                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", true);
                    Log.e("HelpScreen", "requestCompleted: Player`" + true);
                    callHelpScreen();
                }
            });
        }

    }

    private void callHelpScreen() {
        // Posting with a zero delay defers the work to a later turn of the handler's message loop
        // rather than running it inside the response callback. The handler must be initialised
        // before this is called.
        handler.postDelayed(new Runnable() {
            public void run() {

                if (getResources().getBoolean(R.bool.isHelpvisible)) {
                    // The help screen shows if the database has no "seen" record for this user, or
                    // if the first-time preference is true; either condition alone is enough.
                    if (!DBController.getInstance(PlayerActivity.this).getManager().isBookPlayerHelpScreenSeen(UserController.getInstance(PlayerActivity.this).getUserVO().getUserServerID()) || (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false))) {
                        Log.e("HelpScreen", "Player: got" + com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false));
                        Log.e("HelpScreen", "Player:" + false);

                        // The landscape layout is used only when new teacher review mode is off
                        // and the orientation value is not 1; otherwise the portrait views are
                        // built.
                        if (!SDKManager.getInstance().isNewTeacherReviewModeOn() && com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) != 1) {

                            // The visible flag is set before the views are built in both branches.
                            ActionbarUtils.INSTANCE.setIsHelpScreenVisible(true);
                            statusBarHeightInLandscape();
                            helpScreenViewsLandscape();

                        } else {

                            ActionbarUtils.INSTANCE.setIsHelpScreenVisible(true);
                            statusBarHeight(getResources());
                            helpScreenViews();
                        }
                    }
                }

            }
        }, 0);


    }

    /**
     * This method is used to make elastic search enabled by default for reflow epub, or when elastic search is required.
     */
    private void enableDefaultElasticSearch() {
        // Reflow EPUBs always get elastic search. Other types get it only when it is required.
        // Nothing here ever sets the flag back to false, so an earlier true value stays.
        if (mReaderType == EBookType.REFLOWEPUB) {
            mIsElasticSearch = true;
        } else {
            if (mIsElasticSearchRequired) {
                mIsElasticSearch = true;
            }
        }
    }

    /**
     * This method is used to create a hashmap using the arraylist. It returns a hashmap whose key will be linkId and value will be arraylist of word blocks which belong to that particular linkId
     */
    private HashMap computeAudioSyncWords(ArrayList<AudioSyncWordInfo> wordsList) {

        // Words are appended in list order, so each linkId's list keeps the order of the input.
        // For example, links A,B,A give A→[w1,w3] and B→[w2].
        HashMap hashMap = new HashMap();

        // A null wordsList throws here; an empty list returns an empty map.
        for (AudioSyncWordInfo wordInfo : wordsList) {
            if (hashMap.get(wordInfo.linkId) != null) {
                ArrayList objects = (ArrayList) hashMap.get(wordInfo.linkId);
                objects.add(wordInfo);
                // Putting the same list back is redundant but harmless, because the list was
                // already changed in place.
                hashMap.put(wordInfo.linkId, objects);
            } else {
                ArrayList objects = new ArrayList();
                objects.add(wordInfo);
                hashMap.put(wordInfo.linkId, objects);
            }
        }
        return hashMap;

    }

    /**
     * Clears the previous sentence rect list and sets the rects of the group
     * that the first word of the given list belongs to.
     */
    private void computeAudioSyncAsWordId(ArrayList<AudioSyncWordInfo> audioSyncWordInfoArrayList, int pageNumber) {
        //clear the rect list of the previous audioSync
        if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList() != null)
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList().clear();
        //Take the group Id of the first word
        if (audioSyncWordInfoArrayList != null && audioSyncWordInfoArrayList.size() > 0) {
            // Only the first word's group is highlighted, even when the list holds words from
            // several groups.
            int groupId = audioSyncWordInfoArrayList.get(0).groupId;

            //Creating a Hashmap of Key: GroupId and value: Arraylist of the words.
            HashMap map = computeWordsGroupID(audioSyncWordInfoArrayList);
            // If the first word's groupId is 0 or negative, computeWordsGroupID drops it, so no
            // rects are added for that group.
            setGroupListRect(groupId, pageNumber, map);
        }


    }

    /**
     * This method is used to create hashmap using ArrayList. The key of the hasmap will be groupId and value will be arraylist of word blocks.
     */
    private HashMap computeWordsGroupID(ArrayList<AudioSyncWordInfo> audioSyncWordInfoArrayList) {
        HashMap map = new HashMap();
        if (audioSyncWordInfoArrayList != null && audioSyncWordInfoArrayList.size() > 0) {

            for (AudioSyncWordInfo sync : audioSyncWordInfoArrayList) {
                // Words with a groupId of 0 or less are skipped, so they never appear in the map.
                if (sync.groupId > 0) {
                    if (map.get(sync.groupId) != null) {
                        ArrayList objects = (ArrayList) map.get(sync.groupId);
                        objects.add(sync);
                        map.put(sync.groupId, objects);
                    } else {
                        ArrayList objects = new ArrayList();
                        objects.add(sync);
                        map.put(sync.groupId, objects);
                    }
                }
            }
        }
        return map;
    }

    /**
     * This method is used to show and highlight the rect grid on the word blocks belonging to the group id.
     */
    private void setGroupListRect(int groupId, int pageNumber, HashMap map) {
        // An empty or null map returns early, so the shared rect list is left as the caller
        // cleared it and no notification is sent.
        if (map != null && map.size() > 0) {
            ArrayList<AudioSyncWordInfo> gridList = (ArrayList<AudioSyncWordInfo>) map.get(groupId);
            if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList() != null) {
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList().clear();
            }

            // A groupId missing from the map still sends the now-empty rect list, which removes
            // any earlier highlight.
            if (gridList != null && gridList.size() > 0) {
                for (AudioSyncWordInfo sync : gridList) {
                    // This assumes the shared rect list is non-null. The earlier check only
                    // guarded the clear call, so a null list throws here when gridList has words.
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList().add(new Pair(Long.valueOf(pageNumber), sync.rectWord));
                }
            }


            // The notification is given the shared list itself, not a copy, so later clears affect
            // what listeners hold.
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().sentenceCurrAudioSyncRect(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList());

        }
    }


    /**
     * This method is used to collect the sources of the thumbnail pages whose text is in the given list.
     *
     * @param printablePages is thumbnail page seperated by commas. ex - 1,2,3.
     */
    private void parsePrintablePagesinFixedEpub(String printablePages) {
        // The split trims whitespace around commas. For example, "1, 2 ,3" gives ["1","2","3"]. A
        // null argument throws.
        List thumbnaiList = Arrays.asList(printablePages.split("\\s*,\\s*"));
        // The list is rebuilt on every call, so pages from an earlier call are discarded.
        printablePagelist = new ArrayList<>();

        for (int j = 0; j < SDKManager.getInstance().getThumnailPage().size(); j++) {
            for (int k = 0; k < thumbnaiList.size(); k++) {

                // Matching compares the page label text ignoring case. A thumbnail appears once
                // for each matching entry, so duplicate input labels add its source more than
                // once. The result follows the thumbnail order, not the input order.
                if (((String) thumbnaiList.get(k)).equalsIgnoreCase(((ThumbListVO) SDKManager.getInstance().getThumnailPage().get(j)).getText())) {
                    printablePagelist.add(((ThumbListVO) SDKManager.getInstance().getThumnailPage().get(j)).getSrc());
                }
            }
        }

    }

    private String getAudioBookType(String strFileName) {
        Document doc = com.rentalio.kitaboo.constants.utils.Utils.createDocumentFromFilePath(strFileName, null);
        String bookType = "";

        if (doc != null) {
            // Only the first eBook element is read. If there is none, item(0) is null and the
            // BookType lookup gets a null element.
            Node convertNode = doc.getElementsByTagName("eBook").item(0);
            Element desElement = (Element) convertNode;
            bookType = com.rentalio.kitaboo.constants.utils.Utils.getTextValue(desElement, "BookType");
        }

        // The method returns an empty string when the document cannot be created.
        return bookType;

    }


}
