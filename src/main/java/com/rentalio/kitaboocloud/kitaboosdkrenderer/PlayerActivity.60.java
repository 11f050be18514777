package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.actionbar.SpinnerTextView;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.IScrollBarVisibilty;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.interfaces.OnPageScrollListner;
import com.rentalio.customui.note.CircleImageView;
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
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.TeacherReviewFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

public class PlayerActivity extends AppTouchActivity
		implements
		OnPlayerEventsListener,
		CustomTOCEnterpriseView.TocItemClickListener,
		AudioPlayerTTSCallback,
		CustomTocListner,
		OnTOBItemClick,
		OnTORItemClick,
		KitabooActionbarBuilder.KitabooActionBarMenuClick,
		AddProtractorEventListener,
		SearchDialog.SearchListener,
		KitabooSearchView.SearchActionListener,
		CustomThumbnailsListner,
		ColorPickerDialogDash.OnColorSelectedListener,
		ColorSizeDialogDash.OnSizeChangedListener,
		EpubSettingPanelAction.AddEpubSettingPanelListener,
		IStickyNoteShareSettingListener,
		AdapterView.OnItemClickListener,
		CustomISharingSettingListner,
		AssesmentControlListener,
		AddFixedEpubStickyNoteCallback,
		OnDialogOkActionListner,
		IServiceResponseListener,
		OnMarkupIconClicked,
		DialogInterface.OnDismissListener,
		View.OnClickListener,
		IEpubSettingPanelListner,
		AddUGCAcceptRejectListener,
		AddStickcyNoteActionListeners,
		ProfilePicStatus,
		FIBCallbackListener,
		KeyboardHeightObserver,
		TextAnnotationKeyboardHeightObserver,
		TextAnnotationRecyclerItemClick,
		AddActivateTextAnnotationOnTouchListener,
		DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
		AddTextAnnotationEventListener,
		StudentListFragment.IStudentReviewActionsListner,
		AudioAutoPlayControlListener,
		ColorSizeDialogDashReadAloud.OnSizeChangedListener,
		ReadAloudController,
		ISliderChangeListner,
		ServiceCompletedListener,
        BookExpiryListener,
		IScrollBarVisibilty,
		IAudioEndListner,
		BoomarkActionListner,
		DragEventEventListner,
		SingleChoiceDialogFragment.SingleChoiceListener,
        InlinePlayerClick,
		OnPageScrollListner {
	private final LinkedList<String> tempASFolioList;
	private CircleImageView mTeacherReviewProfileImage;
	private CustomKitabooActionbar bottomActionbar;

	private ArrayList<? extends IPage> mTotalPage;
	private String bookVersion;
	private String accountType;
	private ServiceHandler mServicehandler;
	private SpinnerTextView mTeacherReviewFirstname;
	private TeacherReviewFragment mTeacherHolder;
	private Renderer renderView;
	private long bookId;
	boolean isMobile;
	private long userID;
	private boolean noAudioDialog;
	private Context mContext;

	// Returns the folio ID of the first page, at or after the page whose folio ID matches
	// nextfolio ignoring case, that is listed in tempASFolioList. If nextfolio is itself listed,
	// it is returned. Returns "" when mTotalPage is null, when nextfolio matches no page, or when
	// no later page is listed.
	private String getNextASFoliId(String nextfolio){
		String nextASFolioId ="";
		if(mTotalPage!=null) {
			String fooID = "";

			// Only the first matching page is used, because the outer break follows the inner
			// scan.
			for (int i = 0; i < mTotalPage.size(); i++) {
				fooID = mTotalPage.get(i).getFolioID();
				if (nextfolio.equalsIgnoreCase(fooID)) {
					if(mTotalPage.size() > i) {
						// The scan starts at i rather than i + 1, so the matched page is included.
						for (int j = i; j < mTotalPage.size(); j++) {
							IPage iPage = mTotalPage.get(j);
							if (tempASFolioList.contains(iPage.getFolioID())) {
								// A null folio ID becomes "", so callers get "" whether a page is
								// missing or has no ID.
								nextASFolioId = (iPage.getFolioID() != null ? iPage.getFolioID() : "");
								break;
							}
						}
					}
					break;
				}
			}
		}
		return nextASFolioId;

	}
	// Walks the pages the same way as getNextASFoliId, but returns the chapter name of the first
	// listed page instead of its folio ID. A null chapter name gives "".
	private String getNextASFoliIdfixed(String nextfolio){
		String nextASFolioId ="";
		if(mTotalPage!=null) {
			String fooID = "";

			for (int i = 0; i < mTotalPage.size(); i++) {
				fooID = mTotalPage.get(i).getFolioID();
				if (nextfolio.equalsIgnoreCase(fooID)) {
					if(mTotalPage.size() > i) {
						for (int j = i; j < mTotalPage.size(); j++) {
							IPage iPage = mTotalPage.get(j);
							if (tempASFolioList.contains(iPage.getFolioID())) {
								nextASFolioId = (iPage.getChapterName() != null ? iPage.getChapterName() : "");
								break;
							}
						}
					}
					break;
				}
			}
		}
		return nextASFolioId;

	}

	// Returns the folio ID of the page just before the first page, other than the first, that
	// matches previousfolio ignoring case. The first page has no predecessor, so matching it alone
	// gives "".
	private String getPreviousFolioId(String previousfolio){
		String previousASFolioId ="";
		if(mTotalPage!=null) {
			String fooID = "";

			for (int i = 0; i < mTotalPage.size(); i++) {
				fooID = mTotalPage.get(i).getFolioID();
				// The i > 0 check keeps get(i - 1) from reading index -1.
				if (i > 0 &&previousfolio.equalsIgnoreCase(fooID) ) {
					previousASFolioId = (mTotalPage.get(i-1).getFolioID()!=null?mTotalPage.get(i-1).getFolioID():"");
					break;
				}

			}

		}

		return previousASFolioId;

	}
	@Override
	public void setTeacherTopBarDetails() {


		showTopBottomBar();
		showBottomBar();
		if(mTeacherHolder!=null && mTeacherReviewFirstname!=null)
		{
			mTeacherReviewFirstname.setUserNameList(mTeacherHolder.getActiveStudentNameList());
		}
		if(mTeacherHolder!=null && mTeacherReviewFirstname!=null && mTeacherReviewProfileImage!=null)
		{
			// Assumes getUserDetail returns at least two entries. Index 0 is shown grey on the
			// first line and index 1 below it.
			String[] users = mTeacherHolder.getUserDetail("Learner");
			String user = "<font color=#b5b7b6>" + users[0] + "<br/></font> <font color=#00000>"+ users[1] + "</font>";
			if (com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this)) {
				DisplayMetrics displaymetrics = new DisplayMetrics();
				this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				int width = displaymetrics.widthPixels;
				// On phones the name is capped at 22% of the screen width, for example 1080 px
				// gives 237 px. On other devices only a minimum width is set.
				mTeacherReviewFirstname.setMaxWidth((int) (width * 0.22));
			}else{
				mTeacherReviewFirstname.setMinimumWidth(200);
			}
			mTeacherReviewFirstname.setText(Html.fromHtml(user));
			mTeacherReviewFirstname.setEllipsize(TextUtils.TruncateAt.END);
			mTeacherReviewFirstname.setLines(2);
			mTeacherReviewFirstname.setTextSize(12);

			// The default avatar is set before any load starts, so it stays when there is no
			// profile picture. Picasso also falls back to it through error() when loading fails.
			mTeacherReviewProfileImage.setImageDrawable(ContextCompat.getDrawable(PlayerActivity.this, R.drawable.default_user));

			if (!TextUtils.isEmpty(mTeacherHolder.getProfilePic())) {
				// Tagging with this lets Picasso requests for this activity be paused or cancelled
				// by tag.
				Picasso.get().load(mTeacherHolder.getProfilePic()).tag(this).centerInside().error(ContextCompat.getDrawable(PlayerActivity.this, R.drawable.default_user)).resize(40, 40).into(mTeacherReviewProfileImage);
			}
		}
	}

	@Override
	public void sendTeacherDataForSyncing(long userID,
	                                      ArrayList<PentoolVO> pentoolList, ArrayList<LinkVO> tobList,
	                                      IServiceResponseListener mServiceListener) {
		// The success alert is shown before the submit request is sent, so it appears whatever the
		// request later returns.
		showOkAlert(getResources().getString(R.string.alert_successfully_submit_data), false);
		mServicehandler.sendRequestsubmitTeacherAnnotation(SDKManager.getInstance().getGetLocalBookData(), userID, bookId,
				pentoolList, tobList, bookVersion, mServiceListener);

	}

	@Override
	public void sendRequestForUserData(long userID,
	                                   IServiceResponseListener mServiceListener) {
		mServicehandler.getStudentAnnotation(bookId, accountType, userID, bookVersion, mServiceListener);

	}

	@Override
	public void sendRequestForStudentList(IServiceResponseListener serviceListener) {
		mServicehandler.sendFetchBookClassRequest(userID, bookId, serviceListener);
	}


	// Navigates by folio ID when currPageID is not empty. Otherwise it uses ASPglIndex directly.
	// An index of -1 means the page was not found.
	private void navigatePageByFolioId(String currPageID,final int ASPglIndex) {
		Log.e("savePageTrackingData", "navigatePageByFolioId: " );
		int mCurrentpageNum = ASPglIndex;

		if(!currPageID.isEmpty()) {
			// A non-empty ID always replaces ASPglIndex, even when the lookup fails and yields -1.
			mCurrentpageNum = getCurrPageIDByDisplayNum(currPageID);
		}

		// In two-page landscape mode on tablets, a page index maps to the spread holding it
		if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {

			// In two-page landscape on a tablet, pages 0 and 1 both open spread 0, and higher
			// pages open spread index/2 + 1. For example, page 5 opens spread 3. Phones keep the
			// raw index.
			if (mCurrentpageNum > -1) {

				if(mCurrentpageNum<=1){
					// The history flag is set before each navigatePage call so the jump is
					// recorded for back navigation.
					SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
					renderView.navigatePage(0, "", "", true, false);

				}else {
					SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
					if (isMobile)
						renderView.navigatePage(mCurrentpageNum, "", "", true, false);
					else
						renderView.navigatePage((mCurrentpageNum / 2) + 1, "", "", true, false);
				}
			} else {
				// The not-found toast is suppressed in review mode.
				if (!SDKManager.getInstance().isReviewMode())
				Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
			}
		} else {
			if (mCurrentpageNum > -1) {
				SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
				renderView.navigatePage(mCurrentpageNum, "", "", true, false);
			} else {
				if (!SDKManager.getInstance().isReviewMode())
				Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Same rules as navigatePageByFolioId, but takes a page index with no folio lookup.
	private void navigatePageByPageId(final int ASPglIndex) {


		int mCurrentpageNum = ASPglIndex;

		if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {

			if (mCurrentpageNum > -1) {

				if(mCurrentpageNum<=1){
					SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
					renderView.navigatePage(0, "", "", true, false);

				}else {
					SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
					if (isMobile)
						renderView.navigatePage(mCurrentpageNum, "", "", true, false);
					else
						renderView.navigatePage((mCurrentpageNum / 2) + 1, "", "", true, false);
				}
			} else {
				if (!SDKManager.getInstance().isReviewMode())
				Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
			}
		} else {
			if (mCurrentpageNum > -1) {
				SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
				renderView.navigatePage(mCurrentpageNum, "", "", true, false);
			} else {
				if (!SDKManager.getInstance().isReviewMode())
				Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
			}
		}
	}


	@Override
	public void onOKClick(View viewID) {
		// The flag is cleared before the bar is rebuilt, so only the first OK after the no-audio
		// dialog resets the bottom bar.
		if (noAudioDialog) {
			noAudioDialog = false;
			if (bottomActionbar != null)
				bottomActionbar.removeAllActionBarItem();
			setUpBottomBar();
		}
	}


	// Before sending highlight settings, adds each instructor not already sharing or receiving to
	// the class share and receive lists. It also records whether any learner is in a class share
	// list.
	private void callDefaultHighlightSettingServiceForTeacher() {
		try {

			// Reset first, so the flag is true only if this pass finds a sharing learner.
			SDKManager.getInstance().setAnyStudentHvPermissionToShareData(false);
			if (!GlobalDataManager.getInstance().getLocalBookData().getHighlightClassList().isEmpty()) {
				for (int j = 0; j < GlobalDataManager.getInstance().getLocalBookData().getHighlightClassList().size(); j++) {
					UserClassVO mClassVO = (UserClassVO) GlobalDataManager.getInstance().getLocalBookData().getHighlightClassList().get(j);
					for (IUser user : mClassVO.getStudentList()) {
						if (user.getRoleName().equals("INSTRUCTOR")) {
							if (!user.ishighlightSharedWithUser()) {
								// User IDs are narrowed to int to match the Integer sets.
								mClassVO.getShareUserList().add((int) user.getUserID());
							}
							if (!user.ishighlightRecieveWithUser()) {
								mClassVO.getRecieveUserList().add((int) user.getUserID());
							}

						}
						// Learners are checked against the share list as it stands at this point,
						// including instructors added earlier in this loop.
						if (user.getRoleName().equals("LEARNER") && getHighlightSharedChecked(user.getUserID(), mClassVO.getShareUserList())) {
							SDKManager.getInstance().setAnyStudentHvPermissionToShareData(true);
						}

					}
				}

			}

			// Sent even when the class list is empty, so the server receives the empty list.
			mServicehandler.sendHighlightSettingRequest(GlobalDataManager.getInstance().getLocalBookData().getHighlightClassList(), bookId, this);
		} catch (Exception e) {
			if (Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
		}
	}

	// True when userid is in shareUserList. Each int is widened to long for the comparison. An
	// empty set gives false.
	private boolean getHighlightSharedChecked(long userid, HashSet<Integer> shareUserList) {
		boolean checked = false;
		for (int i : shareUserList) {
			if (i == userid) {
				checked = true;
				break;
			}
		}
		return checked;
	}
}
