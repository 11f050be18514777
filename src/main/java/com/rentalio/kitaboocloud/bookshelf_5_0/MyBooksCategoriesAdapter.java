/*
 * Binds a list of UserBookVO entries into RecyclerView rows for one bookshelf tab, choosing the
 * row layout from the tab index, the recently-viewed flag and grid mode, and labelling each row by
 * asset type and collection type. Taps on a row thumbnail go through BookHolder.onClick to either
 * a preview screen or launchBook. launchBook checks expiry and then starts the HTML, SCORM,
 * audio/video or PlayerActivity reader, depending on asset type, download state and the files on
 * disk. The more-info control opens a dialog fragment on mobile or a PopupWindow elsewhere, and
 * the popup's action views share the holder's click handler. Adapter fields such as
 * mCurrBookSelected, currentTime, isCollection and moreInfo_layout_popup carry state between these
 * steps, and setData or setDataRecentlyView must run before the list is measured.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.bookreader.views.link.ScormActivity;
import com.rentalio.bookreader.views.link.ScormVO;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.bookshelf.BookshelfImageLoader;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.dialogs.NewMobileMoreInfoDialogFragment;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioMediaPlayer;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.HtmlActivityPlayer;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.MediaBookItem;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.VideoMediaPlayer;
import com.rentalio.kitaboocloud.listener.IBookLoadedListener;
import com.rentalio.kitaboocloud.model.BookDataItem;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.utils.DialogUtils;
import com.rentalio.kitaboocloud.views.BookCollectionMobilePreviewActivity;
import com.rentalio.kitaboocloud.views.NewMobilePreviewActivity;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ScormActivityResponce;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.FavoriteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Implements OnDeleteFinishListener so that the delete helper started in onDeleteClick can be
 * handed this adapter as its listener, letting onDeleteFinish close the progress dialog the
 * adapter opened.
 */
public class MyBooksCategoriesAdapter extends RecyclerView.Adapter<MyBooksCategoriesAdapter.BookHolder> implements BookShelfViewHelper.OnDeleteFinishListener {
    private final Context mContext;
    /**
     * Backing list, null until setData or setDataRecentlyView assigns it. Binding, clicks and
     * getItemCount all index it by adapter position, so it must match what the RecyclerView was
     * last told about.
     */
    private ArrayList<UserBookVO> categorywiseBook;
    /**
     * Book currently being opened. launchBook assigns it first, and the expiry check and every
     * reader-launch branch read it, so those steps only make sense after launchBook has run for
     * the same book.
     */
    private IBook mCurrBookSelected;
    /**
     * Recomputed on every holder click from the clicked row's collection type. openPreviewScreen
     * and openPreviewScreenThumb read it afterwards, so it always reflects the most recently
     * clicked row, not the row being bound.
     */
    private boolean isCollection;
    private final BookShelfTabFragment fragment;
    private boolean isRecentlyView;
    /**
     * Popup built by setUpMoreInfoDialog. The About, favourite, analytics and background handlers
     * dismiss it, and they can only fire from views inside that popup, so it is assigned by then.
     */
    private PopupWindow moreInfo_layout_popup;
    /**
     * Content view inflated in setUpMoreInfoDialog and wrapped by downloadPopUpDisplay, which must
     * therefore be called only after this has been set.
     */
    private View moreInfoPopUp;
    /**
     * Progress dialog shown while onDeleteClick removes a book's files; onDeleteFinish dismisses
     * whichever instance is held here.
     */
    private ProgressDialog mDialog;
    /**
     * Tab index. Tab 0 picks the collection or recently-viewed layouts, and tabs 1, 2 and 3 switch
     * off group-collection handling in binding, clicks and preview routing.
     */
    private int tabPosition = 0;
    private boolean isGrid;
    /**
     * Preferences file assigned inside launchBook's main branch and written at the end of that
     * branch to record that a book was opened.
     */
    private SharedPreferences _sharedpreferences;
    /**
     * Kept so openMoreInfo can skip creating a second mobile dialog while the previous one still
     * reports itself visible.
     */
    private NewMobileMoreInfoDialogFragment newMoreInfoDialogFragment;
    /**
     * LMS-supplied book ID read during binding; a row whose ID matches it is opened automatically.
     */
    private String customBookID;
    /**
     * Encryption type compared with getEpubEncryptionType in launchBook to select the EPUB hashing
     * branches.
     */
    private final String ENCR_TYPEV2 = "V2";
    /**
     * Millisecond timestamp handed to every reader as the "currentTime" extra. It is set by the
     * expiry check from a stored ONLINE_LOCAL_TIME value or the device clock, and overwritten by
     * launchBook from the device clock when it launches.
     */
    private long currentTime = 0;
    /**
     * Listener supplied with the recently-viewed data; a holder click uses it to hide the
     * recently-viewed strip when the fragment has no listener of its own.
     */
    private IBookLoadedListener iBookLoadedListener;

    /**
     * Stores configuration only. No list is set here, so a setter must run before the adapter is
     * attached or getItemCount is called.
     */
    public MyBooksCategoriesAdapter(Context context, BookShelfTabFragment fragment, boolean isRecentlyView, int tabPosition, boolean isgrid) {
        this.mContext = context;
        this.fragment = fragment;
        this.isRecentlyView = isRecentlyView;
        this.tabPosition = tabPosition;
        this.isGrid = isgrid;
    }

    @NonNull
    @Override
    public BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (isRecentlyView && tabPosition == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_recentlyview_bookview_item, parent, false);
        } else {
            // Any positive tab shows plain book rows, whose layout depends only on grid or list
            // mode.
            if (tabPosition > 0) {

                if (isGrid) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_bookview_item, parent, false);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_bookview_item_linear, parent, false);
                }
            } else {

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_bookcollection_bookview_item, parent, false);

            }
        }
        return new BookHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BookHolder holder, int position) {
        // Every holder constructor creates mLrImageLoader, so this block runs for every bound row
        // and resets views that a recycled holder may have left visible.
        if (holder.mLrImageLoader != null) {
            holder.pauseCircularProgress.setVisibility(View.GONE);
            holder.book_read_progress.setVisibility(View.GONE);
            holder.mTvProgress.setVisibility(View.GONE);
            holder.progressValue.setVisibility(View.GONE);
            holder.playPauseBtn.setVisibility(View.GONE);
            holder.mMoreInfo.setTypeface(holder.customTypeFace);
            holder.mMoreInfo.setText(ShelfUIConstants.ACTIONBAR_OVERFLOW);
            holder.mMoreInfo.setVisibility(View.VISIBLE);
            // A row is treated as a group collection only when its collection type matches
            // ignoring case, it is not in the recently-viewed list and the tab is not 1, 2 or 3.
            // Example: a GROUP_COLLECTION row in tab 2 shows its own book title, while the same
            // row in tab 0 shows the collection title.
            if ((categorywiseBook.get(position).getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isRecentlyView) &&
                    (tabPosition != 1 && tabPosition != 2 && tabPosition != 3)) {
                holder.mTvTitle.setText(categorywiseBook.get(position).getBookCollectionTitle());
            } else {
                holder.mTvTitle.setText(categorywiseBook.get(position).getBookTitle());
            }
            // Software rendering is forced for the title view on every bind, whatever the row
            // type.
            holder.mTvTitle.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // Theme colours are applied only when a theme is loaded; Color.parseColor needs each
            // value in a form it accepts, such as "#RRGGBB".
            if (GlobalDataManager.getInstance().getTheme() != null) {
                holder.mTvTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getContentTitle()));
                holder.book_type_icon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getIcons()));
                holder.mMoreInfo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getIcons()));
                holder.mBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getType()));
            }
            // Asset-type checks here and below are independent ifs, so for a group collection the
            // later collection branch overwrites the glyph and label set here.
            if (categorywiseBook.get(position).getBookAssetType().equalsIgnoreCase("HTMLWRAP")) {
                holder.book_type_icon.setText("\uab3f");
                holder.mBookType.setText(mContext.getResources().getString(R.string.bookshelf_book_htmltype));
            }
            if (categorywiseBook.get(position).getBookAssetType().equalsIgnoreCase("SCORM")) {
                // The is_onethird_client resource flag swaps in the shared read glyph and a
                // client-specific label for SCORM rows.
                if (mContext.getResources().getBoolean(R.bool.is_onethird_client)) {
                    holder.book_type_icon.setText(ShelfUIConstants.READ_FONT);
                    holder.mBookType.setText(mContext.getResources().getString(R.string.one_third_scrom_name));
                } else {
                    holder.book_type_icon.setText("\u2c7e");
                    holder.mBookType.setText(mContext.getResources().getString(R.string.bookshelf_Scrom_type));
                }
            }

            // Same group-collection test as above; collections hide every download, progress and
            // mask view because they are opened as a collection preview, not downloaded.
            if ((categorywiseBook.get(position).getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isRecentlyView) &&
                    (tabPosition != 1 && tabPosition != 2 && tabPosition != 3)) {
                holder.mTvProgress.setVisibility(View.GONE);
                holder.mCircularProgress.setVisibility(View.GONE);
                holder.downloadMaskLayer.setVisibility(View.GONE);
                holder.progressValue.setVisibility(View.GONE);
                holder.playPauseBtn.setVisibility(View.GONE);
                holder.pauseCircularProgress.setVisibility(View.GONE);
                holder.mDownloadIconContainer.setVisibility(View.GONE);
                holder.mIconToIdentify.setText(ShelfUIConstants.SHELF_BOOK_COLLECTION_IC_TEXT);
                holder.mDownloadprogressbaritem.setVisibility(View.GONE);
                holder.mMoreInfo.setVisibility(View.VISIBLE);
                holder.book_type_icon.setText("\u010c");
                holder.mBookType.setText(mContext.getResources().getString(R.string.bookshelf_book_category_collection));
                holder.maskOverlayLayout.setVisibility(View.GONE);
            } else {
                // Video and audio rows are matched exactly against the enum names and keep the
                // download icon container visible with the mask overlay hidden.
                if (categorywiseBook.get(position).getBookAssetType().equals(EBookType.VIDEO.toString())) {
                    holder.mIconToIdentify.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
                    if (categorywiseBook.get(position).getBookAssetType().equalsIgnoreCase("VIDEO")) {
                        holder.book_type_icon.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
                        holder.mBookType.setText(mContext.getResources().getString(R.string.bookshelf_Video_type));
                    }
                    holder.mDownloadIconContainer.setVisibility(View.VISIBLE);
                    holder.maskOverlayLayout.setVisibility(View.GONE);

                } else if (categorywiseBook.get(position).getBookAssetType().equals(EBookType.AUDIO.toString())) {
                    holder.mIconToIdentify.setText(PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT);
                    if (categorywiseBook.get(position).getBookAssetType().equalsIgnoreCase("AUDIO")) {
                        holder.mBookType.setText(mContext.getResources().getString(R.string.bookshelf_Audio_type));
                        holder.book_type_icon.setText(PlayerUIConstants.BOOKSHELF_IC_AUDIO_TEXT);
                    }
                    holder.mDownloadIconContainer.setVisibility(View.VISIBLE);
                    holder.maskOverlayLayout.setVisibility(View.GONE);
                } else {
                    // Every remaining row keeps the more-info control visible and takes its glyph
                    // and label from EPUB or BOOK; any other asset type leaves the glyph and label
                    // as the earlier checks set them.
                    holder.mMoreInfo.setVisibility(View.VISIBLE);

                    if (categorywiseBook.get(position).getBookAssetType().equalsIgnoreCase("EPUB")) {
                        // One-third client builds use the common read glyph for EPUB and BOOK rows
                        // instead of the per-type glyphs.
                        if (mContext.getResources().getBoolean(R.bool.is_onethird_client)) {
                            holder.book_type_icon.setText(ShelfUIConstants.READ_FONT);
                        } else {
                            holder.book_type_icon.setText("\u1ebd");
                        }
                        holder.mBookType.setText(mContext.getResources().getString(R.string.booktype_epub_caps));
                    } else if (categorywiseBook.get(position).getBookAssetType().equalsIgnoreCase("EPUB")) {
                        if (mContext.getResources().getBoolean(R.bool.is_onethird_client)) {
                            holder.book_type_icon.setText(ShelfUIConstants.READ_FONT);
                        } else {
                            holder.book_type_icon.setText("\u1ebd");
                        }
                        holder.mBookType.setText(mContext.getResources().getString(R.string.booktype_epub));
                    } else if (categorywiseBook.get(position).getBookAssetType().equalsIgnoreCase("BOOK")) {
                        if (mContext.getResources().getBoolean(R.bool.is_onethird_client)) {
                            holder.book_type_icon.setText(ShelfUIConstants.READ_FONT);
                        } else {
                            holder.book_type_icon.setText("\u1f1d");
                        }
                        holder.mBookType.setText(mContext.getResources().getString(R.string.bookshelf_book_type));
                    }


                }
            }
        }
        // Runs for every row after the branches above. The icon-to-identify text is set
        // unconditionally here, so it always ends as the category glyph and replaces the
        // collection, video and audio glyphs chosen earlier.
        holder.mDownloadprogressbaritem.setTypeface(holder.customTypeFace);
        holder.book_type_icon.setTypeface(holder.customTypeFace);
        holder.playPauseBtn.setTypeface(holder.customTypeFace);
        holder.mDownloadprogressbaritem.setAllCaps(false);
        holder.mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
        holder.mIconToIdentify.setTypeface(holder.customTypeFace);
        holder.mIconToIdentify.setAllCaps(false);
        holder.mIconToIdentify.setText(ShelfUIConstants.SHELF_DRAWER_CATEGROY_IC_TEXT);
        // In list mode the whole row and the type label forward their clicks to the thumbnail, so
        // every tap in the row follows the thumbnail's launch or preview route in
        // BookHolder.onClick.
        if (!isGrid){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.bookThumbImage.performClick();
            }
        });
            holder.mBookType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.bookThumbImage.performClick();
            }
        });
        }
        // Any exception from thumbnail loading is caught and dropped, so a malformed thumbnail
        // value leaves the image view unchanged instead of stopping the bind.
        try {
            if ((categorywiseBook.get(position).getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isRecentlyView) &&
                (tabPosition != 1 && tabPosition != 2 && tabPosition != 3)) {
                // Collections load the collection thumbnail; other rows load getThumbURI. Null or
                // empty values skip loading.
                if (categorywiseBook.get(position).getBookCollectionThumbnail() != null && !categorywiseBook.get(position).getBookCollectionThumbnail().isEmpty()) {
                    BookshelfImageLoader.Companion.loadImage(holder.bookThumbImage, categorywiseBook.get(position).getBookCollectionThumbnail());
                }

            } else {
                if (categorywiseBook.get(position).getThumbURI() != null && !categorywiseBook.get(position).getThumbURI().isEmpty()) {
                    BookshelfImageLoader.Companion.loadImage(holder.bookThumbImage, categorywiseBook.get(position).getThumbURI());
                }
            }
        } catch (Exception e) {

        }

        // Reads the "firstlaunch" flag, defaulting to true when the key is absent; this adapter
        // never writes that key.
        SharedPreferences launchedfrombrowser = mContext.getSharedPreferences("launchedfrombrowser", Context.MODE_PRIVATE);

        boolean firstStart = launchedfrombrowser.getBoolean("firstlaunch", true);
        if (firstStart) {
            /* Launched from Browser */
            customBookID = GlobalDataManager.getInstance().getLmsCustomBookID();
            // When the LMS book ID equals this row's ID as a decimal string, for example "1234"
            // against ID 1234, a programmatic thumbnail click starts the normal tap flow. It fires
            // on each bind of that row while the flag stays true.
            if (customBookID != null && !customBookID.isEmpty()) {
                if (customBookID.equals(String.valueOf(categorywiseBook.get(position).getBookID()))) {
                    holder.bookThumbImage.performClick();
                }
            }
        }


    }

    @Override
    public int getItemCount() {
        // Requires categorywiseBook to be set; the count is simply the list size.
        return categorywiseBook.size();
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so the caller must call a
     * notify method afterwards. The context argument is not used.
     */
    public void setData(Context context, ArrayList<UserBookVO> categorywiseBook) {
        this.categorywiseBook = categorywiseBook;
    }

    /**
     * Same as setData but also keeps the listener that onClick uses to hide the recently-viewed
     * strip.
     */
    public void setDataRecentlyView(Context context, ArrayList<UserBookVO> categorywiseBook, IBookLoadedListener iBookLoadedListener) {
        this.categorywiseBook = categorywiseBook;
        this.iBookLoadedListener = iBookLoadedListener;
    }

    @Override
    public void onDeleteFinish(IBook book) {
        if (mDialog != null) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs an analytics event first, then branches. Under the ACEP client flag it only ever shows
     * a "Please download the book" toast and never opens analytics. Otherwise, when online, it
     * starts AnalyticsActivity with the book details, and offline it shows the network-unavailable
     * toast.
     */
    private void openAnalytics(UserBookVO bookvo) {
        Bundle params = new Bundle();
        params.putString("booktitle", bookvo.getBookTitle());
        FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("analytics_view_live", params);
        if (mContext.getResources().getBoolean(R.bool.is_ACEP_client)) {
            if (!bookvo.isBookDownloaded() || GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {

                Toast toast = Toast.makeText(mContext, "Please download the book", Toast.LENGTH_SHORT);
                // Centred horizontally with a 750-pixel vertical offset from the centre.
                toast.setGravity(Gravity.CENTER, 0, 750);
                toast.show();
            }
        } else if (Utils.isOnline(mContext) && bookvo != null) {
            Intent intent = new Intent(mContext, AnalyticsActivity.class);
            intent.putExtra("BookID", bookvo.getBookID());
            intent.putExtra("BookIsbn", bookvo.getBookISBN());
            intent.putExtra("BookName", bookvo.getBookTitle());
            intent.putExtra("BookThumbUrl", bookvo.getThumbURI());
            intent.putExtra("book_type", bookvo.getBookType().toString());
            intent.putExtra("asset_type", bookvo.getBookAssetType());
            intent.putExtra("author_name", bookvo.getAuthorName());
            // The first entry of the class list supplies the class ID, so the list must hold at
            // least one entry.
            intent.putExtra("classID", bookvo.getClassList().get(0).getID());
            // Only an exact "VIDEO" asset type adds the isVideo flag; other types omit the extra.
            if (bookvo.getBookAssetType() != null && bookvo.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                intent.putExtra("isVideo", true);
            }
            mContext.startActivity(intent);
        } else {
            DialogUtils.displayToast(mContext,
                	mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    void openPreviewScreenThumb(UserBookVO bookVO) {
        // Group collections outside recently-viewed and tabs 1 to 3 open the collection preview;
        // everything else opens the single-book preview for a result.
        if (isCollection && !isRecentlyView && tabPosition != 1 && tabPosition != 2 && tabPosition != 3) {
            GlobalDataManager.getInstance().setCollMobilePreviewOpen(true);
            UserController.getInstance(mContext).getBookManager().setBookWithMobileBookColl(bookVO);
            Intent in = new Intent(mContext, BookCollectionMobilePreviewActivity.class);
            // Refreshes the favourite flag from the database before the preview opens, so the
            // preview shows the stored state, not the list's copy.
            bookVO.setFavourite(String.valueOf(DBController.getInstance(mContext).getManager().getBookFavouriteState((bookVO.getBookID()))));
            in.putExtra("bookID", bookVO.getBookID());
            Log.d("KitabooSDK", "TEST2: " + bookVO.getBookID());
            ((BookShelfActivity) mContext).startActivity(in);
        } else {

            // Single-book preview, started with request code 1002, which the hosting
            // BookShelfActivity receives in onActivityResult.
            Intent in = new Intent(mContext, NewMobilePreviewActivity.class);
            in.putExtra("bookID", bookVO.getBookID());
            in.putExtra("isOupCollection", false);
            in.putExtra("category", bookVO.getCategoryName());
            // The book is stored in both the book manager and GlobalDataManager before the preview
            // starts, so the preview can read it from either.
            UserController.getInstance(mContext).getBookManager().setBookFromCategoryToPreview(bookVO);
            GlobalDataManager.getInstance().setBookFromCategoryToPreview(bookVO);
            ((BookShelfActivity) mContext).startActivityForResult(in, 1002);

        }
    }

    /**
     * Wraps moreInfoPopUp in a full-screen, focusable PopupWindow, so taps outside the centred
     * card land on the popup's own background view. moreInfoPopUp must be inflated first.
     */
    public PopupWindow downloadPopUpDisplay() {
        PopupWindow popUp = new PopupWindow(moreInfoPopUp, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popUp.getAnimationStyle();
        popUp.setFocusable(true);
        popUp.setContentView(moreInfoPopUp);
        return popUp;
    }

    /**
     * Decides whether the selected book has expired. The current time is a stored
     * ONLINE_LOCAL_TIME value when online and GOT_TIME is set, otherwise the device clock. The
     * book counts as expired only when that time is past both the converted expiry date and the
     * stored download time. Example: current 5000, expiry 4000, download 6000 fails the second
     * test, so the book opens via launchBook with expiryDateFlag true, which skips this check the
     * second time.
     */
    private void setAlarmManagerForBookExpiryExpiry() {
        BookDataItem bookdata = BookExpiryUtils.getBookExpiryData(mContext, mCurrBookSelected.getBookID());
        currentTime = 0;

        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
            long localTime = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(mContext, "kitabooSDKPreference", "ONLINE_LOCAL_TIME", 0);
            boolean gotTime = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(mContext, "GOT_TIME", false);
            // A zero stored time or a false GOT_TIME flag falls back to the device clock even when
            // online.
            if (localTime != 0 && gotTime) {
                currentTime = localTime;
            } else {
                currentTime = System.currentTimeMillis();
            }

        } else {
            currentTime = System.currentTimeMillis();
        }
        long expiryDateInFullTimeSeconds = BookExpiryUtils.gmtToLocalDate(mCurrBookSelected.getExpiryDate());
        long downloadTiming = 0;

        // A null or "0" download time leaves downloadTiming at 0, so only the expiry date decides.
        if (bookdata.getDownloadTime() != null && !bookdata.getDownloadTime().equalsIgnoreCase("0")) {
            downloadTiming = Long.parseLong(bookdata.getDownloadTime());
        }


        if (currentTime > expiryDateInFullTimeSeconds && currentTime > downloadTiming) {
            View view = new View(mContext);
            // After the expired alert, OK clears the launch flag and removes the book's local copy
            // through onDeleteClick.
            com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert(view, 1, mContext, mContext.getResources().getString(R.string.alert_title), mContext.getResources().getString(R.string.book_has_expired), new OnDialogOkActionListner() {
                @Override
                public void onOKClick(View view) {
                    GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                    onDeleteClick(mCurrBookSelected);
                }
            });

        } else {
            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
            launchBook((UserBookVO) mCurrBookSelected, true);
        }

    }

    /**
     * Resets the book's records before removing anything. It sets the last visited page to 1,
     * marks the book not downloaded in the database and in memory, sets its state to NOT_STARTED
     * and deletes its UGC data. Files are deleted only when the mapping count is at most 1; with a
     * count of 2 or more the files stay and onDeleteFinish runs at once.
     */
    public void onDeleteClick(IBook book) {

        UserBookVO vo = (UserBookVO) book;

        int mapCount = DBController.getInstance(mContext).getManager().getBookMapingCount(vo.getBookID());

        DBController.getInstance(mContext).getManager().setLastVisitedPageID(1,
                (int) UserController.getInstance(mContext).getUserVO().getUserID(),
                (int) vo.getBookID());
        DBController.getInstance(mContext).getManager().setBookDownloaded(vo.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), false);
        vo.setBookDownloaded(false);
        vo.setCurrentState(BookState.NOT_STARTED);
        vo.setPhysicalPackageAvailable(false);

        DBController.getInstance(mContext).getManager()
                .deleteBookUgcDataAfterBookDelete(UserController.getInstance(mContext)
                        .getUserVO().getUserID(), vo.getBookID());
        if (mapCount <= 1) {

            try {
                // mDialog is assigned before the helper starts so onDeleteFinish has this dialog
                // to dismiss; the adapter itself is passed as the helper's finish listener.
                mDialog = new ProgressDialog(mContext);
                mDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
                mDialog.setCancelable(false);
                mDialog.setIndeterminate(true);
                mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                BookShelfViewHelper helper = new BookShelfViewHelper();
                helper.deleteBookFromCategory(book, this);
                mDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            onDeleteFinish(book);
        }

    }

    /**
     * Opens a book. Unless expiryDateFlag is true or the expiry date is "na" or "0", it first
     * hands off to the expiry check, which calls back here with the flag set. Otherwise it records
     * the book as recently viewed and selected. With storage permission granted, it chooses a
     * reader by asset type: HTMLWRAP, downloaded SCORM, streamed or offline-previewed audio/video,
     * local video, time-indexed audio books, or PlayerActivity for everything else.
     */
    void launchBook(UserBookVO bookDao, boolean expiryDateFlag) {
        mCurrBookSelected = bookDao;
        SDKManager.getInstance().setCurrentbookTitle(mCurrBookSelected.getBookTitle());
        // The "na" and "0" comparisons ignore case; any other expiry string forces the expiry
        // check on the first call.
        if (!mCurrBookSelected.getExpiryDate().equalsIgnoreCase("na") && !mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0")
                && !mCurrBookSelected.getExpiryDate().equalsIgnoreCase("0") && !expiryDateFlag) {
            setAlarmManagerForBookExpiryExpiry();
        } else {
            // The device clock is used here, replacing any time the expiry check chose.
            currentTime = System.currentTimeMillis();

            _sharedpreferences = mContext.getSharedPreferences("myPrefs",
                    Context.MODE_PRIVATE);
            final String erorString = mContext.getResources().getString(R.string.error_in_open_book_hash1);
            // Recently-viewed and selected-book state are updated before the permission check, so
            // they change even when no reader opens.
            fragment.setBookAsRecentlyViewedBook(mCurrBookSelected);
            UserController.getInstance(mContext).setSelectedBook(mCurrBookSelected);
            final Bundle bookDataBundle = new Bundle();
            // Without the permission no reader is started and nothing is shown here; only the
            // isBookOpen preference below is still written.
            if (isStoragePermissionGranted()) {
                BaseActivity.isReaderOpen = true;
                final File previousBookVersion = new File(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat("" +
                        mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN()));
                // A time-index.json file in the book folder marks the book as time-indexed audio
                // and sends audio/video assets to AudioBookActivity with a playlist instead of the
                // plain players.
                File timeindexfile = new File(previousBookVersion.getAbsolutePath() + "/time-index.json");
                Boolean audioTypeBook = false;
                if (timeindexfile.exists()) {
                    audioTypeBook = true;
                }

                if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("htmlwrap")) {
                    String Path = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat("" + mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN()) + "/index.html";

                    Intent intent = new Intent(mContext, HtmlActivityPlayer.class);
                    String filename = "file://" + Path;
                    bookDataBundle.putBoolean("isOriantationLocked", false);
                    bookDataBundle.putString("path", filename);
                    bookDataBundle.putString("bookID", mCurrBookSelected.getBookID() + "");
                    bookDataBundle.putString("bookTitle", mCurrBookSelected.getBookTitle());
                    bookDataBundle.putString("expiryDate", mCurrBookSelected.getExpiryDate());
                    bookDataBundle.putLong("currentTime", currentTime);

                    intent.putExtras(bookDataBundle);
                    mContext.startActivity(intent);
                } else if (mCurrBookSelected.isBookDownloaded() &&
                        mCurrBookSelected.getBookAssetType() != null && (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("scorm"))) {
                    com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat("" +
                            mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN());
                    String indexFile = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat("" +
                            mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN()) + File.separator + "index.html";
                    File file = new File(indexFile);
                    String path = file.getParent();
                    final File destinationFolder = new File(path);

                    File xmlFile = new File(path + "/" + "imsmanifest.xml");
                    if (xmlFile.getAbsoluteFile().exists()) {
                        Document doc = null;
                        NodeList nodes = null;
                        String indexPath = null;
                        File indexFileName = null;
                        // Both flags in the commons GlobalDataManager are raised before either
                        // SCORM path starts ScormActivity.
                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true);
                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true);


                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                                .newInstance();
                        dbFactory = DocumentBuilderFactory.newInstance();
                        // The manifest comes with downloaded content, so external entities stay unresolved
                        try {
                            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        } catch (ParserConfigurationException e1) {
                            e1.printStackTrace();
                        }

                        // If parsing fails, doc stays null, and the XPath evaluation that follows
                        // is inside its own try block.
                        if (xmlFile.getAbsoluteFile().exists()) {
                            try {
                                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

                                doc = dBuilder.parse(xmlFile);
                            } catch (ParserConfigurationException e1) {
                                e1.printStackTrace();
                            } catch (SAXException e1) {
                                e1.printStackTrace();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }

                            // Selects every resource element with an href. The loop keeps
                            // overwriting indexPath, so the last match wins: resources
                            // "a/index.html" then "b/start.html" give "b/start.html". No match
                            // falls back to the index.html file.
                            XPath xPath = XPathFactory.newInstance().newXPath();
                            XPathExpression expr = null;
                            try {
                                expr = xPath.compile("//manifest/resources/resource[@href]");
                            } catch (XPathExpressionException e1) {
                                e1.printStackTrace();
                            }

                            try {
                                nodes = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
                            } catch (XPathExpressionException e1) {
                                e1.printStackTrace();
                            }
                            for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
                                indexPath = nodes.item(i).getAttributes().getNamedItem("href").getNodeValue();
                            }

                            indexFileName = indexPath != null ? new File(indexPath) : file;
                            // The check runs on the manifest's own path. copyAssets then writes
                            // the bundled kitabooscormplayer.html into the content folder before
                            // ScormActivity is started.
                            if (!xmlFile.getPath().contains("kitabooscormplayer.html")) {
                                copyAssets(destinationFolder);
                                Intent in = new Intent(mContext, ScormActivity.class);
                                // The folder and index File objects travel as Serializable extras;
                                // folioID is the fixed string "1" and the class ID comes from the
                                // first class entry.
                                in.putExtra("destinationFolder", destinationFolder);
                                in.putExtra("indexFile", indexFileName);
                                in.putExtra("scormID", mCurrBookSelected.getBookID());
                                in.putExtra("isSynced", true);
                                in.putExtra("folioID", "" + 1);
                                in.putExtra("activityName", mCurrBookSelected.getBookTitle());
                                in.putExtra("bookID", mCurrBookSelected.getBookID());
                                in.putExtra("userId", UserController.getInstance(mContext).getUserVO().getUserID());
                                in.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                                in.putExtra("usetToken", UserController.getInstance(mContext).getUserVO().getToken());
                                in.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                                in.putExtra("currentTime", currentTime);
                                ((Activity) mContext).startActivityForResult(in, 1011);
                            }
                        }
                    } else {
                        // Without a manifest, one-third client builds show index.html in the
                        // web-view player, and other builds open ScormActivity on index.html
                        // directly.
                        if (mContext.getResources().getBoolean(R.bool.is_onethird_client)) {
                            openWebViewLink(indexFile);
                        } else {
                            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true);
                            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true);
                            if (!xmlFile.getPath().contains("kitabooscormplayer.html")) {
                                copyAssets(destinationFolder);

                                Intent in = new Intent(mContext, ScormActivity.class);
                                in.putExtra("destinationFolder", destinationFolder);
                                in.putExtra("indexFile", file);
                                in.putExtra("scormID", mCurrBookSelected.getBookID());
                                in.putExtra("isSynced", true);
                                in.putExtra("folioID", "" + 1);
                                in.putExtra("activityName", mCurrBookSelected.getBookTitle());
                                in.putExtra("bookID", mCurrBookSelected.getBookID());
                                in.putExtra("userId", UserController.getInstance(mContext).getUserVO().getUserID());
                                in.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                                in.putExtra("usetToken", UserController.getInstance(mContext).getUserVO().getToken());
                                in.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                                in.putExtra("currentTime", currentTime);
                                ((Activity) mContext).startActivityForResult(in, 1011);
                            }
                        }
                    }
                } else if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext) && !mCurrBookSelected.isBookDownloaded() &&
                        mCurrBookSelected.getBookAssetType() != null && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equals(EBookType.AUDIO.toString()))
                        && !audioTypeBook) {
                    Intent in = new Intent(mContext, AudioBookActivity.class);


                    // Only the first of several comma-separated category names is used, for
                    // example "Science,Maths" becomes "Science".
                    String catName = mCurrBookSelected.getCategoryName();
                    if (catName.split(",").length > 1) {
                        catName = catName.split(",")[0];
                    }


                    /* Create audio playlist */
                    ArrayList<IBook> categoryBooks = DBController.getInstance(mContext).getManager().getBookByCategoryID(UserController.getInstance(mContext).getUserVO().getUserID(), catName, mCurrBookSelected.getBookAssetType(), mCurrBookSelected.getBookCollectionType());

                    ArrayList<MediaBookItem> mediaPlaylist = new ArrayList<MediaBookItem>();
                    int position = 0;
                    for (int i = 0; i < categoryBooks.size(); i++) {
                        IBook book = categoryBooks.get(i);

                        if (book.getBookID() == mCurrBookSelected.getBookID()) {
                            position = i;
                        }

                        // Each item's boolean is true only for audio assets, so a mixed list tells
                        // the player which entries are audio.
                        mediaPlaylist.add(new MediaBookItem(book.getBookID(),
                                book.getBookTitle(), book.getPreviousBookVersion(),
                                book.getBookISBN(), book.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()), book.getThumbURI()));
                    }
                    bookDataBundle.putParcelableArrayList("MediaPlayList", mediaPlaylist);
                    bookDataBundle.putInt("MediaPosition", position);
                    // The LMS page number is sent both inside the bundle and as a direct extra.
                    bookDataBundle.putString("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                    in.putExtra("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                    in.putExtras(bookDataBundle);
                    ((Activity) mContext).startActivityForResult(in, 1002);
                } else if (!com.rentalio.kitaboo.constants.utils.Utils.isOnline(mContext) && !mCurrBookSelected.isBookDownloaded() &&
                        mCurrBookSelected.getBookAssetType() != null &&
                        (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equals(EBookType.AUDIO.toString()))
                        && !audioTypeBook) {
                    openPreviewScreenThumb((UserBookVO) mCurrBookSelected);
                } else if (mCurrBookSelected.getBookAssetType() != null &&
                        (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) && !audioTypeBook) {
                    Intent in;
                    bookDataBundle.putBoolean("isOriantationLocked", false);
                    in = new Intent(mContext, LinkVideoPlayer.class);
                    bookDataBundle.putBoolean("isBookshelfLaunch", true);

                    bookDataBundle.putBoolean("isInline", false);
                    bookDataBundle.putBoolean("isPlaying", true);
                    bookDataBundle.putString("bookTitle", mCurrBookSelected.getBookTitle());
                    bookDataBundle.putBoolean("isOnline", false);
                    // The second put replaces the first, so isOnline is the inverse of the
                    // downloaded flag until a branch below sets it again.
                    bookDataBundle.putBoolean("isOnline", !mCurrBookSelected.isBookDownloaded());

                    // A null mode or any mode other than "Online" is treated as local playback
                    // from the book folder.
                    if (mCurrBookSelected.getBookMode() == null || !mCurrBookSelected.getBookMode().equals("Online")) {
                        final File folder = new File(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat("" + mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN()));

                        // Takes the first file whose MIME type contains "audio" or "video". If
                        // none matches, no player is started.
                        final File[] files = folder.listFiles();
                        File file = null;
                        for (final File file1 : files) {
                            final String MimeType = com.rentalio.kitaboo.constants.utils.Utils.getMimeType(file1.getAbsolutePath());
                            if (MimeType != null && (MimeType.contains("audio") || MimeType.contains("video"))) {
                                file = file1;
                                break;
                            }
                        }

                        if (file != null) {
                            bookDataBundle.putBoolean("isOnline", false);
                            bookDataBundle.putString("mediathumbnail", "" + folder.getAbsolutePath());
                            bookDataBundle.putString("mediapath", "" + file.getAbsolutePath());
                            // For this branch the asset type is VIDEO, so VideoMediaPlayer
                            // replaces LinkVideoPlayer as the target.
                            if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase(com.rentalio.commons.Constants.EBookType.VIDEO.toString())) {
                                in = new Intent(mContext, VideoMediaPlayer.class);
                            } else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio")) {
                                in = new Intent(mContext, AudioMediaPlayer.class);
                            }
                            bookDataBundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());
                            in.putExtras(bookDataBundle);
                            mContext.startActivity(in);
                        }
                    } else {
                        // The class ID defaults to "0", becomes the first class's ID when that is
                        // non-empty, and is null when the book has no class list.
                        String id = "0";
                        if (mCurrBookSelected.getClassList() != null && mCurrBookSelected.getClassList().get(0) != null) {
                            String classId = mCurrBookSelected.getClassList().get(0).getID();
                            if (classId != null && !classId.isEmpty()) {
                                id = classId;
                            }
                        } else {
                            id = null;
                        }
                        if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")) {
                            // The lookbehind keeps the text after "watch?v=", "/videos/" or
                            // "embed/" up to the first '#', '&' or '?'. For example
                            // "…watch?v=abc123&t=5" gives "abc123". With no match nothing is
                            // opened.
                            Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
                            Matcher matcher = compiledPattern.matcher(mCurrBookSelected.getBookFilePath());
                            if (matcher.find()) {
                                Intent intent = new Intent(mContext, YoutubeViewActivity.class);
                                intent.putExtra("VideoID", matcher.group());
                                intent.putExtra("classID", id);
                                intent.putExtras(bookDataBundle);
                                mContext.startActivity(intent);
                            }
                        } else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")) {
                            // For this streaming source the stored file path is passed unchanged
                            // to LinkVideoPlayer as a streaming link with the class ID.
                            bookDataBundle.putString("videopath", mCurrBookSelected.getBookFilePath());
                            bookDataBundle.putBoolean("isOnline", true);
                            bookDataBundle.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
                            bookDataBundle.putString("classID", id);
                            in.putExtras(bookDataBundle);
                            mContext.startActivity(in);
                        } else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")) {
                            // Only the last path segment is kept, prefixed with a slash: a path
                            // "videos/98765" becomes "/98765".
                            Uri.Builder builder = new Uri.Builder();
                            builder.path(mCurrBookSelected.getBookFilePath());
                            Uri vimeoUri = builder.build();
                            bookDataBundle.putString("videopath", "/" + vimeoUri.getLastPathSegment());
                            bookDataBundle.putBoolean("isOnline", true);
                            bookDataBundle.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
                            bookDataBundle.putString("classID", id);
                            in.putExtras(bookDataBundle);
                            mContext.startActivity(in);
                        }
                    }
                } else if ((mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio"))
                        && audioTypeBook) {
                    Intent in = new Intent(mContext, AudioBookActivity.class);


                    bookDataBundle.putString("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                    in.putExtra("bookPageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                    String catName = mCurrBookSelected.getCategoryName();
                    if (catName.split(",").length > 1) {
                        catName = catName.split(",")[0];
                    }


                    /* Create audio playlist */
                    ArrayList<IBook> categoryBooks = DBController.getInstance(mContext).getManager().getBookByCategoryID(UserController.getInstance(mContext).getUserVO().getUserID(), catName, mCurrBookSelected.getBookAssetType(), mCurrBookSelected.getBookCollectionType());

                    ArrayList<MediaBookItem> mediaPlaylist = new ArrayList<MediaBookItem>();
                    int position = 0;
                    for (int i = 0; i < categoryBooks.size(); i++) {
                        IBook book = categoryBooks.get(i);

                        if (book.getBookID() == mCurrBookSelected.getBookID()) {
                            position = i;
                        }

                        mediaPlaylist.add(new MediaBookItem(book.getBookID(),
                                book.getBookTitle(), book.getPreviousBookVersion(),
                                book.getBookISBN(), book.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()), book.getThumbURI()));
                    }
                    bookDataBundle.putParcelableArrayList("MediaPlayList", mediaPlaylist);
                    bookDataBundle.putInt("MediaPosition", position);
                    in.putExtras(bookDataBundle);
                    ((Activity) mContext).startActivityForResult(in, 1002);
                } else {
                    String file2 = "";
                    file2 = com.rentalio.kitaboo.constants.utils.Utils
                            .getBookFolderPathCompat(""
                                    + mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN());

                    Log.e("path", com.rentalio.kitaboo.constants.utils.Utils
                            .getBookFolderPathCompat(""
                                    + mCurrBookSelected.getBookID(), mCurrBookSelected.getBookISBN()));

                    EBookType epubType = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(file2 + "/assets/xml-bin/eBook.xml");
                    // Existing non-EPUB folders that are not prepacked trigger a background sync
                    // for this user before the reader opens.
                    if (new File(file2).exists() && !mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB")) {
                        boolean isPreparked = mCurrBookSelected.IsPrepackedBook();
                        if (!isPreparked) {

                            KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mCurrBookSelected.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID());
                        }

                    }
                    final String path = file2;
                    // The runnable is invoked directly below, so all of this runs synchronously on
                    // the caller's thread.
                    Runnable runnable = new Runnable() {
                        public void run() {
                            Rect rect = new Rect();

                            // A missing folder skips the reader and shows a yes/no error alert
                            // instead.
                            if (new File(path).exists()) {
                                final File folder = new File(path);
                                SDKManager.getInstance().setBookPath(path);
                                // These Utils static fields are cleared before each folder scan so
                                // a previous scan's values are not carried in.
                                Utils.mCount = 0;
                                Utils.lastModifiedFile = null;
                                File file = Utils.getTotalFiles(folder);

                                // No file from the scan means the book cannot be opened, so the
                                // reader flag is cleared and the hash error alert is shown.
                                if (file == null) {
                                    BaseActivity.isReaderOpen = false;
                                    View view = new View(mContext);
                                    com.rentalio.kitaboo.constants.dialog.DialogUtils.showAlert(view, 1,
                                            mContext, mContext.getResources().getString(R.string.book_error_hash), erorString, null);

                                } else {

                                    // The value to hash joins the scanned file's name and
                                    // modification time, for example "page.xhtml" and 12345 give
                                    // "page.xhtml12345".
                                    String pathBook = file.getName() + file.lastModified();

                                    String hashingValue = DBController.getInstance(mContext).getManager()
                                            .getHashingValue((int) UserController.getInstance(mContext)
                                                    .getUserVO().getUserID(), mCurrBookSelected.getBookID());
                                    // First open of an encrypted V2 EPUB that is not
                                    // FIXED_EPUB_IMAGE stores a Blowfish value keyed by ISBN for
                                    // this user and book. Unlike the other two branches, this one
                                    // sends no pageNumber extra.
                                    if (hashingValue.isEmpty() && (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") && mCurrBookSelected.isBookEncrypt() && mCurrBookSelected.getEpubEncryptionType().equals(ENCR_TYPEV2)
                                            && !mCurrBookSelected.getBookType().toString().equals("FIXED_EPUB_IMAGE"))) {
                                        Utils.mCount = 0;
                                        Utils.lastModifiedFile = null;
                                        DBController.getInstance(mContext).getManager()
                                                .insertHashingValue((int) UserController.getInstance(mContext)
                                                                .getUserVO().getUserID(), mCurrBookSelected.getBookID(),
                                                        Utils.encryptBlowfish(pathBook, mCurrBookSelected.getBookISBN()));
                                        BaseActivity.isReaderOpen = false;

                                        // The SDK model gets the user ID, tokens and role before
                                        // the reader starts, since the reader is launched with the
                                        // same user.
                                        KitabooSDKModel.getInstance().setUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                        KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(mContext).getUserVO().getToken());
                                        KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(mContext).getUserVO().getClientAuth());
                                        KitabooSDKModel.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());
                                        Intent intent = new Intent(mContext, PlayerActivity.class);
                                        Log.e("expiryDate", "" + currentTime);
                                        Log.e("expiryDate", "" + mCurrBookSelected.getExpiryDate());
                                        intent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                                        intent.putExtra("currentTime", currentTime);
                                        intent.putExtra("media_path", path);
                                        intent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                                        intent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                                        intent.putExtra("booktype", epubType.toString());
                                        intent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                                        intent.putExtra("book_id", mCurrBookSelected.getBookID());
                                        intent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                                        intent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                                        intent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                                        intent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                                        intent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                                        intent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                                        intent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                                        intent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());
                                        intent.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                                        intent.putExtra("lastPageSync", mCurrBookSelected.getClassList().get(0).getLastPageSync());
                                        intent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                        intent.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
                                        intent.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());
                                        intent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                        intent.putExtra("cloudUserName",UserController.getInstance(mContext).getUserVO().getEMail());
                                        intent.putExtra("cloudFirstName",UserController.getInstance(mContext).getUserVO().getFirstName());
                                        intent.putExtra("cloudLastName",UserController.getInstance(mContext).getUserVO().getLastName());
                                        intent.putExtra("cloudProfilePic",UserController.getInstance(mContext).getUserVO().getProfilePic());
                                        intent.putExtra("bookTitle", mCurrBookSelected.getBookTitle());
                                       intent.putExtra("asset_type", mCurrBookSelected.getBookAssetType() == null ? "DEFAULT" : mCurrBookSelected.getBookAssetType());


                                        ((Activity) mContext).startActivityForResult(intent, 1002);
                                        ((Activity) mContext).overridePendingTransition(0, 0);

                                    } else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB") && mCurrBookSelected.isBookEncrypt() && mCurrBookSelected.getEpubEncryptionType().equals(ENCR_TYPEV2)
                                            && mCurrBookSelected.getBookType().toString().equals("FIXED_EPUB_IMAGE")) {
                                        Utils.convertBlowFishToBaseString(hashingValue, mCurrBookSelected.getBookISBN());

                                        BaseActivity.isReaderOpen = false;
                                        KitabooSDKModel.getInstance().setUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                        KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(mContext).getUserVO().getToken());
                                        KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(mContext).getUserVO().getClientAuth());
                                        KitabooSDKModel.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());
                                        Intent intent = new Intent(mContext, PlayerActivity.class);
                                        intent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                                        intent.putExtra("currentTime", currentTime);
                                        intent.putExtra("media_path", path);
                                        intent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                                        intent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                                        intent.putExtra("booktype", epubType.toString());
                                        intent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                                        intent.putExtra("book_id", mCurrBookSelected.getBookID());
                                        intent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                                        intent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                                        intent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                                        intent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                                        intent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                                        intent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                                        intent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                                        intent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());
                                        intent.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                                        intent.putExtra("lastPageSync", mCurrBookSelected.getClassList().get(0).getLastPageSync());
                                        intent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                        intent.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
                                        intent.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());

                                        intent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                        intent.putExtra("cloudUserName",UserController.getInstance(mContext).getUserVO().getEMail());
                                        intent.putExtra("cloudFirstName",UserController.getInstance(mContext).getUserVO().getFirstName());
                                        intent.putExtra("cloudLastName",UserController.getInstance(mContext).getUserVO().getLastName());
                                        intent.putExtra("cloudProfilePic",UserController.getInstance(mContext).getUserVO().getProfilePic());

                                        intent.putExtra("bookTitle", mCurrBookSelected.getBookTitle());
                                        intent.putExtra("pageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                                       intent.putExtra("asset_type", mCurrBookSelected.getBookAssetType() == null ? "DEFAULT" : mCurrBookSelected.getBookAssetType());

                                        ((Activity) mContext).startActivityForResult(intent, 1002);
                                        ((Activity) mContext).overridePendingTransition(0, 0);
                                    } else {
                                        // Every other book, including encrypted V2 EPUBs that
                                        // already have a stored hash, opens here with the LMS page
                                        // number.
                                        BaseActivity.isReaderOpen = false;
                                        KitabooSDKModel.getInstance().setUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                                        KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(mContext).getUserVO().getToken());
                                        KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(mContext).getUserVO().getClientAuth());
                                        KitabooSDKModel.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());
                                        Intent intent = new Intent(mContext,
                                                PlayerActivity.class);
                                        intent.putExtra("expiryDate", mCurrBookSelected.getExpiryDate());
                                        intent.putExtra("currentTime", currentTime);
                                        intent.putExtra("media_path", path);
                                        intent.putExtra("reflow_print", mCurrBookSelected.getIsReflowPrintEnable());
                                        intent.putExtra("fixed_epub_printlist", mCurrBookSelected.getPrintPageList());
                                        intent.putExtra("booktype", epubType.toString());
                                        intent.putExtra("bookDict", mCurrBookSelected.getDictionaryId());
                                        intent.putExtra("book_id", mCurrBookSelected.getBookID());
                                        intent.putExtra("pageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber());
                                        intent.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
                                        intent.putExtra("isEncrypt", mCurrBookSelected.isBookEncrypt());
                                        intent.putExtra("mathkeyboardenable", mCurrBookSelected.getMathkeyboardEnable());
                                        intent.putExtra("protractorenable", mCurrBookSelected.getProtractorEnable());
                                        intent.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
                                        intent.putExtra("ISBN", mCurrBookSelected.getBookISBN());
                                        intent.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
                                        intent.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());
                                        intent.putExtra("classID", mCurrBookSelected.getClassList().get(0).getID());
                                        intent.putExtra("lastPageSync", mCurrBookSelected.getClassList().get(0).getLastPageSync());
                                        intent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                        intent.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
                                        intent.putExtra("searchQuery", mCurrBookSelected.getBookshelfSearchText());
                                        intent.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
                                        intent.putExtra("cloudUserName",UserController.getInstance(mContext).getUserVO().getEMail());
                                        intent.putExtra("cloudFirstName",UserController.getInstance(mContext).getUserVO().getFirstName());
                                        intent.putExtra("cloudLastName",UserController.getInstance(mContext).getUserVO().getLastName());
                                        intent.putExtra("cloudProfilePic",UserController.getInstance(mContext).getUserVO().getProfilePic());
                                        intent.putExtra("bookTitle", mCurrBookSelected.getBookTitle());
                                       intent.putExtra("asset_type", mCurrBookSelected.getBookAssetType() == null ? "DEFAULT" : mCurrBookSelected.getBookAssetType());

                                        ((Activity) mContext).startActivityForResult(intent, 1002);
                                        ((Activity) mContext).overridePendingTransition(0, 0);

                                    }
                                }
                                // Set once the folder exists, even when the scan found nothing and
                                // the error alert was shown.
                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
                            } else {
                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

                                // Both buttons only clear the reader and launch flags; neither
                                // retries nor deletes the book.
                                com.rentalio.kitaboo.constants.dialog.DialogUtils.showYesNoAlert(mCurrBookSelected, mContext,
                                        mContext.getResources().getString(R.string.book_error), mContext.getResources().getString(R.string.error_in_open_book), new OnDialogYesNoActionListner() {
                                            @Override
                                            public void onPostiveClick(Object obj) {
                                                IBook bookDao = (IBook) obj;
                                                BaseActivity.isReaderOpen = false;
                                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                            }

                                            @Override
                                            public void onNegativeClick(Object obj) {
                                                IBook bookDao = (IBook) obj;
                                                BaseActivity.isReaderOpen = false;
                                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                            }
                                        });
                            }
                        }
                    };
                    runnable.run();
                }
            }
            // Written for every pass through this branch, including when permission was missing;
            // commit writes synchronously.
            SharedPreferences.Editor editor = _sharedpreferences.edit();
            editor.putBoolean("isBookOpen", true);
            editor.commit();
        }
    }

    private boolean isStoragePermissionGranted() {
        // On API 33 and later the media-images permission stands in for storage access; earlier
        // versions check READ_EXTERNAL_STORAGE. Nothing is requested here, so a denial just stops
        // launchBook from opening a reader.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED;
        }

        return ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;

    }



    /**
     * Copies the bundled kitabooscormplayer.html asset into the content folder, creating the file
     * if needed. FileOutputStream truncates, so an existing copy is overwritten. It stops after
     * the first matching asset, and copy IOExceptions are swallowed.
     */
    private void copyAssets(File destinationFolder) {
        AssetManager assetManager = mContext.getAssets();
        String[] files = null;

        try {
            files = assetManager.list("");
        } catch (IOException e) {
        }
        for (String filename : files) {
            if (filename.equals("kitabooscormplayer.html")) {

                InputStream in = null;
                OutputStream out = null;

                // The output stream is opened only when the destination folder exists.
                if (destinationFolder.exists()) {
                    try {
                        File destinationFile = new File(destinationFolder, filename);
                        if (!destinationFile.exists()) {
                            destinationFile.createNewFile();
                        }
                        out = new FileOutputStream(destinationFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    in = assetManager.open("kitabooscormplayer.html");
                    copyFile(in, out);
                    in.close();
                    out.flush();
                    out.close();
                } catch (IOException e) {
                }
                break;
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1: a 2500-byte asset is written as 1024, 1024
     * and 452 bytes. Neither stream is closed here; copyAssets closes both.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Opens a local path in the web-view player with orientation unlocked, under request code
     * 1011.
     */
    private void openWebViewLink(String path) {
        Intent intent = new Intent(mContext, LinkWebViewPlayer.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", path);
        intent.putExtras(bundle);
        ((Activity) mContext).startActivityForResult(intent, 1011);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Inner holder that reads adapter fields directly. One onClick serves the row's thumbnail and
     * more-info views and the popup's action views, and FavoriteListener lets the mobile dialog
     * fragment report favourite toggles.
     */
    public class BookHolder extends RecyclerView.ViewHolder implements View.OnClickListener, FavoriteListener {
        private final ImageView bookThumbImage;
        private final TextView mTvTitle, mMoreInfo, mDownloadprogressbaritem, mBookType;
        private final TextView playPauseBtn;
        private final TextView progressValue;
        private ProgressBar mCircularProgress;
        private ProgressBar pauseCircularProgress;
        private ProgressBar book_read_progress;
        private final TextView mViewBook;
        private RelativeLayout mViewBookLayout;
        private final TextView mTvProgress;
        private final TextView mIconToIdentify;
        private final TextView book_type_icon;
        private final FrameLayout mBookContainer;
        private final FrameLayout mthumbContainer;
        private final FrameLayout mTxtContainer;
        RelativeLayout moreInfoLayout;
        LrImageLoader mLrImageLoader;
        private RelativeLayout moreInfo_left_container;
        RelativeLayout mDownload_layer;
        /**
         * Loaded through Typefaces.get for each holder during construction, after the adapter's
         * context is set.
         */
        private Typeface customTypeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        private FrameLayout maskOverlayLayout,downloadMaskLayer;
        private RelativeLayout mDownloadIconContainer;
        /**
         * Looks up the row's views, applies text direction and theme colour, and registers this
         * holder as click listener for the more-info button, the left more-info container and the
         * thumbnail.
         */
        public BookHolder(@NonNull View itemView) {
            super(itemView);
            mBookContainer = itemView.findViewById(R.id.maincontainer);
            bookThumbImage = itemView.findViewById(R.id.bookThumbImage);
            mIconToIdentify = itemView.findViewById(R.id.icontoidentify);
            mTvTitle = itemView.findViewById(R.id.txtBookTitle);
            // Every holder gets a loader, and onBindViewHolder's main block depends on this being
            // non-null.
            mLrImageLoader = new LrImageLoader(mContext);
            Utils.setCustomTextDirection(mContext, mTvTitle);
            mDownloadprogressbaritem = itemView.findViewById(R.id.downloadprogressbaritem);
            mDownloadprogressbaritem.setVisibility(View.GONE);
            book_type_icon = itemView.findViewById(R.id.book_type_icon);
            playPauseBtn = itemView.findViewById(R.id.playPauseBtn);
            progressValue = itemView.findViewById(R.id.progressValue);
            AccessibilityController.setViewAccessibility(mDownloadprogressbaritem);
            mBookType = itemView.findViewById(R.id.book_type);
            Utils.setCustomTextDirection(mContext, mBookType);
            mCircularProgress = (ProgressBar) itemView.findViewById(R.id.circularProgress);
            book_read_progress = (ProgressBar) itemView.findViewById(R.id.book_read_progress);
            pauseCircularProgress = (ProgressBar) itemView.findViewById(R.id.pauseCircularProgress);
            mTvProgress = itemView.findViewById(R.id.tvProgress);
            if (GlobalDataManager.getInstance().getTheme() != null) {
                mTvProgress.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProgressBar()));
            }
            maskOverlayLayout = itemView.findViewById(R.id.maskOverlay);
            downloadMaskLayer = itemView.findViewById(R.id.downloadMaskLayer);
            mTxtContainer = itemView.findViewById(R.id.textcontainer);
            mthumbContainer = itemView.findViewById(R.id.imagecontainer);
            moreInfoLayout = itemView.findViewById(R.id.moreInfo_layout);
            moreInfo_left_container = (RelativeLayout) itemView.findViewById(R.id.moreInfo_left_container);
            Utils.setCustomRTLDirection(mContext, moreInfo_left_container);
            mMoreInfo = itemView.findViewById(R.id.moreInfo);
            mMoreInfo.setOnClickListener(this);
            moreInfo_left_container.setOnClickListener(this);
            bookThumbImage.setOnClickListener(this);

            mViewBookLayout = itemView.findViewById(R.id.view_book_layout);
            mViewBook = itemView.findViewById(R.id.view_book);
            mDownload_layer = itemView.findViewById(R.id.download_layer);
            mDownloadIconContainer = itemView.findViewById(R.id.download_icon_container);

        }

        @Override
        public void onClick(View v) {
            // Positions below zero, such as while a row is being removed, are ignored so the list
            // is never indexed with -1.
            if(getAbsoluteAdapterPosition()<0){
                return;
            }
            UserBookVO mBookDao = categorywiseBook.get(getAbsoluteAdapterPosition());
            isCollection = mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION");
            // In the recently-viewed list, the adapter's listener hides the strip only when the
            // fragment has no listener of its own.
            if(isRecentlyView && fragment.iBookLoadedListener == null && iBookLoadedListener != null) {
                iBookLoadedListener.hideRecentlyView();
            }
            if (v.getId() == (R.id.moreInfo) || v.getId() == (R.id.moreInfo_left_container)) {
                // In list mode the left container's clicks are ignored here, since the row
                // forwards them to the thumbnail instead.
                if (v.getId() == R.id.moreInfo_left_container && !isGrid){
                    return;
                }
                // The view is disabled for 1000 ms so a double tap cannot open two dialogs or
                // previews.
                v.setEnabled(false);
                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 1000);
                openPreviewScreen(mBookDao, v);
            } else if (v.getId() == (R.id.bookThumbImage)) {

                // Thumbnail routes: downloaded single books, downloaded rows in tabs 1 to 3 or
                // recently-viewed, then audio or video single books, each through a possibly
                // delayed launchBook; anything else opens a preview.
                if (mBookDao.isBookDownloaded() && !isCollection) {
                    // When online and the type is not FIXED_EPUB_IMAGE, assets other than EPUB,
                    // audio and video first request SCORM data. The launch follows 700 ms later
                    // without waiting for the response; offline the launch is immediate.
                    if (!mBookDao.getBookAssetType().equals("FIXED_EPUB_IMAGE") &&
                            Utils.isOnline(mContext)) {
                        if (!mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()) &&
                            !mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()) && !mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString())) {
                            fetchScromData(mBookDao);
                        }
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                launchBook(mBookDao, false);
                            }
                        }, 700);
                    } else {
                        launchBook(mBookDao, false);
                    }

                } else if (((tabPosition == 1 || tabPosition == 2 || tabPosition == 3) && isCollection && mBookDao.isBookDownloaded()) ||
                        (isRecentlyView && mBookDao.isBookDownloaded())) {
                    if (!mBookDao.getBookAssetType().equals("FIXED_EPUB_IMAGE") &&
                            Utils.isOnline(mContext)) {
                        if (!mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()) &&
                            !mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()) && !mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString())) {
                            fetchScromData(mBookDao);
                        }
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                launchBook(mBookDao, false);
                            }
                        }, 700);
                    } else {
                        launchBook(mBookDao, false);
                    }
                } else if (!isCollection && mBookDao.getBookAssetType() != null &&
                        (mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString()) || mBookDao.getBookAssetType().equals(EBookType.AUDIO.toString()))) {
                    if (!mBookDao.getBookAssetType().equals("FIXED_EPUB_IMAGE") &&
                            Utils.isOnline(mContext)) {
                        if (!mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()) &&
                            !mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.AUDIO.toString()) && !mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.VIDEO.toString())) {
                            fetchScromData(mBookDao);
                        }
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                launchBook(mBookDao, false);
                            }
                        }, 700);
                    } else {
                        launchBook(mBookDao, false);
                    }

                } else {
                    openPreviewScreenThumb(mBookDao);
                }
            } else if (v.getId() == R.id.aboutIcon || v.getId() == R.id.aboutText) {
                openPreviewScreenThumb(mBookDao);
                moreInfo_layout_popup.dismiss();

            } else if (v.getId() == R.id.favoriteIcon || v.getId() == R.id.favoriteText) {
                onFavoriteClick(mBookDao);
                moreInfo_layout_popup.dismiss();
                // After a favourite toggle in the recently-viewed list, the fragment's listener
                // hides and reopens the strip so it shows the changed state.
                if (isRecentlyView && fragment.iBookLoadedListener != null) {
                    fragment.iBookLoadedListener.hideRecentlyView();
                    fragment.iBookLoadedListener.openRecentlyViewed();
                }
            } else if (v.getId() == R.id.analyticsIcon || v.getId() == R.id.analyticsText) {
                openAnalytics(mBookDao);
                moreInfo_layout_popup.dismiss();

            } else if (v.getId() == R.id.parentPopUp) {
                moreInfo_layout_popup.dismiss();
            }
        }

        /**
         * Mobile devices get a dialog fragment, skipped if the previous one is still visible, with
         * this holder as favourite listener. Other devices get the PopupWindow built in
         * setUpMoreInfoDialog.
         */
        private void openMoreInfo(UserBookVO book, View mainLayout) {

            if(Utils.isMobile(mContext)){
                if(newMoreInfoDialogFragment!=null && newMoreInfoDialogFragment.getIsvVisible()) return;
                newMoreInfoDialogFragment = NewMobileMoreInfoDialogFragment.newInstance(Utils.isMobile(mContext),  mContext, book);
                newMoreInfoDialogFragment.setListener(this);
                newMoreInfoDialogFragment.show(((BookShelfActivity) mContext).getSupportFragmentManager(), "MoreInfoMobile");
            }else {
                setUpMoreInfoDialog(book, mainLayout);
            }

        }

        /**
         * Fetches the user's SCORM records for this book and first class. New records are
         * inserted; existing ones are replaced only when their stored copy is marked synced, so
         * unsynced local records stay.
         */
        private void fetchScromData(UserBookVO bookVO) {
            ServiceHandler serviceHandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid));
            serviceHandler.getUserScormFetchList(UserController.getInstance(mContext).getUserVO().getToken(), bookVO.getClassList().get(0).getID(), bookVO.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), new IServiceResponseListener() {
                @Override
                public void requestCompleted(IServiceResponse response) {
                    ScormActivityResponce scormActivityResponce = (ScormActivityResponce) response;
                    if (scormActivityResponce != null) {
                        try {
                            for (ScormVO data : scormActivityResponce.get_listOfData()) {
                                ScormVO scromAlreadyExist = DatabaseManager.getInstance(mContext).getCurrentScormData(data.getmSCO_ID(), data.getmBOOK_ID(), data.getmUser_ID());
                                if (scromAlreadyExist == null) {
                                    DatabaseManager.getInstance(mContext).insertScormData(data);
                                } else if (scromAlreadyExist.ismIsSync()) {
                                    DatabaseManager.getInstance(mContext).updateCurrentScormData(data);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void requestErrorOccured(ServiceException error) {
                    // Only the first invalid-field entry is read. Code 103 with auto log-off
                    // enabled is left alone; code 103 on another request refreshes the token with
                    // the hosting context as listener, so that context must implement the service
                    // listener interface. A failing refresh request shows the session-expired
                    // toast.
                    if (error != null && !(error.getInvalidFields() == null || error.getInvalidFields().isEmpty())) {
                        Map.Entry<String, Integer> entry = (Map.Entry) error.getInvalidFields().entrySet().iterator().next();
                        if (!(UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() &&
                                entry.getValue() == 103)) {
                            if (entry.getValue() == 103 && error.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(
                                        UserController.getInstance(mContext).getUserVO().getToken(), error.getResponseRequestType()
                                                .toString(), (com.rentalio.services.listener.IServiceResponseListener) mContext);
                            } else if (error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(mContext, mContext.getResources().
                                        getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Builds the tablet more-info popup. The card is half the device width, capped at 800
         * pixels: 1200 gives 600 and 2000 gives 800. Its label, analytics visibility and favourite
         * glyph come from the book and resource flags.
         */
        private void setUpMoreInfoDialog(UserBookVO book, View mainLayout) {

            moreInfoPopUp = LayoutInflater.from(mContext).inflate(R.layout.more_info_dialog, null);
            RelativeLayout parentPopUp = (RelativeLayout) moreInfoPopUp.findViewById(R.id.parentPopUp);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) parentPopUp.getLayoutParams();
            param.width = Utils.getDeviceWidth(mContext) / 2;
            if (param.width > 800) {
                param.width = 800;
            }
            param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            parentPopUp.setLayoutParams(param);

            // Taps on the dimmed background close the popup, while the card's empty listener
            // consumes taps inside it so they do not close it.
            moreInfoPopUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreInfo_layout_popup.dismiss();
                }
            });

            parentPopUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            TextView about = (TextView) moreInfoPopUp.findViewById(R.id.aboutIcon);
            TextView favourite = (TextView) moreInfoPopUp.findViewById(R.id.favoriteIcon);
            TextView favourite_Text = (TextView) moreInfoPopUp.findViewById(R.id.favoriteText);

            TextView book_name = (TextView) moreInfoPopUp.findViewById(R.id.bookName);
            // The type label uses exact uppercase asset types; any other value leaves it empty, so
            // the About text ends with a trailing space.
            String bookType = "";
            if (book.getBookAssetType().equals("HTMLWRAP")) {
                bookType = mContext.getResources().getString(R.string.bookshelf_book_htmltype);
            }
            if (book.getBookAssetType().equals("BOOK")) {
                bookType = mContext.getResources().getString(R.string.bookshelf_book_type);
            }
            if (book.getBookAssetType().equals("AUDIO")) {
                bookType = mContext.getResources().getString(R.string.bookshelf_Audio_type);
            }
            if (book.getBookAssetType().equals("VIDEO")) {
                bookType = mContext.getResources().getString(R.string.bookshelf_Video_type);
            }
            if (book.getBookAssetType().equals("SCORM")) {
                if (mContext.getResources().getBoolean(R.bool.is_onethird_client)) {
                    bookType = mContext.getResources().getString(R.string.one_third_scrom_name);
                } else {
                    bookType = mContext.getResources().getString(R.string.bookshelf_Scrom_type);
                }
            }
            if (book.getBookAssetType().equals("EPUB")) {
                bookType = mContext.getResources().getString(R.string.booktype_epub);
            }
            // Arabic layouts right-align the title, others left-align it.
            if (Utils.isArabicLanguage(mContext)) {
                book_name.setGravity(Gravity.END);
            } else {
                book_name.setGravity(Gravity.START);
            }
            book_name.setText(book.getBookTitle());
            TextView analytics = (TextView) moreInfoPopUp.findViewById(R.id.analyticsIcon);
            TextView analytics_Text = (TextView) moreInfoPopUp.findViewById(R.id.analyticsText);
            TextView about_Text = (TextView) moreInfoPopUp.findViewById(R.id.aboutText);
            Typeface customTypeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
            about.setTypeface(customTypeFace);
            favourite.setTypeface(customTypeFace);
            analytics.setTypeface(customTypeFace);
            // Analytics shows only when the show_analytics flag is set and the book is
            // class-associated, and is hidden again for exact lowercase "video" or "audio" types.
            if (mContext.getResources().getBoolean(R.bool.show_analytics)
                    && book.IsClassAssociated()) {
                analytics.setVisibility(View.VISIBLE);
                analytics_Text.setVisibility(View.VISIBLE);
            } else {
                analytics.setVisibility(View.GONE);
                analytics_Text.setVisibility(View.GONE);
            }

            if(book.getBookAssetType().equals("video") || book.getBookAssetType().equals("audio")){
                analytics.setVisibility(View.GONE);
                analytics_Text.setVisibility(View.GONE);
            }

            // The popup's views share the holder's onClick, which tells them apart by view ID.
            analytics.setOnClickListener(this);
            analytics_Text.setOnClickListener(this);
            about_Text.setOnClickListener(this);
            about.setOnClickListener(this);
            about_Text.setText(mContext.getResources().getString(R.string.more_info_title) + " " + bookType);
            favourite_Text.setOnClickListener(this);
            favourite.setOnClickListener(this);
            // Under the Oup client flag the favourite views keep their layout defaults. Otherwise
            // "1" or "true" count as favourite, and the value is rewritten as "1" or "0" before
            // the glyph and wording are chosen.
            if (mContext.getResources().getBoolean(R.bool.show_favourite_enable)) {
                if (mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
                } else {
                    if(book.isFavourite().equals("1") || book.isFavourite().equals("true")) {
                        book.setFavourite("1");
                        favourite.setAllCaps(false);
                        if (mContext.getResources().getBoolean(R.bool.is_ACEP_client)) {
                            favourite.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                            favourite_Text.setText(mContext.getResources().getString(R.string.remove_favorite));
                            favourite.setTextColor(mContext.getResources().getColor(R.color.acep_favourite_icon_color));

                        }else {
                            favourite.setText("\u0191");
                            if (Utils.isUKEngilsh(mContext)) {
                                favourite_Text.setText(mContext.getResources().getString(R.string.remove_favourite));
                            } else {
                                favourite_Text.setText(mContext.getResources().getString(R.string.remove_favorite));
                            }
                        }
                    }else {
                        book.setFavourite("0");
                        favourite.setAllCaps(false);
                        if (mContext.getResources().getBoolean(R.bool.is_ACEP_client)) {
                            favourite.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                            favourite_Text.setText(mContext.getResources().getString(R.string.add_favorite));
                            favourite.setTextColor(mContext.getResources().getColor(R.color.acep_unfavourite_icon_color));

                        }else {
                            favourite.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                            if (Utils.isUKEngilsh(mContext)) {
                                favourite_Text.setText(mContext.getResources().getString(R.string.add_to_favourite));
                            } else {
                                favourite_Text.setText(mContext.getResources().getString(R.string.add_favorite));
                            }
                        }
                    }
                }
            }
            // The popup is created only after the content view is complete and is shown centred
            // over the tapped view's window.
            moreInfo_layout_popup = downloadPopUpDisplay();
            moreInfo_layout_popup.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
        }


        private void openPreviewScreen(UserBookVO bookDao, View v) {
            // Same group-collection test as openPreviewScreenThumb; collections open the
            // collection preview, and everything else opens the more-info dialog or popup.
            if (isCollection && !isRecentlyView && tabPosition != 1 && tabPosition != 2 && tabPosition != 3) {
                GlobalDataManager.getInstance().setCollMobilePreviewOpen(true);
                UserController.getInstance(mContext).getBookManager().setBookWithMobileBookColl(bookDao);
                Intent in = new Intent(mContext, BookCollectionMobilePreviewActivity.class);
                bookDao.setFavourite(String.valueOf(DBController.getInstance(mContext).getManager().getBookFavouriteState((bookDao.getBookID()))));
                in.putExtra("bookID", bookDao.getBookID());
                Log.d("KitabooSDK", "TEST2: " + bookDao.getBookID());
                ((BookShelfActivity) mContext).startActivity(in);

            } else {
                openMoreInfo(bookDao, v);
            }
        }


        @Override
        public void onFavoriteClick(UserBookVO userBookVO) {
            if (fragment != null) {
                fragment.addRemoveBookFromFavorite(userBookVO);
            }
        }
    }
}
