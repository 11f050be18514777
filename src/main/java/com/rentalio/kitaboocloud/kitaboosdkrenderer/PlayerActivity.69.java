package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.BookMarkVO;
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
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSetting;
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
import java.util.Map;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener,
		CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner,
		OnTOBItemClick, OnTORItemClick,
		KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,  CustomISharingSettingListner,
		 AssesmentControlListener,   AddFixedEpubStickyNoteCallback,
		OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner
{
	private final ArrayList<SearchItemVO> mSearchArrayList;
	private final ArrayList<SearchItemVO> mSearchArrayListPageWise;
	private ListView mTabSearchList;
	private LinearLayout mSearchEmptyView;
	private String mLastSearchedtext;
	private String mSearchQuery;
	private int searchQuerylength;
	private Context mContext;
	private long userID;
	private long bookId;
	private KitabooSearchView mSearchview;
	private DialogFragment mDialog;
	private boolean isPrevClicked = false;
	private KitabooActionItemView mClearAllImage;
	private ThemeUserSettingVo themeUserSettingVo;
	private Dialog mProgressDialog;
	private TTSAudioPlayer mTTSPlayer;
	private EBookType mReaderType;
	private ArrayList<BookMarkVO> mListOfCurrentBookmark;
	private boolean mIsElasticSearch;
	private boolean mIsElasticSearchRequired;
	private IPage[] mcurrentPageData;
	private IPage mCurrentPageData;
	private IPage mCurrentPageDataPrev;

	boolean isMobile;

	private Renderer renderView;

	/**
	 * <p>
	 * Moves the search highlight to the previous match, or shows a toast
	 * when no previous match is available.
	 * </p>
	 */

	private void onSearchPreviousClicked() {
		try {
			isPrevClicked = true;
			// The step size is the number of space-separated words in the query, so each match
			// occupies that many entries; "two words" gives 2, and a query with consecutive spaces
			// counts the empty pieces too.
			searchQuerylength = mSearchQuery.split(" ").length;
			SDKManager.getInstance().setSearchedWordLenght(searchQuerylength);

			if (mReaderType == EBookType.FIXEDKITABOO) {
				if (mSearchArrayList.size() > 0) {
					// Going back is possible while either an earlier page of matches exists or the
					// current page still has an earlier match; at page 0, position 0 there is
					// nothing before and a toast is shown.
					if (SDKManager.getInstance().getSearchPageWiseIterationPosition() > 0 || SDKManager.getInstance().getCurrentPositionOfPageSearchData() != 0) {
						if (SDKManager.getInstance().getCurrentPositionOfPageSearchData() > 0) {
							// Steps back one whole match within the current page, not one word, by
							// subtracting the query word count.
							SDKManager.getInstance().setCurrentPositionOfPageSearchData(SDKManager.getInstance().getCurrentPositionOfPageSearchData() - searchQuerylength);
							renderView.drawSequesntialSearchHighlight();
						} else {
							// The current page is exhausted, so the page-wise cursor moves to the
							// previous page with matches before any navigation.
							SDKManager.getInstance().setSearchPageWiseIterationPosition(SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1);
							// Navigation happens only for positions above 0 after the decrement;
							// reaching 0 only updates the cursor.
							if (SDKManager.getInstance().getSearchPageWiseIterationPosition() > 0) {
								renderView.navigatePage(Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()), "", "", isMobile, false);
								onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, true, false);
							}
							// Wait for the page to load before stepping back within its matches
							new Handler().postDelayed(new Runnable() {
								public void run() {
									if (SDKManager.getInstance().getCurrentPositionOfPageSearchData() > 0) {
										SDKManager.getInstance().setCurrentPositionOfPageSearchData(SDKManager.getInstance().getCurrentPositionOfPageSearchData() - searchQuerylength);
										renderView.drawSequesntialSearchHighlight();
									}
								}
							}, 500);

						}
					} else {
						Toast.makeText(this, getResources().getString(R.string.no_previous_search_available), Toast.LENGTH_SHORT).show();
					}


				} else {
					Toast.makeText(this, getResources().getString(R.string.no_previous_search_available), Toast.LENGTH_SHORT).show();

				}

			} else if (mReaderType == EBookType.FIXEDEPUB) {
				if (SDKManager.getInstance().getSearchIndexEpub() > 0) {
					// Adjacent entries in the shared search data that share a chapter name are in
					// the same chapter, so the move stays inside the loaded chapter and needs no
					// page navigation.
					if (((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub())).getChapterName().equalsIgnoreCase(((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub() - 1)).getChapterName())) {
						SDKManager.getInstance().setSearchIndexEpub(SDKManager.getInstance().getSearchIndexEpub() - 1);
						// The sequential index counts matches within the chapter and is stepped
						// together with the global index so both point at the same match.
						SDKManager.getInstance().setSearchSequentialIndexEpub(SDKManager.getInstance().getSearchSequentialIndexEpub() - 1);
						if (mSearchArrayListPageWise != null && !mSearchArrayListPageWise.isEmpty()) {
							// The page-wise list is rebuilt from scratch so it holds only the
							// matches of the chapter now selected, with no duplicates from an
							// earlier chapter.
							mSearchArrayListPageWise.clear();
						}
						for (int i = 0; i < mSearchArrayList.size(); i++) {
							if (mSearchArrayList.get(i).getChapterName().equalsIgnoreCase(((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub())).getChapterName())) {
								mSearchArrayListPageWise.add(mSearchArrayList.get(i));
							}
						}
						// Phones and tablets in portrait re-run the item click to reposition;
						// tablets in landscape only redraw the highlight on the pages already
						// shown.
						if (isMobile) {
							onSearchItemClick(mSearchQuery, mSearchArrayList.get(SDKManager.getInstance().getSearchIndexEpub()), mIsElasticSearch, false, true);

						} else if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
							onSearchItemClick(mSearchQuery, mSearchArrayList.get(SDKManager.getInstance().getSearchIndexEpub()), mIsElasticSearch, false, true);
						} else {
							renderView.drawSequesntialSearchHighlight();
						}
					} else {
						SDKManager.getInstance().setSearchIndexEpub(SDKManager.getInstance().getSearchIndexEpub() - 1);
						// After moving to the previous entry, a chapter matching the first
						// displayed page can be highlighted in place; any other chapter is opened
						// by name.
						if (((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub())).getChapterName().equalsIgnoreCase(mcurrentPageData[0].getChapterName())) {
							renderView.drawSequesntialSearchHighlight();
						} else {
							// Entering a different chapter resets the in-chapter sequential index
							// before navigating.
							SDKManager.getInstance().setSearchSequentialIndexEpub(0);
							renderView.navigatePage(0, ((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub())).getChapterName(), "", isMobile, false);
						}
					}
				} else {
					Toast.makeText(this, getResources().getString(R.string.no_previous_search_available), Toast.LENGTH_SHORT).show();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * This method initialize the Process dialog.
	 * </p>
	 *
	 */

	private void initProcessDilog() {
		// A translucent, non-cancelable full-screen dialog blocks input while syncing runs.
		mProgressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// The no-title feature is requested before setContentView, since Android rejects window
		// features requested after content is added.
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDialog.setContentView(R.layout.progress_dialog);
		TextView dialogText = (TextView) mProgressDialog.findViewById(R.id.txtprogressmsg);
		// The message color comes from the theme settings, so themeUserSettingVo must be set
		// before this runs; parseColor throws on a malformed color string.
		dialogText.setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
		dialogText.setText(getResources().getString(R.string.syncing));
	}

	@Override
	public void onSearchDialogCancel() {
		if (mSearchview != null) {
			// Search positions are reset before the query is cleared so a listener reacting to the
			// empty query sees no stale match position.
			clearAllSearchData();
			mSearchview.setQuery("", true);
			// Elastic search is disabled once the dialog is cancelled so the panel refresh below
			// does not request it again.
			mIsElasticSearchRequired = false;

			if (mIsElasticSearch) {
				// Only reflowable EPUB needs its elastic results cleared a second time here,
				// beyond clearAllSearchData.
				if (mReaderType == EBookType.REFLOWEPUB) {
					renderView.clearAllElasticSearchData();
				}

				customSearchPanel(mIsElasticSearch);
			} else {
				if (mReaderType == EBookType.FIXEDEPUB) {
					renderView.isHighlightActive(false);
				}
			}
		}

		// Both stored query strings are cleared even when no search view exists, so the next
		// search never compares against the old text.
		mLastSearchedtext = "";
		mSearchQuery = "";

		if (mTabSearchList != null) {
			mTabSearchList.setVisibility(View.GONE);
		}

		if (mSearchEmptyView != null) {
			mSearchEmptyView.setVisibility(View.GONE);
		}

	}

	private void clearAllSearchData() {
		SDKManager.getInstance().setCurrentPositionOfPageSearchData(0);
		SDKManager.getInstance().setSearchPageWiseIterationPosition(0);
		renderView.clearAllElasticSearchData();

		// An empty query with no result list removes any search highlight still drawn on the page.
		renderView.highlightSearchText("", null, mIsElasticSearch,false, false);
	}

	@Override
	public void onSearchTextClick() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onSavingTheUserAnswer(LinkVO mLinkVO, String mUserAnswer, boolean isReview) {
		/* If Review mode is true and reviewMarks are changig on Revier mode */
		if (GlobalDataManager.getInstance().isReviewMode() && isReview) {
			/* Outer loop through all pages with assessment marks */
			for (int i = 0; i < GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {

				/* Accosiate that link to particular folio */
				if (((UserPageVO) GlobalDataManager.getInstance().getAssessmentPenMarks().get(i)).getFolioID().equals(mLinkVO.getFolioID())) {
					/*Getting particular page linkID object list */
					ArrayList<LinkVO> mLinkList = ((UserPageVO) GlobalDataManager.getInstance().getAssessmentPenMarks().get(i)).getLinkCollection();
					/* Inner loop through links */
					for (int j = 0; j < mLinkList.size(); j++) {
						/* COmpariny Link object with selected link object */
						if (mLinkList.get(j).getLinkID() == (mLinkVO.getLinkID()) &&
								mLinkVO.getFolioID().equals(mLinkList.get(j).getFolioID())) {
							/*Setting DateTime, Syncstatus score and reviewedData for local submission */
							mLinkList.get(j).setDateTime(Utils.getDateTime());
							// Clearing the sync flag marks the link for upload on the next sync.
							mLinkList.get(j).setSyncStatus(false);
							mLinkList.get(j).setSubmitted(false);
							mLinkList.get(j).setSubmitReviewedData(true);
							mLinkList.get(j).setMode(getFIBMode(mLinkVO,mUserAnswer));
							mLinkList.get(j).setUserAnswer(mUserAnswer);
							// The submitted flag is set false above and true here, so after this
							// block it is always true.
							mLinkList.get(j).setSubmitted(true);
							mLinkList.get(j).setmIsMathView(mLinkVO.ismIsMathView());
							mLinkList.get(j).setType(LinkVO.LinkType.ACTIVITY_INJECTION.toString());
							// Only the first matching link on the folio is updated.
							break;
						} else if (mLinkVO.getLinkID() != 0) {
							if (mLinkVO.getFolioID().equals(mLinkList.get(j).getFolioID())) {

							}
						}
					}
				}
			}

		} else {
			/* When not in reviewMode */
			if (isReview) {
				// Outside review mode nothing is saved unless isReview is true.
				Log.e("saveAnswer", "called 5");
				mLinkVO.setDateTime(Utils.getDateTime());
				mLinkVO.setSyncStatus(false);
				mLinkVO.setMode(getFIBMode(mLinkVO,mUserAnswer));
				/*Checking if InstantFeedback is on or Off */
				if (mLinkVO.IsInstantFeedbackValidate()) {
					/*Check if answer is correct or not */
					if (!checkAnswer(mLinkVO, mUserAnswer)) {
						GlobalDataManager.getInstance().getLocalBookData().setCorrectAnswer(false);
					}
				}
				mLinkVO.setUserAnswer(mUserAnswer);
				// The answer is stored locally under the current user and book, then the keyboard
				// is hidden.
				DatabaseManager.getInstance(this).manupulateFIBToDB(mLinkVO, KitabooSDKModel.getInstance().getUserID(),
						GlobalDataManager.getInstance().getLocalBookData().getBookID());
				Utils.hideKeyboard(this);
			}

		}

	}

	@Override
	public void stopTTSOnFIB() {
		if (SDKManager.getInstance().isTTSSpeaking()) {
			mTTSPlayer.onCloseButtonClick();
		}
	}

	/*	Takes actions when an item is selected from a drop down.
	 * @param position is position of selected Item from Drop down.
	 * @param mActualLinkVO is a linkVO object of cross question.
	 * @param mAnsList is list of answer options.
	 */
	@Override
	public void setOnDropDownItemSelected(int position, long answerID, LinkVO mActualLinkVO, String[] mAnsList) {
		mClearAllImage.setVisibility(View.VISIBLE);
		if (GlobalDataManager.getInstance().isReviewMode()) {
			/* Outer loop to takes actions on every Page */
			for (int i = 0; i < GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {
				/*Links of the current page */
				ArrayList<LinkVO> mLinkList = ((UserPageVO) GlobalDataManager.getInstance().getAssessmentPenMarks().get(i)).getLinkCollection();
				/*Loop through every link on some folio*/
				for (int j = 0; j < mLinkList.size(); j++) {
					// Unlike the typed-answer path, the drop-down path matches links by ID alone
					// on every page and does not stop at the first match.
					if (mLinkList.get(j).getLinkID() == (mActualLinkVO.getLinkID())) {
						/*Setting dateTime Syncstatus and reviewMarks to save on server */
						mLinkList.get(j).setDateTime(Utils.getDateTime());
						mLinkList.get(j).setSyncStatus(false);
						mLinkList.get(j).setSubmitReviewedData(true);
						// position indexes mAnsList directly, so it must be within the options
						// array.
						mLinkList.get(j).setUserAnswer(mAnsList[position]);
						mLinkList.get(j).setType(LinkVO.LinkType.ACTIVITY_INJECTION.toString());
					} else if (mLinkList.get(j).getLinkID() != 0) {
						if (mActualLinkVO.getFolioID().equals(mLinkList.get(j).getFolioID())) {
						}
					}
				}
			}

		} else {
			mActualLinkVO.setUserAnswer(mAnsList[position]);
			mActualLinkVO.setDateTime(Utils.getDateTime());
			mActualLinkVO.setSyncStatus(false);
		}

		/*Code to show Answer on Review when review mode is true and PlayerState is Pen Enabled state*/
		if (GlobalDataManager.getInstance().isReviewMode() && GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE) {
			showAnswer();
		} else {
			// Choosing a non-first option gives "N" for a new answer or "M" when the answer
			// already has a UGC ID; choosing option 0 gives "N" for a new answer or "D" when a UGC
			// ID exists.
			if (position != 0) {
				if (mActualLinkVO.getUGCID() == 0) {
					mActualLinkVO.setMode("N");
				} else {
					mActualLinkVO.setMode("M");
				}
			} else {
				if (mActualLinkVO.getUGCID() == 0) {
					mActualLinkVO.setMode("");
					if (position == 0) {
						mActualLinkVO.setMode("N");
					}
				} else {
					mActualLinkVO.setMode("D");
				}
			}
			// This path always sets a non-empty mode, so the answer is always written to the
			// database.
			if (!mActualLinkVO.getMode().equals("")) {
				DatabaseManager.getInstance(this).manupulateFIBToDB(mActualLinkVO, KitabooSDKModel.getInstance().getUserID(),
						GlobalDataManager.getInstance().getLocalBookData().getBookID());
			}
		}
		if (!GlobalDataManager.getInstance().getLocalBookData().getPentoolBarOpen()) {
			GlobalDataManager.getInstance().getLocalBookData().isToolbarOpen();
		}

	}

	/**
	 * <p>
	 * Returns the save mode of a FIB answer: "M" for a modified one,
	 * "D" for an emptied one, else "N".
	 * </p>
	 *
	 */

	private String getFIBMode(LinkVO mLinkVO,String mUserAnswer){
		String mode="";
		// A non-empty answer with an existing UGC ID is a modification, for example UGC ID 42 and
		// "cat" gives "M"; an empty answer is always "D", whatever the UGC ID.
		if (!mUserAnswer.isEmpty() && mLinkVO.getUGCID()!=0){
			mode="M";
		}
		else if (mUserAnswer.isEmpty()){
			mode="D";
		}
		else {
			mode="N";
		}
		return mode;
	}

	// Compares case-sensitively only when the link asks for it, else ignores case; a null mAnswer
	// throws.
	public boolean checkAnswer(LinkVO mLinkVO, String mAnswer) {
		boolean isCorrectAnswer;
		if (mLinkVO.IsCaseSensitive()) { // Comparing the answer based on cases.
			if (mAnswer.equals(mLinkVO.getUserCorrectAnswer())) {
				isCorrectAnswer = true;
			} else {
				isCorrectAnswer = false;
			}
		} else {
			if (mAnswer.equalsIgnoreCase(mLinkVO.getUserCorrectAnswer())) {
				isCorrectAnswer = true;
			} else {
				isCorrectAnswer = false;
			}
		}
		return isCorrectAnswer;
	}

	public void getListOfCurrentBookMarkData() {
		// Without current page data the previous list is kept, and the landscape step below may
		// add to it.
		if (mCurrentPageData != null) {
			mListOfCurrentBookmark = DatabaseManager.getInstance(this).getBookMarkOnPage(userID, mCurrentPageData.getFolioID(), bookId);
		}
		// In landscape two pages are shown side by side, so bookmarks of the previous page are
		// appended as well.
		if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
			if (mCurrentPageDataPrev != null) {
				ArrayList<BookMarkVO> bookMarkOnPrevPage = DatabaseManager.getInstance(this).getBookMarkOnPage(userID, mCurrentPageDataPrev.getFolioID(), bookId);
				// The list must already hold the current page's bookmarks, or this throws on null.
				mListOfCurrentBookmark.addAll(bookMarkOnPrevPage);
			}
		}
	}

	@Override
	public void profilePicUploadStatus(boolean isSuccess, Map.Entry<String, Integer> error) {

		// The toggle flag is set on both outcomes before the profile picture is redrawn.
		NewProfileSetting.toggleStatus = true;
		if (isSuccess==true) {
			// On success the pending picture is removed as the upload is done; on failure it is
			// removed and the previous picture is restored.
			com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.deleteProfilePic(this, true);
		} else {
			com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.deleteProfilePic(this, false);
			com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.restorePreviousProfilePic(this);
			if (error != null) {
				Integer errCode = error.getValue();
				Integer sessionExpireCode = Constants.SESSION_EXPIRE_ERRORCODE;
			}
		}
		// The bitmap is reloaded before drawing so the view shows the picture kept after this
		// upload.
		getBitmap();
		drawImage();


	}

	@Override
	public void SessionExpired() {
		showSessionExpiredAlert();
	}
}
