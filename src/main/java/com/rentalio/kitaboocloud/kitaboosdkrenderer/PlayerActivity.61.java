package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IClass;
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
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataTabDialogFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.UGCDataAcceptRejectView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.AcceptCollaborationDataResponse;
import com.rentalio.service.response.ExternalSecureUrlResponse;
import com.rentalio.service.response.FetchClientSecureUrlResponse;
import com.rentalio.service.response.FetchVimeoUrlResponse;
import com.rentalio.service.response.FetchbookClassesServieResponse;
import com.rentalio.service.response.GetBookReadingResponse;
import com.rentalio.service.response.PageTrackingServiceResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.service.response.UserSetttingResponse;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;

public class PlayerActivity extends  AppTouchActivity implements OnPlayerEventsListener,
		CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner,
		OnTOBItemClick, OnTORItemClick,
		KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
		SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
		ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
		EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
		AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, 
		AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,
		OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, 
		FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, 
		 DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
		 ColorSizeDialogDashReadAloud.OnSizeChangedListener,ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener,IScrollBarVisibilty,IAudioEndListner
		, BoomarkActionListner,DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner{

	private Dialog mProgressDialog;

	boolean isMobile;



	private ArrayList<IClass> arrayListforSharingSetting;
	private EBookType mReaderType;
	private Renderer renderView;
	private long userID;
	public boolean isMarkupOpen;
	private CustomMyDataFragment mydata;
	CustomMyDataTabDialogFragment tabMyDataFragment;
	ArrayList<HighlightVO> mUGClist;
	private UGCDataAcceptRejectView mMobileAcceptRejectView, mTabAcceptRejectView;
	private IPage[] mcurrentPageData;
	private ServiceHandler mServicehandler;
	private LinkVO mObjVO;
	private long bookId;
	private ExternalSecureUrlResponse externalSecureUrlResponse;
	private  String token;
	private String exturl;

	private LinkVO linkVO ;
	private FetchClientSecureUrlResponse fetchClientSecureUrlResponse;
	private FetchVimeoUrlResponse fetchVimeoUrlResponse;

	ArrayList<NameValuePair> params;
	private ServiceException serviceException;
	private String _userToken;
	private String isbn;


	@Override
	public void requestCompleted(IServiceResponse serviceResponse) {
		// Dismisses the progress dialog before any branch runs, so it closes whatever the response
		// type is.
		if(null != mProgressDialog)
			mProgressDialog.dismiss();
		// Sends the response to a branch by its request type. Each branch casts the response to
		// the type that matches that request.
		if (serviceResponse.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKCLASSES)) {

			FetchbookClassesServieResponse classesServiceResponse = (FetchbookClassesServieResponse) serviceResponse;
			arrayListforSharingSetting = classesServiceResponse.getClassesList();
			// Caches the class list under the current user's ID so sharing settings can read it
			// later, then fetches the teacher's default highlight settings.
			com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().setClassListFromResponse(UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), classesServiceResponse.getClassesList());

			callDefaultHighlightSettingServiceForTeacher();
		} else if (serviceResponse.getResponseRequestType().equals(SERVICETYPES.ACCEPT_COLLABORATION_DATA_REQUSET)) {
			AcceptCollaborationDataResponse response = (AcceptCollaborationDataResponse) serviceResponse;
			if(response.isSuccess()){
				// A status of 1 marks the highlight "Y" (accepted). Any other status stores "R".
				DatabaseManager.getInstance(this).updateActionTakenForHighlights(response.getUgcID(), response.getStatus()==1 ? "Y" : "R", userID, bookId);
				ArrayList<HighlightVO> list = DatabaseManager.getInstance(this).getHighlight(userID, bookId);
				HighlightVO data = DatabaseManager.getInstance(this).getHighlightByUGCID(response.getUgcID());
				if(data!=null){
					// Only accepted highlights are added to the in-memory list for their folio.
					// The list is null-checked first because that folio may not have a list yet.
					if(data.getActionTakenStatus().equals("Y") && !data.getMode().equals('D') ){
						if(SDKManager.getInstance().getAllHighlightVO(data.getFolioID())!=null)
						SDKManager.getInstance().getAllHighlightVO(data.getFolioID()).add(data);
					}
				}

				// Fixed-layout books refresh highlights through SDKManager. Other reader types
				// reload the HighlightNote asset for the highlight's folio, and only when the
				// record was found.
				if (mReaderType == EBookType.FIXEDKITABOO) {
					SDKManager.getInstance().refreshHighLightOnPage();
					SDKManager.getInstance().broadcastRefresh();
				} else {
					if(data!=null){
						renderView.loadAsset(AssetType.HighlightNote, data.getFolioID());
					}
				}				
				// Phone and tablet layouts keep separate my-data views and accept/reject views, so
				// each one is refreshed on its own.
				if(isMobile){				
					mydata.setData(list);
					mydata.upDateData();
					mMobileAcceptRejectView.removeHighlightVo();
					// Returns to the main my-data screen once the pending UGC list is empty. A
					// null list leaves the current screen open.
					if(mUGClist!=null && mUGClist.size()<=0){
						mydata.openMainScreen();
					}
				}else {
					tabMyDataFragment.setData(list);
					tabMyDataFragment.upDateData();
					mTabAcceptRejectView.removeHighlightVo();
					if(mUGClist!=null && mUGClist.size()<=0){
						tabMyDataFragment.openMainScreen();
					}
				}
			}

		} else if (serviceResponse.getResponseRequestType().equals(SERVICETYPES.SECURE_URL_REQUEST)) {
			try {
				fetchClientSecureUrlResponse = (FetchClientSecureUrlResponse)serviceResponse;

				// Survey links open in the in-app HTML viewer. Inline links play in their own link
				// view. All other links launch the full-screen video player.
				if(linkVO.getType() == LinkVO.LinkType.SURVEY){
					exturl = fetchClientSecureUrlResponse.getURL();
					if(exturl != null && fetchClientSecureUrlResponse.getURL().contains(".pdf") || fetchClientSecureUrlResponse.getURL().contains(".doc")){
						String externalUrlPattern = "http://";// substituting http with https
						exturl = "https://docs.google.com/gview?embedded=true&url=" + fetchClientSecureUrlResponse.getURL().replace(externalUrlPattern, "https://");
					}
					openLocalHTMLFile(exturl,linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);

				} else if(linkVO.isInline()){



					if(linkVO.getType() == LinkVO.LinkType.KALTURASTREAMING){
						InlineVideoPlayer inlinePlayer = (InlineVideoPlayer)linkVO.getLinkView();
						inlinePlayer.playInlineVideo(fetchVimeoUrlResponse.getURL() , 0, true);
					}else{
						linkVO.setmVideoPath(fetchClientSecureUrlResponse.getURL());
						initOnlineVideo(linkVO);
					}

				}
				else{
					linkVO.setmVideoPath(fetchClientSecureUrlResponse.getURL());
					initOnlineVideo(linkVO);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(serviceResponse.getResponseRequestType().equals(SERVICETYPES.VIMEO_URL_REQUEST)){
			try{
				fetchVimeoUrlResponse = (FetchVimeoUrlResponse)serviceResponse;

				linkVO.setmVideoPath(fetchVimeoUrlResponse.getURL());

				// Inline videos play inside their page view starting at position 0. Other videos
				// open LinkVideoPlayer.
				if(linkVO.isInline()){

					InlineVideoPlayer inlinePlayer = (InlineVideoPlayer)linkVO.getLinkView();
					inlinePlayer.playInlineVideo(fetchVimeoUrlResponse.getURL() , 0, true);

				}
				else{
					initOnlineVideo(linkVO);	

				}

			}catch(Exception e){
				e.printStackTrace();
			}
		} else if(serviceResponse.getResponseRequestType().equals(SERVICETYPES.EXTERNAL_LINK_SECURE_URL)){

			externalSecureUrlResponse = (ExternalSecureUrlResponse)serviceResponse;

			exturl = externalSecureUrlResponse.getURL();
			// Same wrapping as for surveys, but through the /viewer endpoint without the embedded
			// flag.
			if(externalSecureUrlResponse.getURL().contains(".pdf") || externalSecureUrlResponse.getURL().contains(".doc")){
				String externalUrlPattern = "http://";// substituting http with https
				exturl = "https://docs.google.com/viewer?url=" + externalSecureUrlResponse.getURL().replace(externalUrlPattern, "https://");
			}

			openLocalHTMLFile(exturl,linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
			}
		else if(serviceResponse.getResponseRequestType().equals(SERVICETYPES.USER_SETTING_REQUEST)){

			UserSetttingResponse userSetttingResponse = (UserSetttingResponse)serviceResponse;
			
		} else if (serviceResponse.getResponseRequestType()	.equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
			RefreshUserTokenResponse userTokenResponse = (RefreshUserTokenResponse)  serviceResponse;
			KitabooSDKModel.getInstance().setUserToken(userTokenResponse.getUserVO().getToken());
			String renewedToken = userTokenResponse.getUserVO().getToken();
			
			long user_id =  userTokenResponse.getUserVO().getUserID();
			
			UserVO userVO = new UserVO();
			userVO.setUserID(user_id);
			userVO.setToken(renewedToken);
			
			// Keeps the renewed token in this activity so a later refreshUserToken call sends the
			// latest token, not the one that just expired.
			_userToken = renewedToken;
			// Writes the token to the database too, so later reads of the stored user see the
			// renewed value.
			DBController.getInstance(this).getManager().updateUserToken(userVO);
			
			// replay the request that failed because of the expired token
			if(!userTokenResponse.getCallbackRequestType().equalsIgnoreCase(SERVICETYPES.FETCHBOOKCLASSES.toString())){
				if(userTokenResponse.getCallbackRequestType().equalsIgnoreCase(SERVICETYPES.SECURE_URL_REQUEST.toString())){
					mServicehandler.getSecureUrl(this, params);
				}else if(userTokenResponse.getCallbackRequestType().equalsIgnoreCase(SERVICETYPES.VIMEO_URL_REQUEST.toString())){
					mServicehandler.getVimeoUrl(this, params);
				}
				else if(userTokenResponse.getCallbackRequestType().equalsIgnoreCase(SERVICETYPES.EXTERNAL_LINK_SECURE_URL.toString())){
					mServicehandler.sendSecureUrlForExternallink(mObjVO, this);
				}
			}
		}

		else if(serviceResponse.getResponseRequestType().equals(SERVICETYPES.BOOK_READING_SPEED)){
			GetBookReadingResponse response = (GetBookReadingResponse) serviceResponse;
			// Long.parseLong throws NumberFormatException on a null, empty or non-numeric server
			// value, and that exception is not caught here.
			SDKManager.getInstance().setTotalTimeSpend(Long.parseLong(response.getTotalTimeSpend()));
			SDKManager.getInstance().setNumberOfPagesRead(Long.parseLong(response.getPagesRead()));

			// Guards the division below. A zero page count would throw ArithmeticException on long
			// division. Example: 600 time units over 12 pages stores 50.
			if( SDKManager.getInstance().getNumberOfPagesRead() != 0){	
				/*
				 *  dividing total time spent on reading the book divide by no. of pages read
				 */
				SDKManager.getInstance().setAverageTimeFromServer(SDKManager.getInstance().getTotalTimeSpend() / SDKManager.getInstance().getNumberOfPagesRead());

				// Saves the average as a string in the "kitabooSDKPreference" shared preferences,
				// so it can be read again without another server call.
				Utils.insertSharedPrefernceStringValues(PlayerActivity.this, "kitabooSDKPreference",com.rentalio.commons.Constants.Constants.SERVER_AVERAGE_TIME , String.valueOf(SDKManager.getInstance().getAverageTimeFromServer()));
			}	
		}

		else if(serviceResponse.getResponseRequestType().equals(SERVICETYPES.PAGETRACKINGREQUEST)){
			PageTrackingServiceResponse response =(PageTrackingServiceResponse) serviceResponse;
			if(response.isSuccess()){
				resetTrackingDataOnSchedulerAnalyticsSuccess();
			}
		}		
	}

	// Launches LinkVideoPlayer for result code 3000. Any exception while building the intent is
	// printed and no player opens.
	private void initOnlineVideo(LinkVO linkVO){
		try {
			Intent playerIntent = new Intent(PlayerActivity.this, LinkVideoPlayer.class);

			Bundle extras = new Bundle();
			extras.putBoolean("isOriantationLocked", false);
			extras.putString("videopath", linkVO.getmVideoPath());
			extras.putString("srtpath", linkVO.getSrtPath());
			extras.putString("isbnNo", isbn);
			extras.putBoolean("error",linkVO.isError());
			extras.putBoolean("isInline",linkVO.isInline());
			// Marks markup as open while the external player is shown.
			isMarkupOpen = true;
			// "online" is compared ignoring case. Any other click mode starts the player in
			// offline mode.
			if(linkVO.getmResourceClickMode().equalsIgnoreCase("online"))
				extras.putBoolean("isOnline", true);
			else
				extras.putBoolean("isOnline", false);
			
			// Gives SDKManager the current page data so the player can use it while this activity
			// is in the background.
			SDKManager.getInstance().setMcurrentPageData(mcurrentPageData ); 
			
			playerIntent.putExtras(extras);
			startActivityForResult(playerIntent, 3000);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestErrorOccured(ServiceException exception) {
		// Dismisses the progress dialog on every error, including a null exception.
		if(null != mProgressDialog){
			mProgressDialog.dismiss();
		}

		// A null exception is dropped with no alert.
		if(null == exception){
			return;
		}


		// Only the first invalid-field entry is used. Its integer value decides which branch
		// handles the error.
		Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();
		if(!exception.getInvalidFields().isEmpty()){
			// When auto log-off is enabled, 103 shows the session-expired alert and skips the
			// refresh. Order matters: this check must stay ahead of the refresh branch.
			if(UserController.getInstance(this).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103){
				showSessionExpiredAlert();
			}
			else if(entry.getValue() == 103 && !exception.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)){
				
				mServicehandler.refreshUserToken(_userToken, exception.getResponseRequestType().toString() ,  this);


			}
			else if(entry.getValue() == 103){
				showErrorAlertDialog(entry.getValue());
			}
			else if(null !=exception && exception.getResponseRequestType().equals(SERVICETYPES.VIMEO_URL_REQUEST) && entry.getValue() != 103){

				linkVO.setmVideoPath(exception.getMessage());
				try {

					linkVO.setmVideoPath(linkVO.getmVideoPath());


					if(linkVO.isInline()){
						DialogUtils.displayToast(this, getResources().getString(R.string.msg_unable_to_play_video), Toast.LENGTH_SHORT, Gravity.CENTER);
						InlineVideoPlayer inlinePlayer = (InlineVideoPlayer)linkVO.getLinkView();
						inlinePlayer.stopVIdeo();
					}
					else{

						initOnlineVideo(linkVO);			
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if(null !=exception && exception.getResponseRequestType().equals(SERVICETYPES.SECURE_URL_REQUEST)){
			if( entry.getValue()!=103){

				showErrorAlertDialog(entry.getValue());

				linkVO.setmVideoPath(serviceException.getMessage());
				try {

					if(linkVO.getType() == LinkVO.LinkType.SURVEY){
						openLocalHTMLFile(fetchClientSecureUrlResponse.getURL(),linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
					}
					else if(linkVO.isInline()){

						if(linkVO.getType() == LinkVO.LinkType.KALTURASTREAMING){
							DialogUtils.displayToast(this, getResources().getString(R.string.msg_unable_to_play_video), Toast.LENGTH_SHORT, Gravity.CENTER);
							InlineVideoPlayer inlinePlayer = (InlineVideoPlayer)linkVO.getLinkView();
							inlinePlayer.stopVIdeo();
						}else{
							linkVO.setmVideoPath(linkVO.getmVideoPath());
							initOnlineVideo(linkVO);	
						}
					}else{

						linkVO.setmVideoPath(linkVO.getmVideoPath());
						initOnlineVideo(linkVO);	
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else if(null !=exception && exception.getResponseRequestType().equals(SERVICETYPES.VIMEO_URL_REQUEST)){
			if( entry.getValue()!=103){

				showErrorAlertDialog(entry.getValue());

				linkVO.setmVideoPath(serviceException.getMessage());
				try {

					linkVO.setmVideoPath(linkVO.getmVideoPath());


					// Inline Vimeo links show a toast and stop playback. Non-inline links still
					// open the player.
					if(linkVO.isInline()){
						DialogUtils.displayToast(this, getResources().getString(R.string.msg_unable_to_play_video), Toast.LENGTH_SHORT, Gravity.CENTER);
						InlineVideoPlayer inlinePlayer = (InlineVideoPlayer)linkVO.getLinkView();
						inlinePlayer.stopVIdeo();
					}
					else{

						initOnlineVideo(linkVO);			
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else if(null !=exception && exception.getResponseRequestType().equals(SERVICETYPES.EXTERNAL_LINK_SECURE_URL)){
			// External-link failures only show an alert, and only for codes other than 103.
			if( entry.getValue()!=103){

				showErrorAlertDialog(entry.getValue());

			}
		}else {
			// Any other request type shows the error code when one is present.
			if(null != exception && null != entry.getValue()){
				showErrorAlertDialog(entry.getValue());
			}
		}

	}		

}
