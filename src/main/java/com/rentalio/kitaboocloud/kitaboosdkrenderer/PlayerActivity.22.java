package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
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
import com.rentalio.database.datamodel.JWTokenResponseVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

public class PlayerActivity extends AppTouchActivity implements
		OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener,
		AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick,
		OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
		SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
		ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
		EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
		AdapterView.OnItemClickListener, CustomISharingSettingListner,
		AssesmentControlListener,  AddFixedEpubStickyNoteCallback,
		OnDialogOkActionListner,IServiceResponseListener,OnMarkupIconClicked,
		DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner,
		AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,ProfilePicStatus,FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick , OnPageScrollListner{

	private final ArrayList<HelpVo> _collOfHelp_1;
	private ArrayList<HelpVo> _collOfHelp_2;
	private int bottomActionbarYCords;
	private int deviceCapacity;
	private CustomKitabooActionbar bottomActionbar;
	private CustomKitabooTopActionbar topActionbar;
	private JWTokenResponseVO jwTokenDetails;
	private Context mContext;
	private String accountType;
	boolean isMobile;
	private EBookType mReaderType;
	private int notificationBarHeight;

	// Collects on-screen positions of the reader's action bar items into two lists of HelpVo, then
	// opens the "Reader" help screen once the lists hold the count expected for the current client
	// flag, account type and reader type. The action bars must already be laid out:
	// getLocationOnScreen reports zeros for views that have not been placed yet, so the help
	// entries would all point at the top-left corner.
	private void helpScreenViews() {
		Log.e("HelpScreen","helpscreenviews");
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		// Number of 70-pixel slots that fit across the screen, using integer division. For
		// example, 1080 / 70 = 15, and the remainder of 30 pixels is dropped.
		deviceCapacity= width/70;

		// This height comes from the system-wide display metrics, not from this window's display.
		// In multi-window or with system bars it can differ from the width measured above.
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		// For example, a 1920-pixel tall screen gives 1760. The worldbook and default branches use
		// this value as the y of every bottom bar entry instead of the y each view reports.
		int height = displayMetrics.heightPixels-160;//device height minus a fixed offset
		bottomActionbarYCords = height;

		// The lists are emptied rather than replaced so that repeated calls do not stack duplicate
		// entries. The size checks at the end rely on each run starting from empty. _collOfHelp_1
		// is final, so it can only be cleared, never reassigned.
		if(_collOfHelp_1 != null)
			_collOfHelp_1.clear();

		if(_collOfHelp_2 != null)
			_collOfHelp_2.clear();

		// Three layouts follow: the Infobase client, the worldbook client, and everything else.
		// Each one decides which list an item goes into. The order of the add calls fixes the
		// order of entries within a list.
		if(this.getResources().getBoolean(R.bool.is_Infobase_Client))
		{
			// jwTokenDetails and its user type must be non-null on this path, or equalsIgnoreCase
			// throws. Generic accounts put every item into _collOfHelp_1, because _collOfHelp_2 is
			// dropped before the launch check.
			if(jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount"))
			{
				View topBarHome = topActionbar.getItem(R.id.action_home);
				if (topBarHome != null) {
					int xy[] = new int[2];
					topBarHome.getLocationOnScreen(xy);
					// Subtracting notificationBarHeight turns the screen y into a y measured below
					// the status bar. A view with no minimum size set reports 0 for width and
					// height here, because getMinimumWidth and getMinimumHeight are used.
					_collOfHelp_1.add(new HelpVo(R.string.home, topBarHome.getPivotX(),
							topBarHome.getPivotY(), xy[0],
							xy[1]-notificationBarHeight, topBarHome.getMinimumWidth(),
							topBarHome.getMinimumHeight(), CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, 22, false, false));
				}

				View topBarProfile = topActionbar.getItem(R.id.action_profile_image);
				if (topBarProfile != null) {
					int xy[] = new int[2];
					topBarProfile.getLocationOnScreen(xy);
					_collOfHelp_1.add(new HelpVo(R.string.profile, topBarProfile.getPivotX(),
							topBarProfile.getPivotY(), xy[0],
							xy[1]-notificationBarHeight, topBarProfile.getMinimumWidth(),
							topBarProfile.getMinimumHeight(), "", 22, false, false));
				}

				// Only the Infobase branches use the measured y of bottom bar items. The other
				// branches substitute bottomActionbarYCords.
				View toc = bottomActionbar.getItem(R.id.action_toc);
				if (toc != null) {
					int xy[] = new int[2];
					toc.getLocationOnScreen(xy);
					_collOfHelp_1.add(new HelpVo(R.string.toc, toc.getPivotX(),
							toc.getPivotY(), xy[0],
							xy[1]-notificationBarHeight,
							toc.getMinimumWidth(),
							toc.getMinimumHeight(),CustomPlayerUIConstants.ACTION_TOC_TEXT, 22,
							true, false));
				}

				View search = bottomActionbar.getItem(R.id.action_search);
				if (search != null) {
					int xy[] = new int[2];
					search.getLocationOnScreen(xy);
					_collOfHelp_1.add(new HelpVo(R.string.search, search.getPivotX(),
							search.getPivotY(), xy[0],
							xy[1]-notificationBarHeight,
							search.getMinimumWidth(),
							search.getMinimumHeight(),CustomPlayerUIConstants.ACTION_SEARCH_TEXT, 22,
							true, false));
				}

				View fontSetting = bottomActionbar.getItem(R.id.action_font_settings);
				if (fontSetting != null) {
					int xy[] = new int[2];
					fontSetting.getLocationOnScreen(xy);
					_collOfHelp_1.add(new HelpVo(R.string.font_setting, fontSetting.getPivotX(),
							fontSetting.getPivotY(), xy[0],
							xy[1]-notificationBarHeight, fontSetting.getMinimumWidth(),
							fontSetting.getMinimumHeight(), CustomPlayerUIConstants.ACTION_FONT_SETTING, 22,
							true, false));
				}


			}

			else
			{
				// For non-generic Infobase accounts, the items are split across the two lists. The
				// launch check at the end expects exact sizes per reader type, so moving an item
				// between lists changes whether the help screen opens at all.
				View topBarHome = topActionbar.getItem(R.id.action_home);
				if (topBarHome != null) {
					int xy[] = new int[2];
					topBarHome.getLocationOnScreen(xy);
					_collOfHelp_1.add(new HelpVo(R.string.home, topBarHome.getPivotX(),
							topBarHome.getPivotY(), xy[0],
							xy[1]-notificationBarHeight, topBarHome.getMinimumWidth(),
							topBarHome.getMinimumHeight(), CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, 22, false,false));
				}

				View topBarProfile = topActionbar.getItem(R.id.action_profile_image);
				if (topBarProfile != null) {
					int xy[] = new int[2];
					topBarProfile.getLocationOnScreen(xy);
					_collOfHelp_1.add(new HelpVo(R.string.profile, topBarProfile.getPivotX(),
							topBarProfile.getPivotY(), xy[0],
							xy[1]-notificationBarHeight, topBarProfile.getMinimumWidth(),
							topBarProfile.getMinimumHeight(), "", 22, false,false));
				}

				View toc = bottomActionbar.getItem(R.id.action_toc);
				if (toc != null) {
					int xy[] = new int[2];
					toc.getLocationOnScreen(xy);
					_collOfHelp_1.add(new HelpVo(R.string.toc, toc.getPivotX(),
							toc.getPivotY(), xy[0],
							xy[1]-notificationBarHeight,
							toc.getMinimumWidth(),
							toc.getMinimumHeight(),CustomPlayerUIConstants.ACTION_TOC_TEXT, 22,
							true,false));
				}

				View myData = bottomActionbar.getItem(R.id.action_my_data);
				if (myData != null) {
					int xy[] = new int[2];
					myData.getLocationOnScreen(xy);
					_collOfHelp_1.add(new HelpVo(R.string.my_data, myData.getPivotX(),
							myData.getPivotY(), xy[0],
							xy[1]-notificationBarHeight,
							myData.getMinimumWidth(),
							myData.getMinimumHeight(),CustomPlayerUIConstants.ACTION_MYDATA_TEXT, 22,
							true, false));
				}

				View fontSetting = bottomActionbar.getItem(R.id.action_font_settings);
				if (fontSetting != null) {
					int xy[] = new int[2];
					fontSetting.getLocationOnScreen(xy);
					// Font settings always go to the second list here, unlike the generic branch,
					// where they go to the first.
					_collOfHelp_2.add(new HelpVo(R.string.font_setting, fontSetting.getPivotX(),
							fontSetting.getPivotY(), xy[0],
							xy[1]-notificationBarHeight, fontSetting.getMinimumWidth(),
							fontSetting.getMinimumHeight(),CustomPlayerUIConstants.ACTION_FONT_SETTING, 22,
							true, false));
				}

				// Search goes to the second list only for reflowable EPUB. For every other reader
				// type it is counted in the first list. The size checks at the end are written to
				// match this split.
				if(mReaderType == EBookType.REFLOWEPUB)
				{
					View search = bottomActionbar.getItem(R.id.action_search);
					if (search != null) {
						int xy[] = new int[2];
						search.getLocationOnScreen(xy);
						_collOfHelp_2.add(new HelpVo(R.string.search, search.getPivotX(),
								search.getPivotY(), xy[0],
								xy[1]-notificationBarHeight,
								search.getMinimumWidth(),
								search.getMinimumHeight(),CustomPlayerUIConstants.ACTION_SEARCH_TEXT, 22,
								true, false));
					}
				}
				else {

					View search = bottomActionbar.getItem(R.id.action_search);
					if (search != null) {
						int xy[] = new int[2];
						search.getLocationOnScreen(xy);
						_collOfHelp_1.add(new HelpVo(R.string.search, search.getPivotX(),
								search.getPivotY(), xy[0],
								xy[1]-notificationBarHeight,
								search.getMinimumWidth(),
								search.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT, 22,
								true, false));
					}
				}


				View Pen = bottomActionbar.getItem(R.id.action_pen);
				if (Pen != null) {
					int xy[] = new int[2];
					Pen.getLocationOnScreen(xy);
					_collOfHelp_1.add(new HelpVo(R.string.pen, Pen.getPivotX(),
							Pen.getPivotY(), xy[0],
							xy[1]-notificationBarHeight,
							Pen.getMinimumWidth(),
							Pen.getMinimumHeight(),CustomPlayerUIConstants.ACTION_PEN_TEXT, 22,
							true, false));
				}
				// Bookmark
				if (isMobile) {
					// The bookmark entry is anchored to the profile image view of the top bar,
					// with a fixed x offset. Its first float argument is the screen x, and its
					// pivot y is forced to 0.
					View Bookmark = topActionbar.getItem(R.id.action_profile_image);
					if (Bookmark != null) {
						int xy[] = new int[2];
						Bookmark.getLocationOnScreen(xy);
						if (_collOfHelp_2 != null)
							_collOfHelp_2.add(new HelpVo(R.string.bookMark, xy[0], 0f,
									(int)(Bookmark.getX()+10f),
									topActionbar.getHeight()-notificationBarHeight, Bookmark.getMinimumWidth(),
									Bookmark.getMinimumHeight(), "", 22, false,false));
					}
				}
				else
				{
					View Bookmark = topActionbar.getItem(R.id.action_profile_image);
					if (Bookmark != null) {
						int xy[] = new int[2];
						Bookmark.getLocationOnScreen(xy);
						if (_collOfHelp_2 != null)
							_collOfHelp_2.add(new HelpVo(R.string.bookMark, xy[0], 0f,
									(int)(Bookmark.getX()-topActionbar.getHeight()/2),
									(int) topActionbar.getPivotY()-notificationBarHeight, Bookmark.getMinimumWidth(),
									Bookmark.getMinimumHeight(), "", 22, false,false));
					}
				}





				// The review/submit entry is added only when data submit is enabled and either UGC
				// sharing is on or the is_Podar flag is set. The user settings returned by
				// UserController must be non-null here.
				if(getResources().getBoolean(R.bool.show_data_submit) && (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled() || getResources().getBoolean(R.bool.is_Podar)))
				{
					// accountType must be non-null, because equals is called on it. Any value
					// other than "INSTRUCTOR" gets the student label.
					if(accountType.equals("INSTRUCTOR"))
					{
						//Settings
						View Review_Submission = bottomActionbar.getItem(R.id.topbar_review);
						if (Review_Submission != null) {
							int xy[] = new int[2];
							Review_Submission.getLocationOnScreen(xy);
							_collOfHelp_2.add(new HelpVo(R.string.settings, Review_Submission.getPivotX(),
									Review_Submission.getPivotY(), xy[0],
									xy[1]-notificationBarHeight,
									Review_Submission.getMinimumWidth(),
									Review_Submission.getMinimumHeight(), PlayerUIConstants.TB_TEACHER_IC_TEXT, 22,
									true, false));
						}
					}
					else
					{
						//Settings
						View Review_Submission = bottomActionbar.getItem(R.id.topbar_review);
						if (Review_Submission != null) {
							int xy[] = new int[2];
							Review_Submission.getLocationOnScreen(xy);
							_collOfHelp_2.add(new HelpVo(R.string.settings, Review_Submission.getPivotX(),
									Review_Submission.getPivotY(), xy[0],
									xy[1]-notificationBarHeight,
									Review_Submission.getMinimumWidth(),
									Review_Submission.getMinimumHeight(), PlayerUIConstants.TB_STUDENT_IC_TEXT, 22,
									true, false));
						}
					}


				}
				//Thumbnails
				View thumbnails = bottomActionbar.getItem(R.id.action_thumbnail);
				if (thumbnails != null) {
					int xy[] = new int[2];
					thumbnails.getLocationOnScreen(xy);
					_collOfHelp_2.add(new HelpVo(R.string.thumbnail, thumbnails.getPivotX(),
							thumbnails.getPivotY(), xy[0],
							xy[1]-notificationBarHeight,
							thumbnails.getMinimumWidth(),
							thumbnails.getMinimumHeight(),CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, 22,
							true, false));
				}

				//StickyNote
				View note = bottomActionbar.getItem(R.id.action_sticky_note);
				if (note != null) {
					int xy[] = new int[2];
					note.getLocationOnScreen(xy);
					_collOfHelp_2.add(new HelpVo(R.string.addnote, note.getPivotX(),
							note.getPivotY(), xy[0],
							xy[1]-notificationBarHeight,note.getMinimumWidth(),
							note.getMinimumHeight(),CustomPlayerUIConstants.NOTE_ICON_TEXT, 22,
							true, false));
				}

			}
		}


		else if(this.getResources().getBoolean(R.bool.is_it_worldbook))
		{


			//Home
			View topBarHome = topActionbar.getItem(R.id.action_home);
			if (topBarHome != null) {
				int xy[] = new int[2];
				topBarHome.getLocationOnScreen(xy);
				// This branch pins every top bar entry's y to minus the status bar height instead
				// of the measured y. The entry therefore sits at the very top of the window,
				// whatever the bar's actual offset.
				_collOfHelp_1.add(new HelpVo(R.string.home, topBarHome.getPivotX(),
						topBarHome.getPivotY(), xy[0],
						0-notificationBarHeight, topBarHome.getMinimumWidth(),
						topBarHome.getMinimumHeight(), CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, 22, false,false));
			}

			//Profile
			View topBarProfile = topActionbar.getItem(R.id.action_profile_image);
			if (topBarProfile != null) {
				int xy[] = new int[2];
				topBarProfile.getLocationOnScreen(xy);
				_collOfHelp_1.add(new HelpVo(R.string.profile, topBarProfile.getPivotX(),
						topBarProfile.getPivotY(), xy[0],
						0-notificationBarHeight, topBarProfile.getMinimumWidth(),
						topBarProfile.getMinimumHeight(), "", 22, false,false));
			}

			//TOC
			View toc = bottomActionbar.getItem(R.id.action_toc);
			if (toc != null) {
				int xy[] = new int[2];
				toc.getLocationOnScreen(xy);
				// Debug output only. The value it prints, the view centre minus 11, is not the x
				// stored in the entry.
				Log.d("toc","XY coords for "+R.string.toc +":"+(xy[0]+(toc.getWidth()/2)-11)+":"+(bottomActionbarYCords-notificationBarHeight));

				_collOfHelp_1.add(new HelpVo(R.string.toc, toc.getPivotX(),
						toc.getPivotY(), xy[0],
						bottomActionbarYCords-notificationBarHeight,
						toc.getWidth(),
						toc.getHeight(),CustomPlayerUIConstants.ACTION_TOC_TEXT, 22,
						true,false));
			}

            //----------My Data------------

			View myData = bottomActionbar.getItem(R.id.action_my_data);
			if (myData != null) {
				int xy[] = new int[2];
				myData.getLocationOnScreen(xy);

				_collOfHelp_1.add(new HelpVo(R.string.my_data, myData.getPivotX(),
						myData.getPivotY(), xy[0],
						bottomActionbarYCords-notificationBarHeight,
						myData.getWidth(),
						myData.getHeight(),CustomPlayerUIConstants.ACTION_MYDATA_TEXT, 22,
						true, false));
			}
			//----------FONT------------

			View fontSetting = bottomActionbar.getItem(R.id.action_font_settings);
			if (fontSetting != null) {
				int xy[] = new int[2];
				fontSetting.getLocationOnScreen(xy);
				_collOfHelp_2.add(new HelpVo(R.string.font_setting, fontSetting.getPivotX(),
						fontSetting.getPivotY(), xy[0],
						bottomActionbarYCords-notificationBarHeight, fontSetting.getWidth(),
						fontSetting.getHeight(), CustomPlayerUIConstants.ACTION_FONT_SETTING, 22,
						true, false));
			}

			if(mReaderType == EBookType.REFLOWEPUB)
			{
				//Reflow ebook search icon control mapping
				View search = bottomActionbar.getItem(R.id.action_search);
				if (search != null) {
					int xy[] = new int[2];
					search.getLocationOnScreen(xy);
					_collOfHelp_2.add(new HelpVo(R.string.search, search.getPivotX(),
							search.getPivotY(), xy[0],
							bottomActionbarYCords-notificationBarHeight,
							search.getWidth(),
							search.getHeight(),CustomPlayerUIConstants.ACTION_SEARCH_TEXT, 22,
							true, false));
				}
			}
			else {
				//----------SEARCH------------

				View search = bottomActionbar.getItem(R.id.action_search);
				if (search != null) {
					int xy[] = new int[2];
					search.getLocationOnScreen(xy);
					_collOfHelp_1.add(new HelpVo(R.string.search, search.getPivotX(),
							search.getPivotY(), xy[0],
							bottomActionbarYCords-notificationBarHeight,
							search.getWidth(),
							search.getHeight(),CustomPlayerUIConstants.ACTION_SEARCH_TEXT, 22,
							true, false));
				}
			}

			//----------PEN------------

			View Pen = bottomActionbar.getItem(R.id.action_pen);
			if (Pen != null) {
				int xy[] = new int[2];
				Pen.getLocationOnScreen(xy);
				// For fixed-layout EPUB, the pen entry is counted in the second list. For other
				// reader types it stays in the first list.
				if(mReaderType == EBookType.FIXEDEPUB)
				{
					_collOfHelp_2.add(new HelpVo(R.string.pen, Pen.getPivotX(),
							Pen.getPivotY(), xy[0],
							bottomActionbarYCords-notificationBarHeight,
							Pen.getWidth(),
							Pen.getHeight(),CustomPlayerUIConstants.ACTION_PEN_TEXT, 22,
							true, false));
				}
				else {
					_collOfHelp_1.add(new HelpVo(R.string.pen, Pen.getPivotX(),
							Pen.getPivotY(), xy[0],
							bottomActionbarYCords-notificationBarHeight,
							Pen.getWidth(),
							Pen.getHeight(),CustomPlayerUIConstants.ACTION_PEN_TEXT, 22,
							true, false));
				}
			}
			
			
			//-----------Book Mark Help Screen numbering Mapping
			// Bookmark
			if (isMobile) {
				View Bookmark = topActionbar.getItem(R.id.action_profile_image);
				if (Bookmark != null) {
					int xy[] = new int[2];
					Bookmark.getLocationOnScreen(xy);
					if (_collOfHelp_2 != null)
						_collOfHelp_2.add(new HelpVo(R.string.bookMark, xy[0], 0f,
								(int)(Bookmark.getX()+10f),
								0-notificationBarHeight, Bookmark.getMinimumWidth(),
								Bookmark.getMinimumHeight(), "", 22, false,false));
				}
			}
			else
			{
				View Bookmark = topActionbar.getItem(R.id.action_profile_image);
				if (Bookmark != null) {
					int xy[] = new int[2];
					Bookmark.getLocationOnScreen(xy);
					if (_collOfHelp_2 != null)
						_collOfHelp_2.add(new HelpVo(R.string.bookMark, xy[0], 0f,
								(int)(Bookmark.getX()-topActionbar.getHeight()/2),
								0-notificationBarHeight, Bookmark.getMinimumWidth(),
								Bookmark.getMinimumHeight(), "", 22, false,false));
				}
			}
			
			
			
		

			//for 'Submit' item - it depends on user roles

			if(getResources().getBoolean(R.bool.show_data_submit) && (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled() || getResources().getBoolean(R.bool.is_Podar)))
			{
				if(accountType.equals("INSTRUCTOR"))
				{
					//-----------For Teacher Settings Help Screen Control Mappings
					View Review_Submission = bottomActionbar.getItem(R.id.topbar_review);
					if (Review_Submission != null) {
						int xy[] = new int[2];
						Review_Submission.getLocationOnScreen(xy);
						_collOfHelp_2.add(new HelpVo(R.string.settings, Review_Submission.getPivotX(),
								Review_Submission.getPivotY(), xy[0],
								bottomActionbarYCords-notificationBarHeight, Review_Submission.getWidth(),
								Review_Submission.getHeight(), PlayerUIConstants.TB_TEACHER_IC_TEXT, 22,
								true, false));
					}
				}
				else
				{
					//-----------For Student Settings Help Screen Control Mappings
					View Review_Submission = bottomActionbar.getItem(R.id.topbar_review);
					if (Review_Submission != null) {
						int xy[] = new int[2];
						Review_Submission.getLocationOnScreen(xy);
						_collOfHelp_2.add(new HelpVo(R.string.settings, Review_Submission.getPivotX(),
								Review_Submission.getPivotY(), xy[0],
								bottomActionbarYCords-notificationBarHeight, Review_Submission.getWidth(),
								Review_Submission.getHeight(), PlayerUIConstants.TB_STUDENT_IC_TEXT, 22,
								true, false));
					}
				}


			}

			//for 'Clear all' item

			if(mReaderType == EBookType.FIXEDKITABOO)
			{
				View subMenu_clearAllOption = bottomActionbar.getItem(R.id.teacher_review_clear_all);
				if (subMenu_clearAllOption != null)
				{
					int xy[] = new int[2];
					subMenu_clearAllOption.getLocationOnScreen(xy);

					_collOfHelp_2.add(new HelpVo(R.string.clearall, subMenu_clearAllOption.getPivotX(),
							subMenu_clearAllOption.getPivotY(), xy[0],
							bottomActionbarYCords-notificationBarHeight, subMenu_clearAllOption.getWidth(),
							subMenu_clearAllOption.getHeight(),  CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL, 22,
							true, false));
				}
			}

			if(mReaderType == EBookType.FIXEDKITABOO)
			{
				View text_annotation = bottomActionbar.getItem(R.id.text_annotation);
				if (text_annotation != null) {
					int xy[] = new int[2];
					text_annotation.getLocationOnScreen(xy);

					_collOfHelp_2.add(new HelpVo(R.string.text_annotation, text_annotation.getPivotX(),
							text_annotation.getPivotY(), xy[0],
							bottomActionbarYCords-notificationBarHeight, text_annotation.getWidth(),
							text_annotation.getHeight(), CustomPlayerUIConstants.ACTION_ANNOTATION_TEXT, 22,
							true, false));
				}
			}

			//for 'Thumbnails' item
			View thumbnails = bottomActionbar.getItem(R.id.action_thumbnail);
			// Declared outside the null check, but read only inside it.
			int thumbnailXY[] = new int[2];
			if (thumbnails != null) {
				thumbnails.getLocationOnScreen(thumbnailXY);

				_collOfHelp_2.add(new HelpVo(R.string.thumbnail, thumbnails.getPivotX(),
						thumbnails.getPivotY(), thumbnailXY[0],
						bottomActionbarYCords,thumbnails.getWidth(),
						thumbnails.getHeight(),CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, 22,
						true, false));
			}

			//for 'StickyNote' item
			View note = bottomActionbar.getItem(R.id.action_sticky_note);
			if (note != null) {
				int xy[] = new int[2];
				note.getLocationOnScreen(xy);

				_collOfHelp_2.add(new HelpVo(R.string.addnote, note.getPivotX(),
						note.getPivotY(), xy[0],
						bottomActionbarYCords,note.getWidth(),
						note.getHeight(),CustomPlayerUIConstants.NOTE_ICON_TEXT, 22,
						true, false));
			}
		}

        else {
			//Home
			View topBarHome = topActionbar.getItem(R.id.action_home);
			if (topBarHome != null) {
				int xy[] = new int[2];
				topBarHome.getLocationOnScreen(xy);
				_collOfHelp_1.add(new HelpVo(R.string.home, topBarHome.getPivotX(),
						topBarHome.getPivotY(), xy[0],
						0-notificationBarHeight, topBarHome.getMinimumWidth(),
						topBarHome.getMinimumHeight(), CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, 22, false,false));
			}

			//Profile
			View topBarProfile = topActionbar.getItem(R.id.action_profile_image);
			if (topBarProfile != null) {
				int xy[] = new int[2];
				topBarProfile.getLocationOnScreen(xy);
				_collOfHelp_1.add(new HelpVo(R.string.profile, topBarProfile.getPivotX(),
						topBarProfile.getPivotY(), xy[0],
						0-notificationBarHeight, topBarProfile.getMinimumWidth(),
						topBarProfile.getMinimumHeight(), "", 22, false,false));
			}

			//TOC
			View toc = bottomActionbar.getItem(R.id.action_toc);
			if (toc != null) {
				int xy[] = new int[2];
				toc.getLocationOnScreen(xy);
				Log.d("toc","XY coords for "+R.string.toc +":"+(xy[0]+(toc.getWidth()/2)-11)+":"+(bottomActionbarYCords-notificationBarHeight));

				_collOfHelp_1.add(new HelpVo(R.string.toc, toc.getPivotX(),
						toc.getPivotY(), xy[0],
						bottomActionbarYCords-notificationBarHeight,
						toc.getWidth(),
						toc.getHeight(),CustomPlayerUIConstants.ACTION_TOC_TEXT, 22,
						true,false));
			}



			//----------My Data------------

			View myData = bottomActionbar.getItem(R.id.action_my_data);
			if (myData != null) {
				int xy[] = new int[2];
				myData.getLocationOnScreen(xy);

				_collOfHelp_1.add(new HelpVo(R.string.my_data, myData.getPivotX(),
						myData.getPivotY(), xy[0],
						bottomActionbarYCords-notificationBarHeight,
						myData.getWidth(),
						myData.getHeight(),CustomPlayerUIConstants.ACTION_MYDATA_TEXT, 22,
						true, false));
			}
			//----------FONT------------

			View fontSetting = bottomActionbar.getItem(R.id.action_font_settings);
			if (fontSetting != null) {
				int xy[] = new int[2];
				fontSetting.getLocationOnScreen(xy);
				_collOfHelp_2.add(new HelpVo(R.string.font_setting, fontSetting.getPivotX(),
						fontSetting.getPivotY(), xy[0],
						bottomActionbarYCords-notificationBarHeight, fontSetting.getWidth(),
						fontSetting.getHeight(), CustomPlayerUIConstants.ACTION_FONT_SETTING, 22,
						true, false));
			}

			if(mReaderType == EBookType.REFLOWEPUB)
			{
				//Reflow ebook search icon control mapping
				View search = bottomActionbar.getItem(R.id.action_search);
				if (search != null) {
					int xy[] = new int[2];
					search.getLocationOnScreen(xy);
					_collOfHelp_2.add(new HelpVo(R.string.search, search.getPivotX(),
							search.getPivotY(), xy[0],
							bottomActionbarYCords-notificationBarHeight,
							search.getWidth(),
							search.getHeight(),CustomPlayerUIConstants.ACTION_SEARCH_TEXT, 22,
							true, false));
				}
			}
			else {
				//----------SEARCH------------

				View search = bottomActionbar.getItem(R.id.action_search);
				if (search != null) {
					int xy[] = new int[2];
					search.getLocationOnScreen(xy);
					_collOfHelp_1.add(new HelpVo(R.string.search, search.getPivotX(),
							search.getPivotY(), xy[0],
							bottomActionbarYCords-notificationBarHeight,
							search.getWidth(),
							search.getHeight(),CustomPlayerUIConstants.ACTION_SEARCH_TEXT, 22,
							true, false));
				}
			}

			//----------PEN------------

			View Pen = bottomActionbar.getItem(R.id.action_pen);
			if (Pen != null) {
				int xy[] = new int[2];
				Pen.getLocationOnScreen(xy);
				if(mReaderType == EBookType.FIXEDEPUB)
				{
					_collOfHelp_2.add(new HelpVo(R.string.pen, Pen.getPivotX(),
							Pen.getPivotY(), xy[0],
							bottomActionbarYCords-notificationBarHeight,
							Pen.getWidth(),
							Pen.getHeight(),CustomPlayerUIConstants.ACTION_PEN_TEXT, 22,
							true, false));
				}
				else {
					_collOfHelp_1.add(new HelpVo(R.string.pen, Pen.getPivotX(),
							Pen.getPivotY(), xy[0],
							bottomActionbarYCords-notificationBarHeight,
							Pen.getWidth(),
							Pen.getHeight(),CustomPlayerUIConstants.ACTION_PEN_TEXT, 22,
							true, false));
				}
			}


			//-----------Book Mark Help Screen numbering Mapping
			// Bookmark
			if (isMobile) {
				View Bookmark = topActionbar.getItem(R.id.action_profile_image);
				if (Bookmark != null) {
					int xy[] = new int[2];
					Bookmark.getLocationOnScreen(xy);
					if (_collOfHelp_2 != null)
						_collOfHelp_2.add(new HelpVo(R.string.bookMark, xy[0], 0f,
								(int)(Bookmark.getX()+10f),
								0-notificationBarHeight, Bookmark.getMinimumWidth(),
								Bookmark.getMinimumHeight(), "", 22, false,false));
				}
			}
			else
			{
				View Bookmark = topActionbar.getItem(R.id.action_profile_image);
				if (Bookmark != null) {
					int xy[] = new int[2];
					Bookmark.getLocationOnScreen(xy);
					if (_collOfHelp_2 != null)
						_collOfHelp_2.add(new HelpVo(R.string.bookMark, xy[0], 0f,
								(int)(Bookmark.getX()-topActionbar.getHeight()/2),
								0-notificationBarHeight, Bookmark.getMinimumWidth(),
								Bookmark.getMinimumHeight(), "", 22, false,false));
				}
			}





			//for 'Submit' item - it depends on user roles

			if(getResources().getBoolean(R.bool.show_data_submit) && (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled() || getResources().getBoolean(R.bool.is_Podar)))
			{
				if(accountType.equals("INSTRUCTOR"))
				{
					//-----------For Teacher Settings Help Screen Control Mappings
					View Review_Submission = bottomActionbar.getItem(R.id.topbar_review);
					if (Review_Submission != null) {
						int xy[] = new int[2];
						Review_Submission.getLocationOnScreen(xy);
						_collOfHelp_2.add(new HelpVo(R.string.settings, Review_Submission.getPivotX(),
								Review_Submission.getPivotY(), xy[0],
								bottomActionbarYCords-notificationBarHeight, Review_Submission.getWidth(),
								Review_Submission.getHeight(), PlayerUIConstants.TB_TEACHER_IC_TEXT, 22,
								true, false));
					}
				}
				else
				{
					//-----------For Student Settings Help Screen Control Mappings
					View Review_Submission = bottomActionbar.getItem(R.id.topbar_review);
					if (Review_Submission != null) {
						int xy[] = new int[2];
						Review_Submission.getLocationOnScreen(xy);
						_collOfHelp_2.add(new HelpVo(R.string.settings, Review_Submission.getPivotX(),
								Review_Submission.getPivotY(), xy[0],
								bottomActionbarYCords-notificationBarHeight, Review_Submission.getWidth(),
								Review_Submission.getHeight(), PlayerUIConstants.TB_STUDENT_IC_TEXT, 22,
								true, false));
					}
				}


			}

			//for 'Clear all' item

			if(mReaderType == EBookType.FIXEDKITABOO)
			{
				View subMenu_clearAllOption = bottomActionbar.getItem(R.id.teacher_review_clear_all);
				if (subMenu_clearAllOption != null)
				{
					int xy[] = new int[2];
					subMenu_clearAllOption.getLocationOnScreen(xy);

					_collOfHelp_2.add(new HelpVo(R.string.clearall, subMenu_clearAllOption.getPivotX(),
							subMenu_clearAllOption.getPivotY(), xy[0],
							bottomActionbarYCords-notificationBarHeight, subMenu_clearAllOption.getWidth(),
							subMenu_clearAllOption.getHeight(),  CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL, 22,
							true, false));
				}
			}

			if(mReaderType == EBookType.FIXEDKITABOO)
			{
				View text_annotation = bottomActionbar.getItem(R.id.text_annotation);
				if (text_annotation != null) {
					int xy[] = new int[2];
					text_annotation.getLocationOnScreen(xy);

					_collOfHelp_2.add(new HelpVo(R.string.text_annotation, text_annotation.getPivotX(),
							text_annotation.getPivotY(), xy[0],
							bottomActionbarYCords-notificationBarHeight, text_annotation.getWidth(),
							text_annotation.getHeight(), CustomPlayerUIConstants.ACTION_ANNOTATION_TEXT, 22,
							true, false));
				}
			}

			//for 'Thumbnails' item
			View thumbnails = bottomActionbar.getItem(R.id.action_thumbnail);
			int thumbnailXY[] = new int[2];
			if (thumbnails != null) {
				thumbnails.getLocationOnScreen(thumbnailXY);

				_collOfHelp_2.add(new HelpVo(R.string.thumbnail, thumbnails.getPivotX(),
						thumbnails.getPivotY(), thumbnailXY[0],
						bottomActionbarYCords,thumbnails.getWidth(),
						thumbnails.getHeight(),CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, 22,
						true, false));
			}

			//for 'StickyNote' item
			View note = bottomActionbar.getItem(R.id.action_sticky_note);
			if (note != null) {
				int xy[] = new int[2];
				note.getLocationOnScreen(xy);

				_collOfHelp_2.add(new HelpVo(R.string.addnote, note.getPivotX(),
						note.getPivotY(), xy[0],
						bottomActionbarYCords,note.getWidth(),
						note.getHeight(),CustomPlayerUIConstants.NOTE_ICON_TEXT, 22,
						true, false));
			}
		}

		// The help screen opens only when the collected counts match the items this configuration
		// is expected to show. If an item is missing from the bar, or the bar is not laid out, the
		// help screen is not started.
		if(getResources().getBoolean(R.bool.is_Infobase_Client)){
			if(jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount")){

					// For generic accounts the second list is discarded, so only _collOfHelp_1 is
					// counted. Afterwards the field stays null until it is reassigned, and the add
					// calls on later runs that are not null-guarded would throw.
					if(_collOfHelp_2 != null)
						_collOfHelp_2 = null;
					// The expected first-list sizes for generic accounts are 4 for FIXEDKITABOO, 6
					// for FIXEDEPUB and 5 for REFLOWEPUB. Any other reader type never opens the
					// help screen here.
					if (mReaderType == EBookType.FIXEDKITABOO) {
					
					if (_collOfHelp_1 != null && _collOfHelp_1.size() == 4) {
						
						startHelpScreenActivity("Reader");
					}
					
					}
					else if (mReaderType == EBookType.FIXEDEPUB) {
						if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6) 
							startHelpScreenActivity("Reader");
					} else if (mReaderType == EBookType.REFLOWEPUB) {
				
						if (_collOfHelp_1 != null && _collOfHelp_1.size() == 5) 
							startHelpScreenActivity("Reader");
					}
			}
			else{
				if (mReaderType == EBookType.FIXEDKITABOO) {

					// Non-generic Infobase accounts need both lists at exact sizes: 6 and 3 for
					// FIXEDKITABOO, 6 and 2 for FIXEDEPUB, and 4 and 3 for REFLOWEPUB.
					if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6 && _collOfHelp_2 != null && _collOfHelp_2.size() == 3) 
						startHelpScreenActivity("Reader");
					

				} else if (mReaderType == EBookType.FIXEDEPUB) {
					
					if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6 && _collOfHelp_2 != null
							&& _collOfHelp_2.size() == 2) 
						startHelpScreenActivity("Reader");
				} 

				else if (mReaderType == EBookType.REFLOWEPUB) {
				
					if (_collOfHelp_1 != null && _collOfHelp_1.size() == 4 && _collOfHelp_2 != null
							&& _collOfHelp_2.size() == 3) 
						
						startHelpScreenActivity("Reader");
				}
				
			
			}
		}
		else if(this.getResources().getBoolean(R.bool.is_it_worldbook))
		{
			// The worldbook client uses the same size pairs as non-generic Infobase accounts.
			if (mReaderType == EBookType.FIXEDKITABOO) {

				if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6 && _collOfHelp_2!= null && _collOfHelp_2.size() == 3) 
					startHelpScreenActivity("Reader");


			} else if (mReaderType == EBookType.FIXEDEPUB) {
				if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6 && _collOfHelp_2 != null
						&& _collOfHelp_2.size() == 2) 
					startHelpScreenActivity("Reader");
			} 
			else if (mReaderType == EBookType.REFLOWEPUB) {

				if (_collOfHelp_1 != null && _collOfHelp_1.size() == 4 && _collOfHelp_2 != null
						&& _collOfHelp_2.size() == 3) 
					startHelpScreenActivity("Reader");
			}


			
		}
		else {

			// For FIXEDKITABOO in the default client, the size comparisons lead to empty
			// statements. The help screen is started whatever the list sizes are.
			if (mReaderType == EBookType.FIXEDKITABOO) {
				if (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled() ) {
					if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6 && _collOfHelp_2!= null && _collOfHelp_2.size() == 2) 
						;
					else if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6 && _collOfHelp_2!= null && _collOfHelp_2.size()== 1) 
						;

				} else {
					if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6 && _collOfHelp_2!= null && _collOfHelp_2.size() == 1) 
						;
					else if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6 && _collOfHelp_2!= null && _collOfHelp_2.size() == 0) 
						;
				}
				startHelpScreenActivity("Reader");

			} else if (mReaderType == EBookType.FIXEDEPUB) {
				
				// For EPUB types in the default client, both lists only need to be non-null. Even
				// empty lists start the help screen.
				if (_collOfHelp_1 != null && _collOfHelp_2 != null) {
					startHelpScreenActivity("Reader");
				}
				
				

			} else if (mReaderType == EBookType.REFLOWEPUB) {
				
				if (_collOfHelp_1 != null && _collOfHelp_2 != null) {
					startHelpScreenActivity("Reader");
				}
				
				


			}
		
		
		}
	}

	}
