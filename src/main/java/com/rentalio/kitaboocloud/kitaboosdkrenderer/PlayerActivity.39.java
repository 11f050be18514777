package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.PentoolVO;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.kitaboocloud.utils.Utils;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener,
		CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback,
		CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
		SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
		ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
		IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner,AssesmentControlListener,
		AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
		DialogInterface.OnDismissListener,View.OnClickListener,IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,
		ProfilePicStatus,FIBCallbackListener,KeyboardHeightObserver,TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
		AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
		AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
		ColorSizeDialogDashReadAloud.OnSizeChangedListener,ReadAloudController, ISliderChangeListner, ServiceCompletedListener,
		BookExpiryListener, IScrollBarVisibilty,IAudioEndListner, BoomarkActionListner, DragEventEventListner,
		SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick , OnPageScrollListner {

	private LinkAudioView.AudioSpeed _speedType;
	private CustomKitabooActionbar bottomActionbar;
	private CustomKitabooTopActionbar topActionbar;
	private ReaderThemeSettingVo readerThemeSettingVo;
	private Context mContext;
	boolean isMobile;

	// Sets up one bottom action bar item for read aloud or teacher review and adds it at the given
	// order.
	private void setBottomReadAloudActionbar(KitabooActionItemView item, int menuResId,
											 String iconName, String title, int titleColor, int order, int iconColor, int iconSize) {
		item.setId(menuResId,item);
		item.setUniqueName(iconName);

		// The speed item shows the current audio speed in place of its title once a speed has been
		// chosen; until then it falls back to the title.
		if (menuResId == R.id.read_speed && _speedType != null) {
			item.setCharatorManningChar(_speedType.toString());
		} else {
			item.setCharatorManningChar(title);
		}

		item.setTextColor(titleColor);
		item.setGravity(Gravity.CENTER);
		// These review and speed items show plain text or numbers, so they get a null typeface and
		// keep the default font; every other item uses the action bar's icon typeface.
		Typeface customeTypeFace = (menuResId == R.id.teacher_review_done ||
				menuResId == R.id.teacher_review_page ||
				menuResId == R.id.teacher_review_firstname ||
				menuResId == R.id.read_speed || menuResId == R.id.action_page_zoom_percentage)
				? null : topActionbar.defaultActionbarTypeface(this);
		item.setTypeface(customeTypeFace);
		item.setAllCaps(false);
		item.setTextSize(iconSize);
		// The value passed as iconColor is what is used as the left margin here.
		item.setLeftMargin(iconColor);
		setContentDescription(item,menuResId,true);

		// On mobile the speed item gets a fixed width of 100 and every other item takes the width
		// from the resource; the cases below apply only when isMobile is false.
		if (isMobile) {
			if (menuResId == R.id.read_speed) {
				item.setMinimumWidth(100);
			} else {
			    item.setMinimumWidth(getResources().getInteger(R.integer.actionbar_menu_width_mobile));
			}
		} else if (item.getId() == R.id.teacher_review_page && Utils.getScreenOrientation(mContext) == 2) {
			item.setMinimumWidth(200);
		} else if (menuResId == R.id.read_speed) {
		    item.setMinimumWidth(60);
		} else if (menuResId == R.id.teacher_review_done) {
            item.setMinimumWidth(150);

        } else {
            item.setMinimumWidth(100);
        }
		// The theme is applied before the item is added, and the activity is registered again as
		// the callback each time an item is added.
		bottomActionbar.setTheme(readerThemeSettingVo);
        bottomActionbar.addActionItem(item,order);
        bottomActionbar.addEventCallback(this);

    }

	// Collects the links of all assessment pen marks, skipping mode "D", and returns each equal
	// link once.
	public ArrayList<LinkVO> getLinkData() {
		ArrayList<LinkVO> arrayList= new ArrayList<>();
		for (int index = 0; index < GlobalDataManager.getInstance().getAssessmentPenMarks().size(); index++) {
			ArrayList<LinkVO> linkVOArrayList = GlobalDataManager.getInstance().getAssessmentPenMarks().get(index).getLinkCollection();
			for (int i = 0; i < linkVOArrayList.size(); i++) {
				// Links in mode "D" are left out; each kept link has its submitted and sync flags
				// cleared, which changes the shared objects held by GlobalDataManager, not copies.
				if (!linkVOArrayList.get(i).getMode().equalsIgnoreCase("D")) {
					linkVOArrayList.get(i).setSubmitted(false);
					linkVOArrayList.get(i).setSyncStatus(false);
					arrayList.add(linkVOArrayList.get(i));
				}
			}
		}
		// Dedup goes through a HashSet, so the order of the returned links is not kept, and
		// whether two links count as duplicates rests on LinkVO's equals and hashCode.
		Set<LinkVO> hs = new HashSet<>();
		hs.addAll(arrayList);
		arrayList.clear();
		arrayList.addAll(hs);
		return arrayList;
	}

	// When pen annotation is selected, merges the assessment pen marks with the teacher review
	// marks added in SDKManager; otherwise returns only the SDKManager list.
	public ArrayList<PentoolVO> getPenData() {
		ArrayList<PentoolVO> arrayList= new ArrayList<>();
		if(GlobalDataManager.getInstance().isPenAnnotationSelected()) {
			for (int index = 0; index < GlobalDataManager.getInstance().getAssessmentPenMarks().size(); index++) {
				ArrayList<PentoolVO> pentoolVOArrayList = GlobalDataManager.getInstance().getAssessmentPenMarks().get(index).getPenColl();
				for (int i = 0; i < pentoolVOArrayList.size(); i++) {
					// Skips marks in mode "D" and strokes with no points, so only marks that still
					// draw something are returned.
					if (!pentoolVOArrayList.get(i).getMode().equalsIgnoreCase("D") && pentoolVOArrayList.get(i).getPointarray().size() > 0) {
						arrayList.add(pentoolVOArrayList.get(i));
					}
				}
			}

			if (SDKManager.getInstance().getTeacherReviewNewlyAddedPentoolVos().size() > 0) {
				for (int i = 0; i < SDKManager.getInstance().getTeacherReviewNewlyAddedPentoolVos().size(); i++) {
					// contains() matches by PentoolVO equality, which keeps a newly added teacher
					// review mark out when an equal mark came from the assessment pen marks.
					if (!arrayList.contains(SDKManager.getInstance().getTeacherReviewNewlyAddedPentoolVos().get(i))) {
						// A newly added mark is kept if it already has a UGC id, even when its
						// mode is "D", or if it is not in mode "D".
						if (SDKManager.getInstance().getTeacherReviewNewlyAddedPentoolVos().get(i).getUGCID() != 0 ||
								!SDKManager.getInstance().getTeacherReviewNewlyAddedPentoolVos().get(i).getMode().equalsIgnoreCase("D")) {
							arrayList.add(SDKManager.getInstance().getTeacherReviewNewlyAddedPentoolVos().get(i));
						}
					}
				}
			}
		}else {
			// When pen annotation is not selected, the SDKManager list itself is returned rather
			// than a copy, so a caller that changes the result also changes the SDK's list, and
			// deleted pen marks are not filtered out here.
			arrayList = SDKManager.getInstance().getTeacherReviewNewlyAddedPentoolVos();
		}
		return arrayList;

	}

	// Aligns an EditText from the stored "locale" preference. The listed language tags get any-RTL
	// direction with end gravity, and all others, including an unset value, are forced to
	// left-to-right.
	private void setEditTextDirection(EditText editText) {
		String languageTag = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(mContext,
				"myPrefs", "locale", "");
		// Tags are compared as whole strings, ignoring case, so a tag with a region suffix does
		// not match and is treated as left-to-right.
		if (languageTag.equalsIgnoreCase("ar") || languageTag.equalsIgnoreCase("hb")
				|| languageTag.equalsIgnoreCase("dr") || languageTag.equalsIgnoreCase("ur") || languageTag.equalsIgnoreCase
				("fa")) {
			editText.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
			editText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
			editText.setGravity(Gravity.END);
		} else {
			editText.setTextDirection(View.TEXT_DIRECTION_LTR);
			editText.setGravity(Gravity.START);
		}
	}
}
