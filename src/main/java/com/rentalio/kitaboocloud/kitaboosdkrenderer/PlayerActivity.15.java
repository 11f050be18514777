package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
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
import com.rentalio.customui.interfaces.PrintPageActionListner;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.printPage.PrintPageIconView;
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
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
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
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick,
        OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback,
        OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener,
        View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener,
        KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,ServiceCompletedListener,
        BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    private Context mContext;
    private EBookType mReaderType;
    private Renderer renderView;
    private Typeface typeface;
    private long bookId;
    private long userID;
    boolean isMobile;
    private String waterMarkText;
    private TTSAudioPlayer mTTSPlayer;
    private String currentFoliId;
    private String currentFoliIdPrev;
    private PrintPageIconView mPrintPageView;
    private ArrayList<String> printablePagelist;
    private Dialog mProgressDialog;

    /**
     * Get reader type face
     */
    private void getReaderTyface() {

        // A configured font file takes precedence over the locale-based choice below.
        String strTypefacePath = com.rentalio.commons.utils.Utils.getFontFilePath();
        if (strTypefacePath != null && !strTypefacePath.isEmpty()) {

            typeface = com.rentalio.commons.iconify.Typefaces.get(this, strTypefacePath);

        } else {
            // The locale is read from the "myPrefs" preferences and defaults to empty, which
            // matches none of the codes below.
            String selectedLanguage = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");

            // Arabic, Hebrew, and the "ur", "dr" and "fa" locales use the Arabic bookshelf font.
            // Every other locale uses the standard one.
            if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(mContext) || com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(mContext) || selectedLanguage.equalsIgnoreCase("ur") ||
                    selectedLanguage.equalsIgnoreCase("dr") || selectedLanguage.equalsIgnoreCase("fa")) {

                typeface = Typefaces.get(this, getResources().getString(R.string.arabic_kitaboo_bookshelf_font_file_name));

            } else {
                typeface = com.rentalio.commons.iconify.Typefaces.get(this,
                        getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
            }
        }
    }

    private void customizeLinkMarkups(LinkVO linkVO, Typeface typeface, Drawable markupBG, String markupText, int markupTextColor, int markupBackgroundColor, int markupVisibility) {

        linkVO.setTypeface(typeface);
        linkVO.setDrawable(markupBG);
        linkVO.setMarkupText(markupText);
        linkVO.setMarkupTextColor(markupTextColor);
        linkVO.setMarkupBackgroundColor(markupBackgroundColor);

        // && binds tighter than ||, so the null check guards only the icon URL test; alpha and
        // tooltip must be non-null here. Any one match (flexible icon, flexible link, alpha "0",
        // or a tooltip containing "Hiden"/"hiden") hides the markup; the visibility argument is
        // ignored.
        if(linkVO.getIconUrl() != null && linkVO.getIconUrl().contains("flexibleicon.png") || linkVO.isFlexible() || linkVO.getAlpha().equalsIgnoreCase("0")
                || linkVO.getTooltip().contains("Hiden") || linkVO.getTooltip().contains("hiden"))
            linkVO.setMarkupVisibility(View.INVISIBLE);
        else
            linkVO.setMarkupVisibility(View.VISIBLE);

    }

    private void initPrintPageView(final String userAnnotationPagePath) {

        PrintPageIconView printPageView = new PrintPageIconView(this);
        printPageView.setResourceId(printPageView);
        printPageView.setUpIconFonts(com.rentalio.commons.utils.Utils.getFontFilePath());
        printPageView.setContentDescription(mContext.getResources().getString(R.string.print_page_talk_back));
        printPageView.setlistner(new PrintPageActionListner() {
            @Override
            public void onPrintPageTap(PrintPageIconView iconView) {

                // Speech is stopped before printing so that reading aloud does not continue while
                // the print flow runs.
                if (SDKManager.getInstance().isTTSSpeaking()) {
                    mTTSPlayer.onCloseButtonClick();
                }

                // Fixed EPUB prints the current chapter with the watermark text. Other types go
                // through doPrint with only the icon.
                if (mReaderType == EBookType.FIXEDEPUB) {
                    renderView.printCurrentChapter(iconView, waterMarkText);
                } else {
                    doPrint(iconView);
                }
            }
        });
        // The view is handed to the renderer together with the page path, and the field keeps it
        // for later use.
        renderView.setPrintPageView(printPageView, userAnnotationPagePath);
        mPrintPageView = printPageView;
    }

    private void clearAllFIDDropDown() {

        if (mProgressDialog != null) {
            mProgressDialog.show();
        }

        // The wait flag stays true until 2000 ms after the reload and dialog dismissal, so the
        // wait covers roughly 4 seconds from the tap.
        SDKManager.getInstance().setClearAllWaitReq(true);
        // A single page is shown on mobile or outside landscape, so only the current folio is
        // cleared. Otherwise two pages are on screen and both the previous and the current folio
        // are cleared.
        if (isMobile || com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) != Configuration.ORIENTATION_LANDSCAPE) {
            boolean isClearedPrevPage = clearAllFIBFromPage(currentFoliId);

            if (isClearedPrevPage) {
                // The reload waits 2000 ms after clearing the FIB answers before reading pen data
                // back from the database.
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                getPenFromDB(currentFoliId);
                                // The clear-all flag is set and then checked and reset at once, so
                                // the asset reload below always runs and the flag ends false.
                                SDKManager.getInstance().setClearAllClicked(true);
                                if (SDKManager.getInstance().isClearAllClicked()) {
                                    SDKManager.getInstance().setClearAllClicked(false);
                                    // Fixed Kitaboo books reload highlights and notes; fixed EPUB
                                    // books reload pen undo and delete state. Other reader types
                                    // reload nothing.
                                    if(mReaderType == EBookType.FIXEDKITABOO) {
                                        renderView.loadAsset(AssetType.HighlightNote, currentFoliId);
                                    }
                                    if (mReaderType == EBookType.FIXEDEPUB) {
                                        renderView.loadAsset(AssetType.PentoolUndoAndDelete, currentFoliId);
                                    }
                                }

                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                }

                                new Handler().postDelayed(() -> SDKManager.getInstance().setClearAllWaitReq(false), 2000);
                            }
                        }, 2000
                );
            }
        } else {
            boolean isClearedPrevPage = clearAllFIBFromPage(currentFoliIdPrev);
            if (isClearedPrevPage) {
                // This runnable fires after 1000 ms, before the 2000 ms one for the next page. It
                // leaves the dialog open and the wait flag set; the next-page runnable closes and
                // resets them.
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                SDKManager.getInstance().setClearAllClicked(true);
                                getPenFromDB(currentFoliIdPrev);
                                if (SDKManager.getInstance().isClearAllClicked()) {
                                    SDKManager.getInstance().setClearAllClicked(false);
                                    if(mReaderType == EBookType.FIXEDKITABOO) {
                                        renderView.loadAsset(AssetType.HighlightNote, currentFoliIdPrev);
                                    }
                                    if (mReaderType == EBookType.FIXEDEPUB) {
                                        renderView.loadAsset(AssetType.PentoolUndoAndDelete, currentFoliIdPrev);
                                    }
                                }
                            }
                        }, 1000
                );
            }

            // The current folio is the right-hand page of the spread and is cleared by its own
            // method.
            boolean isClearedNextPage = clearAllFIBFromPageNext(currentFoliId);
            if (isClearedNextPage) {
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                getPenFromDB(currentFoliIdPrev);
                                SDKManager.getInstance().setClearAllClicked(true);
                                if (SDKManager.getInstance().isClearAllClicked()) {
                                    SDKManager.getInstance().setClearAllClicked(false);
                                    if(mReaderType == EBookType.FIXEDKITABOO) {
                                        renderView.loadAsset(AssetType.HighlightNote, currentFoliId);
                                    }
                                    if (mReaderType == EBookType.FIXEDEPUB) {
                                        renderView.loadAsset(AssetType.PentoolUndoAndDelete, currentFoliId);
                                    }
                                }
                                // In landscape, the progress dialog is dismissed and the wait flag
                                // reset only on this path.
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                }
                                new Handler().postDelayed(() -> SDKManager.getInstance().setClearAllWaitReq(false), 2000);
                            }
                        }, 2000
                );
            }
        }
    }

    /**
     * Get the previousBookmarkData from DB and display it on the bookmark view
     *
     * @param iPage         IPage object
     * @param userAnnotationPagePath page key used to look up the stored bookmarks
     */
    private void getBookmarkDataFromDB(IPage iPage, String userAnnotationPagePath) {
        // The returned list must be non-null; it is read and possibly extended in place.
        ArrayList<BookMarkVO> bookmarkArrayList = DatabaseManager.getInstance(this).getBookMarkOnPage(userID, userAnnotationPagePath, bookId);

        // When the page has no stored bookmark, a single unsaved entry describing the page is
        // added. The renderer then always receives at least one item.
        if(bookmarkArrayList.size() == 0) {
            BookMarkVO bookMarkVO = new BookMarkVO();
            bookMarkVO.setBookmarkPageID(iPage.getPageID());
            bookMarkVO.setFolioID(iPage.getFolioID());
            bookMarkVO.setChapterID(iPage.getChapterID());

            if (mReaderType == EBookType.FIXEDKITABOO) {
                // The label is the chapter name, then the page label, then the folio. For chapter
                // "Intro", label " Page " and folio "12", this gives "Intro Page 12".
                bookMarkVO.setChaptername(iPage.getChapterName() + getResources().getString(R.string.bookmark_page_label) + iPage.getFolioID());
            } else if (mReaderType == EBookType.FIXEDEPUB) {
                // Fixed EPUB falls back to the page label plus folio only when the chapter title
                // is null. An empty title is kept as it is.
                if(iPage.getChaptertittle() == null)
                    bookMarkVO.setChaptername(getResources().getString(R.string.bookmark_page_label) + iPage.getFolioID());
                else
                    bookMarkVO.setChaptername(iPage.getChaptertittle());
            } else {
                bookMarkVO.setChaptername(iPage.getChaptertittle());
            }

            bookmarkArrayList.add(bookMarkVO);

        }
        // The list is cached per folio before being pushed to the renderer. This cache is filled
        // even when renderView is null.
        SDKManager.getInstance().setBookmarkByFolioid(iPage.getFolioID(), bookmarkArrayList);

        if (renderView != null) {
            renderView.setBookmarkData(bookmarkArrayList);
        }
    }
    // A page is printable when its chapter name matches an entry in printablePagelist, ignoring
    // case.
    private void setCurrentPagePrintData(IPage iPage) {
        if (renderView != null && printablePagelist != null) {
            if (printablePagelist.size() > 0) {
                for (int i = 0; i < printablePagelist.size(); i++) {
                    // The loop does not stop at the first match, so duplicate entries pass the
                    // same page to the renderer more than once.
                    if (printablePagelist.get(i).equalsIgnoreCase(iPage.getChapterName())) {
                        renderView.setPrintPageData(iPage);
                    }
                }
            }

        }
    }

}
