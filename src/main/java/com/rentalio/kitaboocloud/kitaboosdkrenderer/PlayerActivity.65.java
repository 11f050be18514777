package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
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
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.epubreader.reflowableViewPager.TouchImageView;
import com.rentalio.epubreader.views.LinkImagePopupView;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Host screen for the book renderer. It implements the player, TOC, search, markup, audio and
 * dialog callbacks so that each reader component can report back to one place.
 */
public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {
    public boolean isMarkupOpen;
    private Context mContext;
    private PopupWindow mAudioPopup;
    private LinkImagePopupView mImagePopupView;
    private LinkAudioView mAudioManager;
    private EBookType mReaderType;
    private Dialog dialog;
    private long bookId;
    private String isbn;
    private TouchImageView imageView;
    private ServiceHandler mServicehandler;
    private Dialog mProgressDialog;
    private LinkVO linkVO;
    private Renderer renderView;
    private Dialog mDialogImagePopUp;
    private RelativeLayout mainview;
    private IPage[] mcurrentPageData;
    ArrayList<NameValuePair> params;
    private String currentFoliId;


    // Survey links go through a secure URL fetched from the service. Every other link opens
    // directly in LinkWebViewPlayer.
    private void processWebAddress(LinkVO linkVo) {
        if (linkVo.getType() == LinkVO.LinkType.SURVEY) {
            // Kept in a field so the service response callback can tell which link the secure URL
            // belongs to.
            linkVO = linkVo;
            if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                // The survey request is sent as three name/value pairs: entryID (the link URL),
                // type "3" and bookID.
                params.add(new BasicNameValuePair("entryID", linkVo.getUrl()));
                params.add(new BasicNameValuePair("type", "3"));
                params.add(new BasicNameValuePair("bookID", SDKManager.getInstance().getGetLocalBookData().getBookID() + ""));

                if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                    if (mProgressDialog != null) {
                        // The progress dialog is optional. When it is null the request still goes
                        // out, but no spinner is shown.
                        mProgressDialog.show();
                    }
                    mServicehandler.getSecureUrl(this, params);
                } else {
                    customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                }
            } else {
                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
            }
        } else {
            Intent secureSurveyIntent = new Intent(this, LinkWebViewPlayer.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isOriantationLocked", false);
            bundle.putString("path", linkVo.getUrl());
            // LinkWebViewPlayer always gets a streamType extra. A missing secure URL type is sent
            // as an empty string rather than being left out.
            if (linkVo.getSecureUrlType() != null) {
                bundle.putString("streamType", linkVo.getSecureUrlType());
            } else {
                bundle.putString("streamType", "");
            }

            secureSurveyIntent.putExtras(bundle);
            startActivity(secureSurveyIntent);
        }
    }

    // Shows a local image link full screen with zoom. If the file is not on disk, an error alert
    // is shown instead.
    private void processImage(final LinkVO linkVO, View view) {
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        String finalUrl;
        // FIXEDKITABOO books resolve the image under the book folder with a path separator. Other
        // types append the link URL straight onto the EPUB base URL, so that base must already end
        // with a separator.
        if (mReaderType == EBookType.FIXEDKITABOO)
            finalUrl = getBookFolderPathCompat(bookId + "", isbn) + File.separator + linkVO.getUrl();
        else {
            finalUrl = GlobalDataHolder.getInstance().getNewEPubFixedBaseUrl() + linkVO.getUrl();
        }
        File imageFile = new File(finalUrl);
        if (imageFile.exists()) {
            mDialogImagePopUp = new Dialog(this, R.style.NewDialog);
            // With FLAG_NOT_TOUCH_MODAL, touches outside the dialog window are passed to the
            // windows behind it.
            mDialogImagePopUp.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, -1);
            mDialogImagePopUp.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mDialogImagePopUp.requestWindowFeature(Window.FEATURE_NO_TITLE);

            mImagePopupView = new LinkImagePopupView(this, imageFile.getAbsolutePath(), R.layout.image_popup_view, mDialogImagePopUp, linkVO.getImageCaption(), isbn);

            mDialogImagePopUp.setContentView(mImagePopupView.getView());
            imageView = (TouchImageView) mDialogImagePopUp.findViewById(R.id.imagelayoutepubreflow);
            imageView.setBackgroundColor(Color.WHITE);
            // Zoom is capped at 4x the fitted size.
            imageView.setMaxZoom(4f);

            imageView.setContentDescription(linkVO.getTooltip());

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(mDialogImagePopUp.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            // The MATCH_PARENT size is applied after show(). The window's attributes are copied
            // and written back only once the dialog is showing, so the popup fills the screen.
            mDialogImagePopUp.show();
            mDialogImagePopUp.getWindow().setAttributes(lp);
            mDialogImagePopUp.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        } else {
            // No popup will appear, so the global popup flag is cleared. Otherwise the reader
            // would stay in its popup state.
            SDKManager.getInstance().setAnyPopVisible(false);
            // The is_native_english resource picks which alert implementation is used. Both show
            // the same title and message.
            if (getResources().getBoolean(R.bool.is_native_english)) {
                com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(view, 0, this,
                        getResources().getString(R.string.alert_error),
                        getResources().getString(R.string.alert_tor_no_resources_found), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
                            @Override
                            public void onOKClick(View v) {
                            }
                        });
            } else {
                DialogUtils.showOKAlert(view, 0, PlayerActivity.this, getResources().getString(R.string.alert_error), getResources().getString(R.string.alert_tor_no_resources_found), PlayerActivity.this);
            }
        }
    }


    // Opens a linked document in an external app chosen by the system from its MIME type.
    public void openDocument(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());

        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (extension.equalsIgnoreCase("")) {
            mimeType = "text/*";
        }
        if (mimeType == null) {
            mimeType = "text/*";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // strip the file scheme so the path can be shared through the FileProvider
            String urll = url.replace("file:/", "");
            String urlll = urll.replace("file://", "");
            // Only encoded spaces are decoded here. Other percent escapes stay in the file path.
            String urllll = urlll.replace("%20", " ");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            File mFile = new File(urllll);
            // The provider authority comes from the account_provider string. It must match the
            // authority declared for the FileProvider, or getUriForFile throws.
            Uri contentUri = FileProvider.getUriForFile(this, getResources().getString(R.string.account_provider), mFile);
            intent.setDataAndType(contentUri, mimeType);
        } else {
            intent.setDataAndType(Uri.parse(url), mimeType);
        }
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);

        // When no installed app can handle the intent, the user sees a toast and the popup flag is
        // cleared, since nothing will open.
        if (list.size() == 0) {
            DialogUtils.displayToast(this, getResources().getString(R.string.no_application_available), Toast.LENGTH_LONG, Gravity.CENTER);
            SDKManager.getInstance().setAnyPopVisible(false);
        } else {
            // Request code 1003 identifies this launch when the result comes back.
            startActivityForResult(intent, 1003);
        }

    }


    // Opens LinkSlideShowActivity for a slideshow link. The link URL holds the image paths
    // separated by semicolons.
    private void processSlideShow(final LinkVO linkVo) {
        Intent linkSlideShowIntent = new Intent(this, LinkSlideShowActivity.class);
        Bundle bundle = new Bundle();
        // The URL is split on ';'. For example, "a.png;b.png" becomes two slides.
        bundle.putStringArray("imagelist", linkVo.getUrl().split("\\;"));
        bundle.putString("imagecaption", linkVo.getImageCaption());
        bundle.putLong("bookid", bookId);
        bundle.putString("isbn", isbn);
        linkSlideShowIntent.putExtras(bundle);
        // The current page data is stored in SDKManager before launch so the slideshow can read
        // it.
        SDKManager.getInstance().setMcurrentPageData(mcurrentPageData);
        // The markup-open flag is set while the slideshow is in front. Result code 3000 marks its
        // return.
        isMarkupOpen = true;
        startActivityForResult(linkSlideShowIntent, 3000);
        overridePendingTransition(R.anim.zoom_in, 0);
    }

    // Plays an audio-sync link. If playOnTime is set, playback starts at onTimeClickPos. The
    // resulting player, or null, is always published to SDKManager at the end.
    private void processAudioSync(LinkVO linkVO, View link, float onTimeClickPos, boolean playOnTime) {

        renderView.highlightAudioText(currentFoliId);
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setClickedFromTOCItem(false);
        String audioFilePath = "";

        // Only FIXEDEPUB and REFLOWEPUB books get an audio path built from their base URL.
        if (mReaderType == EBookType.FIXEDEPUB) {
            audioFilePath = SDKManager.getInstance().getNewEPubFixedBaseUrl() + linkVO.getUrl();
        } else if (mReaderType == EBookType.REFLOWEPUB) {
            audioFilePath = SDKManager.getInstance().getBaseUrlReflowableEpub() + linkVO.getUrl();
        }


        Log.e("mMediaPlayer", "mReaderType");
        SDKManager.getInstance().setLastAudioSrc(linkVO.getUrl());
        if (new File(audioFilePath).exists()) {
            // The playing folio ID is recorded for every type except FIXEDEPUB.
            if (mReaderType != EBookType.FIXEDEPUB) {
                SDKManager.getInstance().setCurrentAudioPlayingFolioID(linkVO.getFolioID());
            }
            SDKManager.getInstance().setAudioSyncClicked(true);

            mAudioManager = new LinkAudioView(this, audioFilePath, linkVO, bookId, isbn, currentFoliId, false, false, false, 0, mReaderType);

            if (playOnTime) {
                mAudioManager.playAudioOnTime(onTimeClickPos);
                if (SDKManager.getInstance().getAudioCount() == 1) {
                    mAudioManager.setEndTime(SDKManager.getInstance().getAudioSyncSrcList().get(SDKManager.getInstance().getAudioSyncSrcList().size() - 1).endPoint);
                }
            }
            // When the sync list has a single audio, a plain tap plays the whole range. Playback
            // runs from the first entry's startPoint to the last entry's endPoint.
            if (SDKManager.getInstance().getAudioCount() == 1 && !playOnTime) {
                SDKManager.getInstance().setAudioTextTapped(true);
                mAudioManager.playAudioOnTime(SDKManager.getInstance().getAudioSyncSrcList().get(0).startPoint);
                mAudioManager.setEndTime(SDKManager.getInstance().getAudioSyncSrcList().get(SDKManager.getInstance().getAudioSyncSrcList().size() - 1).endPoint);
            }
            mAudioManager.buildView(R.layout.audiolayout);
            Log.e("mMediaPlayer", "mAudioManager");
            mAudioManager.setAudioControlListener(this);
            linkVO.isAudioSync();


            // The popup is built only when neither read-aloud auto-play nor read-to-me is on.
            if (!(SDKManager.getInstance().getGetLocalBookData().isIsReadAloudAutoPlay() || SDKManager.getInstance().getGetLocalBookData().isReadToMe())) {
                View mAudioPopupLayout = mAudioManager.getView();
                // Audio-sync popups are created with a size of 0x0, so the player runs without a
                // visible panel. Other audio links wrap their content.
                if (linkVO.isAudioSync())
                    mAudioPopup = new PopupWindow(mAudioPopupLayout, 0, 0);
                else
                    mAudioPopup = new PopupWindow(mAudioPopupLayout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                mAudioPopup.setFocusable(true);
                mAudioPopup.setOutsideTouchable(false);
                // A background drawable is set so the popup window handles outside touches and
                // dismissal.
                mAudioPopup.setBackgroundDrawable(new BitmapDrawable());
                mAudioPopup.setContentView(mAudioPopupLayout);
            }
            mAudioManager.setAudioPlayerPopup(mAudioPopup);
            mAudioManager.setLinkView(link);
            if (mAudioPopup != null) {
                mAudioManager.setAudioPlayerPosition();
                // When accessibility is on, the popup keeps focus for 500 ms so a screen reader
                // can land on it. After that it gives focus up so the page stays usable.
                if (com.rentalio.kitaboo.constants.utils.Utils.isAccessibilityEnabled(mContext)) {
                    mAudioPopup.setFocusable(true);
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAudioPopup.setFocusable(false);
                            mAudioPopup.setOutsideTouchable(false);
                            // update() is needed for focus and touch changes to take effect on a
                            // popup that is already showing.
                            mAudioPopup.update();
                        }
                    }, 500);
                } else {
                    mAudioPopup.setFocusable(false);
                }
                mAudioPopup.setOutsideTouchable(false);

                SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);

                // Dismissing the popup tears down all audio-sync state: the clicked flag, the
                // player, the highlighted sync rect and the popup flag. This lets a later tap
                // start fresh.
                mAudioPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        SDKManager.getInstance().setAudioSyncClicked(false);
                        if (mAudioManager != null) {
                            mAudioManager.close();
                            Log.e("TAG", "onDismiss: mAudioManager.close");
                        }
                        mAudioManager = null;
                        SDKManager.getInstance().setCurrAudioSyncRect(null);
                        SDKManager.getInstance().setAnyPopVisible(false);
                    }
                });
                if (mAudioManager != null && mAudioManager.getView() != null) {
                    // For reflowable books, the top bar is hidden 2 seconds after the player
                    // appears.
                    mAudioManager.getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mReaderType == EBookType.REFLOWEPUB)
                                hideTopBar();
                        }
                    }, 2000);
                }


                // Seeking to the tapped position is repeated after the popup is configured. The
                // matching end time is set again when there is a single audio.
                if (playOnTime) {
                    mAudioManager.playAudioOnTime(onTimeClickPos);
                    if (SDKManager.getInstance().getAudioCount() == 1) {
                        mAudioManager.setEndTime(SDKManager.getInstance().getAudioSyncSrcList().get(SDKManager.getInstance().getAudioSyncSrcList().size() - 1).endPoint);
                    }
                }
            }
        } else {
            // The audio file is missing, so the popup flag is cleared and a "no resources found"
            // alert is shown.
            SDKManager.getInstance().setAnyPopVisible(false);
            if (getResources().getBoolean(R.bool.is_native_english)) {
                com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(link, 0, this,
                        getResources().getString(R.string.alert_error),
                        getResources().getString(R.string.alert_tor_no_resources_found), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
                            @Override
                            public void onOKClick(View v) {
                            }
                        });
            } else {
                DialogUtils.showOKAlert(link, 0, PlayerActivity.this, getResources().getString(R.string.alert_error), getResources().getString(R.string.alert_tor_no_resources_found), PlayerActivity.this);
            }
        }
        // The from-user-touch flag is consumed here, so it applies to one audio request only.
        if (SDKManager.getInstance().isFromUserTouch()) {
            SDKManager.getInstance().setFromUserTouch(false);

        }
        SDKManager.getInstance().setAudioManger(mAudioManager);

    }

}
