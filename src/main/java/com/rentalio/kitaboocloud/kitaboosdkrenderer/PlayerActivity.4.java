package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.IScrollBarVisibilty;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.interfaces.OnPageScrollListner;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.htmlinteractivity.HtmlnterActivity;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.utils.ImageUtils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.LocaleManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.helpscreen.ActionbarUtils;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;
import com.rentalio.kitaboocloud.model.PdfBookExpiryReceiver;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.squareup.picasso.Picasso;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This will load the book content according to the life cycle of activity using
 * SDK by passing different events of book.
 *
 */

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick ,KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner,
        AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener,
        View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,AddActivateTextAnnotationOnTouchListener,DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
        ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener,InlinePlayerClick,
        OnPageScrollListner {

    private Context mContext;
    private Context originalContext;
    private CountDownTimer helpCountDown;
    private boolean isbackPressed;
    public static LocaleManager localeManager;
    private Handler handler;
    private AlarmManager bookExpiryAlarmManager;
    private long bookId;
    private Typeface customTypeFace;
    private Bitmap mBitmap;
    private TextView mNextPage;
    private TextView mPrevPage;
    private ImageView mProfileImage;
    private IPage[] mcurrentPageData;
    private boolean onPauseCalled;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private Typeface typeface;
    public boolean fromMarkupActivity;
    private String bookExpiryDate;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The unwrapped context is kept before the locale is applied; super must receive the
        // localised context so the resources follow the chosen locale.
        originalContext = newBase;
        localeManager = new LocaleManager(newBase);
        newBase = localeManager.setLocale(newBase);
        super.attachBaseContext(newBase);
    }

    private void callCountDownForHelpScreen() {
        // A zero total duration means onFinish runs as soon as the timer is started, and onTick
        // never does real work.
        helpCountDown = new CountDownTimer(0, 1000) {

            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // The help screen opened from here is marked as not coming from the profile.
                ActionbarUtils.INSTANCE.setIsfromProfile(false);
                launchHelpScreen();
            }
        };
    }

    private void launchHelpScreen() {
        ActionbarUtils.INSTANCE.clearActionBarSpecs();
        ActionbarUtils.INSTANCE.clearBottomBar();
        ActionbarUtils.INSTANCE.setIsHelpScreenVisible(true);
        // A zero delay still defers the work to a later pass of the handler's queue, so
        // isbackPressed is read after any pending back press has been handled.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!isbackPressed) {

                    if (getResources().getBoolean(R.bool.isHelpvisible)) {
                        ActionbarUtils.INSTANCE
                                .clearActionBarSpecs();
                        if (!SDKManager.getInstance().isNewTeacherReviewModeOn() && !SDKManager.getInstance().isReviewMode()) {
                            // The player help screen is considered when this user has not seen it
                            // yet, or when the "bookplayerfirsttime" preference is set.
                            if(!DBController.getInstance(PlayerActivity.this).getManager().isBookPlayerHelpScreenSeen(UserController.getInstance(PlayerActivity.this).getUserVO().getUserServerID()) || com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(PlayerActivity.this.getBaseContext(),"bookplayerfirsttime", false)) {

                                // Landscape help views are used only when not in teacher review
                                // mode, the orientation is not portrait and the first-time
                                // preference is set.
                                if (!SDKManager.getInstance().isNewTeacherReviewModeOn() && com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) != Configuration.ORIENTATION_PORTRAIT && com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(PlayerActivity.this.getBaseContext(),"bookplayerfirsttime", false)) {
                                    statusBarHeightInLandscape();
                                    helpScreenViewsLandscape();
                                } else if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(PlayerActivity.this.getBaseContext(), "bookplayerfirsttime", false)
                                        && (!SDKManager.getInstance().isNewTeacherReviewModeOn() || !SDKManager.getInstance().isReviewMode())) {
                                    if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) != Configuration.ORIENTATION_PORTRAIT) {
                                        statusBarHeight(getResources());

                                        helpScreenViews();
                                    } else {
                                        statusBarHeightInLandscape();
                                        helpScreenViewsLandscape();
                                    }
                                }
                            }
                        }else if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                            if (!DBController.getInstance(PlayerActivity.this).getManager().isBookPlayerHelpScreenSeen(UserController.getInstance(PlayerActivity.this).getUserVO().getUserServerID()) || com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(PlayerActivity.this.getBaseContext(), "reviewfirsttime", false)) {
                                if (SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                                    com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(PlayerActivity.this.getBaseContext(), "reviewfirsttime", false);
                                }
                            }
                        }
                        else {
                            if (!DBController.getInstance(PlayerActivity.this).getManager().isBookPlayerHelpScreenSeen(UserController.getInstance(PlayerActivity.this).getUserVO().getUserServerID()) || com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(PlayerActivity.this.getBaseContext(), "reviewfirsttime", false)) {
                                if (SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                                    com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(PlayerActivity.this.getBaseContext(), "reviewfirsttime", false);
                                }
                            }
                        }
                    }
                } else {
                    // After a back press the help screen flag is cleared, so nothing treats the
                    // help screen as showing.
                    ActionbarUtils.INSTANCE.setIsHelpScreenVisible(false);
                }
            }
        },0);
    }

    private void openHtmlInteractivity() {

        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", getIntent().getBooleanExtra("isOriantationLocked", false));
        bundle.putString("path", getIntent().getStringExtra("path"));
        // Appending "" turns a missing bookID extra into the text "null" instead of a null value.
        bundle.putString("bookID", getIntent().getStringExtra("bookID") + "");
        bundle.putString("bookTitle", getIntent().getStringExtra("bookTitle"));
        bundle.putString("expiryDate", getIntent().getStringExtra("expiryDate"));
        bundle.putLong("currentTime", getIntent().getExtras().getLong("currentTime"));
        bundle.putBoolean("isBookEncrypted", getIntent().getBooleanExtra("isEncrypt", false));

        Intent htmlInterActivity = new Intent(mContext, HtmlnterActivity.class);
        htmlInterActivity.putExtras(bundle);
        startActivity(htmlInterActivity);
    }

    private String getProfileString() {
        // The fallback key for "userID" is built from the stored server id plus "_userIdKey", so
        // it depends on that value being saved first; 0 means no user.
        long userId = Utils.getSharedPreferenceLongValue(this, "userID",
                Utils.getSharedPreferenceLongValue(this, "userServerID", "userServerIdKey", 0L) + "_userIdKey", 0L);
        UserVO logInUserVO;
        if (!mContext.getResources().getBoolean(R.bool.is_multi_institute)) {
            logInUserVO = (UserVO) DBController.getInstance(this).getManager().getLogInUserVO();
        } else if (userId != 0L) {
            logInUserVO = (UserVO) DBController.getInstance(mContext).getManager().getUserByID(userId);
        } else {
            logInUserVO = (UserVO) DBController.getInstance(this).getManager().getLogInUserVO();
            // When no user id is stored, the logged-in user stands in, with its own id as the
            // server id and "No Partner" as the partner.
            logInUserVO.setUserServerID(logInUserVO.getUserID());
            logInUserVO.setUserPartnerID("No Partner");
        }
        String profilePic = logInUserVO.getProfilePic();
        if (profilePic != null && !profilePic.isEmpty()) {
            return profilePic;
        }
        // An empty string, never null, is returned when the user has no profile picture.
        return "";
    }

    private Bitmap getProfilePic() {
        File profilePicFile = com.rentalio.kitaboo.constants.utils.Utils.getFileIfExists(""
                + getIntent().getLongExtra("UserID", 0L));
        if (profilePicFile != null) {
            try {
                // The decoded bitmap is also kept in mBitmap; each call decodes the file again.
                return mBitmap = ImageUtils.handleSamplingAndRotationBitmap(this, Uri.fromFile(profilePicFile));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public void loadImage(String url) {
        // Nothing is loaded when there is no image view or no url.
        if (mProfileImage != null && url != null && !url.isEmpty()) {
            if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
                Picasso.get().load(url).tag(this).placeholder(R.drawable.default_user).into(mProfileImage);
                Bitmap bitmap = ((BitmapDrawable) mProfileImage.getDrawable()).getBitmap();
                RoundedBitmapDrawableFactory.create(getResources(), bitmap).setCircular(true);
                mProfileImage.setImageBitmap(com.rentalio.kitaboo.constants.utils.Utils.getCroppedBitmap(bitmap));
            } else if (mProfileImage != null && getProfilePic() != null) {
                mProfileImage.setImageBitmap(com.rentalio.kitaboo.constants.utils.Utils.getCroppedBitmap(getProfilePic()));
            } else if (mProfileImage != null) {
                mProfileImage.setImageDrawable(getRoundDrawble());
            }
        }
    }

    private void setBookExpiry() {
        // "na", "0" and the empty string, in any case, all mean no expiry, so no alarm is set for
        // them.
        if (bookExpiryDate != null && !bookExpiryDate.equalsIgnoreCase("na")
                && !bookExpiryDate.equalsIgnoreCase("0") && !bookExpiryDate.equalsIgnoreCase("")) {
            bookExpiryAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            // Posted to the main looper so the alarm is set on the UI thread 2000 ms later, not
            // during the current call.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    setAlarmManagerForBookExpiryExpiry();
                }
            }, 2000);
        }
    }

    private void setAlarmManagerForBookExpiryExpiry() {
        // The 2000 ms delayed call can run after bookExpiryDate has changed, so it is checked
        // again here.
        if (bookExpiryDate == null) {
            return;
        }
        Intent intent = new Intent(mContext, PdfBookExpiryReceiver.class);
        long expiryInMillis = BookExpiryUtils.gmtToLocalDate(bookExpiryDate);
        Log.e("bookExpiryInMilli", "" + expiryInMillis);
        // Registers this activity as the BookExpiryListener before the alarm is armed, so the
        // receiver has a callback when it fires.
        new PdfBookExpiryReceiver().registerCallBack(this);
        // The same receiver intent and request code 1 are used every time, and FLAG_UPDATE_CURRENT
        // reuses one PendingIntent, so a later call replaces the earlier alarm instead of adding
        // one. FLAG_IMMUTABLE is only added on API 23 and above, where it exists, and newer
        // platforms require a mutability flag.
        PendingIntent pendingIntent = Build.VERSION.SDK_INT >= 23
                ? PendingIntent.getBroadcast(getApplicationContext(), 1, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)
                : PendingIntent.getBroadcast(getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The alarm fires at the time since boot plus expiryInMillis, so that value acts as a
        // delay from now. ELAPSED_REALTIME does not wake a sleeping device; the broadcast is
        // delivered once it is awake.
        bookExpiryAlarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + expiryInMillis, pendingIntent);
    }

    private void setEmptyTextView() {
        ((TextView) findViewById(R.id.search_no_result_icon)).setTypeface(typeface);
        if (getResources().getBoolean(R.bool.is_onethird_client)) {
            ((TextView) findViewById(R.id.search_no_result_icon)).setText("\u1e5d");
        } else {
            ((TextView) findViewById(R.id.search_no_result_icon)).setText("\u01f1");
        }
        ((TextView) findViewById(R.id.search_no_result_icon)).setAllCaps(false);
        ((TextView) findViewById(R.id.search_no_result_icon)).setTextSize(100.0F);
        ((TextView) findViewById(R.id.search_no_result_icon))
                .setTextColor(getResources().getColor(R.color.search_edit_text_background_color));
        ((TextView) findViewById(R.id.no_result_text)).setTextColor(getResources().getColor(R.color.black));
        // The no-result text is drawn at half opacity.
        findViewById(R.id.no_result_text).setAlpha(0.5F);
        ((TextView) findViewById(R.id.no_result_text))
                .setText(getResources().getString(R.string.search_no_result_found_hint));
        ((TextView) findViewById(R.id.no_result_text)).setTextSize(18.0F);
    }

    public void setTypeface() {
        customTypeFace = Typefaces.get(getBaseContext(),
                getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        mNextPage.setTypeface(customTypeFace);
        mNextPage.setAllCaps(false);
        mNextPage.setText(CustomPlayerUIConstants.TEACHER_ACTIONBAR_NEXT);
        // Both arrows take the day-mode navigation colour from the theme; parseColor throws
        // IllegalArgumentException if that colour string is not valid.
        mNextPage.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain()
                .getNavigationArrows()));
        mPrevPage.setTypeface(customTypeFace);
        mPrevPage.setAllCaps(false);
        mPrevPage.setText(CustomPlayerUIConstants.TEACHER_ACTIONBAR_PREVIOUS);
        mPrevPage.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain()
                .getNavigationArrows()));
        // Page arrows are always shown on ChromeOS devices
        if (getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) {
            mNextPage.setVisibility(View.VISIBLE);
            mPrevPage.setVisibility(View.VISIBLE);
        }
    }

    int Starttime ;
    int Expiredtime ;
    String mLogindate, mExpireddate,mExpireddateTime, mStartdate;

    @Override
    protected void onStart() {
        // The handler starts only for a known book; 0 means no book id was set.
        if (bookId != 0) {
            startHandler();
        }

        startRefloScheduler();
        startRefloReadTimer();
        // After 700 ms, pages still held are given a new open time stamp when the activity comes
        // back from a pause that was not caused by the markup screen. The markup flag is cleared
        // either way, so it only affects one return.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                Log.e("savePageTrackingData", "onStart:   " + onPauseCalled + fromMarkupActivity + mcurrentPageData);
                if (onPauseCalled && !fromMarkupActivity) {
                    if (mcurrentPageData != null) {
                        for (IPage iPage : mcurrentPageData) {
                            iPage.setOpenTimeStamp(com.rentalio.epubreader.Utility.Utils.getDateTime());
                            Log.e("savePageTrackingData", "onStart setOpenTimeStamp:   " + iPage.getOpenTimeStamp());
                        }
                    }
                }
                fromMarkupActivity = false;
            }
        }, 700);

        if(getResources().getBoolean(R.bool.is_voyger_client)) {
            checksessionexpired();
        }

        // super.onStart runs after the timers and checks above are set up.
        super.onStart();

    }

    private void checksessionexpired() {
        // If either date is null, Starttime and Expiredtime keep their earlier values, 0 on the
        // first call, and the comparison below uses those.
        if(UserController.getInstance(this).getUserVO().getStartDate()!=null&&UserController.getInstance(this).getUserVO().getExpiryDate()!=null){
            mStartdate = UserController.getInstance(this).getUserVO().getStartDate();
            mExpireddate = UserController.getInstance(this).getUserVO().getExpiryDate();
            mLogindate = mStartdate.replaceAll("[-+.^:,]","");
            // The separators are stripped so the date becomes one integer, such as yyyyMMdd, and
            // plain integer comparison follows date order. parseInt throws NumberFormatException
            // if any other character is left, and a space is not stripped from the start date.
            Starttime = Integer.parseInt(mLogindate);

            // The expiry pattern also strips spaces, so an expiry value that carries a time part
            // becomes a longer number than the start value.
            mExpireddateTime = mExpireddate.replaceAll("[-+ .^:,]","");
            Expiredtime = Integer.parseInt(mExpireddateTime);
        }
        long time = System.currentTimeMillis();
        // Today's date is formatted in UTC as yyyy-MM-dd and reduced the same way, so it compares
        // with the stored dates as an integer.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String format = simpleDateFormat.format(new Date(time));
        String computedate =format.replaceAll("[-+.^:,]","");
        int computeDateTime = Integer.parseInt(computedate);
        // The session window is only checked offline. The alert shows when today is after the
        // expiry value or before the start value.
        if(!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)){
            if(computeDateTime>Expiredtime || computeDateTime<Starttime ){
                showSessionExpiredAlert();
            }
        }
    }

}
