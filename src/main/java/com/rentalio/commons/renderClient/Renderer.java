/*
 * A method-only contract with no state or constants. Almost every method returns void. The only
 * values handed back are the HighlightVO from isPointValid, the ScalableEditText from
 * isTouchPointValid, the booleans from isPenActive and isAnnotationActive, and the Observable from
 * searchText. Several operations come as overload families (highlightText,
 * setSearchHighlightColor, highlightSearchText, playBook), so a caller picks one by the arguments
 * it holds. Reader settings arrive in loosely typed form as strings and ints, with only
 * setFontStyle, setReaderTextAlignment and setReaderFontFamily taking typed values.
 */
package com.rentalio.commons.renderClient;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.renderClient.action.FONT_STYLE;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.iconify.IconButton;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.printPage.PrintPageIconView;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.views.DragRectView;
import com.rentalio.customui.views.ScalableEditText;
import io.reactivex.Observable;
import java.util.ArrayList;
import java.util.List;
import style.FontFamily;
import style.TextAlignment2;

/**
 * Renderer: the reader engine the host activity drives (page navigation, highlights, search, TTS, pen, print and
 * reader settings). {@link com.rentalio.renderer.RendererView} is the implementation.
 */
public interface Renderer {
    /**
     * Despite the is-prefix this is a void flag setter, as are isHighlightActive,
     * isPenMarkerActive, isElasticSearchActive, isTextAnnotationActive and isProtractorActive.
     * Only isPenActive and isAnnotationActive are queries that return a boolean.
     */
    void isStickyNoteActive(boolean b);

    void onStickyNoteCancelClick();

    void changeReaderFontSize(int progress);

    void setFontStyle(FONT_STYLE FONT_STYLE);

    /**
     * The first of three highlightText overloads: selected text alone, an existing HighlightVO, or
     * selected text with a colour code string.
     */
    void highlightText(String selectedTextValue);

    void highlightText(HighlightVO highlight);

    void highlightText(String selectedTextValue, String colorCode);

    void removeHighLightSticks();

    void hightlightItemClicked(boolean hightlightItemClicked);

    void enableTextSelectionPopup();

    void disableTextSelectionPopup();

    void isHighlightActive(final boolean flag);

    void resetFontSettings();

    /**
     * One of two point-based lookups; this one returns a HighlightVO for the given Point, and the
     * next returns a ScalableEditText.
     */
    HighlightVO isPointValid(Point point);

    ScalableEditText isTouchPointValid(Point point);

    void removeTTSHighlightTag();

    void highlightFirstAudioText();

    /**
     * Takes the book path, a float zoom scale and a reader-mode flag in a single call.
     */
    void create(Context context, String path, float zoomScale, boolean isUsefulReaderModeEnabled);

    void onDualPageModeClicked(String value);

    void setPageMargin(String value);

    void setPageTextAlignment(String value);

    void pageMode(int progress);

    void zoomLevel(int progress, int initial);

    void setPageFontFamily(String layoutType);

    void setPageLineSpacing(String value);

    void setEpubPagecountVisibility(boolean value);

    void setFontFamily(String value);

    void onSettingPanelNightSwitchClicked(boolean value, String mode);

    void onSettingPanelScrollSwitchClicked(boolean value);

    void pageSwipeOn();

    void pageSwipeOff();

    void setBookmarkData(ArrayList<BookMarkVO> data);

    void setHighlightActionView(HighlightActionView h);

    void tobNavigatePage(BookMarkVO data);

    /**
     * Page number, chapter name, paragraph id and two flags all travel in one call; the caller
     * must supply every one of them.
     */
    void navigatePage(int pageNumber, String chapterName, String paragraphId, boolean isTopPointValid, boolean autoScroll);

    void navigateToNextPage(int page);

    void mydataNavigatePage(HighlightVO data);

    void setBookmarkView(View pen_bookmark_view, String id);

    void setPageScrollSeekbarView(View viewTouch, ISliderChangeListner sliderChangeListner);

    /**
     * An overload pair: one colour code alone, or a colour code plus a separate highlight colour
     * code.
     */
    void setSearchHighlightColor(String colorCode);

    void setSearchHighlightColor(String colorCode, String highlightColorCode);

    void onNextClickElasticSearch();

    void onPreviousClickElasticSearch();

    void highlightTempElasticSearch(String searchString, String folioid, String cursorLeftInOffset, int textNumber);

    void highlightAtPosition(int value);

    void clearAllElasticSearchData();

    void drawSequesntialSearchHighlight();

    void setReaderBackgroundColor(String color);

    void playNextSentence();

    void playPreviousSentence();

    void onTTSAudioPlayButtonClicked(boolean value);

    void setTTSAudioPause(boolean value);

    void setNewBookmarkData(ArrayList<BookMarkVO> bookmarks);

    void clearAllHighlights();

    void clearSearchHighlight();

    /**
     * The only asynchronous result in the contract: matches come back as lists of SearchItemVO
     * through an RxJava Observable, which the caller subscribes to.
     */
    Observable<List<SearchItemVO>> searchText(String query);

    void setGetFolioList(ArrayList<String> folioList);

    void getCurrentPageAudioSyncList(String folioId);

    void autoPageChange(int page);

    void setReaderFontColor(String value);

    void playCurrentTTSPosition(boolean value);

    void setReadingTimeLeft(String time);

    void setReaderTextAlignment(TextAlignment2 textAlignment);

    void setReaderFontFamily(FontFamily fontFamily);

    void openDefaultFontSettingsPopup();

    void printReflowData(String htmlBody, String chapterName);

    void printMultiplePages(String folioList, String bookName);

    void setOnTouchlistener(View.OnTouchListener onTouchlistener);

    void closeHighLight();

    void startDragView(View view);

    void drawTextAnnotation(ScalableEditText selectedNoteEditTextView);

    void drawScaleDrag(DragRectView dragRectView);

    void drawNote(HighlightVO currentHighlighterModel);

    void addTextAnnotationDeleteButton(CustomFloatingActionButton ivDeleteAnnotation, String id);

    void startDragAnnotation(View v);

    void removeAnnotationView(ScalableEditText selectedNoteEditTextView, boolean isCancelClick);

    void deleteHighlight(HighlightVO currentStickyNoteToBeEdited);

    void searchlist(String query);

    void onSyncColorselected(String selectedColor);

    void loadLastVisitedPage(String folioId);

    void getCurrentPageAudioSyncListReadAloud(String folioId);

    void getSmartBokCurrentPageAudioSyncList(String folioId);

    void setDefaultLoaderColor(int color);

    void getcurrentVisibleCFI();

    void changeReaderMode(String layoutType);

    void loadAsset(AssetType type, String id);

    void loadAssetForReview(AssetTypeForReview type, String id);

    void setCurrentThumbnailForReflow();

    void setCurrentItem(int id);

    void setPenSize(int size);

    void setPenColor(String color);

    void isPenMarkerActive(boolean value);

    boolean isPenActive();

    void highlightSearchText(String string, SearchItemVO searchItemVO, boolean isSearchInitialized, boolean isCheckInWord, boolean regex);

    /**
     * The first of four playBook overloads: book id and start page, optionally with a build id, or
     * a ClientBookInfoInterface, optionally with a flag and a string.
     */
    void playBook(String bookId, long initialPageno);

    void playBook(String bookId, long initialPageno, String buildId);

    void playBook(ClientBookInfoInterface clientBookInfo, boolean value, String data);

    void playBook(ClientBookInfoInterface clientBookInfo);

    void onEqButtonClicked();

    void setPrintPageData(IPage pageData);

    void setPrintPageView(View viewTouch, String data);

    void isElasticSearchActive(boolean value);

    void isTextAnnotationActive(boolean value);

    boolean isAnnotationActive();

    void openProtractor();

    void isProtractorActive(boolean value);

    void setEqEditorButton(IconButton actionButton);

    void hideDefaultActionButtons();

    void hideDefaultLoader();

    void detach();

    /**
     * The no-argument form of highlightSearchText; the five-argument overload takes the search
     * string, a SearchItemVO and three flags.
     */
    void highlightSearchText();

    void highlightAudioText(String currentFolioId);

    void highlightCaseSensitiveSearchText(String searchText, SearchItemVO currentSearchItem, boolean isStartPoscounter, boolean isWordCheck, boolean isregex);

    void onSettingPanelSepiaModeClicked(boolean isSepiaMode, String folioId);

    void onSettingPanelSeekBarClicked(int newZoomScale);

    void printCurrentChapter(PrintPageIconView printPageIconView, String folioId);
}
