package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.material.tabs.TabLayout;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.EnhancedSearchAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.SortingListener;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listener.CategorySearchListListener;
import com.rentalio.kitaboocloud.listener.IBookLoadedListener;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.listener.ProfileListener;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.request.BookShelfStateRequestModel;
import com.rentalio.service.request.CurrentUserEmail;
import com.rentalio.service.request.User;
import com.rentalio.service.request.User1;
import com.rentalio.service.request.User2;
import com.rentalio.service.response.BookShelfStateResponse;
import com.rentalio.service.response.UserFeedback;

import java.io.File;

public class BookShelfActivity extends BookShelfBaseActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener, PopUpVisibilityListener, TextView.OnEditorActionListener,
		IServiceResponseListener, RadioGroup.OnCheckedChangeListener, CategorySearchListListener
		, ProfilePicStatus, AdapterView.OnItemSelectedListener, SortingListener, ProfileListener, IBookLoadedListener {

	private ViewPagerAdapter adapter;

	private boolean isEnhancedSearchIconClicked;
	private PopupWindow sort_layout_popup;
	private PopupWindow category_sort_layout_popup;
	private EnhancedSearchAdapter bookshelfEnhancedSearchAdapter;
	private Button shareFeedBackBtn;
	private LinearLayout awesome_item, average_item, poor_item;
	private ImageView poor_item_image, awesome_item_image, average_item_image;
	private PopupWindow download_layout_popup;
	private View parentDialogPopup;
	private View downloadPopUp;
	private String feedBackIconType;
	private String ratingType;
	private String openFeedBackValue;
	private RelativeLayout feedbackBottomParent;
	private TextView firstTv, secondTv, thirdTv, fourthTv, fifthTv;
	private EditText feedbackEt;
	private Context mContext;
	private boolean issharefeedClicked;

	private String selectedSort;
	private String orderOn;
	private String orderBy;

	@SuppressLint("InflateParams")
	private void setUpFeedBackDialog( View view ){
		downloadPopUp = LayoutInflater.from( mContext ).inflate( R.layout.mobile_feedback_view, null );
		parentDialogPopup = ( RelativeLayout ) downloadPopUp.findViewById( R.id.parentPopUp );

		// Without the parentPopUp container there is nothing to size or show, so the popup is
		// never created.
		if( parentDialogPopup == null )
			return;

		ViewGroup.LayoutParams params = parentDialogPopup.getLayoutParams();
		// Half the device width, capped at 800; for example a 1080-wide screen gives 540, and a
		// 2000-wide screen gives 1000, which is capped to 800.
		params.width = com.rentalio.kitaboo.constants.utils.Utils.getDeviceWidth( mContext ) / 2;
		if( params.width > 800 )
			params.width = 800;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		parentDialogPopup.setLayoutParams( params );

		RelativeLayout parenttext = downloadPopUp.findViewById( R.id.parentText );
		RelativeLayout parent_thankyou = downloadPopUp.findViewById( R.id.ParentThankYou );
		parenttext.setVisibility( View.VISIBLE );
		parent_thankyou.setVisibility( View.GONE );
		shareFeedBackBtn = ( Button ) downloadPopUp.findViewById( R.id.shareFeedBackBtn );
		awesome_item = ( LinearLayout ) downloadPopUp.findViewById( R.id.awesome_item );
		average_item = ( LinearLayout ) downloadPopUp.findViewById( R.id.average_item );
		poor_item = ( LinearLayout ) downloadPopUp.findViewById( R.id.poor_item );
		poor_item_image = ( ImageView ) downloadPopUp.findViewById( R.id.poor_item_image );
		awesome_item_image = ( ImageView ) downloadPopUp.findViewById( R.id.awesome_item_image );
		average_item_image = ( ImageView ) downloadPopUp.findViewById( R.id.average_item_image );

		feedbackBottomParent = ( RelativeLayout ) downloadPopUp.findViewById( R.id.feedbackBottomParent );
		firstTv = ( TextView ) downloadPopUp.findViewById( R.id.firstTv );
		secondTv = ( TextView ) downloadPopUp.findViewById( R.id.secondTv );
		thirdTv = ( TextView ) downloadPopUp.findViewById( R.id.thirdTv );
		fourthTv = ( TextView ) downloadPopUp.findViewById( R.id.fourthTv );
		fifthTv = ( TextView ) downloadPopUp.findViewById( R.id.fifthTv );
		feedbackEt = ( EditText ) downloadPopUp.findViewById( R.id.feedbackEt );

		feedbackBottomParent.setVisibility( View.GONE );
		parenttext.setVisibility( View.VISIBLE );
		parent_thankyou.setVisibility( View.GONE );
		average_item.setOnClickListener( this );
		awesome_item.setOnClickListener( this );
		poor_item.setOnClickListener( this );
		firstTv.setOnClickListener( this );
		secondTv.setOnClickListener( this );
		thirdTv.setOnClickListener( this );
		fourthTv.setOnClickListener( this );
		fifthTv.setOnClickListener( this );

		shareFeedBackBtn.setOnClickListener( v -> {
			issharefeedClicked = true;
			// Sending IME_ACTION_DONE to the text field first closes the keyboard before the text
			// is read and the view switches to the thank-you panel.
			feedbackEt.onEditorAction( EditorInfo.IME_ACTION_DONE );
			openFeedBackValue = feedbackEt.getText().toString();
			shareFeedBack();

			parenttext.setVisibility( View.GONE );
			parent_thankyou.setVisibility( View.VISIBLE );
		} );
		// Swallow clicks on the dialog body so they don't reach the dismissing background
		parentDialogPopup.setOnClickListener( v -> {

		} );
		// Tapping the full-screen background outside the dialog body closes the popup, which runs
		// the dismiss listener below.
		downloadPopUp.setOnClickListener( v -> download_layout_popup.dismiss() );

		download_layout_popup = downloadPopUpDisplay();
		download_layout_popup.setOnDismissListener( new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss(){
				// Closed without sharing: send an empty feedback entry
				if( !issharefeedClicked ){
					feedBackIconType = "";
					ratingType = "";
					openFeedBackValue = "";
					shareFeedBack();
				}
			}
		} );
		// The 300 ms delay lets the activity window attach first; the check skips showing when the
		// activity is finishing or the decor view has no window token, since showAtLocation needs
		// a live token.
		new Handler().postDelayed( new Runnable() {
			@Override
			public void run(){
				if( !isFinishing() && getWindow().getDecorView().getWindowToken() != null )
					download_layout_popup.showAtLocation( getWindow().getDecorView(), Gravity.CENTER, 0, 0 );
			}
		},300);


	}

	/**
	 * Builds a focusable popup that fills the screen, so touches outside the dialog body land on
	 * downloadPopUp rather than on the shelf underneath.
	 */
	public PopupWindow downloadPopUpDisplay(){
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.MATCH_PARENT;

		boolean focusable = true;
		final PopupWindow popupWindow = new PopupWindow( downloadPopUp, width, height, focusable );

		popupWindow.getAnimationStyle();
		popupWindow.setFocusable( true );
		popupWindow.setContentView( downloadPopUp );
		return popupWindow;
	}

	/**
	 * Relabels the five reason choices for the selected rating icon ("1", "2" or "3") and clears
	 * any reason already chosen. The "1" test ignores case, while "2" and "3" use exact equals. A
	 * null feedBackIconType throws here.
	 */
	private void setFeedBackText(){
		ratingType = "";
		if( feedBackIconType.equalsIgnoreCase( "1" ) ){
			firstTv.setText( mContext.getResources().getString( R.string.easy_to_use ) );
			secondTv.setText( mContext.getResources().getString( R.string.features_rich ) );
			thirdTv.setText( mContext.getResources().getString( R.string.any_other ) );
			fourthTv.setText( mContext.getResources().getString( R.string.nice ) );
			fifthTv.setText( mContext.getResources().getString( R.string.user_friendly ) );
		}else if( feedBackIconType.equals( "3" ) ){
			firstTv.setText( mContext.getResources().getString( R.string.poor_performance ) );
			secondTv.setText( mContext.getResources().getString( R.string.hard_to_navigate ) );
			thirdTv.setText( mContext.getResources().getString( R.string.any_other ) );
			fourthTv.setText( "Feedback 9" );
			fifthTv.setText( "Feedback 10" );
		} else if( feedBackIconType.equals( "2" ) ){
			firstTv.setText( mContext.getResources().getString( R.string.easy_to_navigate ) );
			secondTv.setText( mContext.getResources().getString( R.string.need_improvement ) );
			thirdTv.setText( mContext.getResources().getString( R.string.any_other ) );
			fourthTv.setText( "Feedback 4" );
			fifthTv.setText( "Feedback 5" );
		}

	}

	/**
	 * Sends nothing and shows a toast when offline. Otherwise it is a two-step call: it reads the
	 * shelf state, then saves it back with the feedback attached. The save runs only when the read
	 * succeeds, and the results of the save are ignored.
	 */
	private void shareFeedBack(){

		if( com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection( mContext ) ){
			ServiceHandler serviceHandler = new ServiceHandler( mContext,
					KitabooSDKModel.getInstance().getClientID() );
			// Fetch the current shelf state first so the feedback is saved alongside it
			serviceHandler.getBookShelfStateData( mContext,
					UserController.getInstance( mContext ).getUserVO().getToken(),
					Utils.getDeviceId( mContext ), new IServiceResponseListener() {
						@Override
						public void requestCompleted( IServiceResponse service ){
							BookShelfStateResponse responseObject = ( BookShelfStateResponse ) service;
							if( responseObject.isSuccess() ){
								ServiceHandler serviceHandler = new ServiceHandler( mContext,
										getResources().getString( R.string.clientid ) );

								// Carries the server's current User1 and User2 states over
								// unchanged, so adding feedback does not reset them.
								User user = new User( new User1( responseObject.getUser().getUser1().getState() ),
										new User2( responseObject.getUser().getUser2().getState() ),
										new CurrentUserEmail( UserController.getInstance( mContext ).getUserVO().getEMail() ) );

								UserFeedback feedBackObj = new UserFeedback( feedBackIconType, ratingType,
										openFeedBackValue,
										com.rentalio.kitaboo.constants.utils.Utils.getDateTime() );

								BookShelfStateRequestModel requestModel = new BookShelfStateRequestModel( user, feedBackObj );

								serviceHandler.saveBookShelfStateData( mContext,
										UserController.getInstance( mContext ).getUserVO().getToken(),
										getResources().getString( R.string.app_version_name ),
										requestModel, new IServiceResponseListener() {
											@Override
											public void requestCompleted( IServiceResponse service ){

											}

											@Override
											public void requestErrorOccured( ServiceException exception ){

											}
										} );
							}

						}

						@Override
						public void requestErrorOccured( ServiceException exception ){
							DialogUtils.displayToast( mContext, mContext.getResources().getString(
									R.string.network_not_available_msg ), Toast.LENGTH_SHORT, Gravity.CENTER );
						}
					} );
		}else{
			DialogUtils.displayToast( mContext, mContext.getResources().getString( R.string.network_not_available_msg ),
					Toast.LENGTH_SHORT, Gravity.CENTER );
		}
	}

	/**
	 * Saves the shelf and reader help-screen state only while the "sync_bookshelf" flag is set.
	 * Success clears the flag and an error sets it again, so a failed save is tried on a later
	 * call. Which request is sent depends on the client build flags.
	 */
	private void syncHelpScreenData(){
		if( this.getResources().getBoolean( R.bool.is_helpmesee ) ){
			boolean isSync = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue( this, "sync_bookshelf",
					false );
			if( isSync ){
				ServiceHandler serviceHandler = new ServiceHandler( BookShelfActivity.this, getResources().getString( R.string.clientid ) );
				User2 user2;
				// "bookplayerfirsttime" being set means the reader help screen was already
				// launched, so the state is sent as ReaderFalse; otherwise it is ReaderTrue.
				if( com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue( getBaseContext(), "bookplayerfirsttime", false ) )
					user2 = new User2( "ReaderFalse" );
				else
					user2 = new User2( "ReaderTrue" );
				serviceHandler.saveBookShelfStateData( BookShelfActivity.this, UserController.getInstance( BookShelfActivity.this ).getUserVO().getToken(),
						getResources().getString( R.string.app_version_name ),
						new BookShelfStateRequestModel( new User( new User1( "BookShelfTrue" ), user2, new CurrentUserEmail( UserController.getInstance( BookShelfActivity.this ).getUserVO().getEMail() ), "true" ), new UserFeedback( "", "", "", "" ) ), new IServiceResponseListener() {
							@Override
							public void requestCompleted( IServiceResponse service ){
								com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue( getBaseContext(), "sync_bookshelf", false );

							}

							@Override
							public void requestErrorOccured( ServiceException exception ){
								com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue( getBaseContext(), "sync_bookshelf", true );
							}
						} );
			}
		}else if( !this.getResources().getBoolean( R.bool.is_eAssistclient ) && !this.getResources().getBoolean( R.bool.is_sherpacoaching ) && !this.getResources().getBoolean( R.bool.is_change_companies ) ){
			boolean isSync = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue( this, "sync_bookshelf", false );
			if( isSync ){
				boolean isHelpScreenSeen = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue( this, "playerhelpscreen", false );
				if( isHelpScreenSeen ){
					ServiceHandler serviceHandler = new ServiceHandler( BookShelfActivity.this, getResources().getString( R.string.clientid ) );
					serviceHandler.saveBookShelfStateData( BookShelfActivity.this, UserController.getInstance( BookShelfActivity.this ).getUserVO().getToken(),
							getResources().getString( R.string.app_version_name ),
							new BookShelfStateRequestModel( new User( new User1( "BookShelfTrue" ), new User2( "ReaderFalse" ), new CurrentUserEmail( UserController.getInstance( BookShelfActivity.this ).getUserVO().getEMail() ) ), new UserFeedback( "", "", "", "" ) ), new IServiceResponseListener() {
								@Override
								public void requestCompleted( IServiceResponse service ){
									com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue( getBaseContext(), "sync_bookshelf", false );
								}

								@Override
								public void requestErrorOccured( ServiceException exception ){
									com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue( getBaseContext(), "sync_bookshelf", true );
								}
							} );
					// This is cleared as soon as the request is sent, before the response arrives.
					// It is not tied to whether the save succeeds.
					com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue( this, "playerhelpscreen", false );
				}else{
					ServiceHandler serviceHandler = new ServiceHandler( BookShelfActivity.this, getResources().getString( R.string.clientid ) );
					User2 user2;
					if( com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue( getBaseContext(), "bookplayerfirsttime", false ) )
						user2 = new User2( "ReaderFalse" );
					else
						user2 = new User2( "ReaderTrue" );
					serviceHandler.saveBookShelfStateData( BookShelfActivity.this, UserController.getInstance( BookShelfActivity.this ).getUserVO().getToken(),
							getResources().getString( R.string.app_version_name ),
							new BookShelfStateRequestModel( new User( new User1( "BookShelfTrue" ), user2, new CurrentUserEmail( UserController.getInstance( BookShelfActivity.this ).getUserVO().getEMail() ) ), new UserFeedback( "", "", "", "" ) ), new IServiceResponseListener() {
								@Override
								public void requestCompleted( IServiceResponse service ){
									com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue( getBaseContext(), "sync_bookshelf", false );
								}

								@Override
								public void requestErrorOccured( ServiceException exception ){
									com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue( getBaseContext(), "sync_bookshelf", true );
								}
							} );
				}
			}
		}else{
			boolean isSync = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue( this, "sync_bookshelf", false );

			if( isSync ){
				ServiceHandler serviceHandler = new ServiceHandler( BookShelfActivity.this, getResources().getString( R.string.clientid ) );
				serviceHandler.saveBookShelfStateData( BookShelfActivity.this, UserController.getInstance( BookShelfActivity.this ).getUserVO().getToken(),
						getResources().getString( R.string.app_version_name ),
						new BookShelfStateRequestModel( new User( new User1( "BookShelfTrue" ), new User2( "ReaderFalse" ), new CurrentUserEmail( UserController.getInstance( BookShelfActivity.this ).getUserVO().getEMail() ) ), new UserFeedback( "", "", "", "" ) ), new IServiceResponseListener() {
							@Override
							public void requestCompleted( IServiceResponse service ){
								com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue( getBaseContext(), "sync_bookshelf", false );
							}

							@Override
							public void requestErrorOccured( ServiceException exception ){
								com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue( getBaseContext(), "sync_bookshelf", true );
							}
						} );
			}
		}
	}

	private void launchBookShelfHelpScreen(){
		// Marks the flag before the help screen opens; syncHelpScreenData reads it to choose
		// between ReaderFalse and ReaderTrue.
		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue( getBaseContext(), "bookplayerfirsttime", true );
		callHelpScreenToLaunch();
	}

	private void getFileFromLocal(){

		File file = new File( com.rentalio.kitaboo.constants.utils.Utils.getProfilePicFolderPathCompat() + UserController.getInstance( mContext ).getUserVO().getUserID() + ".jpg" );
		if( file.exists() ){
			String path = file.getAbsolutePath();
			Bitmap profilePictureBitmap = BitmapFactory.decodeFile( path );

		}

	}

	@Override
	protected void jumpToBookForBookId( Intent intent ){
		// A book id of 0, the default when the extra is missing, means there is no book to open.
		if( intent != null && intent.hasExtra( "bookIdForJumpToBook" ) ){
			long bookId = intent.getLongExtra( "bookIdForJumpToBook", 0 );
			if( bookId != 0 ){
				final IBook jumpToBook =
						DBController.getInstance( BookShelfActivity.this )
								.getManager().getBooksByUserAndBookID( UserController.getInstance( BookShelfActivity.this ).getUserVO().getUserID(), bookId );
				// The 700 ms delay gives the pager adapter time to be created; if it is still
				// null, or the book is not in the database for this user, nothing opens.
				new Handler().postDelayed( new Runnable() {
					@Override
					public void run(){
						if( adapter != null && jumpToBook != null ) {
							adapter.openBookFromJumpToBook( ( UserBookVO ) jumpToBook );
						}
					}
				}, 700 );
			}
		}
	}

	@Override
	public void onCheckedChanged( RadioGroup radioGroup, int i ){
		RadioButton rb = ( RadioButton ) radioGroup.findViewById( i );
		// Only a change the user made by pressing a button is handled; changes made from code,
		// such as restoring the saved choice, leave the sort alone. The tag followed by the label
		// forms the sort key.
		if( rb.isPressed() ){
			this.selectedSort = rb.getTag().toString() + rb.getText();
			this.orderOn = rb.getTag().toString();
			this.orderBy = rb.getText().toString();

		if( rb != null && i > -1 && !selectedSort.isEmpty() ){
			// The A-to-Z and Z-to-A keys sort categories; any other key sorts books. Each key is
			// stored twice, once globally and once under the user id.
			if( !selectedSort.equals( getResources().getString( R.string.category_sort_a_to_z ) ) &&
					!selectedSort.equals( getResources().getString( R.string.category_sort_z_to_a ) ) ){
				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues( this, "myPrefs",
						"sortBy", selectedSort );
				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues( this, "myPrefs",
						UserController.getInstance( this ).getUserVO().getUserID() + "_sortBy", selectedSort );
				// While enhanced search is showing, only the search results are re-sorted and the
				// shelf adapter is left as it is.
				if( isEnhancedSearchIconClicked ){
					bookshelfEnhancedSearchAdapter.setSortingOrder( selectedSort );
					bookshelfEnhancedSearchAdapter.notifyDataSetChanged();
				} else if( adapter != null )
					adapter.sortAllBooks();
			}else{
				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues( this, "myPrefs",
						"Category_sortBy", selectedSort );
				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues( this, "myPrefs",
						UserController.getInstance( this ).getUserVO().getUserID() + "_Category_sortBy", selectedSort );
				if( adapter != null ){
					adapter.sortAllCategories();
				}
			}
			dissmissPopup();
		}}

	}

	public void dissmissPopup(){

		// The delay lets the radio button's checked state be drawn before the popups close. Both
		// popups are dismissed, so both must already exist when this runs.
		new Handler().postDelayed( new Runnable() {
			@Override
			public void run(){
				sort_layout_popup.dismiss();
				category_sort_layout_popup.dismiss();
			}
		}, 300 );
	}
}
