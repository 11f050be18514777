package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionItemView;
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
import com.rentalio.customui.thumbnails.ThumbnailVO;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMobileBackEnabledActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTabThumbnailFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.toc_standards.SeekBarFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

/*
 * Thumbnail display: building the page and chapter thumbnail lists, showing them in the
 * mobile or tablet layout, and showing the EPUB seek-bar thumbnails with history tracking.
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
    private FragmentManager fragmentManager;
    private int currentviewpagerindex;
    private int currentviewpagerindexl1;
    private int currentviewpagerindexl2;
    private ArrayList<ThumbnailVO> mThumbnailColl;
    private IPage[] mcurrentPageData;
    private String mthumbnailpath;
    private FragmentTransaction mThumbnailFragmentTransaction;
    private CustomTabThumbnailFragment tabThumbnailFragment;
    private SeekBarFragment seekBarFragment;
    private long bookId;
    private ArrayList<? extends IPage> mTotalPage;
    private EBookType mReaderType;
    KitabooActionItemView mReadPause;
    private FrameLayout mPageThumbnailcontainer;
    private boolean isThumbnailVisible;
    private boolean audioIsPause;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private String currentFoliId;
    boolean isMobile;
    private LinkAudioView mAudioManager;



    // A folio counts as reviewed when its id is a key in the user review map. The lookup is
    // case-sensitive, unlike the equalsIgnoreCase comparisons used elsewhere.
    private boolean isFolioMatched(String folio) {
        if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getUserReviewFolioId().containsKey(folio))
            return true;
        return false;
    }

    private void showThumbnail() {

        if (SDKManager.getInstance().isReviewMode()) {
            // In review mode, only thumbnails whose folio has a user review entry are kept.
            // mThumbnailColl is replaced by the filtered list, so later steps and later calls see
            // only the reviewed pages.
            ArrayList<ThumbnailVO> thumbnailsList = new ArrayList<>();
            for (int i = 0; i < mThumbnailColl.size(); i++) {
                if (isFolioMatched(mThumbnailColl.get(i).getFolioID())) {
                    thumbnailsList.add(mThumbnailColl.get(i));
                }
            }
            if (!thumbnailsList.isEmpty()) {
                mThumbnailColl = thumbnailsList;
                // After filtering, currentviewpagerindex points into the reduced list. If no entry
                // matches currentFoliId, the old index is kept, and it may point past the end of
                // the shorter list. When several entries match, the last match wins.
                for (int i = 0; i < mThumbnailColl.size(); i++) {
                    if (mThumbnailColl.get(i).getFolioID().equalsIgnoreCase(currentFoliId)) {
                        currentviewpagerindex = i;
                    }
                }
            } else {
                // If no thumbnail has a review, a toast is shown and the method returns early.
                // hideDialog is skipped and no thumbnail view opens.
                Toast.makeText(this, getString(R.string.alert_no_data), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (!mThumbnailColl.isEmpty()) {
            // Only the first thumbnail carries the book's media path. The receivers presumably
            // read it from index 0, so the list must not be empty here.
            mThumbnailColl.get(0).setBookpath(getIntent().getStringExtra("media_path"));
        }
        if (isMobile) {
            String prevFolioId = "";
            if (mReadPause != null && mAudioManager != null) {
                // This flips the read-aloud label and audioIsPause each time the mobile thumbnail
                // screen opens. It happens only when both the action item and the audio view
                // exist.
                if (mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                    mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                    audioIsPause = false;
                } else {
                    mReadPause.setText(CustomPlayerUIConstants.READ_PLAY);
                    audioIsPause = true;
                }
            }
            // Show each chapter name only on its first thumbnail
            for (int i = 0; i < mThumbnailColl.size(); i++) {
                // Each name is compared with the last name kept, not with the one before it. Once
                // a name is blanked, a repeated run stays blanked, so for chapters A, A, B, A the
                // result is A, "", B, A. This rewrites the shared list in place, and SDKManager
                // and the fragment then receive the altered names.
                if (!mThumbnailColl.get(i).getChapterName().equalsIgnoreCase(prevFolioId)) {
                    prevFolioId = mThumbnailColl.get(i).getChapterName();
                } else {
                    mThumbnailColl.get(i).setChapterName("");
                }
            }
            Intent intent = new Intent(this, CustomMobileBackEnabledActivity.class);
            intent.putExtra("currentviewpagerindex", currentviewpagerindex);
            intent.putExtra("bookid", bookId);
            // The mobile screen gets the list and page data through the SDKManager singleton
            // rather than the intent. Only the index and book id go in the extras. Both setters
            // must run before startActivityForResult.
            SDKManager.getInstance().setThumbnailColl(mThumbnailColl);
            SDKManager.getInstance().setMcurrentPageData(mcurrentPageData);
            // Request code 2018 identifies this screen's result when it comes back to the
            // activity.
            startActivityForResult(intent, 2018);
            overridePendingTransition(R.anim.activity_right_in, R.anim.out_to_left);
        } else {
            for (int i = 0; i < mThumbnailColl.size(); i++) {
                if (mThumbnailColl.get(i).getPageColl() == null) {
                    // In the tablet layout, thumbnails with no page collection are dropped before
                    // the fragment is built. Decrementing i after remove keeps the next element,
                    // which has shifted into slot i, from being skipped.
                    mThumbnailColl.remove(i);
                    i--;
                }
            }

            String prevFolioId = "";
            // Show each chapter name only on its first thumbnail
            for (int i = 0; i < mThumbnailColl.size(); i++) {
                if (!mThumbnailColl.get(i).getChapterName().equalsIgnoreCase(prevFolioId)) {
                    prevFolioId = mThumbnailColl.get(i).getChapterName();
                } else {
                    mThumbnailColl.get(i).setChapterName("");
                }
            }

            // mTotalPage.size() gives the total page count. mTotalPage must be set before the
            // tablet branch runs, or this line throws.
            tabThumbnailFragment = CustomTabThumbnailFragment.newInstance("thumbnail", mThumbnailColl, mthumbnailpath, currentviewpagerindex,
                    currentviewpagerindexl1, currentviewpagerindexl2, mTotalPage.size());
            tabThumbnailFragment.setThemeColor(readerThemeSettingVo);
            tabThumbnailFragment.showHistoryButtons(true);
            tabThumbnailFragment.setThumbListener(PlayerActivity.this);

            ObjectAnimator animation;
            // Any failure here is printed and swallowed. isThumbnailVisible is still set to true
            // afterwards, even if the fragment was never shown.
            try {
                fragmentManager = getSupportFragmentManager();
                mThumbnailFragmentTransaction = fragmentManager.beginTransaction();
                // The container is made visible before the fragment is added. The animation slides
                // its translationY from wherever it sits now back to 0, bringing it into view.
                mPageThumbnailcontainer.setVisibility(View.VISIBLE);
                mThumbnailFragmentTransaction.add(R.id.thumbnailview, tabThumbnailFragment, "thumbnail");
                // Adding to the back stack under "thumbnail" lets Back pop the thumbnail fragment
                // instead of leaving the activity. The tag matches the one used for the EPUB
                // seek-bar fragment, so both are looked up the same way.
                mThumbnailFragmentTransaction.addToBackStack("thumbnail");
                // setCustomAnimations is called after add. FragmentTransaction applies custom
                // animations only to operations added after the call, so this fade does not affect
                // the add above.
                mThumbnailFragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                mThumbnailFragmentTransaction.commit();
                animation = ObjectAnimator.ofFloat(mPageThumbnailcontainer, "translationY", mPageThumbnailcontainer.getTranslationY(), 0);

                animation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        //empty block
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        //empty block

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        //empty block

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        //empty block

                    }
                });
                animation.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isThumbnailVisible = true;
        }
        hideDialog();
    }

    private void showEpubThumbnail() {
        // This flag marks that the page thumbnail view is being opened, for code that reads it
        // elsewhere.
        SDKManager.getInstance().setIspageThumbPressed(true);

        // The null check covers only the background change. The try block below still dereferences
        // mPageThumbnailcontainer, and any exception from that is caught there.
        if (mPageThumbnailcontainer != null)
            mPageThumbnailcontainer.setBackgroundColor(getResources().getColor(R.color.trans_parent));

        seekBarFragment = SeekBarFragment.Companion.newInstance();
        seekBarFragment.setData(SDKManager.getInstance().getThumnailPage());
        seekBarFragment.setThemeColor(readerThemeSettingVo);
        seekBarFragment.showHistoryButtons(true);
        seekBarFragment.setThumbListener(PlayerActivity.this);

        ObjectAnimator animation;
        try {
            fragmentManager = getSupportFragmentManager();
            mThumbnailFragmentTransaction = fragmentManager.beginTransaction();
            mPageThumbnailcontainer.setVisibility(View.VISIBLE);
            mThumbnailFragmentTransaction.add(R.id.thumbnailview, seekBarFragment, "thumbnail");
            mThumbnailFragmentTransaction.addToBackStack("thumbnail");
            mThumbnailFragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            mThumbnailFragmentTransaction.commit();
            animation = ObjectAnimator.ofFloat(mPageThumbnailcontainer, "translationY", mPageThumbnailcontainer.getTranslationY(), 0);

            animation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    //empty block
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    //empty block

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    //empty block

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    //empty block

                }
            });
            animation.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        isThumbnailVisible = true;
        hideDialog();

        // On the first open, with an empty history, the current page index is recorded as the
        // history position. After that, for reflowable EPUB only, a page index not already in the
        // history is added. Duplicates are never appended.
        if (SDKManager.getInstance().getPageHistory().size() == 0) {
            SDKManager.getInstance().setPageHistoryPosition(SDKManager.getInstance().getHistoryPageIndex());
            SDKManager.getInstance().updateHistory(SDKManager.getInstance().getPageHistoryPosition());
        } else if (!SDKManager.getInstance().getPageHistory().contains(SDKManager.getInstance().getHistoryPageIndex()) && mReaderType == EBookType.REFLOWEPUB) {
            SDKManager.getInstance().setPageHistoryPosition(SDKManager.getInstance().getHistoryPageIndex());
            SDKManager.getInstance().updateHistory(SDKManager.getInstance().getPageHistoryPosition());
        }
    }
}
