package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;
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
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.ThumbListVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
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
import com.rentalio.kitaboocloud.utils.Utils;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.HashMap;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick,
        OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
        ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner,
        DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    private HashMap<String,String> mThumbMapColl;
    private ArrayList<ThumbnailVO> gotopagecollection;
    private boolean trackOnPageChange;
    private ArrayList<ThumbListVO> mThumbListColl;
    private Context mContext;
    private EBookType mReaderType;
    private Renderer renderView;
    private TeacherReviewFragment mTeacherHolder;
    private String accountType;
    boolean isMobile;
    private boolean isTrackingOrientataionChanged;


    @Override
    public void onGotoClick(String pageId) {


        if (mReaderType == EBookType.FIXEDEPUB) {
            if (checkPageExists(pageId)) {
                // The lookup key is trimmed and lower-cased the same way as in checkPageExists, so
                // any id that passes the check resolves to a non-null src here.
                renderView.navigatePage(0, mThumbMapColl.get(pageId.trim().toLowerCase()), "", isMobile, false);
            } else {
                DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_error), getResources().getString(R.string.page_not_found), null);
            }
        }  else if (mReaderType == EBookType.REFLOWEPUB) {
            if (checkPageExists(pageId)) {
                SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                GlobalDataManager.getInstance().setClickedFromTOCItem(true);
                String src = mThumbMapColl.get(pageId.trim().toLowerCase());
                // The stored src must hold a '#' followed by an anchor. Without one, split returns
                // a single element and split[1] throws ArrayIndexOutOfBoundsException.
                String[] split = src.split("#");
                String file = split[0];
                String anchor = split[1];
                renderView.navigatePage(0, file, anchor,
                        isMobile, false);
            } else {
                DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_error), getResources().getString(R.string.page_not_found), null);
            }
        } else {
            // For fixed-layout books the typed label is matched against folio IDs. The result is
            // -1 when nothing matches, and every branch below shows a toast for that case and
            // returns before audio is played.
            int pageID = getCurrPageIDByDisplayNum(pageId);
            if(isMobile) {

                if (pageID > -1) {
                    SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                    renderView.navigatePage(pageID, "", "", true, false);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                if(Utils.getScreenOrientation(mContext)==Configuration.ORIENTATION_LANDSCAPE){
                    if (pageID > -1) {
                        if(pageID<=1){
                            SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                            renderView.navigatePage(0, "", "", true, false);
                        }else{
                            SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                            // landscape shows two pages per spread
                            int pageIndex = (pageID / 2) + 1;
                            renderView.navigatePage(pageIndex, "", "", true, false);
                        }
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else{

                    if (pageID > -1) {
                        SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                        renderView.navigatePage(pageID, "", "", true, false);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                        return;
                    }

                }
                // This runs only on the non-mobile path. Integer.parseInt throws
                // NumberFormatException if the page label is not numeric, for example a
                // roman-numeral folio.
                if (accountType.equalsIgnoreCase("INSTRUCTOR")) {

                    if (SDKManager.getInstance().isReviewMode()) {

                        if (mTeacherHolder != null) {
                            mTeacherHolder.TeacherReviewUpdateChapterPosition(Integer.parseInt(pageId));
                        }
                    }
                }
            }
            // Reached only after a successful navigation, because each not-found branch above
            // returns first.
            playAudioAfterNavigation();
        }

    }

    // Answers whether a page label is a key in mThumbMapColl after trimming and lower-casing it.
    // It throws NullPointerException when pageId or mThumbMapColl is null.
    private boolean checkPageExists(String pageId) {

        String src = mThumbMapColl.get(pageId.trim().toLowerCase());

        return (src != null);
    }

    @Override
    public void NavigatePreviousPage() {
        navigatepreviouspage();
        if (mReaderType == EBookType.FIXEDKITABOO) {
            playAudioAfterNavigation();
        }
    }

    @Override
    public void navigate(String uri) {
        if (mReaderType == EBookType.FIXEDEPUB) {
            renderView.navigatePage(0, uri, "", isMobile, false);
        } else if (mReaderType == EBookType.REFLOWEPUB) {
            SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
            GlobalDataManager.getInstance().setClickedFromTOCItem(true);
            // Reflowable URIs are expected as "file#anchor". A URI without '#' makes split[1]
            // throw.
            String[] split = uri.split("#");
            String file = split[0];
            String anchor = split[1];
            renderView.navigatePage(0, file, anchor , isMobile, false);
        }
    }
    @Override
    public void navigatepreviouspage() {
        // The index is read before the FIXEDEPUB/REFLOWEPUB check but is only used by the
        // fixed-layout branch.
        int index = SDKManager.getInstance().getPreviousHistoryPage();
        if (mReaderType == EBookType.FIXEDEPUB || mReaderType == EBookType.REFLOWEPUB) {
            // For EPUB types the history cursor is synced and stepped back first, so
            // getPreviousPage below reads the new target.
            SDKManager.getInstance().setPageHistoryPosition(SDKManager.getInstance().getHistoryPageIndex());
            SDKManager.getInstance().updateHistoryPrevious(SDKManager.getInstance().getPageHistoryPosition());
            int previousPage = SDKManager.getInstance().getPreviousPage();

            if(mThumbListColl==null){
                mThumbListColl = SDKManager.getInstance().getThumnailPage();
            }
            // The size check keeps get(previousPage) in range for large values. A value of -1 also
            // passes it and is sent to hideFragment.
            if (mThumbListColl != null && mThumbListColl.size() > previousPage) {
                if(isMobile){
                    if (previousPage != -1) {
                        if (mReaderType == EBookType.REFLOWEPUB) {
                            SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                            GlobalDataManager.getInstance().setClickedFromTOCItem(true);
                            String src = mThumbListColl.get(previousPage).getSrc();
                            String[] split = src.split("#");
                            String file = split[0];
                            String anchor = split[1];
                            // The page-history flag is cleared just before navigatePage. The move
                            // is then a replay of history rather than a new entry, and
                            // updateBackHistory runs after it.
                            SDKManager.getInstance().setIspageHistoryRequired(false);
                            renderView.navigatePage(0,file,anchor,isMobile,false);
                            SDKManager.getInstance().updateBackHistory();
                        } else {
                            SDKManager.getInstance().setIspageHistoryRequired(false);
                            renderView.navigatePage(0,mThumbListColl.get(previousPage).getSrc(),"",isMobile,false);
                            SDKManager.getInstance().updateBackHistory();
                        }
                    } else {
                        hideFragment();
                    }
                }else{
                    if (previousPage != -1) {
                        if (mReaderType == EBookType.REFLOWEPUB) {
                            SDKManager.getInstance().setIspageHistoryRequired(false);
                            SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                            GlobalDataManager.getInstance().setClickedFromTOCItem(true);
                            String src = mThumbListColl.get(previousPage).getSrc();
                            String[] split = src.split("#");
                            String file = split[0];
                            String anchor = split[1];
                            renderView.navigatePage(0,file,anchor,isMobile,false);
                            SDKManager.getInstance().updateBackHistory();
                        } else {

                            SDKManager.getInstance().setIspageHistoryRequired(false);
                            renderView.navigatePage(0,mThumbListColl.get(previousPage).getSrc(),"",isMobile,false);
                            SDKManager.getInstance().updateBackHistory();
                        }
                    } else {
                        hideFragment();
                    }
                }

            }
        } else {
            SDKManager.getInstance().setHistoryNavigationRecordRequired(false);
            if(isMobile){
                // On mobile the index is passed through even when it is -1. Non-mobile first maps
                // it with calculatePagewithIdexvalue and hides the fragment for -1.
                renderView.navigatePage(index, "", "", true, true);
            }else if (index != -1) {

                renderView.navigatePage(calculatePagewithIdexvalue(index), "", "", true, true);

            } else {
                hideFragment();
            }

        }
    }

    @Override
    public void NavigateNextPage() {
        navigatenextpage();
        if (mReaderType == EBookType.FIXEDKITABOO) {
            playAudioAfterNavigation();
        }
    }

    private void navigatenextpage() {
        int index = SDKManager.getInstance().getNextHistoryPage();
        if (mReaderType == EBookType.FIXEDEPUB || mReaderType == EBookType.REFLOWEPUB) {

            // The history is stepped forward before getNextPage, the mirror of the previous-page
            // path.
            SDKManager.getInstance().updateNextHistory();
            int nextPage = SDKManager.getInstance().getNextPage();

            if(mThumbListColl==null){
                mThumbListColl = SDKManager.getInstance().getThumnailPage();
            }
            if (mThumbListColl != null && mThumbListColl.size() > nextPage) {

                if(isMobile){
                    if (nextPage != -1) {
                        if (mReaderType == EBookType.REFLOWEPUB) {
                            SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                            GlobalDataManager.getInstance().setClickedFromTOCItem(true);
                            String src = mThumbListColl.get(nextPage).getSrc();
                            String[] split = src.split("#");
                            String file = split[0];
                            String anchor = split[1];
                            SDKManager.getInstance().setIspageHistoryRequired(false);
                            renderView.navigatePage(0, file, anchor, isMobile, false);
                        } else {

                            SDKManager.getInstance().setIspageHistoryRequired(false);
                            renderView.navigatePage(0,mThumbListColl.get(nextPage).getSrc(),"",isMobile,false);
                        }
                    } else {
                        hideFragment();
                    }
                }else{
                    if (nextPage != -1) {
                        if (mReaderType == EBookType.REFLOWEPUB) {
                            SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                            GlobalDataManager.getInstance().setClickedFromTOCItem(true);
                            String src = mThumbListColl.get(nextPage).getSrc();
                            String[] split = src.split("#");
                            String file = split[0];
                            String anchor = split[1];
                            SDKManager.getInstance().setIspageHistoryRequired(false);
                            renderView.navigatePage(0, file, anchor, isMobile, false);

                        } else {
                            SDKManager.getInstance().setIspageHistoryRequired(false);
                            renderView.navigatePage(0,mThumbListColl.get(nextPage).getSrc(),"",isMobile,false);
                        }
                    } else {
                        hideFragment();
                    }
                }
            }
        } else {

            SDKManager.getInstance().setHistoryNavigationRecordRequired(false);
            if(isMobile){
                renderView.navigatePage(index, "", "", true, true);
            }else if (index != -1) {
                renderView.navigatePage(calculatePagewithIdexvalue(index), "", "", true, true);
            } else {
                hideFragment();
            }

            // Review-mode chapter sync on this path is only done for fixed-layout books, and it
            // passes the raw history index.
            if (accountType.equalsIgnoreCase("INSTRUCTOR")) {

                if (SDKManager.getInstance().isReviewMode()) {

                    if (mTeacherHolder != null) {
                        mTeacherHolder.TeacherReviewUpdateChapterPosition(index);
                    }

                }
            }
        }

    }

    // Sets enabled state and alpha together, using 0.5 for disabled and 1 for enabled. For
    // FIXEDKITABOO, back is disabled when the stack position is the last entry, and next is
    // disabled at position 0 or below.
    @Override
    public void onPageHistoryButtonsCreated(Button back,
                                            Button next) {
        if (mReaderType == EBookType.FIXEDKITABOO) {

            back.setEnabled(true);
            next.setEnabled(true);
            back.setAlpha(1f);
            next.setAlpha(1f);
            // Both buttons start enabled and are then narrowed. With an empty stack both stay
            // disabled.
            if (SDKManager.getInstance().getHistoryStack().size() < 1) {
                back.setAlpha(0.5f);
                next.setAlpha(0.5f);
                back.setEnabled(false);
                next.setEnabled(false);
            } else if (SDKManager.getInstance().getHistoryStack().size() > 0&& SDKManager.getInstance().getHistoryStackPosition() <= 0) {
                next.setAlpha(0.5f);
                next.setEnabled(false);
            }

            // This check runs after the branches above, so it can also disable back when the stack
            // holds a single entry at position 0.
            if(SDKManager.getInstance().getHistoryStackPosition()+1==SDKManager.getInstance().getHistoryStack().size()){
                back.setAlpha(0.5f);
                back.setEnabled(false);
            }
        } else if (mReaderType == EBookType.FIXEDEPUB || mReaderType == EBookType.REFLOWEPUB) {
            // A history count of -1 with at most one page means there is nothing to move between.
            if (SDKManager.getInstance().getPageHistory().size() <=1 && SDKManager.getInstance().getHistoryCount() == -1) {
                back.setAlpha(0.5f);
                next.setAlpha(0.5f);
                back.setEnabled(false);
                next.setEnabled(false);
            } else if (SDKManager.getInstance().getPageHistory().size()<=2 && SDKManager.getInstance().getHistoryCount()<=2) {
                if (SDKManager.getInstance().getHistoryCount() == 0) {
                    back.setAlpha(1f);
                    next.setAlpha(0.5f);
                    back.setEnabled(true);
                    next.setEnabled(false);
                } else {
                    back.setAlpha(0.5f);
                    next.setAlpha(1f);
                    back.setEnabled(false);
                    next.setEnabled(true);
                }
            }
                    else {
                        if(SDKManager.getInstance().getPageHistory().size()>1) {
                            // A count equal to the history size and a count one less than it both
                            // leave only next enabled.
                            if (SDKManager.getInstance().getHistoryCount() == SDKManager.getInstance().getPageHistory().size()) {
                                back.setAlpha(0.5f);
                                next.setAlpha(1f);
                                back.setEnabled(false);
                                next.setEnabled(true);
                            } else if (SDKManager.getInstance().getHistoryCount() + 1 == SDKManager.getInstance().getPageHistory().size()) {
                                back.setAlpha(0.5f);
                                next.setAlpha(1f);
                                back.setEnabled(false);
                                next.setEnabled(true);
                            } else if (SDKManager.getInstance().getHistoryCount() > 1) {
                                back.setAlpha(1f);
                                next.setAlpha(1f);
                                back.setEnabled(true);
                                next.setEnabled(true);
                            } else if (SDKManager.getInstance().getHistoryCount() == 0) {
                                back.setAlpha(1f);
                                next.setAlpha(0.5f);
                                back.setEnabled(true);
                                next.setEnabled(false);
                            }
                        }
                }

        }
    }

    // Returns the page ID of the first thumbnail whose folio ID matches displayNo, ignoring case.
    // It returns -1 when there is no match or the collection is null.
    public int getCurrPageIDByDisplayNum(String displayNo) {
        int pageID = -1;
        if(gotopagecollection != null) {
            for (int i = 0; i < gotopagecollection.size(); i++) {
                ThumbnailVO lstThumbnailVOs = gotopagecollection.get(i);
                String displayNumber = lstThumbnailVOs.getFolioID();

                // Null and empty folio IDs never match. equalsIgnoreCase on displayNo returns
                // false for a null argument, so the call does not throw.
                if (displayNo.equalsIgnoreCase(displayNumber) && displayNumber != null && !displayNumber.isEmpty()) {
                    if (displayNo.equalsIgnoreCase(displayNumber)) {
                        pageID = lstThumbnailVOs.getPageID();
                        break;
                    }
                }
            }
        }
        return pageID;
    }
    // Returns the src itself when one matches displayNo, ignoring case. It returns an empty string
    // when there is no match.
    public String getCurrPageIDByDisplayNumFixed(String displayNo) {
        String pageSrc ="";
        if(SDKManager.getInstance().getThumnailPage() != null){
            for (int i = 0; i < SDKManager.getInstance().getThumnailPage().size(); i++) {
                ThumbListVO lstThumbnailVOs = (ThumbListVO) SDKManager.getInstance().getThumnailPage().get(i);
                String displayNumber = lstThumbnailVOs.getSrc();

                if (displayNo.equalsIgnoreCase(displayNumber) && displayNumber != null && !displayNumber.isEmpty()) {
                    if (displayNo.equalsIgnoreCase(displayNumber)) {
                        pageSrc =  lstThumbnailVOs.getSrc();
                        break;
                    }
                }
            }
        }
        return pageSrc;
    }
	
    @Override
    public void ThumbnailpageNavigation(String pageId,long index) {

        trackOnPageChange=false;
        isTrackingOrientataionChanged = true;
        Log.e("savePageTrackingData","ThumbnailpageNavigation: trackOnPageChange: "+trackOnPageChange);
        // On a tablet in portrait the renderer is driven by a numeric position. Other layouts
        // resolve the target through the folio ID.
        if (!isMobile && Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {

            SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
            long position = index;
            if (accountType.equalsIgnoreCase("INSTRUCTOR") && SDKManager.getInstance().isReviewMode() &&  mTeacherHolder!=null){
                // In instructor review mode, the position comes from the folio ID instead of the
                // index that was passed in.
                position = fetchPositionFromFolioID(pageId);
            }

            if((getResources().getBoolean(R.bool.is_ACEP_client))|| (getResources().getBoolean(R.bool.is_KOIS)&& !isMobile)){
                // These client flavours treat pageId as a numeric page number. parseInt throws if
                // it is not one.
                renderView.navigatePage(Integer.parseInt(pageId), "", "", false, false);
            }else{
                renderView.navigatePage((int) position, "", "", false, false);
            }
            hideFragment();
        } else {
            SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
            navigatePageByFolioId(pageId, (int) index);
            hideFragment();
        }
        hideDialog();
        playAudioAfterNavigation();
        // The instructor review update runs after navigation and dialog hiding, and it is skipped
        // when no teacher fragment is attached.
        if (accountType.equalsIgnoreCase("INSTRUCTOR") && SDKManager.getInstance().isReviewMode()) {

            if(mTeacherHolder != null){
                mTeacherHolder.TeacherReviewUpdateChapterPosition(index);
                showActionBar();
            }
        }
    }
}
