package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.fragment.app.FragmentManager;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.SearchItemVO;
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
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerDialogDash;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomSearchAdapter;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener,CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener , OnMarkupIconClicked, DialogInterface.OnDismissListener ,View.OnClickListener, IEpubSettingPanelListner,AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener,BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    private RelativeLayout mainview;
    boolean isMobile;
    private View view;
    private int[] colors;
    private Context mContext;
    private Renderer renderView;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private CustomKitabooActionbar bottomActionbar;
    private LinearLayout mTabSearchLayout;
    private IPage[] mcurrentPageData;
    private EBookType mReaderType;

    private CustomColorPickerDialogDash colorcalendar;
    private ListView mTabSearchList;

    private boolean mIsElasticSearch;
    private String mSearchQuery;
    private boolean isOnItemClicked;
    private int searchQuerylength;
    private CustomSearchAdapter mSearchAdapter;
    private SearchAsyncTask mSearchAsync;
    private final ArrayList<SearchItemVO> mSearchArrayList;
    private final ArrayList<SearchItemVO> mSearchArrayListPageWise;

    private String mLastSearchedtext;

    Handler mSearchTimer;

    private void startTextSearch() {
        // Only queries of 3 to 100 characters start a search, and only those are reported to
        // analytics; shorter or longer text leaves the current results untouched.
        if (mLastSearchedtext != null && mLastSearchedtext.length() >= 3 && mLastSearchedtext.length() <= 100) {
            if (!getResources().getBoolean(R.bool.is_Padpilot_client)) {
                callAsync(mLastSearchedtext);

            } else {

                renderView.searchlist(mLastSearchedtext);
                // The renderer search is started first, then message 111 carrying the same text is
                // posted one second later on mSearchTimer, so its handler runs after the renderer
                // has had time to work.
                mSearchTimer.sendMessageDelayed(Message.obtain(mSearchTimer, 111, mLastSearchedtext), 1000);

            }

            Bundle bundle = new Bundle();
            bundle.putString("searchtext", mLastSearchedtext);
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("search_performed_live", bundle);
        }
    }

    // Starts a background search for the given text, replacing any search still running.
    private void callAsync(String text) {

        // A running task is cancelled first so its results cannot arrive after and overwrite the
        // results of the newer query.
        if ((mSearchAsync != null) && (mSearchAsync.getStatus() == AsyncTask.Status.RUNNING))
            mSearchAsync.cancel(true);

        // The highlight uses the untrimmed last searched text while the task gets the trimmed
        // text.
        mSearchAdapter.setHighlightText(mLastSearchedtext);
        mSearchAsync = new SearchAsyncTask();
        // The thread pool executor is used so the task does not queue behind other AsyncTasks on
        // the default serial executor.
        mSearchAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, text.trim());

    }

    // Expects a path with at least one "/" whose second segment starts with a four-character
    // prefix, for example "OPS/page12.xhtml" gives "page12.xhtml", then "12.xhtml", then "12".
    // With no "/" or a shorter segment it throws.
    private String getPageNumber(String pageUrl) {
        String pageName = pageUrl.split("/")[1];
        pageName = pageName.substring(4);
        // split takes a regular expression, so the "." here matches any character, not only a
        // literal dot.
        String pageNo = pageName.split(".xhtml")[0];
        return pageNo;
    }

    @Override
    public void onKeyboardHeightChanged(int height, int width, int marginLeft, int marginRight) {
        // Lifts the search panel by the keyboard height so the result list stays above the
        // keyboard.
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mTabSearchLayout.getLayoutParams();
        mParams.bottomMargin = height;
        // On tablets a 20 px bottom padding is added as well.
        if (!Utility.isDeviceTypeMobile(this)) {
            mTabSearchLayout.setPadding(0, 0, 0, 20);
        }
        mTabSearchLayout.setLayoutParams(mParams);
    }

    /**
     * Reusable
     * Open the Color Calendar
     */
    public void openColorPopup(View v, FragmentManager fm, final ColorPickerDialogDash.OnColorSelectedListener listener, int[] color, int pencolor, boolean bottomAlign) {
        try {
            this.colors = color;
            int selectionBoxcount = pencolor;
            if (pencolor == 0) {
                selectionBoxcount = this.colors.length;
            }
            // The preselected colour comes from the global pen colour and falls back to the first
            // colour in the array.
            this.colorcalendar = CustomColorPickerDialogDash.newInstance(PlayerActivity.this, R.string.color_picker_default_title, this.colors, getCurrPenColorInt(), selectionBoxcount, readerThemeSettingVo, bottomAlign);
            this.colorcalendar.setOnColorSelectedListener(new CustomColorPickerDialogDash.OnColorSelectedListener() {

                @Override
                public void onColorSelected(int color) {
                    String strhexColor = String.format("%06X", 0xFFFFFF & color);
                    listener.onColorSelected(color, true);
                }

                @Override
                public void onDismiss() {
                    listener.onDismiss();
                }
            });
            // Both the picker's own dismiss callback and the popup window's dismiss notify the
            // listener, so a listener may be told of one dismissal twice.
            this.colorcalendar.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    listener.onDismiss();
                }
            });

            try {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int dialogmeasuredwidth = (int) getResources().getDimension(R.dimen.color_popup_width) / 2;
                int dialogmeasuredWidth1 = dialogmeasuredwidth;
                final int menuitemWidth = v.getWidth() / 2;
                // location[0] stores the x value of the view on screen.
                final int dialogtoleft = location[0] - (dialogmeasuredwidth - menuitemWidth);
                final int deviceWidth = getWindowManager().getDefaultDisplay().getWidth();
                int pop_width = (int) getResources().getDimension(R.dimen.pop_width);
                // Predicted right edge of the popup; when it passes the screen width, the popup is
                // shifted left by exactly the overflow.
                int corretdialogpos = dialogtoleft + pop_width;
                String languageCode = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(PlayerActivity.this, "myPrefs", "locale", "");

                // Bottom-aligned popups are placed 100 px above the bottom action bar, anchored to
                // the end side for right-to-left locales (Arabic, Hebrew, "fa", "dr", "ur").
                if (bottomAlign) {
                    if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(PlayerActivity.this)
                            || com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(PlayerActivity.this)
                            || languageCode.equalsIgnoreCase("fa")
                            || languageCode.equalsIgnoreCase("dr")
                            || languageCode.equalsIgnoreCase("ur")) {
                        int height = bottomActionbar.getHeight() + 100;
                        colorcalendar.showAtLocation(v, Gravity.END | Gravity.BOTTOM, -(int) v.getX(), height);
                    } else {
                        int height = bottomActionbar.getHeight() + 100;
                        colorcalendar.showAtLocation(v, Gravity.BOTTOM, -(int) v.getX(), height);
                    }
                } else if (corretdialogpos > deviceWidth) {
                    colorcalendar.showAsDropDown(v, -(corretdialogpos - deviceWidth), (int) getResources().getDimension(R.dimen.pop_offset));
                } else if (dialogtoleft < 0 && !bottomAlign) {
                    // When centring would push the popup past the left edge, it is drawn 10 px
                    // from the anchor instead.
                    colorcalendar.showAsDropDown(v, 10, (int) getResources().getDimension(R.dimen.pop_offset));
                } else if (dialogtoleft < 0 && bottomAlign) {
                    colorcalendar.showAtLocation(v, Gravity.BOTTOM, 0, v.getMinimumHeight());
                } else {
                    // Normal case: shifted left by half the popup width minus half the view width,
                    // which centres it on the view.
                    colorcalendar.showAsDropDown(v, -(dialogmeasuredWidth1 - menuitemWidth), (int) getResources().getDimension(R.dimen.pop_offset));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reusable
     * Open the Color Calendar for Assesment popup
     */
    public void openASColorPopup(View v, FragmentManager fm, final ColorPickerDialogDash.OnColorSelectedListener listener, int[] color, int pencolor) {
        try {
            this.colors = color;
            int selectionBoxcount = pencolor;
            if (pencolor == 0) {
                selectionBoxcount = this.colors.length;
            }
            // Any popup already open is dismissed first so only one picker is on screen at a time.
            if (colorcalendar != null) {
                colorcalendar.dismiss();
                colorcalendar = null;
            }

            this.colorcalendar = CustomColorPickerDialogDash.newInstance(PlayerActivity.this, R.string.color_picker_default_title, this.colors, getCurrColorPickerInt(), selectionBoxcount, readerThemeSettingVo, false);
            this.colorcalendar.setOnColorSelectedListener(new CustomColorPickerDialogDash.OnColorSelectedListener() {

                @Override
                public void onColorSelected(int color) {
                    String strhexColor = String.format("%06X", 0xFFFFFF & color);
                    listener.onColorSelected(color, false);
                }

                @Override
                public void onDismiss() {
                    listener.onDismiss();
                }
            });

            this.colorcalendar.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    listener.onDismiss();
                }
            });
            try {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // location[0] stores the x value of the view on screen.
                int x = location[0];
                int dialogmeasuredwidth = (int) getResources().getDimension(R.dimen.color_popup_width) / 2;
                final int menuitemWidth = v.getWidth() / 2;

                // The popup is placed just above the bottom action bar, about 1.25 bar heights up
                // in mobile portrait and about 1.33 bar heights up otherwise. For example, a 2000
                // px main view with a 160 px bar gives y = 2000 - 200 = 1800 in portrait.
                if (isMobile && com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                    colorcalendar.showAtLocation(v, Gravity.END | Gravity.TOP, locateView(v).left, (mainview.getHeight() - ((int) (bottomActionbar.getHeight() + bottomActionbar.getHeight() / 4))));
                } else {
                    colorcalendar.showAtLocation(v, Gravity.START | Gravity.TOP, locateView(v).left, (mainview.getHeight() - ((int) (bottomActionbar.getHeight() + bottomActionbar.getHeight() / 3))));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns 0 when no colours are set. Otherwise it returns the stored pen colour, or the first
    // colour if none is stored. The stored value may be given with or without a leading "#".
    public int getCurrPenColorInt() {
        int result = 0;
        String color = "";
        if (colors != null && colors.length > 0) {
            result = colors[0];

            String pColor = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPenColor();

            if (pColor != null && !pColor.isEmpty()) {
                if (pColor.contains("#")) {
                    color = pColor;
                } else {
                    color = "#" + pColor;
                }
                // Color.parseColor throws IllegalArgumentException for text it cannot parse.
                // Callers in this class catch it in their outer try block.
                result = Color.parseColor(color);
            }
        }

        return result;
    }

    // Same rules as getCurrPenColorInt, but it reads the assessment menu colour.
    public int getCurrColorPickerInt() {
        int result = 0;
        String color = "";
        if (colors != null && colors.length > 0) {
            result = colors[0];

            String pColor = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentASMenucolor();

            if (pColor != null && !pColor.isEmpty()) {
                if (pColor.contains("#")) {
                    color = pColor;
                } else {
                    color = "#" + pColor;
                }
                result = Color.parseColor(color);
            }
        }

        return result;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {     // Click on Search Item
        isOnItemClicked = true;
        // Word count sent to the SDK for highlighting. Consecutive spaces produce empty tokens
        // that are counted too; for example, "a  b" counts as 3.
        searchQuerylength = mSearchQuery.split(" ").length;
        SDKManager.getInstance().setSearchedWordLenght(searchQuerylength);

        // Non-elastic search or reflowable EPUB, but never fixed Kitaboo books. Reflowable EPUB
        // skips the page-number navigation because its results are not addressed by page number.
        if ((!mIsElasticSearch || mReaderType == EBookType.REFLOWEPUB) && mReaderType != EBookType.FIXEDKITABOO) {
            if (mReaderType != EBookType.REFLOWEPUB)
                renderView.navigatePage(Integer.parseInt(mSearchArrayList.get(position).get_pageNumber()), "", "", isMobile, false);

            // The highlight runs 500 ms later so the navigated page has time to load before the
            // hit is drawn on it.
            new Handler().postDelayed(new Runnable() {
                //Task to be executed..
                @Override
                public void run() {
                    // Positions index the full result list when all pages are shown, or the
                    // page-wise list otherwise. Fixed EPUB always uses the full list.
                    if (getResources().getBoolean(R.bool.show_search_result_all_pages)) {
                        onSearchItemClick(mLastSearchedtext, mSearchArrayList.get(position), mIsElasticSearch, false, false);
                    } else {
                        if (mReaderType == EBookType.FIXEDEPUB) {
                            onSearchItemClick(mLastSearchedtext, mSearchArrayList.get(position), mIsElasticSearch, false, false);
                        } else {
                            onSearchItemClick(mLastSearchedtext, mSearchArrayListPageWise.get(position), mIsElasticSearch, false, false);
                        }
                    }

                }
            }, 500);
        } else {
            if (mReaderType == EBookType.FIXEDKITABOO) {
                // The page-wise iteration position is stored in the SDK so later next and previous
                // steps continue from this hit.
                if (getResources().getBoolean(R.bool.show_search_result_all_pages)) {
                    SDKManager.getInstance().setSearchPageWiseIterationPosition(mSearchArrayList.get(position).getPagePosition());
                } else {
                    SDKManager.getInstance().setSearchPageWiseIterationPosition(position);
                }
                renderView.navigatePage(Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()), "", "", isMobile, false);
                // A landscape tablet shows two pages. The hit for the facing page is highlighted
                // too: the next entry when this page number is even, and the previous entry when
                // it is odd and not page 1. Each check is bounded by the list range.
                if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) != Configuration.ORIENTATION_PORTRAIT && !isMobile) {
                    if ((Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 == 0) && (mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1)) {
                        onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1), mIsElasticSearch, false, false);
                    } else if ((Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 != 0) && (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) != 1) && SDKManager.getInstance().getSearchPageWiseIterationPosition() > 0) {
                        onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1), mIsElasticSearch, false, false);
                    }
                    // After the facing page, the tapped hit is highlighted again after 500 ms so
                    // it is drawn once navigation settles.
                    new Handler().postDelayed(new Runnable() {
                        //Task to be executed..
                        @Override
                        public void run() {
                            onSearchItemClick(mLastSearchedtext, mSearchArrayList.get(position), mIsElasticSearch, false, false);
                        }
                    }, 500);
                } else {
                    if (getResources().getBoolean(R.bool.show_search_result_all_pages)) {
                        onSearchItemClick(mLastSearchedtext, mSearchArrayList.get(position), mIsElasticSearch, false, false);
                    } else {
                        onSearchItemClick(mLastSearchedtext, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, false, false);
                    }
                }
            } else {
                // EPUB results are tracked by an index into the SDK search data, not by page
                // number.
                SDKManager.getInstance().setSearchIndexEpub(position);
                if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape, two chapters may be visible. The reader navigates only when
                    // the hit's chapter matches neither mcurrentPageData[0] nor [1], and otherwise
                    // just redraws the highlight in place.
                    if (!SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName().equalsIgnoreCase(mcurrentPageData[0].getChapterName()) && !SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName().equalsIgnoreCase(mcurrentPageData[1].getChapterName()))
                        renderView.navigatePage(0, SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName(), "", isMobile, false);
                    else {
                        renderView.drawSequesntialSearchHighlight();
                    }
                } else {
                    if (SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName().equalsIgnoreCase(mcurrentPageData[0].getChapterName())) {
                        renderView.drawSequesntialSearchHighlight();
                    } else {
                        renderView.navigatePage(0, SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName(), "", isMobile, false);
                    }
                }
            }
        }

        // The result list is hidden after every tap, whichever branch ran.
        mTabSearchList.setVisibility(View.GONE);
    }
}
