package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.bookreader.views.link.CirclePageIndicator;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.database.controller.DBController;
import com.rentalio.exoplayer3.util.ColorParser;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.NetworkUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.CenterZoomLayoutManager;
import com.rentalio.kitaboocloud.bookshelf_5_0.MiddleItemFinder;
import com.rentalio.kitaboocloud.bookshelf_5_0.MyBooksCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class BookCollectionMobilePreviewActivity extends AppTouchActivity
        implements NetworkUtils.OnNetworkActiveListener, DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
        DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener,
        DrawableClickListener, AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {

    public void initView() {

        tvTocCount = findViewById(R.id.chapters);

        try {
            long bookId = getIntent().getExtras().getLong("bookID");
            totalNoOfCollCountForSelectedBook = DBController.getInstance(this).getManager().getTotalNoOfCollCountOfBook(UserController.getInstance(this).getUserVO().getUserID(), bookId);
            Log.e("total", "" + totalNoOfCollCountForSelectedBook);
            // When the database has no collection count for this book, the root book's in-memory
            // collection list size is used instead; if mRootBook is null the count stays 0.
            if (totalNoOfCollCountForSelectedBook == 0) {
                if (mRootBook != null)
                    totalNoOfCollCountForSelectedBook = mRootBook.getBookCollections().size();
            }

            typeFace = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));

            if (customBookID != null && !customBookID.isEmpty()) {
                mCurrBookSelected = UserController.getInstance(this).getBookManager().getBookByBookID(Long.parseLong(customBookID));
            }


            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(LAYOUT_INFLATER_SERVICE);

            // This layout is inflated without a parent and never attached here; mdeleteAll is
            // looked up inside it rather than in the activity layout, and popupDisplay() builds
            // its popup from it afterwards.
            view = inflater.inflate(R.layout.mobile_collection_preview_popup,
                    null);
            aboutTv = (TextView) findViewById(R.id.aboutTv);
            selectedView = (TextView) findViewById(R.id.selectedView);
            vwTabDivider = findViewById(R.id.vwTabDivider);
            tvOfflineInternetError = (TextView) findViewById(R.id.tvOfflineInternetError);
            ivInternetError = (ImageView) findViewById(R.id.ivInternetError);
            if(getResources().getBoolean(R.bool.is_onethird_client)){
                ivInternetError.setVisibility(View.VISIBLE);
                ivInternetError.setImageDrawable(getResources().getDrawable(R.drawable.ic_active_session_onethird));
            }
            mdownloadAll = (TextView) findViewById(R.id.downloadAll);
            parentDownloadDeleteAll = (RelativeLayout) findViewById(R.id.parentDownloadDeleteAll);
            top_container = findViewById(R.id.top_container);
            bottomContainer = findViewById(R.id.bottomContainer);
            parentInfo = findViewById(R.id.parentInfo);

            rvChapterList = (RecyclerView) findViewById(R.id.rvChapterList);
            rvChapterList.setAdapter(chapterListAdapter);

            tlBookInfo = (TabLayout) findViewById(R.id.tlBookInfo);
            tlBookInfo.setSelectedTabIndicatorColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getTabSelected()));
            tlBookInfo.setTabTextColors(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getTitle()),
                    ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getSelectedTabText()));

            clBookInfo = (ConstraintLayout) findViewById(R.id.clBookInfo);

            TabLayout.Tab tab0 = tlBookInfo.newTab();
            tab0.setText(getString(R.string.book_info_about));
            tab0.setContentDescription(getString(R.string.book_info_about));

            TabLayout.Tab tab1 = tlBookInfo.newTab();
            tab1.setText(getString(R.string.book_info_toc));
            tab1.setContentDescription(getString(R.string.book_info_toc));

            tlBookInfo.addTab(tab0);
            tlBookInfo.addTab(tab1);

            // selectedTab must be 0 or 1 here, the only two tabs added above; any other value
            // gives no tab to select.
            tlBookInfo.getTabAt(selectedTab).select();

            // This only sets the starting visibility for the restored tab; later switches are
            // handled by the listener below. The offline views show only when the TOC tab (1) is
            // the one restored.
            switch (selectedTab) {
                case 0:
                default:
                    clBookInfo.setVisibility(View.VISIBLE);
                    rvChapterList.setVisibility(View.GONE);
                    tvTocCount.setVisibility(View.VISIBLE);
                    ivInternetError.setVisibility(View.GONE);
                    tvOfflineInternetError.setVisibility(View.GONE);
                    if (selectedTab == 1) {
                        ivInternetError.setVisibility(View.VISIBLE);
                        tvOfflineInternetError.setVisibility(View.VISIBLE);
                    } else {
                        ivInternetError.setVisibility(View.GONE);
                        tvOfflineInternetError.setVisibility(View.GONE);
                    }
                    break;

                case 1:
                    if (selectedTab == 1) {
                        ivInternetError.setVisibility(View.VISIBLE);
                        tvOfflineInternetError.setVisibility(View.VISIBLE);
                    } else {
                        ivInternetError.setVisibility(View.GONE);
                        tvOfflineInternetError.setVisibility(View.GONE);
                    }
                    clBookInfo.setVisibility(View.GONE);
                    rvChapterList.setVisibility(View.VISIBLE);
                    tvTocCount.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    clBookInfo.setVisibility(View.VISIBLE);
                    rvChapterList.setVisibility(View.GONE);
                    tvTocCount.setVisibility(View.VISIBLE);
                    ivInternetError.setVisibility(View.GONE);
                    tvOfflineInternetError.setVisibility(View.GONE);
                    break;
            }
            tlBookInfo.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    switch (tab.getPosition()) {
                        case 0:
                            selectedTab = 0;
                            clBookInfo.setVisibility(View.VISIBLE);
                            rvChapterList.setVisibility(View.GONE);
                            tvTocCount.setVisibility(View.VISIBLE);
                            Constants.SELECTED_BOOK_INFO_TAB = 0;
                            ivInternetError.setVisibility(View.GONE);
                            tvOfflineInternetError.setVisibility(View.GONE);
                            ivInternetError.setVisibility(View.GONE);
                            tvOfflineInternetError.setVisibility(View.GONE);
                            break;

                        case 1:
                            selectedTab = 1;
                            Constants.SELECTED_BOOK_INFO_TAB = 1;
                            // The TOC is loaded in this order: fetch it from the service when
                            // online and nothing is stored, otherwise parse the stored copy, and
                            // show the offline error views only when offline with nothing stored.
                            String tocResText = DBController.getInstance(mContext).getManager().getTocList(String.valueOf(mCurrBookSelected.getBookID()));
                            if (Utils.isOnline(mContext) == true && (tocResText == null || tocResText.isEmpty())) {
                                callChapterListAPI();
                            } else if (tocResText != null && !tocResText.isEmpty()) {

                                // Stored TOC is "<type>encodedXml<base64 content>"
                                if (tocResText.split("encodedXml").length > 1) {

                                    byte[] data = Base64.decode(tocResText.split("encodedXml")[1], Base64.DEFAULT);
                                    // The decoded bytes are read with the platform default
                                    // charset, so payloads must be in that charset to parse
                                    // correctly.
                                    String decodedString = new String(data, Charset.defaultCharset());
                                    String TocResponseTypeString = tocResText.split("encodedXml")[0];

                                    // The checks use contains() and the first match wins, so a
                                    // type naming both "ncx" and "xml" is parsed as NCX; keep this
                                    // order when adding formats.
                                    if (TocResponseTypeString.contains("audio")) {
                                        parseAudioReseponse(decodedString);
                                    } else if (TocResponseTypeString.contains("video")) {
                                        parseVideoResponse(decodedString);
                                    } else if (TocResponseTypeString.contains("ncx")) {
                                        updateTOCCountAfterNCXParse(TOCParseHelper.INSTANCE.parseNCX(decodedString));
                                    } else if (TocResponseTypeString.contains("xml")) {
                                        readTocXMLFile(decodedString);
                                    } else {
                                        // Any other type is parsed as a generic XML document and
                                        // its nav points are read directly.
                                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                                        DocumentBuilder dBuilder = null;

                                        try {
                                            // If the builder cannot be created, dBuilder stays
                                            // null, and the parse call below then throws outside
                                            // the two exceptions it catches.
                                            dBuilder = dbFactory.newDocumentBuilder();
                                        } catch (ParserConfigurationException e) {

                                            e.printStackTrace();
                                        }
                                        try {

                                            Document doc = dBuilder.parse(new ByteArrayInputStream(decodedString.getBytes()));

                                            ArrayList<TableOfContentVO> tocArrayList = getNavPointFromXML(doc);
                                            // The count is shown as "<localized number> <chapters
                                            // label>", for example "12 Chapters" when 12 nav
                                            // points are found.
                                            String text = Utils.convertString(mContext, String.valueOf(tocArrayList.size())) + " " + getString(R.string.chapters);
                                            tvTocCount.setText(text);
                                            chapterListAdapter.setData(tocArrayList);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (SAXException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } else {
                                    callChapterListAPI();
                                }
                            } else {
                                ivInternetError.setVisibility(View.VISIBLE);
                                tvOfflineInternetError.setVisibility(View.VISIBLE);
                            }
                            // Whatever path loaded the TOC, the info panel is hidden and the
                            // chapter list shown, so a failed parse leaves an empty list with a
                            // count label.
                            clBookInfo.setVisibility(View.GONE);
                            rvChapterList.setVisibility(View.VISIBLE);
                            tvTocCount.setVisibility(View.VISIBLE);
                            break;

                        default:
                            clBookInfo.setVisibility(View.VISIBLE);
                            rvChapterList.setVisibility(View.GONE);
                            tvTocCount.setVisibility(View.VISIBLE);
                            ivInternetError.setVisibility(View.GONE);
                            tvOfflineInternetError.setVisibility(View.GONE);
                            break;
                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });


            parentDownloadAll = (RelativeLayout) findViewById(R.id.parentDownloadAll);

            // Containers follow the app's Arabic setting rather than the system locale, so every
            // section listed flips direction together.
            if (Utils.isArabicLanguage(mContext)) {
                top_container.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                parentInfo.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                bottomContainer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                parentDownloadAll.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                tlBookInfo.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                rvChapterList.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                top_container.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                parentInfo.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                bottomContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                parentDownloadAll.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                tlBookInfo.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                rvChapterList.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

            // The click listener is set on parentDownloadDeleteAll; the delete-all label it shows
            // lives in the popup view inflated above.
            parentDownloadDeleteAll.setOnClickListener(BookCollectionMobilePreviewActivity.this);
            mdownloadAll.setText(getResources().getString(R.string.text_download_all));
            mdeleteAll = (TextView) view.findViewById(R.id.deleteAll);
            mdeleteAll.setText(getResources().getString(R.string.text_delete_all));
            Utils.setCustomTextDirection(this, mdownloadAll);
            Utils.setCustomTextDirection(this, mdeleteAll);
            popupwindow_obj = popupDisplay();
            setHanlderForDownloadState();
            mShelfmodel = new BookShelfViewHelper();

            mTxtBookTitle = (TextView) findViewById(R.id.txtbooktitle);

            acepFavoriteContainer = (RelativeLayout) findViewById(R.id.acep_favorite_container);
            acepFavoriteIcon = (TextView) findViewById(R.id.book_heighlight_icon_acep);
            acepFavoriteText = (TextView) findViewById(R.id.favourite_text);
            acepFavoriteContainer.setOnClickListener(this);
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                acepFavoriteContainer.setVisibility(View.VISIBLE);
                acepFavoriteIcon.setVisibility(View.VISIBLE);
                acepFavoriteText.setVisibility(View.VISIBLE);
            } else {
                acepFavoriteContainer.setVisibility(View.GONE);
                acepFavoriteIcon.setVisibility(View.GONE);
                acepFavoriteText.setVisibility(View.GONE);
            }

            mTxtBookDescription = (TextView) findViewById(R.id.txtbookdescription);
            observeAnalyticsIcon = (TextView) findViewById(R.id.observeAnalyticsIcon);
            mStackImages = (ViewPager) findViewById(R.id.stackImages);
            mPreviewIndicator = (CirclePageIndicator) findViewById(R.id.previewIndicator);
            mTvProgress = (TextView) findViewById(R.id.tvProgress);
            mDownloadBookcontainer = (RelativeLayout) findViewById(R.id.btnDownload);
            mAnalyticsContainer = (RelativeLayout) findViewById(R.id.analytics_container);

            // Border and corners are given in dp and scaled by density: at density 2.0 the stroke
            // is 2px and the corner radius 10px.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getBackground()));
            gradientDrawable.setStroke((int) (1 * getResources().getDisplayMetrics().density), Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getAnalyticsOutline()));
            gradientDrawable.setCornerRadius((int) (5 * getResources().getDisplayMetrics().density));
            mAnalyticsContainer.setBackground(gradientDrawable);

            // In landscape the download and analytics containers are hidden; later analytics rules
            // re-check orientation so they do not show them again, except for the ACEP client.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mDownloadBookcontainer.setVisibility(View.GONE);
                mAnalyticsContainer.setVisibility(View.GONE);
            } else {
                mDownloadBookcontainer.setVisibility(View.VISIBLE);
                mAnalyticsContainer.setVisibility(View.VISIBLE);
            }
            parentDelete = (RelativeLayout) findViewById(R.id.parentDelete);
            deleteDivider = findViewById(R.id.view);
            mDivider = findViewById(R.id.or);
            mAnalyticsIcon = (TextView) findViewById(R.id.analytics_icon);
            mAnalyticsIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mProgressPreview = (ProgressBar) findViewById(R.id.progressPreview);
            mTxtErrorMessage = (TextView) findViewById(R.id.txtErrorMessage);
            mShadowContainer = (RelativeLayout) findViewById(R.id.shadowContainer);

            mMobileCollectionTopcontainer = (RelativeLayout) findViewById(R.id.mobile_collection_topcontainer);

            mInnerShadowContainer = (LinearLayout) findViewById(R.id.shadowContainerLayout);
            mClose = (Button) findViewById(R.id.close);
            btnColletionClose = (Button) findViewById(R.id.btnColletionClose);
            mBack = (Button) findViewById(R.id.back);
            mTxtAuthorName = (TextView) findViewById(R.id.txtauthorname);
            mTextDescriptionHeader = (TextView) findViewById(R.id.text_description_head);
            mSeriesTitle = (TextView) findViewById(R.id.text_series_title);
            mPublisherName = (TextView) findViewById(R.id.text_publisher);
            mCopyRightYear = (TextView) findViewById(R.id.text_copyright_year);
            mTextISBN = (TextView) findViewById(R.id.text_isbn);
            mLanguage = (TextView) findViewById(R.id.tab_text_language);
            mTextPages = (TextView) findViewById(R.id.text_pages);
            mTextInterestLevel = (TextView) findViewById(R.id.text_interest_level);
            mTextLexileMeasure = (TextView) findViewById(R.id.text_lexile_measure);
            mTextArLevel = (TextView) findViewById(R.id.text_ar_level);
            mCategoryName = (TextView) findViewById(R.id.text_category_name);
            mTxtSize = (TextView) findViewById(R.id.txtsize);
            mInnerBookCollectionList = (RecyclerView) findViewById(R.id.collectionListView);
            // Orientation is read once here; the adapter, layout manager, decoration and snap
            // helper all depend on it, so a rotation needs a fresh initView.
            isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                landscape();
            }

            mInnerBookCollectionAdapter = new MyBooksCollectionAdapter(mContext, null, false, 0, isLandscape, typeFace, getCollectionItemListener());
            // centerPosition indexes tempCollectionBooks; a negative position (no middle item
            // found) or a list not yet loaded is ignored.
            callback = new MiddleItemFinder.MiddleItemCallback() {
                @Override
                public void scrollFinished(int centerPosition) {
                    middleBookPosition = centerPosition;
                    if (tempCollectionBooks != null && middleBookPosition >= 0) {
                        selectBookForInfo(tempCollectionBooks.get(middleBookPosition));
                        mInnerBookCollectionAdapter.setMiddleBook(tempCollectionBooks.get(centerPosition));
                    }
                }
            };
            // Landscape shows the collection as a plain vertical list; portrait uses a horizontal
            // list that zooms the centred item.
            if (isLandscape) {
                layoutManager = new LinearLayoutManager(BookCollectionMobilePreviewActivity.this, RecyclerView.VERTICAL, false);
            } else {

                layoutManager = new CenterZoomLayoutManager(BookCollectionMobilePreviewActivity.this, RecyclerView.HORIZONTAL, false);

            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // widthDistance is a fraction of the screen width: on a 1080px phone 1080 / 6 = 180px,
            // and on a 1200px tablet 1200 / 3.7 gives 324px.
            if (Utils.isMobile(mContext)) {
                widthDistance = displayMetrics.widthPixels / 6;
            } else {
                widthDistance = (int) ((double) displayMetrics.widthPixels / 3.7);
            }
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The item spacing and snap-to-centre apply only to the portrait carousel, which
            // relies on one item settling in the middle for the callback above.
            if (!isLandscape) {
                mInnerBookCollectionList.addItemDecoration(new RecyclerItemDecoration());
            }
            if (!isLandscape) {
                snapHelper = new LinearSnapHelper();
                snapHelper.attachToRecyclerView(mInnerBookCollectionList);
            }
            mInnerBookCollectionList.setLayoutManager(layoutManager);
            // The carousel stays left-to-right even for Arabic, so item positions match the order
            // of the collection data.
            mInnerBookCollectionList.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            mInnerBookCollectionList.setAdapter(mInnerBookCollectionAdapter);
            mBtnBookStatus = (TextView) findViewById(R.id.mBtnBookStatus);
            mBtnBookStatus.setAllCaps(false);
            mBtnBookAnalytics = (TextView) findViewById(R.id.mBtnBookAnalytics);

            mDownloadprogressbaritem = (TextView) findViewById(R.id.readBookIcon);
            mDownloadprogressbaritem.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mCircularProgress = (ProgressBar) findViewById(R.id.circularProgress);
            ShapeDrawable shapeDrawable = new ShapeDrawable();
            // Eight values give the x and y radius for each of the four corners, in pixels.
            float[] radius = new float[]{4, 4, 4, 4, 4, 4, 4, 4};
            shapeDrawable.setShape(new RoundRectShape(radius, null, null));
            shapeDrawable.getPaint().setColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()));
            GradientDrawable rectDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getDownloadingButtonProgress()),
                            Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getDownloadingButtonProgress())});
            rectDrawable.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
            rectDrawable.setCornerRadii(radius);

            // Scaling only horizontally from the start edge makes the fill grow with the
            // ProgressBar level; -1 leaves the height unscaled.
            final ScaleDrawable progress = new ScaleDrawable(rectDrawable, Gravity.START, 1, -1);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{shapeDrawable, progress});
            // These ids let the ProgressBar find which layer is the track and which is the fill it
            // scales.
            layerDrawable.setId(0, android.R.id.background);
            layerDrawable.setId(1, android.R.id.progress);
            mCircularProgress.setProgressDrawable(layerDrawable);

            mBtnContainer = (RelativeLayout) findViewById(R.id.btnContainer);
            Utils.setCustomRTLDirection(this, mBtnContainer);

            layoutcollectionInnerListView = findViewById(R.id.layoutcollectionInnerListView);
            String locale = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
            if (locale.equalsIgnoreCase("ar") || locale.equalsIgnoreCase("hb")) {
            }
            layoutcollectionHeader = findViewById(R.id.layoutcollectionHeader);
            layoutDottedLine = findViewById(R.id.layoutDottedLine);
            mTextCollectioHeader = (TextView) findViewById(R.id.txtCollectionHeader);
            collectionIcon = (TextView) findViewById(R.id.collectionIcon);
            deleteIcon = (TextView) findViewById(R.id.deleteIcon);
            mBookType = (TextView) findViewById(R.id.txtBookType);
            downloadIcon = findViewById(R.id.DownloadDeleteIcon);
            collectionSelectedBookImage = findViewById(R.id.collectionSelectedBookImage);
            txtcollectionBookTitle = findViewById(R.id.txtcollectionBookTitle);

            if(getResources().getBoolean(R.bool.is_Oup_client)){
                txtcollectionBookTitle.setSingleLine(false);
                txtcollectionBookTitle.setMaxLines(2);
                txtcollectionBookTitle.setTextSize(18);

            }
            Utils.setCustomTextDirection(this, txtcollectionBookTitle);
            customTypeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.text_font_file));
            mUserSettingVO = UserController.getInstance(mContext).getUserSettings();


            mSearchButton = (Button) findViewById(R.id.mobileimgserach);

            RelativeLayout relativelayout = (RelativeLayout) findViewById(R.id.title_container);
            Utils.setCustomRTLDirection(this, relativelayout);
            mBackToshelf = (TextView) findViewById(R.id.backToshelf);
            formatTxt = (TextView) findViewById(R.id.formatTxt);
            mBackToshelf.setContentDescription(mContext.getResources()
                    .getString(R.string.back_to_bookshelf_talk_back));
            formatTxt.setText(mContext.getResources().getString(R.string.format));

            AccessibilityController.setViewAccessibility(mBackToshelf);

            mMoreOption = (TextView) findViewById(R.id.more_option);
            mMoreOption.setContentDescription(mContext.getResources().getString(R.string.bookshelf_more_info));
            AccessibilityController.setViewAccessibility(mMoreOption);


            mSearchBox = (BookshelfEditSerach) findViewById(R.id.mobileedtserachtext);

            rlLoaderView = (RelativeLayout) findViewById(R.id.rl_loader_view);
            mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            if(!getResources().getBoolean(R.bool.is_Oup_client)){
                mBookType.setAllCaps(true);
            }
            mBtnBookAnalytics.setAllCaps(true);
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.ll_parent);
            Utils.setCustomRTLDirection(this, relativeLayout);
            Utils.setCustomTextDirection(this, mTextDescriptionHeader);
            Utils.setCustomTextDirection(this, mTxtBookDescription);

            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mBtnBookAnalytics.setText(getResources().getString(R.string.acep_view_book_text));

            } else {
                mBtnBookAnalytics.setText(getResources().getString(R.string.preview_statistics_button));
            }

            setUpIconFont();
            setThemeColor();
            setListner();
            // Apply the custom cursor drawable to the search box through reflection
            try {
                Field f;
                f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(mSearchBox, R.drawable.cursor);
            } catch (Exception ignored) {
            }

            mTvProgress.setZ(10);
            isInnerViewClicked = Utils.getSharedPreferenceBooleanValue(mContext, "innerViewClicked",
                    false);
            isInnerViewClicked = false;

            // This loads the collection data that sets mCollBookSelected, which the sorting and
            // the analytics checks below read.
            getAllCollFromServiceOrDBForSelectedBook(false);

            if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
                setCustomTypeFace();
            }
            // Sorting depends on the client: AAO sorts through sortBooksBy, OUP and GreatBooks by
            // sort index, and others keep the stored order. mCollectionArray is replaced only when
            // the collection is non-empty.
            if (mCollBookSelected != null) {
                if (mCollBookSelected.getBookCollections().size() > 0) {
                    if(getResources().getBoolean(R.bool.is_AAO)){
                        com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, mCollBookSelected.getBookCollections());
                    } else
                    if(getResources().getBoolean(R.bool.is_Oup_client) || getResources().getBoolean(R.bool.is_GreatBooks_Client)){
                        com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext, mCollBookSelected.getBookCollections());
                    }
                    mCollectionArray = mCollBookSelected.getBookCollections();
                }
            }


            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mAnalyticsContainer.setVisibility(View.VISIBLE);
                mDivider.setVisibility(View.VISIBLE);
            } else {
                // For non-ACEP clients, analytics show only when enabled, when the book is
                // associated with a class and is an EPUB or BOOK asset, and never in landscape.
                if (mContext.getResources().getBoolean(R.bool.show_analytics) && mCollBookSelected.IsClassAssociated() && (mCollBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") || mCollBookSelected.getBookAssetType().equalsIgnoreCase("BOOK"))) {
                    if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        mAnalyticsContainer.setVisibility(View.VISIBLE);

                    }
                    mDivider.setVisibility(View.GONE);
                } else {
                    mAnalyticsContainer.setVisibility(View.GONE);
                    mDivider.setVisibility(View.GONE);
                }
            }


            height = (int) mContext.getResources().getDimension(R.dimen.innerbook_thumbnail_item_height);
            width = (int) mContext.getResources().getDimension(R.dimen.innerbook_thumbnail_item_width);
            if (mContext.getResources().getBoolean(R.bool.show_favourite_enable) && getResources().getBoolean(R.bool.is_ACEP_client)) {
                acepFavoriteIcon.setVisibility(View.VISIBLE);
                acepFavoriteIcon.setOnClickListener(this);
                acepFavoriteText.setOnClickListener(this);
                // A favourite flag of "true" is normalised to "1" and anything else to "0", so
                // later code sees only these two values.
                if (mCurrBookSelected.isFavourite().equalsIgnoreCase("1") || mCurrBookSelected.isFavourite().equalsIgnoreCase("true")) {
                    mCurrBookSelected.setFavourite("1");
                    acepFavoriteIcon.setTypeface(typeFace);
                    acepFavoriteIcon.setAllCaps(false);
                    acepFavoriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                    acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                } else {
                    mCurrBookSelected.setFavourite("0");
                    acepFavoriteIcon.setTypeface(typeFace);
                    acepFavoriteIcon.setAllCaps(false);
                    acepFavoriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                    acepFavoriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                }
            }
            selectBookForInfo(mCollBookSelected);
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        checkForButtonStatus(mCollectionArray);


        Log.e("isDownloadAll", "isDownloadAll 3");
        // When download-all is active, every book in the collection is marked DOWNLOADING and
        // recorded by book ID in the shared map; each entry must be a UserBookVO for the cast.
        if (GlobalDataManager.getInstance().isDownloadAllclicked()) {

            for (IBook book : mCollectionArray) {
                book.setCurrentState(BookState.DOWNLOADING);
                Log.e("isDownloadAll", "" + BookState.DOWNLOADING);
                GlobalDataManager.getInstance().getCollectionbookdownloading().put(book.getBookID(), (UserBookVO) book);
            }
        }

        // Duplicates are dropped after filtering, and the LinkedHashSet keeps the first occurrence
        // in its original order.
        filterDownlodedBooks();

        LinkedHashSet<IBook> mainUserBookVOHashSet = new LinkedHashSet<>(mCollectionArray);
        mCollectionArray = new ArrayList<>(mainUserBookVOHashSet);

        // This runs only in landscape when a collection download is queued; the queue key is the
        // first book's category name followed by its collection ID.
        if (isLandscape && GlobalDataManager.getInstance().getCollectionbookdownloading() != null
                && GlobalDataManager.getInstance().getCollectionbookdownloading().size() > 0 &&
                !DownloadController.getInstance(mContext).getDownloadAllManager().getCollectionDownloadQueue().isEmpty()
                && DownloadController.getInstance(mContext).getDownloadAllManager().getCollectionDownloadQueue().
                get(mCollBookSelected.getBookCollections().get(0).getCategoryName() + mCollBookSelected.getBookCollections().get(0).getBookCollectionID()) != null) {
            Log.e("isDownloadAll", "isDownloadAll 1");
            ArrayList<IBook> localArrayList = new ArrayList<>();

            // Every book still DOWNLOADING is stopped and collected, and the collected list is
            // handed on once, at the last index, only when it is non-empty.
            for (int i = 0; i < mCollectionArray.size(); i++) {
                if (GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID()) != null
                        && GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID()).getCurrentState()
                        == BookState.DOWNLOADING) {

                    DownloadController.getInstance(mContext).getDownloadManager().stopDownload(mCollectionArray.get(i));
                    DownloadController.getInstance(mContext).getDownloadManager().stopDownloadCurrentObj(mCollectionArray.get(i));
                    localArrayList.add(mCollectionArray.get(i));
                }

                if (i == mCollectionArray.size() - 1) {
                    if (localArrayList.size() > 0) {
                        checkInnerBookDownloadingStatusSingle(localArrayList);
                    }
                }
            }

        }


    }// end of initView

    private long totalNoOfCollCountForSelectedBook;
    private MiddleItemFinder.MiddleItemCallback callback;
    private int widthDistance, height, width;
    private Typeface customTypeFace;
    private int middleBookPosition;
    private SnapHelper snapHelper;
    private LinearLayoutManager layoutManager;
    private BookShelfViewHelper mShelfmodel;
    private boolean isLandscape;
    /**
     * This is static, so the collection list is shared by every instance of this activity and
     * outlives any one of them.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList();
    private UserSettingVO mUserSettingVO;

    private TabLayout tlBookInfo;
    private ConstraintLayout clBookInfo;
    private RecyclerView rvChapterList;
    private ChapterListAdapter chapterListAdapter;
    private TextView tvTocCount;
    private TextView tvOfflineInternetError;
    private ImageView ivInternetError;

    private TextView aboutTv;
    private RelativeLayout acepFavoriteContainer;
    private TextView acepFavoriteIcon;
    private TextView acepFavoriteText;
    private IBook book;
    private RelativeLayout bottomContainer;
    private Button btnColletionClose;
    private TextView collectionIcon;
    private ImageView collectionSelectedBookImage;
    private String customBookID;
    private View deleteDivider;
    private TextView deleteIcon;
    private TextView downloadIcon;
    private TextView formatTxt;
    LinearLayout layoutDottedLine;
    LinearLayout layoutcollectionHeader;
    LinearLayout layoutcollectionInnerListView;
    private RelativeLayout mAnalyticsContainer;
    private TextView mAnalyticsIcon;
    private Button mBack;
    private TextView mBackToshelf;
    private TextView mBookType;
    private TextView mBtnBookAnalytics;
    private TextView mBtnBookStatus;
    RelativeLayout mBtnContainer;
    private TextView mCategoryName;
    private ProgressBar mCircularProgress;
    private Button mClose;
    private IBook mCollBookSelected;
    private Context mContext;
    private TextView mCopyRightYear;
    private IBook mCurrBookSelected;
    private View mDivider;
    private RelativeLayout mDownloadBookcontainer;
    private TextView mDownloadprogressbaritem;
    private MyBooksCollectionAdapter mInnerBookCollectionAdapter;
    RecyclerView mInnerBookCollectionList;
    private LinearLayout mInnerShadowContainer;
    private InputMethodManager mInputMethodManager;
    private TextView mLanguage;
    private RelativeLayout mMobileCollectionTopcontainer;
    private TextView mMoreOption;
    private CirclePageIndicator mPreviewIndicator;
    private ProgressBar mProgressPreview;
    private TextView mPublisherName;
    private IBook mRootBook;
    private BookshelfEditSerach mSearchBox;
    private Button mSearchButton;
    private TextView mSeriesTitle;
    private RelativeLayout mShadowContainer;
    private ViewPager mStackImages;
    private TextView mTextArLevel;
    private TextView mTextCollectioHeader;
    private TextView mTextDescriptionHeader;
    private TextView mTextISBN;
    private TextView mTextInterestLevel;
    private TextView mTextLexileMeasure;
    private TextView mTextPages;
    private TextView mTvProgress;
    private TextView mTxtAuthorName;
    private TextView mTxtBookDescription;
    private TextView mTxtBookTitle;
    private TextView mTxtErrorMessage;
    private TextView mTxtSize;
    private TextView mdeleteAll;
    private TextView mdownloadAll;
    private TextView observeAnalyticsIcon;
    private RelativeLayout parentDelete;
    private RelativeLayout parentDownloadAll;
    private RelativeLayout parentDownloadDeleteAll;
    private View parentInfo;
    PopupWindow popupwindow_obj;
    private TextView readBookIcon;
    private RelativeLayout rlLoaderView;
    private TextView selectedView;
    private ArrayList<UserBookVO> tempCollectionBooks;
    private RelativeLayout top_container;
    private TextView txtcollectionBookTitle;
    private Typeface typeFace;
    private View view;
    private View vwTabDivider;
    private boolean isInnerViewClicked;
    private int selectedTab;
}
