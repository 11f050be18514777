package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.core.app.ActivityCompat;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.AlphanumComparator;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.dialogs.AccessCodeDialog;
import com.rentalio.kitaboocloud.dialogs.SignoutDialog;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.listeners.BookUpdatedListener;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.SettingUpdateListener;
import com.rentalio.kitaboocloud.listeners.UserUpdatedListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.model.UserExpiryAlarm;
import com.rentalio.kitaboocloud.model.UserExpiryListener;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.sdkreadertheme.InsightReaderThemeController;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.kitaboocloud.views.BookView;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.background.UnboundedBackgroudSyncService;
import com.rentalio.services.listener.IServiceResponseListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Base for bookshelf screens. It builds the shelf from the user's books and categories, starts or
 * stops the background sync service, opens books, and cancels the user expiry alarm when
 * destroyed.
 */
public abstract class BookShelfBaseActivity extends AppTouchActivity implements AccessCodeDialog.AccessCodeListner, DownloadCompleteListener, UserUpdatedListener, BookUpdatedListener, SettingUpdateListener, IServiceResponseListener, SignoutDialog.SignOutListner, OnDialogOkActionListner, OnDialogYesNoActionListner, ProfilePicStatus, UserExpiryListener, IDestroyable {

  protected UserVO _mUserVO;
  private ReaderThemeSettingVo readerThemeSettingVo;
  private ViewGroup parent;
  protected List<IBook> mDownlodablebookColl;
  private BookShelfViewHelper mShelfmodel;
  AlarmManager manager;
  private AccessCodeDialog mAccessCodeDialog;
  private String detectDevice;
  public boolean mIsLogin;
  protected ArrayList<UserCategoryVO> mUsercategoriesColl;
  protected long _customBookID;
  protected boolean mIsRunning;

  private class startBackgroundSyncHandlerService extends AsyncTask<Boolean, Void, Void> {

    @Override
    protected Void doInBackground(Boolean... aBoolean) {

      try {
        // The broadcast is sent 4.5 seconds after the request, so a service started just before
        // has time to come up and receive it. An interrupted sleep is ignored and the broadcast is
        // still sent.
        Thread.sleep(4500);
      } catch (Exception e) {
      }
      if (Constants.IS_DEBUG_ENABLED) {
        Log.d("TESTSYNC"," startBackgroundSyncHandlerService 2");
      }
      Intent intent = new Intent();
      intent.setAction(
          "com.rentalio.kitaboo.cloudreader.UnboundedBackgroudSyncService");

      Bundle extras = new Bundle();
      // aBoolean[0] is the only argument read. true asks the sync service to stop, false lets it
      // keep running.
      extras.putBoolean("stopService", aBoolean[0]);

      intent.putExtras(extras);
      getApplicationContext().sendBroadcast(intent);

      return null;
    }
  }

  /**
   * When stop is false, the service is started first and the delayed broadcast follows. When stop
   * is true, only the broadcast is sent and startService is never called.
   */
  public void startStopBackgroudSyncService(boolean stop) {


      if (Constants.IS_DEBUG_ENABLED) {
          Log.d("TESTSYNC"," startStopBackgroudSyncService 1");
      }
    Intent myIntent = new Intent(getApplicationContext(), UnboundedBackgroudSyncService.class);

    if (!stop) {
      startService(myIntent);
    }
    new startBackgroundSyncHandlerService().execute(stop);
  }

  /**
   * For each expired book, the downloaded files are deleted only when at most one user maps to it,
   * so other users keep their copy. The mappings are then removed for all expired books, whatever
   * their count.
   */
  private void checkAndUpdateBookAfterExpiry() {
    ArrayList<IBook> collection = UserController.getInstance(this).getBookManager().getBookCollection();
    ArrayList<IBook> expiredBookDAOs = DBController.getInstance(this).getManager().getAllBooksByUserIDAfterExpiry(UserController.getInstance(this).getUserVO().getUserID(), collection, "");
    for (IBook expiredBookDAO : expiredBookDAOs) {
      int count = DBController.getInstance(this).getManager().getBookMapingCount(expiredBookDAO.getBookID());
      if (count <= 1)
        mShelfmodel.deleteBookFromStorage(expiredBookDAO, null); // deleted expired book downloaded files
    }

    // This skips the database call when nothing expired.
    if (expiredBookDAOs.size() > 0) // if any book is expired then remove all expired book mapping
      DBController.getInstance(this).getManager().removeUserBookMapping(UserController.getInstance(this).getUserVO().getUserID(), expiredBookDAOs);
  }

  private static class FillBooksFromDbAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * The weak reference keeps the task from holding the activity alive. If the activity has
     * already been collected, get() returns null when the task runs.
     */
    private WeakReference<BookShelfBaseActivity> activityWeakReference;

    public FillBooksFromDbAsyncTask(BookShelfBaseActivity activity) {
      activityWeakReference = new WeakReference<>(activity);
    }

    @Override
    protected Void doInBackground(Void... voids) {
      ArrayList<IBook> userbooks = DBController.getInstance(activityWeakReference.get()).getManager().getAllBooksByUserID(UserController.getInstance(activityWeakReference.get()).getUserVO().getUserID());

      UserController.getInstance(activityWeakReference.get()).getBookManager().fillBooksFromDB(userbooks);
      return null;
    }
  }

  /**
   * The stop argument is not used. The thread pool executor lets this load run alongside other
   * AsyncTasks instead of queuing behind them on the serial executor.
   */
  private void fillBooksFromDB(boolean stop) {
    new FillBooksFromDbAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  protected void fillwithDummyUser() {
    UserVO availableUserVO = (UserVO) DBController.getInstance(this).getManager().getDummyUserVO();
    UserController.getInstance(this).fillUserVOFromDB(availableUserVO);
  }

  /**
   * Rebuilds mUsercategoriesColl from the current books. A logged-in user gets their own
   * categories and book collection. Otherwise categories for user ID -1 and the books found on the
   * SD card are used. Any exception is printed and leaves the shelf partly built.
   */
  protected void updateShelf() {
    try {
      // The existing list is cleared in place, so holders of the reference see the new content. If
      // the field is null, the add calls below throw and the catch swallows it.
      if (mUsercategoriesColl != null)
        mUsercategoriesColl.clear();

      ArrayList<UserCategoryVO> categories = new ArrayList<UserCategoryVO>();

      ArrayList<IUserCategory> categoriesDAO = null;
      if (mIsLogin) {
        categoriesDAO = DBController.getInstance(this).getManager().getCategoriesForUser(UserController.getInstance(this).getUserVO().getUserID(), UserController.getInstance(getApplicationContext()).getUserVO().getClientUserType());
        // Wrapped as a synchronized list because the grouping loop below iterates it inside a
        // synchronized block.
        mDownlodablebookColl = Collections.synchronizedList(UserController.getInstance(this).getBookManager().getBookCollection());
      } else {
        categoriesDAO = DBController.getInstance(this).getManager().getCategoriesForUser(-1L, UserController.getInstance(getApplicationContext()).getUserVO().getClientUserType());
        try {
          mDownlodablebookColl = Collections.synchronizedList(com.rentalio.kitaboocloud.utils.Utils.getBookDAOsOfSdcardBooks(getApplicationContext()));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      String bookShelfType = Utils.getSharedPreferenceStringValue(this, "myPrefs", Constants.BOOKSHELF_TYPE, KitabooBookShelfType.TAB_ENTERPRISE.toString());
      if (bookShelfType.equals(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
        // Old shelf style: one entry per category, each holding the books whose category ID
        // matches, in collection order.
        if (UserController.getInstance(this).getUserSettings().getIsmOldBookShelfEnable()) {
          for (IUserCategory userCatVO : categoriesDAO) {
            UserCategoryVO temp = new UserCategoryVO();
            temp.setCategoryName(userCatVO.getCatagoryName());
            temp.setCategoryId(userCatVO.getCategoryId());
            ArrayList<UserBookVO> userbooks = new ArrayList<UserBookVO>();
            for (IBook userBook : mDownlodablebookColl) {
              if (userBook.getCategoryID() == userCatVO.getCategoryId()) {
                userbooks.add((UserBookVO) userBook);
              }
            }
            temp.setBooks(userbooks);
            mUsercategoriesColl.add(temp);
          }
        } else {
          // Grouping style: books are grouped by book collection ID, one representative per
          // collection is kept, and representatives are placed into categories.
          HashMap<Integer, IBook> hashMap = new HashMap<Integer, IBook>();
          HashMap<Integer, ArrayList<IBook>> map = new HashMap<Integer, ArrayList<IBook>>();
          synchronized (mDownlodablebookColl) {
            for (IBook book : mDownlodablebookColl) {
              if (map.containsKey(book.getBookCollectionID())) {
                ArrayList<IBook> temp = map.get(book.getBookCollectionID());
                if (temp == null)
                  temp = new ArrayList<IBook>();
                // A book already in its group is skipped, so duplicates in the source list do not
                // repeat. Each added book re-sorts the group by title, so the group's first
                // element is always the alphanumerically first title.
                if (!temp.contains(book)) {
                  temp.add(book);
                  Collections.sort(temp, new AlphanumComparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                      return super.compare(((UserBookVO) o1).getBookTitle(), ((UserBookVO) o2).getBookTitle());
                    }
                  });
                }
              } else {
                // The first book seen for a collection ID starts its group unsorted. A group of
                // one needs no ordering.
                ArrayList<IBook> temp = new ArrayList<IBook>();
                temp.add(book);
                map.put(book.getBookCollectionID(), temp);
              }
            }
          }

          Set<Integer> keySet = map.keySet();
          for (Integer key : keySet) {
            /**
             * Add collections if there are more than one book present in that Collection
             */
            ArrayList<IBook> temp = map.get(key);
            // Only groups of two or more attach their member list to the first book. Single books
            // keep whatever getBookCollections already returns.
            if (temp.size() > 1)
              temp.get(0).setBookCollections(temp);
            hashMap.put(key, temp.get(0));
          }
          HashMap<Long, UserCategoryVO> categoryMap = new HashMap<Long, UserCategoryVO>();
          keySet = hashMap.keySet();
          for (Integer key : keySet) {
            IBook userBook = hashMap.get(key);
            boolean isCollections = false;
            // If members of one collection sit in different categories, the collection goes under
            // category 999 with the "my collection" name. For example, member category IDs 3, 3, 5
            // give 999, and 3, 3, 3 stay in category 3.
            if (userBook.getBookCollections().size() > 1) {
              for (int i = 0; i < userBook.getBookCollections().size() - 1; i++) {
                if (userBook.getBookCollections().get(i).getCategoryID() != userBook.getBookCollections().get(i + 1).getCategoryID()) {
                  isCollections = true;
                  break;
                }
              }
            }

            UserCategoryVO catgVO = new UserCategoryVO();
            if (isCollections) {
              catgVO.setCategoryId(999);
              catgVO.setCategoryName(getString(R.string.my_collection));
            } else {
              catgVO.setCategoryName(userBook.getCategoryName());
              catgVO.setCategoryId(userBook.getCategoryID());
            }
            // Several collections can land in one category, either sharing a real category or the
            // 999 bucket, so existing entries are appended to instead of replaced.
            if (categoryMap.containsKey(catgVO.getCategoryId())) {
              UserCategoryVO tempCatgVO = categoryMap.get(catgVO.getCategoryId());
              ArrayList<UserBookVO> temp = tempCatgVO.getCategoryBooks();
              if (temp == null)
                temp = new ArrayList<UserBookVO>();
              temp.add((UserBookVO) userBook);
              tempCatgVO.setCategoryBooks(temp);
            } else {
              ArrayList<UserBookVO> booksColl = new ArrayList<UserBookVO>();
              booksColl.add((UserBookVO) userBook);
              catgVO.setCategoryBooks(booksColl);
              categoryMap.put(catgVO.getCategoryId(), catgVO);
            }
          }


          /**
           * Sort book collections according to book collection name
           */

          Set<Long> categoryKeySet = categoryMap.keySet();
          for (Long key : categoryKeySet) {
            final ArrayList<UserBookVO> sortedAlphabetically = categoryMap.get(key).getCategoryBooks();
            if (sortedAlphabetically.size() > 1) {
              Collections.sort(sortedAlphabetically, new AlphanumComparator() {
                @Override
                public int compare(Object o1, Object o2) {
                  UserBookVO bookVO1 = (UserBookVO) o1;
                  UserBookVO bookVO2 = (UserBookVO) o2;
                  // Single books sort by their own title and grouped books sort by their
                  // collection title, so both kinds interleave in one alphanumeric order.
                  return super.compare(bookVO1.getBookCollections().size() < 1 ? bookVO1.getBookTitle() : bookVO1.getBookCollectionTitle(), bookVO2.getBookCollections().size() < 1 ? bookVO2.getBookTitle() : bookVO2.getBookCollectionTitle());
                }
              });
            }
            // The categories come from HashMap key order, so their order on the shelf is not
            // defined. Only the books inside each category are sorted.
            mUsercategoriesColl.add(categoryMap.get(key));
          }
        }
      } else {
        // Any other shelf type uses the same per-category listing as the old book-collection
        // style.
        for (IUserCategory userCatVO : categoriesDAO) {
          UserCategoryVO temp = new UserCategoryVO();
          temp.setCategoryName(userCatVO.getCatagoryName());
          temp.setCategoryId(userCatVO.getCategoryId());
          ArrayList<UserBookVO> userbooks = new ArrayList<UserBookVO>();
          for (IBook userBook : mDownlodablebookColl) {
            if (userBook.getCategoryID() == userCatVO.getCategoryId()) {
              userbooks.add((UserBookVO) userBook);
            }
          }
          temp.setBooks(userbooks);
          mUsercategoriesColl.add(temp);
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onDestroy() {
    removeUserExpiryAlarm();
    UserController.getInstance(this).getUserVO().unRegisterProfilePicStatus(this);
    // When the language was changed, the user and download singletons are torn down so they are
    // rebuilt with the new resources.
    boolean LangChangeStatus = Utils.getSharedPreferenceBooleanValue(this, "LangChange", false);
    if (LangChangeStatus) {
      UserController.getInstance(this).destroy();
      DownloadController.getInstance(this).getDownloadManager().destroy();
    }

    boolean sync_status = getResources().getBoolean(R.bool.sync_scheduler_status);
    if (sync_status) {
      startStopBackgroudSyncService(true);
    }
    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(898);
    GlobalBookPositionManager.getInstance().clear();
    super.onDestroy();
  }

  /**
   * The PendingIntent must match the one used to set the alarm (request code 1, UserExpiryAlarm
   * target) for cancel to find it. FLAG_IMMUTABLE is added from API 23, where the flag exists.
   */
  private void removeUserExpiryAlarm() {
    if (manager != null) {
      Intent myIntent = new Intent(getApplicationContext(), UserExpiryAlarm.class);
      PendingIntent pendingIntent = null;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      } else {
        pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      }

      manager.cancel(pendingIntent);
    }

  }

  /**
   * Each book in the collection is passed to the download manager's updateInQueue, with this
   * activity as the second argument.
   */
  protected void checkForBooksInProgress() {
    ArrayList<IBook> booksColl = UserController.getInstance(this).getBookManager().getBookCollection();
    for (IBook userBookVO : booksColl) {
      DownloadController.getInstance(this).getDownloadManager().updateInQueue(userBookVO, this);
    }
  }

  /**
   * Recursive function to find out all BookViews added in LinearLayouts
   *
   * @param vg
   * @param outViews - outViews represent the ArrayList of Book Views
   */
  protected void getAllBookViewsRecursively(ViewGroup vg, ArrayList<BookView> outViews) {
    for (int i = 0; i < vg.getChildCount(); i++) {
      View v = vg.getChildAt(i);
      // This is an exact class match, so subclasses of BookView are not collected and are also not
      // searched, since they are not ViewGroups in that branch.
      if (v.getClass() == BookView.class)
        outViews.add((BookView) v);
      else {
        if (v instanceof ViewGroup) {
          ViewGroup tempVG = (ViewGroup) v;
          getAllBookViewsRecursively(tempVG, outViews);
        }

      }
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    readerThemeSettingVo = InsightReaderThemeController.getInstance(getApplicationContext()).getReaderThemeUserSettingVo();
  }

  /**
   * Prepares opening a book: computes the starting position of the book thumbnail,
   * reads the WebView user agent and disables the activity transition.
   *
   * @param bookView
   * @param bookVO
   */
  protected void launchBookActivity(BookView bookView, UserBookVO bookVO) {
    Rect statingPos;
    int height = getResources().getDisplayMetrics().heightPixels;
    int width = getResources().getDisplayMetrics().widthPixels;
    if (bookView != null) {
      statingPos = new Rect();
      bookView.get_bookThumbImage().getGlobalVisibleRect(statingPos);
    } else {
      // With no thumbnail to start from, a 180×200 rectangle is centred on screen. For a 1080×1920
      // display it spans (450,860) to (630,1060).
      statingPos = new Rect((width - 180) / 2, (height - 200) / 2, (width + 180) / 2, (height + 200) / 2);
    }

    String allbookpath = Constants.ALLBOOKROOTPATH;
    WebView webview = new WebView(this);
    // Creating a WebView just to read the default user agent string is costly and must happen on
    // the UI thread.
    detectDevice = webview.getSettings().getUserAgentString();
    overridePendingTransition(0, 0);
  }

  @Override
  public void onAcccessCodeSuccess(String value) {
    Bundle bundle = new Bundle();
    bundle.putString("bookshelfAccessCode", value);
    FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("bookshelf_access_code_live", bundle);
    if (mAccessCodeDialog != null)
      mAccessCodeDialog.dismiss();
    // After the code is accepted, the user's book list is fetched again so newly unlocked books
    // appear.
    KitabooServiceAPI.getObject().getServiceAdapter().getUserBookList(UserController.getInstance(this).getUserVO().getToken(), this, false);
    if (getResources().getBoolean(R.bool.isPrepackagedAllowed)) {
      com.rentalio.kitaboocloud.utils.Utils.insertPrepackagBookInDBForUser(getApplicationContext(), UserController.getInstance(getApplicationContext()).getUserVO());
    }
  }

  private UserBookVO getBookVO(long id) {
    for (int i = 0; i < mDownlodablebookColl.size(); i++) {
      if (id == mDownlodablebookColl.get(i).getBookID()) {
        return (UserBookVO) mDownlodablebookColl.get(i);
      }
    }
    return null;
  }


  /**
   * Does nothing without a logged-in user. From API 23 it needs storage permission first.
   * Otherwise it requests permission with request code 1 and stops here. The saved parent is later
   * searched for the tapped BookView.
   */
  protected void openBookOrputIntoDownloading(ViewGroup systemWidgetLL) {
    if (_mUserVO != null) {
      this.parent = systemWidgetLL;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (Utils.checkPermission(this)) {
          downloadOrOpenBook();
        } else {
          ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 1);

        }
      } else {
        downloadOrOpenBook();
      }
    }
  }

  private void downloadOrOpenBook() {
    UserBookVO bookVO = getBookVO(_customBookID);
    if (bookVO != null) {
      BookView bookView = null;
      ArrayList<BookView> systemWidgetViews = new ArrayList<>();
      getAllBookViewsRecursively(parent, systemWidgetViews);
      for (int i = 0; i < systemWidgetViews.size(); i++) {
        if (bookVO.getBookID() == systemWidgetViews.get(i).getData().getBookID()) {
          bookView = systemWidgetViews.get(i);
          break;
        }
      }
      // mIsRunning lets only one launch through until something else resets it, which guards
      // against repeated taps.
      if (!mIsRunning) {
        mIsRunning = true;
        // A book opens only when it is downloaded and its stored version matches the updated
        // version. Otherwise nothing happens here, but mIsRunning stays set.
        if (bookVO.getPreviousBookVersion().equalsIgnoreCase(bookVO.getUpdatedBookVersion()) && bookVO.isBookDownloaded()) {
          launchBookActivity(bookView, bookVO);
        }
      }
    }
  }
}
