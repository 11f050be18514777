package com.rentalio.kitaboocloud.views;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.NetworkUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class BookCollectionMobilePreviewActivity extends AppTouchActivity implements NetworkUtils.OnNetworkActiveListener, DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {

    String strSelectedBookPosition;
    private TabLayout tlBookInfo;
    private IBook mCurrBookSelected;
    ArrayList<IBook> selectedCollectionList;
    ArrayList<IBook> downloadedCollectionList;
    private IBook mCollBookSelected;
    private Context mContext;
    private RelativeLayout mAnalyticsContainer;
    private RelativeLayout mDownloadBookcontainer;
    private String customBookID;
    private int selectedTab;
    BroadcastReceiver broadcastReceiver;
    private TextView tvTocCount;

    private ChapterListAdapter chapterListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView; requesting
        // them once content exists makes the platform throw.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().setAllowEnterTransitionOverlap(true);
        super.onCreate(savedInstanceState);
        selectedTab = Constants.SELECTED_BOOK_INFO_TAB;
        NetworkUtils.getNetworkUtil().registerConnectivityManager(this);

        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            String language = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
            setLocale(language);
        }

        if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
            String language = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
            setLocale(language);
        }

        if (UserController.getInstance(mContext).getUserVO().getFirstName() == null) {
            UserController.getInstance(mContext).fillUserVOFromDB((UserVO) DBController.getInstance(mContext).getManager().getLogInUserVO());
        }
        com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mContext = this;
        // Phones use the mobile layout and stay in portrait, with either portrait direction
        // allowed by the sensor. Tablets use their own layout and can rotate.
        if (Utils.isMobile(mContext)) {
            setContentView(R.layout.new_bookcollection_mobile_preview_activity);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        } else {
            setContentView(R.layout.new_bookcollection_tablet_preview_activity);
        }
        getIntent().getExtras().getLong("bookID");
        mCollBookSelected = UserController.getInstance(this).getBookManager().getBookWithMobileBookColl();
        if (selectedCollectionList != null && mCollBookSelected != null) {
            selectedCollectionList = mCollBookSelected.getBookCollections();
        }
        for (int i = 0; i < selectedCollectionList.size(); i++) {
            if (selectedCollectionList.get(i).isBookDownloaded()) {
                downloadedCollectionList.add(selectedCollectionList.get(i));
            }
        }
        // Saved category position, defaulting to an empty string when nothing is stored.
        strSelectedBookPosition = Utils.getSharedPreferenceStringValue(this, "myPrefs", Constants.SELECTED_CATEGORY_POSITION, "");
        Intent intent = this.getIntent();
        // customBookID is read from the intent only on a fresh launch. On recreation from saved
        // state it is not set here.
        if (savedInstanceState == null) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                customBookID = null;
            } else {
                customBookID = extras.getString(Constants.CUSTOME_BOOK_ID);
            }
        }
        initView();
        boolean isMobile = Utils.isMobile(mContext); // false for tablets, true for mobiles
        int orientation = this.getResources().getConfiguration().orientation;

        // An orientation value of 2 is Configuration.ORIENTATION_LANDSCAPE. Bottom bar sizing runs
        // only for a tablet in portrait.
        if (isMobile || orientation == 2) {
            // Mobile device (portrait and landscape)
        } else {
            // Tablet device (portrait)
            bottomBarWidth();
        }
    }

    /**
     * Shows "0 chapters" and a single loading entry first, so the list is never empty while the
     * cached data is parsed or the API is fetched.
     */
    public void callTOCAPIForSelectedBook() {
        String tocJson = DBController.getInstance(mContext).getManager().getTocList(String.valueOf(mCurrBookSelected.getBookID()));
        String chapterText = Utils.convertString(this, String.valueOf(0)).concat(" ").concat(getString(R.string.chapters));
        tvTocCount.setText(chapterText);
        TableOfContentVO tableOfContentVO = new TableOfContentVO();
        ArrayList<TableOfContentVO> list = new ArrayList<>();
        list.add(tableOfContentVO);
        tableOfContentVO.setTitle(getString(R.string.toc_loading));
        tableOfContentVO.setChapters(new ArrayList<>());

        chapterListAdapter.setData(list);
        // Cached TOC data wins whenever it exists. The API is called here only when online with
        // nothing cached. Offline with nothing cached, the loading placeholder set above stays in
        // the list.
        if (Utils.isOnline(mContext) && (tocJson == null || tocJson.isEmpty())) {
            callChapterListAPI();
        } else {
            Base64.decode(tocJson, Base64.DEFAULT);

            if (tocJson != null && !tocJson.isEmpty()) {
                // The cached TOC is stored as a type marker, the literal "encodedXml", and then a
                // Base64 payload. The marker picks the parser below, and the checks run in order,
                // so a marker containing both "audio" and "xml" goes to the audio parser.
                String[] tocJsonAndXml = tocJson.split("encodedXml");
                // With no payload after the separator, the cache cannot be used and the chapter
                // list is fetched again.
                if (tocJsonAndXml.length > 1) {
                    byte[] jsonUTF8 = Base64.decode(tocJsonAndXml[1], Base64.DEFAULT);
                    // The decoded bytes are read with the platform default charset, which is UTF-8
                    // on Android.
                    String jsonString = new String(jsonUTF8, Charset.defaultCharset());
                    if (tocJsonAndXml[0].contains("audio")) {
                        parseAudioReseponse(jsonString);
                    } else if (tocJsonAndXml[0].contains("video")) {
                        parseVideoResponse(jsonString);
                    } else if (tocJsonAndXml[0].contains("ncx")) {
                        ArrayList<TableOfContentVO> tocVOList = TOCParseHelper.INSTANCE.parseNCX(jsonString);
                        updateTOCCountAfterNCXParse(tocVOList);
                    } else if (tocJsonAndXml[0].contains("xml")) {
                        readTocXMLFile(jsonString);
                    } else {
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = null;
                        try {
                            dBuilder = dbFactory.newDocumentBuilder();
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        }
                        Document doc;
                        try {
                            doc = dBuilder.parse(new ByteArrayInputStream(jsonString.getBytes()));
                            ArrayList<TableOfContentVO> navPointFromXMLList = getNavPointFromXML(doc);
                            chapterText = Utils.convertString(mContext, String.valueOf(navPointFromXMLList.size())).concat(" ").concat(getString(R.string.chapters));
                            tvTocCount.setText(chapterText);
                            chapterListAdapter.setData(navPointFromXMLList);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (SAXException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    callChapterListAPI();
                }
            }
        }

    }

    /**
     * Sizes the download container and the analytics side bar on tablets. The horizontal padding
     * is the screen's xdpi in pixels, so a 320 dpi screen gives a 320 px margin on one side and 10
     * px on the other. Arabic layouts swap the two sides.
     */
    private void bottomBarWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams params_ = new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.sidebar_width), ViewGroup.LayoutParams.MATCH_PARENT);
        int barPadding = (int) metrics.xdpi;
        if (!Utils.isMobile(this)) {
            if (Utils.isArabicLanguage(mContext)) {
                params.setMargins(barPadding, 0, 10, 20);
            } else {
                params.setMargins(10, 0, barPadding, 20);
            }
            // The download container sits to the end side of the analytics container, so the
            // analytics bar's margins shift it as well.
            params.addRule(RelativeLayout.END_OF, R.id.analytics_container);
            if (mCurrBookSelected != null) {
                // When analytics are hidden, the book has no class, or the asset type is neither
                // EPUB nor BOOK, both sides get barPadding. Otherwise the margins move to the
                // analytics bar's params_, and the download container keeps the Arabic or
                // non-Arabic margins set above.
                if (!mContext.getResources().getBoolean(R.bool.show_analytics) ||
                        !mCurrBookSelected.IsClassAssociated() ||
                        !(mCurrBookSelected.getBookAssetType().equals("EPUB")
                                || mCurrBookSelected.getBookAssetType().equals("BOOK"))) {
                    params.setMargins(barPadding, 0, barPadding, 20);
                } else {
                    if (Utils.isArabicLanguage(mContext)) {
                        params_.setMargins(10, 0, barPadding, 20);

                    } else {
                        params_.setMargins(barPadding, 0, 10, 20);
                    }
                }
            }
        }

        mDownloadBookcontainer.setLayoutParams(params);
        mAnalyticsContainer.setLayoutParams(params_);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish runs after the default back handling so that the activity is closed in every
        // case.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume returns the view to the first tab, regardless of the tab saved in
        // onSaveInstanceState.
        if (tlBookInfo != null && tlBookInfo.getTabAt(0) != null) {
            tlBookInfo.getTabAt(0).select();
        }

        if (broadcastReceiver != null) {
            try {
                // The connectivity receiver is registered in onResume and unregistered in onStop.
                // RECEIVER_NOT_EXPORTED keeps it from receiving broadcasts sent by other apps. A
                // failed registration is only logged.
                registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), RECEIVER_NOT_EXPORTED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The selected tab is saved under "TAB_SELECTED" before the superclass writes its own
        // state.
        outState.putInt("TAB_SELECTED", tlBookInfo.getSelectedTabPosition());
        super.onSaveInstanceState(outState);
    }
}
