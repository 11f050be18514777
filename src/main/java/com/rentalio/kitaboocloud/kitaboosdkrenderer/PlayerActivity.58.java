package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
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

public class PlayerActivity
		extends AppTouchActivity
		implements OnPlayerEventsListener,
		CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback,
		CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
		AddProtractorEventListener, SearchDialog.SearchListener,
		KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
		ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
		EpubSettingPanelAction.AddEpubSettingPanelListener,
		IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,
		CustomISharingSettingListner,
		AssesmentControlListener,
		AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,
		IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,
		IEpubSettingPanelListner,
		AddUGCAcceptRejectListener,
		AddStickcyNoteActionListeners, ProfilePicStatus,
		FIBCallbackListener, KeyboardHeightObserver,
		TextAnnotationKeyboardHeightObserver,
		TextAnnotationRecyclerItemClick,
		AddActivateTextAnnotationOnTouchListener,
		DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
		AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner,
		AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,
		ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty,
		IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener,
		InlinePlayerClick, OnPageScrollListner {


	boolean isMobile;
	private Context mContext;
	private Renderer renderView;
	// Pages currently held by the renderer. It is final, so the same list is updated in place
	// rather than replaced.
	private final ArrayList<IPage> mListOfLoadedPage = new ArrayList<IPage>();
	private IPage mCurrentPageData;



	@Override
	public void closeTeacherAssesmentbar(ArrayList<UserPageVO> assesmentPageArrayList) {
		// Review data is cleared before the loop so the markup reloaded below does not mix with
		// review-mode data.
		cleanAllReviewData();
		// The caller's list is emptied in place, so any reference the caller still holds sees an
		// empty list. A null list is skipped.
		if (assesmentPageArrayList != null)
			assesmentPageArrayList.clear();

		if (mCurrentPageData != null)
			mCurrentPageData.getPageID();
		com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext);
		// Reload all markup of every loaded page now that the review data is gone
		for (IPage iPage : mListOfLoadedPage) {
			// Each loaded page is refreshed in full: markup list, pen, highlight, bookmark and
			// protractor data are reloaded from the database before the highlight-note asset is
			// reloaded in the renderer. Only pages in mListOfLoadedPage are refreshed. Pages not
			// yet loaded get their data when they load.
			setMarksUpsList(iPage);

			getPenFromDB(iPage.getFolioID());
			getHighlightFromDB(iPage.getFolioID());
			getBookmarkDataFromDB(iPage, iPage.getFolioID());

			getProtractorFromDB(iPage.getFolioID());
			// This runs after the database reads so the renderer redraws highlight notes from the
			// data just restored.
			renderView.loadAsset(AssetType.HighlightNote, iPage.getFolioID());
		}
	}

	// Moves the reader to the page whose display number matches displayPageNr. When no page
	// matches, a short toast is shown instead.
	public void navigatePageForTeacherReview(String displayPageNr) {
		// A negative result means the display number matched no page. Every branch below treats
		// any value above -1 as navigable.
		int pageIdToShow = getCurrPageIDByDisplayNum(displayPageNr);

		// Phones always navigate by plain page ID. The spread mapping applies only to non-mobile
		// screens in landscape, where the orientation value is 2.
		if (isMobile) {
			if (pageIdToShow > -1) {
				renderView.navigatePage(pageIdToShow, "", "", true, false);
			} else {
				// Which message a missing page shows depends only on the review mode. Navigation
				// is never attempted in either case.
				if (!SDKManager.getInstance().isNewTeacherReviewModeOn()) {
					Toast.makeText(PlayerActivity.this,
							PlayerActivity.this.getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(PlayerActivity.this,
							PlayerActivity.this.getResources().getString(R.string.page_not_exist), Toast.LENGTH_SHORT)
							.show();
				}
			}
		} else if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == 2) {
			// Landscape shows two pages per spread
			if (pageIdToShow > -1) {
				// IDs 0 and 1 both map to spread 0. Without this branch, ID 1 would give 1 / 2 + 1
				// = 1 and skip the first spread.
				if (pageIdToShow <= 1) {
					renderView.navigatePage(0, "", "", true, false);
				} else {
					// Landscape spreads are addressed by spread index, not page ID, so the ID is
					// halved with integer division and shifted by one. For example, ID 5 gives 5 /
					// 2 = 2 and opens spread 3, and ID 4 also opens spread 3, so both pages of a
					// pair land on the same spread.
					pageIdToShow = pageIdToShow / 2;
					renderView.navigatePage(pageIdToShow + 1, "", "", true, false);
				}
			} else {
				if (!SDKManager.getInstance().isNewTeacherReviewModeOn()) {
					Toast.makeText(PlayerActivity.this,
							PlayerActivity.this.getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(PlayerActivity.this,
							PlayerActivity.this.getResources().getString(R.string.page_not_exist), Toast.LENGTH_SHORT)
							.show();
				}
			}
		} else {
			if (pageIdToShow > -1) {
				renderView.navigatePage(pageIdToShow, "", "", true, false);
			} else {
				if (!SDKManager.getInstance().isNewTeacherReviewModeOn()) {
					Toast.makeText(PlayerActivity.this,
							PlayerActivity.this.getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(PlayerActivity.this,
							PlayerActivity.this.getResources().getString(R.string.page_not_exist), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}
}
