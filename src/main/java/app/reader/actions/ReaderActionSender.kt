/*
 * Turns calls from reader UI code into typed action objects from Actions and posts them on the
 * RxBus held in the bus field, where subscribed reader components pick them up. Each method that
 * sends directly first checks bus.hasObservers(), then builds one action from its arguments and
 * sends it; with no observers the action is never built, so nothing is posted or queued. The two
 * book-open methods first record a BOOKOPEN analytics event through AnalyticsManager using the
 * stored Context, and that tracking runs whether or not anyone is listening. Several methods only
 * forward to another method here, so their behaviour is that of the target. Apart from the Context
 * and the bus reference, no state is kept between calls.
 */
package app.reader.actions

import android.content.Context
import android.view.View

import com.rentalio.Analytics.AnalyticsManager
import com.rentalio.Analytics.EventName
import com.rentalio.commons.datamodel.IPage
import com.rentalio.commons.renderClient.action.Actions
import com.rentalio.commons.renderClient.bus.AssetType
import com.rentalio.commons.renderClient.bus.AssetTypeForReview
import com.rentalio.commons.renderClient.bus.RxBus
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
import com.rentalio.epubreader.Utility.Utils

import org.json.JSONException
import org.json.JSONObject

/**
 * Posts reader actions on the shared RxBus; each action is only sent while the bus has observers.
 */
class ReaderActionSender(private val mContext: Context) {
    /** The process's one reader bus (RxBus.create() hands every sender and reader the same bus). */
    private val bus: RxBus = RxBus.create()
     /**
      * Sends the three-argument form of OpenBookParams; sendBookPathWithBuildId also ends up here,
      * so its buildId goes into the same slot as usertoken.
      */
     fun sendBookPathWithToken(path: String, bookId: Long, usertoken: String) {
         // With no subscriber the action object is not even created, so a reader that subscribes
         // later never receives this open request from this call.
         if (bus.hasObservers()) {
             bus.send(Actions.OpenBookParams(path, bookId, usertoken))
         }
    }
     /**
      * searchItemVO is nullable and passed through unchanged. sendSearchWithItem takes the same
      * five arguments in the same order but wraps them in SearchNavigationEvent instead of
      * SearchRequest.
      */
     fun sendSearchQuery(searchQuery: String, searchItemVO: SearchItemVO?, isFromElasticSearch: Boolean, isPrevButtonClicked: Boolean, isIndexHighlightRequired: Boolean) {
         if (bus.hasObservers()) {
             bus.send(Actions.SearchRequest(searchQuery, searchItemVO, isFromElasticSearch, isPrevButtonClicked,isIndexHighlightRequired))
         }
    }
     /**
      * HighlightColorParams is built here from a whole HighlightVO, in sendBackgroundColor from
      * one string and in sendTextColors from two strings. A receiver of that action type therefore
      * sees all three argument shapes.
      */
     fun sendHighlight(highlightObj: HighlightVO) {
         if (bus.hasObservers()) {
             bus.send(Actions.HighlightColorParams(highlightObj))
         }
    }
     fun sendRefresh() {
         if (bus.hasObservers()) {
             bus.send(Actions.ResetEvent())
         }
    }
     /**
      * Uses the single-string HighlightColorParams form; the string is not checked or parsed here.
      */
     fun sendBackgroundColor(backgroundColor: String) {
         if (bus.hasObservers()) {
             bus.send(Actions.HighlightColorParams(backgroundColor))
         }
    }
     fun sendClose() {
         if (bus.hasObservers()) {
             bus.send(Actions.ShowEvent())
         }
    }
     fun sendToggle() {
         if (bus.hasObservers()) {
             bus.send(Actions.DismissEvent())
         }
    }
     /**
      * No range check is made, so any Int, including zero or a negative value, reaches
      * PenSizeEvent as given.
      */
     fun sendPenSize(selectedPenSize: Int) {
         if (bus.hasObservers()) {
             bus.send(Actions.PenSizeEvent(selectedPenSize))
         }
    }
     fun sendUndo() {
         if (bus.hasObservers()) {
             bus.send(Actions.EmptyEvent())
         }
    }
     fun sendRedo() {
         if (bus.hasObservers()) {
             bus.send(Actions.ClearEvent())
         }
    }
     fun sendReset() {
         if (bus.hasObservers()) {
             bus.send(Actions.CancelEvent())
         }
    }
     fun sendDismiss() {
         if (bus.hasObservers()) {
             bus.send(Actions.UndoEvent())
         }
    }
     fun sendNext() {
         if (bus.hasObservers()) {
             bus.send(Actions.ShowMenuEvent())
         }
    }
     fun sendPrint() {
         if (bus.hasObservers()) {
             bus.send(Actions.HideEvent())
         }
    }
     fun sendBookmarkToggle() {
         if (bus.hasObservers()) {
             bus.send(Actions.ExitEvent())
         }
    }
     /**
      * The color string is forwarded as is; its format is whatever the receiver of PenColorEvent
      * expects.
      */
     fun sendPenColor(selectedPenColor: String) {
         if (bus.hasObservers()) {
             bus.send(Actions.PenColorEvent(selectedPenColor))
         }
    }
     fun sendSave() {
         if (bus.hasObservers()) {
             bus.send(Actions.BrightnessEvent())
         }
    }
     fun sendShare() {
         if (bus.hasObservers()) {
             bus.send(Actions.TextSelectionEvent())
         }
    }
     fun sendExport() {
         if (bus.hasObservers()) {
             bus.send(Actions.ThemeChangeEvent())
         }
    }
     fun sendHideMenu() {
         if (bus.hasObservers()) {
             bus.send(Actions.ClearDrawEvent())
         }
    }
     /**
      * Two-argument OpenBookParams with path and id only, unlike sendBookPathWithToken, which adds
      * a third string.
      */
     fun sendBookPath(path: String, bookId: Long) {
         if (bus.hasObservers()) {
             bus.send(Actions.OpenBookParams(path, bookId))
         }
    }
     /**
      * Hands the View to receivers together with folioid, so they act on the view supplied by the
      * caller.
      */
     fun sendPrintPage(printPageView: View, folioid: String) {
         if (bus.hasObservers()) {
             bus.send(Actions.PrintPageEvent(printPageView, folioid))
         }
    }
     fun sendSearchClose() {
         if (bus.hasObservers()) {
             bus.send(Actions.RefreshEvent())
         }
    }
     fun sendHighlightVo(vo: HighlightVO) {
         if (bus.hasObservers()) {
             bus.send(Actions.HighlightSelectedEvent(vo))
         }
    }
     fun sendFlag(on: Boolean) {
         if (bus.hasObservers()) {
             bus.send(Actions.ToggleOptionEvent(on))
         }
    }
     fun sendColorInt(color: Int) {
         if (bus.hasObservers()) {
             // The color travels as a plain Int inside IntPayload, with no conversion here.
             bus.send(Actions.IntPayload(color))
         }
    }
     fun sendFolioId(folioid: String) {
         if (bus.hasObservers()) {
             bus.send(Actions.FolioEvent(folioid))
         }
    }
     fun sendMode(mode: String) {
         if (bus.hasObservers()) {
             bus.send(Actions.ModeEvent(mode))
         }
    }
     fun sendToggleOn(on: Boolean) {
         if (bus.hasObservers()) {
             bus.send(Actions.EnabledEvent(on))
         }
    }
     fun sendMargin(margin: String) {
         if (bus.hasObservers()) {
             bus.send(Actions.PageLayoutEvent(margin))
         }
    }
     fun sendTimeLeft(mTimeLeftShowing: String) {
         if (bus.hasObservers()) {
             bus.send(Actions.TimeLeftEvent(mTimeLeftShowing))
         }
    }
     fun sendColor(color: String) {
         if (bus.hasObservers()) {
             bus.send(Actions.ColorEvent(color))
         }
    }
     fun sendValue(v: String) {
         if (bus.hasObservers()) {
             bus.send(Actions.AlignEvent(v))
         }
    }
     fun sendSearchText(searchQuery: String) {
         if (bus.hasObservers()) {
             bus.send(Actions.SearchQueryEvent(searchQuery))
         }
    }
     fun sendFontFamily(fontFamilyName: String) {
         if (bus.hasObservers()) {
             bus.send(Actions.ReaderSettingEvent(fontFamilyName))
         }
    }
     fun sendPageReset() {
         if (bus.hasObservers()) {
             bus.send(Actions.OrientationEvent())
         }
    }
     /**
      * Builds a small JSON payload with a timestamp from the epubreader Utils, a fixed SuspendData
      * value and the given sessionId, then tracks BOOKOPEN with the book id before any observer
      * check. Only the final OpenBookParams post depends on the bus having observers.
      */
     fun sendBookOpenSession(book: ClientBookInfoInterface, isJumpToBookInNative: Boolean, sessionId: String) {
        val jsonObject = JSONObject()
         try {
             jsonObject.put("bookOpenTimestamp", Utils.getDateTime())
             jsonObject.put("SuspendData", "0")
             jsonObject.put("sessionId", sessionId)
         } catch (e: JSONException) {
             e.printStackTrace()
         }
         // bookID is turned into a string for the second argument, and the JSON object is
         // serialized with toString() for the fourth.
         AnalyticsManager.getInstance(mContext).TrackEvent(EventName.BOOKOPEN.toString(), book.bookID.toString(), "", jsonObject.toString())
         if (bus.hasObservers()) {
             // isJumpToBookInNative goes into OpenBookParams unchanged; sendBookOpen always passes
             // false in this position.
             bus.send(Actions.OpenBookParams(book, isJumpToBookInNative))
         }
    }
     fun sendHighlightAdd(highlightObj: HighlightVO) {
         if (bus.hasObservers()) {
             bus.send(Actions.HighlightRemovedEvent(highlightObj))
         }
    }
     fun sendValueFlag(value: Boolean) {
         if (bus.hasObservers()) {
             bus.send(Actions.ValueChangedEvent(value))
         }
    }
     fun sendEnable(on: Boolean) {
         if (bus.hasObservers()) {
             bus.send(Actions.ImmersiveEvent(on))
         }
    }
     fun sendCurrentItem(currentItem: Int) {
         if (bus.hasObservers()) {
             bus.send(Actions.CurrentItemEvent(currentItem))
         }
    }
     fun sendVisible(on: Boolean) {
         if (bus.hasObservers()) {
             bus.send(Actions.NightModeEvent(on))
         }
    }
     fun sendPageMode(currentPageMode: Int) {
         if (bus.hasObservers()) {
             bus.send(Actions.ItemSelectionEvent(currentPageMode))
         }
    }
     fun sendStop() {
         if (bus.hasObservers()) {
             bus.send(Actions.SearchDismissEvent())
         }
    }
     fun sendSpace(space: String) {
         if (bus.hasObservers()) {
             bus.send(Actions.PageStyleEvent(space))
         }
    }
     fun sendValueToggle(value: Boolean) {
         if (bus.hasObservers()) {
             bus.send(Actions.LockStateEvent(value))
         }
    }
     fun sendToggleRequest(value: Boolean) {
         if (bus.hasObservers()) {
             bus.send(Actions.SyncStateEvent(value))
         }
    }
     /**
      * The caller's list, whose element type allows null entries, is wrapped in
      * BookmarkListUpdateEvent; sendBookmarkList takes the same list type but sends
      * BookmarkListEvent.
      */
     fun sendBookmarks(bookmarkVos: ArrayList<BookMarkVO?>) {
         if (bus.hasObservers()) {
             bus.send(Actions.BookmarkListUpdateEvent(bookmarkVos))
         }
    }
     fun sendFontSize(fontSize: Int) {
         if (bus.hasObservers()) {
             bus.send(Actions.FontSizeEvent(fontSize))
         }
    }
     fun sendCurrentFolioId(currentFolioID: String) {
         if (bus.hasObservers()) {
             bus.send(Actions.CurrentFolioEvent(currentFolioID))
         }
    }
     fun sendClear() {
         if (bus.hasObservers()) {
             bus.send(Actions.SearchClearEvent())
         }
    }
     fun sendModeChange(mode: String) {
         if (bus.hasObservers()) {
             bus.send(Actions.PageModeEvent(mode))
         }
    }
     fun sendVisibility(visibility: Boolean) {
         if (bus.hasObservers()) {
             bus.send(Actions.VisibilityEvent(visibility))
         }
    }
     fun sendFlagValue(value: Boolean) {
         if (bus.hasObservers()) {
             bus.send(Actions.BooleanValueEvent(value))
         }
    }
     fun sendView(view: View) {
         if (bus.hasObservers()) {
             bus.send(Actions.ViewEvent(view))
         }
    }
     fun sendFolioIdMark(mFolioId: String) {
         if (bus.hasObservers()) {
             bus.send(Actions.ReaderFolioEvent(mFolioId))
         }
    }
     fun sendViewPagerIndex(currentviewpagerindex: Int) {
         if (bus.hasObservers()) {
             bus.send(Actions.ViewPagerIndexEvent(currentviewpagerindex))
         }
    }
     fun sendPosition(position: Int) {
         if (bus.hasObservers()) {
             bus.send(Actions.IndexEvent(position))
         }
    }
     fun sendOnFlag(on: Boolean) {
         if (bus.hasObservers()) {
             bus.send(Actions.LayoutToggleEvent(on))
         }
    }
     /**
      * sepiaModeColor is sent whether on is true or false, so receivers get both values in one
      * event.
      */
     fun sendSepiaMode(on: Boolean, sepiaModeColor: String) {
         if (bus.hasObservers()) {
             bus.send(Actions.BackgroundColorEvent(on, sepiaModeColor))
         }
    }
     fun sendFolioIdVisit(mFolioId: String) {
         if (bus.hasObservers()) {
             bus.send(Actions.NavigationFolioEvent(mFolioId))
         }
    }
     /**
      * This is the same as sendBookOpenSession without a sessionId field, and it always passes
      * false as the second OpenBookParams argument. Its timestamp comes from
      * com.rentalio.commons.utils.Utils, not the epubreader Utils imported at the top.
      */
     fun sendBookOpen(book: ClientBookInfoInterface) {
         val jsonObject = JSONObject()
         try {
             jsonObject.put("bookOpenTimestamp", com.rentalio.commons.utils.Utils.getDateTime())
             jsonObject.put("SuspendData", "0")
         } catch (e: JSONException) {
             e.printStackTrace()
         }
         // As in sendBookOpenSession, tracking happens before and regardless of the observer check
         // below.
         AnalyticsManager.getInstance(mContext).TrackEvent(EventName.BOOKOPEN.toString(), book.bookID.toString(), "", jsonObject.toString())
         if (bus.hasObservers()) {
             bus.send(Actions.OpenBookParams(book, false))
         }

     }
     fun sendBookmarkClear() {
         if (bus.hasObservers()) {
             bus.send(Actions.DrawModeEvent())
         }
    }
     fun sendValueHolder(value: Boolean) {
         if (bus.hasObservers()) {
             bus.send(Actions.BooleanValueHolder(value))
         }
    }
     fun sendHighlightAction(highlightActionView: HighlightActionView) {
         if (bus.hasObservers()) {
             bus.send(Actions.HighlightActionEvent(highlightActionView))
         }
    }
     fun sendBookmarkView(bookmarkview: View, folioid: String) {
         if (bus.hasObservers()) {
             bus.send(Actions.BookmarkViewEvent(bookmarkview, folioid))
         }
    }
     /**
      * Passes the seekbar view together with the listener object, so a receiver can wire one to
      * the other.
      */
     fun sendSeekbar(pageScrollSeekbar: View, iSliderChangeListner: ISliderChangeListner) {
         if (bus.hasObservers()) {
             bus.send(Actions.SeekbarEvent(pageScrollSeekbar, iSliderChangeListner))
         }
    }
     /**
      * The floating button is sent with folioId so receivers know which page the annotation button
      * belongs to.
      */
     fun sendAnnotationButton(textView: CustomFloatingActionButton, folioId: String) {
         if (bus.hasObservers()) {
             bus.send(Actions.FloatingButtonEvent(textView, folioId))
         }
    }
     fun sendTextColors(textColor: String, backgroundColor: String) {
         if (bus.hasObservers()) {
             bus.send(Actions.HighlightColorParams(textColor, backgroundColor))
         }
    }
     fun sendHighlightBasic(highlightObj: HighlightVO) {
         if (bus.hasObservers()) {
             bus.send(Actions.HighlightEvent(highlightObj))
         }
    }
     /**
      * printview may be null, and a null value is posted as is inside WatermarkEvent along with
      * the text.
      */
     fun sendWatermark(printview: PrintPageIconView?, watermarktext: String) {
         if (bus.hasObservers()) {
             bus.send(Actions.WatermarkEvent(printview, watermarktext))
         }
    }
     fun sendAnnotationText(annotationText: ScalableEditText) {
         if (bus.hasObservers()) {
             bus.send(Actions.AnnotationEvent(annotationText))
         }
    }
     /**
      * isFromDoneButton is passed through so a receiver can tell how the annotation was completed.
      */
     fun sendAnnotationDone(vo: ScalableEditText, isFromDoneButton: Boolean) {
         if (bus.hasObservers()) {
             bus.send(Actions.AnnotationDoneEvent(vo, isFromDoneButton))
         }
    }
     fun sendBookmarkList(bookmarkVos: ArrayList<BookMarkVO?>) {
         if (bus.hasObservers()) {
             bus.send(Actions.BookmarkListEvent(bookmarkVos))
         }
    }
     fun sendPage(pageVo: IPage) {
         if (bus.hasObservers()) {
             bus.send(Actions.PageEvent(pageVo))
         }
    }
     /**
      * All five navigation values go into PageLinkParams in the order received; no anchor or URL
      * checks happen here.
      */
     fun sendLink(pageid: Int, baseUrl: String, anchor: String, ismobile: Boolean, pagehistory: Boolean) {
         if (bus.hasObservers()) {
             bus.send(Actions.PageLinkParams(pageid, baseUrl, anchor, ismobile, pagehistory))
         }
    }
     fun sendBookmark(vo: BookMarkVO) {
         if (bus.hasObservers()) {
             bus.send(Actions.BookmarkEvent(vo))
         }
    }
     /**
      * searchHighlightPosition is not range-checked here; a negative or out-of-range index reaches
      * SearchHighlightParams unchanged.
      */
     fun sendSearchHighlight(searchWord: String, tmpBackgroundColor: String, searchHighlightedColor: String, searchHighlightPosition: Int) {
         if (bus.hasObservers()) {
             bus.send(Actions.SearchHighlightParams(searchWord, tmpBackgroundColor, searchHighlightedColor, searchHighlightPosition))
         }
    }
     fun sendViewAction(view: View) {
         if (bus.hasObservers()) {
             bus.send(Actions.ViewActionEvent(view))
         }
    }
     /**
      * AssetType and folioId are paired in one AssetEvent; sendAssetReview does the same with
      * AssetTypeForReview.
      */
     fun sendAsset(type: AssetType, folioId: String) {
         if (bus.hasObservers()) {
             bus.send(Actions.AssetEvent(type, folioId))
         }
    }
     fun sendAssetReview(type: AssetTypeForReview, folioId: String) {
         if (bus.hasObservers()) {
             bus.send(Actions.AssetReviewEvent(type, folioId))
         }
    }
     fun sendDefault() {
         if (bus.hasObservers()) {
             bus.send(Actions.ClosePopupEvent())
         }
    }
     /**
      * Like sendSepiaMode, nightModeColor is sent alongside the flag in a single ColorToggleEvent.
      */
     fun sendNightMode(on: Boolean, nightModeColor: String) {
         if (bus.hasObservers()) {
             bus.send(Actions.ColorToggleEvent(on, nightModeColor))
         }
    }
     fun sendFolioOnly(mFolioId: String) {
         if (bus.hasObservers()) {
             bus.send(Actions.ViewerFolioEvent(mFolioId))
         }
    }
     fun sendCurrentPage(currentItem: Int) {
         if (bus.hasObservers()) {
             bus.send(Actions.PageChangeEvent(currentItem))
         }
    }
     fun sendIconButton(button: IconButton) {
         if (bus.hasObservers()) {
             bus.send(Actions.ButtonEvent(button))
         }
    }
     /**
      * zoomType and zoomLevel are two independent Ints with no validation, sent together in one
      * ZoomEvent.
      */
     fun sendZoom(zoomType: Int, zoomLevel: Int) {
         if (bus.hasObservers()) {
             bus.send(Actions.ZoomEvent(zoomType, zoomLevel))
         }
    }
     fun sendDrawView(drawView: DragRectView) {
         if (bus.hasObservers()) {
             bus.send(Actions.DrawViewEvent(drawView))
         }
    }
     /**
      * Same arguments as sendSearchQuery, but sent as SearchNavigationEvent, so a different
      * receiver type handles it.
      */
     fun sendSearchWithItem(searchQuery: String, searchItemVO: SearchItemVO?, isFromElasticSearch: Boolean, isPrevButtonClicked: Boolean, isIndexHighlightRequired: Boolean) {
         if (bus.hasObservers()) {
             bus.send(Actions.SearchNavigationEvent(searchQuery, searchItemVO, isFromElasticSearch, isPrevButtonClicked, isIndexHighlightRequired))
         }
    }

     /** RendererView's name for [sendBookOpen]. */
     fun sendBookInfo(book: ClientBookInfoInterface) {
         // So sendBookInfo(book) tracks BOOKOPEN without a sessionId and then, if observed, posts
         // OpenBookParams(book, false).
         sendBookOpen(book)
    }
     /** RendererView's name for [sendBookOpenSession]. */
     fun sendBookInfoWithOptions(book: ClientBookInfoInterface, isJumpToBookInNative: Boolean, sessionId: String) {
         // For example, sendBookInfoWithOptions(book, true, "s1") tracks BOOKOPEN with sessionId
         // "s1" and then, if observed, posts OpenBookParams(book, true).
         sendBookOpenSession(book, isJumpToBookInNative, sessionId)
    }
     /** RendererView's name for [sendBookPathWithToken]: book path, book id and the token/build id. */
     fun sendBookPathWithBuildId(path: String, bookId: Long, buildId: String) {
         // For example, sendBookPathWithBuildId(p, 42L, b) results in OpenBookParams(p, 42L, b)
         // when the bus has observers.
         sendBookPathWithToken(path, bookId, buildId)
    }
     /** Tells the readers whether the search came from elastic (server) search. */
     fun sendFlagA(active: Boolean) {
         if (bus.hasObservers()) {
             bus.send(Actions.ElasticSearchEvent(active))
         }
    }
     /**
      * The page number is posted unchanged inside NavigationPageEvent, so zero or a negative page
      * reaches receivers as given.
      */
     fun sendNextPage(page: Int) {
         if (bus.hasObservers()) {
             bus.send(Actions.NavigationPageEvent(page))
         }
    }
     /** isCancelClick: the note was cancelled, so the reader skips redrawing the annotations. */
     fun sendRemoveAnnotation(annotation: ScalableEditText, isCancelClick: Boolean) {
         // The ScalableEditText being removed is itself handed to receivers, together with the
         // isCancelClick flag.
         if (bus.hasObservers()) {
             bus.send(Actions.AnnotationRemovedEvent(annotation, isCancelClick))
         }
    }
     /** RendererView's name for [sendDrawView]. */
     fun sendScaleDrag(drawView: DragRectView) {
         // The observer check runs once, inside sendDrawView, so this method adds no behaviour of
         // its own.
         sendDrawView(drawView)
    }
}
