package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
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
import com.rentalio.database.dbmanager.SdkDatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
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
import java.util.ArrayList;

/**
 * Reader screen that also drives search-result stepping. The search cursor lives in SDKManager as
 * a result index plus a highlight-rect position on the current page, so every method here reads
 * and writes that shared state rather than local fields.
 */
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
    boolean isMobile;
    private boolean isNextCliked;
    private Context mContext;
    private EBookType mReaderType;
    private IPage[] mcurrentPageData;
    private Renderer renderView;
    private final ArrayList<SearchItemVO> mSearchArrayList;
    private final ArrayList<SearchItemVO> mSearchArrayListPageWise;
    private boolean mIsElasticSearch;
    private String mSearchQuery;
    private int searchQuerylength;

    // Moves to the next search match in two-page landscape layout. It first tries the next match
    // on the page already shown and only then advances to the next result page. Any exception,
    // such as a null query or a page number that is not numeric, is caught and printed, and the
    // cursor is left where the failing step put it.
    private void onSearchNextClickedForLandscape() {
        try {
            // The word count of the query is the number of highlight rects one match occupies, so
            // the in-page position always moves in steps of this size. For example, "red apple"
            // gives 2, so positions run 0, 2, 4 and so on.
            this.searchQuerylength = this.mSearchQuery.split(" ").length;
            SDKManager.getInstance().setSearchedWordLenght(this.searchQuerylength);
            // The result index must be below the last entry to allow a step forward. With no
            // results, or when already on the last one, only the toast is shown.
            if (this.mSearchArrayList.size() > 0
                    && SDKManager.getInstance().getSearchPageWiseIterationPosition() < this.mSearchArrayList.size() - 1) {
                // Stay on this page only if a whole further match fits in its rects. With 6 rects
                // and 2 words, position 2 moves to 4 because 4 <= 5, but position 4 falls through
                // to the next page.
                if (SDKManager.getInstance().getCurrentPositionOfPageSearchData()
                        < SdkDatabaseManager.getInstance(this).getSearchHightlightRectsForCurrentPage().size() - 1
                        && SDKManager.getInstance().getCurrentPositionOfPageSearchData() + this.searchQuerylength
                        <= SdkDatabaseManager.getInstance(this).getSearchHightlightRectsForCurrentPage().size() - 1) {
                    SDKManager.getInstance()
                            .setCurrentPositionOfPageSearchData(SDKManager.getInstance()
                            .getCurrentPositionOfPageSearchData() + this.searchQuerylength);
                    this.renderView.drawSequesntialSearchHighlight();
                } else {
                    // The result index is advanced before the bounds check and undone below when
                    // no page remains. This keeps the index pointing at the last valid result.
                    SDKManager.getInstance()
                            .setSearchPageWiseIterationPosition(SDKManager.getInstance()
                            .getSearchPageWiseIterationPosition() + 1);
                    if (this.mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition()) {
                        // A new page starts its matches from the first rect.
                        SDKManager.getInstance().setCurrentPositionOfPageSearchData(0);
                        this.renderView.navigatePage(
                                Integer.parseInt(this.mSearchArrayListPageWise.get(SDKManager.getInstance()
                                .getSearchPageWiseIterationPosition()).get_pageNumber()), "", "", this.isMobile,
                                false);
                        // On a tablet both pages of a spread are visible. When the target page
                        // number is even, the next result may be on the facing page, so it is
                        // highlighted too if it exists.
                        if (!this.isMobile) {
                            if (Integer.parseInt(this.mSearchArrayListPageWise.get(SDKManager.getInstance()
                                    .getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 == 0
                                    && this.mSearchArrayListPageWise.size() > SDKManager.getInstance()
                                            .getSearchPageWiseIterationPosition() + 1) {
                                onSearchItemClick(this.mSearchQuery,
                                        this.mSearchArrayListPageWise.get(SDKManager.getInstance()
                                        .getSearchPageWiseIterationPosition() + 1), this.mIsElasticSearch, false,
                                        false);
                            }
                            // The current result is highlighted again after 500 ms, presumably so
                            // the highlight lands on the page drawn by the navigation above rather
                            // than the old one. If the delay is removed, the highlight may be
                            // drawn before navigation finishes.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PlayerActivity activity = PlayerActivity.this;
                                    String str = activity.mSearchQuery;
                                    SearchItemVO searchItemVO = PlayerActivity.this.mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition());
                                    Boolean bool = PlayerActivity.this.mIsElasticSearch;
                                    Boolean valueOf = Boolean.valueOf(false);
                                    activity.onSearchItemClick(str, searchItemVO, bool, valueOf, valueOf);
                                }
                            }, 500);
                        } else {
                            onSearchItemClick(this.mSearchQuery, this.mSearchArrayListPageWise.get(
                                    SDKManager.getInstance().getSearchPageWiseIterationPosition()),
                                    this.mIsElasticSearch, false, false);
                        }
                    } else {
                        // Roll back the increment made above so the cursor stays on the last
                        // result page.
                        SDKManager.getInstance()
                                .setSearchPageWiseIterationPosition(SDKManager.getInstance()
                                .getSearchPageWiseIterationPosition() - 1);
                        // A duration of 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(this, getResources().getString(R.string.no_next_search_available), 0).show();
                    }
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_next_search_available), 0).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Moves to the previous match in landscape layout. It is the mirror of the next-match logic,
    // stepping back within the page first and otherwise going to the previous result page.
    private void onSearchPrevClickedForLandscape() {
        try {
            this.searchQuerylength = this.mSearchQuery.split(" ").length;
            SDKManager.getInstance().setSearchedWordLenght(this.searchQuerylength);
            // There is nothing before the first match of the first result page, and nothing at all
            // when the result list is empty.
            if (this.mSearchArrayList.size() <= 0 || (SDKManager.getInstance().getSearchPageWiseIterationPosition() <= 0
                    && SDKManager.getInstance().getCurrentPositionOfPageSearchData() == 0)) {
                Toast.makeText(this, getResources().getString(R.string.no_previous_search_available), 0).show();
            } else if (SDKManager.getInstance().getCurrentPositionOfPageSearchData() > 0) {
                // Step back by one match, which is the number of words in the query.
                SDKManager.getInstance()
                        .setCurrentPositionOfPageSearchData(SDKManager.getInstance()
                        .getCurrentPositionOfPageSearchData() - this.searchQuerylength);
                this.renderView.drawSequesntialSearchHighlight();
            } else {
                SDKManager.getInstance()
                        .setSearchPageWiseIterationPosition(SDKManager.getInstance()
                        .getSearchPageWiseIterationPosition() - 1);
                this.renderView.navigatePage(
                        Integer.parseInt(this.mSearchArrayListPageWise.get(SDKManager.getInstance()
                        .getSearchPageWiseIterationPosition()).get_pageNumber()), "", "", this.isMobile, false);

                // In a spread, an odd page other than page 1 has a left-hand partner. The previous
                // result is therefore highlighted as well, but only when an index before the
                // current one exists.
                if (!this.isMobile) {
                    if (Integer.parseInt(this.mSearchArrayListPageWise.get(SDKManager.getInstance()
                            .getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 != 0 &&
                            Integer.parseInt(this.mSearchArrayListPageWise.get(SDKManager.getInstance()
                            .getSearchPageWiseIterationPosition()).get_pageNumber()) != 1 &&
                                    this.mSearchArrayListPageWise.size() > SDKManager.getInstance()
                                            .getSearchPageWiseIterationPosition() - 1 &&
                                            SDKManager.getInstance().getSearchPageWiseIterationPosition() >= 1) {
                        onSearchItemClick(this.mSearchQuery, this.mSearchArrayListPageWise.get(
                                SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1),
                                this.mIsElasticSearch, true, false);
                    }
                    // As in the next-match method, the current result is highlighted again once
                    // the navigated page has had 500 ms to appear.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PlayerActivity activity = PlayerActivity.this;
                            activity.onSearchItemClick(activity.mSearchQuery, PlayerActivity.this.mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), PlayerActivity.this.mIsElasticSearch, true, false);
                        }
                    }, 500);
                } else {
                    onSearchItemClick(this.mSearchQuery, this.mSearchArrayListPageWise.get(
                            SDKManager.getInstance().getSearchPageWiseIterationPosition()), this.mIsElasticSearch, true,
                            false);
                }
                // Once the previous page is shown, step back to the last match on it
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (SDKManager.getInstance().getCurrentPositionOfPageSearchData() > 0) {
                            int currentPositionOfPageSearchData = SDKManager.getInstance().getCurrentPositionOfPageSearchData();
                            SDKManager.getInstance().setCurrentPositionOfPageSearchData(currentPositionOfPageSearchData - PlayerActivity.this.searchQuerylength);
                            PlayerActivity.this.renderView.drawSequesntialSearchHighlight();
                        }
                    }
                }, 700);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Moves to the next search match for the current book type. FIXEDKITABOO books step through
    // highlight rects per page, and FIXEDEPUB books step through a flat result list grouped by
    // chapter. Other book types only set the query length and the isNextCliked flag. Exceptions
    // are caught and printed.
    private void onSearchNextClicked() {
        try {
            // This records that the move was forward; the flag is only set here.
            this.isNextCliked = true;
            this.searchQuerylength = this.mSearchQuery.split(" ").length;
            SDKManager.getInstance().setSearchedWordLenght(this.searchQuerylength);
            if (this.mReaderType == EBookType.FIXEDKITABOO) {
                if (this.mSearchArrayList.size() > 0
                        && SDKManager.getInstance().getSearchPageWiseIterationPosition() < this.mSearchArrayList.size() - 1) {
                    if (SDKManager.getInstance().getCurrentPositionOfPageSearchData()
                            < SdkDatabaseManager.getInstance(this).getSearchHightlightRectsForCurrentPage().size() - 1
                            && SDKManager.getInstance().getCurrentPositionOfPageSearchData() + this.searchQuerylength
                            <= SdkDatabaseManager.getInstance(this).getSearchHightlightRectsForCurrentPage().size() - 1) {
                        SDKManager.getInstance()
                                .setCurrentPositionOfPageSearchData(SDKManager.getInstance()
                                .getCurrentPositionOfPageSearchData() + this.searchQuerylength);
                        this.renderView.drawSequesntialSearchHighlight();
                    } else {
                        SDKManager.getInstance()
                                .setSearchPageWiseIterationPosition(SDKManager.getInstance()
                                .getSearchPageWiseIterationPosition() + 1);
                        // Index past the end means no later result page, so the increment is
                        // undone in the else branch.
                        if (SDKManager.getInstance().getSearchPageWiseIterationPosition() <
                                this.mSearchArrayListPageWise.size()) {
                            // Navigation is issued before the result highlight so that
                            // onSearchItemClick acts on the new page.
                            this.renderView.navigatePage(
                                    Integer.parseInt(this.mSearchArrayListPageWise.get(SDKManager.getInstance()
                                    .getSearchPageWiseIterationPosition()).get_pageNumber()), "", "", this.isMobile,
                                    false);
                            onSearchItemClick(this.mSearchQuery, this.mSearchArrayListPageWise.get(
                                    SDKManager.getInstance().getSearchPageWiseIterationPosition()), this.mIsElasticSearch,
                                    false, false);
                        } else {
                            SDKManager.getInstance()
                                    .setSearchPageWiseIterationPosition(SDKManager.getInstance()
                                    .getSearchPageWiseIterationPosition() - 1);
                            Toast.makeText(this, getResources().getString(R.string.no_next_search_available), 0).show();
                        }
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.no_next_search_available), 0).show();
                }
            } else if (this.mReaderType == EBookType.FIXEDEPUB) {
                // The next EPUB result must exist, meaning the current index plus one is still
                // within the list. The index itself must also be non-negative.
                if (SDKManager.getInstance().getSearchIndexEpub() >= 0
                        && SDKManager.getInstance().getSearchIndexEpub() <= this.mSearchArrayList.size()
                        && SDKManager.getInstance().getSearchIndexEpub() + 1 <= this.mSearchArrayList.size() - 1) {
                    // This is the orientation value returned by Utils.getScreenOrientation. The
                    // first branch below handles values other than 1, and the second branch
                    // handles 1.
                    if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(this.mContext) != 1) {
                        // When the next result is in the same chapter, only the index and the
                        // in-chapter sequential counter advance, and the highlight is redrawn
                        // without navigating.
                        if (((SearchItemVO) SDKManager.getInstance().getSearchData().get(
                                SDKManager.getInstance().getSearchIndexEpub())).getChapterName().equalsIgnoreCase(
                                        ((SearchItemVO) SDKManager.getInstance().getSearchData().get(
                                                SDKManager.getInstance().getSearchIndexEpub() + 1)).getChapterName())) {
                            SDKManager.getInstance()
                                    .setSearchIndexEpub(SDKManager.getInstance().getSearchIndexEpub() + 1);
                            SDKManager.getInstance()
                                    .setSearchSequentialIndexEpub(SDKManager.getInstance().getSearchSequentialIndexEpub()
                                    + 1);
                            this.renderView.drawSequesntialSearchHighlight();
                        } else {
                            SDKManager.getInstance()
                                    .setSearchIndexEpub(SDKManager.getInstance().getSearchIndexEpub() + 1);
                            // In a spread, the next result's chapter may already be showing on the
                            // second visible page. If so, it is redrawn in place instead of
                            // navigated to.
                            if (((SearchItemVO) SDKManager.getInstance().getSearchData().get(
                                    SDKManager.getInstance().getSearchIndexEpub())).getChapterName()
                                    .equalsIgnoreCase(this.mcurrentPageData[1].getChapterName())) {
                                this.renderView.drawSequesntialSearchHighlight();
                            } else {
                                // A new chapter restarts the in-chapter counter. Navigation goes
                                // by chapter name with page 0, and the empty strings are passed as
                                // they are used elsewhere here.
                                SDKManager.getInstance().setSearchSequentialIndexEpub(0);
                                this.renderView.navigatePage(0, ((SearchItemVO) SDKManager.getInstance().getSearchData().get(
                                        SDKManager.getInstance().getSearchIndexEpub())).getChapterName(), "", this.isMobile,
                                        false);
                            }
                        }
                    } else if (((SearchItemVO) SDKManager.getInstance().getSearchData().get(
                            SDKManager.getInstance().getSearchIndexEpub())).getChapterName().equalsIgnoreCase(
                                    ((SearchItemVO) SDKManager.getInstance().getSearchData().get(
                                            SDKManager.getInstance().getSearchIndexEpub() + 1)).getChapterName())) {
                        SDKManager.getInstance()
                                .setSearchIndexEpub(SDKManager.getInstance().getSearchIndexEpub() + 1);
                        SDKManager.getInstance()
                                .setSearchSequentialIndexEpub(SDKManager.getInstance().getSearchSequentialIndexEpub()
                                + 1);
                        // In this orientation, moving within a chapter is done through
                        // onSearchItemClick rather than a plain redraw. The final true argument is
                        // used only on this path.
                        onSearchItemClick(this.mSearchQuery,
                                this.mSearchArrayList.get(SDKManager.getInstance().getSearchIndexEpub()),
                                this.mIsElasticSearch, false, true);
                    } else {
                        SDKManager.getInstance().setSearchIndexEpub(SDKManager.getInstance()
                                .getSearchIndexEpub() + 1);
                        // Crossing into another chapter resets the sequential counter before
                        // navigating to that chapter.
                        SDKManager.getInstance().setSearchSequentialIndexEpub(0);
                        this.renderView.navigatePage(0, ((SearchItemVO) SDKManager.getInstance().getSearchData().get(
                                SDKManager.getInstance().getSearchIndexEpub())).getChapterName(), "", this.isMobile,
                                false);
                    }
                } else {
                    // The toast is shown when the EPUB index is already at or past the last
                    // result.
                    Toast.makeText(this, getResources().getString(R.string.no_next_search_available), 0).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
