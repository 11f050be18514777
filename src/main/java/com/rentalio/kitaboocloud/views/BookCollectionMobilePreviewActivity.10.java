package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import com.google.gson.Gson;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.NetworkUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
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
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class BookCollectionMobilePreviewActivity extends AppTouchActivity implements NetworkUtils.OnNetworkActiveListener,
        DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
        IServiceResponseListener, DownloadCompleteListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener,
        DrawableClickListener,
        AbsHListView.OnScrollListener, DownloadReceiver.DownloadStateListenerForBooksWithSameEBookId {

    private TextView mBtnBookStatus;
    private TextView mTvProgress;
    private IBook mCurrBookSelected;
    private Context mContext;
    private boolean isBookClicked;
    Locale mLocale;
    File rootDir;
    private MediaTocParser mediaTocParser;

    private void parseVideoToc(UserBookVO currBookVO){


        currBookVO.getBookFilePath();
        File file = new File(Utils.getBookFolderPathCompat(""+mCurrBookSelected.getBookID(),mCurrBookSelected.getBookISBN())+"/toc.json");

        if (!file.exists()){
            // toc.json takes precedence; videoTOC.json is only tried when toc.json is absent, and
            // it is used even if it does not exist either.
            file = new File(Utils.getBookFolderPathCompat(""+mCurrBookSelected.getBookID(),mCurrBookSelected.getBookISBN())+"/videoTOC.json");
        }
        // getAbsolutePath never returns null, so this branch always runs and a missing file is
        // handled by getAssetsJSON returning null.
        if (file.getAbsolutePath() != null){
            String jsonString = getAssetsJSON(file.getAbsolutePath());
            Gson gson = new Gson();
            mediaTocParser = gson.fromJson(jsonString, MediaTocParser.class);
        }
    }

    public String getAssetsJSON(String filePath){
        String jsonData;
        try {
            FileInputStream is = new FileInputStream(filePath);
            // available() is taken as the whole file size and a single read() fills the buffer;
            // this holds for a local file stream but is not guaranteed by the InputStream
            // contract, so a short read would leave trailing zero bytes.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            jsonData = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException exception) {
            exception.printStackTrace();
            // Callers get null on any I/O failure, including a missing file; Gson then yields a
            // null parser rather than throwing.
            return null;
        }
        return jsonData;
    }

    private void copyAssets(File filesDirFile) {
        AssetManager assetManager = mContext.getAssets();
        OutputStream out = null;
        String[] files = null;
        File file = null;
        try {
            // If listing the assets fails, files stays null and the loop below throws a
            // NullPointerException.
            files = assetManager.list("");
        } catch (IOException e) {
        }
        for (String filename : files) {
            // Only the first asset matching this name, ignoring case, is copied; the break stops
            // the scan after it.
            if (filename.equalsIgnoreCase("kitabooscormplayer.html")) {
                if (filesDirFile.exists()) {
                    try {
                        file = new File(filesDirFile, filename);
                        if (!file.exists())
                            file.createNewFile();
                        // When the target folder does not exist, out stays null and the copy below
                        // fails inside the silent catch, so nothing is written.
                        out = new FileOutputStream(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    InputStream in = assetManager.open("kitabooscormplayer.html");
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

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // read returns -1 only at end of stream; each pass writes just the bytes actually read, up
        // to 1024.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private void updateProgressBar(boolean isShowLoader) {
        if (isShowLoader) {
            // Blocking touches on the whole window keeps the user from starting a second action
            // while the loader is shown; every show must be paired with a clear.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Resets a deleted book to its undownloaded state in both the database and the in-memory
     * object, then removes the user's UGC data for it.
     */
    public void restoreBookState(IBook book) {
        UserBookVO currBookVO = (UserBookVO) book;
        // Page ID 1 is stored as the last visited page so a fresh download reopens from the start.
        DBController.getInstance(this).getManager().setLastVisitedPageID(1, (int) (UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID()), (int) (currBookVO.getBookID()));
        DBController.getInstance(this).getManager().setBookDownloaded(currBookVO.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), false);
        currBookVO.setBookDownloaded(false);
        currBookVO.setisBookDownloading(false);
        currBookVO.setCurrentState(BookState.NOT_STARTED);
        currBookVO.setCategoryID(0L);
        currBookVO.setPhysicalPackageAvailable(false);
        DBController.getInstance(this).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).getUserVO().getUserID(), currBookVO.getBookID());
    }

    public void onBookClicked() {

        mTvProgress.setText("");
        UserBookVO currBookVO = (UserBookVO) mCurrBookSelected;
        boolean isPhysicalPackageMissing = Utils.isPhysicalPackageMissing(currBookVO.getBookID(), currBookVO.getBookISBN(), (currBookVO.getBookType() == EBookType.EPUB), currBookVO.getBookAssetType().equals(EBookType.VIDEO.toString()), (currBookVO.getBookAssetType().equals(EBookType.AUDIO.toString())));
        // Any difference between the previous and updated version strings, ignoring case, counts
        // as an update and forces a download.
        boolean isUpdateVersion = !(currBookVO.getPreviousBookVersion().equalsIgnoreCase(currBookVO.getUpdatedBookVersion()));

        // Opens the book directly only when the package is present, current and not downloading;
        // otherwise the state decides between starting and stopping a download.
        if (isPhysicalPackageMissing || isUpdateVersion || (currBookVO.getCurrentState() == BookState.DOWNLOADING)) {
            if ((currBookVO.getCurrentState() == BookState.NOT_STARTED) || (currBookVO.getCurrentState() == BookState.PAUSED)
                    || (currBookVO.getCurrentState() == BookState.DOWNLOAD_ERROR) || (currBookVO.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE)
                    || (currBookVO.getCurrentState() == BookState.INITIALIZE)) {
                if (Utils.isOnline(this)) {
                    // Remembered so a permission grant can resume this click through
                    // onRequestPermissionsResult.
                    isBookClicked = true;
                    ((UserBookVO) mCurrBookSelected).setCurrentState(BookState.INITIALIZE);
                    if (!currBookVO.isBookDownloaded() || isUpdateVersion) {
                        if (isStoragePermissionGranted()) {
                            if (rootDir == null) {
                                rootDir = new File(getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
                                if (!rootDir.exists()) {
                                    rootDir.mkdirs();
                                }
                            }
                            downloadBookwithPermission(true, currBookVO);
                        } else {
                            // Request code 1 is handled in onRequestPermissionsResult, which
                            // replays onBookClicked on grant.
                            ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 1);
                        }
                    }
                } else {
                    DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources().getString(R.string.alert_title),
                            getResources().getString(R.string.no_internet), this);
                }
            } else if ((currBookVO.getCurrentState() != BookState.NOT_STARTED) && (currBookVO.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE)) {
                DownloadController.getInstance(mContext).getDownloadManager().stopDownload(currBookVO);
            }
        } else {
            downloadCompleted(currBookVO, true, currBookVO);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Both storage permissions must be granted; fewer than two results is treated as a
                // denial.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (isBookClicked) {
                        onBookClicked();
                    }
                    downloadNextBook();
                } else {
                    // The alert appears only when the system will no longer show its own
                    // rationale, which is the case after the user chose not to be asked again.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Constants.PERMISSIONS_STORAGE[1])) {
                        DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.permission_request),
                                getResources().getString(R.string.storage_permission_not_granted), null);
                    }
                }
                break;

            case 3:
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Code 3 replays the status button tap that asked for the permission.
                    onClick(mBtnBookStatus);
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Constants.PERMISSIONS_STORAGE[1])) {
                        DialogUtils.showOKAlert(mBtnBookStatus, 1, this, getResources().getString(R.string.permission_request),
                                getResources().getString(R.string.storage_permission_not_granted), null);
                    }
                }
                break;

            default:
                break;

        }//end of switch
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both flags reapply the saved locale, since a configuration change can reset the
        // resources to the system locale.
        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            String abc = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
            setLocale(abc);
        }
        if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
            String abc = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
            setLocale(abc);
        }
    }

    public void setLocale(String lang) {

        // These two tags are mapped to fixed Locale constants; any other value, including an empty
        // string, is passed to new Locale as the language.
        if (lang.equals("zh_TW")) {
            mLocale = Locale.TRADITIONAL_CHINESE;
        } else if (lang.equals("en_gb")) {
            mLocale = Locale.UK;
        } else
            mLocale = new Locale(lang);
        Resources res = getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.locale = mLocale;
        res.updateConfiguration(conf, dm);

        // The chosen tag is saved so onConfigurationChanged can restore it later.
        Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", lang);

    }

}
