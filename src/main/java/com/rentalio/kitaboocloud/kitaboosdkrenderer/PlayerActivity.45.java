package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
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
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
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
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.Activities.WebViewActivity;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileActivity;
import com.rentalio.kitaboocloud.controller.UserController;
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
import com.rentalio.kitaboocloud.views.AboutUs;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

public class PlayerActivity extends AppTouchActivity  implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick
        , AddProtractorEventListener
        , SearchDialog.SearchListener
        , KitabooSearchView.SearchActionListener
        , CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,
        IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner,
        AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus , FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver
        , TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener
        , StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener,
        IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener
        , InlinePlayerClick, OnPageScrollListner {

    private long bookId;

    private Dialog dialog;

    private boolean isClassAccociated;

    /**
     * The Renderer reference.
     */
    private Renderer renderView;

    private UserPageVO mCurrentAnnotationpage;

    private IPage[] mcurrentPageData;

    private IPage mCurrentPageData;

    /**
     * The User id
     */
    private long userID;

    private boolean mPentoolEraserClicked;

    private String currentFoliId;

    /**
     * The Reader type
     */
    private EBookType mReaderType ;

    /**
     * The Pen tool helper reference
     */
    private PentoolHelper penHelper;

    private ThemeUserSettingVo themeUserSettingVo;

    KitabooActionItemView mEpubSettingPanel;

    private boolean isEpubSettingPanelClicked;

    private PopupWindow mSignOutShowPopup;

    private boolean isPentoolBarOpen;

    /**
     * This method will display a profile setting popup with profile setting, sign out,
     * about us, privacy and terms options
     */

    private void showProfileSettingPopup(final View v) {

        float scale = getResources().getDisplayMetrics().density;

        LayoutInflater layoutInflater
                = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        View popupView = layoutInflater.inflate(R.layout.custom_profilesetting_popup, null);

        int width = (int) this.getResources().getDimension(R.dimen.popup_width);
        mSignOutShowPopup = new PopupWindow(
                popupView, width,
                LayoutParams.WRAP_CONTENT);

        // With outside touch and a background drawable set, a tap outside the popup dismisses it.
        // The same two calls are repeated after it is shown.
        mSignOutShowPopup.setOutsideTouchable(true);
        mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());
        mSignOutShowPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

        TextView textViewUser = (TextView) popupView.findViewById(R.id.txtviewUserName);
        TextView textViewSign = (TextView) popupView.findViewById(R.id.settingsign);
        Button btnSignOut = (Button) popupView.findViewById(R.id.btnSignOut);
        TextView txtAboutUs = (TextView) popupView.findViewById(R.id.txtAboutUs);
        TextView txtPrivacy = (TextView) popupView.findViewById(R.id.privacy);
        View view_divider = (View) popupView.findViewById(R.id.privacy_divider);
        TextView txtTerms = (TextView) popupView.findViewById(R.id.terms_condition);
        TextView txtviewVersionNumber = (TextView) popupView.findViewById(R.id.version_text);

        textViewUser.setAlpha(0.6f);
        textViewUser.setTextColor(getResources().getColor(R.color.black));
        textViewSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                profilesetting();
            }
        });

        btnSignOut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                View view = new View(PlayerActivity.this);


                com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKCancelAlert(view, PlayerActivity.this, getResources().getString(R.string.signout_title)
                        , getResources().getString(R.string.signout_message), getResources().getString
                                (com.rentalio.kitaboo.constants.R.string.delete_popup_ok), getResources().getString(com.rentalio.kitaboo.constants.R.string
                                .delete_popup_cancel), new OnDialogYesNoActionListner() {

                    @Override
                    public void onPostiveClick(Object obj) {

                        // Logout order matters: the user's database session is ended while the
                        // user data can still be read, then the cached book list is emptied, and
                        // only then is the controller destroyed.
                        DBController.getInstance(PlayerActivity.this).getManager().logoutUserByID(UserController.getInstance(PlayerActivity.this).getUserVO().getUserServerID());
                        UserController.getInstance(PlayerActivity.this).getBookManager().getBookCollection().clear();
                        UserController.getInstance(PlayerActivity.this).destroy();

                        Intent intent = new Intent(PlayerActivity.this,
                                LoginActivity.class);

                        // Tab 0 is passed to LoginActivity. finish() then removes the reader, so
                        // Back cannot return to the book after sign-out.
                        intent.putExtra("tab",0);
                        startActivity(intent);
                        overridePendingTransition(R.anim.pull_in_right,
                                R.anim.push_out_left);
                        finish();
                    }

                    @Override
                    public void onNegativeClick(Object obj) {

                    }

                });
            }
        });

        textViewUser.setText(UserController.getInstance(this).getUserVO().getDisplayName());

        view_divider.setBackgroundColor(getResources().getColor(R.color.grey));
        txtviewVersionNumber.setTextColor(getResources().getColor(R.color.black));
        txtviewVersionNumber.setAlpha(0.6f);
        txtviewVersionNumber.setText(getResources().getString(R.string.version_text) + " " + getResources().getString(R.string.app_version_name));
        txtAboutUs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                aboutUs(arg0);
            }
        });
        txtPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebViewLink("https://books.example/reader/Privacy/terms%20and%20condition.html");
            }
        });
        txtTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebViewLink("https://books.example/reader/Privacy/privacyPolicy.html");
            }
        });


        // Any failure while measuring or showing the popup is only printed. The popup is then just
        // not shown, and the activity carries on.
        try {
            int[] values = new int[2];
            v.getLocationOnScreen(values);
            int Xcord = values[0];

            // The popup is centred on the anchor view. Example: with a 200 px popup width and a 60
            // px anchor, padding = 100 - 30 = 70, so the popup's left edge starts 70 px left of
            // the anchor.
            int padding = ((int) this.getResources().getDimension(R.dimen.fib_pop_width) / 2) - v.getWidth() / 2;

            Xcord = Xcord - padding;

            int screenwidth, pointWidth;

            screenwidth = this.getWindowManager().getDefaultDisplay().getWidth();
            pointWidth = (int) this.getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);


            // Shift the popup back inside the screen when it would overflow either edge
            if ((Xcord + pointWidth) > screenwidth) {
                int popOffset = ((Xcord + pointWidth) - screenwidth);

                int yPadding = (int) this.getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
                mSignOutShowPopup.showAsDropDown(v, -(popOffset), yPadding);


            } else {

                if ((Xcord ) < 0) {
                    int yPadding = (int) this.getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
                    Xcord =  -(Xcord );
                    mSignOutShowPopup.showAsDropDown(v, Xcord, yPadding);


                } else {
                    int yPadding = (int) this.getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);

                    // When it fits on both edges, the popup is aligned to the anchor's end edge,
                    // moved 20 px inward, and the centring result is not used.
                    mSignOutShowPopup.showAsDropDown(v, -(20), yPadding, Gravity.END);

                }

            }


            mSignOutShowPopup.setOutsideTouchable(true);
            mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void profilesetting() {

        Intent intent = new Intent(PlayerActivity.this, NewProfileActivity.class);
        intent.putExtra("fromReader",true);
        intent.putExtra("currentOpenedBookID",bookId);
        // Request code 1009 identifies this launch when the profile screen returns a result. The
        // open book id lets that screen know which book the reader has open.
        startActivityForResult(intent, 1009);
    }


    /**
     * This method will open about us activity
     */
    private void aboutUs(View view) {
        Intent aboutusIntent = new Intent(PlayerActivity.this, AboutUs.class);
        startActivity(aboutusIntent);
    }


    /**
     * This method will open web view
     */
    private void openWebViewLink(String url) {
        Intent intent = null;
        intent = new Intent(PlayerActivity.this, WebViewActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("isOriantationLocked", false);
        b.putString("path", url);
        intent.putExtras(b);
        // FLAG_ACTIVITY_NEW_TASK is added to the intent. The fade transition is set before
        // startActivity here, while the sign-out path sets its transition afterwards.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        startActivity(intent);
    }

    private synchronized void refreshPageAfterclearAllReviewFromPage(String folioID){

        // The flag is cleared before the check below, so on FIXEDEPUB that check always passes and
        // review highlights reload for every reader type. The reload uses the folio of
        // mCurrentAnnotationpage, not the folioID argument.
        SDKManager.getInstance().setClearAllClicked(false);

        if(mReaderType == EBookType.FIXEDEPUB) {
            if (!SDKManager.getInstance().isClearAllClicked()) {
                renderView.loadAssetForReview(AssetTypeForReview
                        .HighlightNote,mCurrentAnnotationpage.getFolioID());
            }
        }else {
            renderView.loadAssetForReview(AssetTypeForReview
                    .HighlightNote,mCurrentAnnotationpage.getFolioID());
        }

        // The review page refresh is posted 1000 ms later on the main looper, so it runs after the
        // reload above. By then the review mode check reads the state at that moment, not the
        // state at posting time.
        Handler handler = new Handler(getMainLooper());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SDKManager.getInstance().isReviewMode() || SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                    SDKManager.getInstance().refreshReviewPage();
                }
            }
        }, 1000);
    }

    private synchronized boolean clearAllFIBFromPage(String pageNumber){
        // Index 0 is the first page on screen; clearAllFIBFromPageNext reads index 1, the second
        // page of a spread. A missing array, a null page slot or a page with no links returns
        // false and changes nothing. The cast assumes the slot holds a PDFPage.
        if(mcurrentPageData !=null && mcurrentPageData[0] != null && ((PDFPage) mcurrentPageData[0]).getLinkCollection() != null) {
            // Outside a class, the individual per-page clear is used. Inside a class, the class
            // clear is used with false as its flag argument.
            if(!isClassAccociated)
                return DatabaseManager.getInstance(PlayerActivity
                        .this).clearIndividualFibDataPerPage(userID,bookId,pageNumber
                        ,((PDFPage) mcurrentPageData[0]).getLinkCollection(),isClassAccociated);
            else
            return DatabaseManager.getInstance(PlayerActivity
                    .this).clearFibDataPerPage(userID, bookId,false,pageNumber,(((PDFPage) mcurrentPageData[0]).getLinkCollection()));

        }
        return false;

    }

    private synchronized boolean clearAllFIBFromPageNext(String pageNumber){
        if(mcurrentPageData !=null && mcurrentPageData[1] != null && ((PDFPage) mcurrentPageData[1]).getLinkCollection() != null) {
            if(!isClassAccociated)
                return DatabaseManager.getInstance(PlayerActivity
                        .this).clearIndividualFibDataPerPage(userID,bookId,pageNumber
                        ,((PDFPage) mcurrentPageData[1]).getLinkCollection(),isClassAccociated);
            else
            return DatabaseManager.getInstance(PlayerActivity
                    .this).clearFibDataPerPage(userID, bookId,false,pageNumber,(((PDFPage) mcurrentPageData[1]).getLinkCollection()));

        }
        return false;
    }


    private synchronized void clearAllPenFromPage(String pageNumber){
        final ArrayList<PentoolVO> pentoolVOArrayList = DatabaseManager.getInstance(PlayerActivity
                .this).clearAllPenMarkByPage(userID,pageNumber,bookId);

        if (pentoolVOArrayList != null && pentoolVOArrayList.size() > 0) {
            for (int j = 0; j < pentoolVOArrayList.size(); j++) {
                // When the user is in a class, marks that were already submitted stay in the
                // returned list but are not passed for deletion. Without a class, every mark is
                // passed.
                if(!pentoolVOArrayList.get(j).isSubmitted() || !isClassAccociated) {
                    onPenSelectedForDeletion(pentoolVOArrayList.get(j));
                }

                if(j==pentoolVOArrayList.size()-1){
                    // Runs once, on the last pass, so the page reloads one time after every pen
                    // mark is handled. It also needs the flag still set; clearing it here means a
                    // second call will not reload the page again.
                    if (SDKManager.getInstance().isClearAllClicked()) {

                        SDKManager.getInstance().setClearAllClicked(false);

                        // A FIXEDKITABOO page reloads through the HighlightNote asset. FIXEDEPUB,
                        // just below, reloads through PentoolUndoAndDelete. Any other reader type
                        // stores nothing and reloads nothing.
                        if (pentoolVOArrayList != null && mReaderType == EBookType.FIXEDKITABOO) {
                            SDKManager.getInstance().setAllPenMarkerVO(pageNumber, pentoolVOArrayList);
                            renderView.loadAsset(AssetType
                                    .HighlightNote, pageNumber);
                        }

                        if (pentoolVOArrayList != null && mReaderType == EBookType.FIXEDEPUB) {
                            SDKManager.getInstance().setAllPenMarkerVO(pageNumber, pentoolVOArrayList);
                            renderView.loadAsset(AssetType
                                    .PentoolUndoAndDelete, pageNumber);
                        }
                    }
                }

            }
        } else if (pentoolVOArrayList != null && pentoolVOArrayList.size() == 0) {
            if (SDKManager.getInstance().isClearAllClicked()) {
                SDKManager.getInstance().setClearAllClicked(false);

                if (pentoolVOArrayList != null && mReaderType == EBookType.FIXEDKITABOO) {
                    SDKManager.getInstance().setAllPenMarkerVO(pageNumber, pentoolVOArrayList);
                    renderView.loadAsset(AssetType
                            .HighlightNote, pageNumber);
                }

                if (pentoolVOArrayList != null && mReaderType == EBookType.FIXEDEPUB) {
                    SDKManager.getInstance().setAllPenMarkerVO(pageNumber, pentoolVOArrayList);
                    renderView.loadAsset(AssetType
                            .PentoolUndoAndDelete, pageNumber);
                }

            }

        }else{
            SDKManager.getInstance().setClearAllClicked(false);
        }
    }

    private synchronized void clearAllPenFromPageNext(String pageNumber){

        // Setting the flag first is what lets the block below run: after every loop the flag is
        // read again, and the matching method without this call acts only when some earlier step
        // has already set the flag.
        SDKManager.getInstance().setClearAllClicked(true);

        final ArrayList<PentoolVO> pentoolVOArrayList = DatabaseManager.getInstance(PlayerActivity
                .this).clearAllPenMarkByPage(userID,pageNumber,bookId);

        if (pentoolVOArrayList != null && pentoolVOArrayList.size() > 0) {
            for (int j = 0; j < pentoolVOArrayList.size(); j++) {
                if(!pentoolVOArrayList.get(j).isSubmitted() || !isClassAccociated) {
                    onPenSelectedForDeletion(pentoolVOArrayList.get(j));
                }

                if(j==pentoolVOArrayList.size()-1){
                    if (SDKManager.getInstance().isClearAllClicked()) {

                        SDKManager.getInstance().setClearAllClicked(false);

                        if (pentoolVOArrayList != null && mReaderType == EBookType.FIXEDKITABOO) {
                            SDKManager.getInstance().setAllPenMarkerVO(pageNumber, pentoolVOArrayList);
                            renderView.loadAsset(AssetType
                                    .HighlightNote, pageNumber);
                        }

                        if (pentoolVOArrayList != null && mReaderType == EBookType.FIXEDEPUB) {
                            SDKManager.getInstance().setAllPenMarkerVO(pageNumber, pentoolVOArrayList);
                            renderView.loadAsset(AssetType
                                    .PentoolUndoAndDelete, pageNumber);
                        }

                    }
                }

            }
        } else if (pentoolVOArrayList != null && pentoolVOArrayList.size() == 0) {
            if (SDKManager.getInstance().isClearAllClicked()) {
                SDKManager.getInstance().setClearAllClicked(false);

                if (pentoolVOArrayList != null && mReaderType == EBookType.FIXEDKITABOO) {
                    SDKManager.getInstance().setAllPenMarkerVO(pageNumber, pentoolVOArrayList);
                    renderView.loadAsset(AssetType
                            .HighlightNote, pageNumber);
                }

                if (pentoolVOArrayList != null && mReaderType == EBookType.FIXEDEPUB) {
                    SDKManager.getInstance().setAllPenMarkerVO(pageNumber, pentoolVOArrayList);
                    renderView.loadAsset(AssetType
                            .PentoolUndoAndDelete, pageNumber);
                }

            }

        }else{
            SDKManager.getInstance().setClearAllClicked(false);
        }
    }

    @Override
    public void onSettingPanelDismiss() {
        isEpubSettingPanelClicked = false;
        mEpubSettingPanel.setBackgroundColor(getResources().getColor(R.color.transparent));
        // The theme's main colour must be a string Color.parseColor accepts, or this throws while
        // the panel is being dismissed.
        mEpubSettingPanel.setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
    }

    private void onPentoolClosed() {

        // The eraser flag is set to true and eraser mode is then turned off. The pen marks for the
        // current folio are written to the database before drawImage redraws the page.
        mPentoolEraserClicked = true;
        isPentoolBarOpen = false;
        replaceCustomBarwithActionBar();
        hideActionBar();
        penHelper.setEraserMode(false,userID,currentFoliId,bookId);
        renderView.isPenMarkerActive(false);
        if(penHelper.isAnyPenToolSelected()){
            penHelper.clearSelectedPenTool();
        }
        penHelper.clearDeletedPenMarkerVO();
        // mCurrentPageData must not be null when the pen tool closes, or the chapter title lookup
        // throws.
        setChapterTitleOnTopBar(mCurrentPageData.getChapterName());

        DatabaseManager.getInstance(this).updatePenmarks(userID,currentFoliId,bookId);

        drawImage();

    }
}
