package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.InlineVideoAnimationPlayer;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.PentoolVO;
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
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.TeacherReviewFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.helpscreen.ActionbarUtils;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomCompoundView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.request.BookShelfStateRequestModel;
import com.rentalio.service.request.CurrentUserEmail;
import com.rentalio.service.request.User;
import com.rentalio.service.request.User1;
import com.rentalio.service.request.User2;
import com.rentalio.service.response.UserFeedback;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick,
        OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
        ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner,
        DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {
    private long userID;
    private long bookId;
    private Context mContext;
    KitabooActionItemView mPentoolSize;
    private int mPentoolToolbarItemColor, mPenSelectedSize;
    private String accountType;
    private CustomKitabooActionbar bottomActionbar;
    private InlineVideoAnimationPlayer inlineVideoAnimationPlayer;
    HighlightActionView actionView;
    private boolean isColorPickerClicked;
    private Renderer renderView;
    private String _userToken;
    private boolean isTTSReset;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("savePageTrackingData", "onActivityResult:   ");
        // This runs before the request-code dispatch, for every result that carries a
        // "closeMainLayout" extra, whatever requestCode is.
        if (data != null && data.getExtras() != null) {
            if (data.getExtras().get("closeMainLayout") != null) {
                // The extra must hold a Boolean. Any other type makes this cast throw.
                boolean isCloseMainLayout = (boolean) data.getExtras().get("closeMainLayout");
                if (isCloseMainLayout) {
                    syncHelpScreenData();
                }
            }
        }
        // The review config-change flag is reset on every activity result, before any help screen
        // is launched below.
        ActionbarUtils.INSTANCE.setConfigChangedOnReview(false);
        if (data != null && data.getExtras() != null) {
            if (data.getExtras().get("SHOW_HELP_SCREEN") != null) {
                // Showing the help screen first marks both the player and the per-user
                // teacher-review first-run flags as true. The review key includes the current user
                // ID, so the flag is kept per user.
                if (data.getExtras().get("SHOW_HELP_SCREEN").toString().equalsIgnoreCase("SHOW")) {
                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", true);
                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), "taeacherreviewfirsttime_" + UserController.getInstance(mContext).getUserVO().getUserID(), true);
                    Log.e("TAG", "onActivityResult: inserted true");
                    // The profile flag is only set when getScreenOrientation returns 2 on a mobile
                    // device.
                    if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == 2 && com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(mContext)) {
                        ActionbarUtils.INSTANCE.setIsfromProfile(true);
                    }
                    launchHelpScreen();
                }
            }
        }

        if (requestCode == 10001) {
            isTTSReset = true;
        } else if (requestCode == 3 && resultCode != RESULT_OK) {
            isMarkupOpen = false;
            fromMarkupActivity = true;
        } else if (requestCode == 2018) {
            if (resultCode == RESULT_OK) {
                SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
                String thumbnailNavigateResult = data.getStringExtra("result");
                // Stays -1 on the Previous/Next path. That is the value the analytics bundle below
                // records for relative navigation.
                int thumnbnailpagenavigationresult = -1;
                if (thumbnailNavigateResult != null) {
                    // A non-null result that is neither "Previous" nor "Next" causes no navigation
                    // at all.
                    if (thumbnailNavigateResult.equalsIgnoreCase("Previous") || thumbnailNavigateResult.equalsIgnoreCase("Next")) {

                        if (thumbnailNavigateResult.equalsIgnoreCase("Previous")) {
                            navigatepreviouspage();
                        } else {
                            navigatenextpage();
                        }
                    }
                } else {
                    SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                    // Defaults to 0 when the extra is absent. That is the same value
                    // fetchPositionFromFolioID uses for "not found".
                    thumnbnailpagenavigationresult = data.getIntExtra("thumnbnailpagenavigationresult", 0);
                    if (accountType.equalsIgnoreCase("INSTRUCTOR") && SDKManager.getInstance().isReviewMode()) {
                        if (mTeacherHolder != null) {
                            mTeacherHolder.TeacherReviewUpdateChapterPosition(thumnbnailpagenavigationresult);
                            String folioID = data.getStringExtra("thumnbnailfolioId");
                            // In instructor review mode, the index set from the intent extra is
                            // replaced by the position looked up from the folio ID. The extra
                            // value is used only for updating the review chapter.
                            thumnbnailpagenavigationresult = fetchPositionFromFolioID(folioID);
                        }
                    }
                    renderView.navigatePage(thumnbnailpagenavigationresult, "", "", true, false);
                }

                if (accountType.equalsIgnoreCase("INSTRUCTOR") && SDKManager.getInstance().isReviewMode()) {
                    if (mTeacherHolder != null) {
                        showActionBar();
                    }
                }
                Bundle bun = new Bundle();
                bun.putString("NA", thumnbnailpagenavigationresult + "");
                FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("thumbnail_data_live");
            }
        } else if (requestCode == 1009) {
            // If the language changed while the player was running, the activity is backed out
            // instead of redrawn.
            if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().isPlayerRunningLangChanged()) {
                PlayerActivity.this.onBackPressed();
            } else {
                drawImage();
            }
        } else if (requestCode == 1003) {
            // Request 1003 closes the bookmark sheet and the highlight popup if either is showing.
            if (mBottomBookmarkFragment != null) {
                mBottomBookmarkFragment.dismiss();
            }
            if (actionView != null) {
                actionView.dismiss();
            }
        } else if (requestCode == 133 && resultCode == -1) {
            if (requestCode == 133 && resultCode == RESULT_OK) {
                ArrayList<String> result = data.getStringArrayListExtra("android.speech.extra.RESULTS");

                // An existing query is kept. Recognised speech is appended after a space, or
                // becomes the whole query when the field is empty. Only the first recognition
                // result is used.
                String searchedText = Objects.requireNonNull(mSearchview.getSearchEditText().getText()).toString();
                String strSpeech2Text = result.get(0);
                if (mSearchview != null) {
                    if (searchedText.isEmpty()) mSearchview.setQuery(strSpeech2Text, true);
                    else {
                        mSearchview.setQuery(searchedText + " " + strSpeech2Text, true);
                    }
                }
            }
        } else if (requestCode == 134 && resultCode == RESULT_OK) {
            if (requestCode == 134 && resultCode == RESULT_OK) {

                ArrayList<String> result = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                // Only the first speech result is used, and it is passed to the sticky note as
                // note text.
                String strSpeech2Text = result.get(0);
                mStickyNotePopup.setNoteDataVoice(strSpeech2Text);
            }
        } else if (requestCode == 135 && resultCode == RESULT_OK) {
            if (requestCode == 135 && resultCode == RESULT_OK) {

                final ArrayList<String> result = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                final String strSpeech2Text = result.get(0);
                // The comment text is applied through runOnUiThread. Request 134 sets note text
                // directly.
                this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mStickyNotePopup.setNoteCommentDataVoice(strSpeech2Text);
                    }
                });
            } else {
                Toast.makeText(this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 1235 && resultCode == RESULT_OK) {
            // "close" defaults to true, so a result without the extra still closes the current
            // inline player.
            boolean closeCurrent = data.getBooleanExtra("close", true);
            this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (inlineVideoAnimationPlayer != null && closeCurrent) {
                        inlineVideoAnimationPlayer.onClose();
                    }
                }
            });
        } else if (requestCode == 3000 || requestCode == 3) {
            isMarkupOpen = false;
            fromMarkupActivity = true;
        }

    }

    private boolean isPentoolSizeCliced;
    private CustomColorPickerView mColorPickerView;
    private int mColorPicker;
    private CustomNoteView mStickyNotePopup;
    private boolean isPentoolColorStateCliced;

    private CustomCompoundView mColorPopupButton;

    // The "sync_reader" preference acts as a retry flag. It is cleared only when the request
    // succeeds and is set back to true on error, so a failed save is sent again on a later call.
    // Nothing is sent while the flag is false.
    private void syncHelpScreenData() {
        /**
         * Called for sync data.
         */
        if (getResources().getBoolean(R.bool.is_helpmesee)) {
            if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(this, "sync_reader", false)) {
                com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler sh = new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(this, getResources().getString(R.string.clientid));
                sh.saveBookShelfStateData(this, _userToken, getResources().getString(R.string.app_version_name), new BookShelfStateRequestModel(new User(new User1("BookShelfTrue"), new User2("ReaderTrue"), new CurrentUserEmail(UserController.getInstance(this).getUserVO().getEMail()), "true"), new UserFeedback("", "", "", "")),
                        new com.rentalio.service.Interface.IServiceResponseListener() {
                            @Override
                            public void requestCompleted(IServiceResponse response) {
                                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), "sync_reader", false);
                            }

                            @Override
                            public void requestErrorOccured(ServiceException error) {
                                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), "sync_reader", true);
                            }
                        });
            }
        } else {
            if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(this, "sync_reader", false)) {
                com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler sh = new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(this, getResources().getString(R.string.clientid));
                sh.saveBookShelfStateData(this, _userToken, getResources().getString(R.string.app_version_name), new BookShelfStateRequestModel(new User(new User1("BookShelfTrue"), new User2("ReaderTrue"), new CurrentUserEmail(UserController.getInstance(this).getUserVO().getEMail())), new UserFeedback("", "", "", "")),
                        new com.rentalio.service.Interface.IServiceResponseListener() {
                            @Override
                            public void requestCompleted(IServiceResponse response) {
                                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), "sync_reader", false);
                            }

                            @Override
                            public void requestErrorOccured(ServiceException error) {
                                com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), "sync_reader", true);
                            }
                        });
            }
        }
    }

    // Returns the 1-based position of the first thumbnail whose folio ID matches, ignoring case,
    // or 0 when none matches or the list is empty. Callers pass this straight to navigatePage, so
    // 0 is the "not found" value rather than the first page.
    private int fetchPositionFromFolioID(String folioID) {
        List<ThumbnailVO> thumbnailVOS = bookVo.getmThumbnailCollformobile();
        for (int i = 0; i < thumbnailVOS.size(); i++) {
            ThumbnailVO thumnailVO = thumbnailVOS.get(i);
            if (thumnailVO.getFolioID().equalsIgnoreCase(folioID)) {
                return i + 1;
            }
        }
        return 0;
    }

    // Maps a flat page index to a display position. When getScreenOrientation returns 2, pages are
    // counted in pairs: index 0 gives 0, index 1 gives 1, and from 2 up the index is halved and
    // rounded, so 4 gives 2 and 5 gives 3, because Math.round rounds 2.5 up. Any other orientation
    // returns the index unchanged. A negative index in the paired case matches no branch and
    // yields 0.
    private int calculatePagewithIdexvalue(int index) {
        int __BUFFER__ = 0;
        if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == 2) {
            if (index == 0) {
                __BUFFER__ = 0;
            } else if (index == 1) {
                __BUFFER__ = index;
            } else if (index >= 2) {
                __BUFFER__ = (int) Math.round((double) index / 2);
            }
        } else {
            __BUFFER__ = index;
        }
        return __BUFFER__;
    }

    public boolean isMarkupOpen;
    public boolean fromMarkupActivity;

    @Override
    public void onColorSelected(int color, boolean isPenMode) {
        if (isPenMode) {
            mPenSelectedColor = color;
            // The mask drops the alpha byte and %06X zero-pads to six uppercase hex digits. For
            // example, 0xFF00FF00 becomes "00FF00" and is sent as "#00FF00".
            String hexColor = String.format("%06X", (0xFFFFFF & color));
            if (!hexColor.contains("#")) renderView.setPenColor("#" + hexColor);
            else renderView.setPenColor(hexColor);

            // The toolbar indicator is only recoloured outside review mode. The pen colour itself
            // is set either way.
            if (!com.rentalio.commons.notifier.GlobalDataManager.getInstance().isReviewMode())
                mColorPopupButton.getColorIndicator(mPenSelectedSize).setBackgroundColor(color);
        } else {
            // The same six-digit conversion applies when not in pen mode. Here the colour goes to
            // audio sync and the colour-picker item instead of the pen.
            String hexColor = String.format("%06X", (0xFFFFFF & color));
            if (!hexColor.contains("#")) {
                setaudioSyncColor("#" + hexColor);
                setColorPickerItemColor("#" + hexColor);
            } else {
                setaudioSyncColor(hexColor);
                setColorPickerItemColor(hexColor);
            }
        }
    }

    private void setColorPickerItemColor(String color) {
        if (mColorPickerView != null) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            // Callers pass "#"-prefixed hex.
            mColorPicker = Color.parseColor(color);
            mColorPickerView.getColorPopupText().setTypeface(bottomActionbar.defaultActionbarTypeface(this));
            mColorPickerView.getColorPopupText().setText(CustomPlayerUIConstants.AS_UNSELECTED_COLOR);
            mColorPickerView.getColorPopupText().setAllCaps(false);
            mColorPickerView.getColorPopupText().setTextSize(18f);
            mColorPickerView.getColorPopupText().setTextColor(mColorPicker);

            // The indicator update is posted to the view's queue, so it runs after the current
            // pass rather than immediately. The pen size index is read again when the post runs.
            mColorPickerView.getColorIndicator(penHelper.getCurrPenColorSizeInt()).post(() -> {
                mColorPickerView.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setTextSize(10f);
                mColorPickerView.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setTypeface(bottomActionbar.defaultActionbarTypeface(this));
                mColorPickerView.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setText(CustomPlayerUIConstants.AS_COLOR_PICKER);
            });

        }
    }

    // Only one popup state is restored per dismiss. The pen colour popup is checked before the
    // colour picker.
    @Override
    public void onDismiss() {
        if (isPentoolColorStateCliced) {
            isPentoolColorStateCliced = false;
            if (mColorPopupButton != null) {
                mColorPopupButton.getParnet().setBackgroundColor(getResources().getColor(R.color.transparent));
                mColorPopupButton.getColorPopupText().setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
            }
        } else if (isColorPickerClicked) {
            isColorPickerClicked = false;
            if (mColorPickerView != null) {
                mColorPickerView.getmParent().setBackgroundColor(getResources().getColor(R.color.transparent));
                // The picker text is reset to the stored audio-sync menu colour, not the colour
                // chosen last.
                setColorPickerItemColor(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentASMenucolor());
                mColorPickerView.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setTextColor(mPentoolToolbarItemColor);
            }
        }
    }

    @Override
    public void OnSizeChanged(int penSize) {
        Log.d("pen size changed : ", "" + penSize);
        renderView.setPenSize(penSize);
        mPenSelectedSize = penSize;

        // Indicators are looked up by the pen size value, and the new size is tinted with the
        // current pen colour.
        if (mColorPopupButton != null) mColorPopupButton.getColorIndicator(penSize).setBackgroundColor(mPenSelectedColor);
    }

    @Override
    public void onSizeDismiss() {
        if (isPentoolSizeCliced) {
            isPentoolSizeCliced = false;
            mPentoolSize.setBackgroundColor(getResources().getColor(R.color.transparent));
            mPentoolSize.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
        }
    }

    // A null result leaves any pen markers already cached for this folio in place.
    private void getPenFromDB(String folioID) {
        ArrayList<PentoolVO> penVO = DatabaseManager.getInstance(PlayerActivity.this).getAllPenMarkersByPage(userID, folioID, bookId);
        if (penVO != null) {
            SDKManager.getInstance().setAllPenMarkerVO(folioID, penVO);
        }
    }

    private PentoolHelper penHelper;

    // Pen bar items are always added. The existing items are removed only when isReplace is true
    // and the top bar exists, otherwise they are added next to the items already there.
    private void replaceActionBarwithPenBar(boolean isReplace) {
        if (isReplace && topActionbar != null) {
            topActionbar.removeAllActionBarItem();
        }

        addPentBarItem();
    }

    private ReaderThemeSettingVo readerThemeSettingVo;
    private IBook bookVo;
    private CustomKitabooTopActionbar topActionbar;
    private int mPenSelectedColor;
    private TeacherReviewFragment mTeacherHolder;
    private TOCBottomDialogFrag mBottomBookmarkFragment;
    private KitabooSearchView mSearchview;
}
