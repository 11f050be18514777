package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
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
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reader screen that hosts the renderer and acts as the listener for its player, annotation,
 * search, settings, review and analytics callbacks.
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
		private IPage mLastReflowPage;

		private Point point;
		private ReaderThemeSettingVo readerThemeSettingVo;
		private String kitabooanalytic;

		private Renderer renderView;
		private EBookType mReaderType;
		private ArrayList<ThumbnailVO> gotopagecollection;
		private CustomNoteView mStickyNotePopup;
		private String mClassId;
		private Context mContext;
		private String currentFoliId;
		private String _userToken;
		private long userID;
		private long bookId;
		private IPage mCurrentPageData;
		private IPage mCurrentPageDataPrev;
		private ArrayList<String> mCFIDArrayList;
		private boolean isFromBackpressed;
		private String bookVersion;

		/**
		 * Opens the teacher note of the selected FIB, or starts a new sticky note placed beside the FIB.
		 *
		 * @param selectedFibObj the selected FIB.
		 */
		@Override
		public void addNoteForSelectedFib(LinkVO selectedFibObj) {
			// Any failure while opening the note is caught, and the player mode is still put back
			// to navigation.
			try {
				hideActionBar();
				// Navigation mode is set before the note opens, so touches are not taken as
				// annotation input while the popup is being built.
				com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
				// With no teacher note on this FIB, a new sticky note is placed beside it;
				// otherwise the existing teacher note is shown.
				if (selectedFibObj.getTeachernoteForFIB() == null) {
					float calculatedx;
					float calculatedy;

					if (!isMobile && com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						// This algorithm is used to place the annotation in proper position.
						Resources resources = getResources();
						float density = resources.getDisplayMetrics().densityDpi * 1.0f;
						// Icon size is scaled from the base DPI to this screen, plus 2 px. For
						// example, a size of 24 at 320 dpi with a base of 160 gives 24 * 320 / 160
						// + 2 = 50.
						int noteheight = (int) ((resources.getInteger(R.integer.note_highlight_ic_size) * density) / (PlayerUIConstants.BASE_DPI * 1.0f)) + 2;
						// The FIB's y is in page units, so it is multiplied by the current zoom
						// scale to get view coordinates.
						calculatedy = selectedFibObj.getY() * com.rentalio.commons.notifier.GlobalDataManager.getInstance().getScale();
						// The note sits at the right edge of the PDF page, shifted left by one
						// icon size so it stays on the page.
						calculatedx = SDKManager.getInstance().getPdfPageWidth() - noteheight;
					} else {
						// This algorithm is used to place the annotation in proper position.
						Resources resources = getResources();
						float density = resources.getDisplayMetrics().densityDpi * 1.0f;
						int noteheight = (int) ((resources.getInteger(R.integer.note_highlight_ic_size) * density) / (PlayerUIConstants.BASE_DPI * 1.0f)) + 2;
						calculatedy = selectedFibObj.getY() * com.rentalio.commons.notifier.GlobalDataManager.getInstance().getScale();
						calculatedx = SDKManager.getInstance().getPdfPageWidth() - noteheight;
					}
					// The renderer is put into sticky-note mode before the point is checked, so
					// the check is made for a note.
					renderView.isStickyNoteActive(true);
					PointF pointF = new PointF(calculatedx, calculatedy);
					Point point = new Point((int) pointF.x, (int) pointF.y);

					// The renderer returns a highlight for this point, or null when no note can be
					// placed there.
					HighlightVO highlightObj = renderView.isPointValid(point);

					// On null nothing opens and the method returns quietly.
					if (highlightObj != null) {
						highlightObj.setTeacherComment(true);

						// The inline sticky-note layout is hidden so it does not overlap the popup
						// opened next.
						findViewById(R.id.stickynotelayout).setVisibility(View.GONE);
						initStickynote(highlightObj, true, selectedFibObj);

					}
				}
		else {
			// The existing teacher note is opened read-only (false), and its text and colour fill
			// the popup.
			initStickynote(selectedFibObj.getTeachernoteForFIB(),false,selectedFibObj);
			mStickyNotePopup.setNoteData(selectedFibObj.getTeachernoteForFIB().getNoteData());
			mStickyNotePopup.setBackgroundColor(selectedFibObj.getTeachernoteForFIB().getColor());
			mStickyNotePopup.show();
			mStickyNotePopup.setCanceledOnTouchOutside(true);
		}
			} catch (Exception e) {
				// The same navigation mode as on success, so a failed open does not leave the
				// player in another mode.
				com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
				e.printStackTrace();
			}
		}

		/* In review mode, stores the user's answer on the matching FIB link and marks it as reviewed. */
		@Override
		public void addCorrectIncorrectFib(LinkVO comprehension) {

			// Null input is ignored.
			if(comprehension != null )
			{
				// Answers are stored only in review mode; outside it the call does nothing.
				if(com.rentalio.commons.notifier.GlobalDataManager.getInstance().isReviewMode())
				{
					// Nothing happens when the assessment for the folio has no links.
					if(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(comprehension.getFolioID()).getLinkCollection() != null && !com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(comprehension.getFolioID()).getLinkCollection().isEmpty() )
					{
						int size = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(comprehension.getFolioID()).getLinkCollection().size();
						if (size > 0)
						{
							for (int i = 0; i <= size-1; i++)
							{
								// Link IDs are compared with ==, and every matching link gets the
								// answer, not only the first.
								if(((LinkVO) com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(comprehension.getFolioID()).getLinkCollection().get(i)).getLinkID() == comprehension.getLinkID() )
								{
									((LinkVO) com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(comprehension.getFolioID()).getLinkCollection().get(i)).setAnswer(comprehension.getUseranswer());
									((LinkVO) com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessment(comprehension.getFolioID()).getLinkCollection().get(i)).setSubmitReviewedData(true);
								}
							}
						}
					}

				}
		}
	}

		//This method returns page no on basis of folioID.
		@Override
		public int getPageNo(String folioId) {
			// -1 is returned when no thumbnail matches or the page list has not been set.
			int pageNo = -1;
			if (gotopagecollection != null)
				for (int i = 0; i < gotopagecollection.size(); i++) {
					ThumbnailVO thumbnailVO1 = gotopagecollection.get(i);

					String pageFolioId1 = thumbnailVO1.getFolioID();
					// Folio IDs are compared ignoring case, and empty IDs never match.
					if (folioId.equalsIgnoreCase(pageFolioId1) && pageFolioId1 != null && !pageFolioId1.isEmpty()
							&& folioId.equalsIgnoreCase(pageFolioId1)) {
						pageNo = thumbnailVO1.getPageID();
						break;
					}
				}
			return pageNo;
		}



		/* This method is used to open sticky note pop up when sticky note button is clicked for Group selected Question */
		@Override
	public void openGroupSelectionNote(final ArrayList<LinkVO> fibListObj) {
		// A new popup is built on each call, replacing any earlier one held in mStickyNotePopup.
		mStickyNotePopup = new CustomNoteView(PlayerActivity.this, readerThemeSettingVo, isMobile, true, UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled());
		mStickyNotePopup.addStickyListeners(this);
		HighlightVO highlightObj = new HighlightVO();
		// currentFoliId must be a numeric string; otherwise parseInt throws NumberFormatException.
		highlightObj.setPageID(Integer.parseInt(currentFoliId));
		highlightObj.setCreatedByUserVO(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getUserVO());
		highlightObj.setColor("#D17D00");
		highlightObj.setWordRectVos(new ArrayList<>());
		highlightObj.setX(0f);
		highlightObj.setY(0f);
		highlightObj.setNoteShared(false);
		mStickyNotePopup.setHighlightObj(highlightObj, userID,bookId,currentFoliId);
		mStickyNotePopup.setLinkVOObj(null);
		mStickyNotePopup.setHighlightedText("");			
		mStickyNotePopup.setCanceledOnTouchOutside(true);
		mStickyNotePopup.setGroupSelectedFIBobj(fibListObj);
		// The dialog is shown only while the activity is not finishing, since showing a dialog on
		// a finishing activity can throw.
		if(!isFinishing())
		{
			mStickyNotePopup.show();
		}		
}


		@Override
		public void makeVisible() {
			Log.i("makeVisible","outer");
			// The scroll-mode preference is stored per user and book, as
			// userId_bookId_scroll_mode_H_V.
			String ModeScrollKey = KitabooSDKModel.getInstance().getUserID()+"_"+ SDKManager.getInstance().getGetLocalBookData().getBookID()+"_scroll_mode_H_V";

			// The page-scroll seek bar is set up only when the saved mode is VERTICAL, which is
			// also the default when nothing is saved.
			if(mContext != null && com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext, "setting_panel_pref", ModeScrollKey, "VERTICAL") != null && com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext, "setting_panel_pref", ModeScrollKey, "VERTICAL").equalsIgnoreCase("VERTICAL")) {
				Log.i("makeVisible", "inner");
				initPageScrollSeekBarView();
			}
			Log.i("mContext",""+mContext);
			Log.i("modescroll",""+com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext, "setting_panel_pref", ModeScrollKey, "VERTICAL") );
			Log.i("mReaderType",""+mReaderType);

		}

	// Link views are built only when the page has at least one markup.
	private void setMarksUpsList(IPage pageData)
	{
		if(pageData.getMarkupsList()!=null && pageData.getMarkupsList().size()>0) {
			initLinkView(pageData.getMarkupsList());
		}
	}

		// Saves reading progress and analytics for the book, and when online sends them to the
		// server on book close.
		private void sendUgcTrackingData(){
		// Reflow page tracking is saved only after at least one reflow page has been seen.
		if(mLastReflowPage!=null) {
			if (mReaderType == EBookType.REFLOWEPUB) {
				mCurrentPageData = SDKManager.getInstance().getCurrentReflowablePageVO();
				isFromBackpressed = true;
				if (mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
					// With CFIs collected, tracking is saved against the previous page and its CFI
					// list; otherwise only the current page is saved.
					savePageTrackingDataForReflow(mCurrentPageDataPrev, mCFIDArrayList, isFromBackpressed);
				} else {
					savePageTrackingDataForReflow(mCurrentPageData);
				}
			}
		}

			JSONArray ugcJsonArray;
			String analytics = "";
			String track = AnalyticsManager.getInstance(PlayerActivity.this).getTrack();

			// The track string is stored locally only when it holds time-spent-on-page data.
			if (!track.isEmpty() && track.contains("TimeSpentOnPage")) {
				DatabaseManager.getInstance(PlayerActivity.this).saveAnalyticsData(bookId, userID, track);
			}
			// Analytics are read back after the save above, so the stored data includes this
			// session's track.
			analytics = DatabaseManager.getInstance(PlayerActivity.this).getAnalytics(userID, bookId);
			boolean isOnline = com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this);
			// Offline, the data stays in the local database and no request is sent.
			if (isOnline) {
				if (mReaderType == EBookType.REFLOWEPUB) {
					JSONObject mLastCFIJSONObj = new JSONObject();
					// The last collected CFI is added as pageCFI only when the list is not empty.
					if (mCFIDArrayList != null && mCFIDArrayList.size() > 0)
					{
						try {
							mLastCFIJSONObj.put("chapterid", SDKManager.getInstance().getChapterID());
							mLastCFIJSONObj.put("positionIdentifier", SDKManager.getInstance().getCFIBookMarkPath());
							mLastCFIJSONObj.put("page", SDKManager.getInstance().getmBookMarkPath());
							// The last entry in the list is used as the last visited page
							// position.
							mLastCFIJSONObj.put("pageCFI", mCFIDArrayList.get(mCFIDArrayList.size() - 1));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					} else {
						try {
							if(SDKManager.getInstance() != null) {
								mLastCFIJSONObj.put("chapterid", SDKManager.getInstance().getChapterID());
								mLastCFIJSONObj.put("positionIdentifier", SDKManager.getInstance().getCFIBookMarkPath());
								mLastCFIJSONObj.put("page", SDKManager.getInstance().getmBookMarkPath());
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					// The last visited position is saved locally before the analytics payload is
					// built from the same JSON.
					DBController.getInstance(PlayerActivity.this).getManager().insertLastVisitedCfi(mLastCFIJSONObj.toString(),bookId, userID);
					ugcJsonArray = DatabaseManager.getInstance(mContext).getUGCData(userID, bookId);
					KitabooAnalytics mKitabooAnalytics = new KitabooAnalytics();
					// kitabooanalytic is set only for reflowable books; for other types the
					// previously held value is sent.
					kitabooanalytic = mKitabooAnalytics.getKitabooAnalytics(getResources().getBoolean(R.bool.highlight_share_enable), analytics, ugcJsonArray, mClassId, mLastCFIJSONObj.toString(), PlayerActivity.this, "");
				}

				// The service runs with the user's token and sends the analytics with the book id,
				// user id and version.
				com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler serviceHandler = new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(PlayerActivity.this, _userToken);
				serviceHandler.sendBackgroundServiceOnBookClose(bookId, userID, bookVersion , kitabooanalytic);
			}
		}


}
