/*
 * Hosts one reading engine as a child fragment and exposes the Renderer interface to the
 * surrounding reader UI. create() reads the host app's debug flag, checks that a client ID is set,
 * and works out the book type from the path. It then attaches the matching engine (reflowable,
 * fixed-layout EPUB or the default page reader) and builds the ReaderActionSender. Most interface
 * methods forward their arguments to that sender as one message each. The point-lookup methods
 * query the attached engine directly, the mode checks read GlobalDataManager, and detach() removes
 * whichever engine create() added. create() must succeed before any forwarding method runs,
 * because rendererController and the engine fields are only assigned there.
 */
package com.rentalio.renderer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.reader.actions.ReaderActionSender;

import bookopen.FixedEpubFragment;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.action.FONT_STYLE;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.commons.sdkDatamodel.SDKManager;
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
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerFragment;

import dialog.AlertDialogHelper;

import io.reactivex.Observable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import logging.AppLogger;

import reader.view.BookReaderFragment;

import style.FontFamily;
import style.TextAlignment2;

/**
 * Fragment that implements Renderer. bookType, set once in create(), decides which of the three
 * engine fields is used by the lookup methods and by detach().
 */
public class RendererView extends Fragment implements Renderer {

    /**
     * The root view inflated in onCreateView; it is kept so the fragment holds its own layout for
     * as long as it lives.
     */
    private View inflatedView;
    /**
     * Only one of reflowFragment, fixedEpubFragment and kitabooFragment is assigned by create(),
     * the one matching bookType; the other two stay null.
     */
    private ReflowablePlayerFragment reflowFragment;
    private Context context;
    /**
     * Parsed from the book path in create(); it stays null if the client ID check fails, so every
     * later branch on it falls into its last else case.
     */
    private EBookType bookType;
    /**
     * Channel for nearly every UI command. It is created at the end of a successful create(), so
     * calls made before that, or after the SDK error path, reach a null field.
     */
    private ReaderActionSender rendererController;
    BookReaderFragment kitabooFragment;
    FixedEpubFragment fixedEpubFragment;
    FrameLayout mainFragContainer;
    /**
     * Wall-clock milliseconds of the latest navigatePage call; 0 until the first navigation.
     */
    private long lastNavigationTime = 0;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void isStickyNoteActive(boolean b) {
        // The sticky-note state goes out as a plain flag message.
        rendererController.sendFlag(b);
    }


    @Override
    public void onStickyNoteCancelClick() {
        // Cancelling a sticky note is sent as the sender's "next" message.
        rendererController.sendNext();
    }


    @Override
    public void changeReaderFontSize(int progress) {

    }


    @Override
    public void setFontStyle(FONT_STYLE FONT_STYLE) {

    }

    @Override
    public void highlightText(String selectedTextValue) {
        // This single-string overload passes the text on as a background colour.
        rendererController.sendBackgroundColor(selectedTextValue);
    }

    @Override
    public void highlightText(HighlightVO highlight) {
        // The whole HighlightVO is handed over, so the receiver gets every field the object
        // carries.
        rendererController.sendHighlight(highlight);
    }


    @Override
    public void highlightText(String selectedTextValue, String colorCode) {
        // Fixed Kitaboo books only receive the colour code. For example, ("word", "#FF0") sends
        // just "#FF0". Every other type sends both the text and the colour.
        if (bookType == EBookType.FIXEDKITABOO) {
            rendererController.sendBackgroundColor(colorCode);

        } else {
            rendererController.sendTextColors(selectedTextValue, colorCode);
        }
    }

    @Override
    public void removeHighLightSticks() {
        // Removing highlight sticks is sent as the share message.
        rendererController.sendShare();
    }

    @Override
    public void hightlightItemClicked(boolean hightlightItemClicked) {
        // The global flag is set to true whatever value is passed in.
        GlobalDataManager.getInstance().setHighlightItemClicked(true);
    }


    @Override
    public void enableTextSelectionPopup() {

    }

    @Override
    public void disableTextSelectionPopup() {

    }

    @Override
    public void isHighlightActive(final boolean flag) {
        // Highlight mode goes out through the sender's on-flag message.
        rendererController.sendOnFlag(flag);
    }

    @Override
    public void resetFontSettings() {
    }

    @Override
    public HighlightVO isPointValid(Point point) {
        // Reflowable books return null here, so callers see no highlight at any point. Fixed EPUBs
        // ask their own engine, and every other type asks the page reader. This only works once
        // create() has attached that engine.
        if (bookType == EBookType.REFLOWEPUB) {
            return null;
        } else if (bookType == EBookType.FIXEDEPUB) {
            return fixedEpubFragment.getHighlightAt(point);
        } else {
            // This branch also covers FIXEDKITABOO and any other type besides the two EPUB kinds.
            return (kitabooFragment.findHighlightAt(point));
        }
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, @Nullable Bundle savedInstanceState) {
        // Only defers to the framework; attributes from the layout are not read.
        super.onInflate(activity, attrs, savedInstanceState);

    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, @Nullable Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);

    }


    /**
     * Nothing is captured here; the context used by create() is the one passed to create() itself.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public ScalableEditText isTouchPointValid(Point point) {
        // The branching matches isPointValid. Reflowable books never yield an annotation box; the
        // others search their engine for a ScalableEditText at the point.
        if (bookType == EBookType.REFLOWEPUB) {
            return null;
        } else if (bookType == EBookType.FIXEDEPUB) {
            return fixedEpubFragment.getScalableEditTextAt(point);
        } else {
            return kitabooFragment.findAnnotationAt(point);
        }
    }

    @Override
    public void removeTTSHighlightTag() {
        // Removing the TTS highlight tag is sent as the export message.
        rendererController.sendExport();
    }

    @Override
    public void highlightFirstAudioText() {
        // Highlighting the first audio text is sent as the stop message.
        rendererController.sendStop();
    }

    // Reads a static field of the host application's BuildConfig by reflection
    Object getBuildConfigField(Context context, String fieldName) {
        // This is the fallback. It is returned untouched when the class, the field or access to it
        // fails, which reads as "not debug" in create().
        Object value = Boolean.FALSE;
        try {
            // The class name is built from the runtime package name. For example, a package
            // "org.example.app" gives "org.example.app.BuildConfig".
            String className = context.getPackageName() + ".BuildConfig";
            Class<?> buildConfigClass = Class.forName(className);
            Field declaredField = buildConfigClass.getField(fieldName);
            // For a static field, Field.get ignores its object argument, so Boolean.FALSE here
            // only fills that parameter.
            value = declaredField.get(Boolean.FALSE);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // The result may be any type the field holds. Callers must check the type, as create()
        // does with instanceof.
        return value;
    }

    @Override
    public void create(@NonNull Context context, @NonNull String path, float zoomScale, boolean isUsefulReaderModeEnabled) {
        this.context = context;
        Object debugValue = getBuildConfigField(context, "DEBUG");
        // Debug is true only when the field exists, is a Boolean and is true. A missing field or a
        // non-Boolean value both give false.
        boolean isDebug = debugValue instanceof Boolean && (Boolean) debugValue;
        if (isDebug) {
            AppLogger.getInstance().setDebugEnabled(isDebug);
        } else {
            AppLogger.getInstance().setDebugEnabled(isDebug);
        }
        // An SDK client ID that is neither null nor empty is required. Without one, no engine is
        // attached and rendererController stays null.
        if (KitabooSDKModel.getInstance().getClientID() != null && !KitabooSDKModel.getInstance().getClientID().isEmpty()) {
            // The book type comes from parsing the path, not from any argument, so the same path
            // always selects the same engine.
            bookType = new EpubBooktypeParser().parseBookType(path);
            if (bookType == EBookType.REFLOWEPUB) {
                reflowFragment = new ReflowablePlayerFragment();
                reflowFragment.setReaderModeActive(isUsefulReaderModeEnabled);
                // replace() swaps out anything already in the container. commit() schedules the
                // change instead of running it at once, so the engine is not attached yet when
                // create() returns.
                getChildFragmentManager().beginTransaction().replace(R.id.child_fragment_container, reflowFragment).commit();
            } else if (bookType == EBookType.FIXEDEPUB) {
                fixedEpubFragment = new FixedEpubFragment();
                getChildFragmentManager().beginTransaction().replace(R.id.child_fragment_container, fixedEpubFragment).commit();
            } else {
                kitabooFragment = new BookReaderFragment();
                // Only the default page reader takes the initial zoom scale; the two EPUB engines
                // are created without it.
                kitabooFragment.setZoomScale2(zoomScale);
                getChildFragmentManager().beginTransaction().replace(R.id.child_fragment_container, kitabooFragment).commit();
            }
            // The chosen type is also published to SDKManager, so code outside this fragment can
            // see which reader is active.
            SDKManager.getInstance().setReaderType(bookType);
            // The sender is built last, with the same context stored above, after the engine
            // transaction has been queued.
            rendererController = new ReaderActionSender(RendererView.this.context);
        } else {
            // SDK not initialised: show an error and leave the screen on OK
            AlertDialogHelper.showAlert(new View(RendererView.this.context), 1, RendererView.this.context, "KitabooSDK", RendererView.this.context.getResources().getString(R.string.initialize_sdk_error_msg), new AlertDialogHelper.OkClickListener() {
                @Override
                public void onOKClick(View view) {
                    // Pressing OK on the SDK error dialog backs out of the hosting activity, since
                    // no engine can be shown.
                    getActivity().onBackPressed();
                }
            });
        }
    }

    @Override
    public void onDualPageModeClicked(String value) {
        // Settings-panel changes from here on each map to a single sender message and carry their
        // value through as given.
        rendererController.sendModeChange(value);
    }

    @Override
    public void setPageMargin(String value) {
        rendererController.sendMargin(value);
    }

    @Override
    public void setPageTextAlignment(String value) {
        rendererController.sendValue(value);
    }

    @Override
    public void pageMode(int progress) {
        // The page mode is forwarded as the raw slider progress, not converted here.
        rendererController.sendPageMode(progress);
    }

    @Override
    public void zoomLevel(int progress, int initial) {
        // Both the new zoom progress and the initial value are passed, so the receiver can work
        // relative to the starting level.
        rendererController.sendZoom(progress, initial);
    }

    @Override
    public void setPageFontFamily(String layoutType) {
        // The font-family setting travels as the sender's mode message with the layout type
        // string.
        rendererController.sendMode(layoutType);
    }

    @Override
    public void setPageLineSpacing(String value) {
        rendererController.sendSpace(value);
    }

    @Override
    public void setEpubPagecountVisibility(boolean value) {
        rendererController.sendVisibility(value);

    }

    @Override
    public void setFontFamily(String value) {
        rendererController.sendFontFamily(value);
    }

    @Override
    public void onSettingPanelNightSwitchClicked(boolean value, String mode) {
        rendererController.sendNightMode(value, mode);
    }

    @Override
    public void onSettingPanelScrollSwitchClicked(boolean value) {
        rendererController.sendEnable(value);

    }


    @Override
    public void pageSwipeOn() {
        // Turning swipe on sends the same toggle-on(true) message that isPenMarkerActive(true)
        // sends.
        rendererController.sendToggleOn(true);
    }

    @Override
    public void pageSwipeOff() {
        // Turning swipe off sends toggle-on(false); this differs from turning the pen off, which
        // sends search-close.
        rendererController.sendToggleOn(false);

    }

    @Override
    public void setBookmarkData(ArrayList<BookMarkVO> data) {
        rendererController.sendBookmarkList(data);
    }

    @Override
    public void setHighlightActionView(HighlightActionView h) {
        rendererController.sendHighlightAction(h);

    }


    @Override
    public void tobNavigatePage(BookMarkVO data) {
        // Navigating to a bookmark sends the whole BookMarkVO rather than a page number.
        rendererController.sendBookmark(data);
    }

    @Override
    public void navigatePage(int pageNumber, String chapterName, String paragraphId, boolean isTopPointValid, boolean autoScroll) {
        // The timestamp is taken before the link message goes out, so it marks when navigation was
        // requested.
        lastNavigationTime = System.currentTimeMillis();
        // All five navigation arguments go into one link message, in the same order as received.
        rendererController.sendLink(pageNumber, chapterName, paragraphId, isTopPointValid,
                autoScroll);
    }

    @Override
    public void navigateToNextPage(int page) {
        rendererController.sendNextPage(page);
    }

    @Override
    public void mydataNavigatePage(HighlightVO data) {
        rendererController.sendHighlightVo(data);
    }

    @Override
    public void setBookmarkView(View pen_bookmark_view, String id) {
        rendererController.sendBookmarkView(pen_bookmark_view, id);
    }

    @Override
    public void setPageScrollSeekbarView(View viewTouch, ISliderChangeListner sliderChangeListner) {
        rendererController.sendSeekbar(viewTouch, sliderChangeListner);
    }

    @Override
    public void setSearchHighlightColor(String colorCode) {

    }

    @Override
    public void setSearchHighlightColor(String colorCode, String highlightColorCode) {

    }

    @Override
    public void onNextClickElasticSearch() {
        // Moving to the next elastic-search hit is sent as the reset message.
        rendererController.sendReset();
    }

    @Override
    public void onPreviousClickElasticSearch() {
        // Moving to the previous elastic-search hit is sent as the dismiss message.
        rendererController.sendDismiss();
    }

    @Override
    public void highlightTempElasticSearch(String searchString, String folioid, String cursorLeftInOffset, int textNumber) {
        // The search term, folio ID, cursor offset string and text number are forwarded together,
        // unchanged.
        rendererController.sendSearchHighlight(searchString, folioid, cursorLeftInOffset, textNumber);
    }

    @Override
    public void highlightAtPosition(int value) {
        rendererController.sendPosition(value);
    }

    @Override
    public void clearAllElasticSearchData() {
        // Clearing all elastic-search data is sent as the default message.
        rendererController.sendDefault();
    }

    @Override
    public void drawSequesntialSearchHighlight() {
        rendererController.sendRefresh();
    }

    @Override
    public void setReaderBackgroundColor(String color) {

    }

    @Override
    public void playNextSentence() {
        // Playing the next TTS sentence is sent as the page-reset message.
        rendererController.sendPageReset();
    }

    @Override
    public void playPreviousSentence() {
        // Playing the previous TTS sentence is sent as the save message.
        rendererController.sendSave();

    }

    @Override
    public void onTTSAudioPlayButtonClicked(boolean value) {
        rendererController.sendFlagValue(value);
    }


    @Override
    public void setTTSAudioPause(boolean value) {
        rendererController.sendToggleRequest(value);
    }


    @Override
    public void setNewBookmarkData(ArrayList<BookMarkVO> bookmarks) {
        rendererController.sendBookmarks(bookmarks);

    }

    @Override
    public void clearAllHighlights() {

    }

    @Override
    public void clearSearchHighlight() {

    }

    @Override
    public Observable<List<SearchItemVO>> searchText(String query) {
        return null;
    }

    @Override
    public void setGetFolioList(ArrayList<String> folioList) {
    }


    @Override
    public void getCurrentPageAudioSyncList(String folioId) {
        // Requests for a page's audio-sync list identify the page by folio ID only.
        rendererController.sendFolioOnly(folioId);
    }

    @Override
    public void autoPageChange(int page) {
        rendererController.sendCurrentPage(page);

    }

    @Override
    public void setReaderFontColor(String value) {

    }

    @Override
    public void playCurrentTTSPosition(boolean value) {
        rendererController.sendValueToggle(value);
    }

    @Override
    public void setReadingTimeLeft(String time) {
        rendererController.sendTimeLeft(time);

    }

    @Override
    public void setReaderTextAlignment(TextAlignment2 textAlignment) {

    }

    @Override
    public void setReaderFontFamily(FontFamily fontFamily) {

    }

    @Override
    public void openDefaultFontSettingsPopup() {


    }

    @Override
    public void printReflowData(String htmlBody, String chapterName) {

    }

    @Override
    public void printMultiplePages(String folioList, String bookName) {

    }

    @Override
    public void setOnTouchlistener(View.OnTouchListener onTouchlistener) {

    }

    @Override
    public void closeHighLight() {
        // Closing a highlight is sent as the bookmark-clear message.
        rendererController.sendBookmarkClear();

    }

    @Override
    public void startDragView(View view) {
        rendererController.sendView(view);

    }

    @Override
    public void drawTextAnnotation(ScalableEditText selectedNoteEditTextView) {
        // The live edit-text view object itself is passed, not its text.
        rendererController.sendAnnotationText(selectedNoteEditTextView);

    }

    @Override
    public void drawScaleDrag(DragRectView dragRectView) {
        rendererController.sendScaleDrag(dragRectView);
    }

    @Override
    public void drawNote(HighlightVO currentHighlighterModel) {
        rendererController.sendHighlightAdd(currentHighlighterModel);

    }

    @Override
    public void addTextAnnotationDeleteButton(CustomFloatingActionButton ivDeleteAnnotation, String id) {
        rendererController.sendAnnotationButton(ivDeleteAnnotation, id);

    }

    @Override
    public void startDragAnnotation(View v) {
        rendererController.sendViewAction(v);

    }

    @Override
    public void removeAnnotationView(ScalableEditText selectedNoteEditTextView, boolean isCancelClick) {
        // The cancel flag travels with the view, so the receiver can tell a cancel from a
        // confirmed removal.
        rendererController.sendRemoveAnnotation(selectedNoteEditTextView, isCancelClick);
    }


    @Override
    public void deleteHighlight(HighlightVO currentStickyNoteToBeEdited) {

        // Deleting a highlight forwards the full VO as the highlight-basic message.
        rendererController.sendHighlightBasic(currentStickyNoteToBeEdited);
    }

    @Override
    public void searchlist(String query) {
        rendererController.sendSearchText(query);


    }

    @Override
    public void onSyncColorselected(String selectedColor) {
        rendererController.sendColor(selectedColor);
    }

    @Override
    public void loadLastVisitedPage(String folioId) {
        // Loading the last visited page, the read-aloud sync list and the smart-book sync list
        // each send a folio ID, but through three separate messages.
        rendererController.sendFolioId(folioId);
    }

    @Override
    public void getCurrentPageAudioSyncListReadAloud(String folioId) {
        rendererController.sendFolioIdVisit(folioId);
    }

    @Override
    public void getSmartBokCurrentPageAudioSyncList(String folioId) {
        rendererController.sendFolioIdMark(folioId);
    }

    @Override
    public void setDefaultLoaderColor(int color) {
        rendererController.sendColorInt(color);
    }

    @Override
    public void getcurrentVisibleCFI() {
        rendererController.sendClear();
    }

    @Override
    public void changeReaderMode(String layoutType) {
    }

    @Override
    public void loadAsset(AssetType type, String id) {
        // The asset type enum and its ID are forwarded as a pair; the review variant below uses a
        // separate type and message.
        rendererController.sendAsset(type, id);

    }

    @Override
    public void loadAssetForReview(AssetTypeForReview type, String id) {
        rendererController.sendAssetReview(type, id);

    }

    @Override
    public void setCurrentThumbnailForReflow() {
        // Setting the reflow thumbnail is sent as the hide-menu message.
        rendererController.sendHideMenu();
    }

    @Override
    public void setCurrentItem(int id) {
        rendererController.sendCurrentItem(id);

    }

    @Override
    public void setPenSize(int size) {
        rendererController.sendPenSize(size);
    }

    @Override
    public void setPenColor(String color) {
        rendererController.sendPenColor(color);
    }

    /**
     * On: the pen-enable message (the page engines turn pen mode on); off: the refresh that puts
     * them back to navigation.
     */
    @Override
    public void isPenMarkerActive(boolean value) {
        if (value) {
            rendererController.sendToggleOn(true);
        } else {
            rendererController.sendSearchClose();
        }
    }

    @Override
    public boolean isPenActive() {
        // This checks the shared global mode, not any state kept in this fragment, so any code
        // that changes GlobalDataManager's mode changes the answer.
        return GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE;
    }

    @Override
    public void highlightSearchText(String string, SearchItemVO searchItemVO, boolean isSearchInitialized, boolean isCheckInWord, boolean regex) {
        rendererController.sendSearchQuery(string, searchItemVO, isSearchInitialized, isCheckInWord, regex);

    }

    @Override
    public void playBook(String bookId, long initialPageno) {
        // The four playBook overloads each map to their own sender message and pass their
        // arguments through unchanged.
        rendererController.sendBookPath(bookId, initialPageno);
    }

    @Override
    public void playBook(String bookId, long initialPageno, String buildId) {
        rendererController.sendBookPathWithBuildId(bookId, initialPageno, buildId);
    }

    @Override
    public void playBook(ClientBookInfoInterface clientBookInfo, boolean value, String data) {
        rendererController.sendBookInfoWithOptions(clientBookInfo, value, data);
    }

    @Override
    public void playBook(ClientBookInfoInterface clientBookInfo) {
        rendererController.sendBookInfo(clientBookInfo);
    }


    @Override
    public void onEqButtonClicked() {
        // The equation-button click is sent as the redo message.
        rendererController.sendRedo();
    }


    @Override
    public void setPrintPageData(IPage pageData) {
        rendererController.sendPage(pageData);
    }


    @Override
    public void setPrintPageView(View viewTouch, String data) {
        rendererController.sendPrintPage(viewTouch, data);
    }

    @Override
    public void isElasticSearchActive(boolean value) {
        // Elastic-search activity goes out through the sender's flag-A message.
        rendererController.sendFlagA(value);
    }

    @Override
    public void isTextAnnotationActive(boolean value) {
        rendererController.sendVisible(value);
    }

    @Override
    public boolean isAnnotationActive() {
        // Like isPenActive, this reads GlobalDataManager's current mode and returns true only for
        // the text-annotation state.
        return GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.MODE_TEXT_ANNOTATION;
    }


    @Override
    public void openProtractor() {
        // Opening the protractor is sent as the print message.
        rendererController.sendPrint();
    }

    @Override
    public void isProtractorActive(boolean value) {
        rendererController.sendValueFlag(value);
    }


    @Override
    public void setEqEditorButton(IconButton actionButton) {
        rendererController.sendIconButton(actionButton);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, because the fragment manager
        // adds the returned view itself.
        inflatedView = inflater.inflate(R.layout.renderer_view, container, false);
        // mainFragContainer is looked up here, while the engines themselves are placed in the
        // child container by create().
        mainFragContainer = inflatedView.findViewById(R.id.main_frag_container);
        return inflatedView;
    }

    @Override
    public void hideDefaultActionButtons() {
        // Hiding the default action buttons is sent as the close message.
        rendererController.sendClose();
    }

    @Override
    public void hideDefaultLoader() {
        // Hiding the default loader is sent as the toggle message.
        rendererController.sendToggle();
    }

    @Override
    public void detach() {
        // The engine to remove is picked with the same bookType test create() used, so the
        // fragment it added is the one removed.
        if (bookType == EBookType.REFLOWEPUB) {
            getChildFragmentManager().beginTransaction().remove(reflowFragment).commit();
        } else if (bookType == EBookType.FIXEDEPUB) {
            getChildFragmentManager().beginTransaction().remove(fixedEpubFragment).commit();

        } else {
            getChildFragmentManager().beginTransaction().remove(kitabooFragment).commit();

        }
        // onDetach() is called directly after the removal is committed; this does not take the
        // fragment itself out of its own fragment manager.
        onDetach();
    }


    @Override
    public void highlightSearchText() {
        // The no-argument search highlight is sent as the undo message.
        rendererController.sendUndo();
    }

    @Override
    public void highlightAudioText(String currentFolioId) {
        rendererController.sendCurrentFolioId(currentFolioId);
    }

    @Override
    public void highlightCaseSensitiveSearchText(String searchText, SearchItemVO currentSearchItem, boolean isStartPoscounter, boolean isWordCheck, boolean isregex) {
        rendererController.sendSearchWithItem(searchText, currentSearchItem, isStartPoscounter, isWordCheck, isregex);
    }

    @Override
    public void onSettingPanelSepiaModeClicked(boolean isSepiaMode, String folioId) {
        // Sepia mode carries the folio ID along with the on/off flag.
        rendererController.sendSepiaMode(isSepiaMode, folioId);

    }

    @Override
    public void onSettingPanelSeekBarClicked(int newZoomScale) {
        // The seek-bar value goes out as the font-size message.
        rendererController.sendFontSize(newZoomScale);

    }

    @Override
    public void printCurrentChapter(PrintPageIconView printPageIconView, String folioId) {
        // Printing the current chapter sends the print icon view and folio ID as the watermark
        // message.
        rendererController.sendWatermark(printPageIconView, folioId);

    }
}
