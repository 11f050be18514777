package com.rentalio.epubreader.reflowableViewPager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.action.Actions;
import com.rentalio.commons.renderClient.bus.RxBus;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.IPageScrollSeekbarListner;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.pagescrollseekbar.PageScrollSeekbar;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.CommandBuilder;
import com.rentalio.epubreader.InitBook;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.WatermarkPrinter;
import com.rentalio.epubreader.WebViewBridge;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;

import loader.PageDataLoader;
import logging.AppLogger;
import pagemodel.PageIndexInfo;
import pagemodel.PageVO;
import parser.EpubParser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ReflowablePlayerFragment extends Fragment implements InitBook.BookOpenCallback,
		SeekBar.OnSeekBarChangeListener, IPageScrollSeekbarListner, ReflowPageListener, ReflowPlayerListener {
	/**
	 * Bottom-bar text for the virtual page count; updatePageInfo, updatePageNumbers and
	 * updateVirtualPageCount all write to it, and only when the virtual page count feature is on.
	 */
	TextView pageDetailsText;
	/**
	 * Set in onBookOpened; its spine list fixes the pager order, the key order of both offset maps
	 * and the order in which spines are measured, so most methods assume it is loaded.
	 */
	TableOfContent toc;
	/**
	 * Read by updateSeekbarForChapter together with "move_upward" to put the seek bar at the end
	 * of a chapter instead of its start; seekToProgress clears it.
	 */
	public static boolean isScrollingUp;
	/**
	 * Distance in pixels from the start of a chapter picked on the seek bar; seekToProgress sets
	 * it, and scrollToChapterOffset puts it back to -1 once the page has scrolled.
	 */
	public static float seekBarOffset = -1;
	/**
	 * Static, so getViewPager gives other classes the pager of the latest bound view; each
	 * bindViews call replaces it.
	 */
	private static ReflowablePlayerViewpager viewPager;
	private Context context;
	/**
	 * One PageVO per spine, built by LoadBookTask, so a pager position is also an index into this
	 * list.
	 */
	private ArrayList<PageVO> pageList;
	private ArrayList<PageIndexInfo> pageViewerList;
	private ArrayList<PageIndexInfo[]> pageViewerPages;
	private BookVO bookVO;
	PageVO currentPage;
	private LinearLayout bookmarkLayout;
	private ArrayList<BookMarkVO> bookmarks;
	/**
	 * Static; addBookmarkView adds a view only while this is null, so only the first bookmark view
	 * is kept until onDestroy clears it.
	 */
	private static BookMarkView bookMarkView;
	private TextView readTimeText;
	private LinearLayout bottomBar;
	OnPlayerEventsListener playerEventsListener;
	private FetchBookLastVisitedFolioResponce lastVisitedFolio;
	private PageDataLoader pageDataLoader;
	/**
	 * Pager position to return to; filled from the last visited folio or the saved JSON in
	 * onBookOpened, then updated on every page scroll and selection so rebuilds of the adapter
	 * land on the same chapter.
	 */
	private int resumeChapterIndex;
	private RxBus rxBus;
	private CompositeDisposable disposables;
	/**
	 * Static adapter shared through the fragment's other methods; onBookOpened,
	 * onConfigurationChanged and navigation create it when missing.
	 */
	private static ReflowablePagerAdapter pagerAdapter;
	private int screenOrientation;
	/**
	 * True when the orientation helper returns 1; updateVirtualPageCount also overwrites it with
	 * the value the page reports.
	 */
	boolean isLandscape;
	/**
	 * Recomputed from scrollDirection by several methods before use, so it is only reliable right
	 * after such a refresh.
	 */
	private boolean isHorizontal;
	/**
	 * Holds the result of Utils.isDeviceTypeMobile; when both this and isLandscape are false,
	 * horizontal page widths are halved and two page numbers are shown.
	 */
	boolean isTablet;
	private boolean isPageOnly;
	/**
	 * Pending measure run; scheduleMeasure cancels the previous one first, so of several calls
	 * within 100 ms only the last one measures.
	 */
	private DelayedRunnable delayedTask;
	private ArrayList<String> spineList;
	private boolean isParsing;
	private static boolean isReaderModeActive;
	private LinearLayout pageScrollLayout;
	/**
	 * Either "seekBarScroll" or "webViewScroll"; updateSeekbarForChapter uses seekBarOffset only
	 * when the last scroll came from the seek bar.
	 */
	public static String scrollSource = "";
	private ISliderChangeListner sliderChangeListener;
	private WatermarkPrinter webViewHelper;
	WebView dummyWebView;
	// suffix of the preference keys that hold horizontal page offsets
	private final String horizontalSuffix = "Hrmode;";
	private ProgressBar progressBar;
	private ReflowablePlayerViewpager.Direction scrollDirection = ReflowablePlayerViewpager.Direction.HORIZONTAL;
	/**
	 * Lets initBook run once per fragment life; initBook clears it and onDestroy sets it again.
	 */
	private boolean isBookInitPending = true;
	/**
	 * Index of the next spine to load into dummyWebView in loadNextParseWebview; it rises after
	 * every load and resetPageState sets it back to 0.
	 */
	private int pageParseCount = 0;
	/**
	 * Index of the spine whose measured size is being recorded; calculateSize and
	 * JsResizeBridge.resize store the new offset under the spine at this index.
	 */
	private int serialSpineIndex = 0;
	private static AppCompatSeekBar pageScrollSeekBar;
	/**
	 * End offset of the last spine, that is the whole book's length along the scroll axis in
	 * pixels; used as the seek bar maximum and as the divisor for percentages.
	 */
	private float totalScrollHeight = 0;
	/**
	 * Running sum of measured sizes in calculateSize; it is the start offset given to the next
	 * spine.
	 */
	private float accumulatedHeight = 0;
	/**
	 * Spine href to start and end pixel offsets in vertical mode; it counts as complete only when
	 * its size equals the spine count, which many methods check before using it.
	 */
	private LinkedHashMap<String, PageOffset> verticalPageOffsets = null;
	/**
	 * Same as the vertical map but built from horizontal scroll widths and stored under a key with
	 * the horizontal suffix.
	 */
	private LinkedHashMap<String, PageOffset> horizontalPageOffsets = null;
	/**
	 * Spine href to chapter title, filled by LoadBookTask; notifySeekbarChapter reports nothing
	 * while it is null.
	 */
	private Map<String, String> chapterTitles = null;
	private TextView pageScrollPercentText = null;
	/**
	 * Set when complete stored offsets were found, so setupPageScrollBar applies them at once
	 * instead of starting the seek bar with a maximum of 0.
	 */
	private boolean isRestoringPosition = false;
	/**
	 * Chapter-level page numbers kept as strings; later code parses them with Integer.parseInt, so
	 * they must stay numeric or empty.
	 */
	String totalPagesText = "";
	String currentPageText = "";
	/**
	 * Book-level total and current page numbers derived from the offsets, kept as strings for the
	 * bottom-bar text.
	 */
	private String totalPages = "";
	private String currentPageNumber = "";
	/**
	 * False after resetPageState and true after restorePageScrollState; updatePageNumbers shows
	 * book-level numbers only when it is true.
	 */
	private boolean isPageInfoReady = false;
	/**
	 * Width from window.innerWidth, 0 until the first measurement; horizontal page numbers divide
	 * offsets by it.
	 */
	int pageWidth = 0;
	/**
	 * Last document scrollWidth read from dummyWebView as a string; updatePageInfo parses it to
	 * derive a chapter page total.
	 */
	String scrollWidth = "";
	private String currentChapterName = "";
	/**
	 * Last selected pager position; updateSeekbarForChapter compares it with the first and last
	 * chapter.
	 */
	private int currentPageIndex;
	private int previousSpineIndex = -1;
	private LinearLayout pageScrollContainer;
	/**
	 * Cancelled and dropped in onDestroy.
	 */
	private AsyncTask<String, Void, String> loadTask;
	/**
	 * Set when stored offsets were restored before any page was current; onPageSelected then
	 * scrolls the bar once and clears it.
	 */
	private boolean pendingScrollRestore;
	private Actions.PageLinkParams pendingAction;

	/**
	 * WebViewClient of dummyWebView: after each load it measures the spine, it lets only HTML
	 * files from app storage load, and for encrypted books it serves matching files through
	 * EncryptedResourceLoader.
	 */
	class ReaderWebViewClient extends WebViewClient {
		final ReflowablePlayerFragment fragment = ReflowablePlayerFragment.this;
		private ReaderWebViewClient() {
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Posted to the view's queue so the work runs after the load callback;
			// resetParseWebview first drops the stored HTML of the spine at serialSpineIndex,
			// which has just been loaded.
			view.post(() -> {
				resetParseWebview();
				DisplayMetrics metrics = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int heightPixels = metrics.heightPixels;
				// The page width is read only once; while it is still 0, PageWidthCallback
				// receives the value of window.innerWidth.
				if (pageWidth == 0) {
					view.post(() -> view.evaluateJavascript("window.innerWidth", new PageWidthCallback(this)));
				}
				if (scrollDirection.equals(ReflowablePlayerViewpager.Direction.HORIZONTAL)) {
					isHorizontal = true;
				}
				if (toc.getChapterList().size() > viewPager.getCurrentItem() && viewPager.getCurrentItem() != -1
						&& !toc.getChapterList().get(viewPager.getCurrentItem()).getHref().contains("cover.xhtml")
						&& !toc.getChapterList().get(viewPager.getCurrentItem()).getHref().contains("cover.html")) {
					toc.getChapterList().get(viewPager.getCurrentItem()).getHref().contains("title.html");
				}
				// Key of the stored font size, for example user "u1" and book "b9" give
				// "u1_b9_font_size"; when nothing is stored, "textSizeOne" is used and copied into
				// SDKManager.
				String fontSizeKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
				String fontSize = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", fontSizeKey, "textSizeOne");
				SDKManager.getInstance().setCurrentFontSize(fontSize);
				String pageMarginsKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_page_margin";
				if (context != null) {
					Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", pageMarginsKey, "0");
				}
				// Vertical mode, or horizontal mode without a script helper, is measured here by
				// PageHeightRunnable on the main looper; in horizontal mode with a helper,
				// calculateSize is reached through the loadNextChapter bridge method instead.
				if (!isHorizontal || webViewHelper == null) {
					new Handler(Looper.getMainLooper()).post(new PageHeightRunnable(this, view));
				}
			});
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.isEmpty()) {
				return true;
			}
			if ((!url.isEmpty() && (url.contains("file:///storage/emulated/0/Android/data") && url.contains("html"))) || ((url.contains("file:///storage/emulated/0/Android/data")) && ((url.contains("htm"))))) {
				return false;
			}
			return true;
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest url) {
			if (URLUtil.isValidUrl(url.getUrl().toString())) {
				if (GlobalDataHolder.getInstance().getBookVO().isEncrypt() && url.getUrl() != null && context != null && SDKManager.getInstance().getManifestIDsList() != null
						&& SDKManager.getInstance().getManifestIDsList().size() > 0) {
					WebResourceResponse response = null;
					if (isManifestFile(url.getUrl().toString()) || url.getUrl().toString().contains("cover")) {
						response = EncryptedResourceLoader.instance.intercept(url.getUrl().toString(), context);
						return response;
					}
					return super.shouldInterceptRequest(view, url);
				} else {
					return super.shouldInterceptRequest(view, url);
				}
			} else {
				return null;
			}

		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			if (URLUtil.isValidUrl(url)) {
				if (GlobalDataHolder.getInstance().getBookVO().isEncrypt() && url != null && context != null && SDKManager.getInstance().getManifestIDsList() != null
						&& SDKManager.getInstance().getManifestIDsList().size() > 0) {
					WebResourceResponse response = null;
					if (isManifestFile(url) || url.contains("cover")) {
						response = EncryptedResourceLoader.instance.intercept(url, getContext());
						return response;
					}
					return super.shouldInterceptRequest(view, url);
				} else {
					return super.shouldInterceptRequest(view, url);
				}
			} else {
				return null;
			}

		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
		}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
		}
	}

	/**
	 * Posts the runnable on the main looper as soon as it is constructed; cancel removes it again
	 * if it has not run yet.
	 */
	public class DelayedRunnable {
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final Runnable runnable;

		public DelayedRunnable(Runnable runnable, long delay) {
			this.runnable = runnable;
			handler.postDelayed(runnable, delay);
		}

		public void cancel() {
			if (handler != null && runnable != null) {
				handler.removeCallbacks(runnable);
			}
		}
	}

	/**
	 * For Arabic ("ar") each ASCII digit is swapped for its Arabic-Indic form and the sign goes in
	 * front; for any other language the sign is appended. For example "45" with " % " gives "45 %
	 * ", or the sign followed by the two Arabic-Indic digits in Arabic. The swaps do not clash
	 * because no replacement is an ASCII digit.
	 */
	public static String formatPercent(String percentText, String percentSign) {
		String selectedLang = SDKManager.getInstance().getSelectedLanguage();
		if (selectedLang.equalsIgnoreCase("ar")) {
			percentText = percentText.replace("1", "١");
			percentText = percentText.replace("2", "٢");
			percentText = percentText.replace("3", "٣");
			percentText = percentText.replace("4", "٤");
			percentText = percentText.replace("5", "٥");
			percentText = percentText.replace("6", "٦");
			percentText = percentText.replace("7", "٧");
			percentText = percentText.replace("8", "٨");
			percentText = percentText.replace("9", "٩");
			percentText = percentText.replace("0", "٠");
			percentText = percentSign + percentText;
			return percentText;
		} else {
			percentText = percentText + percentSign;
			return percentText;
		}
	}

	/**
	 * Converts ASCII digits to Arabic-Indic digits for "ar" and "hb" and returns the text
	 * unchanged for other languages; non-digit characters are never touched.
	 */
	public static String toArabicDigits(String number) {
		String selectedLang = SDKManager.getInstance().getSelectedLanguage();
		if (selectedLang.equalsIgnoreCase("ar") || selectedLang.equalsIgnoreCase("hb")) {
			number = number.replace("1", "١");
			number = number.replace("2", "٢");
			number = number.replace("3", "٣");
			number = number.replace("4", "٤");
			number = number.replace("5", "٥");
			number = number.replace("6", "٦");
			number = number.replace("7", "٧");
			number = number.replace("8", "٨");
			number = number.replace("9", "٩");
			number = number.replace("0", "٠");
			return number;
		} else {
			return number;
		}
	}

	/**
	 * Clears all measuring progress before a new parse pass, so offsets are rebuilt from the first
	 * spine.
	 */
	private void resetPageState() {
		if (verticalPageOffsets != null) {
			verticalPageOffsets.clear();
		}
		// Both counters go back to 0, so the next measured spine is recorded as the first one and
		// loaded first.
		pageParseCount = 0;
		serialSpineIndex = 0;
		accumulatedHeight = 0;
		totalScrollHeight = 0;
		totalPagesText = "";
		currentPageText = "";
		// The percentage label shows the loading text at a small size until complete offsets
		// exist.
		if (pageScrollPercentText != null) {
			pageScrollPercentText.setTextSize(8);
			pageScrollPercentText.setText(getString(R.string.loading));
		}
		if (pageDetailsText != null) {
			if (SDKManager.getInstance().isVirtualPageCountEnable()) {
				if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
					if (!TextUtils.isEmpty(currentPageText) && !TextUtils.isEmpty(totalPagesText)) {
						String vpcText = getString(R.string.page) + " \t " + currentPageText + "\t" + getString(R.string.page_of) + "\t" + totalPagesText;
						pageDetailsText.setText(vpcText);
					}

				}
			}
		}
		isPageInfoReady = false;
		if (pageScrollSeekBar != null) {
			pageScrollSeekBar.setProgress(0);
		}
		// Emptying the store of parsed chapters makes goForNextSpine treat every spine as
		// unparsed, so each one is parsed again.
		if (SDKManager.getInstance().getParseWebview() != null) {
			SDKManager.getInstance().getParseWebview().clear();
		}
	}

	/**
	 * Clears the stored HTML of the spine at serialSpineIndex once that spine has been loaded,
	 * keeping the parsed entry itself, which goForNextSpine uses as the "already parsed" marker.
	 */
	private void resetParseWebview() {
		if ((serialSpineIndex >= 0 && serialSpineIndex < toc.getSpines().size()) && SDKManager.getInstance().getParseWebview() != null && SDKManager.getInstance().getParseWebview().get(toc.getSpines().get(serialSpineIndex)) != null) {
			((ParsedChapter) SDKManager.getInstance().getParseWebview().get(toc.getSpines().get(serialSpineIndex))).setHtml("");
		}
	}

	/**
	 * Applies a complete offset map: it sets the total length, the seek bar maximum and position
	 * for the current chapter, marks page info as ready and refreshes the page numbers.
	 */
	private void restorePageScrollState() {
		isHorizontal = scrollDirection.equals(ReflowablePlayerViewpager.Direction.VERTICAL) == false;
		if (scrollDirection.equals(ReflowablePlayerViewpager.Direction.VERTICAL)) {
			if (pageScrollLayout != null) {
				pageScrollLayout.setVisibility(View.VISIBLE);
			}
		}
		if (verticalPageOffsets != null && toc != null && verticalPageOffsets.size() == toc.getSpines().size() && scrollDirection.equals(ReflowablePlayerViewpager.Direction.VERTICAL)) {
			// The total is the end of the last spine; for example, ends of 1200, 3000 and 4100 for
			// three spines give 4100.
			totalScrollHeight = verticalPageOffsets.get(toc.getSpines().get(toc.getSpines().size() - 1)).getEnd();
			if (pageScrollSeekBar != null) {
				pageScrollSeekBar.setMax((int) totalScrollHeight);
			}
			if (currentPage != null && verticalPageOffsets.get(currentPage.getChapterName()) != null) {
				PageOffset offset = verticalPageOffsets.get(currentPage.getChapterName());
				// A scroll of 0 inside the current chapter puts the seek bar at that chapter's
				// start offset.
				onWebPageScroll(0, currentPage.getChapterName());
			} else {
				if (pageScrollSeekBar != null) {
					pageScrollSeekBar.setProgress(0);
				}
			}
			isParsing = false;
		} else if (horizontalPageOffsets != null && toc != null && horizontalPageOffsets.size() == toc.getSpines().size() && isHorizontal) {
			// In horizontal mode only the total is taken; no seek bar is shown in that mode.
			totalScrollHeight = horizontalPageOffsets.get(toc.getSpines().get(toc.getSpines().size() - 1)).getEnd();
			if (currentPage != null && horizontalPageOffsets.get(currentPage.getChapterName()) != null) {
				PageOffset offset = horizontalPageOffsets.get(currentPage.getChapterName());
			}

			isParsing = false;
		}
		if (scrollDirection.equals(ReflowablePlayerViewpager.Direction.VERTICAL)) {
			if (currentPage != null) {
				updateSeekbarForChapter(currentPage.getChapterName(), "");
			}
		}
		isPageInfoReady = true;
		updatePageInfo(totalScrollHeight);
	}

	/**
	 * Asks the runtime to run finalizers and collect garbage; these calls are only requests and do
	 * not guarantee memory is freed.
	 */
	public static void forceGarbageCollection() {
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();
	}

	public static BookMarkView getBookMarkView() {
		return bookMarkView;
	}

	public static ReflowablePlayerViewpager getViewPager() {
		return viewPager;
	}

	public static boolean isReaderModeFlagSet() {
		return isReaderModeActive;
	}

	/**
	 * Compared without case: "sepia" gives a warm background, "night" a dark one with light text,
	 * and any other value, "Day" included, the white scheme.
	 */
	private void applyThemeColors(String mode) {
		if (mode.equalsIgnoreCase("sepia")) {
			bottomBar.setBackgroundColor(Color.parseColor("#FAF3E8"));
			pageDetailsText.setTextColor(Color.parseColor("#666666"));
			readTimeText.setTextColor(Color.parseColor("#666666"));
		} else if (mode.equalsIgnoreCase("night")) {
			bottomBar.setBackgroundColor(Color.parseColor("#222222"));
			pageDetailsText.setTextColor(Color.parseColor("#e6e6e6"));
			readTimeText.setTextColor(Color.parseColor("#e6e6e6"));
		} else {
			bottomBar.setBackgroundColor(Color.parseColor("#ffffff"));
			pageDetailsText.setTextColor(Color.parseColor("#666666"));
			readTimeText.setTextColor(Color.parseColor("#666666"));
		}
	}

	/**
	 * Events are observed on the main thread so handleAction can touch views; the subscription is
	 * added to disposables, which onDestroy clears.
	 */
	private void subscribeRxBus() {
		disposables.add(rxBus.toObservable().observeOn(AndroidSchedulers.mainThread()).subscribeWith(createRxObserver()));
	}

	/**
	 * Fills two lookup maps on a new background thread: for a spine "ch1.xhtml" it stores
	 * "ch1.xhtml" to "ch1" in the chapter map and "ch1" to "ch1.xhtml" in the base URL map. A
	 * spine without ".xhtml" maps to itself. resolveBaseUrl reads these maps, which may still be
	 * filling when it runs.
	 */
	private void buildSpineMaps() {
		Executors.newSingleThreadExecutor().execute(new Runnable() {
			@Override
			public void run() {
				if (toc != null && toc.getSpines().size() > 0) {
					for (String spine : toc.getSpines()) {
						if (!spine.isEmpty() && spine.split(".xhtml").length > 0) {
							SDKManager.getInstance().getChapMap().put(spine, spine.split(".xhtml")[0]);
							SDKManager.getInstance().getBaseUrlMap().put(spine.split(".xhtml")[0], spine);
						}
					}
				}
			}
		});
	}

	/**
	 * Shows the seek bar layout and sets its maximum from complete vertical offsets in vertical
	 * mode; in horizontal mode it hides the layout and only sets the total from the horizontal
	 * map.
	 */
	private void restoreVerticalState() {
		if (scrollDirection.equals(ReflowablePlayerViewpager.Direction.VERTICAL)) {
			pageScrollLayout.setVisibility(View.VISIBLE);
			if (verticalPageOffsets != null && toc != null && verticalPageOffsets.size() == toc.getSpines().size()) {
				totalScrollHeight = verticalPageOffsets.get(toc.getSpines().get(toc.getSpines().size() - 1)).getEnd();
				if (pageScrollSeekBar != null) {
					pageScrollSeekBar.setMax((int) totalScrollHeight);
				}
			}
			if (currentPage != null) {
				updateSeekbarForChapter(currentPage.getChapterName(), "");
			}
		} else {
			pageScrollLayout.setVisibility(View.GONE);
			if (horizontalPageOffsets != null && toc != null && horizontalPageOffsets.size() == toc.getSpines().size()) {
				totalScrollHeight = horizontalPageOffsets.get(toc.getSpines().get(toc.getSpines().size() - 1)).getEnd();
			}
		}
	}

	/**
	 * Adopts the offsets stored for the current font size and direction, but only when the stored
	 * map is non-empty and the table of contents is loaded; with the page scroll feature on,
	 * serialSpineIndex jumps to the number of stored spines so measuring goes on after them.
	 */
	private void loadSavedPageOffsets() {
		bookVO = GlobalDataHolder.getInstance().getBookVO();
		if (!isHorizontal) {
			String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";
			String textSizeFromSP = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", biUserId, "textSizeOne");
			LinkedHashMap<String, PageOffset> tempMap = null;
			// Example key: book "b9" at "textSizeTwo" gives "b9textSizeTwo"; the horizontal branch
			// below appends the horizontal suffix.
			tempMap = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP);
			if (tempMap != null && tempMap.size() > 0) {
				if (toc != null) {
					verticalPageOffsets = tempMap;
				}
			}
			isRestoringPosition = false;
			if (null != pageScrollLayout)
				pageScrollLayout.setVisibility(View.VISIBLE);
			if (SDKManager.getInstance().isPageScrollFeatureOn()) {
				if (verticalPageOffsets != null && serialSpineIndex < verticalPageOffsets.size()) {
					// Example: with 5 stored spines measuring resumes at index 5, the sixth spine.
					serialSpineIndex = verticalPageOffsets.size();
				}
				totalScrollHeight = 0;
			}
		} else {
			String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";
			String textSizeFromSP = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", biUserId, "textSizeOne");
			LinkedHashMap<String, PageOffset> tempMap = null;
			tempMap = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP + horizontalSuffix);

			if (tempMap != null && tempMap.size() > 0) {
				if (toc != null) {
					horizontalPageOffsets = tempMap;
				}
			}
			isRestoringPosition = false;
			if (null != pageScrollLayout)
				pageScrollLayout.setVisibility(View.GONE);
			if (SDKManager.getInstance().isPageScrollFeatureOn()) {
				if (horizontalPageOffsets != null && serialSpineIndex < horizontalPageOffsets.size()) {
					serialSpineIndex = verticalPageOffsets.size();
				}
				totalScrollHeight = 0;
			}
		}
	}

	public void setPlayerEventsListener(OnPlayerEventsListener playerEventsListener) {
		this.playerEventsListener = playerEventsListener;
	}

	/**
	 * Errors and completion are ignored; each event is passed on to handleAction.
	 */
	public DisposableObserver<Object> createRxObserver() {
		return new DisposableObserver<Object>() {
			@Override
			public void onComplete() {

			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onNext(Object action) {
				handleAction(action);
			}
		};

	}

	/**
	 * Bridge method reachable from page script as ReflowablePlayerView; the WebView calls such
	 * methods on its own background thread. It stores the given value as scrollX, then 300 ms
	 * later reads the dummy page's scrollWidth, records it under the web view's tag (the spine
	 * href) in the horizontal size map and hands it to calculateSize.
	 */
	@JavascriptInterface
	public void loadNextChapter(String pageHeight) {

		Log.i("pageHeightDev", "pageHeight" + pageHeight);

		SDKManager.getInstance().setScrollX(pageHeight);

		new Handler().post(new Runnable() {

			@Override
			public void run() {

				if (dummyWebView != null) {
					dummyWebView.postDelayed(new Runnable() {

						@Override
						public void run() {

							if (dummyWebView == null)
								return;

							dummyWebView.evaluateJavascript("document.documentElement.scrollWidth", new ValueCallback<String>() {

								@Override
								public void onReceiveValue(String pageHeight) {

									Log.i("pageHeightDev1", "pageHeight" + pageHeight);
									// evaluateJavascript returns the text "null" when the script
									// yields no value, so that case is skipped along with null and
									// empty results.
									if (pageHeight != null && !pageHeight.isEmpty() && !pageHeight.equalsIgnoreCase("null")) {
										SDKManager.getInstance().getUpdatedPageHeightHoriZontal().put(dummyWebView.getTag().toString(), Float.parseFloat(pageHeight));
										if (getContext() != null)
											calculateSize(Float.parseFloat(pageHeight), dummyWebView);
									}

								}
							});
						}
					}, 300);

				}
			}
		});

	}

	public void stopTtsIfSpeaking() {
		if (SDKManager.getInstance().isFromUserTouch()) {
			SDKManager.getInstance().isTTSSpeaking();
		}
	}

	/**
	 * The host context must implement OnPlayerEventsListener, otherwise the cast throws a
	 * ClassCastException; the orientation helper's value 1 is taken as landscape.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;

		this.screenOrientation = com.rentalio.commons.utils.Utils.getScreenOrientation(context);

		isLandscape = this.screenOrientation == 1;

		this.setPlayerEventsListener((OnPlayerEventsListener) context);
		isTablet = Utils.isDeviceTypeMobile(this.context);

	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}

	/**
	 * On rotation the bottom bar goes back to loading text and light colours, the read-time label
	 * is hidden, and a new adapter is built over the same spines.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (SDKManager.getInstance().isVirtualPageCountEnable()) {
			pageDetailsText.setText(getString(R.string.loading));
			pageDetailsText.setTextColor(Color.parseColor("#666666"));
		}

		readTimeText.setVisibility(View.INVISIBLE);

		bottomBar.setBackgroundColor(Color.parseColor("#ffffff"));

		GlobalDataManager.getInstance().setStartOrientation(true);
		SDKManager.getInstance().setOnTobitemclick(false);
		SDKManager.getInstance().setmIsReaderModeChanged(false);
		viewPager.setDirection(this.scrollDirection);
		if (toc != null) {
			pagerAdapter = new ReflowablePagerAdapter(getFragmentManager(), toc.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookVO.getBookID(), this);
		}

		// Setting the adapter to null first makes the pager drop its current pages before the new
		// adapter is attached; then it returns to resumeChapterIndex.
		viewPager.setAdapter(null);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(resumeChapterIndex);

	}

	/**
	 * The bus is subscribed before any view exists, so events that touch views must not arrive
	 * before onViewCreated has bound them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		disposables = new CompositeDisposable();
		rxBus = RxBus.create();
		subscribeRxBus();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.reflow_player_view, container, false);
	}

	/**
	 * The dummy web view is destroyed only in page-scroll mode; the current page fragment is told
	 * the player is going away, the initBook gate reopens, bus events are disposed, shared holders
	 * are cleared and the load task is cancelled.
	 */
	@Override
	public void onDestroy() {
		if (SDKManager.getInstance().isPageScrollFeatureOn()) {
			if (dummyWebView != null) {
				verticalPageOffsets = null;
				chapterTitles = null;
				serialSpineIndex = 0;
				dummyWebView.removeAllViews();
				dummyWebView.destroy();
			}
		}
		if (pagerAdapter != null && viewPager != null) {
			ReflowablePageFragment activeFrag = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
			if (activeFrag != null) {
				activeFrag.onPlayerDestroy();
			}
		}
		isBookInitPending = true;
		disposables.clear();
		SDKManager.getInstance().setCustomHighlightView(null);
		SDKManager.getInstance().setmIsReaderModeChanged(false);
		GlobalDataHolder.getInstance().destroy();
		bookMarkView = null;
		bookmarkLayout.removeAllViews();
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		forceGarbageCollection();
		super.onDestroy();
	}

	/** Called when the fragment's view has been detached. */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e("TAG", "Tracking PlayerView onDestroyView: ");
		dummyWebView = null;

		if (!TextUtils.isEmpty(SDKManager.getInstance().getCurrentPageRange()) && !TextUtils.isEmpty(SDKManager.getInstance().getCurrentPageCFI())) {
			saveLastPagePosition(SDKManager.getInstance().getCurrentPageRange(), SDKManager.getInstance().getCurrentPageCFI());
		}

	}

	/** Called when the fragment is no longer attached to its activity. */
	@Override
	public void onDetach() {
		super.onDetach();
	}

	// parses the given chapter, waiting first while memory is low
	private void applyFontSizeOrParse(String pageParsed) {
		if (getContext() == null) {
			return;
		}
		try {
			// Bound to the calling thread's looper, so once the memory thread signals, the parse
			// task is started on that thread.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					isParsing = true;
					ParsedChapter rw = new ParsedChapter(dummyWebView, pageParsed);
					new WebviewParseAsyncTask(getContext(), ReflowablePlayerFragment.this,
							SDKManager.getInstance().getCurrentBookISBN()).execute(rw);
					super.handleMessage(msg);
				}
			};
			// Polls every 3 seconds, asking for garbage collection until isMemoryLow turns false,
			// then sends message 100 to start parsing.
			Thread memoryCheckThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (isMemoryLow()) {
						System.gc();
						try {
							Thread.sleep(3000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					handler.sendEmptyMessage(100);
				}
			});
			memoryCheckThread.setDaemon(true);
			// When memory is fine, the parse task starts at once; its result comes back through
			// onParseFinished.
			if (isMemoryLow()) {
				memoryCheckThread.start();
			} else {
				ParsedChapter rw = new ParsedChapter(dummyWebView, pageParsed);
				Log.i("Parse", "WebviewParseAsyncTask");
				new WebviewParseAsyncTask(getContext(), ReflowablePlayerFragment.this,
						SDKManager.getInstance().getCurrentBookISBN()).execute(rw);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// loads the next parsed spine, parses a missing one, or stores the offsets when all are done
	private void goForNextSpine(final float totalScrollHeight, final TableOfContent toc) {

		// The next index is the number of stored offsets (size - 1 + 1), so 3 stored spines point
		// at the fourth; with no offsets it simply moves on by one.
		if (verticalPageOffsets != null && verticalPageOffsets.size() > 0) {
			serialSpineIndex = verticalPageOffsets.size() - 1 + 1;

		} else {
			serialSpineIndex++;

		}

		Log.i("serial", "goForNextViewHeightCalculateOrLoadTotalHeight serialSpineCount: " + serialSpineIndex);
		// The spine is already parsed: its HTML is loaded into dummyWebView with the spine href as
		// tag, and onPageFinished then measures it, which leads back here through calculateSize.
		if ((serialSpineIndex >= 0 && serialSpineIndex < toc.getSpines().size()) && SDKManager.getInstance().getParseWebview() != null && SDKManager.getInstance().getParseWebview().size() > 0
				&& SDKManager.getInstance().getParseWebview().get(toc.getSpines().get(serialSpineIndex)) != null) {
			Log.i("serialSpineCount++", "serialSpineCount" + serialSpineIndex);

			try {
				if (dummyWebView != null) {

					dummyWebView.post(new Runnable() {

						@Override
						public void run() {
							if (dummyWebView == null)
								return;

							dummyWebView.clearCache(true);
							dummyWebView.setTag(toc.getSpines().get(serialSpineIndex));
							if (!(SDKManager.getInstance().getParseWebview()).isEmpty() && SDKManager.getInstance().getParseWebview().get(toc.getSpines().get(serialSpineIndex)) != null
									&& ((ParsedChapter) SDKManager.getInstance().getParseWebview().get(toc.getSpines().get(serialSpineIndex))).getHtml() != null) {

								final String html = ((ParsedChapter) SDKManager.getInstance().getParseWebview().get(toc.getSpines().get(serialSpineIndex))).getHtml();
								if (html != null && html.contains("BASE_PATH")) {
									dummyWebView.loadDataWithBaseURL("file://" + html.split("BASE_PATH")[1], html.split("BASE_PATH")[0], "text/html", "UTF-8", null);
								}
							}
						}
					});

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ((serialSpineIndex >= 0 && serialSpineIndex < toc.getSpines().size()) && SDKManager.getInstance().getParseWebview() != null && SDKManager.getInstance().getParseWebview().size() > 0
				&& SDKManager.getInstance().getParseWebview().get(toc.getSpines().get(serialSpineIndex)) == null) {
			if (verticalPageOffsets == null) {
				String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";
				String textSizeFromSP = "";
				if (getContext() != null) {
					textSizeFromSP = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", biUserId, "textSizeOne");
				}
				verticalPageOffsets = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP);
				serialSpineIndex = verticalPageOffsets != null ? verticalPageOffsets.size() - 1 : -1;
			} else if (verticalPageOffsets != null) {
				serialSpineIndex = verticalPageOffsets.size() - 1;
			}
			Log.i("serialSpineCount", "serialSpineCount" + serialSpineIndex);
			// A zero delay still queues the parse behind the current message instead of running it
			// inside this call.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					Log.i("Parse", "goForNextViewHeightCalculateOrLoadTotalHeight: " + (pageParseCount - 1) + "1:" + toc.getSpines().get(pageParseCount - 1 + 1));
					applyFontSizeOrParse(toc.getSpines().get(pageParseCount - 1 + 1));
					previousSpineIndex = serialSpineIndex;

				}
			}, 0);

		} else if (pageScrollSeekBar != null && scrollDirection.equals(ReflowablePlayerViewpager.Direction.HORIZONTAL) == false) {
			String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";
			String textSizeFromSP = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", biUserId, "textSizeOne");
			Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP, verticalPageOffsets);
			restorePageScrollState();
		} else if (pageScrollSeekBar != null && scrollDirection.equals(ReflowablePlayerViewpager.Direction.HORIZONTAL)) {
			String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";
			String textSizeFromSP = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", biUserId, "textSizeOne");
			Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP + horizontalSuffix, horizontalPageOffsets);
			restorePageScrollState();
		}

		else if (scrollDirection.equals(ReflowablePlayerViewpager.Direction.HORIZONTAL)) {
			String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";
			String textSizeFromSP = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", biUserId, "textSizeOne");
			Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP + horizontalSuffix, horizontalPageOffsets);

			restorePageScrollState();

		} else {
			isRestoringPosition = true;

			if (SDKManager.getInstance().getParentpageScrollSeekbarView() != null) {
				setupPageScrollBar(SDKManager.getInstance().getParentpageScrollSeekbarView());
			}

			if (pageScrollSeekBar != null) {
				pageScrollSeekBar.post(new Runnable() {
					@Override
					public void run() {
						if (pageScrollSeekBar != null) {
							if (scrollDirection.equals(ReflowablePlayerViewpager.Direction.HORIZONTAL) == false) {
								String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";
								String textSizeFromSP = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", biUserId, "textSizeOne");
								Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP, verticalPageOffsets);
							} else if (scrollDirection.equals(ReflowablePlayerViewpager.Direction.HORIZONTAL)) {
								String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";
								String textSizeFromSP = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", biUserId, "textSizeOne");
								Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP + horizontalSuffix, horizontalPageOffsets);
							}
							restorePageScrollState();
						} else {
							if (scrollDirection.equals(ReflowablePlayerViewpager.Direction.HORIZONTAL)) {
								String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";
								String textSizeFromSP = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", biUserId, "textSizeOne");
								Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP + horizontalSuffix, horizontalPageOffsets);
								restorePageScrollState();
							}
						}

					}
				});
			} else {
				if (scrollDirection.equals(ReflowablePlayerViewpager.Direction.HORIZONTAL) == false) {
					String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";
					String textSizeFromSP = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", biUserId, "textSizeOne");
					Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP, verticalPageOffsets);
				} else if (scrollDirection.equals(ReflowablePlayerViewpager.Direction.HORIZONTAL)) {
					String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";
					String textSizeFromSP = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", biUserId, "textSizeOne");
					// The literal is the same text as horizontalSuffix, so this saves under the
					// same horizontal key as the other branches.
					Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP + "Hrmode;", horizontalPageOffsets);
				}
				restorePageScrollState();
			}

		}
	}

	/**
	 * Builds the bottom-bar page text. In vertical mode the book total is the total length divided
	 * by the viewport height, and the current page is the chapter start divided by that height
	 * plus the chapter page; in horizontal mode the same is done with page widths and the stored
	 * horizontal offsets.
	 */
	private void updatePageInfo(float totalScrollHeight) {

		isHorizontal = scrollDirection.equals(ReflowablePlayerViewpager.Direction.VERTICAL) == false;
		if (isPageOnly == false && totalScrollHeight > 0 && SDKManager.getInstance().getInnerheight() > 0) {
			int totalPagesNo = SDKManager.getInstance().getInnerheight();
			// Example: a total of 24000 px and a viewport height of 800 px give round(30.0), that
			// is 30 pages.
			totalPages = String.valueOf(Math.round(totalScrollHeight / totalPagesNo));
			if (SDKManager.getInstance().getCurrentChapterPageNo() != 0 && currentPage != null && verticalPageOffsets != null && verticalPageOffsets.get(currentPage.getChapterName()) != null) {
				// Example: a chapter starting at 4000 px gives 4000 / 800 = 5, plus chapter page 2
				// gives book page 7, shown as "7 / 30"; a result of 0 is shown as 1.
				int pageNo = (int) verticalPageOffsets.get(currentPage.getChapterName()).getStart() / totalPagesNo;
				pageNo += SDKManager.getInstance().getCurrentChapterPageNo();
				if (pageNo == 0)
					pageNo = 1;
				currentPageNumber = String.valueOf(pageNo);
				String vpcText = "";

				if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
					vpcText = getString(R.string.page) + " \t " + SDKManager.getInstance().getCurrentChapterPageNo() + "\t" + getString(R.string.page_of) + "\t"
							+ SDKManager.getInstance().getCurrentChapterTotalPages();
				}
				if (SDKManager.getInstance().isBLevelPageCountEnable()) {
					vpcText = vpcText + "  " + "|" + "  " + currentPageNumber + " / " + totalPages;
				}

				// The chapter titled "cover", in any case, never shows page text.
				if (currentPage.getChaptertittle().equalsIgnoreCase("cover")) {
					vpcText = "";
				}
				if (SDKManager.getInstance().isVirtualPageCountEnable()) {
					pageDetailsText.setText(toArabicDigits(vpcText));
				}
			} else {
				// When the current chapter or its offset is not known yet, the same calculation is
				// queued once on the handler and silently skipped if the data is still missing.
				final int innerHeight = totalPagesNo;
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (SDKManager.getInstance().getCurrentChapterPageNo() != 0 && currentPage != null && verticalPageOffsets != null && verticalPageOffsets.get(currentPage.getChapterName()) != null
								&& innerHeight > 0) {
							int pageNo = (int) verticalPageOffsets.get(currentPage.getChapterName()).getStart() / innerHeight + SDKManager.getInstance().getCurrentChapterPageNo();

							currentPageNumber = String.valueOf(pageNo);

							String vpcText = "";
							if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
								vpcText = getString(R.string.page) + " \t " + SDKManager.getInstance().getCurrentChapterPageNo() + "\t" + getString(R.string.page_of) + "\t"
										+ SDKManager.getInstance().getCurrentChapterTotalPages();
							}
							if (SDKManager.getInstance().isBLevelPageCountEnable()) {
								vpcText = vpcText + "  " + "|" + "  " + currentPageNumber + " / " + totalPages;
							}

							if (currentPage.getChaptertittle().equalsIgnoreCase("cover")) {
								vpcText = "";
							}
							if (SDKManager.getInstance().isVirtualPageCountEnable()) {

								pageDetailsText.setText(toArabicDigits(vpcText));
							}
						}

					}
				}, 0);
			}
		} else if (currentPage == null) {
			return;
		} else if (isHorizontal == false) {
			return;
		} else {
			// Empty page texts count as "0", so the parsing below never sees an empty string.
			if (currentPageText.isEmpty() == true)
				currentPageText = "0";
			if (totalPagesText.isEmpty() == true)
				totalPagesText = "0";

			String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";

			String textSizeFromSP = "";
			if (getContext() != null) {
				textSizeFromSP = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", biUserId, "textSizeOne");
			}
			LinkedHashMap<String, PageOffset> tempMap = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP + horizontalSuffix);

			int pageWidth = this.pageWidth;
			// Portrait phones, by the isTablet value, use half the page width, so twice as many
			// pages fit in the same offsets.
			if (isLandscape == false && isTablet == false)
				pageWidth = pageWidth / 2;

			// With chapter page "0" the chapter's scrollWidth is read again and the stored
			// horizontal map is handed to PageMapRunnable instead of building text here.
			if (currentPageText.equalsIgnoreCase("0")) {
				if (dummyWebView == null) {
					return;
				}
				dummyWebView.post(new Runnable() {
					@Override
					public void run() {
						if (dummyWebView == null) {
							return;
						}
						dummyWebView.evaluateJavascript("document.documentElement.scrollWidth", new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String pageWidth) {
								if (pageWidth != null && !pageWidth.isEmpty() && !pageWidth.equalsIgnoreCase("null")) {
									scrollWidth = pageWidth;
								}
							}
						});
					}
				});

				new Handler(Looper.getMainLooper()).post(new PageMapRunnable(this, tempMap));

			} else {
				if (pageWidth == 0) {
					if (dummyWebView == null) {
						return;
					}
					dummyWebView.post(new Runnable() {

						@Override
						public void run() {

							if (dummyWebView == null) {
								return;
							}
							dummyWebView.evaluateJavascript("window.innerWidth", new ValueCallback<String>() {

								@Override
								public void onReceiveValue(String pageWidth) {
									if (pageWidth != null && !pageWidth.isEmpty() && !pageWidth.equalsIgnoreCase("null")) {
										ReflowablePlayerFragment.this.pageWidth = (int) Float.parseFloat(pageWidth);

										if (!isLandscape && !isTablet) {
											ReflowablePlayerFragment.this.pageWidth = ReflowablePlayerFragment.this.pageWidth / 2;
										}
									}

								}
							});
						}
					});
				}

				int maxPageNo = 0;

				if (tempMap == null || toc == null || toc.getSpines() == null || tempMap.get(toc.getSpines().get(toc.getSpines().size() - 1)) == null) {

				} else {
					// Example: with a last spine ending at 40000 px and a page width of 400 px,
					// the book has 100 pages.
					maxPageNo = (int) (tempMap.get(toc.getSpines().get(toc.getSpines().size() - 1)).getEnd() / pageWidth);

				}
				int currentPageNo = 0;
				if (tempMap == null || currentPage == null || currentPage.getChapterName() == null || tempMap.get(currentPage.getChapterName()) == null) {

				} else {
					// Example: a chapter starting at 8000 px with 400 px pages starts at book page
					// 20; adding chapter page 3 gives 23.
					currentPageNo = (int) (tempMap.get(currentPage.getChapterName()).getStart() / pageWidth);
				}

				currentPageNo = currentPageNo + Integer.parseInt(currentPageText);

				if (totalPagesText.equalsIgnoreCase("0")) {
					// A chapter total of "0" is replaced by scrollWidth divided by page width,
					// rounded; for example 2400 / 400 gives 6.
					totalPagesText = Math.round(Float.parseFloat(scrollWidth) / pageWidth) + "";
				}
				if (TextUtils.isEmpty(currentPageText)) {
					return;
				}
				String vpcText = "";
				// The chapter page is capped at the chapter total and the book page at the book
				// total before formatting.
				if (Float.parseFloat(currentPageText) > Float.parseFloat(totalPagesText)) {
					currentPageText = totalPagesText;
				}
				if (currentPageNo > maxPageNo) {
					currentPageNo = maxPageNo;
				}
				int page1 = Integer.parseInt(currentPageText);
				page1 = page1 + 1;
				int page2 = currentPageNo;
				page2 = page2 + 1;
				// Tablets, by the isTablet value, and landscape show one number per level, such as
				// "3 of 10 | 23/100"; other layouts show pairs, such as "3,4 of 10 | 23-24 / 100".
				if (isTablet || isLandscape) {
					if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
						vpcText = getString(R.string.page) + "\t" + currentPageText + "\t" + getString(R.string.page_of) + "\t" + totalPagesText;
					}
					if (SDKManager.getInstance().isBLevelPageCountEnable()) {
						vpcText = vpcText + "  " + "|" + "  " + currentPageNo + "/" + maxPageNo;
					}
					playerEventsListener.onPageScrollVirtualPageCount(Integer.parseInt(currentPageText), Integer.parseInt(totalPagesText), currentPageNo, maxPageNo);
					Log.e("TAG", "Log_3");
				} else {
					if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
						vpcText = getString(R.string.page) + "\t" + currentPageText + "," + page1 + "\t" + getString(R.string.page_of) + "\t" + totalPagesText;
					}
					if (SDKManager.getInstance().isBLevelPageCountEnable()) {
						vpcText = vpcText + "  " + "|" + "  " + currentPageNo + "-" + page2 + " / " + maxPageNo;
					}

					playerEventsListener.onPageScrollVirtualPageCount(Integer.parseInt(currentPageText), Integer.parseInt(totalPagesText), currentPageNo, maxPageNo);
					Log.e("TAG", "Log_4");
				}
				if (currentPage.getChaptertittle().equalsIgnoreCase("cover")) {
					vpcText = "";
				}
				if (SDKManager.getInstance().isVirtualPageCountEnable()) {
					pageDetailsText.setText(toArabicDigits(vpcText));
				}
			}
		}
	}

	/**
	 * Records the chapter page numbers a page reports and, when the stored vertical map is
	 * complete, adopts it and recomputes the book page; with the reader panel open, the map is
	 * kept as the horizontal one and no page text is written.
	 */
	public void updatePageNumbers(int currentPageNo, int totalPagesNo, IPage page, boolean isReaderPanelOpen) {
		SDKManager.getInstance().setCurrentBookPageNumber(currentPageNo);

		String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";
		String textSizeFromSP = "";
		if (getContext() != null) {
			textSizeFromSP = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", biUserId, "textSizeOne");
		}
		LinkedHashMap<String, PageOffset> tempMap = null;
		tempMap = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP);

		if (tempMap != null && toc != null && tempMap.size() == toc.getSpines().size()) {
			if (isReaderPanelOpen == false) {
				verticalPageOffsets = tempMap;
				String key = toc.getSpines().get(toc.getSpines().size() - 1);
				// Total length is taken from the end offset of the last spine.
				totalScrollHeight = verticalPageOffsets.get(key).getEnd();
			} else {
				horizontalPageOffsets = tempMap;
			}
		}
		isPageOnly = isReaderPanelOpen;

		if (isReaderPanelOpen == false) {
			this.totalPagesText = Integer.toString(totalPagesNo);
			this.currentPageText = Integer.toString(currentPageNo);
			SDKManager.getInstance().setPageNoCurrentChapter(currentPageNo);
			SDKManager.getInstance().setTotalPagesCurrentChapter(totalPagesNo);

			final int innerHeight = SDKManager.getInstance().getInnerheight();

			String vpcText = "";
			if (page != null && verticalPageOffsets != null && verticalPageOffsets.get(page.getChapterName()) != null) {
				// Example: chapter start 4000 px, viewport 800 px and chapter page 2 give 5 + 2 =
				// 7; a 0 becomes 1 and the result is capped at round(total / viewport), such as 30
				// for 24000 px.
				int pageNo = Math.round(verticalPageOffsets.get(page.getChapterName()).getStart() / innerHeight) + Integer.parseInt(this.currentPageText);
				if (pageNo == 0)
					pageNo = 1;
				int maxPageNo = Math.round(this.totalScrollHeight / innerHeight);
				if (pageNo > maxPageNo) {
					pageNo = maxPageNo;
				}

				this.totalPages = String.valueOf(maxPageNo);
				this.currentPageNumber = String.valueOf(pageNo);
			}
			if (page.getChaptertittle().equalsIgnoreCase("cover") == false) {
				// Until page info is ready only chapter-level numbers are sent, with 0 for both
				// book-level values.
				if (isPageInfoReady == false) {
					if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
						vpcText = getString(R.string.page) + "\t" + this.currentPageText + "\t" + getString(R.string.page_of) + "\t" + this.totalPagesText;
					}
					playerEventsListener.onPageScrollVirtualPageCount(Integer.parseInt(this.currentPageText), Integer.parseInt(this.totalPagesText), 0, 0);
					Log.e("TAG", "Log_5");
				} else

				{
					if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
						vpcText = getString(R.string.page) + "\t" + this.currentPageText + "\t" + getString(R.string.page_of) + "\t" + this.totalPagesText;
					}

					if (SDKManager.getInstance().isBLevelPageCountEnable()) {
						vpcText = vpcText + "  " + "|" + "  " + this.currentPageNumber + " / " + totalPages;
					}

					playerEventsListener.onPageScrollVirtualPageCount(Integer.parseInt(this.currentPageText), Integer.parseInt(this.totalPagesText), Integer.parseInt(this.currentPageNumber),
							Integer.parseInt(this.totalPages));
					Log.e("TAG", "Log_6");
				}
			}

			if (SDKManager.getInstance().isVirtualPageCountEnable()) {
				pageDetailsText.setText(toArabicDigits(vpcText));
			}
		}
		// The bottom-bar colours are set again from the stored day or night value on every update.
		String biUserId1 = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "day_night_mode";
		String readingTheme = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", biUserId1, "Day");
		applyThemeColors(readingTheme);
	}

	// updates the virtual page numbers shown in the bottom bar
	public void updateVirtualPageCount(int currentPageNo, int totalPagesNo, IPage page, boolean isPageReaderModeOn, boolean b, boolean isPageLandscape, int startPageNo, int maxPageNo,
			boolean pageMore) {

		// Each call overwrites isPageOnly and isLandscape with what the page reports.
		isPageOnly = isPageReaderModeOn;

		isLandscape = isPageLandscape;
		String vpcText = "";
		int page11 = startPageNo + 1;
		int page22 = currentPageNo;
		page22 = page22 + 1;
		if (page.getChaptertittle().equalsIgnoreCase("cover") == false) {
			// totalPagesNo must not be 0 in this branch, because the percentage uses integer
			// division; for example page 12 of 48 gives 25.
			if (pageMore == true && currentPageNo != 0) {
				// When b or isPageLandscape is true one number is shown per level; otherwise pairs
				// such as "5,6" and "12-13" are shown, and the percentage uses the second number,
				// so 13 of 48 gives 27.
				if (b || isPageLandscape) {
					if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
						vpcText = getString(R.string.page) + "\t" + startPageNo + "\t" + getString(R.string.page_of) + "\t" + maxPageNo;
					}
					if (SDKManager.getInstance().isBLevelPageCountEnable()) {
						vpcText = vpcText + "  " + "|" + "  " + currentPageNo + " / " + totalPagesNo;
					}
					if (playerEventsListener != null) {
						playerEventsListener.onPageScrollVirtualPageCount(startPageNo, maxPageNo, currentPageNo, totalPagesNo);
						playerEventsListener.onPageScrollPercentage(currentPageNo * 100 / totalPagesNo);
					}
					Log.e("TAG", "Log_7");
				} else {
					if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
						vpcText = getString(R.string.page) + "\t" + startPageNo + "," + page11 + "\t" + getString(R.string.page_of) + "\t" + maxPageNo;
					}
					if (SDKManager.getInstance().isBLevelPageCountEnable()) {
						vpcText = vpcText + "  " + "|" + "  " + currentPageNo + "-" + page22 + " / " + totalPagesNo;
					}
					if (playerEventsListener != null) {
						playerEventsListener.onPageScrollVirtualPageCount(startPageNo, maxPageNo, currentPageNo, totalPagesNo);

						playerEventsListener.onPageScrollPercentage(page22 * 100 / totalPagesNo);
					}
					Log.e("TAG", "Log_8");
				}
			} else {
				if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
					vpcText = getString(R.string.page) + "\t" + startPageNo + "\t" + getString(R.string.page_of) + "\t" + maxPageNo;
				}
			}
		}

		if (SDKManager.getInstance().isVirtualPageCountEnable()) {
			pageDetailsText.setText(toArabicDigits(vpcText));
		}
		String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "day_night_mode";
		String readingTheme = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", biUserId, "Day");
		applyThemeColors(readingTheme);
	}

	// builds the cumulative start/end offsets of every spine from the measured page heights
	private synchronized LinkedHashMap<String, PageOffset> buildPageOffsets(LinkedHashMap<String, PageOffset> tempMap) {
		// Every spine needs an entry in the measured size map for the current direction, since
		// each Float is unboxed and a missing one throws. Example: sizes 1000, 1500 and 500 for
		// spines a, b and c give a from 0 to 1000, b from 1000 to 2500 and c from 2500 to 3000.
		if (toc != null && toc.getSpines() != null && toc.getSpines().size() > 0) {
			isHorizontal = scrollDirection.equals(ReflowablePlayerViewpager.Direction.VERTICAL) == false;
			LinkedHashMap<String, PageOffset> pageOffsets = new LinkedHashMap<String, PageOffset>();
			float currentPageHeight = 0;
			float nextPageHeight = 0;
			for (String url : toc.getSpines()) {
				PageOffset offset = new PageOffset();
				offset.setStart(currentPageHeight);
				if (isHorizontal)
					nextPageHeight = currentPageHeight + SDKManager.getInstance().getUpdatedPageHeightHoriZontal().get(url);
				else
					nextPageHeight = currentPageHeight + SDKManager.getInstance().getUpdatedPageHeightVert().get(url);
				currentPageHeight = nextPageHeight;
				offset.setEnd(currentPageHeight);
				pageOffsets.put(url, offset);
				// The method returns as soon as every spine has an entry, emptying the passed map
				// first; with duplicate spine hrefs the map stays smaller than the spine list and
				// the method returns null.
				if (pageOffsets.size() == toc.getSpines().size()) {
					if (tempMap != null)
						tempMap.clear();
					return pageOffsets;
				}
			}
		}
		return null;
	}

	// stores the font size level and applies it to the current page and then to all pages
	private void applyFontSize(int currentFontSizeLevel) {
		String currentfontSize = "textSizeOne";
		// Levels 0 to 4 map to "textSizeOne" through "textSizeFive"; any other level keeps
		// "textSizeOne".
		switch (currentFontSizeLevel) {
		case 0:
			currentfontSize = "textSizeOne";
			break;
		case 1:
			currentfontSize = "textSizeTwo";
			break;
		case 2:
			currentfontSize = "textSizeThree";
			break;
		case 3:
			currentfontSize = "textSizeFour";
			break;
		case 4:
			currentfontSize = "textSizeFive";
			break;

		default:
			break;
		}

		String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";
		// The new size is stored before it is applied, so later offset lookups use the map stored
		// for this font size.
		Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", biUserId, currentfontSize);
		SDKManager.getInstance().setCurrentFontSize(currentfontSize);

		Log.e("TAG", "ReflowFontCheck Start");
		Log.e("TAG", "ReflowFontCheck StarEnd 1 " + pagerAdapter.getCount());
		final ReflowablePageFragment current = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
		if (current != null) {
			final String sizeValue = currentfontSize;
			// The current page gets the size after 200 ms with the last argument true; all pages,
			// the current one included, get it again after 2 seconds with false.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					ReflowablePageFragment e = current;
					e.applyFontSize(e.getWebView(), sizeValue, current.getPageUrl(), true);
				}
			}, 200);
		}

		final String sizeValue2 = currentfontSize;
		new Handler().postDelayed(() -> {
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				ReflowablePageFragment item = (ReflowablePageFragment) pagerAdapter.getItem(i);
				if (item != null) {
					item.applyFontSize(item.getWebView(), sizeValue2, item.getPageUrl(), false);
				}
			}
		}, 2000);

	}

	// handles the actions posted on the bus
	private void handleAction(Object action) {
		// Moves forward one page; if the pager now stands on its last page (for example item 9 of
		// 10), the listener is told to close speech playback.
		if (action instanceof Actions.ViewPagerIndexEvent) {
			Actions.ViewPagerIndexEvent indexEvent = (Actions.ViewPagerIndexEvent) action;
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			if ((viewPager.getCurrentItem() + 1) == viewPager.getAdapter().getCount()) {
				playerEventsListener.closeTTSPlay(true);
				Log.i("TAG", "closeTTSPlay dev: navigateToNextPage");
			}
		} else if (action instanceof Actions.SearchDismissEvent) {
			if (pagerAdapter != null && viewPager != null) {
				ReflowablePageFragment activeFrag = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
				if (activeFrag != null) {
					activeFrag.highlightFirstAudioText();
				}
			}
		} else if (action instanceof Actions.OpenBookParams) {
			if (((Actions.OpenBookParams) action).getBook() != null) {
				initBook(((Actions.OpenBookParams) action).getBook());
			}
		} else if (action instanceof Actions.ImmersiveEvent) {
			SDKManager.getInstance().setSetttingPanelClicked(true);
			String scrollmodePrefKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "scroll_mode_H_V";
			String scroll_mode_H_V_prefVal = "VERTICAL";
			if (((Actions.ImmersiveEvent) action).isOn() == true) {
				if (SDKManager.getInstance().isPageScrollFeatureOn()) {
					if (pageScrollSeekBar != null && pageScrollSeekBar.getMax() != 0) {
						pageScrollLayout.setVisibility(View.VISIBLE);
					}
				}
				scrollDirection = ReflowablePlayerViewpager.Direction.VERTICAL;
				scroll_mode_H_V_prefVal = "VERTICAL";
				Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", scrollmodePrefKey, scroll_mode_H_V_prefVal);
				SDKManager.getInstance().setReflowableEpubDirection(scroll_mode_H_V_prefVal);
				SDKManager.getInstance().setPageScrollFeatureOn(true);

			} else {

				if (SDKManager.getInstance().isPageScrollFeatureOn()) {
					pageScrollLayout.setVisibility(View.GONE);
				}
				scrollDirection = ReflowablePlayerViewpager.Direction.HORIZONTAL;
				scroll_mode_H_V_prefVal = "HORIZONTAL";
				Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", scrollmodePrefKey, scroll_mode_H_V_prefVal);
				SDKManager.getInstance().setReflowableEpubDirection(scroll_mode_H_V_prefVal);
				SDKManager.getInstance().setPageScrollFeatureOn(false);

			}

			viewPager.setDirection(scrollDirection);
			Log.e("TAG", "fragmentList size aftr: " + getFragmentManager().getFragments().size());
			if (pagerAdapter == null) {
				pagerAdapter = new ReflowablePagerAdapter(getFragmentManager(), toc.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookVO.getBookID(), this);
				viewPager.setAdapter(pagerAdapter);
			}

			pagerAdapter.notifyDataSetChanged();
			// A local copy is captured so the posted task uses the index held at event time.
			int resumeChapterIndex = this.resumeChapterIndex;
			viewPager.post(new Runnable() {
				@Override
				public void run() {
					viewPager.setCurrentItem(resumeChapterIndex);
				}
			});
			new Handler(Looper.getMainLooper()).postDelayed(() -> parseBook2(), 3000);
		} else if (action instanceof Actions.HighlightActionEvent) {
			if (SDKManager.getInstance().getHighlightView() == null) {
				SDKManager.getInstance().setCustomHighlightView(((Actions.HighlightActionEvent) action).getView());
			}
		} else if (action instanceof Actions.IntValueHolder) {
			applyFontSize(((Actions.IntValueHolder) action).getValue());
		} else if (action instanceof Actions.ClearDrawEvent) {
			ReflowablePageFragment activeFrag = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
			if (activeFrag != null) {
				activeFrag.clearDrawing(activeFrag.getWebView());
			}
		} else if (action instanceof Actions.FontSizeEvent) {
			applyFontSize(((Actions.FontSizeEvent) action).getFontSize());

		} else if (action instanceof Actions.HighlightSelectedEvent) {
			Actions.HighlightSelectedEvent event = (Actions.HighlightSelectedEvent) action;
			// The anchor joins the two word IDs, for example 12 and 30 give "12_30"; the chapter
			// is looked up by title first and by resolveBaseUrl when that fails.
			String anchor = event.getHighlight().getStartWordId() + "_" + event.getHighlight().getEndWordId();
			String basePath = findChapterFileByTitle(event.getHighlight().getChapterName());
			if (basePath.isEmpty()) {
				basePath = resolveBaseUrl(event.getHighlight().getChapterName());
			}

			navigateToChapter(basePath, anchor);
			GlobalDataHolder.getInstance().setHighlightJumpPageIndex(basePath);
			GlobalDataHolder.getInstance().setHighlightJumpAnchor(anchor);
		} else if (action instanceof Actions.SearchRequest) {
			try {
				Actions.SearchRequest event = (Actions.SearchRequest) action;

				GlobalDataManager.getInstance().setElasticSearchActive(event.isElasticSearch());

				if (event.getSearchResult() != null) {
					int cPos = event.getSearchResult().getSearchIndex()
								+1;
					GlobalDataManager.getInstance().setCurrentElasticSearchPositionReflow(cPos);
				}
				if (event.getSearchResult() != null && !event.getSearchText().isEmpty()) {
					if (!event.isElasticSearch()) {
						// keep the searched text for highlighting
						GlobalDataManager.getInstance().setSearchText(event.getSearchText());
						GlobalDataManager.getInstance().setSearchInput(event.getSearchResult().get_pageTextData());
					}
					// findSpineIndex returns 0 for an unknown chapter name, so such a result opens
					// the first spine.
					int serachPageIndex = findSpineIndex(event.getSearchResult().getChapterName());
					if (serachPageIndex != viewPager.getCurrentItem()) {
						viewPager.setCurrentItemForSearch(serachPageIndex);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (action instanceof Actions.PageLinkParams) {
			// The link is kept and followed with its anchor, which must not be null because
			// navigateToChapter checks whether it is empty.
			pendingAction=(Actions.PageLinkParams) action;
			SDKManager.getInstance().setmIsReaderModeChanged(false);
			navigateToChapter(pendingAction.getBaseUrl(), pendingAction.getAnchor());

		} else if (action instanceof Actions.ColorToggleEvent) {
			Actions.ColorToggleEvent eventbus = (Actions.ColorToggleEvent) action;
			String readingTheme = "Day";
			String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "day_night_mode";
			// The stored value is "nightMode" or "Day", while the colours and pages get "Night" or
			// "Day".
			if (eventbus.isOn()) {
				Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", biUserId, "nightMode");
				readingTheme = "Night";
			} else {
				Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", biUserId, "Day");
				readingTheme = "Day";
			}

			applyThemeColors(readingTheme);
			SDKManager.getInstance().setCurrentReaderMode(readingTheme);
			viewPager.setDirection(scrollDirection);
			// The current page gets the mode first; the loop then applies it to every page, the
			// current one again included.
			ReflowablePageFragment activeFrag = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
			activeFrag.applyReaderMode(activeFrag.getWebView(), readingTheme);
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				ReflowablePageFragment frag = (ReflowablePageFragment) pagerAdapter.getItem(i);
				if (frag != null) {
					frag.applyReaderMode(frag.getWebView(), readingTheme);
				}
			}

		} else if (action instanceof Actions.BookmarkViewEvent) {
			Actions.BookmarkViewEvent bookmarkViewEvent = (Actions.BookmarkViewEvent) action;

			addBookmarkView(bookmarkViewEvent.getBookmarkView(), bookmarkViewEvent.getFolioId());

		} else if (action instanceof Actions.SeekbarEvent) {
			Actions.SeekbarEvent seekbarEvent = (Actions.SeekbarEvent) action;
			this.sliderChangeListener = seekbarEvent.getListener();
			this.setupPageScrollBar(seekbarEvent.getPageScrollSeekbar());
		} else if (action instanceof Actions.BookmarkListEvent) {
			Actions.BookmarkListEvent bookmarkListEvent = (Actions.BookmarkListEvent) action;
			setBookmarks(bookmarkListEvent.getBookmarks());
		} else if (action instanceof Actions.BookmarkEvent) {
			Actions.BookmarkEvent bookmarkEvent = (Actions.BookmarkEvent) action;
			// Folio IDs are compared as text with the current position; a different one is parsed
			// as the target position, and a non-numeric ID throws inside the try, which only
			// prints the error.
			if (!bookmarkEvent.getBookmark().getFolioID().equalsIgnoreCase(String.valueOf(getViewPager().getCurrentItem()))) {
				try {
					GlobalDataHolder.getInstance().setBookmarkToNavigate(bookmarkEvent.getBookmark());
					viewPager.setCurrentItem(Integer.parseInt(bookmarkEvent.getBookmark().getFolioID()));

					ReflowablePageFragment page = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ReflowablePageFragment page = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
				if (page != null) {
					page.showBookmark(bookmarkEvent, true);
				}

			}
		} else if (action instanceof Actions.AlignEvent) {
			Actions.AlignEvent alignEvent = (Actions.AlignEvent) action;
			String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "text_alignment_mode";

			Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", biUserId, alignEvent.getAlignValue());

			// The current page gets the alignment after 400 ms and every page after 2 seconds, so
			// the current page receives it twice.
			new Handler().postDelayed(() -> {
				ReflowablePageFragment activeFrag = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
				activeFrag.applyTextAlignment(activeFrag.getWebView(), alignEvent.getAlignValue(), activeFrag.getPageUrl());

			}, 400);

			new Handler().postDelayed(() -> {
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					ReflowablePageFragment frag = (ReflowablePageFragment) pagerAdapter.getItem(i);
					if (frag != null)
						frag.applyTextAlignment(frag.getWebView(), alignEvent.getAlignValue(), frag.getPageUrl());
				}
			}, 2000);

		} else if (action instanceof Actions.BackgroundColorEvent) {
			String readingTheme = "Day";
			// Turning this on stores and applies "Sepia"; turning it off applies "Day".
			if (((Actions.BackgroundColorEvent) action).isOn()) {
				readingTheme = "Sepia";
			}
			String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "day_night_mode";
			Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", biUserId, readingTheme);

			SDKManager.getInstance().setCurrentReaderMode(readingTheme);
			viewPager.setDirection(scrollDirection);

			applyThemeColors(readingTheme);
			ReflowablePageFragment activeFrag = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
			activeFrag.applyReaderMode(activeFrag.getWebView(), readingTheme);
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				ReflowablePageFragment frag = (ReflowablePageFragment) pagerAdapter.getItem(i);
				if (frag != null) {
					frag.applyReaderMode(frag.getWebView(), readingTheme);
				}
			}

		} else if (action instanceof Actions.CancelEvent) {

			try {
				ReflowablePageFragment current = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
				// Moves to the next search hit: once the next index passes the hits on this page,
				// it looks for a later spine with results.
				int maxHighlightTextItemCount = current.getSearchIndex() + 1;

				if (maxHighlightTextItemCount > current.getSearchCount()) {
					int newPage = viewPager.getCurrentItem() + 1;
					if (newPage < viewPager.getAdapter().getCount()) {

						if (toc != null && toc.getSpines() != null && toc.getSpines().size() > 0) {
							// next spine that has search results, or the spine count when none has
							while (newPage < toc.getSpines().size()
									&& SDKManager.getInstance().getSearchMap().get(toc.getSpines().get(newPage)) == null) {
								newPage++;
							}
						}
						if (viewPager.getCurrentItem() != newPage && newPage <= (toc.getSpines().size() - 1)) {
							viewPager.setCurrentItem(newPage);
						} else {
							playerEventsListener.searchStringNotFound();
						}

					} else if (current.getSearchCount() == 0) {
						playerEventsListener.searchStringNotFound();
					}

				} else {
					current.highlightNextSearch();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (action instanceof Actions.UndoEvent) {

			try {
				ReflowablePageFragment current = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
				int maxHighlightTextItemCount = current.getSearchIndex() - 1;

				// Moves to the previous hit: when stepping back would leave this page, the loop
				// walks to an earlier spine with results.
				if (maxHighlightTextItemCount == 0) {
					int newPage = viewPager.getCurrentItem() - 1;
					if (newPage >= 0) {

						if (toc != null && toc.getSpines() != null && toc.getSpines().size() > 0 && newPage >= 0) {
							// previous spine that has search results; the first spine is not searched
							while (newPage > 0 && SDKManager.getInstance().getSearchMap().get(toc.getSpines().get(newPage)) == null) {
								newPage--;
							}
							// A search that walks back to index 0 becomes -1, so the first spine
							// is never a target and "not found" is reported instead.
							if (newPage == 0) {
								newPage = -1;
							}
						}
						if (viewPager.getCurrentItem() != newPage && newPage >= 0) {
							ReflowablePageFragment previousPage = (ReflowablePageFragment) pagerAdapter.getItem(newPage);

							if (previousPage != null) {
								viewPager.setCurrentItem(newPage);
								// highlight the last result of that page
								new Handler().postDelayed(() -> previousPage.highlightSearchAt(previousPage.getSearchCount()), 100);
							}

						} else {
							playerEventsListener.searchStringNotFound();
						}
					}

				} else {
					current.highlightPreviousSearch();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (action instanceof Actions.RefreshPagesEvent) {
			for (Fragment fragment : pagerAdapter.getFragments()) {
				if (fragment != null) {
					((ReflowablePageFragment) fragment).refresh();
				}
			}
		} else if (action instanceof Actions.IndexEvent) {
			int index = ((Actions.IndexEvent) action).getIndex();
			((ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).selectIndex(index);
		} else if (action instanceof Actions.ElasticSearchEvent) {
			GlobalDataManager.getInstance().setElasticSearchActive(((Actions.ElasticSearchEvent) action).isActive());
		} else if (action instanceof Actions.ReaderSettingEvent) {
			Actions.ReaderSettingEvent settingEvent = (Actions.ReaderSettingEvent) action;
			if (settingEvent.getValue() != null) {
				ReflowablePageFragment current = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
				current.applyReaderSetting(current.getWebView(), settingEvent.getValue());
			}
		} else if (action instanceof Actions.PageStyleEvent) {
			Actions.PageStyleEvent styleEvent = (Actions.PageStyleEvent) action;
			if (styleEvent.getValue() != null) {
				ReflowablePageFragment current = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
				current.applyPageStyle(current.getWebView(), styleEvent.getValue());
				current.refreshPage(current.getWebView());
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					ReflowablePageFragment frag = (ReflowablePageFragment) pagerAdapter.getItem(i);
					// Pages other than the current one get the style without a refresh; the
					// current page is recognised by its web view.
					if (frag != null && !current.getWebView().equals(frag.getWebView())) {
						frag.applyPageStyle(frag.getWebView(), styleEvent.getValue());
					}
				}
			}
		} else if (action instanceof Actions.PageLayoutEvent) {
			Actions.PageLayoutEvent layoutEvent = (Actions.PageLayoutEvent) action;
			if (layoutEvent.getValue() != null) {
				ReflowablePageFragment current = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
				// Unlike style, layout is applied to every page, the current one a second time.
				current.applyPageLayout(current.getWebView(), layoutEvent.getValue());
				current.refreshPage(current.getWebView());
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					ReflowablePageFragment frag = (ReflowablePageFragment) pagerAdapter.getItem(i);
					if (frag != null) {
						frag.applyPageLayout(frag.getWebView(), layoutEvent.getValue());
					}
				}
			}
		} else if (action instanceof Actions.TimeLeftEvent) {
			Actions.TimeLeftEvent timeLeftEvent = (Actions.TimeLeftEvent) action;

			if (timeLeftEvent.getTimeLeftShowing() != null) {
				readTimeText.setVisibility(View.VISIBLE);
				readTimeText.setText(timeLeftEvent.getTimeLeftShowing());
			}
		} else if (action instanceof Actions.VisibilityEvent) {
			if (((Actions.VisibilityEvent) action).isVisible()) {
				bottomBar.setVisibility(View.VISIBLE);
			} else {
				bottomBar.setVisibility(View.GONE);
			}
		} else if (action instanceof Actions.WatermarkEvent) {
			Actions.WatermarkEvent event = (Actions.WatermarkEvent) action;
			if (pagerAdapter != null && viewPager != null) {
				ReflowablePageFragment activeFrag = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
				if (activeFrag != null) {
					activeFrag.setWatermark(event.getWatermarkText());
				}
			}
		} else if (action instanceof Actions.SearchClearEvent) {
			Actions.SearchClearEvent event = (Actions.SearchClearEvent) action;
			if (pagerAdapter != null && viewPager != null) {
				ReflowablePageFragment activeFrag = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
				if (activeFrag != null) {
					activeFrag.clearSearch();
				}
			}
		}
	}

	private void setBookmarks(ArrayList<BookMarkVO> bookmarks) {
		this.bookmarks = bookmarks;
	}

	/**
	 * Only the first view is added while the static field is set; the context must implement
	 * BoomarkActionListner, and requireNonNull throws when the fragment is detached.
	 */
	private void addBookmarkView(View bookmarkView, String folioId) {
		if (bookMarkView == null) {
			bookmarkLayout.addView(bookmarkView);
			bookMarkView = (BookMarkView) bookmarkView;

			((BoomarkActionListner) Objects.requireNonNull(getContext())).bookmarkAccessibility(bookMarkView);
		}

	}

	// moves the pager to the given spine, or scrolls the current page to the offset
	public void scrollToChapterOffset(String pageIndex, String anchor, final float offsetY) {
		// findSpineIndexExact gives 0 for an unknown href, so it lands on the first spine. On
		// another page the pager moves and the offset is left in seekBarOffset; on the same page
		// the web view scrolls to offsetY within the chapter, and the offset is then reset to -1.
		int newPage = findSpineIndexExact(pageIndex);
		if (newPage != viewPager.getCurrentItem()) {
			viewPager.setDirection(scrollDirection);
			if (pagerAdapter == null) {
				pagerAdapter = new ReflowablePagerAdapter(getFragmentManager(), toc.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookVO.getBookID(), this);
				viewPager.setAdapter(pagerAdapter);
			}
			viewPager.setCurrentItem(newPage);
		} else {
			updateSeekbarForChapter(pageIndex, "");
			ReflowablePageFragment activeFrag = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
			if (activeFrag != null) {
				activeFrag.scrollToOffset(offsetY, totalScrollHeight);
				seekBarOffset = (float) -1;
			}
		}
	}

	/**
	 * Runs once per gate: it copies the encryption settings and book ID into the shared holders,
	 * starts InitBook, which later calls onBookOpened, and restores the stored scroll mode,
	 * vertical by default.
	 */
	private void initBook(ClientBookInfoInterface book) {

		if (isBookInitPending) {
			GlobalDataHolder.getInstance().getBookVO().setEncrypt(book.isEncrypt());
			GlobalDataHolder.getInstance().getBookVO().setEpubEncryptionType(book.encryptType());
			SDKManager.getInstance().setEpubEncryptionType(book.encryptType());
			SDKManager.getInstance().getGetLocalBookData().setBookID(book.getBookID());
			new InitBook(this.context, this, book.getBookID(), book.getBookPath(), book.isEncrypt()).execute();
			isBookInitPending = false;

			String scrollmodePrefKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "scroll_mode_H_V";
			String scroll_mode_H_V_prefVal = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", scrollmodePrefKey, "VERTICAL");
			if (scroll_mode_H_V_prefVal.equalsIgnoreCase("HORIZONTAL")) {
				scrollDirection = ReflowablePlayerViewpager.Direction.HORIZONTAL;
				SDKManager.getInstance().setPageScrollFeatureOn(false);
			} else {
				scrollDirection = ReflowablePlayerViewpager.Direction.VERTICAL;
				SDKManager.getInstance().setPageScrollFeatureOn(true);
			}
			SDKManager.getInstance().setReflowableEpubDirection(scrollDirection.toString());

		}
	}

	public void notifyCfidReceived(ArrayList<String> _VisibleCFI, String eachPageCfi) {
		if (playerEventsListener != null) {
			playerEventsListener.onCfidReceived(_VisibleCFI, eachPageCfi);
		}
	}

	// stores the parsed chapter and loads the next one into the measuring web view
	@Override
	public void onParseFinished(ParsedChapter pageObject) {
		if (dummyWebView != null) {
			SDKManager.getInstance().getParseWebview().put(pageObject.getSpine(), pageObject);
			if (SDKManager.getInstance().getParseWebview() != null && SDKManager.getInstance().getParseWebview().size() > 0) {
				Log.i("Parse", "onParseFinished: ");
				loadNextParseWebview();
			}
		}
	}

	@Override
	public void onMediaOverlay(boolean isMediaOverlay) {
		playerEventsListener.isMediaOverlay(isMediaOverlay);
	}

	@Override
	public void onStatusChanged(String first, String second) {
	}

	// records the measured size of the current spine and moves on to the next one
	public void calculateSize(float totalScrollHeight, final WebView webView) {
		Log.i("calculateSize", "calculateSize called");
		String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";
		String textSizeFromSP = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", biUserId, "textSizeOne");

		LinkedHashMap<String, PageOffset> htempMap = null;
		LinkedHashMap<String, PageOffset> tempMap = null;
		if (scrollDirection.equals(ReflowablePlayerViewpager.Direction.HORIZONTAL) == true) {
			if (getContext() != null) {
				textSizeFromSP = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", biUserId, "textSizeOne");
			}
			htempMap = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP + horizontalSuffix);
		} else {
			if (getContext() != null) {
				tempMap = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP);
			}
		}

		// Only the vertical lookup fills tempMap, so the stored map is adopted, and measuring
		// moves past its spines, only in vertical mode at the first spine.
		if (serialSpineIndex == 0 && tempMap != null && tempMap.size() > 0) {
			if (verticalPageOffsets == null && isHorizontal == false) {
				verticalPageOffsets = tempMap;
				serialSpineIndex = tempMap.size();
			} else if (horizontalPageOffsets == null && isHorizontal == true) {
				horizontalPageOffsets = htempMap;
				serialSpineIndex = htempMap.size();
			}
		}

		DisplayMetrics metrics = new DisplayMetrics();

		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		float screenDensity = this.getResources().getDisplayMetrics().density;

		if (scrollDirection.equals(ReflowablePlayerViewpager.Direction.HORIZONTAL) == true) {
			// The first spine starts at 0; each later one starts at accumulatedHeight. Example:
			// sizes 1200 then 800 give 0 to 1200 and 1200 to 2000, leaving accumulatedHeight at
			// 2000.
			if (horizontalPageOffsets == null) {
				horizontalPageOffsets = new LinkedHashMap<String, PageOffset>();
				PageOffset newOffSet = new PageOffset();
				newOffSet.setStart(0);
				newOffSet.setEnd(totalScrollHeight);
				accumulatedHeight = totalScrollHeight;
				if (serialSpineIndex >= 0 && serialSpineIndex < toc.getSpines().size()) {
					horizontalPageOffsets.put(toc.getSpines().get(serialSpineIndex), newOffSet);
				}
			} else {
				PageOffset newOffset = new PageOffset();
				newOffset.setStart(accumulatedHeight);
				newOffset.setEnd(accumulatedHeight + totalScrollHeight);
				accumulatedHeight = accumulatedHeight + totalScrollHeight;
				if (serialSpineIndex >= 0 && serialSpineIndex < toc.getSpines().size()) {
					horizontalPageOffsets.put(toc.getSpines().get(serialSpineIndex), newOffset);
				}
			}
			// The map is saved after every spine, so a pass stopped midway can resume from the
			// stored spines.
			if (horizontalPageOffsets != null) {
				if (scrollDirection.equals(ReflowablePlayerViewpager.Direction.HORIZONTAL) == true)
					Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP + horizontalSuffix, horizontalPageOffsets);
			}
		} else {
			if (verticalPageOffsets == null) {
				verticalPageOffsets = new LinkedHashMap<String, PageOffset>();
				PageOffset newOffSet = new PageOffset();
				newOffSet.setStart(0);
				newOffSet.setEnd(totalScrollHeight);
				accumulatedHeight = totalScrollHeight;
				if (serialSpineIndex >= 0 && serialSpineIndex < toc.getSpines().size()) {
					verticalPageOffsets.put(toc.getSpines().get(serialSpineIndex), newOffSet);
				}
			} else {
				PageOffset newOffset = new PageOffset();
				newOffset.setStart(accumulatedHeight);
				newOffset.setEnd(accumulatedHeight + totalScrollHeight);
				accumulatedHeight = accumulatedHeight + totalScrollHeight;
				if (serialSpineIndex >= 0 && serialSpineIndex < toc.getSpines().size()) {
					verticalPageOffsets.put(toc.getSpines().get(serialSpineIndex), newOffset);
				}
			}

			if (verticalPageOffsets != null) {
				Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP, verticalPageOffsets);
			}

		}
		Log.i("Parse", "calculateSize: done -> goForNextViewHeightCalculateOrLoadTotalHeight");
		goForNextSpine(this.totalScrollHeight, toc);
	}

	// loads the next parsed chapter into the measuring web view
	private void loadNextParseWebview() {

		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (dummyWebView == null)
					return;

				dummyWebView.clearCache(true);
				dummyWebView.setTag(toc.getSpines().get(pageParseCount));
				Log.i("loadParseWebview", "loadParseWebview called here ");
				if (!(SDKManager.getInstance().getParseWebview()).isEmpty() && SDKManager.getInstance().getParseWebview().get(toc.getSpines().get(pageParseCount)) != null
						&& ((ParsedChapter) SDKManager.getInstance().getParseWebview().get(toc.getSpines().get(pageParseCount))).getHtml() != null) {
					final String html = ((ParsedChapter) SDKManager.getInstance().getParseWebview().get(toc.getSpines().get(pageParseCount))).getHtml();
					if (html != null && html.contains("BASE_PATH")) {
						dummyWebView.loadDataWithBaseURL("file://" + html.split("BASE_PATH")[1], html.split("BASE_PATH")[0], "text/html", "UTF-8", null);
						Log.i("Parse", "loadDataWithBaseURL ");
					}

				}

				// The counter rises even when nothing was loaded, so the next call moves on to the
				// following spine.
				pageParseCount++;
				Log.i("Parse", "pageParseCount " + pageParseCount);

			}
		});

	}

	/**
	 * Debounces measuring: each call cancels the pending run and schedules a new one 100 ms later.
	 */
	protected void scheduleMeasure(WebView webView) {
		if (delayedTask != null)
			delayedTask.cancel();

		delayedTask = new DelayedRunnable(() -> scheduleScrollMeasure(webView), 100);
	}

	/**
	 * After 50 ms (horizontal) or 150 ms (vertical) it re-reads the current page's scroll width or
	 * height; if the stored map is complete, a changed size rebuilds every offset through
	 * buildPageOffsets and saves it.
	 */
	protected void scheduleScrollMeasure(WebView webView) {
		isHorizontal = scrollDirection.equals(ReflowablePlayerViewpager.Direction.VERTICAL) == false;

		int delay = isHorizontal ? 50 : 150;

		String heightJs = isHorizontal ? "document.documentElement.scrollWidth" : "document.body.scrollHeight";
		String finalHeightJs = heightJs;
		webView.postDelayed(() -> {
			if (webView != null) {
				webView.post(() -> {
					webView.evaluateJavascript("window.innerHeight", new InnerHeightCallback(this));
				});
				String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";
				String textSizeFromSPHoriZontal = "";
				if (getContext() != null) {
					textSizeFromSPHoriZontal = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", biUserId, "textSizeOne");
				}
				Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSPHoriZontal);

				LinkedHashMap<String, PageOffset> tempMap = null;
				if (isHorizontal) {
					tempMap = Utils.getMapObjFromSP(getContext(), "fontPrefs",
							bookVO.getBookID() + textSizeFromSPHoriZontal + horizontalSuffix);
				} else {
					tempMap = Utils.getMapObjFromSP(getContext(), "fontPrefs",
							bookVO.getBookID() + textSizeFromSPHoriZontal);
				}
				// Rebuilding is attempted only when the stored map has one entry per spine.
				if (tempMap != null && toc != null && tempMap.size() == toc.getSpines().size()) {

					webView.post(() -> {
						webView.evaluateJavascript(finalHeightJs, heightValue -> {
							if (heightValue != null && !heightValue.isEmpty() && !heightValue.equalsIgnoreCase("null")) {
								float viewPortHeight = 0;

								if (!heightValue.isEmpty()) {
									viewPortHeight = Float.parseFloat(heightValue);
								}

								LinkedHashMap<String, Float> updatedHeightVert = new LinkedHashMap<>();
								if (isHorizontal) {
									updatedHeightVert = SDKManager.getInstance().getUpdatedPageHeightHoriZontal();
									if (updatedHeightVert == null)
										SDKManager.getInstance().getUpdatedPageHeightHoriZontal().put(webView.getTag().toString(), viewPortHeight);
								} else {
									updatedHeightVert = SDKManager.getInstance().getUpdatedPageHeightVert();
									if (updatedHeightVert == null)
										SDKManager.getInstance().getUpdatedPageHeightVert().put(webView.getTag().toString(), viewPortHeight);
								}

								float previousViewPortHeight = 0;
								if (updatedHeightVert != null && updatedHeightVert.get(webView.getTag().toString()) != null) {
									previousViewPortHeight = updatedHeightVert.get(webView.getTag().toString());
								}

								// Example: if spine "ch3.xhtml" had 2000 px and now measures 2400
								// px, the rebuild moves every later spine's offsets 400 px
								// further.
								if (updatedHeightVert != null && viewPortHeight > 0 && viewPortHeight != previousViewPortHeight) {
									updatedHeightVert.put(webView.getTag().toString(), viewPortHeight);
									String biUserId1 = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";
									String textSizeFromSP2 = "";
									if (getContext() != null) {
										textSizeFromSP2 = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", biUserId1, "textSizeOne");
									}

									if (verticalPageOffsets != null && toc != null && verticalPageOffsets.size() == toc.getSpines().size()
											&& updatedHeightVert.size() == toc.getSpines().size() && !isHorizontal) {
										if (context != null) {
											Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP2, buildPageOffsets(verticalPageOffsets));
										}
										if (bookVO != null) {
											verticalPageOffsets = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP2);
										}
									} else if (horizontalPageOffsets != null && toc != null && horizontalPageOffsets.size() == toc.getSpines().size()
											&& updatedHeightVert.size() == toc.getSpines().size() && isHorizontal) {
										if (context != null) {
											Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP2 + horizontalSuffix, buildPageOffsets(horizontalPageOffsets));
										}
										if (bookVO != null) {
											horizontalPageOffsets = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP2 + horizontalSuffix);
										}

									}
								} else if (updatedHeightVert != null && viewPortHeight > 0 && viewPortHeight == previousViewPortHeight
										&& updatedHeightVert.size() == toc.getSpines().size()) {

									updatedHeightVert.put(webView.getTag().toString(), viewPortHeight);
									String biUserIdHelper = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";
									String textSizeFromSPHelper = "";
									if (getContext() != null) {
										textSizeFromSPHelper = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", biUserIdHelper, "textSizeOne");
									}
									if (verticalPageOffsets != null && toc != null && verticalPageOffsets.size() == toc.getSpines().size() && !isHorizontal) {
										if (context != null) {
											Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSPHelper, buildPageOffsets(verticalPageOffsets));
										}

										if (bookVO != null) {
											verticalPageOffsets = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSPHelper);
										}
									} else if (horizontalPageOffsets != null && toc != null && horizontalPageOffsets.size() == toc.getSpines().size() && isHorizontal) {
										if (context != null) {
											Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSPHelper + horizontalSuffix, buildPageOffsets(horizontalPageOffsets));
										}

										if (bookVO != null) {
											horizontalPageOffsets = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSPHelper + horizontalSuffix);
										}

									}
								}
							}

						});
					});

				}
			}

			// The current page fragment is told measuring has finished, whether or not a map was
			// rebuilt.
			if (pagerAdapter != null && viewPager != null) {
				ReflowablePageFragment activeFrag = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
				if (activeFrag != null) {
					activeFrag.onScrollMeasured();
				}
			}

		}, delay);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pagerAdapter != null && viewPager != null) {
			ReflowablePageFragment activeFrag = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
			if (activeFrag != null) {
				activeFrag.onPlayerResume();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Views are bound before the listener is told the reader is attached; the last visited folio
	 * is read here for onBookOpened.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.isLandscape = this.screenOrientation == 1;
		bindViews(view);
		playerEventsListener.onReaderAttached();
		lastVisitedFolio = GlobalDataManager.getInstance().getLastVisitedPageVO();
	}

	private void bindViews(View viewHierarchy) {
		progressBar = (ProgressBar) viewHierarchy.findViewById(R.id.progressBar);
		pageDetailsText = (TextView) viewHierarchy.findViewById(R.id.pageDetails);
		pageDetailsText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		// Arabic and Hebrew get right-to-left text; other languages get left-to-right.
		if (SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar")
				|| SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")
				) {

			pageDetailsText.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
			pageDetailsText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

			pageDetailsText.setGravity(Gravity.END);

		} else {

			pageDetailsText.setTextDirection((View.TEXT_DIRECTION_LTR));
			pageDetailsText.setGravity(Gravity.START);

		}
		pageDetailsText.setVisibility(SDKManager.getInstance().isVirtualPageCountEnable() ? View.VISIBLE : View.GONE);
		readTimeText = (TextView) viewHierarchy.findViewById(R.id.pageReadTimeDetails);
		bottomBar = (LinearLayout) viewHierarchy.findViewById(R.id.readerDetailBottomBar);
		if (SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar")
				|| SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")
				) {
			bottomBar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		} else {
			bottomBar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
		progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.grey), PorterDuff.Mode.MULTIPLY);

		progressBar.setVisibility(View.VISIBLE);
		viewPager = (ReflowablePlayerViewpager) viewHierarchy.findViewById(R.id.directional_pager);

		if (SDKManager.getInstance().isReflowBookmarkTopMarginRequied()) {
			// Convert 50dp to pixels at runtime
			int marginInPx = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					50f,
					getResources().getDisplayMetrics()
			);

			if (viewPager.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
				params.setMargins(0, marginInPx, 0, marginInPx);
				viewPager.requestLayout();
			}
		}
		// Right-to-left languages use the left bookmark layout mirrored with scaleX -1; the pager
		// below is likewise turned 180 degrees about its Y axis, which mirrors it horizontally.
		if (SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar")
				|| SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")) {
			bookmarkLayout = (LinearLayout) viewHierarchy.findViewById(R.id.bookmarkviewlayout_left);
			bookmarkLayout.setScaleX(-1f);
		} else {
			bookmarkLayout = (LinearLayout) viewHierarchy.findViewById(R.id.bookmarkviewlayout);
		}
		dummyWebView = (WebView) viewHierarchy.findViewById(R.id.dummy_web_view);

		if (SDKManager.getInstance().getSelectedLanguage() != null) {
			if (SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar")
					|| SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")) {
				pageScrollLayout = (LinearLayout) viewHierarchy.findViewById(R.id.ll_page_scroll_seekbar_arebic);
				viewPager.setRotationY(180);
			} else {
				pageScrollLayout = (LinearLayout) viewHierarchy.findViewById(R.id.ll_page_scroll_seekbar);
				viewPager.setRotationY(0);
			}
		}
		pageScrollLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
		// The hidden web view needs JavaScript and DOM storage for measuring; caching is off.
		dummyWebView.getSettings().setDomStorageEnabled(true);
		dummyWebView.getSettings().setLoadsImagesAutomatically(true);
		dummyWebView.setWebChromeClient(new WebChromeClient());
		dummyWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Two bridges are exposed: JsResizeBridge as "AndroidFunction" and this fragment as
		// "ReflowablePlayerView"; only methods marked @JavascriptInterface are reachable from page
		// script.
		dummyWebView.addJavascriptInterface(new JsResizeBridge(), "AndroidFunction");

		dummyWebView.addJavascriptInterface(this, "ReflowablePlayerView");
		dummyWebView.setWebViewClient(new ReaderWebViewClient());
		dummyWebView.getSettings().setJavaScriptEnabled(true);
		webViewHelper = WebViewBridge.create(dummyWebView);
		if (SDKManager.getInstance().isBookmarkEnable()) {

			bookmarkLayout.setVisibility(View.VISIBLE);
		} else {

			bookmarkLayout.setVisibility(View.GONE);
		}
		// Stored scroll mode, vertical by default; vertical turns the page scroll feature on and
		// horizontal turns it off.
		String scrollmodePrefKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "scroll_mode_H_V";
		String text = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", scrollmodePrefKey, "VERTICAL");
		if (text.equalsIgnoreCase("HORIZONTAL")) {
			scrollDirection = ReflowablePlayerViewpager.Direction.HORIZONTAL;
			SDKManager.getInstance().setPageScrollFeatureOn(false);
			isHorizontal = true;
		} else {
			scrollDirection = ReflowablePlayerViewpager.Direction.VERTICAL;
			SDKManager.getInstance().setPageScrollFeatureOn(true);
		}
		SDKManager.getInstance().setReflowableEpubDirection(scrollDirection.toString());

	}

	/**
	 * Matches a spine by full href, ignoring case, or by the file name after the last "/", so
	 * "ch2.xhtml" finds "Text/ch2.xhtml". A match sets currentChapterName to the full spine href;
	 * with no match the name stays as given and 0 is returned.
	 */
	private int findSpineIndex(String cFieNname) {
		currentChapterName = cFieNname;

		if (toc != null && toc.getSpines() != null && toc.getSpines().size() > 0) {

			for (int i = 0; i < toc.getSpines().size(); i++) {
				String baseUrl = toc.getSpines().get(i);
				String baseUrl2 = baseUrl;
				if (baseUrl2.equalsIgnoreCase(cFieNname)) {
					currentChapterName = toc.getSpines().get(i);
					return i;
				} else if (baseUrl2.contains("/")) {
					baseUrl2 = baseUrl2.substring(baseUrl2.lastIndexOf("/") + 1);
					if (baseUrl2.equalsIgnoreCase(cFieNname)) {
						currentChapterName = toc.getSpines().get(i);
						return i;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Matches only the full href, ignoring case, and returns 0 when nothing matches.
	 */
	private int findSpineIndexExact(String baseUrl) {

		if (toc != null && toc.getSpines() != null && toc.getSpines().size() > 0) {

			for (int i = 0; i < toc.getSpines().size(); i++) {
				String baseUrl2 = toc.getSpines().get(i);
				if (baseUrl2.equalsIgnoreCase(toc.getSpines().get(i))) {
					if (baseUrl2.equalsIgnoreCase(baseUrl)) {
						return i;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * The chapter number is the 1-based spine position, so "ch3.xhtml" at index 2 gives "3" and an
	 * unknown chapter gives "0"; a missing title falls back to the href without ".xhtml".
	 */
	private void notifySeekbarChapter(String chapter) {
		if (chapterTitles != null) {
			int chapterNo = 0;
			if (spineList != null) {
				chapterNo = spineList.indexOf(chapter) + 1;
			}

			String currentChapterTitle = chapterTitles.get(chapter);
			if (currentChapterTitle == null || currentChapterTitle.isEmpty()) {
				if (chapter != null) {
					currentChapterTitle = chapter.replace(".xhtml", "");
				} else {
					currentChapterTitle = "";
				}
			} else {
				currentChapterTitle = currentChapterTitle.replace(".xhtml", "");
			}
			String cfi = "" + chapterNo;
			if (sliderChangeListener != null) {
				sliderChangeListener.pageScrollSeekBarProgresChanged(currentChapterTitle, cfi, SDKManager.getInstance().getSeekbarTouchMotion());
			}
		}
	}

	/**
	 * While the vertical map is incomplete, it shows the loading text, forces progress to 0 and
	 * sets touch motion 3. Otherwise it shows the percentage; motion 1 jumps the pages to the
	 * position, motion 2 only reports the chapter under it, and motion 3 only updates the text.
	 * Every path that gets this far leaves the motion at 3.
	 */
	@Override
	public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {

		if (!isAdded())
			return;

		if (verticalPageOffsets == null || toc == null || verticalPageOffsets.size() != toc.getSpines().size()) {
			pageScrollPercentText.setTextSize(8);
			pageScrollPercentText.setText(getString(R.string.loading));

			seekBar.setProgress(0);
			SDKManager.getInstance().setSeekbarTouchMotion(3);
			return;
		}

		pageScrollPercentText.setTextSize(12);

		pageScrollSeekBar.setMax((int) totalScrollHeight);
		seekBar.getThumb().mutate().setAlpha(255);

		if (SDKManager.getInstance().getSeekbarTouchMotion() == 2) {
			progress = progress - 1;
		}

		if (pageScrollPercentText != null && totalScrollHeight > 0) {
			// Example: progress 1500 of a total of 6000 gives 25 percent.
			int percent = (int) ((progress * 100) / totalScrollHeight);

			// With motion 2 the progress is one lower, and 98 percent or more counts as 100.
			if (SDKManager.getInstance().getSeekbarTouchMotion() == 2) {
				if (percent >= 98) {
					percent = 100;
				}
			}

			if (percent <= 100) {
				pageScrollPercentText.setText("" + formatPercent(String.valueOf(percent), " % "));
			}

			if (playerEventsListener != null) {
				playerEventsListener.onPageScrollPercentage(percent);
			}
		}

		if (SDKManager.getInstance().getSeekbarTouchMotion() == 3) {
			return;
		}

		if (progress < 0 || progress > (int) totalScrollHeight)
			return;

		SDKManager.getInstance().setVerticalbarScrolled(true);

		if (SDKManager.getInstance().getSeekbarTouchMotion() == 1 && verticalPageOffsets != null && verticalPageOffsets.size() > 0 && totalScrollHeight != 0) {
			SDKManager.getInstance().setSeekbarTouchMotion(3);
			seekToProgress(progress);
		} else if (SDKManager.getInstance().getSeekbarTouchMotion() == 2) {
			if (verticalPageOffsets != null && verticalPageOffsets.size() > 0 && totalScrollHeight != 0) {
				// The first chapter whose end offset is at or past the progress is the one
				// reported.
				for (Map.Entry<String, PageOffset> entry : verticalPageOffsets.entrySet()) {
					PageOffset range = entry.getValue();
					if (range == null) {
						return;
					}
					if (progress <= range.getEnd()) {
						notifySeekbarChapter(entry.getKey());
						break;
					}
				}
			}
		}
		SDKManager.getInstance().setSeekbarTouchMotion(3);
	}

	/**
	 * Finds the chapter whose range holds the progress and scrolls to the distance from its start.
	 * Example: with ranges 0 to 1200 and 1200 to 2000, progress 1500 picks the second chapter at
	 * 300 px; 1200 picks the first, because entries are checked in spine order.
	 */
	private void seekToProgress(int progress) {
		String chapter = null;
		seekBarOffset = 0;
		for (Map.Entry<String, PageOffset> entry : verticalPageOffsets.entrySet()) {
			PageOffset range = entry.getValue();
			if (range == null) {
				return;
			}
			if (progress >= range.getStart() && progress <= range.getEnd()) {
				chapter = entry.getKey();
				seekBarOffset = progress - range.getStart();
				isScrollingUp = false;
				scrollSource = "seekBarScroll";
				scrollToChapterOffset(chapter, null, seekBarOffset);
				break;
			}
		}
		notifySeekbarChapter(chapter);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * The anchor must not be null because isEmpty is called on it. Another chapter switches the
	 * pager and then goes to the anchor once loaded; the same chapter with an anchor jumps right
	 * away; the same chapter without one is selected again with the anchor from the table of
	 * contents.
	 */
	public void navigateToChapter(String chapterPath, String anchor) {

		this.currentChapterName = chapterPath;
		int newPage = findSpineIndex(chapterPath);
		if (anchor.isEmpty() == false) {
			GlobalDataHolder.getInstance().setJumpToTOCAnchor(anchor);
		}
		if (newPage != viewPager.getCurrentItem()) {
			viewPager.setDirection(scrollDirection);
			Log.e("TAG", "fragmentList size aftr: " + getFragmentManager().getFragments().size());
			if (pagerAdapter == null) {
				pagerAdapter = new ReflowablePagerAdapter(getFragmentManager(), toc.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookVO.getBookID(), this);
				viewPager.setAdapter(pagerAdapter);
			}
			viewPager.setCurrentItem(newPage);
			if (pagerAdapter != null && viewPager != null) {
				ReflowablePageFragment frag = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
				if (!currentChapterName.isEmpty()) {
					frag.setChapterName(currentChapterName);
				}

				if (frag != null) {
					frag.jumpToTocAnchor();
				}
			}
			// Posted so the new page fragment exists before it is asked to go to the anchor on
			// load.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					if (anchor != null && !anchor.isEmpty() && pagerAdapter != null && viewPager != null) {
						ReflowablePageFragment frag = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
						if (frag != null) {
							frag.goToAnchorOnLoad(anchor, frag.getWebView());
						}
					}
				}
			});
		} else if (anchor.isEmpty() == false) {
			if (pagerAdapter != null && viewPager != null) {
				ReflowablePageFragment frag = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
				if (frag != null) {
					frag.goToAnchor(anchor, frag.getWebView());
					frag.resetAnchorJump();
				}
			}
		} else if (newPage == viewPager.getCurrentItem()) {
			viewPager.setDirection(scrollDirection);
			Log.e("TAG", "fragmentList size aftr: " + getFragmentManager().getFragments().size());
			if (pagerAdapter == null) {
				pagerAdapter = new ReflowablePagerAdapter(getFragmentManager(), toc.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookVO.getBookID(), this);
				viewPager.setAdapter(pagerAdapter);
			}
			viewPager.setCurrentItem(newPage);
			if (pagerAdapter != null && viewPager != null) {
				ReflowablePageFragment frag = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
				if (!currentChapterName.isEmpty()) {
					frag.setChapterName(currentChapterName);
				}
				if (frag != null) {
					frag.jumpToTocAnchor();
				}
			}
		}
	}

	/**
	 * Tries the chapter key, then the key with "xhtml/" removed, so "xhtml/ch4.xhtml" also tries
	 * "ch4.xhtml". When the missing_chapter_title resource is true it returns "", otherwise a
	 * matching spine href without ".xhtml".
	 */
	private String resolveChapterFile(String chapter) {
		String shortChapter = chapter.replace("xhtml/", "");

		if (SDKManager.getInstance().getBaseUrlChapter() != null && SDKManager.getInstance().getBaseUrlChapter().get(chapter) != null) {
			return (String) SDKManager.getInstance().getBaseUrlChapter().get(chapter);
		}
		if (SDKManager.getInstance().getBaseUrlChapter() != null && SDKManager.getInstance().getBaseUrlChapter().get(shortChapter) != null) {
			return (String) SDKManager.getInstance().getBaseUrlChapter().get(shortChapter);
		}
		if (context.getResources().getBoolean(R.bool.missing_chapter_title)) {
			return "";
		}
		if (toc != null && toc.getSpines() != null && toc.getSpines().size() > 0) {

			for (int i = 0; i < toc.getSpines().size(); i++) {
				String baseUrl2 = toc.getSpines().get(i);
				if (baseUrl2.equalsIgnoreCase(toc.getSpines().get(i)) && baseUrl2.equalsIgnoreCase(chapter)
						&& baseUrl2.contains(".xhtml") && baseUrl2.split(".xhtml").length > 0) {
					return baseUrl2.split(".xhtml")[0];
				}
			}
		}
		return "";
	}

	/**
	 * Only one source is searched: the SDK table of contents when it is non-empty, else the book's
	 * chapter list, else the TOC map; a miss in the chosen source returns "" without trying the
	 * others.
	 */
	private String findChapterTitle(String chapter) {

		if (SDKManager.getInstance().getTocdata() != null && SDKManager.getInstance().getTocdata().isEmpty() == false) {
			for (TableOfContentVO mToc : SDKManager.getInstance().getTocdata()) {
				if (mToc.getmBaseUrl().equalsIgnoreCase(chapter)) {
					return mToc.getTitle();
				}
			}
		} else if (toc != null && toc.getChapterList() != null && toc.getChapterList().size() > 0) {
			for (TableOfContent.Chapter mToc : toc.getChapterList()) {
				if (mToc.getHref().equalsIgnoreCase(chapter)) {
					return mToc.getTitle();
				}
			}
		}else if(SDKManager.getInstance().getMaptocdata()!=null&&SDKManager.getInstance().getMaptocdata().get(chapter)!=null) {
			return ((TableOfContentVO) SDKManager.getInstance().getMaptocdata().get(chapter)).getTitle();
		}

		return "";
	}

	/**
	 * Tries, in order, the TOC map, the base URL map, the chapter map and the first TOC entry
	 * whose title contains the text; it returns "" when all fail.
	 */
	public String resolveBaseUrl(String baseURl) {
		if (SDKManager.getInstance().getMaptocdata() != null && SDKManager.getInstance().getMaptocdata().size() > 0
				&& SDKManager.getInstance().getMaptocdata().get(baseURl) != null) {
			return ((TableOfContentVO) SDKManager.getInstance().getMaptocdata().get(baseURl)).getmBaseUrl();
		}
		if (SDKManager.getInstance().getBaseUrlMap() != null && SDKManager.getInstance().getBaseUrlMap().size() > 0
				&& SDKManager.getInstance().getBaseUrlMap().get(baseURl) != null) {
			return (String) SDKManager.getInstance().getBaseUrlMap().get(baseURl);
		}
		if (SDKManager.getInstance().getChapMap() != null && SDKManager.getInstance().getChapMap().size() > 0
				&& SDKManager.getInstance().getChapMap().get(baseURl) != null) {
			return (String) SDKManager.getInstance().getChapMap().get(baseURl);
		}
		if (SDKManager.getInstance().getTocdata() != null) {
			for (int j = 0; j < SDKManager.getInstance().getTocdata().size(); j++) {
				if (SDKManager.getInstance().getTocdata().get(j).getTitle().contains(baseURl)) {
					return SDKManager.getInstance().getTocdata().get(j).getmBaseUrl();
				}
			}
		}
		return "";
	}

	public void notifyFirstCfi(String cfi) {
		if (playerEventsListener != null) {
			playerEventsListener.getFirstCFIOnCurrentPage(cfi);
		}
	}

	/**
	 * Returns the href of the first chapter whose title equals the given one, ignoring case;
	 * titles that are empty once newlines are removed are skipped.
	 */
	private String findChapterFileByTitle(String chapterTitle) {
		if (toc != null && toc.getChapterList() != null && toc.getChapterList().size() > 0) {
			for (TableOfContent.Chapter navPoint : toc.getChapterList()) {
				if (navPoint.getTitle() != null && !navPoint.getTitle().replace("\n", "").isEmpty()) {
					if (navPoint.getTitle().equalsIgnoreCase(chapterTitle)) {
						return navPoint.getHref();
					}
				}
			}

		}
		return "";
	}

	/**
	 * Script bridge exposed as "AndroidFunction"; resize adds the reported content height as the
	 * next spine's range and continues with goForNextSpine. Example: total 3000 and height 800
	 * give 3000 to 3800 and a new total of 3800.
	 */
	public class JsResizeBridge {

		@JavascriptInterface
		public void resize(double height, float webViewContentHeight, String path, int rw) {
			if (serialSpineIndex >= 0 && serialSpineIndex < toc.getSpines().size())
				System.out.println("resize current chap : " + toc.getSpines().get(serialSpineIndex) + " webViewContentHeight " + webViewContentHeight);
			if (verticalPageOffsets == null) {
				verticalPageOffsets = new LinkedHashMap<String, PageOffset>();
			}
			PageOffset newOffSet = new PageOffset();
			newOffSet.setStart(totalScrollHeight);
			totalScrollHeight = totalScrollHeight + webViewContentHeight;
			newOffSet.setEnd(totalScrollHeight);

			if (serialSpineIndex >= 0 && serialSpineIndex < toc.getSpines().size()) {
				verticalPageOffsets.put(toc.getSpines().get(serialSpineIndex), newOffSet);
			}
			goForNextSpine(totalScrollHeight, toc);
		}
	}

	/**
	 * Bridge call from the loaded dummy page; the work is posted to the main thread. It applies
	 * the stored font size to the measuring page and, in horizontal mode, sets up horizontal
	 * layout with the margin, cover flag and device flags.
	 */
	@JavascriptInterface
	public void onDocLoaded() {

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (scrollDirection.equals(ReflowablePlayerViewpager.Direction.HORIZONTAL)) {
					isHorizontal = true;
				}
				boolean isCover = false;
				// The cover check uses the pager position as an index into the chapter list and
				// matches hrefs containing cover.xhtml, cover.html or title.html.
				if ((toc.getChapterList().size() > viewPager.getCurrentItem() && viewPager.getCurrentItem() != -1) && (toc.getChapterList().get(viewPager.getCurrentItem()).getHref().contains("cover.xhtml")
						|| toc.getChapterList().get(viewPager.getCurrentItem()).getHref().contains("cover.html")
						|| toc.getChapterList().get(viewPager.getCurrentItem()).getHref().contains("title.html"))) {
					isCover = true;
				}

				String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";
				final String textSizeFromSPHoriZontal = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", biUserId, "textSizeOne");
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						webViewHelper.execute(CommandBuilder.build("setFontSizeonDummyWebview", textSizeFromSPHoriZontal));
					}
				});
				SDKManager.getInstance().setCurrentFontSize(textSizeFromSPHoriZontal);

				String biUserIdPageMargin = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "page_margin";
				// The default of 25 is replaced by the stored margin, default "0", whenever a
				// context exists; the stored value must be numeric because it is parsed as an int.
				String marginPixel = "25";
				if (context != null) {
					marginPixel = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", biUserIdPageMargin, "0");
				}

				if (scrollDirection.equals(ReflowablePlayerViewpager.Direction.HORIZONTAL) && webViewHelper != null) {
					boolean finalIsCover = isCover;
					String finalMarginPixel = marginPixel;
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							// Books with author reflow, or with an empty margin, get a margin of
							// 0.
							if (!SDKManager.getInstance().isAuthorReflow() && !TextUtils.isEmpty(finalMarginPixel)) {
								webViewHelper.execute(CommandBuilder.build("initHorizontalDirectionUpdate", isLandscape, isTablet, false, finalIsCover, Integer.parseInt(finalMarginPixel), null,
										SDKManager.getInstance().isTwoPageLineEnabled()));
							} else {
								webViewHelper.execute(CommandBuilder.build("initHorizontalDirectionUpdate", isLandscape, isTablet, false, finalIsCover, 0, null,
										SDKManager.getInstance().isTwoPageLineEnabled()));
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Converts a scroll position inside a chapter into a book position on the seek bar. Example:
	 * in a chapter from 4000 to 6000 of a 6000 px book, scrollY 500 gives progress 4500, which is
	 * 75 percent.
	 */
	@Override
	public void onWebPageScroll(float scrollY, String path) {
		Log.e("savePageTrackingData", "REFLO onWebPageScroll");
		if (path == null || scrollY == -1)
			return;
		playerEventsListener.pauseTTS();
		if (SDKManager.getInstance().getGetLocalBookData() != null && verticalPageOffsets != null) {

			// An incomplete vertical map is replaced by the stored one before mapping.
			if (toc != null && toc.getSpines() != null && verticalPageOffsets.size() != toc.getSpines().size()) {
				String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";
				String textSizeFromSP = "";
				if (getContext() != null) {
					textSizeFromSP = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", biUserId, "textSizeOne");
				}
				LinkedHashMap<String, PageOffset> tempMap = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP);
				if (tempMap != null && tempMap.size() > 0 && toc != null) {
					verticalPageOffsets = tempMap;
				}
			}
		}
		if (getContext() != null && verticalPageOffsets != null && toc != null && verticalPageOffsets.size() == toc.getSpines().size()) {
			scrollSource = "webViewScroll";
			File tmpFile = new File(path);
			String key = "";
			if (tmpFile.getName() != null) {
				// The key is the file name of the scrolled page without "tmp_"; the chapter
				// matches when the path holds its name or its name holds the key.
				key = tmpFile.getName().replace("tmp_", "");
				if (currentPage != null && (path.contains(currentPage.getChapterName()) || currentPage.getChapterName().contains(key))) {
					if (verticalPageOffsets != null && verticalPageOffsets.size() >= 0 && currentPage != null && pageScrollSeekBar != null) {
						PageOffset currentOffset = verticalPageOffsets.get(currentPage.getChapterName());
						if (currentOffset != null) {
							if (toc != null)
								totalScrollHeight = verticalPageOffsets.get(toc.getSpines().get(toc.getSpines().size() - 1)).getEnd();

							pageScrollSeekBar.setMax((int) totalScrollHeight);
							// In the last chapter the viewport height is added, so the position
							// used is the bottom edge of the view; if that chapter is no taller
							// than the viewport, the viewport height alone is used.
							if (toc.getSpines().get(toc.getSpines().size() - 1).equalsIgnoreCase(currentPage.getChapterName())) {
								if ((currentOffset.getEnd() - currentOffset.getStart()) > SDKManager.getInstance().getInnerheight()) {
									scrollY = scrollY + SDKManager.getInstance().getInnerheight();
								} else {
									scrollY = SDKManager.getInstance().getInnerheight();
								}

							}
							int yProgress = (int) (currentOffset.getStart() + scrollY);
							if (currentOffset.getStart() <= yProgress && yProgress <= currentOffset.getEnd()) {

								int updatedPercent = (int) Math.floor((yProgress / totalScrollHeight) * 100);
								// Above 99.95 percent the value is rounded up to 100.
								if (((yProgress / totalScrollHeight) * 100) > 99.95) {
									updatedPercent = 100;
								}
								if (updatedPercent > 100) {
									return;
								}

								if (pageScrollPercentText != null) {

									if (pageScrollPercentText != null) {
										pageScrollPercentText.setText("" + formatPercent(String.valueOf(updatedPercent), " % "));
									}

									pageScrollSeekBar.setProgress(yProgress);
									if (pageScrollSeekBar instanceof PageScrollSeekbar) {
										pageScrollSeekBar.postInvalidate();
										((PageScrollSeekbar) (pageScrollSeekBar)).updateThumb();
									}
								}
								if (pageScrollPercentText != null) {
									pageScrollPercentText.setText("" + formatPercent(String.valueOf(updatedPercent), " % "));
								}
								final int finalUpdatedPercent = updatedPercent;
								pageScrollSeekBar.post(new Runnable() {
									@Override
									public void run() {
										if (pageScrollSeekBar instanceof PageScrollSeekbar) {
											pageScrollSeekBar.postInvalidate();
											((PageScrollSeekbar) (pageScrollSeekBar)).updateThumb();
											if (playerEventsListener != null) {
												playerEventsListener.onPageScrollPercentage(finalUpdatedPercent);
											}
										}

									}

								});
							}
						}
					}
				}

			}
		}
	}

	/**
	 * Puts the seek bar at the start or end of a chapter, or at start + seekBarOffset after a seek
	 * bar jump. The first chapter, when shorter than the viewport, uses its start; the last uses
	 * its end; an upward move with isScrollingUp set uses the end. Positions outside the chapter,
	 * such as start - 1 when the offset is -1, are ignored.
	 */
	private void updateSeekbarForChapter(String cFieNname, String movementDir) {
		if (SDKManager.getInstance().isPageScrollFeatureOn() == false || pageScrollSeekBar == null || verticalPageOffsets == null || cFieNname.isEmpty()) {
			return;
		}
		PageOffset currentOffset = verticalPageOffsets.get(cFieNname);
		if (currentOffset != null) {
			float mVerticalScrollRange = currentOffset.getEnd() - currentOffset.getStart();
			float yProgress;
			if (scrollSource.equalsIgnoreCase("seekBarScroll")) {
				yProgress = seekBarOffset + currentOffset.getStart();
			} else {
				if (currentPageIndex == 0 && mVerticalScrollRange < ReflowablePageFragment.viewportHeight) {
					yProgress = currentOffset.getStart();
				} else if (currentPageIndex == pageList.size() - 1 && mVerticalScrollRange < ReflowablePageFragment.viewportHeight) {
					yProgress = currentOffset.getEnd();
				} else if (movementDir.equalsIgnoreCase("move_upward") && isScrollingUp) {
					yProgress = currentOffset.getEnd();
				} else {
					yProgress = currentOffset.getStart();
				}

			}
			if (currentOffset.getStart() <= yProgress && yProgress <= currentOffset.getEnd()) {
				pageScrollSeekBar.setProgress((int) yProgress);
				pageScrollSeekBar.post(new Runnable() {
					@Override
					public void run() {
						if (pageScrollSeekBar instanceof PageScrollSeekbar) {
							((PageScrollSeekbar) (pageScrollSeekBar)).updateThumb();
						}
					}
				});

			}
		}
	}

	/**
	 * Saves, on the main thread, the chapter index, page and position identifier as JSON, for
	 * example {"chapter_id":4,"page":"2","positionIdentifier":"..."}; onBookOpened reads
	 * chapter_id back. After a jump from a table-of-contents item an empty value is stored
	 * instead.
	 */
	public void saveLastPagePosition(final String currentPageIndex, final String inView) {
		Handler mLocalHandler = new Handler(Looper.getMainLooper());
		mLocalHandler.post(new Runnable() {
			@Override
			public void run() {
				String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "last_page_reflowable";
				if (GlobalDataManager.getInstance().isClickedFromTOCItem()) {
					Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", biUserId, "");
				} else {
					try {
						JSONObject mBookVoJson = new JSONObject();
						mBookVoJson.put("chapter_id", getViewPager().getCurrentItem());
						mBookVoJson.put("page", currentPageIndex);
						mBookVoJson.put("positionIdentifier", inView);
						Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", biUserId, mBookVoJson.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		});
	}

	public void setFontSizeLevel(int currentFontSizeLevel) {
		applyFontSize(currentFontSizeLevel);
	}

	/**
	 * True when the heap in use is above 95 percent of the maximum heap; for example with a 512 MB
	 * maximum the limit is 486.4 MB.
	 */
	public boolean isMemoryLow() {
		Runtime runtime = Runtime.getRuntime();
		long maxMemoryMb = runtime.maxMemory() / 1024L / 1024L;
		return runtime.totalMemory() / 1024L / 1024L > maxMemoryMb * 0.95;
	}

	public void changeFontSize(int currentFontSizeLevel) {
		applyFontSize(currentFontSizeLevel);
	}

	public void setReaderModeActive(boolean isReaderModeActive) {
		ReflowablePlayerFragment.isReaderModeActive = isReaderModeActive;
	}

	private boolean isManifestFile(String path) {
		path = path.replace("file:/", "");
		File file = new File(path);
		if (file.exists() && SDKManager.getInstance().getManifestIDsMap() != null && SDKManager.getInstance().getManifestIDsMap().size() > 0 && SDKManager.getInstance().getManifestIDsMap().get(file.getName()) != null) {
			return true;
		} else {
			return false;
		}
	}

	// loads the stored offsets of the current scroll direction
	private void restoreSavedPosition() {
		// A stored map whose last spine has an offset marks position restoring; it is applied now
		// when a page is current, or else the total is kept and pendingScrollRestore waits for the
		// first page selection. Without such a map it falls back to loadSavedPageOffsets.
		if (scrollDirection.equals(ReflowablePlayerViewpager.Direction.VERTICAL)) {
			isRestoringPosition = false;
			if (pageScrollLayout != null) {
				pageScrollLayout.setVisibility(View.GONE);
			}
			String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";
			String textSizeFromSP = "";
			if (getContext() != null) {
				textSizeFromSP = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", biUserId, "textSizeOne");
			}
			LinkedHashMap<String, PageOffset> tempMap = null;
			if (bookVO != null) {
				tempMap = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP);
			}
			if (tempMap != null && tempMap.size() > 0 && toc != null) {
				verticalPageOffsets = tempMap;
				PageOffset offset = tempMap.get(toc.getSpines().get(toc.getSpines().size() - 1));
				if (offset != null) {
					isRestoringPosition = true;
					if (currentPage != null) {
						restoreVerticalState();
						return;
					}
					pendingScrollRestore = true;
					totalScrollHeight = offset.getEnd();
					return;
				}
			}
			loadSavedPageOffsets();
		} else {
			isRestoringPosition = false;
			if (pageScrollLayout != null) {
				pageScrollLayout.setVisibility(View.GONE);
			}
			String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";
			String textSizeFromSP = "";
			if (getContext() != null) {
				textSizeFromSP = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", biUserId, "textSizeOne");
			}
			LinkedHashMap<String, PageOffset> tempMap = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP + horizontalSuffix);
			if (tempMap != null && tempMap.size() > 0 && toc != null) {
				horizontalPageOffsets = tempMap;
				PageOffset offset = tempMap.get(toc.getSpines().get(toc.getSpines().size() - 1));
				if (offset != null) {
					isRestoringPosition = true;
					// The same restore call as in the vertical branch, which also handles
					// horizontal mode.
					if (currentPage != null) {
						restoreVerticalState();
						return;
					}
					pendingScrollRestore = true;
					totalScrollHeight = offset.getEnd();
					return;
				}
			}
			loadSavedPageOffsets();
		}
	}

	/**
	 * The container holds the seek bar at child 0 and the percentage text at child 1. It is moved
	 * into pageScrollLayout only when no seek bar exists yet or the layout is empty, it starts
	 * hidden, and this fragment becomes its listener.
	 */
	private void setupPageScrollBar(View seekBarView) {
		Log.i("setPageScroll", "setPageScroll" + seekBarView);
		if (pageScrollSeekBar == null || pageScrollLayout.getChildCount() == 0) {
			pageScrollContainer = (LinearLayout) seekBarView;
			if (pageScrollContainer.getChildCount() >= 1) {
				pageScrollPercentText = (TextView) pageScrollContainer.getChildAt(1);
				pageScrollPercentText.setTextSize(8);
				if (currentPage != null) {
					if (verticalPageOffsets != null && toc != null && verticalPageOffsets.size() == toc.getSpines().size()) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {

								onWebPageScroll(0, currentPage.getChapterName());

							}
						}, 500);
					} else {
						pageScrollPercentText.setText(getString(R.string.loading));
					}
				}
			}
			if (pageScrollContainer.getChildAt(0) instanceof AppCompatSeekBar) {
				AppCompatSeekBar pageScrollerSeekBar = (AppCompatSeekBar) pageScrollContainer.getChildAt(0);

				if (pageScrollerSeekBar != null) {
					pageScrollerSeekBar.setThumb(context.getResources().getDrawable(R.drawable.scrollbar_thumb));
				}

				if (pageScrollLayout != null) {
					pageScrollLayout.removeAllViews();
					pageScrollLayout.addView(seekBarView);

					pageScrollLayout.setVisibility(View.GONE);

				}

				pageScrollSeekBar = pageScrollerSeekBar;
				pageScrollerSeekBar.setOnSeekBarChangeListener(this);

				if (isRestoringPosition) {
					restorePageScrollState();
				} else {
					// Without restored offsets the bar starts at a maximum of 0, and the vertical
					// check below keeps it hidden.
					pageScrollSeekBar.setMax(0);
				}
				if (totalScrollHeight != 0 && currentPage != null) {
					updateSeekbarForChapter(currentPage.getChapterName(), "");
				}
			}

		}
		if (scrollDirection.equals(ReflowablePlayerViewpager.Direction.VERTICAL)) {
			// In vertical mode the bar is shown only with a non-zero maximum; otherwise the map is
			// saved, stored offsets are restored and the check runs once more after 2 seconds.
			if (pageScrollSeekBar != null && pageScrollSeekBar.getMax() != 0 && pageScrollSeekBar.getMax() != 0) {
				pageScrollLayout.setVisibility(View.VISIBLE);
			} else {
				if (verticalPageOffsets != null) {
					String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";
					String textSizeFromSP = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", biUserId, "textSizeOne");
					Utils.insertMapObjToSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP, verticalPageOffsets);
				}

				restoreSavedPosition();

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						if ((pageScrollSeekBar != null) && (pageScrollSeekBar.getMax() != 0) && (pageScrollSeekBar.getMax() != 0)) {
							pageScrollLayout.setVisibility(View.VISIBLE);
						}
					}
				}, 2000);
			}
		} else if (scrollDirection.equals(ReflowablePlayerViewpager.Direction.HORIZONTAL)) {
			pageScrollLayout.setVisibility(View.GONE);
		}
	}

	// called when the book has been opened: builds the table of contents and sets up the pager
	@Override
	public void onBookOpened() {
		try {
			progressBar.setVisibility(View.GONE);
			bookVO = new BookVO();
			toc = new TableOfContent();
			pageViewerPages = new ArrayList<>();
			bookVO = GlobalDataHolder.getInstance().getBookVO();
			// The screen size goes into the shared holder and the parser before the table of
			// contents is parsed.
			GlobalDataHolder.getInstance().setPagesContainerWidth(getResources().getDisplayMetrics().widthPixels);
			GlobalDataHolder.getInstance().setPagesContainerHeight(getResources().getDisplayMetrics().heightPixels);
			GlobalDataHolder.getInstance().setScreenOrientation(Utils.getDeviceOrientation(getActivity()));
			GlobalDataHolder.getInstance().setOpenTimeStamp(Utils.getDateTime());
			Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
			Point point = new Point();
			defaultDisplay.getSize(point);
			int screenWidth = point.x;
			int screenHeight = point.y;
			EpubParser.getInstance().setScreenHeight(screenHeight);
			EpubParser.getInstance().setScreenWidth(screenWidth);
			EpubParser.getInstance().setBookType(bookVO.getBookType().toString());
			bookVO.setBookType(BOOK_TYPE.EPUB);
			toc = EpubParser.getInstance().parseToc(bookVO, context);
			buildSpineMaps();
			SharedPreferences sharedPreferences = context.getSharedPreferences("EpubPlayer", Context.MODE_PRIVATE);
			// The base URL of the extracted book is stored in the "EpubPlayer" preferences under
			// the book ID plus "baseUrl".
			if (sharedPreferences.contains(bookVO.getBookID() + "baseUrl")) {
				SDKManager.getInstance().setBaseUrlReflowableEpub(sharedPreferences.getString(bookVO.getBookID() + "baseUrl", ""));
			}
			// On first open no page is current yet, so stored offsets found here set
			// pendingScrollRestore.
			restoreSavedPosition();
			SDKManager.getInstance().setReflowableTOC(toc);
			// LoadBookTask's constructor creates pageList on this thread; its background work
			// fills it, and its completion starts parseBook2.
			new LoadBookTask().execute();
			viewPager.setDirection(scrollDirection);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				viewPager.setOnScrollChangeListener(new View.OnScrollChangeListener() {
					@Override
					public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
					}
				});
			}
			viewPager.setOnPageChangeListener(new ReflowablePlayerViewpager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					Log.e("savePageTrackingData", "REFLO onPageScrolled");
					playerEventsListener.onPageScrolling();
					if (pageList != null && pageList.size() > 0 && pageList.size() > position) {
						SDKManager.getInstance().isTTSSpeaking();
						currentPage = pageList.get(position);
						GlobalDataHolder.getInstance().setCurrentPageVO(currentPage);
						Log.e("Reflow page no :", "" + position);
						Log.e("savePageTrackingData", "REFLO onPageScrolled");
						ReflowablePageFragment item = (ReflowablePageFragment) pagerAdapter.getItem(position);
						if (item != null) {
							item.onPageScrolled();
							// Moving to a lower position than the last one also tells the fragment
							// it was scrolled back to.
							if (resumeChapterIndex > position) {
								item.onScrolledBack();
							}
						}
						resumeChapterIndex = position;
						// Position 0 also runs onPageSelected directly.
						if (position == 0) {
							onPageSelected(0);
						}
					}
				}

				@Override
				public void onPageSelected(int position) {
					Log.e("savePageTrackingData", "REFLO onPageSelected");
					if (pageList != null && pageList.size() > position) {
						currentPage = pageList.get(position);
					}
					if (pendingScrollRestore && currentPage != null) {
						onWebPageScroll(0, currentPage.getChapterName());
						pendingScrollRestore = false;
					}
					currentPageIndex = position;
					// the chapter shown is the book's position: its spine index, and its start's CFI
					SDKManager.getInstance().setCurrentChapterPosition(String.valueOf(position), String.valueOf(position + 1), "epubcfi(/6/" + (position + 1) * 2 + "!)");
					if (currentPage != null) {
						// The direction is worked out before resumeChapterIndex is updated, so it
						// compares against the previous position.
						if (resumeChapterIndex < position) {
							updateSeekbarForChapter(currentPage.getChapterName(), "move_downword");
						} else {
							updateSeekbarForChapter(currentPage.getChapterName(), "move_upward");
						}
					}
					GlobalDataHolder.getInstance().setCurrentPageVO(currentPage);
					resumeChapterIndex = position;
					if (playerEventsListener != null) {
						if (GlobalDataHolder.getInstance().getPageCollection() != null && GlobalDataHolder.getInstance().getPageCollection().size() > position) {
							SDKManager.getInstance().setCurrentPageVO(GlobalDataHolder.getInstance().getPageCollection().get(position));
						}
						IPage[] pages = { GlobalDataHolder.getInstance().getCurrentPageVO() };
						playerEventsListener.onPageChanged(position, pages, false);
						playerEventsListener.isReflowPrintIconEnable(pages);
						ReflowablePageFragment item = (ReflowablePageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
						if (item != null) {
							// The selected page is deactivated and refreshed, and it starts
							// text-to-speech setup when that feature is required.
							item.setActive(false);
							item.refreshPage(item.getWebView());
							if (SDKManager.getInstance().isGoogleTTSRequired()) {
								item.initGoogleTts();
							}
						}
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			SharedPreferences sharedPreferences1 = context.getSharedPreferences("EpubPlayer", Context.MODE_PRIVATE);
			if (sharedPreferences1.contains(bookVO.getBookID() + "baseUrl")) {
				SDKManager.getInstance().setBaseUrlReflowableEpub(sharedPreferences1.getString(bookVO.getBookID() + "baseUrl", ""));
			}
			Log.e("TAG", "fragmentList size aftr: " + getFragmentManager().getFragments().size());
			pagerAdapter = new ReflowablePagerAdapter(getFragmentManager(), toc.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookVO.getBookID(), this);
			viewPager.setAdapter(pagerAdapter);
			String lastPageKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "last_page_reflowable";
			String lastPage = "";
			if (getContext() != null) {
				lastPage = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", lastPageKey, "");
			}
			// The server's last visited chapter wins when that fetch succeeded and the ID is not
			// negative; otherwise chapter_id from the stored JSON is used.
			if (lastVisitedFolio != null && lastVisitedFolio.getmChapterid() >= 0 && SDKManager.getInstance().isBookLastVisitedSuccess()) {
				resumeChapterIndex = lastVisitedFolio.getmChapterid();
			} else if (!lastPage.isEmpty()) {
				// A malformed stored value throws here, and the outer catch then skips the
				// remaining setup.
				resumeChapterIndex = Integer.parseInt(new JSONObject(lastPage).getString("chapter_id"));
			}
			// Elastic search opens page 0 unless the start-orientation flag is set; in the other
			// cases the saved position is applied after the pager lays out.
			if (GlobalDataManager.getInstance().isElasticSearchActive() && GlobalDataManager.getInstance().isStartOrientation()) {
				int resumeIndex = resumeChapterIndex;
				viewPager.post(() -> viewPager.setCurrentItem(resumeIndex));
			} else if (GlobalDataManager.getInstance().isElasticSearchActive()) {
				viewPager.setCurrentItem(0);
			} else {
				int resumeIndex = resumeChapterIndex;
				viewPager.post(() -> viewPager.setCurrentItem(resumeIndex));
			}
			// An LMS launch jumps to the requested chapter once, then clears the flag.
			if (GlobalDataManager.getInstance().isLMS) {
				Log.d("xyz", "ReflowablePlayerView: " + GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
				navigateToChapter(GlobalDataManager.getInstance().getLmsCustomBookPageNumber(), "");
				GlobalDataManager.getInstance().setLMS(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one PageVO per spine off the main thread, with the TOC title or the resolved file
	 * name, IDs equal to the index and bookmarks from the database, then stores the collections in
	 * the shared holders; onPostExecute notifies the listener and starts parseBook2.
	 */
	private class LoadBookTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		public LoadBookTask() {
			pageList = new ArrayList<PageVO>();
			pageViewerList = new ArrayList<PageIndexInfo>();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				pageDataLoader = new PageDataLoader(getActivity());
				spineList = new ArrayList<>();
				chapterTitles = new LinkedHashMap<>();
				pageDataLoader.setBook(bookVO);
				for (int i = 0; i < toc.getSpines().size(); i++) {
					PageVO page = new PageVO();
					page.setChapterID(i);
					if (!findChapterTitle(toc.getSpines().get(i)).isEmpty()) {
						page.setChapterTitle(findChapterTitle(toc.getSpines().get(i)));
					} else {
						page.setChapterTitle(resolveChapterFile(toc.getSpines().get(i)));
					}
					page.setPageID(i);
					page.setFolioID(i + "");
					page.setChapterName(toc.getSpines().get(i));
					page.setOpenTimeStamp(Utils.getDateTime());
					page.setBookmarks(
							DatabaseManager.getInstance(getActivity()).getBookMarkOnPage(GlobalDataHolder.getInstance().getUserVO().getUserID(), "" + i,
									GlobalDataHolder.getInstance().getBookVO().getBookID()));
					page.setPageIndex(i);
					pageList.add(page);
					spineList.add(toc.getSpines().get(i));
					PageIndexInfo pageIndexinfo = new PageIndexInfo();
					pageIndexinfo.setPagingIndex(i);
					pageIndexinfo.setCurrentPage(i);
					pageViewerList.add(pageIndexinfo);

					// The title map feeds notifySeekbarChapter when the seek bar reports a
					// chapter.
					chapterTitles.put(toc.getSpines().get(i), page.getChaptertittle());
				}
				PageIndexInfo[] pageIndexArray = new PageIndexInfo[pageViewerList.size()];
				pageIndexArray = pageViewerList.toArray(pageIndexArray);
				pageViewerPages.add(pageIndexArray);
				GlobalDataHolder.getInstance().setPageCollection(pageList);
				GlobalDataHolder.getInstance().getBookVO().setPageViewerPageColl(pageViewerPages);
				GlobalDataHolder.getInstance().setSearchText("");
				currentPage = pageList.get(viewPager.getCurrentItem());
				GlobalDataHolder.getInstance().setCurrentPageVO(currentPage);

				bookVO.setAllPageColl(pageList);
				GlobalDataHolder.getInstance().setBookVO(bookVO);
				AppLogger.getInstance().log(
						"ReaderSDK",
						getResources().getString(R.string.openbook_msg_tag)
								+ getResources().getString(R.string.epub_loaded_msg));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			if (playerEventsListener != null) {
				playerEventsListener.onBookLoaded(bookVO);
			}
			parseBook2();

		}

	}

	// loads the stored page offsets, or starts parsing the book from the first spine
	private void parseBook2() {
		Log.i("callForBookParse", "callForBookParse called here ");
		Log.i("mToc.getSpines", "mToc.getSpines() " + toc.getSpines().size());
		String biUserId = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";
		String textSizeFromSP = "";
		if (getContext() != null) {
			textSizeFromSP = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", biUserId, "textSizeOne");
		}
		// Read before resetPageState; the vertical branch adopts this stored map.
		LinkedHashMap<String, PageOffset> tempMap = Utils
				.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP);

		resetPageState();

		if (scrollDirection.equals(ReflowablePlayerViewpager.Direction.HORIZONTAL)) {
			LinkedHashMap<String, PageOffset> temphorizontalPageOffsets = Utils
					.getMapObjFromSP(getContext(), "fontPrefs", bookVO.getBookID() + textSizeFromSP + horizontalSuffix);
			this.horizontalPageOffsets = temphorizontalPageOffsets;
			// A map with exactly one entry per spine is applied as it is. A missing or incomplete
			// one is emptied and measuring restarts at the first spine, going through
			// onParseFinished, loadNextParseWebview, onPageFinished, calculateSize and
			// goForNextSpine until every spine has an offset.
			if (temphorizontalPageOffsets != null && temphorizontalPageOffsets.size() == toc.getSpines().size()) {
				restorePageScrollState();
			} else if (temphorizontalPageOffsets == null || temphorizontalPageOffsets.size() != toc.getSpines().size()) {
				if (this.horizontalPageOffsets != null) {
					this.horizontalPageOffsets.clear();
				}
				applyFontSizeOrParse(toc.getSpines().get(0));
			} else if (temphorizontalPageOffsets.size() < toc.getSpines().size()) {
				if (this.horizontalPageOffsets != null) {
					this.horizontalPageOffsets.clear();
				}
				applyFontSizeOrParse(toc.getSpines().get(0));
			} else {
				if (this.horizontalPageOffsets != null) {
					this.horizontalPageOffsets.clear();
				}
				applyFontSizeOrParse(toc.getSpines().get(0));
			}
		} else {
			this.verticalPageOffsets = tempMap;
			// The vertical branch follows the same rule with the unsuffixed font-size key.
			if (tempMap != null && tempMap.size() == toc.getSpines().size()) {
				restorePageScrollState();
			} else if (tempMap == null || tempMap.size() != toc.getSpines().size()) {
				if (this.verticalPageOffsets != null) {
					this.verticalPageOffsets.clear();
				}
				applyFontSizeOrParse(toc.getSpines().get(0));
			} else if (tempMap.size() < toc.getSpines().size()) {
				if (this.verticalPageOffsets != null) {
					this.verticalPageOffsets.clear();
				}
				applyFontSizeOrParse(toc.getSpines().get(0));
			} else {
				if (this.verticalPageOffsets != null) {
					this.verticalPageOffsets.clear();
				}
				applyFontSizeOrParse(toc.getSpines().get(0));
			}
		}

	}

}
