/*
 * Builds and drives a text-to-speech narration bar. The constructor inflates a control layout into
 * the given action bar, wires its buttons, and creates an Android TextToSpeech engine; the
 * engine's onInit applies locale and speed, then asks the registered callback to start playback.
 * Page text arrives as word rectangles: computeWordsGroupIdTTSByWord groups them into
 * sentence-like runs keyed by starting word id, and setGroupListRect speaks one run while
 * publishing its rectangles for highlighting through a shared data-manager singleton. Playback,
 * skip, close and utterance-completion events all go out through the AudioPlayerTTSCallback given
 * to setListeners. Speed, pause and speaking flags live in the SDKManager singleton, so they
 * outlive a player rebuilt after a page or orientation change.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.Sentence;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.NarrationSpeedAdapter;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerDialogDash;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.model.AudioNarrationSpeedModel;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkreadertheme.InsightReaderThemeController;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Registered as the engine's init listener, so onInit runs once the engine created in
 * initializeTTSObj is ready, and it calls into the callback.
 */
public class TTSAudioPlayer implements TextToSpeech.OnInitListener {
	private TextView downArrow;
	private TextToSpeech mTextToSpeech;
	private TextView closeBtn;
	private TextView readSpeedTv;
	private RelativeLayout speed_layout;
	private TextView playPausBtn, audiIcon, fastForwardBtn, rewindBackBtn, mSettingBtn;
	private Spinner audioSpeedSpinner;
	AudioManager ttsAudioManager;
	private SeekBar volumeControllerBar, audioProgressBar;
	private TextView txtCurrentTime;
	private TextView txtTotalTime, dragIcon;
	/**
	 * Local playing flag. Rewind and forward act only while it is true, and onDone asks for the
	 * next group only while it is true. Play paths set it; pause, stop and shutdown clear it.
	 */
	private boolean mIsSpeaking = false;
	private PopupWindow popupWindow;
	private static TTSAudioPlayer ttsAudioPlayer;
	/**
	 * True when the player is rebuilt for a page change. In that case setActionOnTTSClick restores
	 * the saved speed instead of resetting it to 1.0, and an empty word grouping does not reset
	 * the player state.
	 */
	boolean isFromPageChange;

	private Context mContext;
	private EBookType mReaderType;
	private CustomKitabooActionbar bottomActionbar;

	private Locale defaultLanguageTTS;
	private CustomColorPickerDialogDash colorcalendar;
	private TextView colorPickerIcon;
	/**
	 * Raw system "tts_default_rate" value last applied, where 100 means 1.0x. setSystemSpeedRate
	 * compares against it so the engine rate changes only when the system setting changes.
	 */
	private float _currentSystemSpeechRate;
	/**
	 * Set only by onInit when no saved TTS locale exists. checkTTSStatus follows voice-locale
	 * changes only when this is non-null.
	 */
	private Locale currentSystemLocale;
	private ContentResolver contentResolver;
	private Typeface typeface;
	/**
	 * Index into the six-entry speed list built by getAudioNarrationSpeedList. 2 is the 1x entry;
	 * the adapter uses it to mark the current choice.
	 */
	private int speedPosition = 2;
	/**
	 * Cleared and refilled on every call to getAudioNarrationSpeedList, so callers always get the
	 * same six entries in the same order.
	 */
	private ArrayList<AudioNarrationSpeedModel> narrationSpeedList = new ArrayList<>();
	private ArrayList<String> narrationListDesc = new ArrayList<>();
	/**
	 * Last grouping produced by computeWordsGroupIdTTSByWord, kept as a TreeMap so it is ordered
	 * by ascending starting word id.
	 */
	private Map<Integer, ArrayList<WordRectVO>> wordGroupIdMap;
	/**
	 * Debounce state shared by rewind and forward. A click is accepted only if more than
	 * buttonClickInterval ms have passed since the last accepted click on either button. With the
	 * default 0, only a second click in the same millisecond is dropped.
	 */
	private long lastCallTime = 0;
	private long buttonClickInterval = 0; // Time interval in milliseconds
	private ConstraintLayout ttsParentlayout;
	private View ttsDialog;
	private ReaderThemeSettingVo readerThemeSettingVo;
	/**
	 * Pixel height given to the inflated bar's layout params; the width always matches the parent.
	 */
	private final int popupWindowHeight;
	/**
	 * Set in the constructor to a percentage of the screen's long or short side; see the worked
	 * numbers there.
	 */
	int height;

	/**
	 * Order matters: the view must be inflated and stored in the field before callTextToSpeech
	 * looks up its children, and setListeners should follow construction, because onInit and every
	 * button handler call the callback.
	 */
	public TTSAudioPlayer(CustomKitabooActionbar actionbar, Context context, EBookType readerType, boolean isOncanvasClick, ReaderThemeSettingVo readerTheme, int popupWindowHeight) {
		this.bottomActionbar = actionbar;
		this.mContext = context;
		this.mReaderType = readerType;
		this.isFromPageChange = isOncanvasClick;
		this.readerThemeSettingVo = readerTheme;
		this.popupWindowHeight = popupWindowHeight;

		// Uses the shelf font from Utils when a path is returned. A null or empty path falls back
		// to the bundled font named in resources.
		String mBookShefFontFileFullPath = Utils.getFontFilePath();

		if (mBookShefFontFileFullPath != null && !mBookShefFontFileFullPath.isEmpty())
			typeface = Typefaces.get(context, mBookShefFontFileFullPath);
		else
			typeface = Typefaces.get(context, context.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));

		View ttsDialog;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Tablets get the tablet layout; on mobile, both orientations inflate the same mobile
		// layout.
		if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
			if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
				ttsDialog = layoutInflater.inflate(R.layout.tts_mobile_new, null);
			} else {
				ttsDialog = layoutInflater.inflate(R.layout.tts_mobile_new, null);
			}
		} else {
			ttsDialog = layoutInflater.inflate(R.layout.tts_layout_tab_new, null);
		}

		RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, popupWindowHeight);
		ttsDialog.setLayoutParams(relativeLayout);
		// Removing any earlier child tagged "ttsDialog" keeps at most one bar inside the action
		// bar when a new player is built for the same bar.
		if (actionbar.findViewWithTag("ttsDialog") != null) {
			actionbar.removeView(actionbar.findViewWithTag("ttsDialog"));
		}
		ttsDialog.setTag("ttsDialog");
		actionbar.addView(ttsDialog);
		// The local variable shadows the field, so this assignment is what lets callTextToSpeech
		// and the other methods find the inflated views.
		this.ttsDialog = ttsDialog;

		// Five percent of the screen height in portrait, or of the width in landscape; on mobile
		// this becomes ten percent. Example: a 2000 px tall portrait phone gives 100, then 200
		// after the mobile override.
		height = (Utils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT ? (Resources.getSystem().getDisplayMetrics().heightPixels * 5) / 100 : (Resources.getSystem().getDisplayMetrics().widthPixels * 5) / 100);
		if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
			if (Utils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
				height = (Resources.getSystem().getDisplayMetrics().heightPixels * 10) / 100;
			} else {
				height = (Resources.getSystem().getDisplayMetrics().widthPixels * 10) / 100;
			}
		}

		ttsParentlayout = ttsDialog.findViewById(R.id.tts_parent_layout);
		// Wires every view and creates the engine. It must come after the field assignment above
		// and before the background is set on ttsParentlayout.
		callTextToSpeech();
		Log.e("TAG", "setupTTSPlayerDialog: showAtLocation constr");
		// Replaces the layout's background with a rectangle drawable built from fixed fill and
		// border colours.
		ttsParentlayout.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(Color.parseColor("#fafafa"), new float[]{2, 2, 2, 2, 2, 2, 2, 2}, 1, Color.parseColor("#003c50")));

	}

	/**
	 * Reads the "locale" value from the "myPrefs" preferences. For "ar" or "hb", each ASCII digit
	 * is replaced with its Arabic-Indic form, so "1.5x" becomes "١.٥x" with the dot and letter
	 * kept. Any other locale, including the empty default, returns the string unchanged.
	 */
	public static String convertString(Context context, String str) {
		String locale = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(context, "myPrefs", "locale", "");

		if (locale.equalsIgnoreCase("ar") || locale.equalsIgnoreCase("hb")) {
			str = str.replace("1", "١");
			str = str.replace("2", "٢");
			str = str.replace("3", "٣");
			str = str.replace("4", "٤");
			str = str.replace("5", "٥");
			str = str.replace("6", "٦");
			str = str.replace("7", "٧");
			str = str.replace("8", "٨");
			str = str.replace("9", "٩");
			str = str.replace("0", "٠");
			return str;
		} else {
			return str;
		}

	}

	/**
	 * Sets the debounce window used by the rewind and forward handlers; a value of 0 or less still
	 * rejects a repeat in the same millisecond.
	 */
	public void setButtonClickInterval(long milliseconds) {
		this.buttonClickInterval = milliseconds;
	}

	/**
	 * Reloads the user theme, looks up every control, and colours it from the theme's action text
	 * colour. It then runs initializeTTSObj, setTTSFonts and setActionOnTTSClick in that order.
	 * setActionOnTTSClick may call setSpeechRate on the engine, so the engine must exist first.
	 */
	public void callTextToSpeech() {
		readerThemeSettingVo = InsightReaderThemeController.getInstance(mContext).getReaderThemeUserSettingVo();
		mSettingBtn = ttsDialog.findViewById(R.id.setting);
		ttsAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

		closeBtn = ttsDialog.findViewById(R.id.closeBtn);

		downArrow = ttsDialog.findViewById(R.id.downArrow);
		this.readSpeedTv = ttsDialog.findViewById(R.id.speed_tv);
		this.readSpeedTv.setTypeface(readSpeedTv.getTypeface(), Typeface.BOLD);
		// Starts at the 1x label; setActionOnTTSClick replaces it when a saved speed is restored.
		readSpeedTv.setText(convertString(mContext, mContext.getString(R.string.speed_1x)));

		this.speed_layout = ttsDialog.findViewById(R.id.speed_layout);

		speed_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openNarrationSpeedController();
			}
		});

		playPausBtn = ttsDialog.findViewById(R.id.playPauseBtn);
		audiIcon = ttsDialog.findViewById(R.id.audioIcon);
		colorPickerIcon = ttsDialog.findViewById(R.id.colorPickerIcon);
		fastForwardBtn = ttsDialog.findViewById(R.id.forwardBtn);
		rewindBackBtn = ttsDialog.findViewById(R.id.rewindBtn);
		audioSpeedSpinner = ttsDialog.findViewById(R.id.audioSpeedSpinner);
		volumeControllerBar = ttsDialog.findViewById(R.id.volumeControlBar);
		audioProgressBar = ttsDialog.findViewById(R.id.audioProgress);
		txtCurrentTime = ttsDialog.findViewById(R.id.txtCurrentTime);
		txtTotalTime = ttsDialog.findViewById(R.id.txtTotalTime);
		dragIcon = ttsDialog.findViewById(R.id.dragIcon);


		// Each theme colour string must be parseable by Color.parseColor, or an
		// IllegalArgumentException escapes this method and the constructor.
		closeBtn.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
		playPausBtn.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
		audiIcon.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
		fastForwardBtn.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
		rewindBackBtn.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
		closeBtn.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
		dragIcon.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
		downArrow.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
		mSettingBtn.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
		readSpeedTv.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
		// Overrides the theme colour just applied to the drag icon, so it always shows white.
		dragIcon.setTextColor(mContext.getResources().getColor(R.color.white));

		initializeTTSObj();
		setTTSFonts();
		setActionOnTTSClick();

	}

	/**
	 * Shows the speed picker. A mobile phone in portrait gets a bottom sheet; every other case
	 * gets a plain dialog. Picking a row applies the speed at once and closes the dialog.
	 */
	private void openNarrationSpeedController() {

		Dialog dialog = null;

		if (com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(mContext) && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			dialog = new BottomSheetDialog(mContext, R.style.Theme_Design_BottomSheetDialog);
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialogInterface) {
					BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
					FrameLayout bottomSheet = bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
					// Forces the sheet fully open when shown, so all six speed rows are visible
					// without dragging it up.
					BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
				}
			});
		} else {
			dialog = new Dialog(mContext, R.style.Theme_Holo_Dialog_Alert);

		}

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View dialogLayout = com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(mContext) ? View.inflate(mContext, R.layout.audio_speed_pop_up_layout, null)
				: View.inflate(mContext, R.layout.audio_speed_pop_up_layout, null);
		// A transparent inset background lets the popup layout's own shapes show instead of the
		// default dialog frame.
		ColorDrawable backgroundDrawable = new ColorDrawable(Color.TRANSPARENT);
		InsetDrawable insetDrawable = new InsetDrawable(backgroundDrawable, 0);
		if (dialog.getWindow() != null)
			dialog.getWindow().setBackgroundDrawable(insetDrawable);
		dialog.setContentView(dialogLayout);
		dialog.setCanceledOnTouchOutside(true);

		TextView speedTitleTextView = dialogLayout.findViewById(R.id.speedTitleTextView);
		setTextDirection(speedTitleTextView);

		TextView speedTitleTextdesc = dialogLayout.findViewById(R.id.speedTitleTextdesc);

		setTextDirection(speedTitleTextdesc);

		RecyclerView speedRecyclerView = dialogLayout.findViewById(R.id.speedRecyclerView);

		// The list follows right-to-left when the SDK says the layout is RTL or the selected
		// language is "ar" or "hb"; the same test is repeated for the window below.
		if (SDKManager.getInstance().isThisRTLLayout() || SDKManager.getInstance().getSelectedLanguage().equals("ar") || SDKManager.getInstance().getSelectedLanguage().equals("hb")) {

			speedRecyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		} else {
			speedRecyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}

		Button cancelButton = dialogLayout.findViewById(R.id.cancelSpeedButton);
		cancelButton.setContentDescription(mContext.getResources().getString(R.string.cancel_talk_back));
		cancelButton.setBackgroundResource(R.drawable.roundedwhitebuttons);
		GradientDrawable drawable = (GradientDrawable) cancelButton.getBackground();

		Button applyButton = dialogLayout.findViewById(R.id.applySpeedButton);
		applyButton.setContentDescription(mContext.getResources().getString(R.string.apply_talk_back));
		applyButton.setBackgroundResource(R.drawable.blue_rounded_square);
		GradientDrawable background = (GradientDrawable) applyButton.getBackground();

		LinearLayoutManager layoutManager = new LinearLayoutManager(this.mContext);
		speedRecyclerView.setLayoutManager(layoutManager);

		// The adapter gets freshly built speed and description lists, which are parallel by index,
		// plus speedPosition so the current choice is marked.
		NarrationSpeedAdapter narrationAdapter = new NarrationSpeedAdapter(mContext, getAudioNarrationSpeedList(mContext), getAudioNarrationSpeedListDesc(mContext), this.speedPosition, GlobalDataManager.getInstance().getTheme().getAudioVideoBookPlayer().getAllPopups().getPopup());
		speedRecyclerView.setAdapter(narrationAdapter);
		Dialog finalDialog = dialog;
		narrationAdapter.setOnSpeedClick(new NarrationSpeedAdapter.NarrationSpeedsClick() {
			@Override
			public void onSpeedClick(int i, AudioNarrationSpeedModel pos) {
				narrationAdapter.setSpeedPosition(i);
				narrationAdapter.notifyDataSetChanged();
				speedPosition = narrationAdapter.getSpeedPosition();
				readSpeedTv.setText(convertString(mContext, pos.getSpeed()));
				SDKManager.getInstance().setLastAudioSpeed(pos.getSpeedInfo());
				mTextToSpeech.setSpeechRate(pos.getSpeedInfo());
				finalDialog.dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finalDialog.dismiss();
			}
		});

		dialog.setCanceledOnTouchOutside(true);
		// Window placement. The default is bottom-aligned. A mobile phone in landscape gets the
		// right half of the screen at full height; for example, a 2400 px wide screen gives a 1200
		// px wide panel. Tablets are centred at 30 percent width in landscape and 50 percent in
		// portrait.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window != null ? window.getAttributes() : null;

		if (wlp != null) {
			wlp.gravity = Gravity.BOTTOM;
			if (com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(mContext) && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				wlp.gravity = Gravity.RIGHT;
				DisplayMetrics displayMetrics = new DisplayMetrics();
				((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				wlp.width = displayMetrics.widthPixels / 2;
				wlp.height = displayMetrics.heightPixels;

			} else if (!com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(mContext)) {

				if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					window.setLayout((int) ((mContext.getResources().getDisplayMetrics().widthPixels) * 0.3), ViewGroup.LayoutParams.WRAP_CONTENT);
					wlp.gravity = Gravity.CENTER;
				} else {
					window.setLayout((int) ((mContext.getResources().getDisplayMetrics().widthPixels) * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
					wlp.gravity = Gravity.CENTER;
				}

			}
		}

		if (SDKManager.getInstance().isThisRTLLayout() || SDKManager.getInstance().getSelectedLanguage().equals("ar") || SDKManager.getInstance().getSelectedLanguage().equals("hb")) {
			if (dialog.getWindow() != null) {
				dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			}
		} else {
			if (dialog.getWindow() != null) {
				dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			}
		}

		dialog.show();
	}

	/**
	 * The six descriptions, in the same order as getAudioNarrationSpeedList, so index i describes
	 * speed i.
	 */
	private ArrayList<String> getAudioNarrationSpeedListDesc(Context context) {
		this.narrationListDesc.clear();
		this.narrationListDesc.add(context.getString(R.string.speed_0_5x_desc));
		this.narrationListDesc.add(context.getString(R.string.speed_0_8x_desc));
		this.narrationListDesc.add(context.getString(R.string.speed_1x_desc));
		this.narrationListDesc.add(context.getString(R.string.speed_1_25x_desc));
		this.narrationListDesc.add(context.getString(R.string.speed1_5x_desc));
		this.narrationListDesc.add(context.getString(R.string.speed_2x_desc));
		return this.narrationListDesc;
	}

	/**
	 * The six speeds 0.5, 0.8, 1, 1.25, 1.5 and 2 sit at indices 0 to 5. The restore switch in
	 * setActionOnTTSClick relies on exactly these indices.
	 */
	private ArrayList<AudioNarrationSpeedModel> getAudioNarrationSpeedList(Context context) {
		this.narrationSpeedList.clear();
		this.narrationSpeedList.add(new AudioNarrationSpeedModel(context.getString(R.string.speed_0_5x), (float) 0.5));
		this.narrationSpeedList.add(new AudioNarrationSpeedModel(context.getString(R.string.speed_0_8x), (float) 0.8));
		this.narrationSpeedList.add(new AudioNarrationSpeedModel(context.getString(R.string.speed_1x), (float) 1));
		this.narrationSpeedList.add(new AudioNarrationSpeedModel(context.getString(R.string.speed_1_25x), (float) 1.25));
		this.narrationSpeedList.add(new AudioNarrationSpeedModel(context.getString(R.string.speed1_5x), (float) 1.5));
		this.narrationSpeedList.add(new AudioNarrationSpeedModel(context.getString(R.string.speed_2x), (float) 2));
		return this.narrationSpeedList;

	}

	/**
	 * Right-to-left text with end gravity when the SDK layout is RTL or the language is "ar" or
	 * "hb" (case-insensitive); otherwise left-to-right with start gravity.
	 */
	public void setTextDirection(TextView tv) {
		if (SDKManager.getInstance().isThisRTLLayout() || SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("ar") || SDKManager.getInstance().getSelectedLanguage().equalsIgnoreCase("hb")) {
			tv.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
			tv.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
			tv.setGravity(Gravity.END);
		} else {
			tv.setTextDirection(View.TEXT_DIRECTION_LTR);
			tv.setGravity(Gravity.START);
		}
	}

	public void showPopUp() {
		Log.e("TAG", "setupTTSPlayerDialog: showAtLocation showPopUp");

	}

	public void setAudioSeekBar() {
		audioProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
	}

	/**
	 * Wires the drag, play/pause, volume, speed, close and skip controls, restores the speed, and
	 * finally sets the play/pause glyph from the saved pause flag.
	 */
	public void setActionOnTTSClick() {
		// The drag offset is measured from the touch-down point, not added up across moves. The
		// listener always returns true, so it consumes every touch on the icon.
		dragIcon.setOnTouchListener(new View.OnTouchListener() {
			private int dx;
			private int dy;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						dx = (int) event.getRawX();
						dy = (int) event.getRawY();
						break;

					case MotionEvent.ACTION_MOVE:
						int x = (int) event.getRawX();
						int y = (int) event.getRawY();

						int moveX = x - dx;
						int moveY = y - dy;


						Log.d("test", "x: " + moveX + " y: " + moveY);
						if (popupWindow != null)
							popupWindow.update(moveX, moveY, -1, -1, true);

						break;
				}
				return true;
			}
		});
		playPausBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The button's current glyph is the play state, so anything that sets this
					// text (pauseAudio, playAudio, the skip buttons) decides what the next tap
					// does.
					if (playPausBtn.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
						playPausBtn.setText(CustomPlayerUIConstants.READ_PAUSE);
						playPausBtn.setContentDescription(mContext.getResources().getString(R.string.pause_audio_talk_back));

						SDKManager.getInstance().setisOnOrientationAudioPlaying(true);
						mIsSpeaking = true;
						// Resuming asks the callback to continue from the current position; the
						// engine is not restarted here.
						playCurrentTTSPosition();
						SDKManager.getInstance().setTTSPause(false);
						SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
					} else {
						playPausBtn.setText(CustomPlayerUIConstants.READ_PLAY);
						playPausBtn.setContentDescription(mContext.getResources().getString(R.string.play_audio_talk_back));
						mIsSpeaking = false;
						SDKManager.getInstance().setisOnOrientationAudioPlaying(false);
						// Pausing notifies the callback first and then stops the engine only if it
						// is speaking. The saved pause flag lets a rebuilt player start with the
						// play glyph.
						setAudioStatusPause(false);
						stopAudioIfPlaying();
						SDKManager.getInstance().setTTSPause(true);
						SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		});
		try {
			// The bar maps one-to-one onto the music stream's volume steps. Progress is set before
			// the listener is attached, so this initial value is not written back to the system.
			volumeControllerBar.setMax(ttsAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeControllerBar.setProgress(ttsAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			volumeControllerBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Every progress change, from the user or from code, writes the stream volume
					// with no flags. At 0 the icon switches to the mute glyph.
					ttsAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
					if (progress == 0) {
						audiIcon.setTypeface(typeface);
						audiIcon.setAllCaps(false);
						audiIcon.setText(ShelfUIConstants.TTS_AUDIO_MUTE_ICON);
					} else {
						audiIcon.setTypeface(typeface);
						audiIcon.setAllCaps(false);
						audiIcon.setText(ShelfUIConstants.TTS_AUDIO_ICON);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// A fresh open resets the saved speed to 1.0. A page-change rebuild maps the saved float's
		// string form to a list index; for example, 1.25f gives "1.25" and index 3. A value with
		// no case, such as 0.75, falls back to 1.0 and leaves speedPosition unchanged.
		if (isFromPageChange == false) {
			SDKManager.getInstance().setLastAudioSpeed(1.0f);
		} else {
			float selectedSpeed = 1.0f;
			switch (String.valueOf(SDKManager.getInstance().getLastAudioSpeed())) {
				case "0.5":
					selectedSpeed = 0.5f;
					speedPosition = 0;
					break;
				case "0.8":
					selectedSpeed = 0.8f;
					speedPosition = 1;
					break;
				case "1.0":
					selectedSpeed = 1.0f;
					speedPosition = 2;
					break;
				case "1.25":
					selectedSpeed = 1.25f;
					speedPosition = 3;
					break;
				case "1.5":
					selectedSpeed = 1.5f;
					speedPosition = 4;
					break;
				case "2.0":
					selectedSpeed = 2.0f;
					speedPosition = 5;
					break;
			}

			SDKManager.getInstance().setLastAudioSpeed(selectedSpeed);
			// The engine already exists here, because callTextToSpeech runs initializeTTSObj
			// before this method.
			mTextToSpeech.setSpeechRate(selectedSpeed);
			readSpeedTv.setText(convertString(mContext, getAudioNarrationSpeedList(mContext).get(speedPosition).getSpeed()));
		}

		//for selecting the speed of audio
		audioSpeedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
				String item = parent.getSelectedItem().toString();
				readSpeedTv.setText(convertString(mContext, item));
				float selectedSpeed = 1.0f;
				switch (item) {
					case "0.5x":
						selectedSpeed = 0.5f;
						break;
					case "0.75x":
						selectedSpeed = 0.75f;
						break;
					case "1.0x":
						break;
					case "1.25x":
						selectedSpeed = 1.25f;
						break;
					case "1.5x":
						selectedSpeed = 1.5f;
						break;
					case "1.75x":
						selectedSpeed = 1.75f;
						break;
					case "2.0x":
						selectedSpeed = 2.0f;
						break;
				}
				SDKManager.getInstance().setLastAudioSpeed(selectedSpeed);
				mTextToSpeech.setSpeechRate(selectedSpeed);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Clears the speaking, orientation and pause flags and tells the callback to stop and
		// bring back the bottom menu. It then empties the shared highlight list and republishes it
		// so the on-page highlight disappears. onCloseButtonClick and shutDownTTS reuse this
		// handler through callOnClick.
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					SDKManager.getInstance().setTTSSpeaking(false);
					SDKManager.getInstance().setTTSOrientationChanged(false);
					SDKManager.getInstance().setTTSPause(false);
					SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);

					_listeners.onStopTTSPlay(ttsDialog);
					_listeners.showBottomMenu();

					if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList() != null)
						com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList().clear();

					com.rentalio.commons.notifier.GlobalDataManager.getInstance().sentenceCurrAudioSyncRect(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		// Debounced, and does something only while speaking. It shows the pause glyph, asks for
		// the previous sentence, and re-enables forward, since stepping back means a next sentence
		// exists. lastCallTime advances even when nothing is played.
		rewindBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long currentTime = System.currentTimeMillis();
				if (currentTime - lastCallTime > buttonClickInterval) {
					if (mIsSpeaking) {
						try {
							playPausBtn.setText(CustomPlayerUIConstants.READ_PAUSE);
							_listeners.playPreviousSentence();
							fastForwardBtn.setEnabled(true);
							fastForwardBtn.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					lastCallTime = currentTime; // Update last call time
				}
			}
		});
		// Mirror of rewind: asks for the next sentence and re-enables rewind, sharing the same
		// debounce timestamp.
		fastForwardBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long currentTime = System.currentTimeMillis();
				if (currentTime - lastCallTime > buttonClickInterval) {
					if (mIsSpeaking) {
						try {
							playPausBtn.setText(CustomPlayerUIConstants.READ_PAUSE);
							_listeners.playNextSentence();
							rewindBackBtn.setEnabled(true);
							rewindBackBtn.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					lastCallTime = currentTime; // Update last call time
				}
			}
		});
		// Overrides the text from setTTSFonts with the same rule, so the first glyph shown always
		// matches the saved pause flag.
		if (SDKManager.getInstance().isTTSPause()) {
			playPausBtn.setText(CustomPlayerUIConstants.READ_PLAY);
		} else {
			playPausBtn.setText(CustomPlayerUIConstants.READ_PAUSE);
		}

	}

	/**
	 * Applies the icon font and glyph text to each control. For Arabic, Hebrew, "ur", "dr" and
	 * "fa", the rewind and forward glyphs are swapped so arrows point along the reading direction.
	 * The click handlers are not swapped, so the right-side button still means previous.
	 */
	public void setTTSFonts() {
		closeBtn.setTypeface(typeface);
		closeBtn.setAllCaps(false);
		closeBtn.setText(ShelfUIConstants.READALOUD_CLOSE_IC_TEXT);
		downArrow.setTypeface(typeface);
		playPausBtn.setTypeface(typeface);
		playPausBtn.setAllCaps(false);
		if (SDKManager.getInstance().isTTSPause()) {
			playPausBtn.setText(CustomPlayerUIConstants.READ_PLAY);
		} else {
			playPausBtn.setText(CustomPlayerUIConstants.READ_PAUSE);
		}

		audiIcon.setTypeface(typeface);
		audiIcon.setAllCaps(false);
		audiIcon.setText(ShelfUIConstants.TTS_AUDIO_ICON);
		mSettingBtn.setTypeface(typeface);
		mSettingBtn.setAllCaps(false);
		mSettingBtn.setText(ShelfUIConstants.SHELF_SETTINGS_IC_ENABLE_TEXT);
		colorPickerIcon.setTypeface(typeface);
		colorPickerIcon.setAllCaps(false);
		colorPickerIcon.setText(CustomPlayerUIConstants.AS_UNSELECTED_COLOR);
		// The colour icon shows the saved highlight colour, or the orange resource when none is
		// saved. getCurrentAScolor must return non-null here, because isEmpty is called on it.
		if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentAScolor().isEmpty()) {
			colorPickerIcon.setTextColor(Color.parseColor(mContext.getResources().getString(R.string.as_menu_orange_col)));
		} else {
			colorPickerIcon.setTextColor(Color.parseColor(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentAScolor()));
		}
		String language = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
		fastForwardBtn.setTypeface(typeface);
		fastForwardBtn.setAllCaps(false);
		fastForwardBtn.setText(ShelfUIConstants.TTS_FORWARD_ICON);
		rewindBackBtn.setTypeface(typeface);
		rewindBackBtn.setAllCaps(false);
		rewindBackBtn.setText(ShelfUIConstants.TTS_REWIND_ICON);
		if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(mContext) || com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(mContext) || language.equalsIgnoreCase("ur") || language.equalsIgnoreCase("dr") || language.equalsIgnoreCase("fa")) {
			rewindBackBtn.setText(ShelfUIConstants.TTS_FORWARD_ICON);
			fastForwardBtn.setText(ShelfUIConstants.TTS_REWIND_ICON);
		}
		dragIcon.setTypeface(typeface);
		dragIcon.setAllCaps(false);
		dragIcon.setText(ShelfUIConstants.TTS_DRAG_DIALOG_ICON);

	}

	/**
	 * Makes the stock progress drawables transparent, then gives both bars a theme-coloured oval
	 * thumb and the shared progress resource. The volume thumb is additionally tinted with a fixed
	 * colour.
	 */
	private void setupSeekBar() {
		int filledSliderColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getThumbnailSlider().getSliderFilledColor());
		volumeControllerBar.getProgressDrawable().setColorFilter(mContext.getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_ATOP);
		audioProgressBar.getProgressDrawable().setColorFilter(mContext.getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_ATOP);
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{filledSliderColor, filledSliderColor});
		drawable.setShape(GradientDrawable.OVAL);
		drawable.setSize(2, 2);
		drawable.setStroke(0, Color.BLACK);
		int fontColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor());
		volumeControllerBar.setThumb(getSeekBarGradient(fontColor));
		volumeControllerBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.tts_progress_seek));
		volumeControllerBar.getThumb().setColorFilter(Color.parseColor("#003C50"), PorterDuff.Mode.SRC_ATOP);
		audioProgressBar.setThumb(getSeekBarGradient(fontColor));
		audioProgressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.tts_progress_seek));
	}

	/**
	 * While an orientation change is in progress, the speaking flag and player state are kept so
	 * playback can resume in the rebuilt player. The highlight is cleared in every case.
	 */
	public void resetTTS() {
		try {
			if (!SDKManager.getInstance().isTTSOrientationChanged()) {
				SDKManager.getInstance().setTTSSpeaking(false);
				SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
			}

			if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList() != null)
				com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList().clear();

			com.rentalio.commons.notifier.GlobalDataManager.getInstance().sentenceCurrAudioSyncRect(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Goes through the close button's listener so the shutdown side effects stay in one place.
	 */
	public void onCloseButtonClick() {
		this.closeBtn.callOnClick();
	}

	/**
	 * Same steps as the pause branch of the play/pause listener, except that the player state is
	 * not set to NAVIGATION. It touches views, so it must run on the main thread.
	 */
	public void pauseAudio() {
		playPausBtn.setText(CustomPlayerUIConstants.READ_PLAY);
		playPausBtn.setContentDescription(mContext.getResources().getString(R.string.play_audio_talk_back));
		mIsSpeaking = false;
		SDKManager.getInstance().setisOnOrientationAudioPlaying(false);
		setAudioStatusPause(false);
		stopAudioIfPlaying();
		SDKManager.getInstance().setTTSPause(true);
	}

	public boolean isTTSpeaking() {
		return this.mIsSpeaking;
	}

	/**
	 * Creates the engine only once per instance, but reattaches the progress listener and the
	 * colour-picker and settings listeners on every call. Engine callbacks may arrive off the main
	 * thread, which is why onStart posts view work to the main looper.
	 */
	public void initializeTTSObj() {
		if (mTextToSpeech == null) {
			mTextToSpeech = new TextToSpeech(this.mContext, this);

		}


		mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
				// If the engine's default language has changed since onInit, the engine adopts it,
				// reapplies the saved speed, and asks the callback to replay the previous sentence
				// in the new language.
				if (!mTextToSpeech.getDefaultLanguage().getLanguage().equals(defaultLanguageTTS.getLanguage())) {
					defaultLanguageTTS = mTextToSpeech.getDefaultLanguage();
					mTextToSpeech.setLanguage(defaultLanguageTTS);
					mTextToSpeech.setSpeechRate(SDKManager.getInstance().getLastAudioSpeed());
					if (_listeners != null)
						_listeners.playPreviousSentence();
				}

				// A pause requested before this utterance began is honoured as soon as it starts;
				// pauseAudio is posted because it updates views.
				if (SDKManager.getInstance().isTTSPause()) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							pauseAudio();
						}
					});
				}
				_listeners.onttsStart();
			}


			@Override
			public void onDone(String s) {
				// Completion chains playback: while still speaking, the callback is asked to play
				// the next group. A pause clears mIsSpeaking first, so the chain ends.
				if (mIsSpeaking) {
					_listeners.onPlayButtonClicked(true);
				}
			}

			@Override
			public void onStop(String utteranceId, boolean interrupted) {
				super.onStop(utteranceId, interrupted);
			}

			@Override
			public void onError(String s) {
			}

			@Override
			public void onError(String utteranceId, int errorCode) {
				super.onError(utteranceId, errorCode);
			}

			@Override
			public void onBeginSynthesis(String utteranceId, int sampleRateInHz, int audioFormat, int channelCount) {
				super.onBeginSynthesis(utteranceId, sampleRateInHz, audioFormat, channelCount);
			}

			@Override
			public void onAudioAvailable(String utteranceId, byte[] audio) {
				super.onAudioAvailable(utteranceId, audio);
			}

			@Override
			public void onRangeStart(String utteranceId, int start, int end, int frame) {
				super.onRangeStart(utteranceId, start, end, frame);
			}
		});
		colorPickerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Five palette colours from string resources. Index 0 is the same orange that
				// setTTSFonts uses when no colour is saved.
				int colors[] = new int[5];
				String[] colorsString = new String[5];
				colorsString[0] = mContext.getResources().getString(R.string.as_menu_orange_col);
				colorsString[1] = mContext.getResources().getString(R.string.as_menu_pink_col);
				colorsString[2] = mContext.getResources().getString(R.string.as_menu_purple_col);
				colorsString[3] = mContext.getResources().getString(R.string.as_menu_green_col);
				colorsString[4] = mContext.getResources().getString(R.string.as_menu_blue_col);
				for (int i = 0; i < colorsString.length; i++) {
					colors[i] = Color.parseColor(colorsString[i]);
				}
				showColorPickerPopup(v.getRootView(), colors);
			}
		});
		mSettingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_listeners.onTTSSettingClicked();
			}
		});

	}

	/**
	 * Marks speaking and keeps the screen on. Fixed-layout books pass false to the callback; every
	 * other book type passes true.
	 */
	private void playAudioWithoutSmil() {
		Log.e("playAudio();", "playAudio() 5 ");
		this.mIsSpeaking = true;
		com.rentalio.kitaboocloud.utils.Utils.keepScreenAwake(true, this.mContext);
		if (mReaderType == EBookType.FIXEDKITABOO) {
			_listeners.onPlayButtonClicked(false);
		} else {
			_listeners.onPlayButtonClicked(true);
		}

	}

	/**
	 * Opens the palette with the saved colour preselected. A picked colour is stored as a
	 * six-digit hex string with alpha dropped; for example, 0xFFFF8800 becomes "#FF8800".
	 * Reflowable EPUBs also forward it to the callback to recolour the sync background.
	 */
	private void showColorPickerPopup(final View v, int[] colors) {
		colorcalendar = CustomColorPickerDialogDash.newInstance(this.mContext, R.string.color_picker_default_title, colors, getCurrColorPickerInt(colors), 5, readerThemeSettingVo, false);
		colorcalendar.setOnColorSelectedListener(new CustomColorPickerDialogDash.OnColorSelectedListener() {
			@Override
			public void onColorSelected(int color) {

				String hexColor = String.format("%06X", (0xFFFFFF & color));
				if (!hexColor.contains("#")) {
					hexColor = "#" + hexColor;
				}
				com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(hexColor);
				colorPickerIcon.setTextColor(Color.parseColor(hexColor));
				if (mReaderType == EBookType.REFLOWEPUB) {
					_listeners.onSyncBackgroundColorSelected(hexColor);
				}
			}

			@Override
			public void onDismiss() {
			}
		});
		colorcalendar.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		try {
			int[] location = new int[2];
			bottomActionbar.getLocationOnScreen(location);
			if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext)) {
				// Centres the popup over the icon horizontally: with a 300 px popup and a 40 px
				// icon, the x offset is -(150 - 20) = -130. Phones lift it by the bar height less
				// 20 through dpToPx; tablets use the bar's on-screen y less its height less 20.
				colorcalendar.showAsDropDown(v, -((int) mContext.getResources().getDimension(R.dimen.color_popup_width) / 2 - (v.getWidth() / 2)), -com.rentalio.kitaboo.constants.utils.Utils.dpToPx(bottomActionbar.getHeight() - 20));

			} else {
				colorcalendar.showAsDropDown(v, -((int) mContext.getResources().getDimension(R.dimen.color_popup_width) / 2 - (v.getWidth() / 2)), (location[1]) - bottomActionbar.getHeight() - 20);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the palette's first colour unless a non-empty colour is saved, which is parsed with
	 * or without a leading '#'; "FF8800" is parsed as "#FF8800". A null or empty array returns 0.
	 */
	public int getCurrColorPickerInt(int[] colors) {
		int annotSelectedColor = 0;
		if (colors != null && colors.length > 0) {
			annotSelectedColor = colors[0];
			String currentColor = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentAScolor();
			if (currentColor != null && !currentColor.isEmpty()) {
				if (currentColor.contains("#")) {
					annotSelectedColor = Color.parseColor(currentColor);
				} else {
					annotSelectedColor = Color.parseColor("#" + currentColor);
				}
			}
		}
		return annotSelectedColor;
	}

	/**
	 * QUEUE_FLUSH drops whatever is speaking or queued and starts this sentence at once. The
	 * engine constant string serves as the utterance id, and the progress listener does not branch
	 * on it.
	 */
	public void speakAudio(Sentence sentence) {
		if (this.mTextToSpeech != null) {
			HashMap<String, String> param;
			param = new HashMap<String, String>();
			param.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringId");
			mTextToSpeech.speak(sentence.getSentence(), TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID);
		}
	}


	/**
	 * Only words with lineID > 0 are used. A group grows while words stay in its paragraph and no
	 * earlier word ended with "."; a word ending in "." joins the group and forces a new one.
	 * Example, paragraph 1: 10 "Hi", 11 "there.", 12 "Bye" gives {10:[Hi, there.], 12:[Bye]}.
	 * Groups are keyed by their first word's id, so a repeated id replaces the earlier group.
	 */
	public Map<Integer, ArrayList<WordRectVO>> computeWordsGroupIdTTSByWord(ArrayList<WordRectVO> totalsentenceRectList, boolean isFromPageChange) {
		Map<Integer, ArrayList<WordRectVO>> itemsMap3 = new HashMap<>();
		int lineNoGroup1 = 0, groupNo = 0;
		if (totalsentenceRectList != null && totalsentenceRectList.size() > 0) {
			boolean splitstr = false;
			for (WordRectVO wordRect : totalsentenceRectList) {
				// First word in a paragraph: lineNoGroup1 starts at 0, so it fails this test
				// unless its paraID is 0 and is handled by the new-group branch below.
				if (wordRect.getLineID() > 0 && !wordRect.getWordText().endsWith(".") && lineNoGroup1 == wordRect.getParaID() && splitstr == false) {
					if (itemsMap3.get(groupNo) != null) {
						ArrayList<WordRectVO> worldVoTemp = itemsMap3.get(groupNo);
						worldVoTemp.add(wordRect);
						itemsMap3.put(groupNo, worldVoTemp);
					} else {
						ArrayList<WordRectVO> worldVoTemp = new ArrayList<>();
						worldVoTemp.add(wordRect);
						groupNo = wordRect.getWordID();
						lineNoGroup1 = wordRect.getParaID();
						itemsMap3.put(groupNo, worldVoTemp);
					}

				} else {
					if (wordRect.getLineID() > 0 && wordRect.getWordText().endsWith(".") && lineNoGroup1 == wordRect.getParaID() && splitstr == false) {
						ArrayList<WordRectVO> worldVoTemp = itemsMap3.get(groupNo);
						worldVoTemp.add(wordRect);
						itemsMap3.put(groupNo, worldVoTemp);
						splitstr = true;
					} else {
						// New-group branch for a paragraph change or the word after a sentence
						// end. It records the word's id and paragraph as the current group, and
						// starts the next group at once if this word itself ends with ".".
						if (wordRect.getLineID() > 0) {
							if (wordRect.getWordText().endsWith(".")) {
								splitstr = true;
							} else {
								splitstr = false;
							}
							ArrayList<WordRectVO> worldVoTemp = new ArrayList<>();
							groupNo = wordRect.getWordID();
							lineNoGroup1 = wordRect.getParaID();
							worldVoTemp.add(wordRect);
							itemsMap3.put(wordRect.getWordID(), worldVoTemp);

						}

					}
				}

			}
		}

		// Copying into a TreeMap orders the groups by ascending starting word id.
		wordGroupIdMap = new TreeMap<Integer, ArrayList<WordRectVO>>(itemsMap3);
		// An empty result on a fresh open resets the player state through dissmissTTSDialog; a
		// page-change rebuild is left alone.
		if (isFromPageChange == false && wordGroupIdMap.size() == 0) {
			dissmissTTSDialog();
		}
		return wordGroupIdMap;
	}

	/**
	 * Joins the group's words with a trailing space each, so [Hi, there.] becomes "Hi there. ".
	 * Each rectangle is paired with currentWordId and published for highlighting before speaking
	 * with flush. A missing group id publishes an empty highlight and speaks an empty string. The
	 * shared rect list must be non-null whenever the group has words.
	 */
	public void setGroupListRect(Map<Integer, ArrayList<WordRectVO>> wordGroupIdMap, int groupid, int currentWordId) {
		ArrayList<WordRectVO> wordListRect = wordGroupIdMap.get(groupid);
		if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList() != null)
			com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList().clear();
		StringBuilder builder = new StringBuilder("");
		if (wordListRect != null && wordListRect.size() > 0) {
			for (WordRectVO wordRect : wordListRect) {
				builder.append(wordRect.getWordText() + " ");
				com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList().add(new Pair<>(Long.valueOf(currentWordId), (wordRect.getRect())));
			}

		}
		Sentence sentence = new Sentence(builder.toString());

		com.rentalio.commons.notifier.GlobalDataManager.getInstance().sentenceCurrAudioSyncRect(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList());
		HashMap<String, String> param;
		param = new HashMap<String, String>();
		param.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringId");
		mTextToSpeech.speak(sentence.getSentence(), TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID);
		Log.e("TAG", "setGroupListRect: wordGroupIdMap" + wordGroupIdMap.size());

	}

	/**
	 * Releases the engine and drops the reference. setGroupListRect, speakTappedText and
	 * setSpeechRate call the engine without a null check, so initializeTTSObj must run again
	 * before they are used.
	 */
	public void playerStop() {
		mIsSpeaking = false;
		if (mTextToSpeech != null) {
			mTextToSpeech.stop();
			mTextToSpeech.shutdown();
			mTextToSpeech = null;
		}
	}


	/**
	 * mIsSpeaking is cleared only when the engine is actually speaking; stopping an idle engine
	 * leaves the flag as it was.
	 */
	public void stopAudioIfPlaying() {
		if (mTextToSpeech != null) {
			if (mTextToSpeech.isSpeaking()) {
				mIsSpeaking = false;
				mTextToSpeech.stop();
			}
		}

	}

	/**
	 * Runs the close handler first, so the callback and shared highlight are reset while the
	 * engine still exists, then stops and releases it.
	 */
	public void shutDownTTS() {
		if (this.mTextToSpeech != null) {
			closeBtn.callOnClick();
			mIsSpeaking = false;
			mTextToSpeech.stop();
			mTextToSpeech.shutdown();
		}
	}

	/**
	 * Stops the current utterance before speaking the tapped sentence with flush; the engine must
	 * not be null.
	 */
	public void speakTappedText(Sentence sentence) {
		this.mTextToSpeech.stop();
		HashMap<String, String> param;
		param = new HashMap<String, String>();
		param.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringId");
		mTextToSpeech.speak(sentence.getSentence(), TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID);
	}

	public void setListeners(AudioPlayerTTSCallback listeners) {
		this._listeners = listeners;
	}


	/**
	 * Set by setListeners. Most handlers and engine callbacks call it without a null check.
	 */
	private AudioPlayerTTSCallback _listeners;

	/**
	 * Solid oval thumb in one colour, with a 2 px stroke of the same colour, sized by an integer
	 * resource in both dimensions.
	 */
	private GradientDrawable getSeekBarGradient(int rgb) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{rgb, rgb});
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize(mContext.getResources().getInteger(R.integer.tts_seekbar_thumb_size), mContext.getResources().getInteger(R.integer.tts_seekbar_thumb_size));
        drawable.setStroke(2, rgb);
        return drawable;
    }

	/**
	 * Re-reads the system rate and, only when onInit took the system-locale path, follows a change
	 * in the default voice's locale.
	 */
	public void checkTTSStatus() {
		if (mTextToSpeech != null) {
			setSystemSpeedRate();
			Locale currentLoc = mTextToSpeech.getDefaultVoice().getLocale();

			if (currentSystemLocale != null && !currentSystemLocale.equals(currentLoc)) {
				currentSystemLocale = currentLoc;
				mTextToSpeech.setLanguage(currentLoc);
			}
		}
	}


	private void setSystemPitchRate() {
		Settings.Secure.getInt(mContext.getContentResolver(), "tts_default_pitch", 100);
	}

	/**
	 * Converts the system setting to an engine rate: 150 becomes 1.5 and a missing setting
	 * defaults to 100, or 1.0. When the setting changes, this replaces the user's chosen speed.
	 */
	private void setSystemSpeedRate() {
		float rate = Settings.Secure.getInt(mContext.getContentResolver(), "tts_default_rate", 100);

		if (this._currentSystemSpeechRate != rate) {
			this._currentSystemSpeechRate = rate;
			mTextToSpeech.setSpeechRate(rate / 100);
		}
	}

	/**
	 * Resets the shared player state to NAVIGATION; called when grouping finds no words on a fresh
	 * open.
	 */
	public void dissmissTTSDialog() {
		SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
		if (popupWindow != null) {
			popupWindow.isShowing();
		}
		Log.e("TAG", "setupTTSPlayerDialog: dissmissTTSDialog");

	}

	/**
	 * Asks the callback to resume narration from the current position.
	 */
	private void playCurrentTTSPosition() {
		_listeners.playCurrentTTSPosition(true);
	}

	private void setAudioStatusPause(boolean b) {
		_listeners.onAudioPause(b);
	}

	/**
	 * Shows the pause glyph so the next tap pauses, then starts playback through the callback;
	 * onInit calls this to start narration automatically.
	 */
	void playAudio() {
		Log.e("playAudio();", "playAudio() 2 ");
		playPausBtn.setText(CustomPlayerUIConstants.READ_PAUSE);
		playPausBtn.setContentDescription(mContext.getResources().getString(R.string.pause_audio_talk_back));
		mIsSpeaking = true;
		Log.e("playAudio();", "playAudio() 3 ");
		playAudioWithoutSmil();
	}

	private void changeButtonStatus(TextView button, boolean enabled) {
		button.setEnabled(enabled);
	}

	/**
	 * Re-enables the button on the main thread after 500 ms.
	 */
	private void enableButton(final TextView button) {
		// Re-enables the button after a short delay
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				button.setEnabled(true);
			}
		}, 500);
	}

	/*for disabling forward button */
	public void disableForwardButton() {
		fastForwardBtn.setEnabled(false);
		fastForwardBtn.setTextColor(Color.GRAY);
	}

	/*for disabling previous button*/
	public void disablePreviousButton() {
		rewindBackBtn.setEnabled(false);
		rewindBackBtn.setTextColor(Color.GRAY);
	}

	public void enableForwardButton() {
		fastForwardBtn.setEnabled(true);
		fastForwardBtn.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
	}

	public void enablePrevisousButton() {
		rewindBackBtn.setEnabled(true);
		rewindBackBtn.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
	}


	/**
	 * When the engine reports ERROR, nothing happens: no locale, speed or playback. Otherwise the
	 * engine takes the saved TTS locale, or the default voice's locale, which is remembered for
	 * checkTTSStatus. It caches the system rate and default language for later comparisons,
	 * applies the saved speed, and starts playback.
	 */
	@Override
	public void onInit(int status) {
		if (status != android.speech.tts.TextToSpeech.ERROR) {
			if (this.mTextToSpeech != null) {
				if (this.mTextToSpeech.getDefaultVoice() != null) {
					String locale = SDKManager.getInstance().getTtsLocale();
					if (!TextUtils.isEmpty(locale)) {
						Locale locale1 = new Locale(SDKManager.getInstance().getTtsLocale());
						this.mTextToSpeech.setLanguage(locale1);
					} else {
						currentSystemLocale = this.mTextToSpeech.getDefaultVoice().getLocale();
						this.mTextToSpeech.setLanguage(currentSystemLocale);
					}
				}
				this.contentResolver = mContext.getContentResolver();
				this._currentSystemSpeechRate = Settings.Secure.getInt(contentResolver, "tts_default_rate", 100);
				defaultLanguageTTS = this.mTextToSpeech.getDefaultLanguage();

				// The 1.0 rate here is overwritten on the next line by the saved speed, which
				// setActionOnTTSClick has already reset to 1.0 on a fresh open.
				if (isFromPageChange == false) {
					this.mTextToSpeech.setSpeechRate(1.0f);
				}
				this.mTextToSpeech.setSpeechRate(SDKManager.getInstance().getLastAudioSpeed());
				playAudio();
			}
		}
	}

	/**
	 * Passes the rate straight to the engine, where 1.0 is normal speed; the engine must exist.
	 */
	public void setSpeechRate(float speechRate) {
		this.mTextToSpeech.setSpeechRate(speechRate);
	}
}
