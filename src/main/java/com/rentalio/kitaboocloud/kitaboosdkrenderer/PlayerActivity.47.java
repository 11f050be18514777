package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.iconify.ClearableEditText;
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
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomSearchAdapter;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

/**
 * Reader screen that also owns the in-book text search panel. It switches between the action bars
 * and a search layout, which holds an input box, a results list and prev/next/list/voice icons.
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
		ServiceCompletedListener , BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner,
		DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner{


	boolean isMobile;
	private ThemeUserSettingVo themeUserSettingVo;
	private ArrayList<SearchItemVO> mSeachdata;
	private DialogFragment mDialog;

	private ClearableEditText mTabSearchEditText;
	private TextView mTabSearchCancelButton, mOpenSearchListIcon, mPrevIcon, mNextIcon, voice_search, voice_fixed_epub_search;

	private Renderer renderView;
	private ListView mTabSearchList;
	private final ArrayList<SearchItemVO> mSearchArrayList = new ArrayList<SearchItemVO>();
	private final ArrayList<SearchItemVO> mSearchArrayListPageWise = new ArrayList<SearchItemVO>();
	private TextView mTabSearchIcon, mElasticSearchCancelIcon;
	private boolean mIsSearchOpen;
	private LinearLayout mTabSearchLayout;
	private KitabooSearchView mSearchview;
	private ReaderThemeSettingVo readerThemeSettingVo;
	private LinearLayout  mSearchEmptyView;
	private CustomSearchAdapter mSearchAdapter;
	private Context mContext;
	private EBookType mReaderType;
	private boolean mIsElasticSearch;
	private String mLastSearchedtext;
	private String mSearchQuery;
	RelativeLayout mSearchTxtConatiner;
	private String mHighlightedText;
	private boolean clickOnSearchiconFromHighlightPopup;
	private CustomKitabooActionbar bottomActionbar;
	private CustomKitabooTopActionbar topActionbar;
	private Typeface typeface;



	// Opens the search panel. The action bars are hidden first because the panel takes their place
	// and onSearchCancelClick restores the bottom bar. This needs readerThemeSettingVo,
	// topActionbar and the search views to be set already, or a NullPointerException follows.
	private void openCustomSearchView() {
		hideActionBar();
		hideBottomBar();
		customSearchPanel(mIsElasticSearch);
		// The adapter is created once and reused, so results and item clicks carry over between
		// openings of the panel.
		if(mSearchAdapter==null){
			mSearchAdapter = new CustomSearchAdapter(this, readerThemeSettingVo, mReaderType);
		}
		mTabSearchList.setOnItemClickListener(this);
		mTabSearchList.setAdapter(mSearchAdapter);
		// With show_search_result_all_pages off, fixed Kitaboo and reflowable EPUB books list only
		// the page-wise results. Every other book type, or the flag being on, lists results from
		// all pages.
		if(getResources().getBoolean(R.bool.show_search_result_all_pages)){
			mSearchAdapter.setData(mSearchArrayList);
		}else{
			if(mReaderType == EBookType.FIXEDKITABOO || mReaderType == EBookType.REFLOWEPUB){
				mSearchAdapter.setData(mSearchArrayListPageWise);
			}else{
				mSearchAdapter.setData(mSearchArrayList);
			}
		}
		// This must run before the highlight-popup check at the end of this method. addSearchView
		// clears clickOnSearchiconFromHighlightPopup after it submits the highlighted text, so the
		// later block is skipped once it has run there.
		addSearchView();
		Log.e("search",""+mSearchQuery);
		mTabSearchIcon.setTypeface(topActionbar.defaultActionbarTypeface(this));
		mTabSearchIcon.setAllCaps(false);
		mTabSearchIcon.setText(CustomPlayerUIConstants.TB_MAG_SEARCH_ICON);
		mTabSearchIcon.setTextColor(Color.parseColor(readerThemeSettingVo.getReader()
				.getDayMode().getSearch().getMainIconColor()));

		mPrevIcon.setTypeface(topActionbar.defaultActionbarTypeface(this));
		mPrevIcon.setAllCaps(false);
		mPrevIcon.setText("G");
		// The returned locale value is discarded. Only the Arabic and Hebrew checks below decide
		// whether the icon is mirrored.
		com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "");
		// In right-to-left locales the previous glyph is mirrored so the arrow points the way the
		// text reads.
		if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(this)
				|| com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(this)) {
			com.rentalio.kitaboo.constants.utils.Utils.textMirror(this, mPrevIcon,
					"G");
		}
		mNextIcon.setTypeface(topActionbar.defaultActionbarTypeface(this));
		mNextIcon.setAllCaps(false);
		mNextIcon.setText("H");

		voice_search.setTextColor(Color.parseColor(readerThemeSettingVo.getReader()
				.getDayMode().getSearch().getCrossIconColor()));
		voice_search.setTypeface(typeface);
		voice_search.setAllCaps(false);
		voice_search.setText(ShelfUIConstants.VOICE_SEARCH_ICON_TEXT);
		voice_search.setVisibility(getResources().getBoolean(R.bool.voice_feature_enable) ? View.VISIBLE :
				View.GONE);

		// Same mirroring for the next glyph, so prev and next stay visually opposite in RTL.
		if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(this)
				|| com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(this)) {
			com.rentalio.kitaboo.constants.utils.Utils.textMirror(this, mNextIcon,
					"H");
		}

		mOpenSearchListIcon.setTypeface(topActionbar.defaultActionbarTypeface(this));
		mOpenSearchListIcon.setAllCaps(false);
		mOpenSearchListIcon.setText("\u027a");

		mElasticSearchCancelIcon.setTypeface(topActionbar.defaultActionbarTypeface(this));
		mElasticSearchCancelIcon.setAllCaps(false);
		mElasticSearchCancelIcon.setText(CustomPlayerUIConstants.ACTION_PEN_DONE_TEXT);
		// The list's animation is built from the current layout height. If the list has not been
		// laid out yet, the height is 0 and the list does not move.
		ObjectAnimator animY = ObjectAnimator.ofFloat(mTabSearchList, "translationY",
				0f, mTabSearchList.getHeight());

		// The panel's animation runs from 0 to 0, so it only serves as a 500 ms timer. The panel
		// is made visible when the set ends.
		ObjectAnimator animY1 = ObjectAnimator.ofFloat(mTabSearchLayout, "translationY",
				0f, 0f);
		AnimatorSet animSetXY = new AnimatorSet();
		animSetXY.setDuration(500);
		animSetXY.play(animY1).with(animY);
		animSetXY.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				mTabSearchLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});

		animSetXY.start();
		mTabSearchCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				renderView.isHighlightActive(false);
				onSearchCancelClick();
			}
		});
		voice_fixed_epub_search.setTypeface(typeface);
		voice_fixed_epub_search.setAllCaps(false);
		voice_fixed_epub_search.setText(ShelfUIConstants.VOICE_SEARCH_ICON_TEXT);
		voice_fixed_epub_search.setOnClickListener(view -> openVoiceDialog());
		mElasticSearchCancelIcon.setOnClickListener(this);
		mOpenSearchListIcon.setOnClickListener(this);
		mNextIcon.setOnClickListener(this);
		mPrevIcon.setOnClickListener(this);
		voice_search.setOnClickListener(this);
		mTabSearchLayout.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader()
				.getDayMode().getSearch().getPopupBackground()));
		mSearchTxtConatiner .setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader()
				.getDayMode().getSearch().getInputPanelBackground()));
		// Search started from the highlight popup: the selected text, trimmed, becomes the query
		// and is searched at once. The flag is cleared so the search runs only once.
		if (clickOnSearchiconFromHighlightPopup) {
			mLastSearchedtext = mHighlightedText.trim();
			mSearchQuery = mHighlightedText.trim();
			startTextSearch();
			clickOnSearchiconFromHighlightPopup = false;
		}

	}

	// Closes the search panel. If the results list is on screen, it slides down by its own height
	// and the panel follows. Otherwise only the panel slides away. The whole set runs for 1000 ms.
	private void onSearchCancelClick() {
		mSearchEmptyView.setVisibility(View.GONE);
		ObjectAnimator animY = null;
		// animY stays null when the list is hidden. The same isShown check below keeps it out of
		// the AnimatorSet, so it is never passed to after().
		if (mTabSearchList.isShown()) {
			animY = ObjectAnimator.ofFloat(mTabSearchList, "translationY",
					0f, mTabSearchList.getHeight());
			animY.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {

				}

				@Override
				public void onAnimationEnd(Animator animator) {
					mTabSearchList.setVisibility(View.GONE);
					mSearchEmptyView.setVisibility(View.GONE);
					renderView.isHighlightActive(false);
				}

				@Override
				public void onAnimationCancel(Animator animator) {

				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			});
		}


		ObjectAnimator animY1 = ObjectAnimator.ofFloat(mTabSearchLayout, "translationY",
				0f, mTabSearchLayout.getHeight());
		AnimatorSet animSetXY = new AnimatorSet();
		animSetXY.setDuration(1000);
		if (mTabSearchList.isShown()) {
			animSetXY.play(animY1).after(animY);

		} else {
			animSetXY.play(animY1);
		}
		animSetXY.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				mTabSearchLayout.setVisibility(View.GONE);
				if (bottomActionbar != null) {
					bottomActionbar.setVisibility(View.VISIBLE);
					bottomActionbar.removeAllActionBarItem();
				}
				setUpBottomBar();

				com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(PlayerActivity.this, mTabSearchEditText);
				com.rentalio.epubreader.Utility.Utils.hideKeyboard(PlayerActivity.this);


				mIsSearchOpen = false;
				// The search view reference is dropped. The next open fetches it again in
				// addSearchView.
				mSearchview = null;
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});

		animSetXY.start();
	}

	// Sets up the search box. It looks up the view, applies the layout direction and theme, and
	// registers the query listeners. mLastSearchedtext must not be null here, because isEmpty is
	// called on it.
	private void addSearchView() {

		mSearchview = (KitabooSearchView) this.findViewById(R.id.editTxtSearchBox);
		String language =  com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs",
				"locale", "");
		// Right-to-left locales get a mirrored search box
		if(com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(this)
				|| com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(this)
				|| language.equalsIgnoreCase("fa")
				|| language.equalsIgnoreCase("dr")
				|| language.equalsIgnoreCase("ur")){
			mSearchview.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			((LinearLayout)(((LinearLayout) mSearchview.getChildAt(0)).getChildAt(2)))
					.getChildAt(1).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			mSearchview.setTextDirection(View.TEXT_DIRECTION_LTR);
		}else{
			mSearchview.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			((LinearLayout)(((LinearLayout) mSearchview.getChildAt(0)).getChildAt(2)))
					.getChildAt(1).setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}

		if(!isMobile){
			mSearchview.setPadding(5, 10, 10, 5);
		}
		mSearchview.setContext(this);
		mSearchview.setTheme(themeUserSettingVo);
		mSearchview.setCloseIconColor(Color.parseColor(readerThemeSettingVo.getReader()
				.getDayMode().getSearch().getCrossIconColor()),
				true, 40, 40, "2");
		mSearchview.removeSearchIcon();
		mSearchview.changeSearchPlateBackground(getResources().getColor(R.color.white_transparency));
		mSearchview.setContentDescription(mContext.getResources().getString(R.string.search_with_keywords_talk_back));
		mSearchview.setUpSearchEditText(getResources().getString(R.string.resource_search_hint),
				getResources().getColor(R.color.transparent), getResources().getColor(R.color.search_hint_color),
				Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getSearch().getTitleColor()));
		mSearchview.setQueryHint(getResources().getString(R.string.resource_search_hint));
		mSearchview.setIconified(false);
		mSearchview.setIconifiedByDefault(false);
		mSearchview.setListener(this);
		// Submitting and typing both start a search with the trimmed text, so a query made only of
		// spaces searches the empty string.
		mSearchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				mLastSearchedtext = s.trim();
				mSearchQuery = s.trim();
				startTextSearch();
				if (s.isEmpty()) {
					mTabSearchList.setVisibility(View.GONE);
					mSearchEmptyView.setVisibility(View.GONE);
				}
				return true;
			}

			@Override
			public boolean onQueryTextChange(String s) {

				// Clearing the box removes search highlights and turns off elastic-search state in
				// the renderer. Reflowable EPUB books also drop their elastic data and keep their
				// list visible. Fixed Kitaboo books set the elastic flag true on both global
				// managers. The panel is then rebuilt.
				if (s.isEmpty()) {
					renderView.highlightSearchText("", null,
							mIsElasticSearch, false, false);
					if (mReaderType != EBookType.REFLOWEPUB) {
						mTabSearchList.setVisibility(View.GONE);
						mSearchEmptyView.setVisibility(View.GONE);
					}
					if (mReaderType == EBookType.FIXEDKITABOO) {
						SDKManager.getInstance().setElasticSearchActive(true);
						com.rentalio.commons.notifier.GlobalDataManager.getInstance().setElasticSearchActive(true);
					}
					renderView.isElasticSearchActive(false);
					if(mReaderType == EBookType.REFLOWEPUB){
						renderView.clearAllElasticSearchData();
					}
					customSearchPanel(mIsElasticSearch);
				}
				mLastSearchedtext = s.trim();
				mSearchQuery = s.trim();
				startTextSearch();

				// 500 ms after the box is cleared, the keyboard and result views are hidden. The
				// lambda captures this call's s, so later typing does not change what it checks.
				new Handler().postDelayed(() -> {
					if (s.isEmpty()) {
						com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(PlayerActivity.this, mTabSearchEditText);
						com.rentalio.epubreader.Utility.Utils.hideKeyboard(PlayerActivity.this);
						if (mTabSearchList != null) {
							mTabSearchList.setVisibility(View.GONE);
						}
						if (mSearchEmptyView != null){
							mSearchEmptyView.setVisibility(View.GONE);
						}

					}
				}, 500);
				// Returning false leaves the default suggestion handling in the view active.
				return false;
			}
		});

		// Reopening the panel puts back the last query without submitting it.
		if (!mLastSearchedtext.isEmpty()) {
			mSearchview.setQuery(mLastSearchedtext, false);
		}

		if (clickOnSearchiconFromHighlightPopup) {
			mLastSearchedtext = mHighlightedText.trim();
			mSearchQuery = mHighlightedText.trim();
			// With submit set to true, onQueryTextSubmit runs and starts the search for the
			// highlighted text.
			mSearchview.setQuery(mHighlightedText, true);
			clickOnSearchiconFromHighlightPopup = false;
		}


		setEmptyTextView();
	}



	// Shows the search dialog under the tag "search". The existing transaction removes any earlier
	// fragment with that tag from the platform manager and goes on the back stack. The new dialog,
	// though, is shown through the support manager.
	private void initSearchDialog(String string, View view) {
		android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment test = getFragmentManager().findFragmentByTag("search");
		if (test != null) {
			ft.remove(test);
		}
		ft.addToBackStack(null);


		SearchDialog searchFragment = SearchDialog.newInstance("search", view, mSeachdata, isMobile, themeUserSettingVo);
		int[] size = setDilaoglayout();
		int dialogLeftX, dialogLeftY;

		// dialogLeftX and dialogLeftY are computed but never read, so view only affects what is
		// passed to newInstance.
		if (view == null) {
			dialogLeftY = size[1];

		} else {
			dialogLeftX = (int) (view.getWidth());
		}

		// On phones the dialog uses the two sizes from setDilaoglayout. On tablets it wraps its
		// content.
		if (isMobile) {
			searchFragment.setParams(size[0], size[1]);
		} else {
			searchFragment.setParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}

		searchFragment.setSearchText(string);
		searchFragment.setListener(this);
		mDialog = searchFragment;
		searchFragment.show(getSupportFragmentManager(), "search");
	}

}
