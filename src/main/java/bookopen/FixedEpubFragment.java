/*
 * Runs a fixed-layout EPUB reader. A pager shows page views that hold one web view on phones and
 * in portrait, or a left and right spread of two in tablet landscape, with highlights, notes, pen
 * markers, bookmarks, search hits and read-aloud words drawn on top. Control enters through an
 * RxBus subscription made in onCreate: handleAction dispatches each event, an open-book event
 * reaches openBook, which hands the book path to BookLoader with this fragment as its listener,
 * and onBookDataReady builds the pages, spreads, table of contents, pager adapter and page-change
 * tracking. Web-view and SDK callbacks come in through the implemented listener methods and are
 * mostly forwarded to the host activity's OnPlayerEventsListener. Much state sits in the shared
 * singletons SDKManager, GlobalDataManager, GlobalDataHolder and ReaderSession, and most methods
 * measure the window first to choose portrait or landscape before turning a folio id into a pager
 * position.
 */
package bookopen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.crypto.ChapterTextIndexer;
import app.highlight.HighlightJsonTask;
import adapter.FixedPagerAdapter;
import callback.PageCallback;
import callback.ReaderEvents;
import com.rentalio.bookreader.renderer.RenderTask;
import com.rentalio.bookreader.utils.Typefaces;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.HighlightManagerListener;
import com.rentalio.commons.listener.PenMarkerEventListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.action.Actions;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.bus.RxBus;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.printPage.PrintPageIconView;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.ThumbListVO;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.fixedepubreader.Views.CustomViewPagerFixedEpub;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubWebView;
import com.rentalio.epubreader.reflowableViewPager.AudioLoadTask;
import com.rentalio.epubreader.reflowableViewPager.ReflowableListener;
import com.rentalio.epubreader.reflowableViewPager.WebViewPrintActivity;
import com.rentalio.renderer.utility.Utility;
import common.AlertDialogHelper;
import common.ThreadPools;
import layout.PageOrientation;
import listener.BookReadyListener;
import listener.DictionaryListener;
import listener.NavigationListener;
import listener.PageLoadListener;
import loader.BookLoader;
import loader.TocBuilder;
import logging.AppLogger;
import model.PageInfo;
import model.Spread;
import page.PageVO;
import reader.view.AnnotationLayer;
import session.ReaderSession;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * Implements many listener interfaces so that web views, the loader, the session and the SDK can
 * all call back into one object. The lifecycle order matters: onAttach stores the context and the
 * host listeners, onCreate creates the disposable container and subscribes to the bus,
 * onCreateView inflates the layout, and viewPager is only assigned once setupViewPager has run
 * from onReaderReady.
 */
public class FixedEpubFragment extends Fragment implements DialogInterface.OnDismissListener, BookReadyListener, DictionaryListener, NavigationListener, HighlightManagerListener, ViewTreeObserver.OnTouchModeChangeListener, View.OnClickListener, PenMarkerEventListner, PageLoadListener, ReaderEvents, ReflowableListener {
    /**
     * Scratch buffer that processBookFiles reuses; after a scan it holds only the text of the last
     * file it read.
     */
    private String fileContent;
    private BookVO bookVO;
    /**
     * Built by BookLoader in onBookDataReady; the size of its page list is the total page count
     * shown by updatePageNumber.
     */
    private PageInfo pageInfo;
    /**
     * Pending tap work from onTapStarted, kept so that a newer tap can cancel the older one before
     * it fires.
     */
    private DelayedTask tapTask;
    private FixedPagerAdapter pagerAdapter;
    /**
     * Ordered content paths from BookLoader.buildSpine; the spreads, the page list and the
     * thumbnail entries are all derived from it.
     */
    private Spine spine;
    /**
     * Starts at -1, and onConfigurationChanged sets it back to -1 on every rotation.
     */
    private int savedPosition = -1;
    private Long bookId;
    /**
     * Created anew in each openBook branch that loads a book and published to GlobalDataHolder;
     * onBookDataReady fills in its TOC, search and page data before handing it to onBookLoaded.
     */
    private BookVO bookData;
    private ProgressBar progressBar;
    /**
     * Despite its name this holds two-page Spread objects, indexed by pager position in tablet
     * landscape; pageVOs below holds the single pages.
     */
    private ArrayList<Spread> pageVOList = new ArrayList<>();
    private int popupX; // 弹出位置X坐标
    private int popupY; // 弹出位置Y坐标
    private RelativeLayout assetLayout;
    private RxBus rxBus;
    /**
     * Single pages in reading order. In portrait and on phones an index into this list is also the
     * pager position, and navigateToChapter compares it with folio ids as a string.
     */
    private ArrayList<PageVO> pageVOs = new ArrayList<>();
    /**
     * Spread on screen in tablet landscape; onPageSelected saves tracking data for the old spread
     * before replacing it.
     */
    private Spread currentSpread;
    private View rootView;
    private CompositeDisposable disposables;
    private PageOrientation pageOrientation;
    private CustomViewPagerFixedEpub viewPager;
    private boolean isPortrait;
    /**
     * Page on screen in portrait or on phones; set in onBookDataReady and replaced in
     * onPageSelected.
     */
    private PageVO currentPage;
    /**
     * Set only by elastic search requests in handleAction and read by highlightSearchResult.
     */
    private String searchQuery = "";
    private Context context;
    /**
     * The host activity, cast in onAttach. onDestroy sets it to null, so the null checks below
     * drop any callback that arrives after that.
     */
    OnPlayerEventsListener readerListener;

    /**
     * Runs the 100 ms delays used for search highlighting and chapter navigation.
     */
    private Handler delayHandler = new Handler();
    private BookLoader bookLoader = new BookLoader();
    private String pendingText = "";
    private String pendingId = "";
    /**
     * Written by the gesture detector's fling handling: true after a horizontal fling, false after
     * a vertical one.
     */
    private boolean swipeForward = true;
    /**
     * Touch-down coordinates recorded by the gesture detector's onDown.
     */
    private float touchX = 0;
    private float touchY = 0;
    /**
     * Bound to the main looper, so refreshPageState can post adapter reloads from any thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ArrayList<TableOfContentVO> tocEntries = new ArrayList<>();
    private DelayedTask audioTask;
    private SearchLoadTask searchTask;
    /**
     * Cleared by a DismissEvent through clearFirstLoad; while true, onReaderReady also registers
     * for session readiness.
     */
    private boolean isFirstLoad = true;
    private LinkVO linkVO;
    /**
     * Book waiting on the storage permission result; onRequestPermissionsResult clears it and then
     * reopens it once.
     */
    private ClientBookInfoInterface pendingBookInfo;
    /**
     * Static, so it is shared by every instance of the fragment; onDestroy sets it to null.
     */
    private static PageCallback pageCallback;
    /**
     * Folio id of the last highlight or note that was tapped.
     */
    private String lastFolioId = "";
    /**
     * Matched in onRequestPermissionsResult so that results for other requests are ignored.
     */
    private final int permissionRequestCode = 2001;
    private Typeface typeface;
    private SharedPreferences prefs;
    private AddFixedEpubStickyNoteCallback stickyNoteCallback;
    private AddTextAnnotationEventListener annotationListener;

    /**
     * Classifies touches by their main direction with 80 px and 80 px/s thresholds; returning true
     * marks an event as consumed, false leaves it to other handlers.
     */
    GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent event) {
            // Only records where the touch began; returning false does not claim the gesture.
            touchX = event.getX();
            touchY = event.getY();
            return false;
        }

        @Override
        public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
            // Both events must be present; without them the fling is reported as not consumed.
            if (end != null && start != null) {
                float deltaX = end.getX() - start.getX();
                float deltaY = end.getY() - start.getY();
                // The larger of the two offsets decides the direction; for example deltaX -120 and
                // deltaY 30 is treated as horizontal, and a horizontal fling returns false so it
                // is not claimed here.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    if (Math.abs(deltaX) > 80.0F && Math.abs(velocityX) > 80.0F) {
                        if (deltaX > 0.0F) {
                            swipeForward = true;
                            return false;
                        }
                        swipeForward = true;
                        return false;
                    }
                } else if (Math.abs(deltaY) > 80.0F && Math.abs(velocityY) > 80.0F) {
                    // A vertical fling past both thresholds, up or down, sets swipeForward to
                    // false and is claimed by returning true.
                    if (deltaY > 0.0F) {
                        swipeForward = false;
                        return true;
                    }
                    swipeForward = false;
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
            // Scrolls are claimed only while pen mode is on, so drawing strokes are not taken as
            // page scrolls.
            return GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE;
        }

        @Override
        public void onLongPress(MotionEvent event) {
        }

        @Override
        public void onShowPress(MotionEvent event) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return false;
        }
    });

    /**
     * Stores the callback and notifies it right away unless the session reports that it is ready.
     */
    public static void setCallback(PageCallback callback) {
        // Replaces any callback that another instance stored earlier.
        pageCallback = callback;

        if (!ReaderSession.getInstance().isReady() && pageCallback != null) {
            pageCallback.onPageReady();
        }
    }

    /**
     * Puts an overlay view onto the page view that shows the given folio. It is synchronized with
     * the other overlay, bookmark and pen-marker methods, so they cannot interleave on this
     * fragment.
     */
    private synchronized void updateOverlay(View overlay, String folioId) {

        if (viewPager != null) {

            DisplayMetrics metrics = new DisplayMetrics();
            ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;

            // Orientation is taken from the live window size, not from the Configuration, and
            // written to the shared isPortrait field that later steps and posted runnables read; a
            // square window counts as portrait.
            if (width > height) {
                isPortrait = false;
            } else {
                isPortrait = true;
            }

            FixedPageView pageView;

            // On phones and in portrait each pager item is one page, so the folio id is the pager
            // position unchanged.
            if (Utils.isDeviceTypeMobile(getActivity()) || isPortrait) {
                int position = Integer.parseInt(folioId);
                pageView = pagerAdapter.getPageView(position);
            } else {

                int folioPosition = Integer.parseInt(folioId);

                // In tablet landscape each pager item is a spread of two pages, so the folio is
                // halved: folio 5 gives position 2 and folio 0 stays 0. The parse throws
                // NumberFormatException for a folio id that is not numeric.
                if (folioPosition != 0) {
                    folioPosition = Integer.parseInt(folioId) / 2;
                }

                pageView = pagerAdapter.getPageView(folioPosition);
            }

            // The page view is null when the adapter has no view at that position, and then the
            // overlay is skipped.
            if (pageView != null) {
                pageView.updateOverlay(overlay, folioId, pageView);
            }
        }
    }

    /**
     * Redraws one highlight on whichever of the spread's two web views shows its folio; the first
     * web view is checked first, and the second only when the first does not match.
     */
    private void refreshHighlight(final HighlightVO highlight) {

        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        FixedPageView pageView;

        if (width > height) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }


        if (Utils.isDeviceTypeMobile(getActivity()) || isPortrait) {
            pageView = pagerAdapter.getPageView(Integer.parseInt(highlight.getFolioID()));
        } else {

            int folioPosition = Integer.parseInt(highlight.getFolioID());

            if (folioPosition != 0) {
                folioPosition = Integer.parseInt(highlight.getFolioID()) / 2;
            }

            pageView = pagerAdapter.getPageView(folioPosition);
        }

        if (pageView != null) {
            // The inner check repeats the outer one with an extra null test on the page object.
            if (pageView.firstWebView != null && pageView.firstWebView.getCurrentpageVO().getFolioID().equals(highlight.getFolioID())) {
                if (pageView.firstWebView != null && pageView.firstWebView.getCurrentpageVO() != null && pageView.firstWebView.getCurrentpageVO().getFolioID().equals(highlight.getFolioID())) {
                    pageView.firstWebView.refreshHighlight(highlight);
                }
            } else if (pageView.secondWebView != null && pageView.secondWebView.getCurrentpageVO().getFolioID().equals(highlight.getFolioID())) {
                if (pageView.secondWebView != null && pageView.secondWebView.getCurrentpageVO() != null && pageView.secondWebView.getCurrentpageVO().getFolioID().equals(highlight.getFolioID())) {
                    pageView.secondWebView.refreshHighlight(highlight);
                }
            }
        }
    }

    /**
     * Reloads the annotation layer of the page that owns a note, so a changed or removed note is
     * drawn again from stored data.
     */
    private void updateNoteView(final HighlightVO highlight) {
        // A note with an empty folio id is ignored, which also keeps the parse below from failing
        // on an empty string.
        if (!highlight.getFolioID().isEmpty()) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            FixedPageView pageView;

            if (width > height) {
                isPortrait = false;
            } else {
                isPortrait = true;
            }

            if (Utils.isDeviceTypeMobile(getActivity()) || isPortrait) {
                pageView = pagerAdapter.getPageView(Integer.parseInt(highlight.getFolioID()));
            } else {

                int folioPosition = Integer.parseInt(highlight.getFolioID());

                if (folioPosition != 0) {
                    folioPosition = Integer.parseInt(highlight.getFolioID()) / 2;
                }

                pageView = pagerAdapter.getPageView(folioPosition);
            }

            if (pageView != null) {
                if (pageView.firstWebView != null && pageView.firstWebView.getCurrentpageVO().getFolioID().equals(highlight.getFolioID())) {
                    AnnotationLayer annotationLayer = pageView.firstAnnotationLayer;
                    if (annotationLayer != null) {
                        // The current session scale is applied before the annotations are loaded,
                        // so they are placed at the zoom level on screen.
                        annotationLayer.setScale(ReaderSession.getInstance().getScale());
                        annotationLayer.loadAnnotations(highlight.getFolioID(), false, annotationLayer);
                    }
                } else if (pageView.secondWebView != null && pageView.secondWebView.getCurrentpageVO().getFolioID().equals(highlight.getFolioID())) {
                    AnnotationLayer annotationLayer = pageView.secondAnnotationLayer;
                    if (annotationLayer != null) {
                        annotationLayer.setScale(ReaderSession.getInstance().getScale());
                        annotationLayer.loadAnnotations(highlight.getFolioID(), false, annotationLayer);
                    }
                }
            }

        }
    }

    /**
     * Moves the pager to the page or spread holding a highlight after clearing any text selection
     * on the current page.
     */
    private void navigateToHighlight(HighlightVO highlight) {
        clearPageSelection();

        highlight.getStartWordId();
        highlight.getEndWordId();
        int folioPosition = Integer.parseInt(highlight.getFolioID());

        // 2 is Configuration.ORIENTATION_LANDSCAPE, so the halving applies only on tablets whose
        // stored orientation is landscape.
        if (!Utils.isDeviceTypeMobile(getActivity())
                && GlobalDataHolder.getInstance().getScreenOrientation() == 2
                && GlobalDataHolder.getInstance().getScreenOrientation() == 2) {
            // Folios 0 and 1 both lie on the first spread; folio 7 becomes spread 3.
            if (folioPosition == 1) {
                folioPosition = 0;
            }
            if (folioPosition != 0 && folioPosition != 1) {
                folioPosition /= 2;
            }
        }

        // Setting the current item only when it differs avoids a redundant page-change pass when
        // the highlight is already on screen.
        if (viewPager.getCurrentItem() != folioPosition) {
            viewPager.setCurrentItem(folioPosition);
        }
    }

    /**
     * Applies a highlight, for example one with a new colour, to the web view that shows its
     * folio, looking the page view up the same way as updateOverlay.
     */
    private void selectHighlight(final HighlightVO highlight) {

        if (pagerAdapter != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;

            FixedPageView pageView;

            if (width > height) {
                isPortrait = false;
            } else {
                isPortrait = true;
            }

            if (Utils.isDeviceTypeMobile(getActivity()) || isPortrait) {
                pageView = pagerAdapter.getPageView(Integer.parseInt(highlight.getFolioID()));
            } else {

                int folioPosition = Integer.parseInt(highlight.getFolioID());

                if (folioPosition != 0) {
                    folioPosition = Integer.parseInt(highlight.getFolioID()) / 2;
                }

                pageView = pagerAdapter.getPageView(folioPosition);
            }

            // Here the first web view is used without a null check, but its page object is checked
            // before its folio id is compared.
            if (pageView != null && pageView.firstWebView.getCurrentpageVO() != null) {
                if (pageView.firstWebView.getCurrentpageVO().getFolioID().equals(highlight.getFolioID())) {
                    pageView.firstWebView.applyHighlight(highlight);

                } else if (pageView.secondWebView.getCurrentpageVO() != null && pageView.secondWebView.getCurrentpageVO().getFolioID().equals(highlight.getFolioID())) {
                    pageView.secondWebView.applyHighlight(highlight);
                }
            }
        }
    }

    /**
     * Clears the search flag, query and folio in ReaderSession so that reloaded pages do not show
     * search marks again.
     */
    private void resetSearchState() {
        ReaderSession.getInstance().setSearchActive(false);
        ReaderSession.getInstance().setSearchQuery("");
        ReaderSession.getInstance().setSearchFolioId("");
    }

    /**
     * Marks the hit for the current elastic search result on the current pager item after 100 ms.
     */
    private void highlightSearchResult() {
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.ELASTIC);
        // The child count is read before the delay, so the runnable acts only if the pager already
        // had children when the reset event arrived.
        final int childCount = viewPager.getChildCount();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (childCount > 0) {

                    ViewGroup view = pagerAdapter.getPageView(viewPager.getCurrentItem());

                    if (view != null && view.getChildCount() > 0 && view.getChildAt(0) instanceof FrameLayout) {

                        FixedEpubWebView webView = (FixedEpubWebView) ((FrameLayout) view.getChildAt(0)).getChildAt(0);

                        if (webView != null) {
                            // The web view whose chapter href equals the chapter of the current
                            // search result gets the mark; otherwise the second frame of the
                            // spread is tried.
                            if (webView.getCurrentpageVO().href.equals(SDKManager.getInstance().getSearchAllData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName())) {

                                // The stored result index is passed on plus one; a stored index of
                                // 2 is sent as 3.
                                webView.highlightSearch(searchQuery, "", SDKManager.getInstance().getSearchAllData().get(SDKManager.getInstance().getSearchIndexEpub()).getSearchIndex() + 1);
                            } else if (view.getChildAt(1) instanceof FrameLayout) {
                                webView = (FixedEpubWebView) ((FrameLayout) view.getChildAt(1)).getChildAt(0);
                                if (webView != null && webView.getCurrentpageVO().href.equals(SDKManager.getInstance().getSearchAllData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName())) {
                                    webView.highlightSearch(searchQuery, "", SDKManager.getInstance().getSearchAllData().get(SDKManager.getInstance().getSearchIndexEpub()).getSearchIndex() + 1);
                                }
                            }
                        }
                    }
                }
            }
        }, 100);
    }

    /**
     * One-shot main-thread timer: the work is scheduled as soon as it is built and can be
     * withdrawn with cancel before it runs.
     */
    public class DelayedTask {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable task;

        public DelayedTask(Runnable task, long delayMillis) {
            this.task = task;
            // Scheduled in the constructor, so creating a DelayedTask is enough to start it.
            handler.postDelayed(task, delayMillis);
        }

        /**
         * Removing the callback has no effect once the task has already run.
         */
        public void cancel() {
            if (handler != null && task != null) {
                handler.removeCallbacks(task);
            }
        }
    }


    /**
     * Called for a DismissEvent; later onReaderReady calls then skip the first-load branch.
     */
    private void clearFirstLoad() {
        isFirstLoad = false;
    }


    public void setReaderListener(OnPlayerEventsListener listener) {
        readerListener = listener;
    }

    /**
     * Sets up the pager, and on first load also registers for session readiness and hides the
     * progress bar; the progress bar is then made visible again whenever it exists.
     */
    @Override
    public void onReaderReady() {
        setupViewPager();
        if (isFirstLoad) {
            ReaderSession.getInstance().addReadyListener(this);
            hideProgressBar();
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the loader's exception on to the host activity when one is attached.
     */
    @Override
    public void onLoadFailed(Exception e) {
        if (readerListener != null) {
            readerListener.onBookLoadingFailed(e);
        }
    }

    /**
     * Finds the pager, picks the typeface and sets the page orientation from the current window
     * size. It must run before onBookDataReady, because that method sets the adapter on viewPager;
     * a null pager there throws inside its try block and is reported as a load failure.
     */
    private void setupViewPager() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        if (width > height) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }
        // A configured font path is used when it is non-empty; otherwise a font file bundled with
        // the app is loaded.
        String fontFileName = com.rentalio.commons.utils.Utils.getFontFilePath();
        if (fontFileName != null && !fontFileName.isEmpty()) {
            typeface = Typefaces.get(context, fontFileName);
        } else {
            typeface = Typefaces.get(context, "Kitaboo_6_0.ttf");
        }

        // The default shared preferences of the application context are read here and again after
        // the pager is found.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());

        viewPager = (CustomViewPagerFixedEpub) rootView.findViewById(R.id.viewpager);
        // ViewPager raises any limit below 1 to 1, so one page on each side of the current one is
        // still kept alive.
        viewPager.setOffscreenPageLimit(0);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());

        // The home and up affordances of the activity's action bar are switched off while the
        // reader is shown.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        if (isPortrait) {
            pageOrientation = PageOrientation.PORTRAIT;
        } else {
            pageOrientation = PageOrientation.LANDSCAPE;
        }


        // Mobile mode is only ever switched on here, never off.
        if (Utils.isDeviceTypeMobile(getActivity())) {
            ReaderSession.getInstance().setMobileMode(true);
        }

    }

    /**
     * Clears the text selection on the current page view; nothing happens before the adapter and
     * pager exist.
     */
    private void clearPageSelection() {
        if (pagerAdapter != null && viewPager != null) {

            FixedPageView pageView = pagerAdapter.getPageView(viewPager.getCurrentItem());

            if (pageView != null) {
                pageView.clearSelection();
            }
        }
    }

    @Override
    public void closeStickyNoteOverLay(float x, float y) {
        if (readerListener != null) {
            readerListener.closeStickyNoteOverLay(x, y);
        }
    }

    /**
     * Redraws the first web view at once and the second one 100 ms later, in every orientation;
     * the second is skipped when the page view has none.
     */
    public void redrawCurrentPage()
    {
        final FixedPageView pageView;

        pageView = pagerAdapter.getPageView(viewPager.getCurrentItem());

        if(pageView!=null)
        {
            FixedEpubWebView webView =  pageView.getmFirstEpubPageView();
            if(webView!=null) {
                webView.redraw(webView.getEngine());
            }
            // The delayed runnable keeps the page view found now, even if the pager has moved on
            // by the time it runs.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {

                    if(pageView!=null) {
                        FixedEpubWebView webView = pageView.getmSecondEpubPageView();
                        if(webView!=null) {
                            webView.redraw(webView.getEngine());}
                    }
                }
            }, 100);
        }
    }

    /**
     * On API level 33 and above this reports true without any check; below that, either read
     * permission is enough.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            return true;
        } else {
            return ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED));
        }
    }

    /**
     * Returns early only when both permissions are already granted; otherwise asks for external
     * storage read and write under permissionRequestCode.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
    }

    /**
     * A denied or empty result shows an alert; a grant reopens the pending book.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode
                && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            DialogUtils.showOKAlert(new View(getActivity()),1,getActivity(),getResources().getString(R.string.permission_request),getResources().getString(R.string.storage_permission_not_granted),null);
        } else if (requestCode == permissionRequestCode && pendingBookInfo != null) {
            // The pending book is cleared before openBook runs, so a repeated result cannot open
            // it twice.
            ClientBookInfoInterface bookInfo = pendingBookInfo;
            pendingBookInfo = null;
            openBook(bookInfo);
        }
    }


    /**
     * Bus events are handled on the main thread. The subscription goes into disposables, so
     * onCreate must create disposables before this call and onDestroy stops delivery by clearing
     * it.
     */
    private void subscribeToBus() {

        disposables.add(rxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(createSubscriber()));
    }

    /**
     * Clears the text selections in every web view found in the pager's first child view.
     */
    public void cancelAudioTask() {

        if (viewPager.getChildCount() > 0) {

            // The pager's first child is assumed to be a ViewGroup whose FrameLayout children each
            // hold a FixedEpubWebView as their first child.
            ViewGroup view = (ViewGroup) viewPager.getChildAt(0);

            if (view.getChildCount() > 0) {

                for (int i = 0; i < view.getChildCount(); i++) {
                    if (view.getChildAt(i) instanceof FrameLayout) {
                        FixedEpubWebView webView = (FixedEpubWebView) ((FrameLayout) view.getChildAt(i)).getChildAt(0);
                        if (webView != null) {
                            webView.clearSelections();
                        }
                    }
                }
            }
        }
    }

    /**
     * After 300 ms, starts read-aloud preparation: audio word data is loaded with AudioLoadTask
     * unless it is already present.
     */
    @Override
    public void highlightFirstAudioText() {

        audioTask = new DelayedTask(new Runnable() {
            @Override
            public void run() {

                // AudioLoadTask is started when no audio words are loaded, and also when words
                // exist but the dummy word list is empty.
                if (SDKManager.getInstance().getAllAudioWord().isEmpty()) {
                    new AudioLoadTask(FixedEpubFragment.this).execute();
                } else {

                    // With both lists filled, the loaded words are passed to onDictionaryWord
                    // instead of loading them again.
                    if (!SDKManager.getInstance().getDummyAudioWord().isEmpty()) {
                        onDictionaryWord(SDKManager.getInstance().getAllAudioWord());

                    } else {

                        new AudioLoadTask(FixedEpubFragment.this).execute();
                    }
                }
            }
        }, 300);

    }


    /**
     * Writes the page label. Phones and portrait show the pager position plus one out of the
     * total, for example item 4 of 120 pages gives 5 and 120.
     */
    private void updatePageNumber() {

        if (Utils.isDeviceTypeMobile(getActivity())) {
            showPageLabel(String.format(getResources().getString(R.string.bottom_page_no_fixed), viewPager.getCurrentItem() + 1, pageInfo.getPages().size()));
        } else {
            if (pageOrientation == PageOrientation.PORTRAIT) {
                showPageLabel(String.format(getResources().getString(R.string.bottom_page_no_fixed), viewPager.getCurrentItem() + 1, pageInfo.getPages().size()));
            } else {
                // The spread index is the pager item unless the item is past the number of
                // spreads, in which case it is halved.
                int position=viewPager.getCurrentItem()>ReaderSession.getInstance().getSpreads().size()?viewPager.getCurrentItem()/2:viewPager.getCurrentItem();
                // A spread with no right page shows one page number: item 3 gives 7.
                if (ReaderSession.getInstance().getSpreads().get(position).getRightPage() == null) {
                    showPageLabel(String.format(getResources().getString(R.string.bottom_page_no_fixed), (viewPager.getCurrentItem() * 2) + 1, pageInfo.getPages().size()));
                } else {
                    // A full spread shows a pair: item 3 gives 7 and 8 out of the total page
                    // count.
                    showPageLabel(String.format(getResources().getString(R.string.bottom_page_no_fixed_landscape), (viewPager.getCurrentItem() * 2) + 1, (viewPager.getCurrentItem() * 2) + 2, pageInfo.getPages().size()));

                }
            }
        }
    }

    /**
     * Assumes the inflated layout contains a TextView with the fixed_page_label id.
     */
    private void showPageLabel(String label) {
        ((android.widget.TextView) rootView.findViewById(R.id.fixed_page_label)).setText(label);
    }

    /**
     * Posts an adapter reload to the main looper, so it is safe to call from any thread; it does
     * nothing while the adapter is null.
     */
    private void refreshPageState() {
        mainHandler.post(new Runnable() {
            public void run() {
                if (pagerAdapter != null)
                    pagerAdapter.reloadPages();

            }
        });
    }

    /**
     * Clears the search state and reloads the current page's web view or views, for example after
     * switching between highlight and navigation mode.
     */
    public void reloadCurrentPage()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        if (width > height) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }
        // Search state is cleared first so that the reloaded pages do not draw old search marks.
        resetSearchState();

        final FixedPageView pageView;
        pageView = pagerAdapter.getPageView(viewPager.getCurrentItem());

        if(pageView!=null)
        {
            FixedEpubWebView webView =  pageView.getmFirstEpubPageView();
            if(webView!=null) {
                webView.reload(webView.getEngine());

            }

            // The second web view is reloaded only in tablet landscape, and only 100 ms after the
            // first.
            if (!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {

                        if(pageView!=null) {
                            FixedEpubWebView webView = pageView.getmSecondEpubPageView();
                            if(webView!=null) {
                                webView.reload(webView.getEngine());}
                        }
                    }
                }, 100);
            }
        }

    }

    /**
     * Marks the word that read-aloud is speaking. The word ids come from SDKManager, not from the
     * argument; a new word is highlighted only when it differs from the last one stored.
     */
    @Override
    public void highlightAudioText(String wordId) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        if (width > height) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }

        // First case: a previous word exists and the current word is a different one.
        if (!SDKManager.getInstance().getLastWordId().isEmpty() && !SDKManager.getInstance().getWordId().equalsIgnoreCase(SDKManager.getInstance().getLastWordId())) {

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    // While the page is being scrolled the highlight is skipped, but the last word
                    // id below is still updated, so that word is not retried.
                    if (!SDKManager.getInstance().isPageInScroll()) {

                        // The current word is recorded as the last element before the web view is
                        // asked to mark it.
                        SDKManager.getInstance().setlastElement(SDKManager.getInstance().getWordId());

                        FixedEpubWebView webView = null;
                        FixedPageView pageView;
                        pageView = pagerAdapter.getPageView(viewPager.getCurrentItem());

                        if (pageView != null) {
                            // The SDK flag chooses which half of the spread is speaking; the
                            // second web view is used only when it exists.
                            if (SDKManager.getInstance().isFirstwWebView()) {
                                webView = pageView.getmFirstEpubPageView();
                            } else if (pageView.getmSecondEpubPageView() != null) {
                                webView = pageView.getmSecondEpubPageView();
                            }
                        }

                        if (webView != null)
                            webView.highlightWord(webView.getEngine(), SDKManager.getInstance().getWordId(), false, Utils.isDeviceTypeMobile(context), isPortrait, GlobalDataManager.getInstance().getCurrentAScolor());

                    }

                }
            });

            // This runs on the calling thread before the posted runnable, so a quick repeat call
            // with the same word is already filtered out.
            SDKManager.getInstance().setLastWordId(SDKManager.getInstance().getWordId());
        } else if (SDKManager.getInstance().getLastWordId().isEmpty() && !SDKManager.getInstance().getWordId().isEmpty()) {

            // Second case: no previous word and a non-empty current word. There is no scroll check
            // here, and this branch does not store the last word id.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    SDKManager.getInstance().setlastElement(SDKManager.getInstance().getWordId());

                    FixedEpubWebView webView = null;
                    FixedPageView pageView;
                    pageView = pagerAdapter.getPageView(viewPager.getCurrentItem());

                    if (pageView != null) {
                        if (SDKManager.getInstance().isFirstwWebView()) {
                            webView = pageView.getmFirstEpubPageView();
                        } else if (pageView.getmSecondEpubPageView() != null) {
                            webView = pageView.getmSecondEpubPageView();
                        }
                    }

                    if (webView != null)
                        webView.highlightWord(webView.getEngine(), SDKManager.getInstance().getWordId(), false, Utils.isDeviceTypeMobile(context), isPortrait, GlobalDataManager.getInstance().getCurrentAScolor());

                }
            });
        }
    }

    /**
     * Hides the progress bar if the layout provided one.
     */
    public void dismissLoading() {

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Called when a page finishes loading; hides the progress bar and reports the page and the web
     * view size to the host.
     */
    @Override
    public void onPageFinished(IPage page, WebView webView) {

        dismissLoading();

        if (readerListener != null) {

            // A load that follows a thumbnail tap asks for the page to be recorded in history.
            if(SDKManager.getInstance().isPageThumbPressed()){
                SDKManager.getInstance().setIspageHistoryRequired(true);
            }
            readerListener.onPageFinished(page);

            // The host gets the web view's pixel size so that it can scale its own overlays to
            // match.
            readerListener.setFixedePubViewScale(webView.getWidth(), webView.getHeight());
        }

    }

    /**
     * Turns highlight mode off and passes the finished highlight to the host.
     */
    @Override
    public void highlightDrawCompleted(HighlightVO highlightVO) {

        GlobalDataManager.getInstance().getCurrMode();
        SDKManager.getInstance().setHighLightMode(false);

        if (readerListener != null) {
            readerListener.onHighlightDrawComplete(highlightVO);
        }

    }

    /**
     * Passes the tapped highlight on as a note click and records its folio.
     */
    @Override
    public void onHighlightClicked(HighlightVO highlight) {

        if (readerListener != null) {
            readerListener.onNoteClick(highlight);
        }

        lastFolioId = highlight.getFolioID();
    }

    /**
     * Ignored while text-to-speech is speaking; the folio is recorded only when a host listener is
     * present.
     */
    @Override
    public void onNoteTaped(final HighlightVO highlight) {
        if (SDKManager.getInstance().isTTSSpeaking()) {
            return;
        }
        if (readerListener != null) {
            readerListener.onNoteClick(highlight);

            lastFolioId = highlight.getFolioID();

        }
    }

    /**
     * A plain tap on the page ends highlight mode and tells the host, passing null.
     */
    @Override
    public void onTapOfBookRenderer() {
        SDKManager.getInstance().setHighLightMode(false);
        if(readerListener!=null){
            readerListener.onTapofBookRenderer(null);
        }
    }


    @Override
    public void onDictionaryWord(String word) {
    }

    @Override
    public void onHighlightTaped(HighlightVO highlight) {
    }

    @Override
    public void onPagetextSelected(Rect rect, String text) {
    }

    /**
     * Tells the sticky-note callback about the drag, then redraws the notes on the page view
     * showing the note's folio, mapping folio to pager position as in updateOverlay.
     */
    @Override
    public void onNoteDragged(HighlightVO noteVO) {

        if (stickyNoteCallback != null) {
            stickyNoteCallback.onStickyNoteDragged(noteVO);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        FixedPageView pageView;

        if (width > height) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }

        if (Utils.isDeviceTypeMobile(getActivity()) || isPortrait) {
            pageView = pagerAdapter.getPageView(Integer.parseInt(noteVO.getFolioID()));
        } else {

            int folioPosition = Integer.parseInt(noteVO.getFolioID());

            if (folioPosition != 0) {
                folioPosition = Integer.parseInt(noteVO.getFolioID()) / 2;
            }

            pageView = pagerAdapter.getPageView(folioPosition);
        }

        if (pageView != null) {
            pageView.refreshNote(pageView, noteVO.getFolioID());
        }

    }

    @Override
    public void onStickynoteLongpress(View view) {
        if (readerListener != null) {
            readerListener.onStickynoteLongpress(view);
        }
    }

    /**
     * The pen callbacks here are passed to the host unchanged and dropped when no host is
     * attached.
     */
    @Override
    public void onPenDrawCompleted(PentoolVO pentoolVO) {
        if (readerListener != null) {
            readerListener.onPenDrawCompleted(pentoolVO);
        }
    }

    @Override
    public void onPenSelectedForDeletion(PentoolVO pentoolVO) {
        if (readerListener != null) {
            readerListener.onPenSelectedForDeletion(pentoolVO);
        }
    }

    @Override
    public void onPenUndoCompleted(PentoolVO pentoolVO) {
        if (readerListener != null) {
            readerListener.onPenUndoCompleted(pentoolVO);
        }
    }

    /**
     * Opens the page whose chapter file name matches the last segment of the path; it runs on the
     * UI thread and is ignored for an empty path or a detached fragment.
     */
    @Override
    public void onChapterSelected(boolean selected, final String path) {

        if (getActivity() != null && !TextUtils.isEmpty(path)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the file name is compared: "text/ch02.xhtml" becomes "ch02.xhtml".
                    String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());

                    int index = findChapterIndexByName(fileName);

                    goToPageIndex(index, Utils.isDeviceTypeMobile(getActivity()));
                }
            });
        }

    }


    /**
     * Returns the index of the first page whose chapter name, cut after its last '/', equals the
     * name with case ignored; with no match it returns 0, so an unknown name opens the first page.
     */
    private int findChapterIndexByName(String name)
    {
        int count = pageVOs.size();
        int index = 0;
        String chapterTitle="";

        for (int i = 0; i < count; i++) {
            chapterTitle = pageVOs.get(i).getChapterName();

            // "OEBPS/ch02.xhtml" is compared as "ch02.xhtml"; names without '/' are compared
            // whole.
            if(chapterTitle.contains("/")){
                int position=chapterTitle.lastIndexOf("/");
                chapterTitle = chapterTitle.substring(position+1,chapterTitle.length());
            }
            if (chapterTitle.equalsIgnoreCase(name)) {
                return i;
            }

        }

        return index;
    }

    /**
     * Like findChapterIndexByName but compares whole chapter names, still ignoring case, and falls
     * back to index 0 when nothing matches.
     */
    private int findChapterIndex(String name)
    {
        int count = pageVOs.size();
        int index = 0;

        for (int i = 0; i < count; i++) {
            String chapterTitle = pageVOs.get(i).getChapterName();

            if (chapterTitle.equalsIgnoreCase(name)) {
                return i;
            }
        }

        return index;
    }

    /**
     * Passes the start of a page load to the host.
     */
    @Override
    public void onPageLoadingStart(IPage page, WebView webview) {

        if (readerListener != null) {
            readerListener.onPageLoadingStart(page);
        }
    }

    /**
     * On the main looper, refreshes the web view the SDK marks as current and then the other one
     * in the spread; when no current web view is found, neither is refreshed.
     */
    @Override
    public void refreshEngines() {

        if (pagerAdapter != null && viewPager != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    final FixedEpubWebView currentWebView;
                    FixedEpubWebView secondWebView = null;
                    FixedPageView pageView;
                    pageView = pagerAdapter.getPageView(viewPager.getCurrentItem());

                    if (pageView != null) {

                        // The SDK flag decides which half is current; the other half, when
                        // present, is refreshed second.
                        if (SDKManager.getInstance().isFirstwWebView()) {
                            currentWebView = pageView.getmFirstEpubPageView();
                            if (pageView.getmSecondEpubPageView() != null)
                                secondWebView = pageView.getmSecondEpubPageView();

                        } else {
                            if (pageView.getmSecondEpubPageView() != null) {
                                currentWebView = pageView.getmSecondEpubPageView();
                            } else {
                                currentWebView = null;
                            }
                            if (pageView.getmFirstEpubPageView() != null)
                                secondWebView = pageView.getmFirstEpubPageView();
                        }
                    } else {
                        currentWebView = null;
                        secondWebView = null;
                    }
                    if (currentWebView != null) {
                        currentWebView.refresh(currentWebView.getEngine());
                        if (secondWebView != null) {
                            secondWebView.refresh(secondWebView.getEngine());
                        }
                    }
                }
            });
        }
    }



    /**
     * Ignored while text-to-speech is speaking. Clears the old selection, reports the selection
     * rectangle to the host and opens the highlight popup beside it.
     */
    @Override
    public void onTextSelection(String pageId, float left, float top, float right, float bottom, float xPos, float yPos) {
        if (SDKManager.getInstance().isTTSSpeaking()) {
            return;
        }
        this.clearPageSelection();

        // The float bounds are cut to int; 10.7 becomes 10.
        final Rect rect = new Rect((int) (left), (int) (top), (int) (right), (int) (bottom));

        if (readerListener != null) {
            readerListener.onPageTextSelected(rect, pageId);
        }
        this.showHighlightPopup(rect.height(), rect.width(), left, top);
    }

    /**
     * Works out where the highlight popup goes and shows it on the UI thread inside assetLayout.
     * The side of the screen is judged from the density-scaled left edge, while popupX is built
     * from the unscaled left value.
     */
    private void showHighlightPopup(final float height, final float width, final float left, final float top) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthh = metrics.widthPixels;
        int heightt = metrics.heightPixels;

        if (widthh > heightt) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }

        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // The screen size used for placement comes from the resources, not from the window
                // metrics measured above.
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int screenWidth = metrics.widthPixels;
                int screenHeight = metrics.heightPixels;


                Rect visibleFrame = new Rect();
                // With left 150, top 200 and density 2, the scaled left is 300 and the scaled top
                // 400, which puts popupY at 500.
                visibleFrame.left = (int) (left * getResources().getDisplayMetrics().density);
                visibleFrame.top = (int) (top * getResources().getDisplayMetrics().density);
                popupY = visibleFrame.top + 100; // 偏移100，确保在标记下方

                // In tablet landscape each half of the screen shows one page, so the half that
                // holds the selection decides the x position.
                if (!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait) {

                    int screenMiddle=screenWidth/2;

                    // When the selection is in the second web view, its x is shifted by half the
                    // screen: left 150 on a 2000 px screen gives 1150 if it lies in the left half,
                    // and 1000 otherwise.
                    if (GlobalDataManager.getInstance().isSecondwebview()) {
                        if (visibleFrame.left < screenMiddle) {
                            popupX = (int) (left + screenMiddle);
                        } else {
                            popupX = screenMiddle;
                        }
                    } else {
                        // In the first web view, left 150 stays 150; a selection in the right half
                        // goes to half minus a quarter, 500 on a 2000 px screen.
                        if (visibleFrame.left < screenMiddle) {
                            popupX = (int) left;
                        } else {
                            popupX = screenMiddle - screenWidth / 4;
                        }
                    }

                } else {
                    // On phones and in portrait, a selection in the left half moves right by a
                    // quarter screen width: left 150 on a 1000 px screen gives 400; otherwise x is
                    // the middle.
                    if(visibleFrame.left< screenWidth/2){
                        popupX =(int) (left+(screenWidth/4));
                    }
                    else{
                        popupX=screenWidth/2;
                    }
                }

                // Only the added offset is taken back, so the y position can still lie beyond the
                // screen height.
                if (popupY > screenHeight) {

                    popupY = popupY - 100;
                }

                // The selection rectangle's height and width are passed on so the popup can size
                // or place itself around it.
                SDKManager.getInstance().getHighlightView().showPopup(assetLayout, popupX, popupY, (int) (height), (int) (width));

            }
        });


    }

    /**
     * Rebuilds the pager for the new orientation and returns to the same reading place. The stored
     * pager position is read before the adapter is reset and applied 300 ms later, once the
     * rebuilt pages exist.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {

        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // The orientation stored here is what the delayed runnable and navigateToHighlight use
        // later.
        if (width > height) {
            GlobalDataHolder.getInstance().setScreenOrientation(Configuration.ORIENTATION_LANDSCAPE);
            isPortrait = false;
        } else {
            GlobalDataHolder.getInstance().setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
            isPortrait = true;
        }

        super.onConfigurationChanged(newConfig);

        // This is the pager item in the old orientation, as set by onPageSelected.
        final int currentPagePosition = GlobalDataHolder.getInstance().getCurrentPagePosition();

        GlobalDataManager.getInstance().setOrientationChanged(true);
        GlobalDataManager.getInstance().setZoomInProgress(false);
        SDKManager.getInstance().setHighLightMode(false);

        if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE) {
            GlobalDataManager.getInstance().setOrientationchanged(true);
        }
        // Zoom, highlight mode, saved position and search state are all reset, so nothing
        // half-done carries across the rotation.
        savedPosition=-1;
        resetSearchState();

        hideProgressBar();
        GlobalDataHolder.getInstance().setPagesContainerWidth(getResources().getDisplayMetrics().widthPixels);
        GlobalDataHolder.getInstance().setPagesContainerHeight(getResources().getDisplayMetrics().heightPixels);

        // Before a book is loaded only the orientation is remembered; setupViewPager and
        // onBookDataReady build the rest later.
        if (pagerAdapter == null) {
            pageOrientation = isPortrait ? PageOrientation.PORTRAIT : PageOrientation.LANDSCAPE;
            return;
        }

        // The adapter learns the orientation first, then receives the same pages and spreads again
        // and is refreshed, so that its items switch between single pages and spreads.
        if (isPortrait) {
            pageOrientation = PageOrientation.PORTRAIT;
            pagerAdapter.setOrientation(pageOrientation);

        } else {
            pagerAdapter.setOrientation(PageOrientation.LANDSCAPE);
            pageOrientation = PageOrientation.LANDSCAPE;

        }
        ((FixedPagerAdapter) viewPager.getAdapter()).setData(pageInfo, pageVOList, pageVOs, bookId, bookVO);
        ((FixedPagerAdapter) viewPager.getAdapter()).refresh();
        ((FixedPagerAdapter) viewPager.getAdapter()).notifyDataSetChanged();
        // The label is redrawn here and again by onPageSelected once the delayed jump lands.
        updatePageNumber();
        // Shared caches of web views and page holders are emptied, since they point at views of
        // the old layout.
        GlobalDataManager.getInstance().getWebViews().clear();
        GlobalDataManager.getInstance().getPageHolder().clear();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Tablets convert positions between layouts: landscape goes through goToPage,
                // where spread 6 becomes 3, and portrait doubles, where spread 3 becomes page 6.
                // Phones keep the same position.
                if (!Utils.isDeviceTypeMobile(getActivity())) {
                    if (GlobalDataHolder.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                        goToPage(currentPagePosition);
                    } else {
                        viewPager.setCurrentItem(currentPagePosition * 2);
                    }
                } else {
                    viewPager.setCurrentItem(currentPagePosition);
                }
            }
        }, 300);
    }

    @Override
    public void closeDictionary() {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onTouchModeChanged(boolean isInTouchMode) {
    }

    /**
     * Only passes the result to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inflates the reader layout, sets up the user object shared by both data singletons and
     * registers this fragment for pen marker events before telling the host that the reader is
     * attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // readerListener is set in onAttach, so it is non-null here.
        UserVO userVO = new UserVO();
        // The user id comes from the SDK model, so highlight ownership checks in
        // onHighlightTappedAt compare against this user.
        userVO.setUserID(KitabooSDKModel.getInstance().getUserID());
        GlobalDataHolder.getInstance().setUserVO(userVO);
        GlobalDataManager.getInstance().setUserVO(userVO);
        GlobalDataManager.getInstance().setPenMarkerEventListner(this);
        // The layout must contain assetlayout, pageprogress, viewpager and fixed_page_label, which
        // other methods look up by id.
        rootView = inflater.inflate(R.layout.epub_fixed_layout, container, false);
        int height = rootView.getLayoutParams().height;
        int width = rootView.getLayoutParams().width;
        assetLayout = (RelativeLayout) rootView.findViewById(R.id.assetlayout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pageprogress);
        // Assumes onAttach has already stored the host listener; a null one would throw here.
        readerListener.onReaderAttached();
        return rootView;
    }

    /**
     * Looks the asset layout and progress bar up again in the created view, which is the view
     * returned by onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        assetLayout = (RelativeLayout) view.findViewById(R.id.assetlayout);
        progressBar = (ProgressBar) view.findViewById(R.id.pageprogress);
    }

    /**
     * The host activity must implement OnPlayerEventsListener, AddFixedEpubStickyNoteCallback and
     * AddTextAnnotationEventListener; any missing one makes its cast throw ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;

        // The context is stored before the casts, and later methods cast it to AppCompatActivity
        // to measure the window.
        setReaderListener((OnPlayerEventsListener) context);

        stickyNoteCallback = (AddFixedEpubStickyNoteCallback) context;
        annotationListener = (AddTextAnnotationEventListener) context;
    }


    /**
     * Creates the bus and subscribes to it before any view exists, so events that arrive early are
     * handled, and registers this fragment as the highlight manager listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before subscribeToBus, which adds its subscription to this container.
        disposables = new CompositeDisposable();

        rxBus = RxBus.create();
        subscribeToBus();

        GlobalDataManager.getInstance().setHighlightmanagerListener(this);

    }

    /**
     * Only logs the stop before the base class runs.
     */
    @Override
    public void onStop() {

        AppLogger.getInstance().info("KitabooSDK", getResources().getString(R.string.activity_stopped_msg));
        super.onStop();
    }


    /**
     * Saves the last visited page, stops bus events and tears down the shared singletons and
     * search data. The order matters: the current page is read from GlobalDataHolder and passed to
     * the host before both are released.
     */
    @Override
    public void onDestroy() {
        SDKManager.getInstance().setLastVisitedSuccess(false);

        bookLoader.clear();

        // Read before GlobalDataHolder.destroy below, which would remove the page reference.
        IPage pageVO = getCurrentPage();

        if (readerListener != null) {

            readerListener.saveLastVisitedPage(pageVO);
        }

        readerListener = null;
        // Disposing the subscriptions stops further bus events from reaching a destroyed fragment.
        disposables.clear();
        pageCallback = null;

        super.onDestroy();

        // These singletons are shared, so destroying them also resets state seen by any other
        // reader component.
        GlobalDataManager.getInstance().destroy();
        GlobalDataHolder.getInstance().destroy();
        SDKManager.getInstance().setCustomHighlightView(null);


        if(SDKManager.getInstance().getSearchData() !=null && SDKManager.getInstance().getSearchData().size() > 0) {
            SDKManager.getInstance().getSearchData().clear();
        }

        SDKManager.getInstance().getSearchData().clear();

        super.onDestroy();
    }



    /**
     * Logs the pause and posts an adapter reload through refreshPageState.
     */
    @Override
    public void onPause() {

        AppLogger.getInstance().info("KitabooSDK", getResources().getString(R.string.activity_paused_msg));

        super.onPause();

        refreshPageState();

        super.onPause();
    }

    /**
     * Opens the highlight popup only for highlights created by the signed-in user; highlights by
     * other users are ignored.
     */
    @Override
    public void onHighlightTappedAt(HighlightVO highlightVO, float left, float top, float right, float bottom) {
        Rect rect;

        // The creator id is compared with the SDK model's user id, the same id that onCreateView
        // stores.
        if (readerListener != null && highlightVO.getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance().getUserID()) {
            readerListener.onHighlightTaped(highlightVO);

            rect = new Rect((int) (left), (int) (top), (int) (right), (int) (bottom));

            this.showHighlightPopup(rect.height(), rect.width(), left, top);
        }


    }

    /**
     * Turns a tapped markup link into a LinkVO and passes it to the host; ignored while
     * text-to-speech is speaking.
     */
    @Override
    public void onMarkupClicked(String linkid, String type, String url) {
        if (SDKManager.getInstance().isTTSSpeaking()) {
            return;
        }
        if (readerListener != null) {
            linkVO = new LinkVO();
            linkVO.setType(type);
            linkVO.setFolioID("");
            linkVO.setProperties("");

            // Every "./" in the URL is removed: "./media/a.mp4" becomes "media/a.mp4".
            linkVO.setUrl(url.replace("./",""));
            linkVO.setIconUrl("");
            linkVO.setPageID(0);

            // A link id that is not a number throws NumberFormatException here, since nothing in
            // this method catches it.
            long linkID = Long.parseLong(linkid);
            linkVO.setLinkID(linkID);

            // A URL containing "http" or "Http" anywhere is marked external; "https" matches too,
            // as it contains "http".
            if (url.contains("http") || url.contains("Http")) {
                linkVO.setmIsExternal(true);
            } else {
                linkVO.setmIsExternal(false);
            }
            readerListener.onFixedEpubMarkupClick(linkVO);
        }

    }

    /**
     * Debounces taps: while no tap is in progress, each new tap cancels the previous pending one
     * and schedules its own work 100 ms later, so only the last tap in a quick burst runs.
     */
    @Override
    public void onTapStarted(final String tappedElementX) {

        if(!SDKManager.getInstance().isTapInProgress()) {

            if(tapTask != null) {
                tapTask.cancel();
            }

            tapTask = new DelayedTask(() -> {
                // The in-progress flag is set when the delayed work runs, and nothing in this
                // method clears it.
                SDKManager.getInstance().setTapInProgress(true);
                // During read-aloud outside highlight mode, the tapped element is handed on after
                // a further 100 ms; otherwise audio is paused with the flag false.
                if (SDKManager.getInstance().isReadAloudPlaying() &&
                        GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.HIGHLIGHT) {

                    new Handler(Looper.getMainLooper()).postDelayed(new FixedEpubFragment.TapRunnable(FixedEpubFragment.this, tappedElementX), 100);
                } else {
                    GlobalDataManager.getInstance().pauseAudio(false);
                }
            }, 100);
        }
    }

    /**
     * Hands a tapped element id to the SDK's text-to-speech page listener, when one is set, and
     * then asks the SDK to build its root object from that id.
     */
    class TapRunnable implements Runnable {

        private WeakReference<FixedEpubFragment> weakFragment;
        private String tappedElementId="";

        public TapRunnable(FixedEpubFragment fragment, String tappedElementX) {
            weakFragment = new WeakReference<FixedEpubFragment>(fragment);

            this.tappedElementId = tappedElementX;
        }

        @Override
        public void run() {
            if (SDKManager.getInstance().getTtsPagelistener() != null) {
                SDKManager.getInstance().getTtsPagelistener().onLinkClicked(tappedElementId);
            }

            SDKManager.getInstance().createRootObject(tappedElementId);
        }

    }

    public class EmptyHolder {
    }

    /**
     * Same effect as dismissLoading; safe to call before the layout exists because of the null
     * check.
     */
    public void hideProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    /**
     * Tints the progress spinner with MULTIPLY, so the colour is mixed with the drawable's own
     * colours; assumes the progress bar exists.
     */
    private void setProgressBarColor(int color) {
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Builds everything the reader needs from the parsed book: TOC, search data, pages, spreads,
     * thumbnails, read-aloud folios and the pager adapter, then wires page-change tracking and
     * opens page 0. Any exception, including a null pager, ends up in the catch and is reported as
     * a load failure.
     */
    @Override
    public void onBookDataReady(BookVO bookVO) {

        try {

            // Registering for audio highlight events lets highlightAudioText and
            // highlightFirstAudioText be called during read-aloud.
            GlobalDataManager.getInstance().addAudioHighlightListeners(this);

            this.bookVO = bookVO;
            String ePubBaseUrl = GlobalDataHolder.getInstance().getNewEPubFixedBaseUrl();
            SDKManager.getInstance().setNewEPubFixedBaseUrl(ePubBaseUrl);
            // V3 books use toc.xhtml. Other books try toc.ncx, then toc.xhtml, then the SDK's TOC
            // path, each under the base URL, which counts as empty when null.
            String tocPath = "";
            if (GlobalDataHolder.getInstance().getBookVO().getEpubEncryptionType().equals("V3")) {
                tocPath = (ePubBaseUrl == null ? "" : ePubBaseUrl) + "toc.xhtml";
            } else {
                tocPath = (ePubBaseUrl != null ? ePubBaseUrl : "") + "toc.ncx";
                // The fallbacks test files on disk, so the base URL must be a local directory path
                // for them to work.
                if (!new File(tocPath).exists()) {
                    tocPath = (ePubBaseUrl != null ? ePubBaseUrl : "") + "toc.xhtml";
                }
                if (!new File(tocPath).exists()) {
                    tocPath = (ePubBaseUrl == null ? "" : ePubBaseUrl) + SDKManager.getInstance().getTocPath();
                }

            }

            // The TOC is built against the spine list, so entries can be linked to content files.
            tocEntries = TocBuilder.build(bookId, tocPath, this.bookVO.getSpineList());

            // The search data, markup script and toc.xml are loaded from fixed names under the
            // base URL.
            bookLoader.loadSearchData(GlobalDataHolder.getInstance().getNewEPubFixedBaseUrl() + "/search.json");
            bookLoader.loadMarkup(GlobalDataHolder.getInstance().getNewEPubFixedBaseUrl() + "js/markup.js");

            // Assumes bookData was created by openBook; without that this line throws and the load
            // is reported as failed.
            bookData.setTorUserVoList(bookLoader.loadTocXml(GlobalDataHolder.getInstance().getNewEPubFixedBaseUrl() + "/toc.xml"));

            SDKManager.getInstance().setInternalResources(bookData.getBookTorUserVoList());

            // Saved search entries for this book are read from the local database by book id.
            bookData.setSearchlist(DatabaseManager.getInstance(getActivity()).getAllSearchList(GlobalDataHolder.getInstance().getBookVO().getBookID()));

            GlobalDataHolder.getInstance().setTableOfContents(tocEntries);

            bookData.setTocdata(tocEntries);

            bookData.setTocChapterTitleMap(SDKManager.getInstance().getTocChapterTitleMap());
            bookData.setTocPagelistMap(SDKManager.getInstance().gettocPageListMap());
            bookVO.setBookID(bookId);
            // Order matters: the spine is built first and both the spreads and the single-page
            // list are derived from it.
            pageInfo = bookLoader.createPageInfo(this.bookVO);
            spine = bookLoader.buildSpine();
            pageVOList = bookLoader.buildSpreads(spine);
            pageVOs = bookLoader.buildPageVOs(spine);


            bookData.setAllPageColl(pageVOs);

            // Thumbnails are built only when the SDK's thumbnail list exists and is empty, so
            // reopening does not add duplicate entries.
            if (SDKManager.getInstance().getThumnailPage() != null && SDKManager.getInstance().getThumnailPage().size() == 0) {
                if (SDKManager.getInstance().getThumnailPage() != null && SDKManager.getInstance().getThumnailPage().size() == 0) {
                    for (int i = 0; i < spine.getItems().size(); i++) {

                        String path = spine.getItems().get(i);
                        ThumbListVO thumbListVO = new ThumbListVO();
                        // The label is the path before its extension: "page_12.xhtml" gives
                        // "page_12"; paths without "html" get an empty label.
                        thumbListVO.setText(path.contains("xhtml") ? path.split(".xhtml")[0] : path.contains("html") ? path.split(".html")[0] : "");
                        thumbListVO.setValue("" + i);
                        thumbListVO.setSrc(path);
                        SDKManager.getInstance().getThumnailPage().add(thumbListVO);

                    }


                    // The manifest list is copied before iterating, so changes made elsewhere
                    // during the loop do not affect it.
                    for (BookVO.Manifest manifest : new ArrayList<>(this.bookVO.getManifestList())) {
                        if (manifest != null && manifest.mediaOverlay != null) {
                            SDKManager.getInstance().setMediaOverlay(true);
                            // Each content href with a media overlay is mapped to the value
                            // already stored under the overlay id, so later lookups by page href
                            // find its overlay.
                            SDKManager.getInstance().getMediaOverlayMap().put(manifest.href, SDKManager.getInstance().getMediaOverlayMap().get(manifest.mediaOverlay));
                        }
                    }
                }

            }

            // The host receives the filled book data before the pager adapter exists.
            if (readerListener != null) {
                readerListener.onBookLoaded(bookData);
            }

            // Page load events from the session come back through onPageFinished and
            // onPageLoadingStart.
            ReaderSession.getInstance().addPageLoadListener(this);

            // The container size is the full display size, set again on each rotation in
            // onConfigurationChanged.
            GlobalDataHolder.getInstance().setPagesContainerWidth(getResources().getDisplayMetrics().widthPixels);
            GlobalDataHolder.getInstance().setPagesContainerHeight(getResources().getDisplayMetrics().heightPixels);
            DisplayMetrics metrics = new DisplayMetrics();
            ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;


            if (width > height) {
                GlobalDataHolder.getInstance().setScreenOrientation(Configuration.ORIENTATION_LANDSCAPE);
            } else {
                GlobalDataHolder.getInstance().setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
            }

            // In landscape the first spread is opened. Its right page is null when the spread
            // holds a single page.
            if (GlobalDataHolder.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {

                // The first spread is assumed to have a left page; its open time is stamped for
                // tracking.
                currentSpread = pageVOList.get(0);
                currentSpread.getLeftPage().setOpenTimeStamp(Utils.getDateTime());
                if (currentSpread.getRightPage() != null) {
                    currentSpread.getRightPage().setOpenTimeStamp(Utils.getDateTime());
                }
                ReaderSession.getInstance().setCurrentSpread(currentSpread);

            }


            if (this.bookVO != null) {

                // The adapter calls back into this fragment as its listener and is given the
                // pages, the spreads and the book ids before it is attached to the pager.
                pagerAdapter = new FixedPagerAdapter(getActivity());
                pagerAdapter.setListener(this);

                pagerAdapter.setData(pageInfo, pageVOList, pageVOs, bookId, this.bookVO);
                pagerAdapter.refresh();
                viewPager.setAdapter(pagerAdapter);

            }


            // At this point the pager sits on item 0, so position 0 and the first page are stored
            // as current.
            GlobalDataHolder.getInstance().setCurrentPagePosition(viewPager.getCurrentItem());


            // The current page is indexed by pager position, which in landscape is a spread index;
            // at item 0 both are the first page.
            currentPage = pageVOs.get(viewPager.getCurrentItem());
            ReaderSession.getInstance().setPageVOs(pageVOs);
            ReaderSession.getInstance().setSpreads(pageVOList);

            currentPage.setOpenTimeStamp(Utils.getDateTime());


            GlobalDataHolder.getInstance().setCurrentPageVOFixedEpub(currentPage);

            currentPage = pageVOs.get(viewPager.getCurrentItem());
            SDKManager.getInstance().setCurrentPageVO(currentPage);

            ArrayList<String> folioData = new ArrayList<String>();

            // Each page whose href has a media overlay entry adds its folio id to the SDK's
            // read-aloud folio list.
            if(SDKManager.getInstance().getMediaOverlayMap() != null) {
                for (PageVO pagevo : pageVOs) {

                    if (SDKManager.getInstance().getMediaOverlayMap().get(pagevo.href) != null) {
                        folioData.add(pagevo.getFolioID());
                    }
                }
                SDKManager.getInstance().getReadAloudFolio().addAll(folioData);
            }

            if (SDKManager.getInstance().getSelectedLanguage() != null) {
                // Right-to-left languages mirror the pager
                if (!SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar") && !SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")) {
                    viewPager.setRotationY(0);
                } else {
                    viewPager.setRotationY(180);
                }

            }

            // The label is drawn before any page change happens, for the first page.
            updatePageNumber();

            // Handles page-change tracking: scrolling and selection both report the page id and
            // the visible pages to the host and record the history index.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Track the scroll state
                int scrollState =  ViewPager.SCROLL_STATE_IDLE;

                @Override
                public void onPageScrollStateChanged(int state) {
                    // The scroll state is stored here but not read elsewhere in the shown code.
                    scrollState = state;
                }

                // Runs on every scroll frame, so the host gets onPageChanged many times during one
                // swipe, each time for the page view at the left position.
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    DisplayMetrics metrics = new DisplayMetrics();
                    ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int width = metrics.widthPixels;
                    int height = metrics.heightPixels;
                    FixedPageView pageView;

                    if (width > height) {
                        isPortrait = false;
                    } else {
                        isPortrait = true;
                    }

                    // Without a host listener nothing is reported, but the SDK's current page is
                    // still set at the end.
                    if (readerListener != null) {
                        if (Utils.isDeviceTypeMobile(getActivity()) || isPortrait) {
                            pageView = pagerAdapter.getPageView(position);
                        } else {
                            pageView = pagerAdapter.getPageView(position);
                        }
                        if (pageView != null) {

                            IPage[] pageTrackData;
                            pageView.getmFirstEpubPageView().getCurrentpageVO();
                            // Phones, portrait and spreads with no second page report one page;
                            // full spreads report both pages.
                            if (Utils.isDeviceTypeMobile(context) || isPortrait || pageView.getmSecondEpubPageView() == null) {
                                pageTrackData = new IPage[]{
                                        pageView.getmFirstEpubPageView().getCurrentpageVO()
                                };
                            } else {
                                pageTrackData = new IPage[]{
                                        pageView.getmFirstEpubPageView().getCurrentpageVO(),
                                        pageView.getmSecondEpubPageView().getCurrentpageVO()
                                };
                            }

                            // The history index is computed after the current frame, from the
                            // pager item at that time.
                            viewPager.post(() -> {

                               int savedHistoryPageIndex= viewPager.getCurrentItem();

                               if (context != null && !Utils.isDeviceTypeMobile(getActivity()) && !isPortrait) {
                                    // Tablet Landscape
                                   if (savedHistoryPageIndex != 0) {
                                       // Spread 3 gives history index 7 and spread 0 gives 1,
                                       // since one is added after doubling; phones and portrait
                                       // store the item unchanged.
                                       savedHistoryPageIndex = savedHistoryPageIndex * 2;
                                   }
                                   savedHistoryPageIndex = savedHistoryPageIndex + 1;
                               }

                               SDKManager.getInstance().setHistoryPageIndex(savedHistoryPageIndex);

                           });
                            if (pageView.getmFirstEpubPageView() != null && pageView.getmFirstEpubPageView().getCurrentpageVO() != null) {
                                Log.e("TAG", "FetchBookLastVisitedFolioResponse page change 21st: " + " NoOfPage :" + pageView.getmFirstEpubPageView().getCurrentpageVO().getPageID());

                                // The host is told about the first web view's page id; the false
                                // flag marks this as a normal page change.
                                readerListener.onPageChanged(pageView.getmFirstEpubPageView().getCurrentpageVO().getPageID(), pageTrackData, false);

                                GlobalDataManager.getInstance().setZoomInProgress(false);

                                SDKManager.getInstance().setHighLightMode(false);
                            }
                        }
                    }

                    // The SDK's current page is reset from this fragment's field, which
                    // onPageSelected updates.
                    SDKManager.getInstance().setCurrentPageVO(FixedEpubFragment.this.currentPage);
                }

                // On each newly selected item: reload pages, redraw the label, save tracking data
                // for what was on screen before, update the current page or spread, and report the
                // new page to the host.
                @Override
                public void onPageSelected(final int position) {

                    DisplayMetrics metrics = new DisplayMetrics();
                    ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int width = metrics.widthPixels;
                    int height = metrics.heightPixels;


                    if (width > height) {
                        isPortrait = false;
                    } else {
                        isPortrait = true;
                    }

                    // Pages are reloaded through the main looper so the newly selected item
                    // renders its content.
                    refreshPageState();

                    updatePageNumber();

                    IPage[] pagesToSaveTracking;

                    // Single-page mode covers phones and any stored orientation other than
                    // landscape; the page that is being left is saved first.
                    if (Utils.isDeviceTypeMobile(getActivity()) || GlobalDataHolder.getInstance().getScreenOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
                        if (pageVOs != null) {
                            pagesToSaveTracking = new IPage[]{currentPage};
                            // Tracking is skipped while GlobalDataHolder reports an orientation
                            // change, so a rotation does not record the page as read.
                            if (!GlobalDataHolder.getInstance().isOrientationChanged()) {

                                readerListener.savePageTrackingData(pagesToSaveTracking);
                            }
                        }

                        // In single-page mode the pager position indexes pageVOs directly.
                        currentPage = pageVOs.get(position);
                        currentPage.setOpenTimeStamp(Utils.getDateTime());
                        GlobalDataHolder.getInstance().setCurrentPageVOFixedEpub(currentPage);
                    } else {
                        // In landscape both pages of the old spread are saved; the right page is
                        // null for a single-page spread.
                        if (currentSpread != null) {
                            pagesToSaveTracking = new IPage[]{currentSpread.getLeftPage(), currentSpread.getRightPage()};
                            if (!GlobalDataHolder.getInstance().isOrientationChanged()) {
                                readerListener.savePageTrackingData(pagesToSaveTracking);
                            }
                        }

                        // The spread list is indexed by pager position, and a new open time is
                        // stamped on each of its pages.
                        currentSpread = pageVOList.get(position);
                        currentSpread.getLeftPage().setOpenTimeStamp(Utils.getDateTime());
                        if(currentSpread.getRightPage()!=null){
                        currentSpread.getRightPage().setOpenTimeStamp(Utils.getDateTime());}
                        ReaderSession.getInstance().setCurrentSpread(currentSpread);

                    }


                    // Stored so that onConfigurationChanged can return to this item after a
                    // rotation.
                    GlobalDataHolder.getInstance().setCurrentPagePosition(viewPager.getCurrentItem());
                    // getCurrentPage returns the left page of the spread in landscape, so
                    // currentPage follows the new item in both modes.
                    currentPage = (PageVO) getCurrentPage();

                    SDKManager.getInstance().setCurrentPageVO(currentPage);

                    FixedEpubFragment.this.hideProgressBar();

                    if (readerListener != null) {

                        int currentPageIndex = viewPager.getCurrentItem();
                        FixedPageView pageView;
                        int newpageIndex;

                        if (Utils.isDeviceTypeMobile(getActivity()) || isPortrait) {
                            pageView = pagerAdapter.getPageView(currentPageIndex);
                        } else {

                            newpageIndex = currentPageIndex;
                            pageView = pagerAdapter.getPageView(newpageIndex);
                        }
                        if (pageView != null) {

                            IPage[] pageTrackData;
                            pageView.getmFirstEpubPageView().getCurrentpageVO();
                            if (Utils.isDeviceTypeMobile(context) || isPortrait || pageView.getmSecondEpubPageView() == null) {
                                pageTrackData = new IPage[]{
                                        pageView.getmFirstEpubPageView().getCurrentpageVO()
                                };
                            } else {
                                pageTrackData = new IPage[]{
                                        pageView.getmFirstEpubPageView().getCurrentpageVO(),
                                        pageView.getmSecondEpubPageView().getCurrentpageVO()
                                };
                            }


                            viewPager.post(() -> {

                                int savedHistoryPageIndex= viewPager.getCurrentItem();

                                if (context != null && !Utils.isDeviceTypeMobile(getActivity()) && !isPortrait) {
                                    // Tablet Landscape
                                    if (savedHistoryPageIndex != 0) {
                                        savedHistoryPageIndex = savedHistoryPageIndex * 2;
                                    }
                                    savedHistoryPageIndex = savedHistoryPageIndex + 1;
                                }

                                SDKManager.getInstance().setHistoryPageIndex(savedHistoryPageIndex);

                            });

                            Log.e("TAG", "FetchBookLastVisitedFolioResponse page change 31st: " + " NoOfPage :" + pageView.getmFirstEpubPageView().getCurrentpageVO().getPageID());

                            // The host gets the first web view's page id and the pages on screen;
                            // as in onPageScrolled, the history index is posted first.
                            readerListener.onPageChanged(pageView.getmFirstEpubPageView().getCurrentpageVO().getPageID(), pageTrackData, false);
                            Log.e("openTime epub",pageView.getmFirstEpubPageView().getCurrentpageVO().getFolioID()+"  "+Utils.getDateTime());

                            GlobalDataManager.getInstance().setZoomInProgress(false);
                            SDKManager.getInstance().setHighLightMode(false);
                        }

                    }

                }
            });

            // An empty callback is stored; setCallback calls it at once when the session is not
            // ready.
            setCallback(new PageCallback() {
                @Override
                public void onPageReady() {

                }
            });

            // Opens the first page, or the first spread in tablet landscape.
            goToPage(0);

        }
        catch (Exception e)

            {
                // Every failure while building the book goes to the host's failure callback.
                readerListener.onBookLoadingFailed(e);
            }
    }


    /**
     * Walks the book folder and feeds the text of content files to ChapterTextIndexer under a key
     * built from host. Folders are skipped only by substring tests on their whole path, so a
     * folder such as "jsonfiles" is also skipped because it contains "js".
     */
    public void processBookFiles(File file, String host) {

        for (File file1 : file.listFiles()) {
            // Folders whose path contains "images", "CSS", "js" or "fonts" are not walked; they
            // fall through to the else branch with the files.
            if (file1.isDirectory() && !file1.getPath().contains("images") && !file1.getPath().contains("CSS") && !file1.getPath().contains("js") && !file1.getPath().contains("fonts"))
                this.processBookFiles(file1, host);

            else {

                InputStream inputStream = null;
                try {
                    // Index keys are built from the book ISBN: V3 uses a fixed prefix with its last four characters,
                    // other types move the last four characters to the front.
                    String hostNumericals = host.substring(0, host.length() - 4) ;
                    String hostAlphabets = host.substring(host.length() - 4) ;
                    // With host "ABCDEFGH" the first part is "ABCD" and the last four are "EFGH",
                    // so MOHost becomes "EFGHABCD". A host shorter than four characters makes
                    // substring throw, and the catch below logs it, so that file is not indexed.
                    String MOHost = hostAlphabets + hostNumericals;
                    String HOHost = "wook"+hostAlphabets;


                    File originalFile = new File(file1.getPath());
                    // The stream is opened before the file-type filter, so the finally block
                    // closes it even for skipped files.
                    inputStream = new FileInputStream(originalFile);

                    // Only files whose path contains none of the listed extensions or names are
                    // read; images, styles, media, fonts, XML, JSON and navigation files are left
                    // alone.
                    if (!file1.getPath().contains("lastvisited_page.png") && !file1.isDirectory() && !file1.getPath().contains(".opf") && !file1.getPath().contains(".css") && !file1.getPath().contains(".ncx") && !file1.getPath().contains(".json") && !file1.getPath().contains(".jpg") && !file1.getPath().contains(".xpgt") && !file1.getPath().contains("mimetype") && !file1.getPath().contains(".woff") && !file1.getPath().contains(".ttc") && !file1.getPath().contains(".mp4") && !file1.getPath().contains(".webm") && !file1.getPath().contains(".xml") && !file1.getPath().contains(".smil") && !file1.getPath().contains(".mp3") && !file1.getPath().contains("nav.xhtml") && !file1.getPath().contains("toc.xhtml") && !file1.getPath().contains(".ogg") && !file1.getPath().contains(".ttf")) {
                        fileContent = "";
                        fileContent = readStreamToString(inputStream);

                        // V3 books use HOHost and all other types use MOHost; the type is read
                        // from the book in GlobalDataHolder.
                        if (GlobalDataHolder.getInstance().getBookVO().getEpubEncryptionType().equals("V3")) {
                            ChapterTextIndexer.index(fileContent, HOHost, file1.getPath());
                        } else {
                            ChapterTextIndexer.index(fileContent, MOHost, file1.getPath());
                        }
                    }
                } catch (Exception e) {

                    // A failure on one file is logged and the scan moves on to the next one.
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                }

            }
        }


    }

    /**
     * Reads the whole stream as text using the platform default charset and closes the reader when
     * done.
     */
    public String readStreamToString(InputStream inputStream) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder result = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // A newline follows every line, including the last, so "a\r\nb" becomes "a\nb\n".
            result.append(line).append("\n");
        }
        // The reader is closed only on success; if a read throws, the exception leaves before this
        // line.
        reader.close();
        return result.toString();
    }


    /**
     * Moves the pager to a page number, halving it in tablet landscape where each item is a
     * spread: page 9 gives item 4 and page 0 stays 0.
     */
    private void goToPage(final int position) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;


        if (width > height) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }
        // The old text selection is cleared before the move, so it does not remain on the page
        // being left.
        this.clearPageSelection();

        if (Utils.isDeviceTypeMobile(getContext()) || isPortrait) {

            viewPager.setCurrentItem(position);
        } else {

            int index = position;

            if (index != 0) {
                index = position / 2;
            }

            viewPager.setCurrentItem(index);
        }
    }


    /**
     * Returns the page on screen for tracking: the stored single page on phones and in portrait,
     * and the left page of the current spread in tablet landscape; null when none is stored.
     */
    private IPage getCurrentPage() {

        // The stored orientation is used, not the window size; 2 is
        // Configuration.ORIENTATION_LANDSCAPE.
        if (Utils.isDeviceTypeMobile(getActivity()) || GlobalDataHolder.getInstance().getScreenOrientation() != 2) {
            if (GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub() != null) {
                return GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub();
            } else {
                return null;
            }

        } else {

            if (ReaderSession.getInstance().getCurrentSpread() != null && ReaderSession.getInstance().getCurrentSpread().getLeftPage() != null) {
                return ReaderSession.getInstance().getCurrentSpread().getLeftPage();
            } else {
                return null;
            }

        }
    }


    /**
     * Every bus event is passed to handleAction; errors and completion are received and ignored.
     */
    public DisposableObserver<Object> createSubscriber() {
        return new DisposableObserver<Object>() {
            @Override
            public void onNext(Object o) {
                handleAction(o);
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
     * Dispatches one bus event by its type: navigation, search, highlights, notes, pen tools,
     * bookmarks, overlays, printing and reader modes. Orientation is measured first, so every
     * branch sees an up-to-date isPortrait.
     */
    private void handleAction(Object o) {

        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Stays 0 unless a folio event in tablet landscape gives a folio other than 1.
        int spreadIndex = 0;

        if (width > height) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }

        // A book event with no book is ignored.
        if (o instanceof Actions.OpenBookParams) {
            if (((Actions.OpenBookParams) o).getBook() != null) {

                openBook(((Actions.OpenBookParams) o).getBook());
            }

        } else if (o instanceof Actions.DismissEvent) {
            clearFirstLoad();

        } else if (o instanceof Actions.IntPayload) {
            // The payload is used as the spinner colour.
            setProgressBarColor(((Actions.IntPayload) o).getValue());

        } else if (o instanceof Actions.HighlightActionEvent) {
            // The custom highlight view is stored in the SDK; onDestroy clears it.
            SDKManager.getInstance().setCustomHighlightView(((Actions.HighlightActionEvent) o).getView());

        } else if (o instanceof Actions.HighlightColorParams) {

            selectHighlight(((Actions.HighlightColorParams) o).getHighlight());

        } else if (o instanceof Actions.HighlightEvent) {

            showHighlight(((Actions.HighlightEvent) o).getHighlight());

        } else if (o instanceof Actions.HighlightRemovedEvent) {

            Actions.HighlightRemovedEvent event = (Actions.HighlightRemovedEvent) o;

            // A removed item with no highlighted text is a note, so only the annotation layer is
            // reloaded; otherwise the highlight is redrawn in its web view.
            if (event.getHighlight().getHighlightedText().isEmpty()) {
                updateNoteView(event.getHighlight());
            } else {
                refreshHighlight(event.getHighlight());
            }
        } else if (o instanceof Actions.AnnotationEvent) {
            Actions.AnnotationEvent event = (Actions.AnnotationEvent) o;
            // The annotation view is added to its page first and the host is told afterwards.
            addTextAnnotation(event.getAnnotation());
            annotationListener.onAnnotationDrawCompleted(event.getAnnotation());

        } else if (o instanceof Actions.BookmarkListEvent) {

            // Only the first bookmark in the list is shown; an empty list throws here.
            showBookmark(((Actions.BookmarkListEvent) o).getBookmarks().get(0));

        } else if (o instanceof Actions.PageEvent) {

            goToPage(((Actions.PageEvent) o).getPage());

        } else if (o instanceof Actions.WatermarkEvent) {

            Actions.WatermarkEvent event = (Actions.WatermarkEvent) o;

            openPrintPage(event.getPrintView(), event.getWatermarkText());

        } else if (o instanceof Actions.PageLinkParams) {
            Actions.PageLinkParams event = (Actions.PageLinkParams) o;

            // The base URL is matched against the chapter names in full; an unknown name opens
            // index 0.
            if (!event.getBaseUrl().toString().isEmpty())
                goToPageIndex(findChapterIndex(event.getBaseUrl()), Utils.isDeviceTypeMobile(getActivity()));

        } else if (o instanceof Actions.SearchRequest) {
            final Actions.SearchRequest event = (Actions.SearchRequest) o;

            if (!event.getSearchText().isEmpty()) {

                // A normal search stores the text and opens the chapter of the chosen result.
                if (!event.isFromElasticSearch()) {
                    GlobalDataManager.getInstance().setSearchText(event.getSearchText());
                    onSearchChapter(event.getSearchText(), event.getSearchItem());
                } else {
                    GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.ELASTIC);
                    searchQuery = event.getSearchText();

                    // Elastic search waits 100 ms, then builds a SearchTask and runs it on the
                    // global thread pool.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Arguments are positional: the previous-button flag is passed as
                            // fromStart and the index-highlight flag as reverse.
                            SearchTask searchTaskParams = new SearchTask(event.getSearchText(),
                                    event.getSearchItem(),
                                    event.isFromElasticSearch(),
                                    SDKManager.getInstance().getSearchSequentialIndexEpub(),
                                    event.isPrevButtonClicked(),
                                    event.isIndexHighlightRequired());

                            // The result index is set only when the chosen result names a chapter.
                            if (event.isFromElasticSearch() && !searchTaskParams.getSearchItem().getChapterName().isEmpty()) {
                                searchTaskParams.setResultIndex(findChapterIndex(searchTaskParams.getSearchItem().getChapterName()));
                            }


                            searchTask = new SearchLoadTask();

                            searchTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, (searchTaskParams));
                        }
                    }, 100);
                }
            } else {

                // An empty query ends the search; elastic search also returns to navigation mode
                // and clears the text selections.
                if (event.isFromElasticSearch()) {
                    GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
                    cancelAudioTask();
                }
                GlobalDataHolder.getInstance().setSearchText("");
                ReaderSession.getInstance().setSearchActive(false);
                ReaderSession.getInstance().setSearchFolioId("");

            }

        } else if (o instanceof Actions.HighlightSelectedEvent) {

            navigateToHighlight(((Actions.HighlightSelectedEvent) o).getHighlight());

        } else if (o instanceof Actions.FolioEvent) {

            // In tablet landscape folios 0 and 1 go to spread 0, and folio 7 goes to spread 3;
            // elsewhere the folio is the pager position.
            int folioPosition = Integer.parseInt(((Actions.FolioEvent) o).getFolioId());

            if (!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait) {
                if (folioPosition != 1) {
                    spreadIndex = folioPosition;
                }
                if (spreadIndex != 0 && spreadIndex != 1) {
                    folioPosition = spreadIndex / 2;
                } else {
                    folioPosition = spreadIndex;
                }
            }

            clearPageSelection();
            viewPager.setCurrentItem(folioPosition);

        } else if (o instanceof Actions.AssetEvent) {

            AssetType assetType = ((Actions.AssetEvent) o).getAssetType();
            // Highlight-note assets are fully reloaded, a canvas refresh only redraws the pen
            // strokes, and only PentoolUndoAndDelete reaches the third branch.
            if (assetType.equals(AssetType.HighlightNote)) {
                loadPenMarkers(((Actions.AssetEvent) o).getAssetType(), ((Actions.AssetEvent) o).getFolioId());
            } else if (assetType.equals(AssetType.RefreshCanvas)) {
                refreshPenMarkers(((Actions.AssetEvent) o).getAssetType(), ((Actions.AssetEvent) o).getFolioId());
            } else if (!assetType.equals(AssetType.AddCanvas) && assetType.equals(AssetType.PentoolUndoAndDelete)) {
                // Folio 8 maps to item 4 in tablet landscape; the found page view is used without
                // a null check.
                int folioPosition = Integer.parseInt(((Actions.AssetEvent) o).getFolioId());
                int arrayPosition = folioPosition;
                if (!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait) {
                    if (folioPosition != 0) {

                        arrayPosition = Integer.parseInt(((Actions.AssetEvent) o).getFolioId()) / 2;
                    }
                }
                FixedPageView pageView = pagerAdapter.getPageView(arrayPosition);
                pageView.updatePenMarkers(pageView, ((Actions.AssetEvent) o).getFolioId());
            }


        } else if (o instanceof Actions.BookmarkEvent) {

            goToBookmark(((Actions.BookmarkEvent) o).getBookmark());

        }  else if (o instanceof Actions.BookmarkViewEvent) {
            Actions.BookmarkViewEvent event = (Actions.BookmarkViewEvent) o;

            addOverlay(event.getBookmarkView(),event.getFolioId());

        }else if (o instanceof Actions.PrintPageEvent) {
            Actions.PrintPageEvent event = (Actions.PrintPageEvent) o;

            updateOverlay(event.getPrintPageView(),event.getFolioId());

        }else if (o instanceof Actions.LayoutToggleEvent) {

            // On switches to highlight mode and off returns to navigation; the page is then
            // reloaded so the web view picks up the new mode.
            if(((Actions.LayoutToggleEvent) o).isOn())
            {GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.HIGHLIGHT);}
            else{GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);}


            reloadCurrentPage();

        }else if (o instanceof Actions.EnabledEvent) {

            pagerAdapter.getPageView(viewPager.getCurrentItem());
            if (!isPortrait) {
                Utils.isDeviceTypeMobile(context);
            }

            // Pen mode is entered with the done flag reset and this fragment registered again for
            // pen marker events.
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PEN_ENABLE);
            GlobalDataManager.getInstance().setDoneClicked(false);
            GlobalDataManager.getInstance().setPenMarkerEventListner(this);

        }else if (o instanceof Actions.PenColorEvent) {
            Actions.PenColorEvent event = (Actions.PenColorEvent) o;

            GlobalDataManager.getInstance().setPenColor(event.getSelectedPenColor());

        } else if (o instanceof Actions.PenSizeEvent) {

            Actions.PenSizeEvent event = (Actions.PenSizeEvent) o;

            GlobalDataManager.getInstance().setPenSize(event.getSelectedPenSize());

        } else if (o instanceof Actions.RefreshEvent) {
            // A refresh event returns the reader to navigation mode.
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);

        }else if (o instanceof Actions.ToggleOptionEvent) {
            // On switches to sticky-note mode and off returns to navigation.
            if(((Actions.ToggleOptionEvent) o).isOn()){
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.STICKYNOTE);
            }
            else{
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
            }

        }else if (o instanceof Actions.ShowMenuEvent) {

        }else if (o instanceof Actions.ResetEvent) {
            Actions.ResetEvent event = (Actions.ResetEvent) o;

            // Redraws the current elastic search hit 100 ms later.
            highlightSearchResult();
        }else if (o instanceof Actions.ClosePopupEvent) {
            // Closing the popup clears the text selections on the page.
            cancelAudioTask();

        }else if (o instanceof Actions.DrawModeEvent) {
            // A draw-mode event redraws both web views of the current page.
            redrawCurrentPage();

        }

    }

    /**
     * Opens the print activity for the chapter of the chosen page with the watermark text;
     * orientation is not locked.
     */
    private void openPrintPage(PrintPageIconView printView, String watermarkText) {
        Intent intent = new Intent(context, WebViewPrintActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", printView.getPageDetail().getChapterName());
        bundle.putString("readerType", "fixedePub");
        bundle.putString("watermarktext", watermarkText);
        intent.putExtras(bundle);
        // NEW_TASK allows starting an activity from a context that may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Reloads the highlights, notes and pen strokes for one folio on the page view that shows it.
     * The two branches differ only in how the folio maps to a pager item and in how the pen layer
     * is redrawn.
     */
    private synchronized void loadPenMarkers(AssetType assetType, String folioId) {
        if (viewPager != null) {

            DisplayMetrics metrics = new DisplayMetrics();
            ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            FixedPageView pageView;

            if (width > height) {
                isPortrait = false;
            } else {
                isPortrait = true;
            }

            if (!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait) {

                int folioPosition = Integer.parseInt(folioId);
                if (folioPosition != 0) {
                    folioPosition = Integer.parseInt(folioId) / 2;
                }

                pageView = pagerAdapter.getPageView(folioPosition);

                if (pageView != null) {
                    try {
                        // get() makes the caller wait until the highlight JSON task has finished
                        // on the executor before applying its result.
                        pageView.applyHighlightJson(new HighlightJsonTask(getActivity()).executeOnExecutor(ThreadPools.EXECUTOR, new String[]{folioId}).get(), folioId,
                                pageView.getmFirstEpubPageView(), pageView.getmSecondEpubPageView());
                        pageView.refreshNote(pageView, folioId);
                        // The pen strokes go to the half of the spread whose web view shows this
                        // folio; if neither matches, no strokes are set.
                        ArrayList<PentoolVO> tempHighlightList = SDKManager.getInstance().getAllPenMarkerVO(folioId);
                        if (pageView.getmFirstEpubPageView() != null && pageView.getmFirstEpubPageView().getCurrentpageVO() != null && pageView.getmFirstEpubPageView().getCurrentpageVO().getFolioID().equals(folioId)) {
                            pageView.setPentoolDataFirstPage(tempHighlightList);
                            // postInvalidate is used here and invalidate in the portrait branch,
                            // which must run on the UI thread.
                            pageView.firstPenLayer.postInvalidate();
                        } else if (pageView.getmSecondEpubPageView() != null && pageView.getmSecondEpubPageView().getCurrentpageVO() != null && pageView.getmSecondEpubPageView().getCurrentpageVO().getFolioID().equals(folioId)) {
                            pageView.setPentoolDataSecondPage(tempHighlightList);
                            pageView.secondPenLayer.postInvalidate();
                        }
                    } catch (InterruptedException e) {
                        // If the task is interrupted or fails, the error is logged and the pen
                        // strokes are not updated.
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                pageView = pagerAdapter.getPageView(Integer.parseInt(folioId));

                if (pageView != null) {
                    try {
                        pageView.applyHighlightJson(new HighlightJsonTask(getActivity()).executeOnExecutor(ThreadPools.EXECUTOR, new String[]{folioId}).get(), folioId,
                                pageView.getmFirstEpubPageView(), pageView.getmSecondEpubPageView());
                        pageView.refreshNote(pageView, folioId);
                        ArrayList<PentoolVO> tempHighlightList = SDKManager.getInstance().getAllPenMarkerVO(folioId);
                        if (pageView.getmFirstEpubPageView() != null && pageView.getmFirstEpubPageView().getCurrentpageVO() != null && pageView.getmFirstEpubPageView().getCurrentpageVO().getFolioID().equals(folioId)) {
                            pageView.setPentoolDataFirstPage(tempHighlightList);
                            pageView.firstPenLayer.invalidate();
                        } else if (pageView.getmSecondEpubPageView() != null && pageView.getmSecondEpubPageView().getCurrentpageVO() != null && pageView.getmSecondEpubPageView().getCurrentpageVO().getFolioID().equals(folioId)) {
                            pageView.setPentoolDataSecondPage(tempHighlightList);
                            pageView.secondPenLayer.invalidate();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same lookup as loadPenMarkers but only sets the folio's stored pen strokes again and redraws
     * the pen layer, without reloading highlights or notes.
     */
    private synchronized void refreshPenMarkers(AssetType assetType, String folioId) {
        if(viewPager!=null) {

            DisplayMetrics metrics = new DisplayMetrics();
            ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            FixedPageView pageView;

            if (width > height) {
                isPortrait = false;
            } else {
                isPortrait = true;
            }


            if (!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait) {

                int folioPosition = Integer.parseInt(folioId);
                if (folioPosition != 0) {

                    folioPosition = Integer.parseInt(folioId) / 2;
                }

                pageView = pagerAdapter.getPageView(folioPosition);

                if (pageView != null) {
                    try {
                        ArrayList<PentoolVO> tempHighlightList = SDKManager.getInstance().getAllPenMarkerVO(folioId);
                        if (pageView.getmFirstEpubPageView() != null && pageView.getmFirstEpubPageView().getCurrentpageVO() != null && pageView.getmFirstEpubPageView().getCurrentpageVO().getFolioID().equals(folioId)) {
                            pageView.setPentoolDataFirstPage(tempHighlightList);

                            pageView.firstPenLayer.invalidate();

                        } else if (pageView.getmSecondEpubPageView() != null && pageView.getmSecondEpubPageView().getCurrentpageVO() != null && pageView.getmSecondEpubPageView().getCurrentpageVO().getFolioID().equals(folioId)) {
                            pageView.setPentoolDataSecondPage(tempHighlightList);

                            pageView.secondPenLayer.invalidate();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                pageView = pagerAdapter.getPageView(Integer.parseInt(folioId));

                if (pageView != null) {
                    try {
                        ArrayList<PentoolVO> tempHighlightList = SDKManager.getInstance().getAllPenMarkerVO(folioId);
                        if (pageView.getmFirstEpubPageView() != null && pageView.getmFirstEpubPageView().getCurrentpageVO() != null && pageView.getmFirstEpubPageView().getCurrentpageVO().getFolioID().equals(folioId)) {
                            pageView.setPentoolDataFirstPage(tempHighlightList);

                            pageView.firstPenLayer.invalidate();

                        } else if (pageView.getmSecondEpubPageView() != null && pageView.getmSecondEpubPageView().getCurrentpageVO() != null && pageView.getmSecondEpubPageView().getCurrentpageVO().getFolioID().equals(folioId)) {
                            pageView.setPentoolDataSecondPage(tempHighlightList);

                            pageView.secondPenLayer.invalidate();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }


    /**
     * Carries the parameters of one elastic search step from handleAction to SearchLoadTask.
     */
    public class SearchTask{


        String searchText;
        SearchItemVO searchItem;
        boolean fromElasticSearch;
        boolean reverse;
        int sequentialIndex;
        int resultIndex;
        boolean fromStart;



        /**
         * Note the parameter order: fromStart comes before reverse, and the call in handleAction
         * relies on that order.
         */
        public SearchTask(String searchText,
        SearchItemVO searchItem,
        boolean fromElasticSearch,
        int searchIndexEpub,
        boolean fromStart,
        boolean reverse){

            this.searchText = searchText;
            this.searchItem = searchItem;
            this.fromElasticSearch = fromElasticSearch;
            this.sequentialIndex = searchIndexEpub;
            this.fromStart = fromStart;
            this.reverse = reverse;
        }

        public int getSequentialIndex() {
            return sequentialIndex;
        }

        public String getSearchText() {
            return searchText;
        }

        public SearchItemVO getSearchItem() {
            return searchItem;
        }

        public boolean isReverse() {
            return reverse;
        }

        public boolean isFromStart() {
            return fromStart;
        }

        /**
         * Holds the chapter index that handleAction finds for the result.
         */
        public void setResultIndex(int index){
            this.resultIndex = index;
        }
    }


    /**
     * Moves a SearchTask through RenderTask: the background step returns its input unchanged, and
     * the real work, applySearchHighlight, happens in onPostExecute.
     */
    private class SearchLoadTask extends RenderTask<SearchTask, Void, SearchTask> {


        @Override
        protected SearchTask doInBackground(SearchTask... searchTask) {
            // Only the first parameter is used.
            return searchTask[0];
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public int getExecutorSize() {
            return 4;
        }

        @Override
        protected void onPostExecute(SearchTask searchTask) {
            // The result's chapter name, the query, its page text data, the sequential index and
            // both flags are passed to applySearchHighlight.
            applySearchHighlight(searchTask.getSearchItem().getChapterName(), searchTask.getSearchText(), searchTask.getSearchItem().get_pageTextData(), searchTask.getSequentialIndex(), searchTask.isFromStart(), searchTask.isReverse());
            super.onPostExecute(searchTask);
        }

    }

    /**
     * Looks at pager positions 0 up to the pager's child count and returns the page view whose
     * position equals the current item, or null if none does.
     */
    public View getCurrentPageView()
    {
        FixedPageView currentView = null;
        if(viewPager!= null)
        {
            for(int i=0;i<viewPager.getChildCount();i++){
                FixedPageView pageView = pagerAdapter.getPageView(i);
                viewPager.getAdapter().getItemPosition(i);
                if (viewPager.getCurrentItem() == pageView.getPagePosition()) {
                    currentView = pageView;
                }
            }
        }
        return currentView;
    }

    /**
     * Opens the chapter named by the search result and passes the query and its page text data on
     * to navigateToChapter.
     */
    public void onSearchChapter(String searchText, SearchItemVO searchItem) {
        navigateToChapter(searchItem.getChapterName(), searchText, searchItem.get_pageTextData());
    }

    /**
     * Marks a search hit 100 ms later in the web view that shows it; an empty chapter key does
     * nothing. Portrait uses the current page's first web view, landscape phones use the pager's
     * first child, and landscape tablets check each half of the spread.
     */
    private synchronized void applySearchHighlight(String key, final String text, final String textData, final int index, boolean fromStart, final boolean reverse) {

        // The child count is read now; if the pager had no children yet, the delayed step does
        // nothing.
        final int childCount = viewPager.getChildCount();
        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;


        if (width > height) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }


        // In portrait, reverse passes the sequential index through, while -1 is passed otherwise.
        if (isPortrait) {

            if (!key.isEmpty()) {

                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (childCount > 0) {

                            FixedPageView pageView = pagerAdapter.getPageView(viewPager.getCurrentItem());
                            FixedEpubWebView webView = pageView != null ? pageView.getmFirstEpubPageView() : null;
                            if (webView != null) {
                                if (reverse) {
                                    webView.highlightSearch(text, textData, index);
                                } else {
                                    webView.highlightSearch(text, textData, -1);
                                }
                            }
                        }

                    }
                }, 100);
            }

        } else {


            // Landscape on a phone still shows one page per item, so only the first frame is used.
            if (Utility.isDeviceTypeMobile(context)) {

                if (!key.isEmpty()) {

                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (childCount > 0) {

                                ViewGroup view = (ViewGroup) viewPager.getChildAt(0);

                                if (view != null && view.getChildCount() > 0) {
                                    if (view.getChildAt(0) instanceof FrameLayout) {
                                        FixedEpubWebView webView = (FixedEpubWebView) ((FrameLayout) view.getChildAt(0)).getChildAt(0);
                                        if (webView != null) {
                                            if (reverse) {
                                                webView.highlightSearch(text, textData, index);
                                            } else {
                                                webView.highlightSearch(text, textData, -1);
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }, 100);
                }

            } else {
                if (!key.isEmpty()) {

                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (childCount > 0) {

                                // On tablets each FrameLayout child holds one half of the spread.
                                ViewGroup view = (ViewGroup) viewPager.getChildAt(0);

                                if (view.getChildCount() > 0) {

                                    for (int i = 0; i < view.getChildCount(); i++) {
                                        if (view.getChildAt(i) instanceof FrameLayout) {

                                            FixedEpubWebView webView = (FixedEpubWebView) ((FrameLayout) view.getChildAt(i)).getChildAt(0);
                                            if (webView != null) {

                                                // Only the half showing the chapter of the current
                                                // search result gets an index; the other half gets
                                                // -1.
                                                if (webView.getCurrentpageVO().href.equals(SDKManager.getInstance().getSearchAllData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName())) {
                                                    // The index sent is that of the next sequential
                                                    // result: with a sequential index of 4, entry 5's
                                                    // search index is used.
                                                    webView.highlightSearch(text, textData, SDKManager.getInstance().getSearchAllData().get(SDKManager.getInstance().getSearchSequentialIndexEpub() + 1).getSearchIndex());
                                                } else {
                                                    webView.highlightSearch(text, textData, -1);
                                                }

                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }, 100);
                }

            }

        }

    }

    /**
     * Same mapping as goToPage, but the caller says whether the device is a phone: tablet
     * landscape halves the position (page 11 gives item 5), and phones and portrait use it as is.
     */
    private void goToPageIndex(int position, Boolean isMobile) {

        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        if (width > height) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }
        this.clearPageSelection();

        if (isPortrait || isMobile) {

            viewPager.setCurrentItem(position);
        } else {

            int index = position;

            if (index != 0) {
                index = position / 2;
            }

            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Applies the highlights of one page to the page view that shows it, mapping its folio to a
     * pager item in the same way as updateOverlay.
     */
    private synchronized void showPageHighlights(IPage pageVO) {

        if (viewPager != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            FixedPageView pageView;


            if (width > height) {
                isPortrait = false;
            } else {
                isPortrait = true;
            }

            if (Utils.isDeviceTypeMobile(getActivity()) || isPortrait) {
                int folioPosition = Integer.parseInt(pageVO.getFolioID());
                pageView = pagerAdapter.getPageView(folioPosition);
            } else {
                int folioPosition = Integer.parseInt(pageVO.getFolioID());

                if (folioPosition != 0) {
                    folioPosition = Integer.parseInt(pageVO.getFolioID()) / 2;
                }

                pageView = pagerAdapter.getPageView(folioPosition);
            }

            if (pageView != null) {
                pageView.applyPageHighlights(pageVO, pageView);
            }
        }


    }

    /**
     * Draws a bookmark on the page view that shows its folio; folio 4 goes to item 4 in portrait
     * and to item 2 in tablet landscape.
     */
    private synchronized void showBookmark(BookMarkVO bookMarkVO) {


        if(viewPager!=null) {

            DisplayMetrics metrics = new DisplayMetrics();
            ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            FixedPageView pageView;

            if (width > height) {
                isPortrait = false;
            } else {
                isPortrait = true;
            }

            if (Utils.isDeviceTypeMobile(getActivity()) || isPortrait) {
                pageView = pagerAdapter.getPageView(Integer.parseInt(bookMarkVO.getFolioID()));

            } else {

                    int folioPosition = Integer.parseInt(bookMarkVO.getFolioID());

                    if (folioPosition != 0) {
                        folioPosition = Integer.parseInt(bookMarkVO.getFolioID()) / 2;
                    }

                    pageView = pagerAdapter.getPageView(folioPosition);
            }

            if(pageView!=null)
            pageView.applyBookmark(bookMarkVO, pageView);
        }
    }

    /**
     * Attaches a bookmark view to the page view for the given folio, found in the same way as for
     * other overlays.
     */
    private synchronized void addOverlay(View view, String folioId) {

        if(viewPager!=null) {

            DisplayMetrics metrics = new DisplayMetrics();
            ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            FixedPageView pageView;

            if (width > height) {
                isPortrait = false;
            } else {
                isPortrait = true;
            }

            if (Utils.isDeviceTypeMobile(getActivity()) || isPortrait) {
                pageView = pagerAdapter.getPageView(Integer.parseInt(folioId));
            } else {

                int folioPosition = Integer.parseInt(folioId);

                if (folioPosition != 0) {
                    folioPosition = Integer.parseInt(folioId) / 2;
                }

                pageView = pagerAdapter.getPageView(folioPosition);
            }

            if(pageView!=null)
            pageView.applyOverlay(view,folioId, pageView);
        }
    }

    /**
     * Opens a bookmark. Chapter id 0 means the folio id is used as the page; otherwise the chapter
     * id is taken as an index into pageVOs, and the first page with that chapter name is opened.
     */
    private void goToBookmark(BookMarkVO bookmark) {
        int chapterId = bookmark.getChapterID();

        if (bookmark.getChapterID() == 0) {
            goToPageIndex(Integer.parseInt(bookmark.getFolioID()),Utils.isDeviceTypeMobile(getActivity()));
        } else {
            // If an earlier page has the same chapter name, findChapterIndex returns that earlier
            // index instead of chapterId.
            String chapterName = pageVOs.get(chapterId).getChapterName();

            if (!chapterName.isEmpty()) {
                int position = findChapterIndex(pageVOs.get(chapterId).getChapterName());
                goToPageIndex(position,Utils.isDeviceTypeMobile(getActivity()));
            }
        }
    }

    /**
     * Places a text annotation on the annotation layer of the half of the spread that shows its
     * folio; an empty folio id is ignored.
     */
    private void addTextAnnotation(ScalableEditText annotationText) {

        if (!annotationText.getFolioID().isEmpty()) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            FixedPageView pageView;

            if (width > height) {
                isPortrait = false;
            } else {
                isPortrait = true;
            }


            if (Utils.isDeviceTypeMobile(getActivity()) || isPortrait) {
                pageView = pagerAdapter.getPageView(Integer.parseInt(annotationText.getFolioID()));
            } else {

                int folioPosition = Integer.parseInt(annotationText.getFolioID());

                if (folioPosition != 0) {
                    folioPosition = Integer.parseInt(annotationText.getFolioID()) / 2;
                }

                pageView = pagerAdapter.getPageView(folioPosition);
            }

            if (pageView != null) {
                if (pageView.firstWebView != null && pageView.firstWebView.getCurrentpageVO().getFolioID().equals(annotationText.getFolioID())) {

                    AnnotationLayer layer = pageView.firstAnnotationLayer;

                    if (layer != null) {

                        // The layer takes the session scale before the view is added, so the
                        // annotation is sized at the current zoom.
                        layer.setScale(ReaderSession.getInstance().getScale());
                        layer.postInvalidate();
                        layer.requestLayout();
                        layer.addView(annotationText);
                    }
                } else if (pageView.secondWebView != null && pageView.secondWebView.getCurrentpageVO().getFolioID().equals(annotationText.getFolioID())) {
                    AnnotationLayer layer = pageView.secondAnnotationLayer;

                    if (layer != null) {
                        layer.setScale(ReaderSession.getInstance().getScale());
                        layer.postInvalidate();
                        layer.requestLayout();
                        layer.addView(annotationText);
                    }
                }
            }

        }
    }

    /**
     * Draws a new highlight on its web view. An item with no highlighted text but with note data
     * is a note, and goes to updateNoteView instead.
     */
    private void showHighlight(final HighlightVO highlightVO) {

        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        FixedPageView pageView;

        if (width > height) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }

        if (highlightVO.getHighlightedText().isEmpty() && !highlightVO.getNoteData().isEmpty()) {
            updateNoteView(highlightVO);
        } else {
            if (pagerAdapter != null) {

                if (Utils.isDeviceTypeMobile(getActivity()) || isPortrait) {
                    pageView = pagerAdapter.getPageView(Integer.parseInt(highlightVO.getFolioID()));
                } else {

                    int folioPosition = Integer.parseInt(highlightVO.getFolioID());

                    if (folioPosition != 0) {
                        folioPosition = Integer.parseInt(highlightVO.getFolioID()) / 2;
                    }

                    pageView = pagerAdapter.getPageView(folioPosition);
                }


                // The first web view is tried first; the second is used only when its page matches
                // the folio.
                if (pageView != null && pageView.firstWebView.getCurrentpageVO() != null) {
                    if (pageView.firstWebView.getCurrentpageVO().getFolioID().equals(highlightVO.getFolioID())) {
                        pageView.firstWebView.showHighlight(highlightVO);

                    } else if (pageView.secondWebView.getCurrentpageVO() != null && pageView.secondWebView.getCurrentpageVO().getFolioID().equals(highlightVO.getFolioID())) {
                        pageView.secondWebView.showHighlight(highlightVO);
                    }
                }
            }
        }

    }


    /**
     * Opens the chapter of a search result and asks the web view that shows it to jump to the
     * query. The chapter's page index is also its folio id, which selects the web view inside a
     * spread.
     */
    private void navigateToChapter(String key, final String text, final String index) {


        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        FixedPageView pageView;

        if (width > height) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }

        if (!key.isEmpty()) {

            // findChapterIndex returns 0 for an unknown chapter, so a missing name lands on the
            // first page.
            int position = findChapterIndex(key);

            // The unhalved index is kept because the web views are matched by folio id, not by
            // pager item.
            int postionNew = position;

            if (!Utils.isDeviceTypeMobile(getActivity()) && !isPortrait) {
                if (position != 0) {
                    position = position / 2;
                }

            }


            clearPageSelection();
            viewPager.setCurrentItem(position);

            final FixedEpubWebView currentWebView;

            // The page view is read right after setCurrentItem, at the halved position.
            pageView = pagerAdapter.getPageView(Integer.parseInt(String.valueOf(position)));

            if (pageView != null) {


                // Folio ids are compared as strings, so page 12 matches folio "12".
                if (pageView.getmFirstEpubPageView().getCurrentpageVO().getFolioID().equals("" + postionNew)) {
                    currentWebView = pageView.getmFirstEpubPageView();

                    if (currentWebView != null) {
                        currentWebView.reload(currentWebView.getEngine());
                    }
                } else if (pageView.getmSecondEpubPageView()!=null && pageView.getmSecondEpubPageView().getCurrentpageVO().getFolioID().equals("" + postionNew)) {
                    currentWebView = pageView.getmSecondEpubPageView();
                    if (currentWebView != null) {
                        currentWebView.reload(currentWebView.getEngine());
                    }
                } else {
                    currentWebView = null;
                }


                // After setCurrentItem the pager normally already sits at position, so the delayed
                // branch is the usual path; both branches store the query in ReaderSession first.
                if (viewPager.getCurrentItem() != position) {

                    ReaderSession.getInstance().setSearchActive(true);
                    ReaderSession.getInstance().setSearchQuery(text);
                    ReaderSession.getInstance().setSearchFolioId(index);
                    if (currentWebView != null) {
                        currentWebView.navigate(text, index);
                    }
                } else {
                    ReaderSession.getInstance().setSearchActive(true);
                    ReaderSession.getInstance().setSearchQuery(text);
                    ReaderSession.getInstance().setSearchFolioId(index);

                    final FixedEpubWebView finalWebView = currentWebView;
                    // The jump to the query runs 100 ms later, after the reload call above.
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (finalWebView != null) {

                                finalWebView.navigate(text, index);
                            }
                        }
                    }, 100);

                }

            }


        }
    }


    /**
     * Returns the text annotation under a point on the current page, or null when the point lies
     * outside the page view; assumes a page view exists at the current item.
     */
    public ScalableEditText getScalableEditTextAt(Point pointClicked) {

        FixedPageView pageView = pagerAdapter.getPageView(viewPager.getCurrentItem());
        pageView.setView(pageView);

        if (pageView.isPointInside(pointClicked)) {

            ScalableEditText ct = pageView.getEditTextAt(pointClicked);

            return ct;
        }

        return null;

    }

    /**
     * Returns the highlight under a point on the current page, or null when the point is outside
     * the page view.
     */
    public HighlightVO getHighlightAt(Point point) {

        FixedPageView pageView = pagerAdapter.getPageView(viewPager.getCurrentItem());

        pageView.setView(pageView);

        if (pageView.isPointInside(point)) {

            return pageView.getHighlightAt(point);
        }


        return null;

    }

    /**
     * Sets the encryption type, counts audio files, checks storage permission and then starts
     * BookLoader. V2 encrypted books are indexed and checked for tampering first; a tampered book
     * is not opened and the activity is closed from an alert.
     */
    private void openBook(ClientBookInfoInterface cbii) {

        AppLogger.getInstance().debug("KitabooSDK", "playBook :" + cbii.getBookPath() + " " + cbii.getBookISBN() + " " + cbii.getBookID());

        AppLogger.getInstance().debug("KitabooSDK", "playBook :" + getResources().getString(R.string.book_open_msg));
        SDKManager.getInstance().getGetLocalBookData().setBookID(cbii.getBookID());

        // The encryption type is written to the book in GlobalDataHolder before any file indexing,
        // since processBookFiles reads it to choose its key.
        GlobalDataHolder.getInstance().getBookVO().setEpubEncryptionType(cbii.encryptType());
        SDKManager.getInstance().setEpubEncryptionType(cbii.encryptType());

        final File directory = new File(cbii.getBookPath());
        // Runs before the permission check, so the folder is read even if permission has not been
        // granted yet.
        countAudioFiles(directory, SDKManager.getInstance().getCurrentBookISBN());

        // Without permission the book is parked and opened again from onRequestPermissionsResult.
        if(Utils.checkForM() && !hasStoragePermission()){
            pendingBookInfo = cbii;
            requestStoragePermission();
        }
        /* Tampering checks implemented for V2 key type */
        else if (cbii.isEncrypt() && cbii.encryptType().equals("V2")) {

            // Indexing runs on the calling thread and must finish before the tampering flag is
            // read.
            processBookFiles(directory, SDKManager.getInstance().getCurrentBookISBN());

            // Loading continues only when the SDK reports no tampering.
            if (!SDKManager.getInstance().isTampered()) {

                bookId = cbii.getBookID();
                bookData = new BookVO();
                bookData.setBookID(bookId);

                bookData.setEncrypt(cbii.isEncrypt());
                bookData.setEpubEncryptionType(cbii.encryptType());

                GlobalDataHolder.getInstance().setBookVO(bookData);

                bookLoader.setListener(this);
                bookLoader.loadBook(getActivity(), cbii.getBookPath());

                bookData.seteBooktype(EBookType.FIXEDEPUB);

            } else {

                AlertDialogHelper.showOKAlert(new View(context),1,context,context.getResources().getString(R.string.Book_launch_failed),context.getResources().getString(R.string.Something_has_gone_wrong),new AlertDialogHelper.OkClickListener(){
                    @Override
                    public void onOKClick(View view) {
                        // The tampering flag is reset before the activity is finished, so a later
                        // open starts clean.
                        SDKManager.getInstance().setTampered(false);

                        if(context!=null)
                            ((Activity)context).finish();
                    }
                });
            }

        } else if (cbii.isEncrypt() && cbii.encryptType().equals("V3")) {
            // V3 encrypted books skip the file indexing and load directly.
            bookId = cbii.getBookID();

            bookData = new BookVO();
            bookData.setBookID(bookId);

            bookData.setEncrypt(cbii.isEncrypt());
            bookData.setEpubEncryptionType(cbii.encryptType());

            GlobalDataHolder.getInstance().setBookVO(bookData);


            bookLoader.setListener(this);
            bookLoader.loadBook(getActivity(), cbii.getBookPath());

            bookData.seteBooktype(EBookType.FIXEDEPUB);
        }

        else {

            // Unencrypted books and other types load directly in the same way.
            bookId = cbii.getBookID();
            bookData = new BookVO();
            bookData.setBookID(bookId);

            bookData.setEncrypt(cbii.isEncrypt());
            bookData.setEpubEncryptionType(cbii.encryptType());

            GlobalDataHolder.getInstance().setBookVO(bookData);


            bookLoader.setListener(this);
            bookLoader.loadBook(getActivity(), cbii.getBookPath());

            bookData.seteBooktype(EBookType.FIXEDEPUB);
        }

    }

    /**
     * Counts files whose path contains "audio" and stores the count in the SDK; folder rules match
     * processBookFiles. The folder must exist, since listFiles returns null for a missing one and
     * the loop would then throw.
     */
    void countAudioFiles(File dir,String currentFolio) {
        File[] files = dir.listFiles();
        // The count is local to each call, so each subfolder starts again at 0, and the SDK keeps
        // the last value set: three audio files in one folder set 1, 2 and then 3.
        int count = 0;
        for (File file : files) {
            if (file.isDirectory() && !file.getPath().contains("images") && !file.getPath().contains("CSS") && !file.getPath().contains("js") && !file.getPath().contains("fonts"))
                this.countAudioFiles(file,currentFolio);
            else if (file.getPath().contains("audio")) {
                count++;
                SDKManager.getInstance().setAudioCount(count);
            }

        }
    }


}
