package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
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
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.epubreader.views.SideBookMarkView;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBookmarkActionHandler;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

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

    private LinearLayout next_search_panel;
    private LinearLayout mElasticSearchCancel;
    private LinearLayout mElasticSearchPanel;
    private RelativeLayout mSearchRightcontainer;
    private LinearLayout mTabSearchLayout;
    private TextView mTabSearchCancelButton;
    private long userID;
    private Context mContext;
    boolean isMobile = false;
    CustomBookmarkActionHandler mBookmarkActionHandler;
    private EBookType mReaderType;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private ThemeUserSettingVo themeUserSettingVo;
    RelativeLayout mSearchTxtConatiner;
    private TextView voice_fixed_epub_search;
    ArrayList<NameValuePair> params;
    private long bookId;

    // Builds a fresh handler on each call, replacing the previous one. The alert layout depends on
    // isMobile.
    public void showDefaultBookmarkText(BookMarkView bookmark) {

        mBookmarkActionHandler = new CustomBookmarkActionHandler(this, readerThemeSettingVo);
        mBookmarkActionHandler.setTheme(themeUserSettingVo);
        mBookmarkActionHandler.setBookmarkData(bookmark.getData());

        if (isMobile) {
            mBookmarkActionHandler.setAlertLayout(R.layout.bookmark_alert_new_mob);
        } else {
            mBookmarkActionHandler.setAlertLayout(R.layout.bookmark_alert_new);
        }

        mBookmarkActionHandler.getArrowUp().setVisibility(View.GONE);
        mBookmarkActionHandler.getArrowDown().setVisibility(View.GONE);

        mBookmarkActionHandler.addOnHandlerDismissListener(new CustomBookmarkActionHandler.OnHandlerDismissListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onDismiss(BookMarkVO currentActionBookmarkData) {
                // For every mode except "D", the icon is forced to the added state and gets the
                // un-bookmark talkback text. For "D", the icon is recomputed from the view's
                // current data through setBookMarkVisibility.
                if (currentActionBookmarkData.getMode() != "D") {
                    // KOIS builds keep the plain bookmark glyph even after a save; only the
                    // description and colour change.
                    if (getResources().getBoolean(R.bool.is_KOIS)) {
                        bookmark.setText(PlayerUIConstants.BM_IC_TEXT);
                    } else {
                        bookmark.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
                    }
                    bookmark.setContentDescription(mContext.getResources().getString(R.string.un_bookmark_talk_back));
                    if (readerThemeSettingVo != null) {
                        // Theme colours come from the day-mode bookmark settings whenever a reader
                        // theme is set. The hex value is used only when no theme is present.
                        bookmark.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getBookmark().getSelectedIconColor()));
                    } else {
                        bookmark.setTextColor(Color.parseColor("#43dbf2"));
                    }
                } else
                    setBookMarkVisibility(bookmark);
                // Only reflowable EPUBs carry CFI paths. Each save stamps the SDK's current CFI
                // and bookmark paths, except in mode "M", which keeps the paths the bookmark
                // already has.
                if (mReaderType == EBookType.REFLOWEPUB && currentActionBookmarkData.getMode() != "M") {
                    currentActionBookmarkData.setCFIBookMarkPath(SDKManager.getInstance().getCFIBookMarkPath());
                    currentActionBookmarkData.setBookMarkPath(SDKManager.getInstance().getmBookMarkPath());
                }
                // The save is reached in every mode, including "D", so deletes also pass through
                // onBookmarkSave.
                onBookmarkSave(currentActionBookmarkData);

            }
        });
        // locateView runs first, then showBookmark receives coordinates from calculateLocation,
        // which measures the handler's root view.
        mBookmarkActionHandler.locateView(bookmark);
        mBookmarkActionHandler.showBookmark(bookmark, calculateLocation(bookmark));

    }


    // Side-bookmark variant. It always uses the tablet alert layout and never applies the KOIS
    // glyph rule.
    public void showDefaultBookmarkText(final SideBookMarkView sideBookmark) {
        mBookmarkActionHandler = new CustomBookmarkActionHandler(this, readerThemeSettingVo);
        mBookmarkActionHandler.setTheme(themeUserSettingVo);
        mBookmarkActionHandler.setBookmarkData(sideBookmark.getData());

        mBookmarkActionHandler.setAlertLayout(R.layout.bookmark_alert_new);

        mBookmarkActionHandler.getArrowUp().setVisibility(View.GONE);
        mBookmarkActionHandler.getArrowDown().setVisibility(View.GONE);

        mBookmarkActionHandler.addOnHandlerDismissListener(new CustomBookmarkActionHandler.OnHandlerDismissListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onDismiss(BookMarkVO currentActionBookmarkData) {
                if (currentActionBookmarkData.getMode() != "D") {
                    sideBookmark.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
                    sideBookmark.setContentDescription(mContext.getResources().getString(R.string.un_bookmark_talk_back));
                    if (readerThemeSettingVo != null) {
                        sideBookmark.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getBookmark().getSelectedIconColor()));
                    } else {
                        sideBookmark.setTextColor(Color.parseColor("#43dbf2"));
                    }
                } else
                    setBookMarkVisibility(sideBookmark);
                if (mReaderType == EBookType.REFLOWEPUB && currentActionBookmarkData.getMode() != "M") {
                    currentActionBookmarkData.setCFIBookMarkPath(SDKManager.getInstance().getCFIBookMarkPath());
                    currentActionBookmarkData.setBookMarkPath(SDKManager.getInstance().getmBookMarkPath());
                }
                onBookmarkSave(currentActionBookmarkData);

            }
        });


        mBookmarkActionHandler.locateView(sideBookmark);
        // The half-screen placement is used only for fixed Kitaboo books with side bookmarks
        // enabled, and not on Padpilot builds. All other cases use the same placement as the
        // regular bookmark.
        if (mReaderType == EBookType.FIXEDKITABOO
                && getResources().getBoolean(R.bool.side_bookmark)) {
            if (getResources().getBoolean(R.bool.is_Padpilot_client)) {
                mBookmarkActionHandler.showBookmark(sideBookmark, calculateLocation(sideBookmark));
            } else {

                mBookmarkActionHandler.showBookmark(sideBookmark, calculateLocationSideBookMark(sideBookmark));
            }

        } else {
            mBookmarkActionHandler.showBookmark(sideBookmark, calculateLocation(sideBookmark));

        }
    }


    /**
     * Customise the search panel based on the users actions
     *
     * @param switchSearchPanel whether the elastic search panel is shown
     */
    public void customSearchPanel(boolean switchSearchPanel) {

        // Dimension values are cast to int, which drops any fractional pixel.
        int container_Height = (int) getResources().getDimension(R.dimen.container_height);
        int margin_top = (int) getResources().getDimension(R.dimen.margin_top);
        int margin_bottom = (int) getResources().getDimension(R.dimen.margin_bottom);
        int margin_left = (int) getResources().getDimension(R.dimen.margin_left);

        // Fixed Kitaboo and reflowable EPUB books always get the elastic layout, whatever
        // switchSearchPanel says.
        if (switchSearchPanel || mReaderType == EBookType.FIXEDKITABOO || mReaderType == EBookType.REFLOWEPUB) {

            mElasticSearchCancel.setVisibility(View.VISIBLE);
            mElasticSearchPanel.setVisibility(View.VISIBLE);
            mTabSearchCancelButton.setVisibility(View.GONE);
            next_search_panel.setVisibility(View.GONE);
            voice_fixed_epub_search.setVisibility(View.GONE);

            // The three children are removed first because the same instances are re-added below.
            // Adding a view that still has a parent throws.
            mTabSearchLayout.removeAllViews();

            // Weights 1:7:4 split the row into twelfths: cancel toggle, text box, command list.
            LinearLayout.LayoutParams elasticSearchToggleImageLayout = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            mTabSearchLayout.addView(mElasticSearchCancel, elasticSearchToggleImageLayout);

            LinearLayout.LayoutParams searchEditTextLayout = new LinearLayout.LayoutParams(0, container_Height,
                    7);
            // The text box gets a 5 px left margin here, and margin_left in the other branch.
            searchEditTextLayout.setMargins(5, margin_top, 0, margin_bottom);
            mTabSearchLayout.addView(mSearchTxtConatiner, searchEditTextLayout);

            LinearLayout.LayoutParams searchCommandListLayout = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 4);
            mTabSearchLayout.addView(mSearchRightcontainer, searchCommandListLayout);
            // RTL direction is applied after the children are added, so it covers the new order.
            com.rentalio.kitaboo.constants.utils.Utils.setCustomRTLDirection(this, mTabSearchLayout);

        } else {

            mElasticSearchCancel.setVisibility(View.GONE);
            mElasticSearchPanel.setVisibility(View.GONE);
            mTabSearchCancelButton.setVisibility(View.VISIBLE);
            next_search_panel.setVisibility(View.VISIBLE);
            voice_fixed_epub_search.setVisibility(View.VISIBLE);
            mTabSearchLayout.removeAllViews();

            // Weight 0 with width 0 collapses the cancel toggle, and the text box takes 8 of the
            // 12 shares.
            LinearLayout.LayoutParams elasticSearchToggleImageLayout = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            mTabSearchLayout.addView(mElasticSearchCancel, elasticSearchToggleImageLayout);

            LinearLayout.LayoutParams searchEditTextLayout = new LinearLayout.LayoutParams(0,
                    container_Height, 8);
            searchEditTextLayout.setMargins(margin_left, margin_top, 0, margin_bottom);
            mTabSearchLayout.addView(mSearchTxtConatiner, searchEditTextLayout);

            LinearLayout.LayoutParams searchCommandListLayout = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 4);
            mTabSearchLayout.addView(mSearchRightcontainer, searchCommandListLayout);
            com.rentalio.kitaboo.constants.utils.Utils.setCustomRTLDirection(this, mTabSearchLayout);
        }

    }


    /*---------------------------------------------------------------------------
     * Method            :   calculateLocation
     * ---------------------------------------------------------------------------
     * File Description  :   return the location of the bookmark handler to show
     * ---------------------------------------------------------------------------*/
    private int[] calculateLocation(View mView) {

        int locationArry[] = new int[2];
        final int location[] = new int[2];
        mView.getLocationOnScreen(location);

        int startX = location[0];
        int startY = location[1];

        int mViewWidth = mView.getMeasuredWidth();
        int mViewHeight = mView.getMeasuredHeight();


        Rect locationOfViewWrtWindow = new Rect(startX, startY, startX + mViewWidth,
                startY + mViewHeight);


        /*Popup will be created with the help of this container*/
        mBookmarkActionHandler.getRootView().measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int mPopupWidget = mBookmarkActionHandler.getRootView().getMeasuredWidth();
        int mPopupHeight = mBookmarkActionHandler.getRootView().getMeasuredHeight();
        // Fixed 20 px allowance for the popup arrow, used only in the default y placement.
        int arrowHeight = 20;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();


        //if width/2 is crossing the boundary then change the popup location
        if (mPopupWidget - mViewWidth / 2 > width - locationOfViewWrtWindow.left - mViewWidth / 2) {
            int movePopupAt = (locationOfViewWrtWindow.left + (mViewWidth / 2)) - mPopupWidget;
            locationArry[0] = movePopupAt + 5; //+5 to adjust the arrow from the boundary
        } else {
            // Otherwise the popup's x is the horizontal centre of the view.
            locationArry[0] = locationOfViewWrtWindow.left + mViewWidth / 2;
        }


        // By default y is the view's top plus the popup height minus the arrow allowance. Example:
        // top 200, popup 150 gives y = 330.
        int y = locationOfViewWrtWindow.top + (mPopupHeight - arrowHeight);

        // If the popup is taller than the space above the view, it would run off the top of the
        // screen, so it drops to the view's vertical centre on Padpilot builds and to the view's
        // bottom edge otherwise.
        if (mPopupHeight > startY) {
            if (getResources().getBoolean(R.bool.is_Padpilot_client)) {
                y = locationOfViewWrtWindow.centerY();
            } else {
                y = locationOfViewWrtWindow.bottom;
            }
        }

        locationArry[1] = y;

        return locationArry;

    }


    // Places the bookmark popup for side bookmarks. x uses Utils.getDeviceWidth, not the display
    // width used in calculateLocation.
    private int[] calculateLocationSideBookMark(View mView) {

        int width = com.rentalio.kitaboo.constants.utils.Utils.getDeviceWidth(mContext);
        int locationArry[] = new int[2];
        final int location[] = new int[2];
        mView.getLocationOnScreen(location);

        int startX = location[0];
        int startY = location[1];

        int mViewWidth = mView.getMeasuredWidth();
        int mViewHeight = mView.getMeasuredHeight();


        Rect locationOfViewWrtWindow = new Rect(startX, startY, startX + mViewWidth,
                startY + mViewHeight);


        /*Popup will be created with the help of this container*/
        mBookmarkActionHandler.getRootView().measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int mPopupWidget = mBookmarkActionHandler.getRootView().getMeasuredWidth();
        int mPopupHeight = mBookmarkActionHandler.getRootView().getMeasuredHeight();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width2 = display.getWidth();


        // align the popup to the right edge of the half of the screen holding the view
        int x = startX > width / 2 ? width : width / 2;

        locationArry[0] = x - mPopupWidget - 10;

        // y does not depend on the view at all; the popup sits 40 px below its own height from the
        // top of the screen.
        locationArry[1] = mPopupHeight + 40;

        return locationArry;

    }


    public void setBookMarkVisibility(BookMarkView currentPageView) {
        // The icon shows as bookmarked only when the bookmark has a non-empty title and the view
        // reports it available. An empty or null title always shows the unbookmarked state.
        if (!(TextUtils.isEmpty((currentPageView).getData().getBookmarkTitle())) && currentPageView.isBookmarkavailable()) {
            (currentPageView).setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
            (currentPageView).setContentDescription(mContext.getResources().getString(R.string.un_bookmark_talk_back));
            if (readerThemeSettingVo != null) {
                currentPageView.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getBookmark().getSelectedIconColor()));
            } else {
                currentPageView.setTextColor(Color.parseColor("#43dbf2"));
            }
        } else {
            (currentPageView).setText(PlayerUIConstants.BM_IC_TEXT);
            (currentPageView).setContentDescription(mContext.getResources().getString(R.string.bookmark_page_talk_back));
            if (readerThemeSettingVo != null) {
                currentPageView.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getBookmark().getIconColor()));
            } else {
                currentPageView.setTextColor(Color.parseColor("#a9a9a9"));
            }
        }
    }


    public void setBookMarkVisibility(SideBookMarkView currentPageView) {
        // Same rule as the BookMarkView overload, but read through getBookmarkavailable.
        if (!(TextUtils.isEmpty((currentPageView).getData().getBookmarkTitle())) && currentPageView.getBookmarkavailable()) {
            (currentPageView).setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
            (currentPageView).setContentDescription(mContext.getResources().getString(R.string.un_bookmark_talk_back));
            if (readerThemeSettingVo != null) {
                currentPageView.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getBookmark().getSelectedIconColor()));
            } else {
                currentPageView.setTextColor(Color.parseColor("#43dbf2"));
            }
        } else {
            (currentPageView).setText(PlayerUIConstants.BM_IC_TEXT);
            (currentPageView).setContentDescription(mContext.getResources().getString(R.string.bookmark_page_talk_back));
            if (readerThemeSettingVo != null) {
                currentPageView.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getBookmark().getIconColor()));
            } else {
                currentPageView.setTextColor(Color.parseColor("#a9a9a9"));
            }
        }
    }



    // Loads a chapter's highlights for this book and user and stores them in the SDK under the
    // section ID.
    private void getHighlightFromDB(String sectionID) {
        ArrayList<HighlightVO> highList = DatabaseManager.getInstance(this).getHighlightByChapter(bookId, userID, sectionID);
        for (HighlightVO vo : highList) {
            // A highlight with note text gets a note button in its own highlight colour and a
            // black note icon.
            if (!vo.getNoteData().isEmpty()) {
                vo.setNoteBtnBgColor(vo.getColor());
                vo.setNoteiconColor("#000000");
            }
        }

        if (highList != null) {
            // The list stored for the section replaces what the SDK holds for that section.
            SDKManager.getInstance().setAllHighlightVO(sectionID, highList);
            Log.e("highList", "" + highList.size());
        }
    }

}
