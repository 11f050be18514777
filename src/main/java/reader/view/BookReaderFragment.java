/*
 * Hosts a paged book reader: it binds a ControlledViewPager of PageView pages, registers itself
 * with the GlobalDataManager and SDKManager singletons, and passes reader events to the host
 * activity through OnPlayerEventsListener. Commands arrive as RxBus events. onCreate subscribes to
 * them, and dispatchEvent routes each one on the main thread to page lookups, mode changes,
 * search, audio sync, bookmarks, annotations or the protractor. Most page helpers take the view
 * the pager gives for a position, walk the PageView children of its first child, and act only on
 * those whose folio or page ID matches. The lifecycle order matters: onAttach captures the host
 * listeners, onCreate sets up the bus, onViewCreated binds the pager, an OpenBookParams event
 * loads the book, and onDestroy tears down the shared singletons.
 */
package reader.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.bookreader.EquationEditor.AddEquationEditorCallback;
import com.rentalio.bookreader.custom_package.ControlledViewPager;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.protractor.ProtractorView;
import com.rentalio.bookreader.renderer.PageView;
import com.rentalio.bookreader.renderer.PriorityAsyncTask;
import com.rentalio.bookreader.views.ZoomablePage;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.listener.AudioSyncListener;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.HighlightManagerListener;
import com.rentalio.commons.listener.PenMarkerEventListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.action.Actions;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.renderClient.bus.RxBus;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.commons.utils.AlphanumComparator;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.TextAnnotationCallback;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.views.DragRectView;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.database.dbmanager.SdkDatabaseManager;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.views.SideBookMarkView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import listeners.BookEventListener;
import listeners.RectSelectionListener;
import loader.BookLoader;
import adapter.BookPageAdapter;
import data.XmlDataStore;
import interaction.BookInteractionCallback;
import interaction.BookViewCallback;
import interaction.ProtractorBridge;
import dialog.AlertDialogHelper;
import highlight.HighlightView;
import logging.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the page, highlight, pen, annotation, drag, protractor and audio callbacks so that
 * page views and the shared managers can report back to the reader. Most of these callbacks
 * forward directly to playerListener, which onAttach takes from the host activity.
 */
public class BookReaderFragment extends Fragment implements BookEventListener, BookInteractionCallback, HighlightManagerListener, RectSelectionListener, PenMarkerEventListner, TextAnnotationCallback, View.OnDragListener, BookViewCallback, AddEquationEditorCallback, DragEventEventListner, AudioSyncListener {
    /**
     * Set by showProtractorDialog each time the protractor opens. onConfigurationChanged,
     * onProtractorClose and onProtractorJson dismiss protractorDialog.
     */
    public Dialog protractorDialog;
    public ProtractorBridge protractorBridge;
    public ProtractorView protractorView;
    /**
     * Request code sent with storage permission requests. onRequestPermissionsResult reacts only
     * to results that carry this code.
     */
    private final int requestCodePermission = 2001;
    /**
     * Host activity captured in onAttach. It supplies resources, the typeface and the
     * mobile-device check in onPagesChanged.
     */
    Context hostContext;
    /**
     * Side bookmark ribbons. The left one appears only for tablet landscape spreads past the first
     * pager item. Otherwise the right one carries the bookmark of the single visible page.
     */
    SideBookMarkView leftBookmark;
    SideBookMarkView rightBookmark;
    FrameLayout rightBookmarkParent;
    /**
     * Overlay that receives text-annotation drops. It is shown on a long press and hidden again
     * after each drop.
     */
    LinearLayout dragParent;
    View popupView;
    /**
     * Loaded by loadTypeface during onAttach and applied to the labels of the answer popup.
     */
    Typeface typeface;

    /**
     * Views of the answer popup. They are rebound each time showAnswerPopup builds a new popup.
     */
    TextView correctText;
    TextView wrongText;
    TextView commentText;
    TextView answerMessageText;
    PopupWindow answerPopup;
    /**
     * Links of all pages visible at the last page change. onPagesChanged replaces this list rather
     * than appending to it.
     */
    public ArrayList<LinkVO> currentPageLinks = new ArrayList<>();
    /**
     * Rectangles of the last search match, set by the search lookups. While the list is non-empty,
     * page loads and DelayedSearchHighlightEvent reapply the search highlights.
     */
    ArrayList<WordRectVO> searchRects;
    /**
     * Starts at 0 and is changed only by an ItemSelectionEvent. onConfigurationChanged maps
     * portrait indices from this value and resets it to 0 for any value other than 0 and 2.
     */
    private int pageMode = 0;
    /**
     * Item of the latest search. Its page number decides which PageView receives the search
     * highlights.
     */
    private SearchItemVO searchItem;
    private View fixedLayoutView;
    /**
     * Root folder of the opened book, set by openBook. The database path assets/xml-bin/xml.sqlite
     * and the path assets/web.xml are built from it.
     */
    private String bookPath;
    /**
     * Bookmark cache keyed by folio ID. It is filled from the database when a page change finds it
     * empty, and applyBookmark adds to it.
     */
    private HashMap<String, BookMarkVO> bookmarkMap;
    private Context appContext;
    /**
     * Passed to the highlight manager by clearSearchHighlights in place of a page number.
     */
    private final int unsetValue = -1;
    private ClientBookInfoInterface bookInfo;
    private ControlledViewPager bookPager;
    /**
     * Page set through IntPayload events. openBook passes it to the pager only when it is
     * non-zero, so the event must arrive before OpenBookParams to take effect.
     */
    private int startPage;
    /**
     * Working lists for onPagesChanged. pageMpos collects the links of every visible page, while
     * pageLinks holds only the result of the latest lookup.
     */
    private ArrayList<LinkVO> pageMpos;
    private ArrayList<LinkVO> pageLinks;
    private ViewPager.SimpleOnPageChangeListener pageChangeListener;
    private OnPlayerEventsListener playerListener;
    /**
     * Audio sync links from the latest audio lookup. They cover the whole book, except in
     * playSmartBookAudio, where they cover a single folio.
     */
    private ArrayList<LinkVO> allLinks;
    /**
     * Audio sync links for the requested folio. Each audio method hands this list to SDKManager.
     */
    private ArrayList<LinkVO> audioSyncList;
    private AddTextAnnotationEventListener annotationListener;
    private AddProtractorEventListener protractorListener;
    private AudioAutoPlayControlListener audioControlListener;
    /**
     * Holds the bus subscription. It is created in onCreate before subscribing and cleared in
     * onDestroy.
     */
    private CompositeDisposable disposables;
    private RxBus rxBus;
    /**
     * Runs search highlight work on a delay. Its runnables read bookPager when they run, not when
     * they are posted.
     */
    private final Handler handler = new Handler();
    private View.DragShadowBuilder dragShadow;
    /**
     * Set through setZoomScale2 before the view exists, then applied to the pager in
     * onViewCreated.
     */
    private float zoomScale;

    /**
     * Book mode strings compared, ignoring case, against SDKManager's book mode. The first locks
     * landscape and keeps one page per screen in landscape. The second locks portrait.
     */
    private final String landscapeMode = "landscape_one_page";
    private final String portraitMode = "portrait";
    /**
     * Latest search tasks. dispatchEvent replaces them on every new non-empty search.
     */
    FolioSearchTask folioSearchTask;
    BookSearchTask bookSearchTask;
    /**
     * Starts at the epoch and is overwritten with the current time on every page change.
     */
    private String lastVisitedTime = "1970-01-01 00:00:01";

    /**
     * Opens a feedback popup beside a drawn selection rectangle, offering correct, wrong and
     * comment actions for the answer links in linkList. The method does nothing while a popup is
     * already showing. The dismiss listener sets answerPopup to null so that the next call builds
     * a new popup. pageNo is 0 for a single page or the left page of a spread and 1 for the right
     * page; on tablets, 1 moves the popup right by half the window width.
     */
    private void showAnswerPopup(View clippedView, int left, int top, int right, int bottom, Rect clippedRect, ArrayList<LinkVO> linkList, int pageNo) throws Exception {
        if (null != answerPopup && answerPopup.isShowing()) {
            return;
        }
        // The popup layout is inflated again for each new popup, replacing the previous popupView.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        popupView = layoutInflater.inflate(R.layout.feedback_button_popup, null);
        java.util.Locale locale = getResources().getConfiguration().locale;
        String lang = locale.getLanguage();
        // The "ar" locale language mirrors the popup layout; every other language keeps it
        // left-to-right.
        if (lang.equalsIgnoreCase("ar")) {
            popupView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            popupView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        popupView.setBackgroundColor(Color.WHITE);
        // create the popup window
        answerPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // The width of this scroll container is set below according to the device type, before the
        // popup is shown.
        ScrollView scrollAnswerPopUp = (ScrollView) popupView.findViewById(R.id.answerPopup);
        correctText = (TextView) popupView.findViewById(R.id.txtalertcorrect);
        this.correctText.setContentDescription(hostContext.getResources().getString(R.string.correct_talk_back));
        wrongText = (TextView) popupView.findViewById(R.id.txtWrong);
        this.wrongText.setContentDescription(hostContext.getResources().getString(R.string.wrong_talk_back));
        commentText = (TextView) popupView.findViewById(R.id.txtpersonComment);
        this.commentText.setContentDescription(hostContext.getResources().getString(R.string.comment_talk_back));

        answerMessageText = (TextView) popupView.findViewById(R.id.txtAnswermsg);
        answerMessageText.setVisibility(View.GONE);

        // All four labels are drawn in the typeface from loadTypeface. The answer message label
        // stays hidden.
        this.correctText.setTypeface(typeface);
        this.wrongText.setTypeface(typeface);
        this.commentText.setTypeface(typeface);
        this.answerMessageText.setTypeface(typeface);
        wrongText.setTextColor(Color.parseColor("#cd2026"));
        correctText.setTextColor(Color.parseColor("#2e8540"));
        correctText.setText("F");
        wrongText.setText("2");
        commentText.setText("\u00c9");
        answerMessageText.setText("\u0110");
        // Each action dismisses the popup, sets the global invalidate flag and redraws the
        // selection rectangle before acting. Correct and wrong then call applyLinkAnswerColors
        // with true or false.
        correctText.setOnClickListener(item -> {
            answerPopup.dismiss();
            GlobalDataManager.getInstance().setisInvalidate(true);
            ((DragRectView) clippedView).invalidateView();
            applyLinkAnswerColors(linkList, true);
        });

        wrongText.setOnClickListener(item -> {
            answerPopup.dismiss();
            GlobalDataManager.getInstance().setisInvalidate(true);
            ((DragRectView) clippedView).invalidateView();
            applyLinkAnswerColors(linkList, false);
        });
        // Comment does not recolor anything; it hands the selected links to the host to open a
        // group note.
        commentText.setOnClickListener(item -> {
            answerPopup.dismiss();
            GlobalDataManager.getInstance().setisInvalidate(true);
            ((DragRectView) clippedView).invalidateView();
            playerListener.openGroupSelectionNote(linkList);
        });
        // Runs on every dismissal, including the ones caused by the click handlers. It redraws the
        // rectangle and sets answerPopup to null, which lets the guard at the top of the method
        // pass again.
        answerPopup.setOnDismissListener(() -> {
            GlobalDataManager.getInstance().setisInvalidate(true);
            ((DragRectView) clippedView).invalidateView();
            answerPopup.dismiss();
            answerPopup = null;
        });
        try {
            int[] location = new int[2];
            clippedView.getLocationOnScreen(location);

            int clipPopupWidth = answerPopup.getWidth() / 2;
            int clippedViewWidth = clippedView.getWidth() / 2;

            // The window width moves popups for the right page into the right half of a spread.
            int windowWidth = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth();
            int windowHeight = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getHeight();
            int clippewidth = clippedView.getWidth();
            // On mobile the list is 420 wide and the popup opens 320 below the rectangle's top.
            // showAsDropDown offsets are measured from the bottom-left corner of the anchor view.
            if (Utils.IsDeviceTypeMobile(getActivity())) {
                ViewGroup.LayoutParams params = scrollAnswerPopUp.getLayoutParams();
                params.width = 420;
                scrollAnswerPopUp.setLayoutParams(params);
                answerPopup.showAsDropDown(clippedView, left, top + 320); //top y
            } else {
                ViewGroup.LayoutParams params = scrollAnswerPopUp.getLayoutParams();
                params.width = 240;
                scrollAnswerPopUp.setLayoutParams(params);
                // Tablet placement: the list is 240 wide. When the rectangle starts more than 50
                // below the anchor top, the popup is placed near that top. Right-page popups
                // (pageNo 1) shift half a window width right and move slightly up.
                if (top > 50) {
                    if (pageNo == 0) {
                        answerPopup.showAsDropDown(clippedView, left, top + 60);
                    } else {
                        answerPopup.showAsDropDown(clippedView, left + windowWidth / 2, top - 30);
                    }
                } else {
                    // Near the bottom edge the popup is placed from the rectangle's top instead of
                    // below it. Example: window height 800, top 20 and bottom 720 give 730 < 790,
                    // so a left-page popup opens at top + 70. With bottom 300 the test fails and
                    // it opens at bottom + 70. A top of exactly 50 fails top < 50, so it also uses
                    // the bottom placement.
                    if (windowHeight - 70 < bottom + 70 && top < 50) {
                        if (pageNo == 0) {
                            answerPopup.showAsDropDown(clippedView, left, top + 70); //top y
                        } else {
                            answerPopup.showAsDropDown(clippedView, left + windowWidth / 2, top - 35); //top y
                        }
                    } else {
                        if (pageNo == 0) {
                            answerPopup.showAsDropDown(clippedView, left, bottom + 70); //top y
                        } else {
                            answerPopup.showAsDropDown(clippedView, left + windowWidth / 2, bottom + 17); //top y
                            Log.e("eYpos", "" + bottom);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each PageView on the current page position whose folio matches, passes the highlight to
     * e() of its highlight manager. HighlightColorParams events call this.
     */
    private void removeHighlightFromPage(HighlightVO highlightVO) {
        ControlledViewPager tempbookpager = bookPager;
        // Pages are found through the view bookPager.a gives for GlobalDataManager's current page
        // position. Its first child holds the PageView children. A null view means nothing is
        // there, so the method returns. Several helpers below repeat this lookup.
        ViewGroup pageGroup = ((ViewGroup) tempbookpager.a(GlobalDataManager.getInstance().getCurrentPagePosition()));
        ViewGroup principleChild;
        if (pageGroup != null) {
            principleChild = (ViewGroup) pageGroup.getChildAt(0);
        } else {
            return;
        }
        try {
            for (int j = 0; j < principleChild.getChildCount(); j++) {
                // The exact class comparison skips subclasses of PageView.
                if (principleChild.getChildAt(j).getClass() == PageView.class) {
                    PageView child = (PageView) principleChild.getChildAt(j);
                    if (child.getData().getFolioID().equals(highlightVO.getFolioID())) {
                        if (child.getAssetsViewGroup().getHighlightManager() != null) {
                            child.getAssetsViewGroup().getHighlightManager().e(highlightVO);
                        }
                    }
                }
            }
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * Calls c(null) on the highlight manager of every PageView on the current page position. It
     * runs on touch, at scroll start, and when highlight mode is switched off.
     */
    private void clearHighlightSelection() {
        ControlledViewPager tempbookpager = bookPager;
        ViewGroup pageGroup = ((ViewGroup) tempbookpager.a(GlobalDataManager.getInstance().getCurrentPagePosition()));
        ViewGroup principleChild;
        if (pageGroup != null) {
            principleChild = (ViewGroup) pageGroup.getChildAt(0);
        } else {
            return;
        }
        try {
            for (int j = 0; j < principleChild.getChildCount(); j++) {
                if (principleChild.getChildAt(j).getClass() == PageView.class) {
                    PageView child = (PageView) principleChild.getChildAt(j);
                    if (child.getAssetsViewGroup().getHighlightManager() != null) {
                        child.getAssetsViewGroup().getHighlightManager().c((MotionEvent) null);
                    }
                }
            }
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * Disables every ScalableEditText in the assets group of each PageView on the current
     * position. It runs when a NightModeEvent turns text-annotation mode off.
     */
    private void disableScalableEditTexts() {
        ControlledViewPager tempbookpager = bookPager;
        ViewGroup pageGroup = ((ViewGroup) tempbookpager.a(GlobalDataManager.getInstance().getCurrentPagePosition()));
        ViewGroup principleChild;
        if (pageGroup != null) {
            principleChild = (ViewGroup) pageGroup.getChildAt(0);
        } else {
            return;
        }
        try {
            for (int j = 0; j < principleChild.getChildCount(); j++) {
                if (principleChild.getChildAt(j).getClass() == PageView.class) {
                    PageView child = (PageView) principleChild.getChildAt(j);

                    for (int t = 0; t < child.getAssetsViewGroup().getChildCount(); t++) {
                        if (child.getAssetsViewGroup().getChildAt(t) instanceof ScalableEditText) {
                            child.getAssetsViewGroup().getChildAt(t).setEnabled(false);
                        }
                    }
                }
            }
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * Counterpart of disableScalableEditTexts; it runs when text-annotation mode is turned on.
     */
    private void enableScalableEditTexts() {
        ControlledViewPager tempbookpager = bookPager;
        ViewGroup pageGroup = ((ViewGroup) tempbookpager.a(GlobalDataManager.getInstance().getCurrentPagePosition()));
        ViewGroup principleChild;
        if (pageGroup != null) {
            principleChild = (ViewGroup) pageGroup.getChildAt(0);
        } else {
            return;
        }
        try {
            for (int j = 0; j < principleChild.getChildCount(); j++) {
                if (principleChild.getChildAt(j).getClass() == PageView.class) {
                    PageView child = (PageView) principleChild.getChildAt(j);
                    for (int t = 0; t < child.getAssetsViewGroup().getChildCount(); t++) {
                        if (child.getAssetsViewGroup().getChildAt(t) instanceof ScalableEditText) {
                            child.getAssetsViewGroup().getChildAt(t).setEnabled(true);
                        }
                    }
                }
            }
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }


    /**
     * Uses the font file path from Utils when it is non-empty, and the bundled default font
     * otherwise. It needs hostContext, so onAttach sets that field first.
     */
    private void loadTypeface() {
        String customFontLocation = Utils.getFontFilePath();
        if (customFontLocation != null && !customFontLocation.isEmpty()) {
            typeface = Typefaces.get(hostContext, customFontLocation);
        } else {
            typeface = Typefaces.get(hostContext, "Kitaboo_6_0.ttf");
        }

    }

    /**
     * Waits one second, then applies the stored search rectangles to the PageView on the pager's
     * current item whose page ID equals the search item's page number. Page loads and
     * DelayedSearchHighlightEvent call this.
     */
    private void applySearchHighlightsDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ControlledViewPager tempbookpager = bookPager;
                // The search helpers look up the pager's current item, unlike the helpers that use
                // the global current page position.
                ViewGroup pageGroup = ((ViewGroup) tempbookpager.a(tempbookpager.getCurrentItem()));
                ViewGroup principleChild;
                if (pageGroup != null) {
                    principleChild = (ViewGroup) pageGroup.getChildAt(0);
                } else {
                    return;
                }
                try {
                    for (int j = 0; j < principleChild.getChildCount(); j++) {
                        if (principleChild.getChildAt(j).getClass() == PageView.class) {
                            PageView child = (PageView) principleChild.getChildAt(j);
                            // Before any search, searchItem is null. The exception that follows is
                            // caught and logged below.
                            if (child.getData().getPageID() == Integer.parseInt(searchItem.get_pageNumber())) {
                                child.setSearchHighlightRects(searchRects);
                                if (child.getAssetsViewGroup().getHighlightManager() != null) {
                                    child.getAssetsViewGroup().getHighlightManager().a(Integer.parseInt(searchItem.get_pageNumber()));
                                }
                            }
                        }
                    }
                } catch (Exception exe) {
                    exe.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * Subscribes the bus to dispatchEvent on the main thread. When the bus already has observers,
     * the composite is first passed to rxBus.unSubscribe.
     */
    private void subscribeToRxBus() {
        if (rxBus.hasObservers()) {
            rxBus.unSubscribe(disposables);
        }
        disposables.add(rxBus.toObservable().observeOn(AndroidSchedulers.mainThread()).subscribeWith(createObserver()));
    }

    /**
     * Posts the removal to the handler. On the matching PageView, o() runs and its highlight
     * manager receives -1 instead of a page number. Search events with empty text call this.
     */
    private void clearSearchHighlights() {

        handler.post(new Runnable() {
            @Override
            public void run() {
                ControlledViewPager tempbookpager = bookPager;
                ViewGroup pageGroup = ((ViewGroup) tempbookpager.a(tempbookpager.getCurrentItem()));
                ViewGroup principleChild;
                if (pageGroup != null) {
                    principleChild = (ViewGroup) pageGroup.getChildAt(0);
                } else {
                    return;
                }
                try {
                    for (int j = 0; j < principleChild.getChildCount(); j++) {
                        if (principleChild.getChildAt(j).getClass() == PageView.class) {
                            PageView child = (PageView) principleChild.getChildAt(j);
                            if (child.getData().getPageID() == Integer.parseInt(searchItem.get_pageNumber())) {
                                child.o();
                                if (child.getAssetsViewGroup().getHighlightManager() != null) {
                                    child.getAssetsViewGroup().getHighlightManager().a(unsetValue);
                                }
                            }
                        }
                    }
                } catch (Exception exe) {
                    exe.printStackTrace();
                }

            }
        });
    }

    /**
     * Immediate form of applySearchHighlightsDelayed, reached through reapplySearchHighlights and
     * SearchHighlightEvent.
     */
    private void applySearchHighlights() {
        ControlledViewPager tempbookpager = bookPager;
        ViewGroup pageGroup = ((ViewGroup) tempbookpager.a(tempbookpager.getCurrentItem()));
        ViewGroup principleChild;
        if (pageGroup != null) {
            principleChild = (ViewGroup) pageGroup.getChildAt(0);
        } else {
            return;
        }
        try {
            for (int j = 0; j < principleChild.getChildCount(); j++) {
                if (principleChild.getChildAt(j).getClass() == PageView.class) {
                    PageView child = (PageView) principleChild.getChildAt(j);
                    if (child.getData().getPageID() == Integer.parseInt(searchItem.get_pageNumber())) {
                        child.setSearchHighlightRects(searchRects);
                        if (child.getAssetsViewGroup().getHighlightManager() != null) {
                            child.getAssetsViewGroup().getHighlightManager().a(Integer.parseInt(searchItem.get_pageNumber()));
                        }
                    }
                }
            }
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    @Override
    public void closeDictionary() {
        playerListener.closeDictionaryView();
    }

    @Override
    public void closeStickyNoteOverLay(float startRawX, float startRawY) {
        playerListener.closeStickyNoteOverLay(startRawX, startRawY);
    }

    /**
     * A plain tap passes a null MotionEvent to the host; onBookTouched passes the actual event.
     */
    @Override
    public void onBookTapped() {
        playerListener.onTapofBookRenderer(null);
    }

    public void reapplySearchHighlights(){
        applySearchHighlights();
    }

    /**
     * playerListener is null after onDestroy, so this callback and the other guarded ones ignore
     * late calls.
     */
    @Override
    public void highlightDrawCompleted(HighlightVO highlightVO) {
        if (playerListener != null) {
            playerListener.onHighlightDrawComplete(highlightVO);
        }
    }

    /**
     * Observer handed to the bus. Every item goes to dispatchEvent; errors and completion do
     * nothing here.
     */
    public DisposableObserver<Object> createObserver() {

        return new DisposableObserver<Object>() {
            @Override
            public void onNext(Object o) {
                dispatchEvent(o);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };

    }

    /**
     * Shows the drop overlay before the drag starts, so that onDrag on dragParent can receive the
     * drop.
     */
    @Override
    public void onAnnotationLongPressed(ScalableEditText annotationView) {
        dragParent.setVisibility(View.VISIBLE);
        startTextDrag(annotationView);
    }

    /**
     * Casts the host activity to each listener interface it must implement; a host that lacks any
     * of them fails here with ClassCastException. It then registers the host and this fragment
     * with GlobalDataManager and loads the typeface, which needs hostContext.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostContext = activity;
        Log.e("TAG", "Context: " + hostContext + " act: " + getActivity());
        OnPlayerEventsListener listener = (OnPlayerEventsListener) activity;
        setPlayerListener(listener);
        GlobalDataManager.getInstance().addEventListener(listener);
        GlobalDataManager.getInstance().addDragEventListener((DragEventEventListner) activity);
        GlobalDataManager.getInstance().addTextAnnotationListener(this);

        this.annotationListener = (AddTextAnnotationEventListener) activity;
        protractorListener = (AddProtractorEventListener) activity;
        this.audioControlListener = (AudioAutoPlayControlListener) activity;

        loadTypeface();
    }

    /**
     * Handles rotation. It dismisses the protractor dialog and popups, flags the config change,
     * resets the mode, gives the new orientation to the adapter, and then selects the matching
     * page again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        bookPager.c();
        if (protractorDialog != null) {
            protractorDialog.dismiss();
        }
        SDKManager.getInstance().callOnConfigChanged();

        //if protractor is open dismiss the protractor
        if (SDKManager.getInstance().getActiveProtractPopup1() != null) {
            SDKManager.getInstance().getActiveProtractPopup1().dismiss();
        }
        if (SDKManager.getInstance().getActiveProtractPopup2() != null) {
            SDKManager.getInstance().getActiveProtractPopup2().dismiss();
        }

        // Read before the adapter learns the new orientation, so the delayed runnable maps the
        // position from before the rotation.
        final int savedIndex = GlobalDataManager.getInstance().getCurrentPagePosition();
        SDKManager.getInstance().setConfigchanged(true);
        // Pen, sticky note and text annotation modes survive rotation. Every other mode, including
        // highlight and protractor, falls back to NAVIGATION.
        if (GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.PEN_ENABLE && GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.STICKYNOTE
                && GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.MODE_TEXT_ANNOTATION)
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
        super.onConfigurationChanged(newConfig);
        if (bookPager.getAdapter() != null) {
            ((BookPageAdapter) bookPager.getAdapter()).b(newConfig.orientation);
        }
        // Mobile reselects the same pager item at once. Tablets wait 300 ms before mapping between
        // spread indices and single-page indices.
        if (Utils.IsDeviceTypeMobile(getActivity())) {
            bookPager.setCurrentItem(bookPager.getCurrentItem());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            bookPager.setLayoutParams(params);
        } else {
            bookPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Landscape halves the index and rounds odd ones up. savedIndex 5 gives 5/2 =
                    // 2, plus 1 = 3; savedIndex 4 gives 2. The integer division happens before
                    // Math.round.
                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        double moduloValue = (double) (savedIndex % 2);
                        double index = (moduloValue == 0) ? Math.round(savedIndex / 2) : (Math.round((savedIndex / 2)) + 1);
                        bookPager.setCurrentItem((int) index);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
                        bookPager.setLayoutParams(params);
                    } else {
                        // Portrait keeps the page while TTS speaks. During read-aloud or audio
                        // sync it jumps to the audio page. pageMode 0 or 2 maps spread i to page
                        // i*2-1, so 3 becomes 5. Any other mode keeps the index and resets
                        // pageMode to 0.
                        if (!SDKManager.getInstance().isTTSSpeaking()) {
                            if (SDKManager.getInstance().isReadAloudPlaying() || SDKManager.getInstance().isAudioSyncPlaying()) {
                                bookPager.setCurrentItem(SDKManager.getInstance().getPageIndexforAudioSync());
                            } else if (pageMode == 0) {
                                bookPager.setCurrentItem(savedIndex * 2 - 1);
                            } else if (pageMode == 2) {
                                bookPager.setCurrentItem(savedIndex * 2 - 1);
                            } else {
                                bookPager.setCurrentItem(savedIndex);
                                pageMode = 0;
                                SDKManager.getInstance().setPageMode(0);
                            }
                        }
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
                        bookPager.setLayoutParams(params);
                    }

                }
            }, 300);

        }

    }

    /**
     * *** Overridden Fragment Lifecycle methods ***
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bus and the composite must exist before subscribeToRxBus uses them. The page
        // listener is created here so that onViewCreated can attach it.
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
        rxBus = RxBus.create();
        subscribeToRxBus();

        pageChangeListener = new PageChangeListener();
        if (bookmarkMap == null) {
            bookmarkMap = new HashMap<>();
        }
    }

    /**
     * Inflates the reader layout and tells the host the reader is attached, using the
     * playerListener set in onAttach. It stores a UserVO with the current user ID, starts in
     * NAVIGATION mode, and registers this fragment for highlight, audio sync, pen, protractor and
     * rectangle callbacks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        fixedLayoutView = inflater.inflate(R.layout.kitaboo_fixedlayout_view, container, false);

        playerListener.onReaderAttached();

        UserVO userVO = new UserVO();
        userVO.setUserID(KitabooSDKModel.getInstance().getUserID());
        GlobalDataManager.getInstance().setUserVO(userVO);
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
        GlobalDataManager.getInstance().setHighlightmanagerListener(this);
        GlobalDataManager.getInstance().setAudioSyncListener(this);
        GlobalDataManager.getInstance().setPenMarkerEventListner(this);
        GlobalDataManager.getInstance().setProtractorUpdateDeleteListener(this);
        GlobalDataManager.getInstance().setRectDrawEventListner(this);

        // Book modes other than these two leave the orientation unlocked.
        if (SDKManager.getInstance().getBookMode().equalsIgnoreCase(landscapeMode)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (SDKManager.getInstance().getBookMode().equalsIgnoreCase(portraitMode)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        return fixedLayoutView;
    }

    /**
     * Saves the last visited page and releases the pager before tearing down the shared
     * singletons. The visible pages are read before adapter c() runs. For a spread the second page
     * is saved, otherwise the only page. playerListener is set to null only after
     * saveLastVisitedPage has used it.
     */
    @Override
    public void onDestroy() {
        SDKManager.getInstance().setCustomHighlightView(null);
        IPage visiblePageID = null;

        if (bookPager != null && bookPager.getAdapter() != null) {
            if (((BookPageAdapter) bookPager.getAdapter()).a(GlobalDataManager.getInstance().getCurrentPagePosition()) != null) {
                IPage[] visiblePages = ((BookPageAdapter) bookPager.getAdapter()).a(GlobalDataManager.getInstance().getCurrentPagePosition());
                if (visiblePages != null && visiblePages.length != 0) {
                    if (visiblePages.length > 1) {
                        visiblePageID = visiblePages[1];
                    } else {
                        visiblePageID = visiblePages[0];
                    }
                }
            }
            ((BookPageAdapter) bookPager.getAdapter()).c();
            bookPager.a();
            bookPager.removeOnPageChangeListener(pageChangeListener);
            if (GlobalDataManager.getInstance().getPagePdfuimInfos() != null) {
                GlobalDataManager.getInstance().getPagePdfuimInfos().clear();
            }
        }

        // visiblePageID is set only when the pager and its adapter existed above, so the adapter
        // call here has an adapter.
        if (visiblePageID != null) {
            playerListener.saveLastVisitedPage(visiblePageID);
            ((BookPageAdapter) bookPager.getAdapter()).c(visiblePageID.getPageID());
        }

        pageChangeListener = null;
        rxBus.unSubscribe(disposables);
        playerListener = null;
        disposables.clear();
        GlobalDataManager.getInstance().destroy();
        SDKManager.getInstance().destroy();
        super.onDestroy();
    }


    /**
     * Drop target for text annotations dragged with startTextDrag. A drag is accepted only for
     * plain-text clips, which is the type startTextDrag sets. Location, enter and exit events are
     * only acknowledged.
     */
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        int action = dragEvent.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                if (dragEvent.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    return true;
                }
                return false;

            case DragEvent.ACTION_DRAG_LOCATION:
                break;

            case DragEvent.ACTION_DRAG_ENTERED:
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                break;

            case DragEvent.ACTION_DROP:
                // The clip carries the annotation's local ID as text, as built by startTextDrag.
                String dragData = dragEvent.getClipData().getItemAt(0).getText().toString();
                int x = (int) dragEvent.getX();
                int y = (int) dragEvent.getY();
                // The drop starts on page position 0. On a tablet in landscape two-page mode
                // (orientation 2 is landscape) with an activated annotation, a drop past half the
                // screen width moves to position 1, and x becomes relative to the right page.
                // Example: width 2000 and x 1300 give position 1 and x 300.
                GlobalDataManager.getInstance().setCurrentTouchedPagePosition(0);

                if (Utils.getScreenOrientation(getActivity()) == 2 && SDKManager.getInstance().getActivatedAnnotationVO() != null
                        && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(getContext())
                        && !SDKManager.getInstance().getBookMode().equalsIgnoreCase(landscapeMode)) {
                    if (x > Utils.getDeviceWidth(getContext()) / 2) {
                        GlobalDataManager.getInstance().setCurrentTouchedPagePosition(1);
                        x = x - Utils.getDeviceWidth(getContext()) / 2;
                    }
                }
                // In text-annotation mode, if the activated annotation's folio differs from the
                // page under the drop, the annotation moves to that page. Its folio, chapter and
                // page IDs are copied, and the drop point is stored divided by the current scale.
                // On the left page the reduced width is subtracted first: x 500, reduction 100 and
                // scale 2 give X1 200.
                if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.MODE_TEXT_ANNOTATION && Utils.getScreenOrientation(getActivity()) == 2 && SDKManager.getInstance().getActivatedAnnotationVO() != null
                        && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(getContext())
                        && !SDKManager.getInstance().getBookMode().equalsIgnoreCase(landscapeMode)) {
                    if (!SDKManager.getInstance().getActivatedAnnotationVO().getFolioID().equalsIgnoreCase(SDKManager.getInstance().getCurrentActivatedPageList().get(GlobalDataManager.getInstance().getCurrentTouchedPagePosition()).getFolioID())) {
                        PDFPage dragPage = SDKManager.getInstance().getCurrentActivatedPageList().get(GlobalDataManager.getInstance().getCurrentTouchedPagePosition());
                        SDKManager.getInstance().getActivatedAnnotationVO().setFolioID(dragPage.getFolioID());
                        SDKManager.getInstance().getActivatedAnnotationVO().setChapterName(dragPage.getChapterName());
                        SDKManager.getInstance().getActivatedAnnotationVO().setPageID(dragPage.getPageID());
                        SDKManager.getInstance().getActivatedAnnotationVO().setChapterId(dragPage.getChapterID());
                        int xPos = (GlobalDataManager.getInstance().getCurrentTouchedPagePosition() == 0) ? (x - SDKManager.getInstance().getWidthToBeReduced()) : x;
                        SDKManager.getInstance().getActivatedAnnotationVO().setX1(xPos / SDKManager.getInstance().getCurrentScale());
                        SDKManager.getInstance().getActivatedAnnotationVO().setY1(y / SDKManager.getInstance().getCurrentScale());

                    }
                }
                // The overlay is hidden after every drop, and the host redraws the page with the
                // moved annotation.
                view.setVisibility(View.VISIBLE);
                dragParent.setVisibility(View.INVISIBLE);
                annotationListener.refreshPageAfterDragAnnotaion();
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                return true;

            default:
                return false;
        }
        return true;
    }

    /**
     * Forwards only highlights created by the current user. Other users' highlights and null are
     * ignored.
     */
    @Override
    public void onHighlightTaped(HighlightVO highlightVO) {
        if (highlightVO != null && highlightVO.getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance().getUserID()) {
            playerListener.onHighlightTaped(highlightVO);
        }
    }

    @Override
    public void onNoteTaped(HighlightVO highlightVO) {
        playerListener.onNoteClick(highlightVO);
    }

    @Override
    public void onPageIdChanged(String pageID, boolean isHighlightVisible) {
        if (playerListener != null) {
            playerListener.onPageIdChanged(pageID, isHighlightVisible);
        }
    }

    /**
     * Selecting text while TTS is speaking closes TTS first.
     */
    @Override
    public void onPagetextSelected(Rect rect, String text) {
        if (SDKManager.getInstance().isTTSSpeaking()) {
            playerListener.closeTTSPlay(true);
        }
        playerListener.onPageTextSelected(rect, text);
    }

    @Override
    public void onPenDrawCompleted(PentoolVO pentoolVO) {
        playerListener.onPenDrawCompleted(pentoolVO);
    }

    @Override
    public void onPenSelectedForDeletion(PentoolVO pentoolVO) {
        playerListener.onPenSelectedForDeletion(pentoolVO);
    }

    @Override
    public void onPenUndoCompleted(PentoolVO pentoolVO) {
        playerListener.onPenUndoCompleted(pentoolVO);
    }

    @Override
    public void onRectDrawCompleted(DragRectView dragRectView) {
        playerListener.onRectDrawCompleted(dragRectView);
    }

    /**
     * Handles only results for requestCodePermission. If the result list is empty or the first
     * permission was refused, an alert tells the user. A grant needs no action here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == requestCodePermission) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                AlertDialogHelper.showAlert(new View(getActivity()), 1, getActivity(), getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
            }
        }
    }

    @Override
    public void onScaleChanged(float scale) {
        if (playerListener != null) {
            playerListener.onScaleChanged(scale);
        }
    }

    @Override
    public void onStickynoteLongpress(View stickyNoteView) {
        playerListener.onStickynoteLongpress(stickyNoteView);
    }

    /**
     * Binds the pager and the bookmark ribbons, mirrors the layout for right-to-left languages,
     * and attaches listeners. getContext() must implement BoomarkActionListner.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("TAG", "Context: " + getContext() + " act: " + getActivity());
        bookPager = view.findViewById(R.id.book_reader);
        bookPager.setZoomScale(zoomScale);
        leftBookmark = (SideBookMarkView) view.findViewById(R.id.topLeftBookMark);
        rightBookmark = (SideBookMarkView) view.findViewById(R.id.topRightBookMark);
        rightBookmarkParent = (FrameLayout) view.findViewById(R.id.par_topRightBookMark);

        leftBookmark.setlistner((BoomarkActionListner) getContext());
        rightBookmark.setlistner((BoomarkActionListner) getContext());
        dragParent = view.findViewById(R.id.drag_parent);
        // The left ribbon is used only for tablet landscape spreads, so it starts hidden in
        // portrait and on mobile.
        if (Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT || com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(getContext()))
            leftBookmark.setVisibility(View.GONE);
        // When a language is selected, RTL layouts and the "ar" and "hb" codes rotate the pager
        // and the right ribbon 180 degrees around Y and pin the ribbon to the start edge. Other
        // languages reset the rotation and pin the ribbon to the end edge. With no selected
        // language, neither branch runs.
        if (SDKManager.getInstance().getSelectedLanguage() != null) {
            if (!SDKManager.getInstance().isThisRTLLayout() && !SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar") &&
                    !SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")) {
                bookPager.setRotationY(0f);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 0, 0, 0);
                params.gravity = Gravity.END;
                rightBookmark.setLayoutParams(params);
                rightBookmark.setRotationY(0f);
            } else {
                bookPager.setRotationY(180f);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(-10, 0, 0, 0);
                params.gravity = Gravity.START;
                rightBookmark.setLayoutParams(params);
                rightBookmark.setRotationY(180f);

            }
        }

        bookPager.setZoomScale(zoomScale);
        // Drops are handled only on non-mobile devices.
        if (!com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(getContext()))
            dragParent.setOnDragListener(this);
        bookPager.setCallBackEvent(this);
        // Keeps one page on each side of the current item in memory.
        bookPager.setOffscreenPageLimit(1);
        bookPager.addOnPageChangeListener(pageChangeListener);
        bookPager.setVisibility(View.VISIBLE);
        GlobalDataManager.getInstance().setHighlightmanagerListener(this);
        GlobalDataManager.getInstance().setEquationEditCall(this);

        // The side_bookmark resource turns the ribbons on. The left one also requires a tablet in
        // landscape past the first item.
        if (getContext().getResources().getBoolean(R.bool.side_bookmark)) {
            rightBookmark.setVisibility(View.VISIBLE);
        }
        if (getContext().getResources().getBoolean(R.bool.side_bookmark)) {
            if (!Utils.IsDeviceTypeMobile(getActivity()) && Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE && leftBookmark != null) {
                if (bookPager.getCurrentItem() > 0) {
                    leftBookmark.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    @Override
    public void onUpdateKeyboardButtonVisibility(int visibilty) {

    }

    @Override
    public void touchEventCalled(MotionEvent event) {

    }

    /**
     * Opens the protractor web tool in a dialog that cannot be cancelled by back or outside
     * touches. The bridge is given this fragment through setReader and is exposed to the page's
     * script under the name android.
     */
    public void showProtractorDialog() {
        protractorBridge = new ProtractorBridge();
        this.protractorDialog = new Dialog(getContext(), R.style.Theme_Dialog);
        protractorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        protractorDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        protractorDialog.setContentView(R.layout.protator_view);
        // The dialog window takes SDKManager's PDF page width and height.
        protractorDialog.getWindow().setLayout(SDKManager.getInstance().getPdfPageWidth(), SDKManager.getInstance().getPdfPageHeight());
        this.protractorView = (ProtractorView) protractorDialog.findViewById(R.id.webview);
        protractorBridge.setReader(this);
        protractorView.clearCache(true);
        protractorView.loadUrl("file:///android_asset/protractor-tool/index.html");
        protractorView.getSettings().setJavaScriptEnabled(true);
        protractorView.getSettings().setLoadWithOverviewMode(true);
        protractorView.getSettings().setUseWideViewPort(true);
        protractorView.setBackgroundColor(Color.TRANSPARENT);
        protractorView.addJavascriptInterface(protractorBridge, "android");
        protractorDialog.setTitle(null);
        protractorDialog.setCancelable(false);
        protractorDialog.setCanceledOnTouchOutside(false);
        protractorDialog.show();
        // After the page loads, script reads the canvas width and height, which become scale
        // ratios against GlobalDataManager's view. View width 1000 and canvas width 500 give
        // scalex 2. A "null" result is skipped. parsePathPoints later uses these ratios.
        protractorView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webview, String url) {
                super.onPageFinished(protractorView, url);
                int height = protractorView.getMeasuredHeight();
                int width = protractorView.getMeasuredWidth();
                protractorView.evaluateJavascript("javascript:document.getElementById('protractorCanvas').width", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        if (!s.equalsIgnoreCase("null")) {
                            float pixelRatio = GlobalDataManager.getInstance().getView().getWidth() / Float.parseFloat(s);
                            GlobalDataManager.getInstance().setScalex(pixelRatio);
                        }
                    }
                });
                protractorView.evaluateJavascript("javascript:document.getElementById('protractorCanvas').height", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        if (!s.equalsIgnoreCase("null")) {
                            float pixel = (GlobalDataManager.getInstance().getView().getHeight() / Float.parseFloat(s));
                            GlobalDataManager.getInstance().setScaley(pixel);
                        }
                    }
                });
            }
        });
        // Consumes every key event. Back with no web history returns the reader to NAVIGATION mode
        // but leaves the dialog open.
        protractorView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Check if the key event was the Back button and if there's history
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (!webView.canGoBack()) {
                                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
                            }
                            break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void removeView() {
        annotationListener.removeActiveEmptyAnnotation();
    }

    /**
     * Loads the audio sync links of a single folio directly and publishes them to SDKManager. It
     * then starts the next audio, or tells the controller that the page has none.
     */
    private void playSmartBookAudio(String folioId) {
        audioSyncList = new ArrayList<>();
        String xmlFile = bookPath + "/assets/xml-bin/xml.sqlite";
        allLinks = XmlDataStore.getInstance(getContext(), xmlFile).getAudioSyncLinks(folioId);
        audioSyncList.addAll(allLinks);

        SDKManager.getInstance().setCurrentPageAudioSyncList(audioSyncList);

        if (audioSyncList != null && audioSyncList.size() > 0) {
            audioControlListener.playSmartBokNextAudio();
        } else {
            audioControlListener.noAudiosFoundForThePage();
        }
    }

    /**
     * Finds answered activity links that lie fully inside a drawn rectangle and opens the answer
     * popup for them. If none qualify, or the page index is out of range, the rectangle is only
     * redrawn.
     */
    @Override
    public void onRectFinished(Rect rect, DragRectView dragRectView) {
        // here we have to check the coordinate of xml and rect and pass link Object accordingly
        int[] location = new int[2];

        dragRectView.getLocationInWindow(location);
        int startX = (int) dragRectView.getX();
        int startY = (int) dragRectView.getY();
        // pageNo chooses which visible page holds the rectangle. It is 0 by default. In landscape
        // it is the parity of the host's page number for the rectangle's folio: even gives 0, odd
        // gives 1, so page 7 means the right page of a spread.
        int pageNo = 0;
        if (Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE) {
            for (ZoomablePage viewgroup : ((BookPageAdapter) bookPager.getAdapter()).b()) {
                if (viewgroup == null) {
                    continue;
                }
                ViewGroup principleChild = ((ViewGroup) viewgroup.getChildAt(0));
                try {
                    for (int i = 0; i < principleChild.getChildCount(); i++) {
                        if (principleChild.getChildAt(i).getClass() == PageView.class) {
                            PageView child = (PageView) principleChild.getChildAt(i);
                            // Every adapter page of the folio is checked, and the last match
                            // decides pageNo.
                            if (child.getData().getFolioID().equals(dragRectView.getFolioID())) {
                                pageNo = playerListener.getPageNo(dragRectView.getFolioID());
                                if (pageNo % 2 == 0) {
                                    pageNo = 0;
                                } else {
                                    pageNo = 1;
                                }
                                Log.e("PageNo", "" + pageNo);
                            }
                        }
                    }
                } catch (Exception exe) {
                    exe.printStackTrace();
                }
            }
        }
        // Visible pages of the current item. If there is no list, or pageNo is past its end (for
        // example a single page with pageNo 1), the method redraws the rectangle and stops.
        IPage[] clippedPages = ((BookPageAdapter) bookPager.getAdapter()).a(bookPager.getCurrentItem());
        if (clippedPages == null || (clippedPages != null && pageNo >= clippedPages.length)) {
            GlobalDataManager.getInstance().setisInvalidate(true);
            dragRectView.invalidateView();
            return;
        }
        // The links come from the chosen visible page, cast to PDFPage.
        ArrayList<LinkVO> linkCollection = ((PDFPage) clippedPages[pageNo]).getLinkCollection();
        ArrayList<LinkVO> selectedLinkVOList = new ArrayList<>();
        float scaleFactor = GlobalDataManager.getInstance().getScale();
        if (linkCollection != null) {
            for (int i = 0; i < linkCollection.size(); i++) {
                LinkVO linkVO = linkCollection.get(i);
                Log.e("TAG", "Type: " + linkVO.getType() + " getUserAnswer:" + linkVO.getUserAnswer());
                // Only links that have a user answer count, and among those only activity
                // injections or links whose injection type is dropdown.
                if (!TextUtils.isEmpty(linkVO.getUserAnswer())) {
                    if (linkVO.getType() == LinkVO.LinkType.ACTIVITY_INJECTION || linkVO.getActivityInjectionType().equalsIgnoreCase("dropdown")) {
                        int x = (int) linkVO.getX();
                        int y = (int) linkVO.getY();
                        // The box is left;top;width;height in unscaled units, each value truncated
                        // to an int. Containment is strict on all four sides after scaling.
                        // Example: scale 2 and box 10;20;30;40 span 20 to 80 across and 40 to 120
                        // down, so rect 0,0,100,150 selects the link, but a rect whose left is
                        // exactly 20 does not.
                        String[] splitBoxValue = linkVO.getBox().split(";");
                        float left = (int) Float.parseFloat(splitBoxValue[0]);
                        float top = (int) Float.parseFloat(splitBoxValue[1]);
                        float width = (int) Float.parseFloat(splitBoxValue[2]);
                        float height = (int) Float.parseFloat(splitBoxValue[3]);
                        if (scaleFactor * left > rect.left && (left + width) * GlobalDataManager.getInstance().getScale() < rect.right
                                && top * scaleFactor > rect.top && (top + height) * GlobalDataManager.getInstance().getScale() < rect.bottom) {
                            selectedLinkVOList.add(linkVO);
                        }
                    }
                }
            }
        }
        try {
            if (selectedLinkVOList.size() > 0) {
                showAnswerPopup(dragRectView, rect.left, rect.top, rect.right, rect.bottom, rect, selectedLinkVOList, pageNo);
            } else {
                GlobalDataManager.getInstance().setisInvalidate(true);
                dragRectView.invalidateView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts all of the book's audio sync links by folio ID with AlphanumComparator and numbers
     * each link by its sorted position. It keeps the links of the given folio and stores the first
     * one's number in SDKManager. Example: with sorted folios A, A, B and B requested, the kept
     * link gets sequence 2.
     */
    private void playNextAudioForPage(String folioId) {
        audioSyncList = new ArrayList<>();
        String xmlFile = bookPath + "/assets/xml-bin/xml.sqlite";
        allLinks = XmlDataStore.getInstance(getContext(), xmlFile).getAudioSyncLinks();
        if (allLinks != null && allLinks.size() > 0) {
            Collections.sort(allLinks, new AlphanumComparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return super.compare(((LinkVO) o1).getFolioID(), ((LinkVO) o2).getFolioID());
                }
            });
            for (int j = 0; j < allLinks.size(); j++) {
                allLinks.get(j).setLinkSequence(j);
                if (allLinks.get(j).getFolioID().equalsIgnoreCase(folioId))
                    audioSyncList.add(allLinks.get(j));
            }
        }

        SDKManager.getInstance().setCurrentPageAudioSyncList(audioSyncList);
        if (audioSyncList != null && audioSyncList.size() > 0) {
            SDKManager.getInstance().setLinkSequence(audioSyncList.get(0).getLinkSequence());
        }

        // If links were found and audio sync is playing without read-aloud, the read-aloud markup
        // is closed; otherwise the next audio plays. The sequence check holds whenever links were
        // found, because each sequence is an index into allLinks.
        if (audioSyncList != null && audioSyncList.size() > 0 && (audioSyncList.get(0).getLinkSequence() <= allLinks.size() - 1)) {
            if (SDKManager.getInstance().isAudioSyncPlaying() && !SDKManager.getInstance().isReadAloudPlaying()) {
                audioControlListener.closeReadAloudMarkup();
            } else
                audioControlListener.playNextAudio();
        } else {
            audioControlListener.noAudiosFoundForThePage();
        }
    }

    @Override
    public void onTtsClosed() {
        playerListener.closeTTSPlay(true);
    }

    /**
     * Publishes the folio's audio sync links, matched ignoring case, without sorting, numbering or
     * starting playback.
     */
    private void loadAudioSyncList(String folioId) {
        audioSyncList = new ArrayList<>();
        String xmlFile = bookPath + "/assets/xml-bin/xml.sqlite";
        allLinks = XmlDataStore.getInstance(getContext(), xmlFile).getAudioSyncLinks();
        for (LinkVO link : allLinks) {
            if (link.getFolioID().equalsIgnoreCase(folioId))
                audioSyncList.add(link);
        }
        SDKManager.getInstance().setCurrentPageAudioSyncList(audioSyncList);
    }

    /**
     * Redraws the matching PageView on the current position: m() outside review mode, n() in it.
     * Used when a removed highlight has empty text.
     */
    private void refreshHighlight(HighlightVO highlightVO) {
        ControlledViewPager tempbookpager = bookPager;
        ViewGroup pageGroup = ((ViewGroup) tempbookpager.a(GlobalDataManager.getInstance().getCurrentPagePosition()));
        ViewGroup principleChild;
        if (pageGroup != null) {
            principleChild = (ViewGroup) pageGroup.getChildAt(0);
        } else {
            return;
        }
        try {
            for (int j = 0; j < principleChild.getChildCount(); j++) {
                if (principleChild.getChildAt(j).getClass() == PageView.class) {
                    PageView child = (PageView) principleChild.getChildAt(j);
                    if (child.getData().getFolioID().equals(highlightVO.getFolioID())) {
                        if (child.getAssetsViewGroup().getHighlightManager() != null) {
                            if (!SDKManager.getInstance().isReviewMode()) {
                                child.m();
                            } else {
                                child.n();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the pager to the highlight's folio. The adapter index is converted with
     * adjustPageIndex for the current orientation and device type.
     */
    private void scrollToHighlightPage(HighlightVO selectedHighVO) {
        int pageIndex = adjustPageIndex(((BookPageAdapter) bookPager.getAdapter()).d(selectedHighVO.getFolioID()), Utils.IsDeviceTypeMobile(getActivity()));
        bookPager.setCurrentItem(pageIndex);
    }

    /**
     * Asks for permission when either external read or media image permission is not granted. API
     * 33 and above asks for the three media permissions; below API 33 it asks for external read
     * and write. The answer arrives in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission
                (getActivity(),
                        Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= 33) {
                ActivityCompat.requestPermissions(getActivity(), new
                        String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO}, requestCodePermission);
            } else {
                ActivityCompat.requestPermissions(getActivity(), new
                        String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCodePermission);
            }
        }
    }

    /**
     * Starts a system drag of the annotation, with its local ID as plain-text clip data, the type
     * onDrag accepts. The annotation itself is the local state. API 24 and above use
     * startDragAndDrop; below that, startDrag is used.
     */
    public void startTextDrag(ScalableEditText annotationView) {

        try {
            String id = String.valueOf(annotationView.getLocalID());
            ClipData.Item item = new ClipData.Item(id);
            String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
            ClipData clipData = new ClipData(id, mimeTypes, item);
            View.DragShadowBuilder dragProvider = new View.DragShadowBuilder(annotationView);
            dragShadow = dragProvider;
            if (Build.VERSION.SDK_INT >= 24)
                annotationView.startDragAndDrop(clipData, dragProvider, annotationView, 0);
            else
                annotationView.startDrag(clipData, dragProvider, annotationView, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the annotation from the assets group of the PageView of its folio on the current
     * position, but only when that page has a highlight manager.
     */
    private void removeAnnotationView(ScalableEditText annotationView) {
        ControlledViewPager tempbookpager = bookPager;
        ViewGroup pageGroup = ((ViewGroup) tempbookpager.a(GlobalDataManager.getInstance().getCurrentPagePosition()));
        ViewGroup principleChild;
        if (pageGroup != null) {
            principleChild = (ViewGroup) pageGroup.getChildAt(0);
        } else {
            return;
        }
        try {
            for (int j = 0; j < principleChild.getChildCount(); j++) {
                if (principleChild.getChildAt(j).getClass() == PageView.class) {
                    PageView child = (PageView) principleChild.getChildAt(j);
                    if (child.getData().getFolioID().equals(annotationView.getFolioID())) {
                        if (child.getAssetsViewGroup().getHighlightManager() != null) {
                            child.getAssetsViewGroup().removeView(annotationView);
                        }
                    }
                }
            }
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * Runs in the background step of BookSearchTask. It stores the search item, looks up the match
     * rectangles for the folio and page number, sets SDKManager's position among that page's
     * matches, and fills the request for the post-execute step. A "noSearchResult" page number
     * shows an alert on the UI thread instead and leaves the request without a page or rectangles.
     */
    public void applySearchResult(String folioId, SearchItemVO currSearchItem, boolean isFromElasticSearch, boolean isPrevButtonClicked, SearchRequest request) {
        if (currSearchItem.get_pageNumber().equals("noSearchResult")) {
            if (getActivity() != null)
                getActivity().runOnUiThread(() -> {
                    if (getActivity() != null)
                        AlertDialogHelper.show(getActivity(), getResources().getString(R.string.resource_not_available), 1, Gravity.CENTER);
                });
            return;
        }
        this.searchItem = currSearchItem;
        int pageIndex = ((BookPageAdapter) bookPager.getAdapter()).d(currSearchItem.get_displayNumber());
        adjustPageIndex(pageIndex, Utils.IsDeviceTypeMobile(getActivity()));
        String xmlFile = bookPath + "/assets/xml-bin/xml.sqlite";
        searchRects = XmlDataStore.getInstance(getContext(), xmlFile).getSearchMatchRects(folioId.trim(), Integer.parseInt(searchItem.get_pageNumber()));
        // Going back starts at the end of the page's matches, that is, the number of rectangles.
        // Going forward uses the item's own search index.
        if (isPrevButtonClicked) {
            SDKManager.getInstance().setCurrentPositionOfPageSearchData(searchRects.size());
        } else {
            SDKManager.getInstance().setCurrentPositionOfPageSearchData(searchItem.getSearchIndex());
        }
        // The shared list of current-page search rectangles is replaced, not appended to.
        SdkDatabaseManager.getInstance(getContext()).getSearchHightlightRectsForCurrentPage().clear();
        SdkDatabaseManager.getInstance(getContext()).getSearchHightlightRectsForCurrentPage().addAll(searchRects);

        // These request fields are what scheduleSearchHighlights reads after the background step.
        request.setPageId(Integer.parseInt(currSearchItem.get_pageNumber()));
        request.setRects(searchRects);
        int currentIndex = bookPager.getCurrentItem();
    }

    /**
     * Converts an adapter page index into a pager item index and selects it. Portrait lowers
     * non-zero indices by one. Tablet landscape subtracts one in one-page mode and halves
     * otherwise, so 7 gives 3, and 0 or 1 give 0. Mobile landscape subtracts one, so 0 becomes -1.
     */
    private int setPageAndGetIndex(int indexToSelect, Boolean isMobile) {
        int pageNo = indexToSelect;

        if (pageNo != 0 && Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
            indexToSelect = indexToSelect - 1;
        }

        if (Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE && !isMobile) {
            if (SDKManager.getInstance().getBookMode().equalsIgnoreCase(landscapeMode)) {
                indexToSelect = indexToSelect - 1;
            } else if (indexToSelect != 0 && indexToSelect != 1) {
                indexToSelect = indexToSelect / 2;
            } else {
                indexToSelect = 0;
            }
        }
        if (Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE && isMobile) {
            indexToSelect = indexToSelect - 1;
        }
        bookPager.setCurrentItem(indexToSelect);
        return indexToSelect;
    }

    /**
     * Hands a print-page view to b(view, folio) of every PageView of that folio among the pages
     * the adapter's b() returns. Null entries are skipped.
     */
    private void dispatchDragToFolio(View aView, String folioMPO) {
        for (ZoomablePage viewgroup : ((BookPageAdapter) bookPager.getAdapter()).b()) {
            if (viewgroup == null) {
                continue;
            }
            ViewGroup principleChild = ((ViewGroup) viewgroup.getChildAt(0));
            try {
                for (int i = 0; i < principleChild.getChildCount(); i++) {
                    if (principleChild.getChildAt(i).getClass() == PageView.class) {
                        PageView child = (PageView) principleChild.getChildAt(i);
                        if (child.getData().getFolioID().equals(folioMPO)) {
                            child.b(aView, folioMPO);
                        }
                    }
                }
            } catch (Exception exe) {
                exe.printStackTrace();
            }
        }
    }

    /**
     * Switches to HIGHLIGHT mode and passes the view, cast to HighlightView, to the highlight
     * manager of each PageView on the current position. A view of another type throws, and the
     * exception is logged.
     */
    private void startHighlightDrawing(View aView) {
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.HIGHLIGHT);
        ViewGroup pageGroup = ((ViewGroup) bookPager.a(GlobalDataManager.getInstance().getCurrentPagePosition()));
        ViewGroup principleChild;
        if (pageGroup != null) {
            principleChild = (ViewGroup) pageGroup.getChildAt(0);
        } else {
            return;
        }
        try {
            for (int j = 0; j < principleChild.getChildCount(); j++) {
                if (principleChild.getChildAt(j).getClass() == PageView.class) {
                    PageView child = (PageView) principleChild.getChildAt(j);
                    if (child.getAssetsViewGroup() != null && child.getAssetsViewGroup().getHighlightManager() != null) {
                        child.getAssetsViewGroup().getHighlightManager().d((HighlightView) aView);
                    }
                }
            }
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * Like refreshHighlight, but always calls m() whatever the mode. Used when the removed
     * highlight has text.
     */
    private void refreshHighlightPage(HighlightVO highlightVO) {
        ControlledViewPager tempbookpager = bookPager;
        ViewGroup pageGroup = ((ViewGroup) tempbookpager.a(GlobalDataManager.getInstance().getCurrentPagePosition()));
        ViewGroup principleChild;
        if (pageGroup != null) {
            principleChild = (ViewGroup) pageGroup.getChildAt(0);
        } else {
            return;
        }
        try {
            for (int j = 0; j < principleChild.getChildCount(); j++) {
                if (principleChild.getChildAt(j).getClass() == PageView.class) {
                    PageView child = (PageView) principleChild.getChildAt(j);
                    if (child.getData().getFolioID().equals(highlightVO.getFolioID())) {
                        if (child.getAssetsViewGroup().getHighlightManager() != null)
                            child.m();
                    }
                }
            }
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * Calls b(point) and then returns d(point) from the highlight manager of one PageView. In
     * tablet landscape two-page mode the second child is used, otherwise the first. Returns null
     * when the page view or its manager is null, or when an exception occurs.
     */
    public ScalableEditText findAnnotationAt(Point point) {
        ControlledViewPager tempbookpager = bookPager;
        ViewGroup pageGroup = ((ViewGroup) tempbookpager.a(GlobalDataManager.getInstance().getCurrentPagePosition()));
        ViewGroup principleChild;
        if (pageGroup != null) {
            principleChild = (ViewGroup) pageGroup.getChildAt(0);
        } else {
            return null;
        }
        try {

            int j = ((Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE) && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(getContext()) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase(landscapeMode)) ? 1 : 0;
            if (principleChild.getChildAt(j).getClass() == PageView.class) {
                PageView child = (PageView) principleChild.getChildAt(j);
                if (child.getAssetsViewGroup().getHighlightManager() != null) {
                    child.getAssetsViewGroup().getHighlightManager().b(point);
                    return child.getAssetsViewGroup().getHighlightManager().d(point);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clears the selection before telling the host about the touch.
     */
    @Override
    public void onBookTouched(MotionEvent event) {
        clearHighlightSelection();
        if (playerListener != null) {
            playerListener.onTapofBookRenderer(event);
        }
    }

    /**
     * Takes effect only if called before onViewCreated, which reads zoomScale.
     */
    public void setZoomScale2(float zoomscale) {
        this.zoomScale = zoomscale;
    }

    @Override
    public void onScrollStarted() {
        clearHighlightSelection();
    }

    /**
     * Recolors the fill-in-the-blank and dropdown views whose link IDs are in linkList: true calls
     * setBackGroundGreen, false calls setBackGroundRed. The folio of the first link picks the page
     * among all adapter pages. An empty list throws, and the exception is logged for each page.
     */
    public void applyLinkAnswerColors(ArrayList<LinkVO> linkList, boolean isAnswerCorrect) {
        for (ZoomablePage viewgroup : ((BookPageAdapter) bookPager.getAdapter()).b()) {
            if (viewgroup == null) {
                continue;
            }
            ViewGroup principleChild = ((ViewGroup) viewgroup.getChildAt(0));
            try {
                for (int i = 0; i < principleChild.getChildCount(); i++) {
                    if (principleChild.getChildAt(i).getClass() == PageView.class) {
                        PageView child = (PageView) principleChild.getChildAt(i);
                        if (child.getData().getFolioID().equals(linkList.get(0).getFolioID())) {
                            for (int j = 0; j < child.getAssetsViewGroup().getChildCount(); j++) {
                                if (child.getAssetsViewGroup().getChildAt(j) instanceof LinkEditFIBView) {
                                    LinkEditFIBView editFIBView = (LinkEditFIBView) child.getAssetsViewGroup().getChildAt(j);
                                    if (containsEditLink(editFIBView, linkList)) {
                                        if (isAnswerCorrect) {
                                            editFIBView.setBackGroundGreen(editFIBView.getLinkObject());
                                        } else {
                                            editFIBView.setBackGroundRed(editFIBView.getLinkObject());
                                        }
                                    }
                                } else if (child.getAssetsViewGroup().getChildAt(j) instanceof LinkDropDownViewer) {
                                    LinkDropDownViewer dropDownViewer = (LinkDropDownViewer) child.getAssetsViewGroup().getChildAt(j);
                                    if (containsDropDownLink(dropDownViewer, linkList)) {
                                        if (isAnswerCorrect) {
                                            dropDownViewer.setBackGroundGreen(dropDownViewer.getLinkObject());
                                        } else {
                                            dropDownViewer.setBackGroundRed(dropDownViewer.getLinkObject());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception exe) {
                exe.printStackTrace();
            }
        }
    }

    /**
     * The dismissal and the host callback run on the UI thread, whichever thread reports the
     * close.
     */
    @Override
    public void onProtractorClose() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                protractorDialog.dismiss();
                protractorListener.onProtractorCloseClicked();
            }
        });
    }

    @Override
    public void onProtractorUpdate(PentoolVO protractorVO) {
        protractorListener.onProtractorUpdate(protractorVO);
    }

    /**
     * Builds a new protractor PentoolVO from the tool's JSON. PathPoints and toolData are strings
     * inside it, and PathPoints is parsed as nested point arrays. The VO gets the current time,
     * mode N, the current folio and the ID of the first activated page. On success the dialog
     * closes and the host is told. A parse failure is logged and the dialog stays open.
     */
    @Override
    public void onProtractorJson(String protractorVOJson) {
        try {
            String json = com.rentalio.epubreader.Utility.Utils.unescapeString(protractorVOJson);
            PentoolVO protractorVO = new PentoolVO();
            JSONObject jsonObject = new JSONObject(json);
            protractorVO.setDateTime(Utils.getDateTime());
            protractorVO.setMode("N");
            protractorVO.setFolioID(SDKManager.getInstance().getCurrentFolioId());
            protractorVO.setPointarray(parsePathPoints(new JSONArray(jsonObject.getString("PathPoints"))));
            protractorVO.setmPentool(false);
            PDFPage page = SDKManager.getInstance().getCurrentActivatedPageList().get(0);
            protractorVO.setPageId(String.valueOf(page.getPageID()));
            protractorVO.setmToolData(jsonObject.getString("toolData"));
            protractorDialog.dismiss();
            protractorListener.onProtractorDoneClicekd(protractorVO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens the path arrays into one list. Each coordinate is multiplied by the ratio from the
     * protractor page load, divided by the source scale, and truncated. Example: x 100 with scalex
     * 2 and source scale 4 gives 50. A malformed entry stops parsing, and the points read so far
     * are returned.
     */
    public ArrayList<Point> parsePathPoints(JSONArray points) {
        ArrayList<Point> stringPoints = new ArrayList<>();
        try {
            for (int pathIndex = 0; pathIndex < points.length(); pathIndex++) {
                for (int pointIndex = 0; pointIndex < points.getJSONArray(pathIndex).length(); pointIndex++) {
                    Point point = new Point();
                    point.set((int) (points.getJSONArray(pathIndex).getJSONObject(pointIndex).getInt("x") * GlobalDataManager.getInstance().getScalex() / GlobalDataManager.getInstance().getSourceScale()),
                            (int) (points.getJSONArray(pathIndex).getJSONObject(pointIndex).getInt("y") * GlobalDataManager.getInstance().getScaley() / GlobalDataManager.getInstance().getSourceScale()));
                    stringPoints.add(point);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringPoints;
    }

    @Override
    public void onPenToolDeleted(PentoolVO pentoolVO) {
        protractorListener.onProtractorDelete(pentoolVO);
    }

    @Override
    public void onNoteDragged(HighlightVO highlightVO) {
    }

    /**
     * True when any link in the list has the same link ID as the view's data. Both helpers scan
     * the list linearly and stop at the first match.
     */
    private boolean containsEditLink(LinkEditFIBView linkEditFIBView, ArrayList<LinkVO> linkVOList) {
        boolean result = false;
        for (LinkVO link : linkVOList) {
            if (link.getLinkID() == linkEditFIBView.getData().getLinkID()) {
                result = true;
                break;
            }
        }
        return result;
    }

    private boolean containsDropDownLink(LinkDropDownViewer dropDownViewer, ArrayList<LinkVO> linkVOList) {
        boolean result = false;
        for (LinkVO link : linkVOList) {
            if (link.getLinkID() == dropDownViewer.getData().getLinkID()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Runs on every page change. It reloads markups and links for every visible page from the book
     * database and publishes the links. It records the time and the pager index, notifies the
     * host, and updates the bookmark ribbons. When pages is null the page steps are skipped, but
     * the host is still notified.
     */
    private void onPagesChanged(int position, IPage[] pages, boolean isChanged) {
        if (pages != null) {
            pageMpos = new ArrayList<>();
            pageLinks = new ArrayList<>();
            String xmlFile = bookPath + "/assets/xml-bin/xml.sqlite";
            String webXmlPath = bookPath + "/assets/web.xml";
            // Teacher-exclusive support is read from web.xml and stored. The same check then
            // filters each page's markups, together with the user's role and the book ID.
            SDKManager.getInstance().setTeacherExclusive(Utils.getTeacherExclusiveSupported(webXmlPath));
            for (int index = 0; index < pages.length; index++) {
                if (getContext() != null) {
                    pages[index].setMarkupsList(XmlDataStore.getInstance(getContext(), xmlFile).getMarkups(pages[index].getFolioID(), Utils.getTeacherExclusiveSupported(webXmlPath), SDKManager.getInstance().getRoleName(), GlobalDataManager.getInstance().getLocalBookData().getBookID()));
                    // Each lookup replaces pageLinks, while pageMpos gathers the links of all
                    // pages, so a spread publishes the links of both pages.
                    pageLinks = XmlDataStore.getInstance(getContext(), xmlFile).getLinks(pages[index].getFolioID(), GlobalDataManager.getInstance().getLocalBookData().getBookID());
                    pageMpos.addAll(pageLinks);
                }
            }
            currentPageLinks = pageMpos;
            SDKManager.getInstance().setCurrentPageMpoList(pageMpos);
        }
        lastVisitedTime = com.rentalio.epubreader.Utility.Utils.getDateTime();
        if (com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(hostContext)) {
            if (GlobalDataHolder.getInstance().isOrientationChanged() && null != playerListener) {
                SDKManager.getInstance().IsThumbClicked().booleanValue();
            }
        }
        if (this.bookPager != null)
            SDKManager.getInstance().setcurrentPageIndex(this.bookPager.getCurrentItem());
        Log.e("TAG", "FetchBookLastVisitedFolioResponse page change 11st:  NoOfPage :" + position);
        playerListener.onPageChanged(position, pages, isChanged);
        // The page position is stored only for spreads whose second page is present.
        if (pages != null && pages.length > 1 && pages[1] != null) {
            GlobalDataManager.getInstance().setPagePos(position);
        }
        // The left ribbon is visible only on tablet landscape past the first pager item.
        if (bookPager != null && bookPager.getCurrentItem() != 0 && !Utils.IsDeviceTypeMobile(getActivity()) && Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE) {
            if (leftBookmark != null)
                leftBookmark.setVisibility(View.VISIBLE);

        } else {
            if (leftBookmark != null)
                leftBookmark.setVisibility(View.GONE);
        }
        applyBookmarks(pages);

    }

    public void setPlayerListener(OnPlayerEventsListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * ** Privates used with the purpose of dispatching events to views **
     */
    private void dispatchEvent(Object evt) {
        // Routes bus events by type, and the first matching check wins. Many events switch
        // GlobalDataManager's player mode. Navigation events move the pager and re-enable fling.
        // Empty branches take their events without acting on them.
        if (evt instanceof Actions.ButtonEvent) {
            Actions.ButtonEvent data = ((Actions.ButtonEvent) evt);
            GlobalDataManager.getInstance().setEqEditorButton(data.getButton());
        } else if (evt instanceof Actions.HideEvent) {
            // A HideEvent opens the protractor dialog.
            showProtractorDialog();
        } else if (evt instanceof Actions.ValueChangedEvent) {
            Actions.ValueChangedEvent data = ((Actions.ValueChangedEvent) evt);
            if (data.isValue()) {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PROTRACTOR);
            } else {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
            }
        } else if (evt instanceof Actions.WordSearchEvent) {
            Actions.WordSearchEvent wordSearchEvent = ((Actions.WordSearchEvent) evt);
            // Non-empty text starts a word search on the shared thread pool; empty text clears
            // search highlights. The search text becomes the request's first argument.
            if (!wordSearchEvent.getSearchText().isEmpty()) {
                SearchRequest searchRequest = new SearchRequest(wordSearchEvent.getSearchText(), wordSearchEvent.getSearchItem(), wordSearchEvent.isFromElasticSearch(),
                        wordSearchEvent.isPrevButtonClicked());
                folioSearchTask = new FolioSearchTask();
                folioSearchTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, searchRequest);
            } else {
                clearSearchHighlights();
            }
        } else if (evt instanceof Actions.ClipBoardEvent) {

        } else if (evt instanceof Actions.CustomHighlightEvent) {
            SDKManager.getInstance().setCustomHighlightView(((Actions.CustomHighlightEvent) evt).getHighlightView());
        } else if (evt instanceof Actions.DelayedSearchHighlightEvent) {
            // Highlights are reapplied only when a search has left match rectangles.
            if (searchRects != null && searchRects.size() > 0) {
                applySearchHighlightsDelayed();
            }
        } else if (evt instanceof Actions.BookmarkViewEvent) {
            Actions.BookmarkViewEvent data = ((Actions.BookmarkViewEvent) evt);
            dispatchViewToFolio(data.getBookmarkView(), data.getFolioId());
            data.getBookmarkView().getLayoutParams();
        } else if (evt instanceof Actions.PrintPageEvent) {
            Actions.PrintPageEvent data = ((Actions.PrintPageEvent) evt);
            dispatchDragToFolio(data.getPrintPageView(), data.getFolioId());
        } else if (evt instanceof Actions.HighlightColorParams) {
            removeHighlightFromPage(((Actions.HighlightColorParams) evt).getHighlight());
        } else if (evt instanceof Actions.ClearSelectionEvent) {
            Actions.ClearSelectionEvent data = ((Actions.ClearSelectionEvent) evt);
        } else if (evt instanceof Actions.OpenBookParams) {
            Actions.OpenBookParams data = ((Actions.OpenBookParams) evt);
            // A book is opened only through this event; a null book is ignored.
            if (data.getBook() != null) {
                openBook(data.getBook(), data.isJumpToBookInNative());
            }
        } else if (evt instanceof Actions.HighlightEvent) {
            applyHighlightUpdate(((Actions.HighlightEvent) evt).getHighlight());
        } else if (evt instanceof Actions.DismissEvent) {

        } else if (evt instanceof Actions.IntPayload) {
            Actions.IntPayload pageVO = (Actions.IntPayload) evt;
            setStartPage(pageVO.getValue());
        } else if (evt instanceof Actions.HighlightRemovedEvent) {
            // A removed highlight with empty text is redrawn according to review mode; one with
            // text is always redrawn through m().
            if (((Actions.HighlightRemovedEvent) evt).getHighlight().getHighlightedText().isEmpty())
                refreshHighlight(((Actions.HighlightRemovedEvent) evt).getHighlight());
            else
                refreshHighlightPage(((Actions.HighlightRemovedEvent) evt).getHighlight());
        } else if (evt instanceof Actions.BookmarkListEvent) {
            // Only the first bookmark in the list is applied.
            ArrayList<BookMarkVO> pVOs = ((Actions.BookmarkListEvent) evt).getBookmarks();
            if (pVOs.size() > 0) {
                applyBookmark(pVOs.get(0));
            }
        } else if (evt instanceof Actions.PageLinkParams) {
            Actions.PageLinkParams data = ((Actions.PageLinkParams) evt);
            // A page index goes straight to the pager. Any other value is converted by
            // setPageAndGetIndex first.
            if (data.isPageIndex()) {
                bookPager.setCurrentItem(data.getPageId());
                GlobalDataManager.getInstance().setFlingEnabled(true);
            } else {
                setPageAndGetIndex(data.getPageId(), data.isMobile());
                GlobalDataManager.getInstance().setFlingEnabled(true);
            }
        } else if (evt instanceof Actions.HighlightSelectedEvent) {
            scrollToHighlightPage(((Actions.HighlightSelectedEvent) evt).getHighlight());
            GlobalDataManager.getInstance().setFlingEnabled(true);
        } else if (evt instanceof Actions.FolioEvent) {
            Actions.FolioEvent data = ((Actions.FolioEvent) evt);
            int pageIndex = ((BookPageAdapter) bookPager.getAdapter()).d(data.getFolioId());
            setPageAndGetIndex(pageIndex, Utils.IsDeviceTypeMobile(getActivity()));
            GlobalDataManager.getInstance().setFlingEnabled(true);
        } else if (evt instanceof Actions.ViewEvent) {
            startHighlightDrawing(((Actions.ViewEvent) evt).getView());
        } else if (evt instanceof Actions.AssetEvent) {
            // Asset refresh events register this fragment for pen events again before redrawing.
            GlobalDataManager.getInstance().setPenMarkerEventListner(this);
            refreshAssets(((Actions.AssetEvent) evt).getAssetType(), ((Actions.AssetEvent) evt).getFolioId());
        } else if (evt instanceof Actions.AssetReviewEvent) {
            GlobalDataManager.getInstance().setPenMarkerEventListner(this);
            refreshReviewAssets(((Actions.AssetReviewEvent) evt).getAssetType(), ((Actions.AssetReviewEvent) evt).getFolioId());
        } else if (evt instanceof Actions.TouchPointEvent) {
            Actions.TouchPointEvent data = ((Actions.TouchPointEvent) evt);
            // Answers a hit test in place: the highlight found, or null, is stored on the event
            // for the sender to read.
            HighlightVO highlightVO = findHighlightAt(data.getPoint());
            data.setHighlight(highlightVO);
        } else if (evt instanceof Actions.EnabledEvent) {
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PEN_ENABLE);
            GlobalDataManager.getInstance().setPenMarkerEventListner(this);
        } else if (evt instanceof Actions.RefreshEvent) {
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
        } else if (evt instanceof Actions.PenColorEvent) {
            Actions.PenColorEvent data = ((Actions.PenColorEvent) evt);
            GlobalDataManager.getInstance().setPenColor(data.getSelectedPenColor());
        } else if (evt instanceof Actions.PenSizeEvent) {
            Actions.PenSizeEvent data = ((Actions.PenSizeEvent) evt);
            GlobalDataManager.getInstance().setPenSize(data.getSelectedPenSize());
        } else if (evt instanceof Actions.NavigationModeEvent) {
            Actions.NavigationModeEvent data = ((Actions.NavigationModeEvent) evt);
            if (data.isOn()) {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
            }
        } else if (evt instanceof Actions.ToggleOptionEvent) {
            Actions.ToggleOptionEvent data = ((Actions.ToggleOptionEvent) evt);
            if (data.isOn()) {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.STICKYNOTE);
            } else {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
            }
        } else if (evt instanceof Actions.LayoutToggleEvent) {
            Actions.LayoutToggleEvent data = ((Actions.LayoutToggleEvent) evt);
            if (data.isOn()) {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.HIGHLIGHT);
            } else {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
                clearHighlightSelection();
            }
        } else if (evt instanceof Actions.NightModeEvent) {
            // Toggles text-annotation mode. On enables annotation editing. Off disables it and
            // resets the touched page position to 0.
            Actions.NightModeEvent data = ((Actions.NightModeEvent) evt);
            if (data.isOn()) {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.MODE_TEXT_ANNOTATION);
                enableScalableEditTexts();
            } else {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
                disableScalableEditTexts();
                GlobalDataManager.getInstance().setCurrentTouchedPagePosition(0);
            }
        } else if (evt instanceof Actions.CurrentItemEvent) {
            Actions.CurrentItemEvent data = ((Actions.CurrentItemEvent) evt);
            bookPager.setCurrentItem(data.getCurrentItem());
            GlobalDataManager.getInstance().setFlingEnabled(true);
        } else if (evt instanceof Actions.AnnotationAddedEvent) {
            Actions.AnnotationAddedEvent data = ((Actions.AnnotationAddedEvent) evt);
            // The new annotation is added to its page before the host is told it has been drawn.
            addAnnotationView(data.getAnnotation());
            annotationListener.onAnnotationDrawCompleted(data.getAnnotation());
        } else if (evt instanceof Actions.AnnotationRemovedEvent) {
            Actions.AnnotationRemovedEvent data = ((Actions.AnnotationRemovedEvent) evt);
            // Removing an annotation also clears SDKManager's activated annotation. The host
            // redraws unless the event asks to skip the redraw.
            removeAnnotationView(data.getAnnotation());
            SDKManager.getInstance().setActivatedAnnotationVO(null);
            if (!data.isRedrawSkipped()) {
                annotationListener.drawAnnotationAfterRemoveEmptyView();
            }
        } else if (evt instanceof Actions.NavigationPageEvent) {

        } else if (evt instanceof Actions.FloatingButtonEvent) {
            Actions.FloatingButtonEvent data = ((Actions.FloatingButtonEvent) evt);
            addButtonToFolio(data.getButton(), data.getFolioId());
        } else if (evt instanceof Actions.SearchHighlightEvent) {
            reapplySearchHighlights();
        } else if (evt instanceof Actions.ReaderFolioEvent) {
            playNextAudioForPage(((Actions.ReaderFolioEvent) evt).getFolioId());
        } else if (evt instanceof Actions.ViewerFolioEvent) {
            playSmartBookAudio(((Actions.ViewerFolioEvent) evt).getFolioId());
        } else if (evt instanceof Actions.NavigationFolioEvent) {
            loadAudioSyncList(((Actions.NavigationFolioEvent) evt).getFolioId());
        } else if (evt instanceof Actions.PageChangeEvent) {
            // Audio-driven page turns set the auto-scroll flag before the pager moves.
            SDKManager.getInstance().setAutoScrollPageForAudioSync(true);
            Actions.PageChangeEvent data = ((Actions.PageChangeEvent) evt);
            bookPager.setCurrentItem(data.getCurrentItem());
            GlobalDataManager.getInstance().setFlingEnabled(true);
        } else if (evt instanceof Actions.ItemSelectionEvent) {
            // Changes the page layout mode: pageMode is stored and the adapter receives it with
            // the orientation. After 300 ms, mode 2 maps the old position by halving (3 gives 2).
            // Other modes use the audio page during read-aloud, or position*2-1 otherwise (3 gives
            // 5).
            Actions.ItemSelectionEvent data = ((Actions.ItemSelectionEvent) evt);
            pageMode = data.getCurrentItem();
            final int savedIndex = GlobalDataManager.getInstance().getCurrentPagePosition();
            ((BookPageAdapter) bookPager.getAdapter()).a(data.getCurrentItem(), Utils.getScreenOrientation(getActivity()));
            bookPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (data.getCurrentItem() == 2) {
                        double moduloValue = (double) (savedIndex % 2);
                        double index = (moduloValue == 0) ? Math.round(savedIndex / 2) : (Math.round((savedIndex / 2)) + 1);
                        bookPager.setCurrentItem((int) index);
                    } else {
                        if (SDKManager.getInstance().isReadAloudPlaying())
                            bookPager.setCurrentItem(SDKManager.getInstance().getPageIndexforAudioSync());
                        else
                            bookPager.setCurrentItem(savedIndex * 2 - 1);
                    }
                }
            }, 300);
        } else if (evt instanceof Actions.ZoomEvent) {
            zoomToPoint(((Actions.ZoomEvent) evt).getZoomType(), ((Actions.ZoomEvent) evt).getZoomLevel());
        } else if (evt instanceof Actions.DrawViewEvent) {
            Actions.DrawViewEvent data = ((Actions.DrawViewEvent) evt);
            // Switches to group selection mode and registers this fragment for rectangle events
            // again.
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.ENABLE_GROUP_SELECTION);
            GlobalDataManager.getInstance().setRectDrawEventListner(this);
        } else if (evt instanceof Actions.SearchQueryEvent) {
            Actions.SearchQueryEvent searchQueryEvent = ((Actions.SearchQueryEvent) evt);
            // Runs the query at once on the main thread, where bus events are delivered, and hands
            // the results to the host.
            if (!searchQueryEvent.getSearchQuery().isEmpty()) {
                String xmlFile = bookPath + "/assets/xml-bin/xml.sqlite";
                ArrayList<SearchItemVO> searchItemList = XmlDataStore.getInstance(hostContext, xmlFile).search(searchQueryEvent.getSearchQuery());
                playerListener.onSearchListAdded(searchItemList);
            }
        } else if (evt instanceof Actions.SearchNavigationEvent) {
            Actions.SearchNavigationEvent searchNavigationEvent = ((Actions.SearchNavigationEvent) evt);
            // Same as WordSearchEvent, except that BookSearchTask looks up match rectangles
            // instead of word rectangles.
            if (!searchNavigationEvent.getSearchText().isEmpty()) {
                SearchRequest searchRequest = new SearchRequest(searchNavigationEvent.getSearchText(), searchNavigationEvent.getSearchItem(), searchNavigationEvent.isFromElasticSearch(),
                        searchNavigationEvent.isPrevButtonClicked());
                bookSearchTask = new BookSearchTask();
                bookSearchTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, searchRequest);
            } else {
                clearSearchHighlights();
            }
        }
    }

    /**
     * Zooms around the screen center on the pager's current item. Type 1 calls b() in landscape
     * and a() in portrait; any other type calls d() and c(). Fling is disabled and the zoom flag
     * is set before the call. Nothing happens unless the first child is a PageView.
     */
    private void zoomToPoint(int coordinate, int zoomConstant) {
        ViewGroup pageGroup = ((ViewGroup) bookPager.a(bookPager.getCurrentItem()));
        ViewGroup principleChild;
        if (pageGroup != null) {
            principleChild = (ViewGroup) pageGroup.getChildAt(0);
        } else {
            return;
        }
        try {
            GlobalDataManager.getInstance().setFlingEnabled(false);
            GlobalDataManager.getInstance().setZoomInProgress(true);
            if (principleChild.getChildAt(0).getClass() == PageView.class) {
                PageView child = (PageView) principleChild.getChildAt(0);
                if (coordinate == 1) {
                    int x = (Utils.getDeviceWidth(getContext())) / 2;
                    int y = (Utils.getDeviceHeight(getContext())) / 2;

                    if (Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE) {
                        bookPager.b(x, y, zoomConstant);
                    } else {
                        bookPager.a(x, y, zoomConstant);
                    }

                } else {
                    int x = (Utils.getDeviceWidth(getContext())) / 2;
                    int y = (Utils.getDeviceHeight(getContext())) / 2;
                    if (Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE) {
                        bookPager.d(x, y, zoomConstant);
                    } else {
                        bookPager.c(x, y, zoomConstant);
                    }
                }
            }
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * Adds the annotation view to the assets group of the PageView of its folio on the current
     * position, but only when that page has a highlight manager. If no page matches, nothing is
     * added.
     */
    private void addAnnotationView(ScalableEditText annotationView) {
        ControlledViewPager tempbookpager = bookPager;
        ViewGroup pageGroup = ((ViewGroup) tempbookpager.a(GlobalDataManager.getInstance().getCurrentPagePosition()));
        ViewGroup principleChild;
        if (pageGroup != null) {
            principleChild = (ViewGroup) pageGroup.getChildAt(0);
        } else {
            return;
        }
        try {
            for (int j = 0; j < principleChild.getChildCount(); j++) {
                if (principleChild.getChildAt(j).getClass() == PageView.class) {
                    PageView child = (PageView) principleChild.getChildAt(j);
                    if (child.getData().getFolioID().equals(annotationView.getFolioID())) {
                        if (child.getAssetsViewGroup().getHighlightManager() != null) {
                            child.getAssetsViewGroup().addView(annotationView);
                        }
                    }
                }
            }
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }


    /**
     * Same as applySearchResult, but run by FolioSearchTask and taking its rectangles from
     * getWordRects.
     */
    public void applySearchResultWords(String folioId, SearchItemVO currSearchItem, boolean isFromElasticSearch, boolean isPrevButtonClicked, SearchRequest request) {
        if (currSearchItem.get_pageNumber().equals("noSearchResult")) {
            if (getActivity() != null)
                getActivity().runOnUiThread(() -> {
                    if (getActivity() != null)
                        AlertDialogHelper.show(getActivity(), getResources().getString(R.string.resource_not_available), 1, Gravity.CENTER);
                });
            return;
        }
        this.searchItem = currSearchItem;
        int pageIndex = ((BookPageAdapter) bookPager.getAdapter()).d(currSearchItem.get_displayNumber());
        adjustPageIndex(pageIndex, Utils.IsDeviceTypeMobile(getActivity()));
        String xmlFile = bookPath + "/assets/xml-bin/xml.sqlite";
        searchRects = XmlDataStore.getInstance(getContext(), xmlFile).getWordRects(folioId.trim(), Integer.parseInt(searchItem.get_pageNumber()));
        if (isPrevButtonClicked) {
            SDKManager.getInstance().setCurrentPositionOfPageSearchData(searchRects.size());
        } else {
            SDKManager.getInstance().setCurrentPositionOfPageSearchData(searchItem.getSearchIndex());
        }
        SdkDatabaseManager.getInstance(getContext()).getSearchHightlightRectsForCurrentPage().clear();
        SdkDatabaseManager.getInstance(getContext()).getSearchHightlightRectsForCurrentPage().addAll(searchRects);
        request.setPageId(Integer.parseInt(currSearchItem.get_pageNumber()));
        request.setRects(searchRects);

        int currentIndex = bookPager.getCurrentItem();
    }

    /**
     * Same conversion as setPageAndGetIndex, but it returns the item index without selecting it.
     * Example: portrait index 7 gives 6.
     */
    private int adjustPageIndex(int indexToSelect, Boolean isMobile) {
        int pageNo = indexToSelect;
        if (pageNo != 0 && Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
            indexToSelect = indexToSelect - 1;
        }
        if (Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE && !isMobile) {
            if (SDKManager.getInstance().getBookMode().equalsIgnoreCase(landscapeMode)) {
                indexToSelect = indexToSelect - 1;
            } else if (indexToSelect != 0 && indexToSelect != 1) {
                indexToSelect = indexToSelect / 2;
            } else {
                indexToSelect = 0;
            }
        }
        if (Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE && isMobile) {
            indexToSelect = indexToSelect - 1;
        }
        return indexToSelect;
    }

    /**
     * Adds the floating button to the assets group of the matching PageView on the current
     * position, when that page has a highlight manager.
     */
    private void addButtonToFolio(CustomFloatingActionButton v, String folioID) {
        ControlledViewPager tempbookpager = bookPager;
        ViewGroup pageGroup = ((ViewGroup) tempbookpager.a(GlobalDataManager.getInstance().getCurrentPagePosition()));
        ViewGroup principleChild;
        if (pageGroup != null) {
            principleChild = (ViewGroup) pageGroup.getChildAt(0);
        } else {
            return;
        }
        try {
            for (int j = 0; j < principleChild.getChildCount(); j++) {
                if (principleChild.getChildAt(j).getClass() == PageView.class) {
                    PageView child = (PageView) principleChild.getChildAt(j);
                    if (child.getData().getFolioID().equals(folioID)) {
                        if (child.getAssetsViewGroup().getHighlightManager() != null) {
                            child.getAssetsViewGroup().addView(v);
                        }
                    }
                }
            }
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * Hands a bookmark view to b(view) of every PageView of that folio among the adapter's pages,
     * skipping null entries.
     */
    private void dispatchViewToFolio(View aView, String folioMPO) {
        for (ZoomablePage viewgroup : ((BookPageAdapter) bookPager.getAdapter()).b()) {
            if (viewgroup == null) {
                continue;
            }
            ViewGroup principleChild = ((ViewGroup) viewgroup.getChildAt(0));
            try {
                for (int i = 0; i < principleChild.getChildCount(); i++) {
                    if (principleChild.getChildAt(i).getClass() == PageView.class) {
                        PageView child = (PageView) principleChild.getChildAt(i);
                        if (child.getData().getFolioID().equals(folioMPO)) {
                            child.b(aView);
                        }
                    }
                }
            } catch (Exception exe) {
                exe.printStackTrace();
            }
        }
    }

    /**
     * Hit-tests highlights on one page of the current position. In tablet landscape two-page mode,
     * SDKManager's stored x decides the side, not the point. For a left-half touch, the point is
     * shifted left by half the width minus the left page's width; a right-half touch uses the
     * second page. Example: width 2000, left page 800 and point x 900 give 700. The caller's Point
     * is modified. Returns c(point) only when a(point) is true.
     */
    public HighlightVO findHighlightAt(Point point) {
        ControlledViewPager tempbookpager = bookPager;
        ViewGroup pageGroup = ((ViewGroup) tempbookpager.a(GlobalDataManager.getInstance().getCurrentPagePosition()));
        ViewGroup principleChild;
        if (pageGroup != null) {
            principleChild = (ViewGroup) pageGroup.getChildAt(0);
        } else {
            return null;
        }
        try {

            int j = 0;
            if ((Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase(landscapeMode) && !Utils.IsDeviceTypeMobile(getContext())) {
                int half = (Utils.getDeviceWidth(getActivity())) / 2;
                if (SDKManager.getInstance().getmXpos() <= half) {
                    PageView child = (PageView) principleChild.getChildAt(0);
                    int touchXPos = point.x - (half - child.getAssetsViewGroup().getWidth());
                    point.set(touchXPos, point.y);
                } else {
                    point.set(point.x, point.y);
                    j = 1;
                }
            }
            if (principleChild.getChildAt(j).getClass() == PageView.class) {
                PageView child = (PageView) principleChild.getChildAt(j);
                if (child.getAssetsViewGroup().getHighlightManager() != null && child.getAssetsViewGroup().getHighlightManager().a(point)) {
                    return child.getAssetsViewGroup().getHighlightManager().c(point);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calls m() on every PageView of the folio among the adapter's pages, skipping null entries.
     */
    private void refreshAssets(AssetType type, String folioId) {
        Iterator iterator = ((BookPageAdapter) bookPager.getAdapter()).b().iterator();
        while (iterator.hasNext()) {
            ViewGroup viewgroup = (ViewGroup) iterator.next();
            if (viewgroup == null) {
                continue;
            }
            ViewGroup principleChild = ((ViewGroup) viewgroup.getChildAt(0));
            try {
                for (int i = 0; i < principleChild.getChildCount(); i++) {
                    if (principleChild.getChildAt(i).getClass() == PageView.class) {
                        PageView child = (PageView) principleChild.getChildAt(i);
                        if (child.getData().getFolioID().equals(folioId)) {
                            child.m();
                        }
                    }
                }
            } catch (Exception exe) {
                exe.printStackTrace();
            }
        }
    }

    /***
     * Refresh the review assets from the pageview
     **/
    private void refreshReviewAssets(AssetTypeForReview reviewType, String folioId) {
        // Same walk as refreshAssets, but calls n() on the matching PageViews.
        Iterator iterator = ((BookPageAdapter) bookPager.getAdapter()).b().iterator();
        while (iterator.hasNext()) {
            ViewGroup viewgroup = (ViewGroup) iterator.next();
            if (viewgroup == null) {
                continue;
            }
            ViewGroup principleChild = ((ViewGroup) viewgroup.getChildAt(0));
            try {
                for (int i = 0; i < principleChild.getChildCount(); i++) {
                    if (principleChild.getChildAt(i).getClass() == PageView.class) {
                        PageView child = (PageView) principleChild.getChildAt(i);
                        if (child.getData().getFolioID().equals(folioId)) {
                            child.n();
                        }
                    }
                }
            } catch (Exception exe) {
                exe.printStackTrace();
            }
        }
    }

    /**
     * Passes the updated highlight to d() of the matching page's highlight manager, then redraws
     * through m(), or n() in review mode.
     */
    private void applyHighlightUpdate(HighlightVO updatedHighVO) {
        ControlledViewPager tempbookpager = bookPager;
        ViewGroup pageGroup = ((ViewGroup) tempbookpager.a(GlobalDataManager.getInstance().getCurrentPagePosition()));
        ViewGroup principleChild;
        if (pageGroup != null) {
            principleChild = (ViewGroup) pageGroup.getChildAt(0);
        } else {
            return;
        }
        try {
            for (int j = 0; j < principleChild.getChildCount(); j++) {
                if (principleChild.getChildAt(j).getClass() == PageView.class) {
                    PageView child = (PageView) principleChild.getChildAt(j);
                    if (child.getData().getFolioID().equals(updatedHighVO.getFolioID())) {
                        if (child.getAssetsViewGroup().getHighlightManager() != null) {
                            child.getAssetsViewGroup().getHighlightManager().d(updatedHighVO);
                            if (!SDKManager.getInstance().isReviewMode()) {
                                child.m();
                            } else {
                                child.n();
                            }
                        }

                    }
                }
            }
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * Applies the bookmark with a() to each PageView of its folio among the adapter's pages and
     * caches it by folio ID. If no page matches, nothing is cached.
     */
    private void applyBookmark(BookMarkVO pVO) {
        Iterator iterator = ((BookPageAdapter) bookPager.getAdapter()).b().iterator();
        while (iterator.hasNext()) {
            ViewGroup viewgroup = (ViewGroup) iterator.next();
            if (viewgroup == null) {
                continue;
            }

            ViewGroup principleChild = ((ViewGroup) viewgroup.getChildAt(0));
            try {
                for (int i = 0; i < principleChild.getChildCount(); i++) {
                    if (principleChild.getChildAt(i).getClass() == PageView.class) {
                        PageView child = (PageView) principleChild.getChildAt(i);
                        if (child.getData().getFolioID().equals(pVO.getFolioID())) {
                            child.a(pVO);
                            if (bookmarkMap != null) {
                                bookmarkMap.put(child.getData().getFolioID(), pVO);
                            }
                        }
                    }
                }
            } catch (Exception exe) {
                exe.printStackTrace();
            }
        }
    }

    /**
     * Fills the bookmark cache from the database only while it is empty, keyed by folio ID, so a
     * later bookmark of the same folio wins. An empty result leaves the cache empty, so the next
     * call queries the database again. A page with no cached bookmark leaves its ribbon unchanged;
     * onPageSelected resets both ribbons before a swiped page change.
     */
    private void applyBookmarks(IPage[] pages) {
        if (pages != null && bookmarkMap != null && bookmarkMap.size() == 0) {
            ArrayList<BookMarkVO> vos = DatabaseManager.getInstance(getContext()).getAllBookMarkForToc(KitabooSDKModel.getInstance().getUserID(),
                    GlobalDataManager.getInstance().getLocalBookData().getBookID());
            if (vos != null && vos.size() > 0) {
                for (BookMarkVO vo : vos) {
                    if (bookmarkMap != null)
                        bookmarkMap.put(vo.getFolioID(), vo);
                }
            }
        }
        if (pages != null) {
            if (!Utils.IsDeviceTypeMobile(getActivity()) && Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE && leftBookmark != null
                    && bookPager.getCurrentItem() > 0 && pages.length > 1) {
                if (bookmarkMap.get(pages[0].getFolioID()) != null) {
                    leftBookmark.setData(bookmarkMap.get(pages[0].getFolioID()));
                }
                if (bookmarkMap.get(pages[1].getFolioID()) != null) {
                    rightBookmark.setData(bookmarkMap.get(pages[1].getFolioID()));
                }
            } else {
                if (bookmarkMap.get(pages[0].getFolioID()) != null) {
                    rightBookmark.setData(bookmarkMap.get(pages[0].getFolioID()));
                }
            }
        }
    }

    private void setStartPage(int value) {
        startPage = value;
    }

    /**
     * Loads a book. It records the path, collects the book's MPO links and their distinct folio
     * IDs for SDKManager, and registers this fragment with BookLoader. When Utils.checkForM is
     * true and storage permission is not granted, it requests permission and skips the pager load.
     * Otherwise the pager opens the book, with startPage when that is set. The host hears
     * onBookLoaded on both paths, and any exception reports a loading failure.
     */
    private void openBook(ClientBookInfoInterface book, boolean openBookInNative) {

        try {
            bookInfo = book;
            bookPath = book.getBookPath();
            String xmlFile = bookPath + "/assets/xml-bin/xml.sqlite";
            ArrayList<LinkVO> bookMpoList = XmlDataStore.getInstance(getContext(), xmlFile).getMpoLinks();
            ArrayList<String> folioMpoList = new ArrayList<>();
            // contains() keeps each folio ID once, in the order it is first seen.
            for (int i = 0; i < bookMpoList.size(); i++) {
                if (!folioMpoList.contains(bookMpoList.get(i).getFolioID())) {
                    folioMpoList.add(bookMpoList.get(i).getFolioID());
                }
            }
            SDKManager.getInstance().setBookMpoList(bookMpoList);
            SDKManager.getInstance().setBookMPOFolioList(folioMpoList);
            AppLogger.getInstance().debug("KitabooSDK", "playBook :" + book.getBookPath() + " " + book.getBookISBN() + " " + book.getBookID());
            AppLogger.getInstance().debug("KitabooSDK", "playBook :" + getResources().getString(R.string.book_open_msg));
            registerBookInfo(book);
            if (Utils.checkForM() && !hasStoragePermission(getActivity())) {
                requestStoragePermission();
            } else {
                if (startPage != 0) {
                    bookPager.a(getActivity(), book.getBookPath(), book.getBookISBN(), book.getBookID(), startPage, openBookInNative);
                } else
                    bookPager.a(getActivity(), book.getBookPath(), book.getBookISBN(), book.getBookID(), openBookInNative);
                ((BookPageAdapter) bookPager.getAdapter()).b(Utils.getScreenOrientation(getActivity()));
            }
            playerListener.onBookLoaded(GlobalDataManager.getInstance().getLocalBookData());
        } catch (Exception exe) {
            playerListener.onBookLoadingFailed(exe);
        }
    }

    private void registerBookInfo(ClientBookInfoInterface book) {
        BookLoader.getInstance().setReader(BookReaderFragment.this);
    }

    /**
     * API 33 and above checks READ_MEDIA_IMAGES only. Below API 33 it returns false only when both
     * the external read check and the media image check fail.
     */
    private boolean hasStoragePermission(Context context) {
        boolean isPermissionGranted = false;
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED) {
                return isPermissionGranted;
            } else {
                return true;
            }
        } else {
            if ((ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission
                    (context,
                            Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)) {
                return isPermissionGranted;
            } else {
                return true;
            }
        }
    }

    /**
     * Runs for each loaded page. It sets that page's markups, notifies the host, reapplies search
     * highlights if a search is active, updates the left ribbon, and applies bookmarks again for
     * the current item. It returns at once when the fragment is detached.
     */
    @Override
    public void onPageLoaded(IPage page) {

        if (getActivity() == null) {
            return;
        }
        String xmlFile = bookPath + "/assets/xml-bin/xml.sqlite";
        String webXmlPath = bookPath + "/assets/web.xml";
        SDKManager.getInstance().setTeacherExclusive(Utils.getTeacherExclusiveSupported(webXmlPath));

        if (getContext() != null) {
            page.setMarkupsList(XmlDataStore.getInstance(getContext(), xmlFile).getMarkups(page.getFolioID(), Utils.getTeacherExclusiveSupported(webXmlPath),
                    SDKManager.getInstance().getRoleName(), GlobalDataManager.getInstance().getLocalBookData().getBookID()));

            if (playerListener != null) {
                playerListener.onPageLoadingCompleted(page);
            }
            if (searchRects != null && searchRects.size() > 0) {
                applySearchHighlightsDelayed();
            }
        }

        if (bookPager != null && bookPager.getCurrentItem() != 0 && !Utils.IsDeviceTypeMobile(getActivity()) && Utils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE) {
            if (leftBookmark != null)
                leftBookmark.setVisibility(View.VISIBLE);

        } else {
            // In this branch the left ribbon is hidden only at item 0; other cases leave it as it
            // was.
            if (bookPager != null && bookPager.getCurrentItem() == 0) {
                if (leftBookmark != null)
                    leftBookmark.setVisibility(View.GONE);
            }
        }
        if (playerListener != null && bookPager != null) {
            applyBookmarks(((BookPageAdapter) bookPager.getAdapter()).a(bookPager.getCurrentItem()));
        }
    }

    /**
     * Carries one search from dispatchEvent through the background step to
     * scheduleSearchHighlights. The first argument is stored as folioId, the prev-button flag as
     * reviewMode, and newSearch is always true; the elastic-search flag is not kept. The
     * background step fills in pageId and rects.
     */
    class SearchRequest {
        int pageId;
        boolean newSearch;
        String folioId;
        ArrayList<WordRectVO> rects;
        SearchItemVO searchItem;
        boolean reviewMode;

        public SearchRequest(String folioId, SearchItemVO currSearchItem, boolean isFromElasticSearch, boolean isPrevButtonClicked) {
            this.folioId = folioId;
            this.searchItem = currSearchItem;
            this.newSearch = true;
            this.reviewMode = isPrevButtonClicked;
        }

        public void setRects(ArrayList<WordRectVO> rects) {
            this.rects = rects;
        }

        public ArrayList<WordRectVO> getRects() {
            return rects;
        }

        public String getFolioId() {
            return folioId;
        }

        public SearchItemVO getSearchItem() {
            return searchItem;
        }

        public boolean isNewSearch() {
            return newSearch;
        }

        public boolean isReviewMode() {
            return reviewMode;
        }

        public int getPageId() {
            return pageId;
        }

        public void setPageId(int pageId) {
            this.pageId = pageId;
        }

    }

    /**
     * Runs applySearchResult in the background and then schedules highlighting from the filled
     * request. A null request skips the lookup.
     */
    private class BookSearchTask extends PriorityAsyncTask<SearchRequest, Void, SearchRequest> {

        @Override
        protected SearchRequest doInBackground(SearchRequest[] params) {
            SearchRequest request = params[0];
            if (null != request) {
                applySearchResult(request.getFolioId(), params[0].getSearchItem(), params[0].isNewSearch(), params[0].isReviewMode(), params[0]);
            }
            return params[0];
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected void onPostExecute(SearchRequest result) {
            scheduleSearchHighlights(result);
            super.onPostExecute(result);
        }

        /**
         * Priority value handed to PriorityAsyncTask; both search tasks use 4.
         */
        @Override
        public int getPriority() {
            return 4;
        }

    }

    /**
     * Word-rectangle form of BookSearchTask, running applySearchResultWords instead.
     */
    private class FolioSearchTask extends PriorityAsyncTask<SearchRequest, Void, SearchRequest> {

        @Override
        protected SearchRequest doInBackground(SearchRequest[] params) {
            SearchRequest request = params[0];
            if (null != request) {
                applySearchResultWords(request.getFolioId(), params[0].getSearchItem(), params[0].isNewSearch(), params[0].isReviewMode(), params[0]);
            }
            return params[0];
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected void onPostExecute(SearchRequest result) {
            scheduleSearchHighlights(result);
            super.onPostExecute(result);
        }

        @Override
        public int getPriority() {
            return 4;
        }

    }

    /**
     * Waits one second, then applies the request's rectangles to the PageView on the current item
     * whose page ID matches. After a noSearchResult request, pageId stays 0 and rects stays null.
     */
    private void scheduleSearchHighlights(SearchRequest result) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ControlledViewPager tempbookpager = bookPager;
                ViewGroup pageGroup = ((ViewGroup) tempbookpager.a(tempbookpager.getCurrentItem()));
                ViewGroup principleChild;
                if (pageGroup != null) {
                    principleChild = (ViewGroup) pageGroup.getChildAt(0);
                } else {
                    return;
                }
                try {
                    for (int j = 0; j < principleChild.getChildCount(); j++) {
                        if (principleChild.getChildAt(j).getClass() == PageView.class) {
                            PageView child = (PageView) principleChild.getChildAt(j);
                            if (child.getData().getPageID() == result.getPageId()) {
                                child.setSearchHighlightRects(result.getRects());
                                if (child.getAssetsViewGroup().getHighlightManager() != null) {
                                    child.getAssetsViewGroup().getHighlightManager().a(result.getPageId());
                                }
                            }
                        }
                    }
                } catch (Exception exe) {
                    exe.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * Reports each page change through one of two callbacks, depending on the scroll state. It
     * keeps the pages last reported for onScrollPdfStopped.
     */
    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        int scrollState = 0;
        IPage[] pages;

        @Override
        public void onPageScrollStateChanged(int state) {
            // Stored before the callbacks below read it. On idle, the host receives the pages last
            // reported, which are null if no change has been reported yet.
            scrollState = state;
            super.onPageScrollStateChanged(state);
            if (state == ViewPager.SCROLL_STATE_IDLE && playerListener != null) {
                Log.e("ideal state", "called");
                playerListener.onScrollPdfStopped(pages);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            // While the pager is idle, scroll callbacks report the pages at the position as a
            // change with isChanged false.
            if (playerListener != null && scrollState == ViewPager.SCROLL_STATE_IDLE) {
                pages = ((BookPageAdapter) bookPager.getAdapter()).a(position);
                onPagesChanged(position, pages, false);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Both ribbons are reset to empty bookmarks before any new data arrives, and the
            // global position follows the pager. During a drag or settle, the pages are reported
            // with isChanged true and a zoom update is requested.
            if (rightBookmark != null) {
                rightBookmark.setBookMarkVO(new BookMarkVO());
            }
            if (leftBookmark != null) {
                leftBookmark.setBookMarkVO(new BookMarkVO());
            }
            GlobalDataManager.getInstance().setCurrentPagePosition(bookPager.getCurrentItem());
            if (playerListener != null && scrollState != ViewPager.SCROLL_STATE_IDLE) {
                pages = ((BookPageAdapter) bookPager.getAdapter()).a(position);
                onPagesChanged(position, pages, true);
                GlobalDataManager.getInstance().setZoomRequired(true);
            }
        }
    }


}
