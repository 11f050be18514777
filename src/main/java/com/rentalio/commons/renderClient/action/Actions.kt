/*
 * Groups the reader's event and parameter payloads as classes nested inside Actions, which has no
 * members of its own and serves only as a namespace. Most types hold their data in constructor
 * vals, and some add Java-style getters that return those same fields unchanged. Many have no body
 * at all, so the type alone carries the meaning. The only field that can change after construction
 * is TouchPointEvent.highlight. Several fields are private with no accessor, so they are held only
 * inside the instance.
 */
package com.rentalio.commons.renderClient.action

import android.graphics.Point
import android.view.View
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.commons.datamodel.IPage
import com.rentalio.commons.renderClient.bus.AssetType
import com.rentalio.commons.renderClient.bus.AssetTypeForReview
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.customui.datamodel.HighlightVO
import com.rentalio.customui.datamodel.SearchItemVO
import com.rentalio.customui.iconify.IconButton
import com.rentalio.customui.interfaces.ISliderChangeListner
import com.rentalio.customui.popup.HighlightActionView
import com.rentalio.customui.printPage.PrintPageIconView
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton
import com.rentalio.customui.views.DragRectView
import com.rentalio.customui.views.ScalableEditText
import java.util.ArrayList

class Actions {
    /**
     * Can be built from a book object or from a path, id and token. The primary constructor is
     * internal, so code outside the module must use one of the public secondary constructors,
     * which fill in the fields that form does not use.
     */
    class OpenBookParams
        internal constructor(val book: ClientBookInfoInterface?, private val bookPath: String, private val bookId: Long,
                             private val userToken: String, val isJumpToBookInNative: Boolean) {

        // Book-based form: the path and token are left empty, bookId is 0, and book is non-null.
        constructor(book: ClientBookInfoInterface, isJumpToBookInNative: Boolean) : this(book, "", 0, "", isJumpToBookInNative)


        // Path-based form: book is null, so a consumer reading book must handle null here, and
        // isJumpToBookInNative is always false.
        constructor(bookPath: String, bookId: Long, userToken: String) : this(null, bookPath, bookId, userToken, false)


        // Same as the path-based form, but with an empty userToken.
        constructor(bookPath: String, bookId: Long) : this(null, bookPath, bookId, "", false)
    }

    /**
     * Pairs the typed searchText with the hit being navigated to, plus flags for the search
     * source, the direction and whether index highlighting is wanted.
     */
    class SearchRequest

    internal constructor(
        val searchText: String, val searchItemVO: SearchItemVO?,

                         // true if the search was fired from elastic search
                         val isFromElasticSearch: Boolean,
                         val isPrevButtonClicked: Boolean,
                         val isIndexHighlightRequired: Boolean) {
        // Returns null when the request carries only text and no selected hit.
        fun getSearchItem(): SearchItemVO? = searchItemVO
        /** The search hit to show (the same item as searchItemVO). */
        fun getSearchResult(): SearchItemVO? = searchItemVO
        // Gives a Java-friendly name for the same flag that the isFromElasticSearch property
        // already exposes.
        fun isElasticSearch(): Boolean = isFromElasticSearch
    }

    /**
     * value has no constructor parameter, so it is always 0.
     */
    internal class IntValueHolder {
        val value: Int = 0
    }

    /**
     * getView returns the constructor's view, adding a Java-style accessor.
     */
    class HighlightActionEvent constructor(val highlightActionView: HighlightActionView) {
        fun getView(): HighlightActionView = highlightActionView
    }


    /**
     * Ties a bookmark view to the folio id string it belongs to; both getters return the
     * constructor values.
     */
    internal class BookmarkViewEvent constructor(val bookmarkview: View, val folioid: String) {
        fun getBookmarkView(): View = bookmarkview
        fun getFolioId(): String = folioid
    }

    /**
     * printPageView is readable only through the property; the getter covers just the folio id.
     */
    internal class PrintPageEvent constructor(val printPageView: View, val folioid: String) {
        fun getFolioId(): String = folioid
    }

    /**
     * getListener returns the same ISliderChangeListner given at construction.
     */
    internal class SeekbarEvent constructor(val pageScrollSeekbar: View, val iSliderChangeListner: ISliderChangeListner) {
        fun getListener(): ISliderChangeListner = iSliderChangeListner
    }

    internal class FloatingButtonEvent constructor(val textView: CustomFloatingActionButton, val folioid: String) {
        fun getButton(): CustomFloatingActionButton = textView
        fun getFolioId(): String = folioid
    }

    /**
     * highlightVo defaults to null, so the color-only constructors leave getHighlight returning
     * null.
     */
    internal class HighlightColorParams constructor(private val textColor: String, private val backgroundColor: String,
                                                    val highlightVo: HighlightVO? = null) {
        fun getHighlight(): HighlightVO? = highlightVo


        /**
         * Background-only form: the text color is fixed to "#000000" and no highlight is attached.
         */
        constructor(backgroundColor: String) : this("#000000", backgroundColor)

        /**
         * Highlight-based form: the text color is "#000000", the background is left empty, and
         * getHighlight returns the given non-null highlight.
         */
        constructor(highlightVo: HighlightVO) : this("#000000", "", highlightVo)
    }

    /**
     * Marker events like this one carry no fields; a receiver tells them apart by type alone.
     */
    internal class ClearSelectionEvent

    internal class EmptyEvent

    internal class ResetEvent

    class HighlightEvent constructor(val highlightObj: HighlightVO) {
        fun getHighlight(): HighlightVO = highlightObj
    }

    /**
     * printView may be null, so only watermarktext is guaranteed.
     */
    internal class WatermarkEvent constructor(val printView: PrintPageIconView?, val watermarktext: String) {
        fun getWatermarkText(): String = watermarktext
    }

    /**
     * Wraps a single Boolean so it can be passed as its own type.
     */
    internal class BooleanValueHolder constructor(val value: Boolean)

    internal class DismissEvent

    internal class ShowEvent

    internal class IntPayload constructor(val value: Int)

    /**
     * Carries the same kind of HighlightVO as HighlightEvent; only the class distinguishes removal
     * from other highlight events.
     */
    internal class HighlightRemovedEvent constructor(val highlightObj: HighlightVO) {
        fun getHighlight(): HighlightVO = highlightObj
    }

    /**
     * getBookmarks returns the very list passed in, not a copy, and the elements themselves may be
     * null.
     */
    class BookmarkListEvent constructor(val bookmarkdata: ArrayList<BookMarkVO?>) {
        fun getBookmarks(): ArrayList<BookMarkVO?> = bookmarkdata
    }

    /**
     * Has the same shape as BookmarkListEvent but no getter; the separate type marks it as an
     * update.
     */
    class BookmarkListUpdateEvent constructor(val bookmarkdata: ArrayList<BookMarkVO?>)

    /**
     * getPage reads pageVo.pageID each time it is called, so it reflects the IPage as it is at
     * that moment.
     */
    class PageEvent constructor(val pageVo: IPage) {
        /** The page number (IPage page id) to go to. */
        fun getPage(): Int = pageVo.pageID
    }

    /**
     * Describes a link target: a page id plus a base URL and an anchor, with flags for mobile and
     * page-index handling.
     */
    internal class PageLinkParams internal constructor(val pageid: Int, val baseUrl: String, val anchor: String,
                                                       val ismobile: Boolean, val pageindex: Boolean) {
        fun getPageId(): Int = pageid
        fun isMobile(): Boolean = ismobile
        fun isPageIndex(): Boolean = pageindex
    }

    class HighlightSelectedEvent constructor(val highlightObj: HighlightVO) {
        fun getHighlight(): HighlightVO = highlightObj
    }

    internal class BookmarkEvent constructor(val tobtObj: BookMarkVO) {
        fun getBookmark(): BookMarkVO = tobtObj
    }

    class FolioEvent constructor(val folioId: String)

    /**
     * Holds the text to mark, two color strings and an integer position of the hit to emphasise.
     */
    internal class SearchHighlightParams constructor(val searchText: String, val tmpBackgroundColor: String,
                                                     val searchHighlightedColor: String, val searchHighlightPosition: Int)

    internal class ViewEvent constructor(val view: View)

    internal class ViewHolderEvent constructor(private val view: View)

    /**
     * folioId identifies where the asset of this type belongs; getAssetType returns type.
     */
    class AssetEvent constructor(val type: AssetType, val folioId: String) {
        fun getAssetType(): AssetType = type
    }

    /**
     * Same shape as AssetEvent, but typed with AssetTypeForReview.
     */
    class AssetReviewEvent constructor(val type: AssetTypeForReview, val folioId: String) {
        fun getAssetType(): AssetTypeForReview = type
    }

    internal class ClearEvent

    /**
     * point is a val initialised to null, so it is always null. highlight is a var that starts
     * null and is the only field here meant to be set after construction.
     */
    internal class TouchPointEvent internal constructor() {
        val point: Point? = null
        var highlight: HighlightVO? = null

    }

    internal class ExitEvent

    internal class RefreshEvent

    internal class PenColorEvent constructor(val selectedPenColor: String)

    internal class PenSizeEvent constructor(val selectedPenSize: Int)

    internal class DrawModeEvent

    internal class CancelEvent

    internal class UndoEvent

    internal class ClosePopupEvent

    internal class EnabledEvent constructor(val on: Boolean)

    /**
     * isOn returns on; NightModeEvent, LayoutToggleEvent, ImmersiveEvent and NavigationModeEvent
     * follow the same pattern.
     */
    internal class ToggleOptionEvent constructor(val on: Boolean) {
        fun isOn(): Boolean = on
    }

    internal class ShowMenuEvent

    internal class NightModeEvent constructor(val on: Boolean) {
        fun isOn(): Boolean = on
    }

    internal class ValueChangedEvent constructor(val value: Boolean) {
        fun isValue(): Boolean = value
    }

    internal class HideEvent

    internal class LayoutToggleEvent constructor(val on: Boolean) {
        fun isOn(): Boolean = on
    }

    internal class FontSizeEvent constructor(val fontSize: Int)

    class ImmersiveEvent constructor(val on: Boolean) {
        fun isOn(): Boolean = on
    }

    /**
     * Only the on flag is exposed; backgroundColor is private and has no getter.
     */
    internal class BackgroundColorEvent constructor(val on: Boolean, private val backgroundColor: String) {
        fun isOn(): Boolean = on
    }

    internal class AlignEvent constructor(val alignValue: String)

    internal class ColorToggleEvent constructor(val on: Boolean, private val backgroundColor: String) {
        fun isOn(): Boolean = on
    }

    internal class PageModeEvent constructor(private val pageMode: String)

    internal class AnnotationEvent constructor(val annotationVO: ScalableEditText) {
        fun getAnnotation(): ScalableEditText = annotationVO
    }

    /**
     * isFromDoneButton tells the receiver whether the annotation was finished through the done
     * button.
     */
    internal class AnnotationDoneEvent constructor(val annotationView: ScalableEditText, val isFromDoneButton: Boolean)

    class CurrentItemEvent constructor(val currentItem: Int)

    /**
     * getFolioId returns mFolioId; ReaderFolioEvent and NavigationFolioEvent have the same shape
     * under different types.
     */
    class ViewerFolioEvent constructor(val mFolioId: String) {
        fun getFolioId(): String = mFolioId
    }

    class ReaderFolioEvent constructor(val mFolioId: String) {
        fun getFolioId(): String = mFolioId
    }

    internal class NavigationFolioEvent constructor(val mFolioId: String) {
        fun getFolioId(): String = mFolioId
    }

    internal class PageChangeEvent constructor(val currentItem: Int)

    internal class ButtonEvent constructor(val button: IconButton)

    internal class ItemSelectionEvent constructor(val currentItem: Int)

    /**
     * Holds two integers, the zoom type and the level; the constructor is internal to the module.
     */
    internal class ZoomEvent internal constructor(val zoomType: Int, val zoomLevel: Int)

    internal class ModeEvent constructor(val mode: String)

    public class ScrollResetEvent
    /**
     * enabled has no constructor parameter, so it is always false.
     */
    class EnabledState internal constructor() {
        val enabled: Boolean = false

    }

    /**
     * chapters may be null, while the URL, thumbnail and id are always supplied.
     */
    internal class AudioBookParams constructor(val audioUrl: String, val isOnline: Boolean,
                                               val imageThumbnail: String, val bookId: Long,
                                               val isAudio: Boolean, val chapters: HDAudioBookModel?)


    /**
     * getTimeLeftShowing returns the stored display string as given.
     */
    internal class TimeLeftEvent constructor(val mTimeLeftShowing: String) {
        fun getTimeLeftShowing(): String = mTimeLeftShowing
    }

    internal class VisibilityEvent constructor(val isVisible: Boolean)

    /**
     * The DragRectView is held privately and is not exposed by any member.
     */
    class DrawViewEvent constructor(private val drawView: DragRectView)

    internal class ClearDrawEvent

    /**
     * The class is public but its constructor is internal, so only code in this module can create
     * one.
     */
    class SearchQueryEvent internal constructor(
        val searchQuery: String)

    /**
     * Mirrors SearchRequest, but isIndexHighlightRequired is private and only getSearchItem is
     * added.
     */
    internal class SearchNavigationEvent constructor(
        val searchText: String, val searchItemVO: SearchItemVO?,
                                                     // true if the search was fired from elastic search
                                                     val isFromElasticSearch: Boolean,
                                                     val isPrevButtonClicked: Boolean, private val isIndexHighlightRequired: Boolean) {
        fun getSearchItem(): SearchItemVO? = searchItemVO
    }

    internal class SearchClearEvent

    internal class SearchDismissEvent

    internal class CurrentFolioEvent constructor(val currentFolioID: String)

    internal class BooleanValueEvent constructor(val value: Boolean)

    /**
     * The pager index is private with no accessor.
     */
    internal class ViewPagerIndexEvent constructor(private val currentviewpagerindex: Int)

    public class ThemeChangeEvent
    public class OrientationEvent
    public class BrightnessEvent

    internal class LockStateEvent constructor(val value: Boolean)

    internal class SyncStateEvent constructor(val value: Boolean)

    public class TextSelectionEvent
    /**
     * The color is passed as a string, as in PenColorEvent.
     */
    internal class ColorEvent constructor(val color: String)

    // Events the readers handle that the sender classes above did not define yet.

    internal class AnnotationAddedEvent constructor(val annotation: ScalableEditText)

    /** isRedrawSkipped: true when the note was cancelled, so the page annotations are not redrawn. */
    internal class AnnotationRemovedEvent constructor(val annotation: ScalableEditText, val isRedrawSkipped: Boolean)

    /**
     * A marker with no payload.
     */
    internal class ClipBoardEvent

    /** A text annotation view the user started dragging (sent by startDragAnnotation). */
    internal class ViewActionEvent constructor(val view: View)

    /**
     * Wraps a HighlightActionView, like HighlightActionEvent but under its own type and without a
     * getter.
     */
    internal class CustomHighlightEvent constructor(val highlightView: HighlightActionView)

    internal class DelayedSearchHighlightEvent

    /**
     * isActive reports whether elastic search is in effect.
     */
    internal class ElasticSearchEvent constructor(val isActive: Boolean)

    internal class IndexEvent constructor(val index: Int)

    internal class NavigationModeEvent constructor(val on: Boolean) {
        fun isOn(): Boolean = on
    }

    /**
     * page is an integer page value for navigation mode.
     */
    internal class NavigationPageEvent constructor(val page: Int)

    /** value: the page margin setting (setPageMargin) passed to the page's applyPageLayout. */
    internal class PageLayoutEvent constructor(val value: String?)

    /** value: the line spacing setting (setPageLineSpacing) passed to the page's applyPageStyle. */
    internal class PageStyleEvent constructor(val value: String?)

    /**
     * A marker with no payload, like DrawModeEvent.
     */
    internal class PenEnableEvent

    /** value: the font family setting (setFontFamily) passed to the page's applyReaderSetting. */
    internal class ReaderSettingEvent constructor(val value: String?)

    internal class RefreshPagesEvent

    internal class SearchHighlightEvent

    /**
     * Has the same fields as SearchNavigationEvent minus the index-highlight flag; getSearchItem
     * returns null when no hit is attached.
     */
    internal class WordSearchEvent constructor(
        val searchText: String, val searchItemVO: SearchItemVO?,
        val isFromElasticSearch: Boolean,
        val isPrevButtonClicked: Boolean) {
        fun getSearchItem(): SearchItemVO? = searchItemVO
    }
}
