package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.rentalio.bookreader.views.link.CirclePageIndicator;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.NetworkUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.MiddleItemFinder;
import com.rentalio.kitaboocloud.bookshelf_5_0.MyBooksCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BookCollectionMobilePreviewActivity extends AppTouchActivity
    implements NetworkUtils.OnNetworkActiveListener, DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
        IServiceResponseListener, DownloadCompleteListener, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner,
        TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener,
        AbsHListView.OnScrollListener,
        DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {

  RecyclerView mInnerBookCollectionList;
  private MyBooksCollectionAdapter mInnerBookCollectionAdapter;
  private boolean isLandscape;
  private TextView mTextCollectioHeader;
  private ArrayList<UserBookVO> tempCollectionBooks;
  
  private ViewPager mStackImages;
  private TextView mBtnBookStatus;
  private RelativeLayout mDownloadBookcontainer;
  private LruStackAdapter mLruStackAdapter;
  private ProgressBar mProgressPreview;
  private CirclePageIndicator mPreviewIndicator;
  private GestureDetectorCompat mTapGestureDetector;
  private StackAdapter mAdapter;
  private IBook mCurrBookSelected;
  private ProgressBar mCircularProgress;
  private TextView mDownloadprogressbaritem;
  private TextView mTvProgress;
  private TextView deleteIcon;
  private View deleteDivider;
  private Context mContext;

  private IBook mCollBookSelected;
  private String categoryName;
  private boolean isInnerViewClicked;
  private LinearLayoutManager layoutManager;
  private MiddleItemFinder.MiddleItemCallback callback;
  private IBook book;

  private void landscape() {
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    int screenwidth = metrics.widthPixels;
    // The inner collection list takes 42% of the screen width. For example, 1080 px gives 453 px,
    // since integer division truncates.
    int img_width = (screenwidth * 42) / 100;
    ViewGroup.LayoutParams layoutParams = mInnerBookCollectionList.getLayoutParams();
    layoutParams.width = img_width;
    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    mInnerBookCollectionList.setLayoutParams(layoutParams);
  }

  private void selectCollectionInnerBookFirstTime() {
    isInnerViewClicked = true;
    Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", true);
    // This assumes the selected collection has at least one book; an empty collection throws here.
    selectBookForInfo(mCollBookSelected.getBookCollections().get(0));
  }

  /**
   * Returns true for an empty list.
   */
  private boolean IsAllBookDownloaded(ArrayList<IBook> books) {
    for (IBook ibook : books) {
      if (!(ibook).isBookDownloaded()) {
        return false;
      }
    }
    return true;
  }

  private void getAllCollFromServiceOrDBForSelectedBook(boolean isFirstTime) {
    categoryName = mCollBookSelected.getCategoryName();
    Log.d("KitabooSDK",
        "getAllCollFromServiceOrDBForSelectedBook: categoryName " + categoryName);
    ArrayList<IBook> collBooks = new ArrayList<>();
    ArrayList<IBook> bookCollList =
        DBController.getInstance(mContext).getManager()
            .getAllBooksByUserIDHavingPerticulerParentName(
                UserController.getInstance(mContext).getUserVO().getUserID(),
                categoryName, mCollBookSelected.getBookCollectionTitle());

    // The stored total count is kept as a string under the key "<bookID>_<userID>_totalCount" and
    // defaults to "0", so a collection that was never fetched has a total of 0 and cannot match
    // the local list on count alone.
    long total_count = Integer.parseInt(
        Utils.getSharedPreferenceStringValue(this, "myPrefs",
            mCollBookSelected.getBookID() +
                "_"
                + UserController.getInstance(mContext).getUserVO().getUserID()
                + "_totalCount", "0"));

    // The locally stored list is used only when it is non-empty and its size equals the saved
    // total, or when the device is offline. Otherwise the rest of the collection is fetched page
    // by page from the server.
    if (((bookCollList.size() != 0 && bookCollList.size() == total_count))
        || (collBooks.size() > 4) || !Utils.isOnline(mContext)) {
      if (getResources().getBoolean(R.bool.is_AAO)) {
        com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext, bookCollList);
      } else if (getResources().getBoolean(
          R.bool.download_collection_withBookids)
          || getResources().getBoolean(R.bool.is_IFSTA_client)
          || getResources().getBoolean(R.bool.is_Oup_client)
          || getResources().getBoolean(R.bool.is_GreatBooks_Client)) {
        com.rentalio.kitaboocloud.utils.Utils.sortBooksBySortIndex(mContext,
            bookCollList);
      }
      // The list is attached before building the adapter data and again before selecting, so
      // selectBookForInfo sees the sorted collection.
      mCollBookSelected.setBookCollections(bookCollList);
      tempCollectionBooks = new ArrayList<UserBookVO>();
      for (IBook ibook : bookCollList) {
        // The cast assumes every book from the database is a UserBookVO.
        tempCollectionBooks.add((UserBookVO) ibook);
      }
      updateFavoriteSatus(false);

      mInnerBookCollectionAdapter.setData(mContext, tempCollectionBooks,
          true);
      mTextCollectioHeader.setText(
          tempCollectionBooks.size()
              + " " + getResources().getString(R.string.toc_tab_contents));
      mInnerBookCollectionAdapter.notifyDataSetChanged();
      if (!isLandscape) {

        // In portrait, the MiddleItemFinder reports the centred item through the callback while
        // scrolling.
        mInnerBookCollectionList.addOnScrollListener(
            new MiddleItemFinder(mContext, layoutManager, callback,0));
        // Posting waits for the first layout. The list is scrolled to the end, and after 10 ms it
        // is scrolled to the start for left-to-right languages or kept at the end for Arabic,
        // matching the reading direction.
        mInnerBookCollectionList.post(new Runnable() {
          @Override
          public void run() {
            mInnerBookCollectionList.getLayoutManager().smoothScrollToPosition(
                mInnerBookCollectionList, new RecyclerView.State(),
                mInnerBookCollectionList.getAdapter().getItemCount());

            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                if (Utils.isArabicLanguage(mContext)){
                  mInnerBookCollectionList.getLayoutManager().smoothScrollToPosition(
                          mInnerBookCollectionList, new RecyclerView.State(),
                          mInnerBookCollectionList.getAdapter().getItemCount());
                }else {
                  mInnerBookCollectionList.getLayoutManager().smoothScrollToPosition(
                          mInnerBookCollectionList, new RecyclerView.State(),
                          0);
                }
              }
            }, 10);
          }
        });

      }
      if (isLandscape) {
        // Landscape shows the list vertically at full height, so it simply jumps to the top
        // without animation.
        Objects.requireNonNull(mInnerBookCollectionList.getLayoutManager()).scrollToPosition(0);
      }
      mCollBookSelected.setBookCollections(bookCollList);
      selectBookForInfo(mCollBookSelected);
      GlobalDataManager.getInstance().setIsBookClicked(true);


    } else {
      FetchRemainingCollFromServerOnScroll(collBooks, total_count);
    }
  }

  // Computes the download percentage and updates the download button state accordingly
  public void setProgress(float fileDownloaded, float totalSize) {

    // A float division keeps fractions before the cast. For example, 3.5 of 10 gives 35. With
    // totalSize 0, a zero numerator gives NaN, which casts to 0, and a positive numerator gives
    // Infinity, which casts to Integer.MAX_VALUE and falls through to the in-progress branch.
    int progressPercentage = (int) ((fileDownloaded / totalSize) * 100);

    // Online video is streamed rather than downloaded, so it is treated as fully available (100)
    // whatever the byte counts say.
    if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null) {
      if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
        progressPercentage = 100;
      } else {
        progressPercentage = (int) ((fileDownloaded / totalSize) * 100);
      }
    }
    mCircularProgress.setProgress(progressPercentage);
    // At zero progress, the button shows one of four states, checked in this order: resume when a
    // partial package exists on disk, resume when paused, update when the versions differ, and
    // download otherwise.
    if (progressPercentage <= 0) {
      mTvProgress.setVisibility(View.GONE);

      mBtnBookStatus.setVisibility(View.VISIBLE);
      mDownloadBookcontainer
          .setBackground(ContextCompat.getDrawable(mContext,
              R.drawable.round_bg_button_blue));
      mDownloadBookcontainer.getBackground().setColorFilter(
          Color.parseColor(
              GlobalDataManager.getInstance().getTheme().getBookshelf()
                  .getAboutThis().getReadNowBackground()),
          PorterDuff.Mode.SRC_IN);
      mBtnBookStatus.setText(
          getResources().getString(R.string.preview_download_button));
      if (!mCurrBookSelected.isBookDownloaded()
          && mCurrBookSelected.IsPhysicalPackageAvailable()) {

        mDownloadBookcontainer
            .setBackground(ContextCompat.getDrawable(mContext, R.drawable.resume_round_bg));

        // The resume background is a left-to-right gradient from the read-now colour to the
        // downloading-progress colour. It replaces the drawable set just above it.
        GradientDrawable gradient=new GradientDrawable();
        gradient.setColors(new int[]{Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
                .getAboutThis().getReadNowBackground()),
                Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
                        .getAboutThis().getDownloadingButtonProgress())});

        gradient.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setShape(GradientDrawable.RECTANGLE);
        mDownloadBookcontainer.setBackground(gradient);




        deleteIcon.setVisibility(View.GONE);
        deleteDivider.setVisibility(View.GONE);
        Log.e("resumestatus", mCurrBookSelected.isBookDownloaded() + "  " +
            mCurrBookSelected.IsPhysicalPackageAvailable());

        mBtnBookStatus
            .setText(
                getResources().getString(R.string.preview_resume_button));
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);

      } else if (mCurrBookSelected.getCurrentState() == BookState.PAUSED) {
        mDownloadBookcontainer
            .setBackground(ContextCompat.getDrawable(mContext, R.drawable.resume_round_bg));

        GradientDrawable gradient=new GradientDrawable();
        gradient.setColors(new int[]{Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
                .getAboutThis().getReadNowBackground()),
                Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
                        .getAboutThis().getDownloadingButtonProgress())});

        gradient.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setShape(GradientDrawable.RECTANGLE);
        mDownloadBookcontainer.setBackground(gradient);

        mBtnBookStatus.setText(
            getResources().getString(R.string.preview_resume_button));
        mBtnBookStatus.setVisibility(View.VISIBLE);
        deleteIcon.setVisibility(View.GONE);
        deleteDivider.setVisibility(View.GONE);
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
      } else if (!mCurrBookSelected.isBookDownloaded()) {
        // A mismatch between the previous and updated version strings, ignoring case, is what
        // marks a downloaded book as needing an update.
        if (!mCurrBookSelected.getPreviousBookVersion()
            .equalsIgnoreCase(mCurrBookSelected
                .getUpdatedBookVersion())) {
          mBtnBookStatus
              .setText(
                  getResources().getString(R.string.preview_update_button));
          mDownloadBookcontainer.setBackground(ContextCompat.getDrawable(mContext,
              R.drawable.round_bg_button_blue));
          mDownloadBookcontainer.getBackground().setColorFilter(
              Color.parseColor(
                  GlobalDataManager.getInstance().getTheme().getBookshelf()
                      .getAboutThis().getReadNowBackground()),
              PorterDuff.Mode.SRC_IN);

          mBtnBookStatus.setVisibility(View.VISIBLE);
          mDownloadprogressbaritem.setVisibility(View.VISIBLE);
          mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);


        } else {
          mBtnBookStatus.setText(
              getResources().getString(R.string.preview_download_button));
          mDownloadBookcontainer.setBackground(ContextCompat.getDrawable(mContext,
              R.drawable.round_bg_button_blue));
          mDownloadBookcontainer.getBackground().setColorFilter(
              Color.parseColor(
                  GlobalDataManager.getInstance().getTheme().getBookshelf()
                      .getAboutThis().getReadNowBackground()),
              PorterDuff.Mode.SRC_IN);
          mBtnBookStatus.setVisibility(View.VISIBLE);
          mDownloadprogressbaritem.setVisibility(View.VISIBLE);
          deleteIcon.setVisibility(View.GONE);
          deleteDivider.setVisibility(View.GONE);
          mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
          mTvProgress.setVisibility(View.GONE);
        }
      }
    } else if (progressPercentage == 100) {
      // For video, online mode hides the button. The background and launch text set afterwards
      // apply in both modes and override the delete text set for offline video.
      if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
        if (mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
          mBtnBookStatus.setVisibility(View.GONE);
        } else {
          mBtnBookStatus.setVisibility(View.VISIBLE);
          mBtnBookStatus.setText(getResources().getString(R.string.preview_video_delete_button));
          mDownloadBookcontainer.setBackground(ContextCompat.getDrawable(mContext,
                  R.drawable.round_bg_button_blue));

          mDownloadBookcontainer.getBackground().setColorFilter(
                  Color.parseColor(
                          GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()),
                  PorterDuff.Mode.SRC_IN);
        }
        mDownloadBookcontainer.setBackground(ContextCompat.getDrawable(mContext,
                R.drawable.round_bg_button_blue));
        mDownloadBookcontainer.getBackground().setColorFilter(
                Color.parseColor(
                        GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getReadNowBackground()),
                PorterDuff.Mode.SRC_IN);
        mBtnBookStatus.setText(getResources().getString(R.string.preview_video_launch_button));

      } else {
        mBtnBookStatus.setVisibility(View.VISIBLE);
        deleteIcon.setVisibility(View.VISIBLE);
        deleteDivider.setVisibility(View.VISIBLE);
        mDownloadBookcontainer.setBackground(ContextCompat.getDrawable(mContext,
            R.drawable.round_bg_button_blue));

        mDownloadBookcontainer.getBackground().setColorFilter(
            Color.parseColor(
                GlobalDataManager.getInstance().getTheme().getBookshelf()
                    .getAboutThis().getReadNowBackground()),
            PorterDuff.Mode.SRC_IN);
        // The asset type decides the label and icon glyph for a ready book: video, audio, or
        // anything else read as a book.
        if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("Video")){
          mBtnBookStatus.setText(getString(R.string.watch_now));
          mDownloadprogressbaritem.setText("ρ");

        }else if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("Audio")){
          mBtnBookStatus.setText(getString(R.string.listen_now));
          mDownloadprogressbaritem.setText("i");

        }else {
          mBtnBookStatus.setText(getResources().getString(R.string.preview_read_button));
          mDownloadprogressbaritem.setText(ShelfUIConstants.READ_FONT);
        }

        mCircularProgress.setVisibility(View.GONE);
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);

      }
      mTvProgress.setVisibility(View.GONE);
    } else {
      mTvProgress.setVisibility(View.VISIBLE);
      mBtnBookStatus.setVisibility(View.GONE);
    }
  }


  public void checkForBookPreviews(IBook book) throws IOException {
    mCurrBookSelected = book;

    mLruStackAdapter =
        new LruStackAdapter(mCurrBookSelected.getBookID(),
            mCurrBookSelected.getThumbURI(), BookCollectionMobilePreviewActivity.this);

    // When an update is pending, the book is treated like an undownloaded one: it gets preview
    // pages, a visible indicator and no touch consumption.
    boolean isBookUpdateAvailable =
        !mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion());

    if (!mCurrBookSelected.isBookDownloaded() || isBookUpdateAvailable) {
      mStackImages.setAdapter(mLruStackAdapter);
      mPreviewIndicator.setVisibility(View.INVISIBLE);
    } else {
      mStackImages.setAdapter(mLruStackAdapter);
    }

    mStackImages.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        mTapGestureDetector.onTouchEvent(event);
        // The tap detector sees every event. Touches are consumed, blocking the pager's own
        // swiping, only for a downloaded book with no pending update.
        return mCurrBookSelected.isBookDownloaded() && !isBookUpdateAvailable;
      }
    });
    // Cached previews are stored under <root>thumbnailcache/preview/<bookID>.
    String thumb_cache_dir = Constants.ALLBOOKROOTPATH + "thumbnailcache"
        + File.separator + "preview";
    File book_dir = new File(thumb_cache_dir, ""
        + book.getBookID());
    ArrayList<ThumbTuple> thumbList = new ArrayList<>();
    // Books without a preview URI keep the LruStackAdapter set above and never start a preview
    // download.
    if (book.getPreviewUri() != null && !book.getPreviewUri().isEmpty()) {
      // The presence of the cache directory alone decides between reading the cache and queueing a
      // download. If the directory exists but has no pages.xml, nothing is loaded and the progress
      // view stays as it was.
      if (book_dir.exists()) { // read thumbnails from the cached pages.xml
        if (!this.mCurrBookSelected.isBookDownloaded() || isBookUpdateAvailable) {
          mPreviewIndicator.setViewPager(mStackImages);
          mPreviewIndicator.setRadius(6f);
          mPreviewIndicator.setVisibility(View.VISIBLE);
        }
        thumbList.clear();
        String previewUrlPath =
            book_dir
                + File.separator + "pages.xml";
        File page_xml_file = new File(previewUrlPath);
        if (page_xml_file.exists()) {
          // This stream is not closed if parsing throws; the IOException propagates to the caller.
          FileInputStream fileIS = new FileInputStream(page_xml_file);
          Document xmlDocument = getDocument(fileIS);
          fileIS.close();
          NodeList sheetList = xmlDocument.getElementsByTagName("page");
          for (int i = 0; i < sheetList.getLength(); i++) {
            Element sheetElement = (Element) sheetList.item(i);
            // Thumbnail and image paths in pages.xml are relative to the book's cache directory.
            String startThumbStr =
                book_dir + File.separator
                    + getValue(sheetElement, "thumbnail");
            String imageurlPath = book_dir + File.separator
                + getValue(sheetElement, "url");
            thumbList.add(new ThumbTuple(startThumbStr, imageurlPath, false));
          }
          mAdapter = new StackAdapter(thumbList, this);
          mStackImages.setAdapter(mAdapter);
          mAdapter.notifyDataSetChanged();
          mProgressPreview.setVisibility(View.GONE);
        }
      } else { // queue the preview for download
        // Only undownloaded books queue a preview download. This activity is passed as the
        // listener for its completion.
        if (!mCurrBookSelected.isBookDownloaded()
            && !TextUtils.isEmpty(mCurrBookSelected.getPreviewUri())) {
          DownloadController.getInstance(this).getDownloadPreviewManager()
              .addToQue(mCurrBookSelected, this);
        }
      }
    }
  }


}
