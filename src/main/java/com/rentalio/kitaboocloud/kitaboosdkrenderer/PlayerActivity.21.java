package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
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

public class PlayerActivity extends AppTouchActivity
		implements OnPlayerEventsListener,
		CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback,
		CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
		AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
		CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
		IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback,
		OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, 
		AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, 
		TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
		AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
		ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner,
		SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

	private EBookType mReaderType;
    private JWTokenResponseVO jwTokenDetails;
    boolean isMobile;
	private Context mContext;

	private CustomKitabooTopActionbar topActionbar;
	private CustomKitabooActionbar bottomActionbar;
	
	private int notificationBarHeight;
	private final ArrayList<HelpVo> _collOfHelp_1;
    private String accountType;
    private ArrayList<HelpVo> _collOfHelp_2;

    private int bottomActionbarYCords=0;
    
    /*
     * Collects the help-screen highlight entries for the reader's action bar items and
     * starts the reader help screen once the expected entries are present.
     */
    private void helpScreenViewsLandscape()
    {
        // Both lists are cleared at the start of each call, so calling the method again rebuilds
        // the entries rather than appending to the old ones. Without this the size checks at the
        // end would never match after the first call.
        if(_collOfHelp_1 != null)
        {
    		_collOfHelp_1.clear();
    	} 
        if(_collOfHelp_2 != null)
        {
    		_collOfHelp_2.clear();
    	} 
        
		/* to get the below the Actionbar coordinates */
		int[] pos;

		// This is the full display height from the system resources, not the height of the
		// activity window. A fixed 160 px is subtracted to give a Y position just above the bottom
		// action bar. For example, a 1920 px display gives 1760. Only the default branch uses this
		// value; the other branches take the Y coordinate from getLocationOnScreen.
		bottomActionbarYCords=Resources.getSystem().getDisplayMetrics().heightPixels;
		bottomActionbarYCords=bottomActionbarYCords-160;

			View topActionHome= null, topActionProfileImage= null, bottomActionThumbnail= null, bottomActionTOC= null,
					bottomActionSearch= null, bottomActionPen= null, bottomActionMydata= null, bottomActionSticky= null,
					bottomActionAnnotation= null, bottomActionSettings= null,bottomClearAllAnnotation=null;
		// Which icons are listed, and which list each one goes into, depends on the client flags.
		// Infobase is checked first, then World Book, and every other build uses the default
		// layout.
		if (getResources().getBoolean(R.bool.is_Infobase_Client)) {
			// Generic accounts get a reduced set of entries, all placed in the first list. The
			// user type is compared without regard to case, and jwTokenDetails must be non-null
			// here.
			if (jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount")) {

				topActionHome = topActionbar.getItem(R.id.action_home);
				if (topActionHome != null) {
					// A fresh array is created for every view, so entries never share coordinates
					// from an earlier lookup.
					pos = new int[2];
					topActionHome.getLocationOnScreen(pos);
					// Each entry stores the pivot, the screen X shifted left by
					// notificationBarHeight, the screen Y, the minimum size and the tooltip text.
					// For example, an icon at x=300 with a 48 px notification bar is recorded at
					// x=252. The two booleans are passed through unchanged, false for top-bar
					// items and true for bottom-bar items.
					_collOfHelp_1.add(new HelpVo(R.string.home,topActionHome.getPivotX(),
							topActionHome.getPivotY(), pos[0] - notificationBarHeight,
							pos[1],topActionHome.getMinimumWidth(),
								topActionHome.getMinimumHeight(),
							CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
							22.0F, false,
							false));
				}
				topActionProfileImage = topActionbar.getItem(R.id.action_profile_image);
				if (topActionProfileImage != null) {
					pos = new int[2];
					topActionProfileImage.getLocationOnScreen(pos);

					if (getResources().getBoolean(R.bool.is_Academic_Approach)) {
						_collOfHelp_1.add(new HelpVo(R.string.profile_setting_app_info,topActionProfileImage.getPivotX(),
								topActionProfileImage.getPivotY(), pos[0] - notificationBarHeight,pos[1],
								topActionProfileImage.getMinimumWidth(),
								topActionProfileImage.getMinimumHeight(),
								"",
								22.0F, false,
								false));
					} else {
						_collOfHelp_1.add(new HelpVo(R.string.profile,topActionProfileImage.getPivotX(),
								topActionProfileImage.getPivotY(), pos[0] - notificationBarHeight,pos[1],
								topActionProfileImage.getMinimumWidth(),
								topActionProfileImage.getMinimumHeight(),
								"",
								22.0F, false,
								false));
					}
				}
				bottomActionTOC = bottomActionbar.getItem(R.id.action_toc);
				if (bottomActionTOC != null) {
					pos = new int[2];
					bottomActionTOC.getLocationOnScreen(pos);
					_collOfHelp_1.add(new HelpVo(R.string.toc,bottomActionTOC.getPivotX(),
							bottomActionTOC.getPivotY(), pos[0] - notificationBarHeight,pos[1],
								bottomActionTOC.getMinimumWidth(),
								bottomActionTOC.getMinimumHeight(),
							CustomPlayerUIConstants.ACTION_TOC_TEXT,
							22.0F, true, false));
				}

				bottomActionSearch = bottomActionbar.getItem(R.id.action_search);
				if (bottomActionSearch != null) {
					pos = new int[2];
					bottomActionSearch.getLocationOnScreen(pos);
					_collOfHelp_1.add(new HelpVo(R.string.search,bottomActionSearch.getPivotX(),
							bottomActionSearch.getPivotY(), pos[0] - notificationBarHeight,pos[1],
								bottomActionSearch.getMinimumWidth(),
								bottomActionSearch.getMinimumHeight(),
							CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
							22.0F, true, false));
				}

				View bottomActionFontSetting = bottomActionbar.getItem(R.id.action_font_settings);
				if (bottomActionFontSetting != null) {
					pos = new int[2];
					bottomActionFontSetting.getLocationOnScreen(pos);
					_collOfHelp_1.add(new HelpVo(R.string.font_setting,bottomActionFontSetting.getPivotX(),
							bottomActionFontSetting.getPivotY(), pos[0] - notificationBarHeight,pos[1],
								bottomActionFontSetting.getMinimumWidth(),
								bottomActionFontSetting.getMinimumHeight(),
							CustomPlayerUIConstants.ACTION_FONT_SETTING,
							22.0F, true, false));

				}
			} else {
				topActionHome = topActionbar.getItem(R.id.action_home);
				if (topActionHome != null) {
					pos = new int[2];
					topActionHome.getLocationOnScreen(pos);
					_collOfHelp_1.add(new HelpVo(R.string.home,topActionHome.getPivotX(),
							topActionHome.getPivotY(), pos[0] - notificationBarHeight,pos[1],
							topActionHome.getMinimumWidth(),
							topActionHome.getMinimumHeight(),
							CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
							22.0F, false,
							false));
				}
				topActionProfileImage = topActionbar.getItem(R.id.action_profile_image);
				if (topActionProfileImage != null) {
					pos = new int[2];
					topActionProfileImage.getLocationOnScreen(pos);
					_collOfHelp_1.add(new HelpVo(R.string.profile,topActionProfileImage.getPivotX(),
							topActionProfileImage.getPivotY(), pos[0] - notificationBarHeight,pos[1],
							topActionProfileImage.getMinimumWidth(),
							topActionProfileImage.getMinimumHeight(), "",
							22.0F, false,
							false));
				}
				bottomActionTOC = bottomActionbar.getItem(R.id.action_toc);
				if (bottomActionTOC != null) {
					pos = new int[2];
					bottomActionTOC.getLocationOnScreen(pos);
					_collOfHelp_1.add(new HelpVo(R.string.toc,bottomActionTOC.getPivotX(),
							bottomActionTOC.getPivotY(), pos[0] - notificationBarHeight,pos[1],
							bottomActionTOC.getMinimumWidth(),
							bottomActionTOC.getMinimumHeight(),
							CustomPlayerUIConstants.ACTION_TOC_TEXT,
							22.0F, true, false));
				}
				bottomActionMydata = bottomActionbar.getItem(R.id.action_my_data);
				if (bottomActionMydata != null) {
					pos = new int[2];
					bottomActionMydata.getLocationOnScreen(pos);
					_collOfHelp_1.add(new HelpVo(R.string.my_data,bottomActionMydata.getPivotX()
							, bottomActionMydata.getPivotY(), pos[0] - notificationBarHeight,pos[1],
							bottomActionMydata.getMinimumWidth(),
							bottomActionMydata.getMinimumHeight(),
							CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
							22.0F, true, false));
				}

				View bottomActionFontSetting = bottomActionbar.getItem(R.id.action_font_settings);
				if (bottomActionFontSetting != null) {
					pos = new int[2];
					bottomActionFontSetting.getLocationOnScreen(pos);
					_collOfHelp_2.add(new HelpVo(R.string.font_setting,bottomActionFontSetting.getPivotX(),
							bottomActionFontSetting.getPivotY(), pos[0] - notificationBarHeight,pos[1],
							bottomActionFontSetting.getMinimumWidth(),
							bottomActionFontSetting.getMinimumHeight(),
							CustomPlayerUIConstants.ACTION_FONT_SETTING,
							22.0F, true, false));

				}

				// Reflowable books put the search entry in the second list. Other book types keep
				// it in the first list, so the split between the lists depends on the book type.
				if (mReaderType == EBookType.REFLOWEPUB) {
					bottomActionSearch = bottomActionbar.getItem(R.id.action_search);
					if (bottomActionSearch != null) {
						pos = new int[2];
						bottomActionSearch.getLocationOnScreen(pos);
						_collOfHelp_2.add(new HelpVo(R.string.search,bottomActionSearch.getPivotX(),
								bottomActionSearch.getPivotY(), pos[0] - notificationBarHeight,pos[1],
								bottomActionSearch.getMinimumWidth(),
								bottomActionSearch.getMinimumHeight(),
								CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
								22.0F, true, false));
					}
				} else {
					bottomActionSearch = bottomActionbar.getItem(R.id.action_search);
					if (bottomActionSearch != null) {
						pos = new int[2];
						bottomActionSearch.getLocationOnScreen(pos);
						_collOfHelp_1.add(new HelpVo(R.string.search,bottomActionSearch.getPivotX(),
								bottomActionSearch.getPivotY(), pos[0] - notificationBarHeight,pos[1],
								bottomActionSearch.getMinimumWidth(),
								bottomActionSearch.getMinimumHeight(),
								CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
								22.0F, true, false));
					}
				}
				bottomActionPen = bottomActionbar.getItem(R.id.action_pen);
				if (bottomActionPen != null) {
					pos = new int[2];
					bottomActionPen.getLocationOnScreen(pos);
					_collOfHelp_1.add(new HelpVo(R.string.pen,bottomActionPen.getPivotX(),
							bottomActionPen.getPivotY(), pos[0] - notificationBarHeight,pos[1],
							bottomActionPen.getMinimumWidth(),
							bottomActionPen.getMinimumHeight(),
							CustomPlayerUIConstants.ACTION_PEN_TEXT,
							22.0F, true, false));
				}
				// The bookmark entry is anchored to the profile icon, but it is placed from the
				// icon's X inside its parent and from the top bar height rather than from its
				// screen position. Phones offset it 10 px to the right, while larger screens move
				// it left by half the bar height.
				if (isMobile) {
					topActionProfileImage = topActionbar.getItem(R.id.action_profile_image);
					if (topActionProfileImage != null) {
						pos = new int[2];
						topActionProfileImage.getLocationOnScreen(pos);
						// The second list is null-checked here, unlike the other adds to the
						// second list.
						if (_collOfHelp_2 != null)
							_collOfHelp_2.add(new HelpVo(R.string.bookMark,pos[0],0,
									(int) (topActionProfileImage.getX() + 10) - notificationBarHeight,
									topActionbar.getHeight(),topActionProfileImage.getMinimumWidth(),
									topActionProfileImage.getMinimumHeight(), "",
									22.0F, false, false));
					}
				} else {
					topActionProfileImage = topActionbar.getItem(R.id.action_profile_image);
					if (topActionProfileImage != null) {
						pos = new int[2];
						topActionProfileImage.getLocationOnScreen(pos);
						if (_collOfHelp_2 != null)
							_collOfHelp_2.add(new HelpVo(R.string.bookMark,pos[0],0,
									(int) (topActionProfileImage.getX()
											- (topActionbar.getHeight() / 2)) - notificationBarHeight,
									(int) topActionbar.getPivotY(),
									topActionProfileImage.getMinimumWidth(),
									topActionProfileImage.getMinimumHeight(),"",
									22.0F,false,false));
					}
				}
				// The review entry appears only when data submit is enabled and either UGC sharing
				// or the Podar flag is on. Its tooltip depends on the account type, and
				// accountType must be non-null for the equals call.
				if (getResources().getBoolean(R.bool.show_data_submit) && (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled() || getResources().getBoolean(R.bool.is_Podar))) {
					// Instructors get the teacher review text. Every other account type gets the
					// student text.
					if (accountType.equals("INSTRUCTOR")) {
						bottomActionSettings = bottomActionbar.getItem(R.id.topbar_review);
						if (bottomActionSettings != null) {
							pos = new int[2];
							bottomActionSettings.getLocationOnScreen(pos);
							_collOfHelp_2.add(new HelpVo(R.string.settings,
									bottomActionSettings.getPivotX(), bottomActionSettings.getPivotY(),
									pos[0] - notificationBarHeight,pos[1],
									bottomActionSettings.getMinimumWidth(),
									bottomActionSettings.getMinimumHeight(),
									PlayerUIConstants.TB_TEACHER_IC_TEXT,
									22.0F, true, false));
						}

					} else {
						bottomActionSettings = bottomActionbar.getItem(R.id.topbar_review);
						if (bottomActionSettings != null) {
							pos = new int[2];
							bottomActionSettings.getLocationOnScreen(pos);
							_collOfHelp_2.add(new HelpVo(R.string.settings,
									bottomActionSettings.getPivotX(), bottomActionSettings.getPivotY(),
									pos[0] - notificationBarHeight, pos[1], bottomActionSettings.getMinimumWidth(),
									bottomActionSettings.getMinimumHeight(), PlayerUIConstants.TB_STUDENT_IC_TEXT,
									22.0F, true, false));
						}
					}
				}
				bottomActionThumbnail = bottomActionbar.getItem(R.id.action_thumbnail);

				if (bottomActionThumbnail != null) {
					pos = new int[2];
					bottomActionThumbnail.getLocationOnScreen(pos);
					_collOfHelp_2.add(new HelpVo(R.string.thumbnail,bottomActionThumbnail.getPivotX(),
							bottomActionThumbnail.getPivotY(), pos[0] - notificationBarHeight,pos[1],
							bottomActionThumbnail.getMinimumWidth(),
							bottomActionThumbnail.getMinimumHeight(),
							CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
							22.0F, true, false));
				}
				bottomActionSticky = bottomActionbar.getItem(R.id.action_sticky_note);
				if (bottomActionSticky != null) {
					pos = new int[2];
					bottomActionSticky.getLocationOnScreen(pos);
					_collOfHelp_2.add(new HelpVo(R.string.addnote,bottomActionSticky.getPivotX(),
							bottomActionSticky.getPivotY(), pos[0] - notificationBarHeight,pos[1],
							bottomActionSticky.getMinimumWidth(),
							bottomActionSticky.getMinimumHeight(),
							CustomPlayerUIConstants.NOTE_ICON_TEXT,
							22.0F, true, false));
				}

			}
		} else if (getResources().getBoolean(R.bool.is_it_worldbook)) {
			topActionHome = topActionbar.getItem(R.id.action_home);
			if (topActionHome != null) {

				pos = new int[2];
				topActionHome.getLocationOnScreen(pos);
				_collOfHelp_1.add(new HelpVo(R.string.home, topActionHome.getPivotX(),
						topActionHome.getPivotY(),
						 pos[0] - notificationBarHeight,pos[1],
							topActionHome.getMinimumWidth(),	topActionHome.getMinimumHeight(),
						CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, 22.0F, false,
						false));

			}
			topActionProfileImage = topActionbar.getItem(R.id.action_profile_image);
			if (topActionProfileImage != null) {

				pos = new int[2];
				topActionProfileImage.getLocationOnScreen(pos);
				_collOfHelp_1.add(new HelpVo(R.string.profile, topActionProfileImage.getPivotX(),
						topActionProfileImage.getPivotY(), pos[0] - notificationBarHeight,pos[1],
							topActionProfileImage.getMinimumWidth(),	topActionProfileImage.getMinimumHeight(), "",
						22.0F, false, false));

			}
			bottomActionTOC = bottomActionbar.getItem(R.id.action_toc);
			if (bottomActionTOC != null) {

				pos = new int[2];
				bottomActionTOC.getLocationOnScreen(pos);
				_collOfHelp_1.add(new HelpVo(R.string.toc, bottomActionTOC.getPivotX(),
						bottomActionTOC.getPivotY(), pos[0] - notificationBarHeight,pos[1],
							bottomActionTOC.getMinimumWidth(),	bottomActionTOC.getMinimumHeight(),
						CustomPlayerUIConstants.ACTION_TOC_TEXT, 22.0F, true, false));

			}
			bottomActionMydata = bottomActionbar.getItem(R.id.action_my_data);
			if (bottomActionMydata != null) {

				pos = new int[2];
				bottomActionMydata.getLocationOnScreen(pos);
				_collOfHelp_1.add(new HelpVo(R.string.my_data, bottomActionMydata.getPivotX(),
						bottomActionMydata.getPivotY(), pos[0] - notificationBarHeight,pos[1],
							bottomActionMydata.getMinimumWidth(),	bottomActionMydata.getMinimumHeight(),
						CustomPlayerUIConstants.ACTION_MYDATA_TEXT, 22.0F, true, false));

			}

			if (mReaderType == EBookType.REFLOWEPUB) {
				View bottomActionFontSetting = bottomActionbar.getItem(R.id.action_font_settings);
				if (bottomActionFontSetting != null) {
					pos = new int[2];
					bottomActionFontSetting.getLocationOnScreen(pos);
					_collOfHelp_2.add(new HelpVo(R.string.font_setting, bottomActionFontSetting.getPivotX(),
							bottomActionFontSetting.getPivotY(), pos[0] - notificationBarHeight,pos[1],
								bottomActionFontSetting.getMinimumWidth(),bottomActionFontSetting.getMinimumHeight(),
							CustomPlayerUIConstants.ACTION_FONT_SETTING, 22.0F, true, false));

				}

				bottomActionSearch = bottomActionbar.getItem(R.id.action_search);
				if (bottomActionSearch != null) {

					pos = new int[2];
					bottomActionSearch.getLocationOnScreen(pos);
					_collOfHelp_2.add(new HelpVo(R.string.search, bottomActionSearch.getPivotX(),
							bottomActionSearch.getPivotY(), pos[0] - notificationBarHeight,pos[1],
								bottomActionSearch.getMinimumWidth(),	bottomActionSearch.getMinimumHeight(),
							CustomPlayerUIConstants.ACTION_SEARCH_TEXT, 22.0F, true, false));

				}
			} else {
				bottomActionSearch = bottomActionbar.getItem(R.id.action_search);
				if (bottomActionSearch != null) {

					pos = new int[2];
					bottomActionSearch.getLocationOnScreen(pos);
					_collOfHelp_1.add(new HelpVo(R.string.search, bottomActionSearch.getPivotX(),
							bottomActionSearch.getPivotY(), pos[0] - notificationBarHeight,pos[1],
								bottomActionSearch.getMinimumWidth(),	bottomActionSearch.getMinimumHeight(), CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
							22.0F, true, false));

				}
			}
			bottomActionPen = bottomActionbar.getItem(R.id.action_pen);
			if (bottomActionPen != null) {

				pos = new int[2];
				bottomActionPen.getLocationOnScreen(pos);
				_collOfHelp_1.add(new HelpVo(R.string.pen, bottomActionPen.getPivotX(),
						bottomActionPen.getPivotY(), pos[0] - notificationBarHeight,pos[1],
							bottomActionPen.getMinimumWidth(),	bottomActionPen.getMinimumHeight(), CustomPlayerUIConstants.ACTION_PEN_TEXT,
						22.0F, true, false));

			}
			if (isMobile) {
				topActionProfileImage = topActionbar.getItem(R.id.action_profile_image);
				if (topActionProfileImage != null) {

					pos = new int[2];
					topActionProfileImage.getLocationOnScreen(pos);
					if (_collOfHelp_2 != null)
						_collOfHelp_2.add(new HelpVo(R.string.bookMark, pos[0],0,
								(int) (topActionProfileImage.getX() + 10)
										- notificationBarHeight, topActionbar.getHeight(),
								topActionProfileImage.getMinimumWidth(),
								topActionProfileImage.getMinimumHeight(),
								"",22.0F, false, false));
				}
			} else {
				topActionProfileImage = topActionbar.getItem(R.id.action_profile_image);
				if (topActionProfileImage != null) {

					pos = new int[2];
					topActionProfileImage.getLocationOnScreen(pos);
					if (_collOfHelp_2 != null)
						_collOfHelp_2.add(new HelpVo(R.string.bookMark, pos[0],0,
								(int) (topActionProfileImage.getX() - (topActionbar.getHeight() / 2))
										- notificationBarHeight,
								(int) topActionbar.getPivotY(),
								topActionProfileImage.getMinimumWidth(),
								topActionProfileImage.getMinimumHeight(),"", 22.0F,
								false, false));
				}
			}
			bottomActionThumbnail = bottomActionbar.getItem(R.id.action_thumbnail);

			if (bottomActionThumbnail != null) {
				pos = new int[2];
				bottomActionThumbnail.getLocationOnScreen(pos);
				_collOfHelp_2.add(new HelpVo(R.string.thumbnail, bottomActionThumbnail.getPivotX(),
						bottomActionThumbnail.getPivotY(), pos[0] - notificationBarHeight,pos[1],
							bottomActionThumbnail.getMinimumWidth(),	bottomActionThumbnail.getMinimumHeight(),
						CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, 22.0F, true, false));

			}
			bottomActionSticky = bottomActionbar.getItem(R.id.action_sticky_note);
			if (bottomActionSticky != null) {
				pos = new int[2];
				bottomActionSticky.getLocationOnScreen(pos);
				_collOfHelp_2.add(new HelpVo(R.string.addnote, bottomActionSticky.getPivotX(),
						bottomActionSticky.getPivotY(), pos[0] - notificationBarHeight,pos[1],
							bottomActionSticky.getMinimumWidth(),	bottomActionSticky.getMinimumHeight(),
						CustomPlayerUIConstants.NOTE_ICON_TEXT, 22.0F, true, false));

			}

		}  else {
			topActionHome = topActionbar.getItem(R.id.action_home);
			if (topActionHome != null) {
				pos = new int[2];
				topActionHome.getLocationOnScreen(pos);
				_collOfHelp_1.add(new HelpVo(R.string.home, topActionHome.getPivotX(),
						topActionHome.getPivotY(), pos[0] - notificationBarHeight,pos[1],
							topActionHome.getMinimumWidth(),	topActionHome.getMinimumHeight(),
						CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, 22.0F, false, false));
			}
			topActionProfileImage = topActionbar.getItem(R.id.action_profile_image);
			if (topActionProfileImage != null) {
				pos = new int[2];
				topActionProfileImage.getLocationOnScreen(pos);
				_collOfHelp_1.add(new HelpVo(R.string.profile, topActionProfileImage.getPivotX(),
						topActionProfileImage.getPivotY(), pos[0] - notificationBarHeight,pos[1],
							topActionProfileImage.getMinimumWidth(),topActionProfileImage.getMinimumHeight(), "",
						22.0F, false, false));
			}
			bottomActionTOC = bottomActionbar.getItem(R.id.action_toc);
			if (bottomActionTOC != null) {
				pos = new int[2];
				bottomActionTOC.getLocationOnScreen(pos);
				// In the default layout, the TOC and My Data entries keep the raw screen X and use
				// the view's measured width and height instead of the minimum size. Because of
				// this their boxes match the laid-out icon size.
				_collOfHelp_1.add(new HelpVo(R.string.toc, bottomActionTOC.getPivotX(),
						bottomActionTOC.getPivotY(), pos[0],pos[1], bottomActionTOC.getWidth(),
						bottomActionTOC.getHeight(),
						CustomPlayerUIConstants.ACTION_TOC_TEXT, 22.0F, true, false));
			}
			bottomActionMydata = bottomActionbar.getItem(R.id.action_my_data);
			if (bottomActionMydata != null) {
				pos = new int[2];
				bottomActionMydata.getLocationOnScreen(pos);
				_collOfHelp_1.add(new HelpVo(R.string.my_data, bottomActionMydata.getPivotX(),
						bottomActionMydata.getPivotY(), pos[0],pos[1], bottomActionMydata.getWidth(),
						bottomActionMydata.getHeight(),
						CustomPlayerUIConstants.ACTION_MYDATA_TEXT, 22.0F, true, false));
			}
			View bottomActionFontSetting = bottomActionbar.getItem(R.id.action_font_settings);
			if (bottomActionFontSetting != null) {
				pos = new int[2];
				bottomActionFontSetting.getLocationOnScreen(pos);
				// From here on, most bottom-bar entries take their Y from bottomActionbarYCords
				// instead of the view's screen Y.
				_collOfHelp_2.add(new HelpVo(R.string.font_setting, bottomActionFontSetting.getPivotX(),
						bottomActionFontSetting.getPivotY(), pos[0] - notificationBarHeight,bottomActionbarYCords,
							bottomActionFontSetting.getWidth(),	bottomActionFontSetting.getHeight(), CustomPlayerUIConstants.ACTION_FONT_SETTING,
						22.0F, true, false));
			}
			if (mReaderType == EBookType.REFLOWEPUB) {
				bottomActionSearch = bottomActionbar.getItem(R.id.action_search);
				if (bottomActionSearch != null) {
					pos = new int[2];
					bottomActionSearch.getLocationOnScreen(pos);
					_collOfHelp_2.add(new HelpVo(R.string.search, bottomActionSearch.getPivotX(),
							bottomActionSearch.getPivotY(), pos[0] - notificationBarHeight,bottomActionbarYCords,
								bottomActionSearch.getWidth(),	bottomActionSearch.getHeight(),
							CustomPlayerUIConstants.ACTION_SEARCH_TEXT, 22.0F, true, false));
				}
			} else {
				bottomActionSearch = bottomActionbar.getItem(R.id.action_search);
				if (bottomActionSearch != null) {
					pos = new int[2];
					bottomActionSearch.getLocationOnScreen(pos);
					_collOfHelp_1.add(new HelpVo(R.string.search, bottomActionSearch.getPivotX(),
							bottomActionSearch.getPivotY(), pos[0] - notificationBarHeight,bottomActionbarYCords,
								bottomActionSearch.getWidth(),	bottomActionSearch.getHeight(),
							CustomPlayerUIConstants.ACTION_SEARCH_TEXT, 22.0F, true, false));
				}
			}
			bottomActionPen = bottomActionbar.getItem(R.id.action_pen);
			if (bottomActionPen != null) {
				pos = new int[2];
				bottomActionPen.getLocationOnScreen(pos);
				// For FIXEDEPUB the pen entry goes into the second list. Every other type puts it
				// in the first. The pen's Y is also moved up by the notification bar height.
				if (mReaderType == EBookType.FIXEDEPUB) {
					_collOfHelp_2.add(new HelpVo(R.string.pen, bottomActionPen.getPivotX(),
							bottomActionPen.getPivotY(), pos[0],bottomActionbarYCords - notificationBarHeight,
								bottomActionPen.getWidth(),	bottomActionPen.getHeight(), CustomPlayerUIConstants.ACTION_PEN_TEXT,
							22.0F, true, false));
				} else {
					_collOfHelp_1.add(new HelpVo(R.string.pen, bottomActionPen.getPivotX(),
							bottomActionPen.getPivotY(), pos[0],bottomActionbarYCords - notificationBarHeight,
								bottomActionPen.getWidth(),	bottomActionPen.getHeight(), CustomPlayerUIConstants.ACTION_PEN_TEXT,
							22.0F, true, false));
				}
			}
			if (isMobile) {
				topActionProfileImage = topActionbar.getItem(R.id.action_profile_image);
				if (topActionProfileImage != null) {
					pos = new int[2];
					topActionProfileImage.getLocationOnScreen(pos);
					if (_collOfHelp_2 != null) {
						// On phones with fixed Kitaboo books, the bookmark X is taken from a
						// bottom-bar item. With review enabled it uses the review icon minus the
						// notification bar height. Otherwise it uses the thumbnail icon plus three
						// times that height; for example, a 48 px bar adds 144 px. The item looked
						// up must exist in the bottom bar.
						if (mReaderType == EBookType.FIXEDKITABOO) {
							if (getResources().getBoolean(R.bool.show_data_submit) && (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled() || getResources().getBoolean(R.bool.is_Podar))) {
								_collOfHelp_2.add(new HelpVo(R.string.bookMark, pos[0],0,
										(int) bottomActionbar.getItem(R.id.topbar_review).getX()
												- notificationBarHeight, topActionbar.getHeight(),
										topActionProfileImage.getMinimumWidth(),
										topActionProfileImage.getMinimumHeight(),
										"",22.0F,false, false));
							} else {
								_collOfHelp_2.add(new HelpVo(R.string.bookMark, pos[0],0,
										(int) bottomActionbar.getItem(R.id.action_thumbnail).getX()
												+ notificationBarHeight * 3,
										topActionbar.getHeight() - notificationBarHeight,
												topActionProfileImage.getMinimumWidth(),
												topActionProfileImage.getMinimumHeight(), "", 22.0F,
										false, false));
							}
						} else {
							// Other phone book types place the bookmark at the profile icon plus
							// 10 px, at Y 0, with its height enlarged by 20 px.
							_collOfHelp_2.add(new HelpVo(R.string.bookMark, pos[0],0,
									(int) (topActionProfileImage.getX() + 10),0,
									 topActionProfileImage.getMinimumWidth(), topActionProfileImage.getMinimumHeight()+20,
									"",22.0F, false,false));
						}

					}

				}
			} else {
				topActionProfileImage = topActionbar.getItem(R.id.action_profile_image);
				if (topActionProfileImage != null) {
					pos = new int[2];
					topActionProfileImage.getLocationOnScreen(pos);
					if (_collOfHelp_2 != null) {
						// On large screens the bookmark is placed differently for portrait and
						// landscape. Landscape moves it left by the full bar height plus 30 px,
						// and uses twice the bar's pivot Y as its Y.
						if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
							_collOfHelp_2.add(new HelpVo(R.string.bookMark, pos[0],0,
									(int) (topActionProfileImage.getX() - (topActionbar.getHeight() / 2))
											,
									(int) topActionbar.getPivotY() - notificationBarHeight,
									 topActionProfileImage.getMinimumWidth(), topActionProfileImage.getMinimumHeight(), "",22.0F,
									false, false));
						} else {
							_collOfHelp_2.add(new HelpVo(R.string.bookMark, pos[0],0,
									(int) (topActionProfileImage.getX() - topActionbar.getHeight()) - 30
											- notificationBarHeight,
									(int) topActionbar.getPivotY() * 2,
									topActionProfileImage.getMinimumWidth(), topActionProfileImage.getMinimumHeight(),"", 22.0F,
									false, false));
						}
					}

				}
			}
			if (getResources().getBoolean(R.bool.show_data_submit) && (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled() || getResources().getBoolean(R.bool.is_Podar))) {
				if (accountType.equals("INSTRUCTOR")) {
					bottomActionSettings = bottomActionbar.getItem(R.id.topbar_review);
					if (bottomActionSettings != null) {
						pos = new int[2];
						bottomActionSettings.getLocationOnScreen(pos);
						_collOfHelp_2.add(new HelpVo(R.string.settings,
								bottomActionSettings.getPivotX(), bottomActionSettings.getPivotY(),
								pos[0] - notificationBarHeight, bottomActionbarYCords, bottomActionSettings.getWidth(),
								bottomActionSettings.getHeight(), PlayerUIConstants.TB_TEACHER_IC_TEXT,
								22.0F, true, false));
					}

				} else {
					bottomActionSettings = bottomActionbar.getItem(R.id.topbar_review);
					if (bottomActionSettings != null) {
						pos = new int[2];
						bottomActionSettings.getLocationOnScreen(pos);
						_collOfHelp_2.add(new HelpVo(R.string.settings, bottomActionSettings.getPivotX(),
								bottomActionSettings.getPivotY(),
								 pos[0] - notificationBarHeight, bottomActionbarYCords,
								bottomActionSettings.getWidth(), bottomActionSettings.getHeight(), PlayerUIConstants.TB_STUDENT_IC_TEXT,
								22.0F, true, false));
					}
				}
			}
			// The clear-all and text annotation entries are only added for fixed Kitaboo books,
			// which is why that type expects more entries in the second list.
			if (mReaderType == EBookType.FIXEDKITABOO) {
				bottomClearAllAnnotation = bottomActionbar.getItem(R.id.teacher_review_clear_all);
				if (bottomClearAllAnnotation != null) {
					pos = new int[2];
					bottomClearAllAnnotation.getLocationOnScreen(pos);
					_collOfHelp_2.add(new HelpVo(R.string.clearall,
							bottomClearAllAnnotation.getPivotX(), bottomClearAllAnnotation.getPivotY(),
							pos[0], bottomActionbarYCords,
							bottomClearAllAnnotation.getWidth(), bottomClearAllAnnotation.getHeight(),
							CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL, 22.0F, true, false));

				}
			}
			if (mReaderType == EBookType.FIXEDKITABOO) {
				bottomActionAnnotation = bottomActionbar.getItem(R.id.text_annotation);
				if (bottomActionAnnotation != null) {
					pos = new int[2];
					bottomActionAnnotation.getLocationOnScreen(pos);
					_collOfHelp_2.add(new HelpVo(R.string.text_annotation,
							bottomActionAnnotation.getPivotX(), bottomActionAnnotation.getPivotY(),
							pos[0], bottomActionbarYCords - notificationBarHeight,
							bottomActionAnnotation.getWidth(), bottomActionAnnotation.getHeight(),
							CustomPlayerUIConstants.ACTION_ANNOTATION_TEXT, 22.0F, true, false));

				}
			}
			bottomActionThumbnail = bottomActionbar.getItem(R.id.action_thumbnail);

			if (bottomActionThumbnail != null) {
				pos = new int[2];
				bottomActionThumbnail.getLocationOnScreen(pos);
				_collOfHelp_2.add(new HelpVo(R.string.thumbnail, bottomActionThumbnail.getPivotX(),
						bottomActionThumbnail.getPivotY(), pos[0] - notificationBarHeight,bottomActionbarYCords,
							bottomActionThumbnail.getWidth(),	bottomActionThumbnail.getHeight(),
						CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, 22.0F, true, false));
			}
			bottomActionSticky = bottomActionbar.getItem(R.id.action_sticky_note);
			if (bottomActionSticky != null) {
				pos = new int[2];
				bottomActionSticky.getLocationOnScreen(pos);
				_collOfHelp_2.add(new HelpVo(R.string.addnote, bottomActionSticky.getPivotX(),
						bottomActionSticky.getPivotY(), pos[0] - notificationBarHeight,bottomActionbarYCords,
							bottomActionSticky.getWidth(),	bottomActionSticky.getHeight()+20,
						CustomPlayerUIConstants.NOTE_ICON_TEXT, 22.0F, true, false));
			}

		}
	if (getResources().getBoolean(R.bool.is_Infobase_Client)) {
		if (jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount")) {
			if (_collOfHelp_2 != null) {
				// For generic accounts the second list is dropped, so only the first list counts
				// towards the launch checks below.
				_collOfHelp_2 = null;
			}
			if (mReaderType == EBookType.FIXEDKITABOO) {
				// Generic accounts launch the help screen only when the first list holds exactly
				// the number of entries expected for the book type: 4 for FIXEDKITABOO, 6 for
				// FIXEDEPUB and 5 for REFLOWEPUB. If an item is missing from the action bar, or an
				// extra one is present, the count differs and no help screen is started.
				if (_collOfHelp_1 != null && _collOfHelp_1.size() == 4) {
					startHelpScreenActivity("Reader");
				}
			} else if (mReaderType == EBookType.FIXEDEPUB) {
				if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6) {
					startHelpScreenActivity("Reader");
				}
			} else if (mReaderType == EBookType.REFLOWEPUB) {
				if (_collOfHelp_1 != null && _collOfHelp_1.size() == 5) {
					startHelpScreenActivity("Reader");
				}
			}
		} else {
			if (mReaderType == EBookType.FIXEDKITABOO) {

				// Non-generic Infobase accounts need both lists to match their counts: 6 and 3 for
				// FIXEDKITABOO, 6 and 2 for FIXEDEPUB, and 4 and 3 for REFLOWEPUB. These counts
				// must change whenever an item is added to or removed from the branches above, or
				// the help screen will never start.
				if (_collOfHelp_1 != null && _collOfHelp_1.size()
						== (6)) {
					if (_collOfHelp_2 != null && _collOfHelp_2.size()
							== (3)) {
						startHelpScreenActivity("Reader");
					}

				}
			} else if (mReaderType == EBookType.FIXEDEPUB) {
				if (_collOfHelp_1 != null && _collOfHelp_1.size()
						== (6)) {
					if (_collOfHelp_2 != null && _collOfHelp_2.size()
							== (2)) {
						startHelpScreenActivity("Reader");
					}

				}
			} else if (mReaderType == EBookType.REFLOWEPUB) {
				if (_collOfHelp_1 != null && _collOfHelp_1.size()
						== (4)) {
					if (_collOfHelp_2 != null && _collOfHelp_2.size()
							== (3)) {
						startHelpScreenActivity("Reader");
					}

				}

			}
		}
	} else if (getResources().getBoolean(R.bool.is_it_worldbook)) {
		// World Book uses the same per-type counts as non-generic Infobase accounts. Any other
		// reader type matches no branch, so nothing is launched for it.
		if (mReaderType == EBookType.FIXEDKITABOO) {
			if (_collOfHelp_1 != null && _collOfHelp_1.size()
					== (6)) {
				if (_collOfHelp_2 != null && _collOfHelp_2.size()
						== (3)) {
					startHelpScreenActivity("Reader");
				}

			}
		} else if (mReaderType == EBookType.FIXEDEPUB) {
			if (_collOfHelp_1 != null && _collOfHelp_1.size()
					== (6)) {
				if (_collOfHelp_2 != null && _collOfHelp_2.size()
						== (2)) {
					startHelpScreenActivity("Reader");
				}

			}
		} else if (mReaderType == EBookType.REFLOWEPUB) {
			if (_collOfHelp_1 != null && _collOfHelp_1.size()
					== (4)) {
				if (_collOfHelp_2 != null && _collOfHelp_2.size()
						== (3)) {
					startHelpScreenActivity("Reader");
				}

			}

		}

	} else {
			if (mReaderType == EBookType.FIXEDKITABOO) {
				if (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
					if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6) {
						if (_collOfHelp_2 != null) {
							_collOfHelp_2.size();
						}
					}

				} else {
					if (_collOfHelp_1 != null && _collOfHelp_1.size() == 6) {
						if (_collOfHelp_2 != null) {
							_collOfHelp_2.size();
						}
					}
			}
				startHelpScreenActivity("Reader");
		} else if (mReaderType == EBookType.FIXEDEPUB) {
			// FIXEDEPUB and REFLOWEPUB only need both lists to be non-null. The number of entries
			// collected is not checked here.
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
