/*
 * Callback contract through which the book renderer reports loading, paging, scrolling, selection,
 * annotation, text-to-speech, print and search events to its host. Only getPageNo returns a value;
 * every other method is a void notification, so that lookup is the one thing the renderer asks the
 * host for rather than tells it.
 */
package com.rentalio.commons.renderClient;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.Sentence;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.customui.views.DragRectView;

import java.util.ArrayList;

public interface OnPlayerEventsListener
{
    public void onBookLoaded(IBook iBook);

    public void onBookLoadingFailed(Exception e);

    /**
     * Carries an array of IPage rather than one page, so a single call can cover several pages at
     * once, together with a requested page number and a document-loaded flag.
     */
    public void onPageChanged(int ruqPageNo, IPage[] pages, boolean isDocumentLoaded);

    public void onPageScrolling();

    public void onScaleChanged(float v);

    public void savePageTrackingData(IPage[] pages);

    public void playNextSentence();

    public void onPageIdChanged(String SpreadPageId, boolean scrollToPage);

    public void onPageTextSelected(Rect rect, String text);

    public void onPageLoadingStart(IPage iPage);

    /**
     * Receives only the Exception and no IPage, so a host that needs to know which page failed has
     * to keep the page it got from onPageLoadingStart.
     */
    public void onPageLoadingFailed(Exception e);

    public void onPageLoadingCompleted(IPage iPage);

    /**
     * The two tap overloads differ only in whether the MotionEvent, with its coordinates, is
     * passed; the next one carries no event data.
     */
    public void onTapofBookRenderer(MotionEvent event);

    public void onTapofBookRenderer();

    public void onNoteClick(HighlightVO selectedHighLight);

    public void onPenSelectedForDeletion(PentoolVO pentoolVO);

    public void onPageFinished(IPage iPage);

    public void closeDictionaryView();

    public void playTTSText(int pageNumber,Sentence sentence, WordRectVO wordRectVO);

    public void onStickynoteLongpress(View view);

    public void pauseTTS();

    public void closeTTSPlay(boolean toShowConfirmAlert);

    /**
     * The only method with a result: the host maps a destination string to an int page number that
     * the renderer then uses.
     */
    public int getPageNo(String gotoDest);

    public void hideThumbnail();

    public void playTTSAfterNavigation(boolean isNavigated);

    public void stopTTSPlay();

    public void onPrintLoadingCompleted(String viewName, String[] printPageLabel, String[] printRawContent);

    /**
     * Receives the view name and page labels but not the raw content that onPrintLoadingCompleted
     * was given, so a host that needs that content has to keep it from the earlier call.
     */
    public void onPrintOKClicked(String viewName, String[] printPageLabel);

    public void onPrintCancelClicked();

    public void openGroupSelectionNote(ArrayList<LinkVO> selectedGroupLink);

    public void getFirstCFIOnCurrentPage(String s);

    public void onSearchListAdded(ArrayList<SearchItemVO> searchItemVOArrayList);

    public void updateCurrentPositionOfPageSearchData(int position);

    public void isReflowPrintIconEnable(IPage iPages[]);

    public void onRectDrawCompleted(DragRectView dragRectView);

    public void onReaderAttached();

    public void isLastwordSelectedAudio(boolean bWordWise);

    public void addNoteForSelectedFib(LinkVO linkVO);

    public void addCorrectIncorrectFib(LinkVO linkVO);

    public void isMediaOverlay(boolean isMediaOverlay);

    public void updateTTSSentenceCount(int ci);

    /**
     * Hands the host the two SwitchCompat widgets and the SeekBar themselves, so the host sets
     * their state and listeners directly instead of receiving values.
     */
    public void settingPanelComponentHandling(SwitchCompat wordSpacingSwitch, SwitchCompat lineSpacingSwitch, SeekBar seekBar);

    public void navigateToNextPage();

    public void navigatePageReview(String dest);

    public void navigatepreviouspage();

    public void onBookmarkSave(BookMarkVO bookMarkVO);

    public void onBookmarkTap(View v);

    public void onCfidReceived(ArrayList<String> cfidArray, String pageID);

    public void setFixedePubViewScale(int pageNo, int rawPageNo);

    public void onHighlightTaped(HighlightVO highlightVO);

    public void onPenDrawCompleted(PentoolVO pentoolVO);

    public void onHighlightDrawComplete(HighlightVO highlightVO);

    public void closeStickyNoteOverLay(float x, float y);

    public void manageTTSButtons();

    public void onBitMapReady(ArrayList<Bitmap> bitmaps);

    public void onPenUndoCompleted(PentoolVO pentoolVO);

    public void onFixedEpubMarkupClick(LinkVO linkVO);

    public void playTappedTTSText(Sentence sentence, int wordwiseCount);

    public void onImageTablePopupEvent(Boolean enable);

    public void pauseTTSOnAsTextGoesBeyondViewPort();

    public void saveLastVisitedPage(IPage iPage);

    public void searchStringNotFound();

    public void onScrollPdfStopped(IPage iPages[]);

    /**
     * Reports four ints while scrolling: the first visible item, the current page number, the
     * total virtual page count and the new virtual page number.
     */
    public void onPageScrollVirtualPageCount(int firstVisibleItem, int currentPageNo, int totalVirtualPageCount, int newVirtualPageNo);

    public void onPageScrollPercentage(int currentPageScrollPercentage);

    public void onAudioSyncTap(String navUrl);
}
