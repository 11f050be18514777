package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.AlphanumComparator;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.iconify.ClearableEditText;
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
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomSearchAdapter;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Collections;

public class PlayerActivity extends AppTouchActivity implements
        OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener,
        AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
        CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,
        CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,
        IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener,
        IEpubSettingPanelListner, AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener,
        KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController,
        ISliderChangeListner, ServiceCompletedListener,
        BookExpiryListener, IScrollBarVisibilty, IAudioEndListner,
        BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick,
        OnPageScrollListner {
    // Compared against the chapter name of each page-wise result to prefer a result on the current
    // page.
    private String bookPageNumber;

    // Turns a finished search into entries for the result list. It adds a word snippet around each
    // match, sorts by book type and may open a result right away. Null or cancelled results are
    // ignored.
    private class SearchAsyncTask extends AsyncTask<String, Void, ArrayList<SearchItemVO>> {

        @Override
        protected void onPostExecute(ArrayList<SearchItemVO> list) {
            // A null result means there is nothing to show, and the views are left as they were.
            if (list == null) {
                return;
            }
            // A cancelled search must not change the result list or navigate.
            if (this.isCancelled()) {
                return;
            }
            if (list.size() > 0) {
                mSearchEmptyView.setVisibility(View.GONE);
                // Only elastic search and FIXEDKITABOO results are split into per-word snippet
                // entries. All other results are appended as they arrive.
                if (mIsElasticSearch
                        || mReaderType == EBookType.FIXEDKITABOO) {
                    ArrayList<SearchItemVO> searchDatas = new ArrayList<>();
                    int pos;
                    for (int i = 0; i < list.size(); i++) {

                        ArrayList<String> words = countWord(list.get(i).get_pageTextData());
                        // k counts matches within one result page and is reset for each page. So
                        // for FIXEDKITABOO the search index is the match's rank on its own page.
                        int k = 0;
                        // The resource flag picks between whole-word and containment matching.
                        // Both branches build snippets the same way.
                        if (getResources().getBoolean(R.bool.is_Padpilot_client)) {
                            for (int j = 0; j < words.size(); j++) {
                                // This branch is case-sensitive and needs the whole word to equal
                                // the query once spaces, and in the third test commas, are
                                // removed. For example "apple," matches "apple" but "Apple" does
                                // not.
                                if (mLastSearchedtext.equals(words
                                        .get(j).replace(" ", ""))
                                        || words.get(j).replace(" ", "")
                                        .equals(mLastSearchedtext)
                                        || words.get(j).replace(",", "").replace(" ", "")
                                        .equals(mLastSearchedtext)) {
                                    pos = j;
                                    SearchItemVO searchObj = new SearchItemVO();
                                    // FIXEDKITABOO entries take their chapter name from the page
                                    // number through getChapterName. Other types keep the chapter
                                    // name sent with the result.
                                    if(mReaderType == EBookType.FIXEDKITABOO){
                                        searchObj.setChapterName(getChapterName(list.get(i).get_pageNumber()));
                                        searchObj.setSearchIndex(k);
                                        k++;
                                    }else{
                                        searchObj.setChapterName(list.get(i).getChapterName());
                                        // Numbering continues only when at least two entries exist
                                        // already. With zero or one earlier entry the index starts
                                        // again at 0.
                                        if(searchDatas.size()-1 >0 ){
                                            // Consecutive matches in the same chapter (case
                                            // ignored) get 0, 1, 2 and so on. A change of chapter
                                            // starts again at 0.
                                            if(searchDatas.get(searchDatas.size() - 1).getChapterName().equalsIgnoreCase(searchObj.getChapterName())){
                                                searchObj.setSearchIndex(searchDatas.get(searchDatas.size()-1).getSearchIndex() +1);
                                            }else{
                                                searchObj.setSearchIndex(0);
                                            }
                                        }else {
                                            searchObj.setSearchIndex(0);
                                        }

                                    }
                                    searchObj.set_displayNumber(list.get(i).get_displayNumber());
                                    searchObj.set_pageNumber(list.get(i).get_pageNumber());
                                    searchObj.setChapterTitleEpub(list.get(i).getChapterTitleEpub());
                                    searchObj.setChapterIdEpub(list.get(i).getChapterIdEpub());
                                    // The page position is the index of the result in the raw
                                    // list. Snippet entries built from the same page share it.
                                    searchObj.setPagePosition(i);
                                    // The snippet holds up to ten words on each side of the match
                                    if (pos > 10) {
                                        String wordSet = "";
                                        for (int w = pos - 10; w <= pos; w++) {
                                            // This test holds for every w the loop can reach, so
                                            // each word from pos - 10 to pos is appended.
                                            if (w >= 0 || w <= pos) {
                                                // trim() runs only on the text built so far. Each
                                                // word is appended as countWord returned it, so any
                                                // spacing comes from the words themselves.
                                                wordSet = wordSet.trim()
                                                        + words.get(w).toString();
                                            }
                                            if (w == pos) {
                                                // The ten words after the match are added only when
                                                // all ten exist. Otherwise the words up to the end
                                                // of the page are used.
                                                if (words.size() > (pos + 10)) {
                                                    for (int f = pos + 1; f <= (pos + 10); f++) {
                                                        wordSet = wordSet.trim()
                                                                + words.get(f).toString();
                                                        if (f == (pos + 10)) {
                                                            searchObj
                                                                    .set_pageTextData(wordSet);
                                                            searchDatas.add(searchObj);
                                                        }
                                                    }
                                                } else {
                                                    // The match is the last word on the page, so the
                                                    // snippet stops at it and nothing follows.
                                                    if (pos == words.size() - 1) {
                                                        searchObj.set_pageTextData(wordSet);
                                                        searchDatas.add(searchObj);
                                                    } else {
                                                        for (int e = pos; e <= words.size() - 1; e++) {
                                                            wordSet = wordSet.trim()
                                                                    + words.get(e).toString();
                                                            if (e == words.size() - 1) {
                                                                searchObj.set_pageTextData(wordSet);
                                                                searchDatas.add(searchObj);
                                                            }
                                                        }
                                                    }

                                                }
                                            }

                                        }
                                    } else {
                                        String wordSet = "";
                                        // When pos is 10 or less the snippet starts at the first
                                        // word on the page. For pos = 3 with 30 words it covers
                                        // words 0 to 13.
                                        for (int w = 0; w <= pos; w++) {
                                            if (w >= 0 || w <= pos) {

                                                wordSet = wordSet.trim()
                                                        + words.get(w).toString();
                                            }
                                            if (w == pos) {
                                                if (words.size() > (pos + 10)) {
                                                    for (int f = pos + 1; f <= (pos + 10); f++) {

                                                        wordSet = wordSet.trim()
                                                                + words.get(f).toString();

                                                        if (f == (pos + 10)) {
                                                            searchObj
                                                                    .set_pageTextData(wordSet);
                                                            searchDatas.add(searchObj);
                                                        }
                                                    }
                                                } else {
                                                    // Words after the match run to the end of the page.
                                                    // When the match is the last word this loop does not
                                                    // run, so no entry is added for that match.
                                                    for (int e = pos + 1; e <= words.size() - 1; e++) {
                                                        wordSet = wordSet.trim()
                                                                + words.get(e).toString();
                                                        if (e == words.size() - 1) {
                                                            searchObj.set_pageTextData(wordSet);
                                                            searchDatas.add(searchObj);
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }else{
                            for (int j = 0; j < words.size(); j++) {
                                // This branch ignores case and accepts containment either way
                                // round. "app" matches "apple", and a short word such as "a" also
                                // matches a query that contains it.
                                if (mLastSearchedtext
                                        .toLowerCase()
                                        .contains(
                                                words.get(j)
                                                        .toLowerCase())
                                        || words.get(j)
                                        .toLowerCase()
                                        .contains(
                                                mLastSearchedtext
                                                        .toLowerCase())) {
                                    pos = j;
                                    SearchItemVO searchObj = new SearchItemVO();
                                    if(mReaderType == EBookType.FIXEDKITABOO){
                                        searchObj.setChapterName(getChapterName(list.get(i).get_pageNumber()));
                                        searchObj.setSearchIndex(k);
                                        k++;
                                    }else{
                                        searchObj.setChapterName(list.get(i).getChapterName());
                                        if(searchDatas.size()-1 >0 ){
                                            if(searchDatas.get(searchDatas.size() - 1).getChapterName().equalsIgnoreCase(searchObj.getChapterName())){
                                                searchObj.setSearchIndex(searchDatas.get(searchDatas.size()-1).getSearchIndex() +1);
                                            }else{
                                                searchObj.setSearchIndex(0);
                                            }
                                        }else {
                                            searchObj.setSearchIndex(0);
                                        }

                                    }
                                    searchObj.set_displayNumber(list.get(i).get_displayNumber());
                                    searchObj.set_pageNumber(list.get(i).get_pageNumber());
                                    searchObj.setChapterTitleEpub(list.get(i).getChapterTitleEpub());
                                    searchObj.setChapterIdEpub(list.get(i).getChapterIdEpub());
                                    searchObj.setPagePosition(i);
                                    if (pos > 10) {
                                        String wordSet = "";
                                        for (int w = pos - 10; w <= pos; w++) {
                                            if (w >= 0 || w <= pos) {
                                                wordSet = wordSet.trim()
                                                        + words.get(w).toString();
                                            }
                                            if (w == pos) {
                                                if (words.size() > (pos + 10)) {
                                                    for (int f = pos + 1; f <= (pos + 10); f++) {
                                                        wordSet = wordSet.trim()
                                                                + words.get(f).toString();
                                                        if (f == (pos + 10)) {
                                                            searchObj
                                                                    .set_pageTextData(wordSet);
                                                            searchDatas.add(searchObj);
                                                        }
                                                    }
                                                } else {
                                                    if (pos == words.size() - 1) {
                                                        searchObj.set_pageTextData(wordSet);
                                                        searchDatas.add(searchObj);
                                                    } else {
                                                        for (int e = pos; e <= words.size() - 1; e++) {
                                                            wordSet = wordSet.trim()
                                                                    + words.get(e).toString();
                                                            if (e == words.size() - 1) {
                                                                searchObj.set_pageTextData(wordSet);
                                                                searchDatas.add(searchObj);
                                                            }
                                                        }
                                                    }

                                                }
                                            }

                                        }
                                    } else {
                                        String wordSet = "";
                                        for (int w = 0; w <= pos; w++) {
                                            if (w >= 0 || w <= pos) {

                                                wordSet = wordSet.trim()
                                                        + words.get(w).toString();
                                            }
                                            if (w == pos) {
                                                if (words.size() > (pos + 10)) {
                                                    for (int f = pos + 1; f <= (pos + 10); f++) {

                                                        wordSet = wordSet.trim()
                                                                + words.get(f).toString();

                                                        if (f == (pos + 10)) {
                                                            searchObj
                                                                    .set_pageTextData(wordSet);
                                                            searchDatas.add(searchObj);
                                                        }
                                                    }
                                                } else {
                                                    for (int e = pos + 1; e <= words.size() - 1; e++) {
                                                        wordSet = wordSet.trim()
                                                                + words.get(e).toString();
                                                        if (e == words.size() - 1) {
                                                            searchObj.set_pageTextData(wordSet);
                                                            searchDatas.add(searchObj);
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (mSearchArrayListPageWise != null && !mSearchArrayListPageWise.isEmpty()) {
                        mSearchArrayListPageWise.clear();
                    }
                    for (int i = 0; i < list.size(); i++) {
                        // After the first pass the page-wise list holds every raw result and list
                        // is empty, so the loop ends there. Either way list must be emptied before
                        // the snippet entries are copied back in.
                        mSearchArrayListPageWise.addAll(list);
                        list.clear();
                    }
                    // From here on list holds one entry per matching word, not one per result
                    // page. Several entries can therefore share a page and a page position.
                    for (int i = 0; i < searchDatas.size(); i++) {
                        list.add(searchDatas.get(i));
                    }

                    if (list != null && list.size() > 0) {
                        // Reflowable results are ordered by page number using alphanumeric order,
                        // so "2" comes before "10". Other types except FIXEDKITABOO are ordered by
                        // chapter name. FIXEDKITABOO keeps the order in which the entries were
                        // built.
                        if (list != null && mReaderType == EBookType.REFLOWEPUB) {
                            if (list.size() > 0) {
                                Collections.sort(list, new AlphanumComparator() {

                                    @Override
                                    public int compare(Object i1, Object i2) {
                                        return super.compare(((SearchItemVO) i1).get_pageNumber(),
                                                ((SearchItemVO) i2).get_pageNumber());

                                    }
                                });
                            }
                        } else if (mReaderType != EBookType.FIXEDKITABOO) {
                            Collections.sort(list, new AlphanumComparator() {

                                @Override
                                public int compare(Object i1, Object i2) {
                                    return super.compare(((SearchItemVO) i1).getChapterName(),
                                            ((SearchItemVO) i2).getChapterName());

                                }
                            });
                        }
                    }
                    // Results are appended to mSearchArrayList, which is not cleared here.
                    // Anything already in it stays ahead of these results.
                    mSearchArrayList.addAll(list);
                    if (getResources().getBoolean(R.bool.show_search_result_all_pages)) {
                        // The bound i1 + 1 < size - 1 skips the first entry and the last two. With
                        // 5 entries only positions 1 and 2 are renumbered.
                        for (int i1 = 1; i1 < mSearchArrayList.size(); i1++) {
                            if (mSearchArrayList.size() > 0 && (i1 + 1 < mSearchArrayList.size() - 1)) {
                                // i1 starts at 1, so this test always holds and the else branch is
                                // never reached.
                                if (i1 - 1 >= 0) {
                                    // An entry in the same chapter as the one before it gets the
                                    // previous index plus one. A new chapter starts again at 0.
                                    if (mSearchArrayList.get(i1).getChapterName().equals(mSearchArrayList.get(i1 - 1).getChapterName())) {
                                        mSearchArrayList.get(i1).setSearchIndex(mSearchArrayList.get(i1 - 1).getSearchIndex() + 1);
                                    } else {
                                        mSearchArrayList.get(i1).setSearchIndex(0);
                                    }
                                } else {
                                    mSearchArrayList.get(i1).setSearchIndex(0);
                                }
                            }
                        }
                    } else if (mReaderType == EBookType.FIXEDEPUB) {
                        // FIXEDEPUB gets the same renumbering when the all-pages flag is off.
                        for (int i1 = 1; i1 < mSearchArrayList.size(); i1++) {
                            if (mSearchArrayList.size() > 0 && (i1 + 1 < mSearchArrayList.size() - 1)) {
                                if (i1 - 1 >= 0) {
                                    if (mSearchArrayList.get(i1).getChapterName().equals(mSearchArrayList.get(i1 - 1).getChapterName())) {
                                        mSearchArrayList.get(i1).setSearchIndex(mSearchArrayList.get(i1 - 1).getSearchIndex() + 1);
                                    } else {
                                        mSearchArrayList.get(i1).setSearchIndex(0);
                                    }
                                } else {
                                    mSearchArrayList.get(i1).setSearchIndex(0);
                                }
                            }
                        }
                    }
                } else {
                    mSearchArrayList.addAll(list);
                }
                // The search map is rebuilt before the adapter is told of the change, so the list
                // and the map describe the same results.
                setSearchMap();
                mSearchAdapter.notifyDataSetChanged();
                // The list slides up from its own height to 0 over 500 ms. The jump to a result
                // waits for the end of the animation.
                ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(
                        mTabSearchList, "translationY",
                        mTabSearchList.getHeight(), 0);
                translateAnimator.setDuration(500);
                translateAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // When elastic search is required the list stays hidden and the reader
                        // goes straight to a result. Otherwise the list is shown for the user to
                        // choose from.
                        if(mIsElasticSearchRequired){
                        mTabSearchList.setVisibility(View.INVISIBLE);
                        // The direct jump for reflowable books needs page-wise results. Without
                        // them the branch below handles any non-empty result list.
                        if (mSearchArrayListPageWise.size() != 0 && mReaderType == EBookType.REFLOWEPUB) {
                            com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(
                                    PlayerActivity.this,
                                    mTabSearchEditText);
                            com.rentalio.epubreader.Utility.Utils
                                    .hideKeyboard(PlayerActivity.this);
                            // Both iteration positions go back to 0 before navigating, so stepping
                            // through results starts at the first one.
                            SDKManager.getInstance()
                                    .setCurrentPositionOfPageSearchData(0);

                            SDKManager.getInstance()
                                    .setSearchPageWiseIterationPosition(0);
                            if (mReaderType == EBookType.REFLOWEPUB) {
                                // The page-wise results are added to the shared search data before
                                // highlighting, and the highlight and click read from it.
                                SDKManager.getInstance().getSearchData()
                                        .addAll(mSearchArrayListPageWise);
                                // The two highlight colours are passed as hex colour strings.
                                renderView.highlightTempElasticSearch(mSearchQuery, "#ebebe0",
                                        "#ffff33", 1);
                                if (mContext.getResources().getBoolean(R.bool.is_enhanced_required)) {

                                    Boolean isAlreadyClicked = false;
                                    int position1 = 0;
                                    int tempPos = 0;
                                    // Prefer the result on the current page, if there is one
                                    for (SearchItemVO o : mSearchArrayListPageWise) {
                                        if (o.getChapterName()
                                                .equals(bookPageNumber)) {
                                            tempPos = position1;

                                            isAlreadyClicked = true;

                                        }
                                        position1++;
                                    }
                                    if (isAlreadyClicked) {

                                        // The list is hidden in this branch, so this call opens
                                        // the chosen result as if the user had tapped it.
                                        onSearchItemClick(mSearchQuery,
                                                mSearchArrayListPageWise
                                                        .get(tempPos),
                                                true, false, false);
                                    } else {
                                        onSearchItemClick(mSearchQuery,
                                                mSearchArrayListPageWise.get(0),
                                                true, false, false);
                                    }
                                } else {
                                    onSearchItemClick(mSearchQuery, mSearchArrayListPageWise
                                            .get(0), true, false, false);
                                }

                            }

                        } else if (mSearchArrayList.size() != 0) {
                            com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(
                                    PlayerActivity.this,
                                    mTabSearchEditText);
                            com.rentalio.epubreader.Utility.Utils
                                    .hideKeyboard(PlayerActivity.this);
                            SDKManager.getInstance()
                                    .setCurrentPositionOfPageSearchData(0);

                            SDKManager.getInstance()
                                    .setSearchPageWiseIterationPosition(0);
                            if (mReaderType == EBookType.REFLOWEPUB) {
                                SDKManager.getInstance().getSearchData()
                                        .addAll(mSearchArrayList);
                                renderView.highlightTempElasticSearch(mSearchQuery, "#ebebe0",
                                        "#ffff33", 1);
                                onSearchItemClick(mSearchQuery,
                                        mSearchArrayList.get(0),
                                        true, false, false);
                            } else {
                                // For FIXEDKITABOO the page number is parsed as an integer. A
                                // non-numeric page number throws NumberFormatException.
                                if (mReaderType == EBookType.FIXEDKITABOO) {
                                    // The page-wise list is read at the shared iteration position.
                                    // That position was set to 0 just above, so the first
                                    // page-wise result is opened.
                                    renderView.navigatePage(Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()),
                                            "", "", isMobile, false);
                                } else {
                                    // Other types navigate by chapter name and pass 0 as the page.
                                    renderView.navigatePage(
                                            0,
                                            mSearchArrayList.get(
                                                SDKManager.getInstance().getSearchPageWiseIterationPosition()
                                            ).getChapterName(),
                                            "",
                                            isMobile,
                                            false
                                    );
                                }

                                SDKManager.getInstance().getSearchData()
                                        .addAll(mSearchArrayList);
                                // FIXEDKITABOO opens its result one second after navigatePage is
                                // called. Other types run the runnable with no delay.
                                int delayTimeSearch = 0;

                                if (mReaderType == EBookType.FIXEDKITABOO) {
                                    delayTimeSearch = 1000;
                                }
                                new Handler().postDelayed(
                                        new Runnable() {

                                            @Override
                                            public void run() {

                                                // The epub search indexes are reset before a result
                                                // is opened, so highlighting starts from the first
                                                // occurrence.
                                                SDKManager.getInstance()
                                                        .setSearchIndexEpub(0);
                                                SDKManager
                                                        .getInstance()
                                                        .setSearchSequentialIndexEpub(
                                                                0);
                                                // In portrait only FIXEDKITABOO opens a result here.
                                                // Other types stop after navigating.
                                                if (com.rentalio.kitaboocloud.utils.Utils
                                                        .getScreenOrientation(PlayerActivity.this.mContext) == Configuration.ORIENTATION_PORTRAIT) {

                                                    if (mReaderType == EBookType.FIXEDKITABOO) {
                                                        onSearchItemClick(
                                                                mSearchQuery,
                                                                mSearchArrayListPageWise.get(
                                                                        SDKManager.getInstance().getSearchPageWiseIterationPosition()),
                                                                mIsElasticSearch,
                                                                false, false);
                                                    }

                                                } else {
                                                    // The guards keep the iteration position inside the
                                                    // page-wise list before any page number is read.
                                                    if (mReaderType == EBookType.FIXEDKITABOO
                                                            && mSearchArrayListPageWise != null
                                                            && !mSearchArrayListPageWise.isEmpty()
                                                            && mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition()) {
                                                        // In landscape an even page has its facing page beside it
                                                        if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) != 1
                                                                && Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 == 0) {
                                                            // When the following result exists, it is opened
                                                            // first and the current one second, so the current
                                                            // result is the one left active. When there is no
                                                            // following result, nothing is opened for an even
                                                            // page.
                                                            if (mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1
                                                                    && Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 == 0) {

                                                                onSearchItemClick(
                                                                        mSearchQuery,
                                                                        mSearchArrayListPageWise
                                                                                .get(SDKManager
                                                                                        .getInstance()
                                                                                        .getSearchPageWiseIterationPosition() + 1),
                                                                        mIsElasticSearch,
                                                                        false, false);

                                                                onSearchItemClick(
                                                                        mSearchQuery,
                                                                        mSearchArrayListPageWise
                                                                                .get(SDKManager
                                                                                        .getInstance()
                                                                                        .getSearchPageWiseIterationPosition()),
                                                                        mIsElasticSearch,
                                                                        false, false);
                                                            }

                                                        } else {
                                                            // Odd pages and page 1 show alone, so only the
                                                            // current result is opened.
                                                            onSearchItemClick(
                                                                    mSearchQuery,
                                                                    mSearchArrayListPageWise
                                                                            .get(SDKManager
                                                                                    .getInstance()
                                                                                    .getSearchPageWiseIterationPosition()),
                                                                    mIsElasticSearch,
                                                                    false, false);

                                                        }

                                                    }

                                                }

                                            }
                                        }, delayTimeSearch);
                            }
                        }
                    }else {

                            // Without elastic search the result list stays visible and nothing is
                            // opened.
                            mTabSearchList.setVisibility(View.VISIBLE);
                    }

                }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                translateAnimator.start();

            } else {
                // This test always holds here because the outer check already found the list
                // empty.
                if (list.size() == 0) {
                    mTabSearchList.setVisibility(View.GONE);
                    // The empty view appears after 500 ms, the same length as the slide animation
                    // used for results, and the list is hidden again.
                    new Handler().postDelayed(
                            () -> {
                                mSearchEmptyView
                                        .setVisibility(View.VISIBLE);
                                mTabSearchList
                                        .setVisibility(View.GONE);
                            },
                            500);
                }
            }

        }
    }

    private Renderer renderView;
    private Context mContext;
    private EBookType mReaderType;
    private ClearableEditText mTabSearchEditText;
    // Results shown in the list. The page-wise list holds the raw results, one per page, used for
    // stepping through pages.
    private final ArrayList<SearchItemVO> mSearchArrayList;
    private final ArrayList<SearchItemVO> mSearchArrayListPageWise;
    private ListView mTabSearchList;
    private CustomSearchAdapter mSearchAdapter;
    private LinearLayout mSearchEmptyView;
    // Used for word matching in snippets. mSearchQuery is what is passed to highlighting and
    // result clicks.
    private String mLastSearchedtext;
    private String mSearchQuery;
    private boolean mIsElasticSearch;
    private boolean mIsElasticSearchRequired;
    // Passed on to navigatePage with every search jump.
    boolean isMobile;

}
