package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import androidx.fragment.app.DialogFragment;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.LinkVideoView;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.TableOfResourceVo;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.BookMarkVO;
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
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.LinkedList;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener,
        AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener,
        CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener,
        CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {
    boolean isMobile;
    private CustomTocView toc;


    private final LinkedList<LinkVO> currASList;
    private boolean isPentoolBarOpen;


    private IPage mCurrentPageData;
    private IPage mCurrentPageDataPrev;
    private LinkVO linkVoReadAloud;


    private Renderer renderView;

    private DialogFragment mDialog;
    private TOCBottomDialogFrag mBottomBookmarkFragment;
    private boolean isJumpToBookInNative;

    private String currentFoliId;
    private String currentFoliIdPrev;
    private EBookType mReaderType;
    private TTSAudioPlayer mTTSPlayer;
    private Context mContext;


    /**
     * Bookmark item click.
     *
     * @param vo the vo
     */
    @Override
    public void onTobitemClick(BookMarkVO vo) {

        // Speech in progress is stopped before the page changes. The flag asks for speech to
        // resume after navigation.
        if (SDKManager.getInstance().isTTSSpeaking()) {
            dismissTTSDialog();
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setTTSPlayOnNavigation(true);
        }
        // Both flags are set before navigating so the navigation is recorded in history and marked
        // as coming from a bookmark.
        SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
        SDKManager.getInstance().setOnTobitemclick(true);
        // Fixed-layout books navigate by folio and bookmark page ID, while other book types let
        // the renderer resolve the bookmark itself.
        if (mReaderType == EBookType.FIXEDKITABOO) {
            navigatePageByFolioId(vo.getFolioID(), vo.getBookmarkPageID());
        } else {
            renderView.tobNavigatePage(vo);
        }

        // The dialog and toc references are cleared so a later TOC open builds a new dialog.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;

            toc = null;
        }
        if (null != mBottomBookmarkFragment) {
            mBottomBookmarkFragment.dismiss();
        }


        playAudioAfterNavigation();
    }


    /**
     * Opens a jump-to-book resource picked in the table of resources.
     *
     * @param vo
     */
    private void jumpToBookOnchapterClickForOup(TableOfResourceVo vo) {

        torlink = new LinkVO();
        torlink.setType(vo.getType().toString());
        torlink.setFolioID(vo.getFolioNo());
        torlink.setProperties(vo.getProperties());
        torlink.setUrl(vo.getUrl());
        torlink.setIconUrl(vo.getIconUrl());
        torlink.setPageID(vo.getPageID());
        torlink.setLinkID(vo.getResourceID());
        torlink.setTooltip(vo.getTooltip());
        // Uses the same external-link test as a table-of-resources click. No SRT address is copied
        // on this path.
        torlink.setmIsExternal(vo.getUrl().contains("http") || vo.getUrl().contains("Http"));
        playClickedMarkUpByResourceId(torlink);

    }

    @Override
    public void onFixedEpubMarkupClick(LinkVO torlink) {
        // Waits one second before handling the markup click, the same delay used after chapter
        // navigation for reflowable books.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playClickedMarkUpByResourceId(torlink);
            }
        }, 1000);
    }

    private LinkVO torlink;

    /**
     * Tor item click.
     *
     * @param vo the vo
     */
    @Override
    public void onTorItemClick(TableOfResourceVo vo) {

        // Jump-to-book resources take a separate path when native jump-to-book is enabled. The
        // type is compared by string against the enum name, ignoring case.
        if (isJumpToBookInNative && vo != null && vo.getType() != null && vo.getType().toString().equalsIgnoreCase(LinkVO.LinkType.JUMP_TO_BOOK + "")) {
            jumpToBookOnchapterClickForOup(vo);
            return;
        }


        // A null vo skips building the link, and torlink keeps whatever value it had from an
        // earlier click.
        if (vo != null) {
            torlink = new LinkVO();
            torlink.setType(vo.getType().toString());
            torlink.setFolioID(vo.getFolioNo());
            torlink.setProperties(vo.getProperties());
            torlink.setUrl(vo.getUrl());
            torlink.setIconUrl(vo.getIconUrl());
            torlink.setPageID(vo.getPageID());
            torlink.setLinkID(vo.getResourceID());
            // A link counts as external when its address contains "http" or "Http" anywhere, so
            // https addresses also match.
            torlink.setmIsExternal(vo.getUrl().contains("http") || vo.getUrl().contains("Http"));
            torlink.setSrtUrl(vo.getSrtUrl());
            torlink.setTooltip(vo.getTooltip());
        }


        if (null != mBottomBookmarkFragment) {
            mBottomBookmarkFragment.dismiss();
        }

        if (mReaderType == EBookType.FIXEDKITABOO) {

            /**
             * Condition to Decide whether to call resourceclick directly or to navigate page first
             *
             * Tablet in landscape (two pages shown) - If the toc folio id is same as current folio Id then call function playClickedMarkUpByResourceId
             *  else if the toc folio id is same as previous folio id then call playClickedMarkUpByResourceId
             *  else navigate to page
             *
             * Otherwise - If the toc folio id is same as current folio Id then call function playClickedMarkUpByResourceId
             *  else navigate to page
             */

            if (!com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this) && com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {

                // In landscape on a tablet two pages are shown. A resource on either the current
                // or the previous folio is already visible and is played in place, while any other
                // folio requires navigation first.
                if (currentFoliId.equals(vo.getFolioNo())) {
                    playClickedMarkUpByResourceId(torlink);
                } else if (currentFoliIdPrev.equals(vo.getFolioNo()))
                    playClickedMarkUpByResourceId(torlink);

                else {
                    navigatePageByFolioId(vo.getFolioNo(), vo.getPageID());

                }
            } else {

                // On phones, or in portrait, only one page is visible, so only the current folio
                // can be played without navigating.
                if (currentFoliId.equals(vo.getFolioNo())) {
                    playClickedMarkUpByResourceId(torlink);
                } else {
                    navigatePageByFolioId(vo.getFolioNo(), vo.getPageID());

                }
            }

            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;

                toc = null;
            }

            // Resumes audio after the jump. This runs on every fixed-layout branch, whether or not
            // a page change happened.
            playAudioAfterNavigation();
            return;

        } else {

            /**
             * Navigate to the resource's chapter; if that chapter is the current or previous one,
             * also play the resource after a delay.
             */

            if (mCurrentPageData.getChapterName().equalsIgnoreCase(torlink.getFolioID()) || mCurrentPageDataPrev.getChapterName().equalsIgnoreCase(torlink.getFolioID())) {
                // The chapter is already loaded here, so after navigating the resource is played
                // after a one-second delay. In the other branch no delayed play is queued.
                renderView.navigatePage(0, torlink.getFolioID(), "", isMobile, false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playClickedMarkUpByResourceId(torlink);
                    }
                }, 1000);

            } else {
                renderView.navigatePage(0, torlink.getFolioID(), "", isMobile, false);

            }
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;

                toc = null;
            }
        }
    }

    /**
     * External resource click: web addresses open in the in-app web player,
     * anything else is handed to an external viewer.
     *
     * @param resourcePath the resource location to open
     * @param vo           the external resource
     */
    @Override
    public void onExternalResourceClick(String resourcePath, TableOfExternalResourcesVo vo) {
        // Web addresses open in the in-app web player with orientation unlocked and no stream
        // type. Every other type is handed to an outside app.
        if (vo.getType().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {
            Intent intent = new Intent(this, LinkWebViewPlayer.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isOriantationLocked", false);
            bundle.putString("path", vo.getUrl());
            bundle.putString("streamType", "");
            intent.putExtras(bundle);
            startActivity(intent);
            if (null != mBottomBookmarkFragment) {
                mBottomBookmarkFragment.dismiss();
            }
        } else {
            Intent intent = new Intent("android.intent.action.VIEW");
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.parse(resourcePath).toString());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
            if (!fileExtension.equalsIgnoreCase("") && mimeType != null) {
                intent.setDataAndType(Uri.parse(resourcePath), mimeType);
            } else {
                intent.setDataAndType(Uri.parse(resourcePath), "text/*");
            }
            // No activity can handle the VIEW intent, so the user gets a toast instead of a crash.
            // The popup-visible flag is reset because no viewer will open.
            if (getPackageManager().queryIntentActivities(intent, 0).size() == 0) {
                DialogUtils.displayToast(this, getResources().getString(R.string.no_application_available), 1, 17);
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(false);
            } else {
                // Allow file:// URIs to be passed to the external viewer
                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        // The method is looked up and invoked by reflection, with a null receiver
                        // because it is static. If the lookup or call fails, the stack trace is
                        // printed and the intent is still started.
                        StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Result code 1003 identifies this external viewer launch when the result comes
                // back.
                startActivityForResult(intent, 1003);
            }
        }
        // The TOC is dismissed on both paths, including when no app was found.
        if (toc != null) {
            toc.dismiss();
        }
    }


    /**
     * Play clicked mark up by resource id.
     *
     * @param link the link
     */
    private void playClickedMarkUpByResourceId(LinkVO link) {

        // Default wait before opening a resource picked from a list. It is stretched to 1500 ms
        // when currASList is non-empty, giving that pending work more time before the markup
        // opens.
        int waitLimit = 500;

        if (currASList != null && currASList.size() > 0) {
            waitLimit = 1500;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the delayed task runs, not when it was posted. A resource queued
                // while the pen tool bar is open is dropped, and torlink is left as it was.
                if (!isPentoolBarOpen) {
                    // The markup is shown in a fresh LinkVideoView, because a resource chosen from
                    // a list has no on-page view to anchor to.
                    handleClickByType(link, new LinkVideoView(PlayerActivity.this, false, isMobile), 0);
                    // Cleared only after a successful dispatch, so each resource opens once and a
                    // later click builds its own torlink.
                    torlink = null;
                }
            }
        }, waitLimit);

    }

    /**
     * This method will be called when you click on any markup like image, video, audio.
     *
     * @param linkVO   contains the deatils of markup like url, media type, etc.
     * @param linkView the link view contains image
     */
    @Override
    public void OnMarkupClick(LinkVO linkVO, final View linkView) {
        Bundle bundle = new Bundle();
        // Read-aloud is closed before any markup opens, so the two do not play at once.
        if (SDKManager.getInstance().isTTSSpeaking()) {
            mTTSPlayer.onCloseButtonClick();
        }
        // While the pen tool bar is open, markup clicks are ignored entirely and no analytics
        // event is sent.
        if (!isPentoolBarOpen) {
            if (linkVO != null) {

                // The returned value is discarded, so this call has no effect on the flow.
                linkVO.getType();
                handleClickByType(linkVO, linkView, 0);

                // Maps the link type to the label sent in the analytics event. HTML_WRAP and
                // ZOOMIMAGE share one label, and some labels begin with a space. An unlisted type
                // leaves markup_type unset, but the event is still sent.
                if (linkVO.getType() == LinkVO.LinkType.IMAGE) {
                    bundle.putString("markup_type", "Image");
                } else if (linkVO.getType() == LinkVO.LinkType.SLIDESHOW) {
                    bundle.putString("markup_type", "Image Slide show");
                } else if (linkVO.getType() == LinkVO.LinkType.STANDALONE_INSTRUCTION) {
                    bundle.putString("markup_type", "Instruction markup");
                } else if (linkVO.getType() == LinkVO.LinkType.AUDIO) {
                    bundle.putString("markup_type", "Audio markup");
                } else if (linkVO.getType() == LinkVO.LinkType.WEB_LINK) {
                    bundle.putString("markup_type", "Web Link");
                } else if (linkVO.getType() == LinkVO.LinkType.VIDEO) {
                    bundle.putString("markup_type", "Normal Video");
                } else if (linkVO.getType() == LinkVO.LinkType.YOUTUBESTREAMING) {
                    bundle.putString("markup_type", "You tube video");
                } else if (linkVO.getType() == LinkVO.LinkType.KALTURASTREAMING) {
                    bundle.putString("markup_type", "Kaltura Video");
                } else if (linkVO.getType() == LinkVO.LinkType.PDF) {
                    bundle.putString("markup_type", "Document PDF");
                } else if (linkVO.getType() == LinkVO.LinkType.AUDIO_SYNC) {
                    bundle.putString("markup_type", " Audio Sync");
                } else if (linkVO.getType() == LinkVO.LinkType.KITABOO_WIDGET) {
                    bundle.putString("markup_type", "Kitaboo Widget");
                } else if (linkVO.getType() == LinkVO.LinkType.MULTIPLE_LINK) {
                    bundle.putString("markup_type", "Multilink Markup");
                } else if (linkVO.getType() == LinkVO.LinkType.HTML_WRAP) {
                    bundle.putString("markup_type", "Image Magnification");
                } else if (linkVO.getType() == LinkVO.LinkType.ZOOMIMAGE) {
                    bundle.putString("markup_type", "Image Magnification");
                } else if (linkVO.getType() == LinkVO.LinkType.JUMP_TO_BOOK) {
                    bundle.putString("markup_type", " Goto/Jump to Book");
                } else if (linkVO.getType() == LinkVO.LinkType.QAACTIVITY) {
                    bundle.putString("markup_type", "HTML Activity Quer Parameter");
                } else if (linkVO.getType() == LinkVO.LinkType.FIB) {
                    bundle.putString("markup_type", "FIB");
                } else if (linkVO.getType() == LinkVO.LinkType.DROP_DOWN) {
                    bundle.putString("markup_type", "Drop Down");
                } else if (linkVO.getType() == LinkVO.LinkType.DOC_PPT) {
                    bundle.putString("markup_type", " Document PPT");
                } else if (linkVO.getType() == LinkVO.LinkType.DOC_EXCEL) {
                    bundle.putString("markup_type", "Document Excel");
                } else if (linkVO.getType() == LinkVO.LinkType.INLINE_VIDEO) {
                    bundle.putString("markup_type", "Inline video");
                } else if (linkVO.getType() == LinkVO.LinkType.HTML_ACTIVITY_FLOATABLE) {
                    bundle.putString("markup_type", "HTML Activity Floatable");
                } else if (linkVO.getType() == LinkVO.LinkType.HTML_ACTIVITY) {
                    bundle.putString("markup_type", "HTML Activity");
                } else if (linkVO.getType() == LinkVO.LinkType.GOTO_PAGE) {
                    bundle.putString("markup_type", "Goto page");
                }



                FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("markup_live", bundle);
                Log.d("TAG", "handleClickByType: OnMarkupClick: Type" + bundle.getString("markup_type"));

            } else {
                // A null link falls back to the read-aloud link, which lets a read-aloud control
                // reuse the markup path.
                handleClickByType(linkVoReadAloud, linkView, 0);

            }

        }

    }

}
