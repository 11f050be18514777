/*
 * Runs a service that shows two overlay windows above other apps: a draggable panel holding a
 * WebView, and a small icon that replaces the panel while it is minimized. onCreate gets the
 * WindowManager, then adds the icon (hidden) and the panel (visible). onStartCommand loads a path
 * into the WebView only when it differs from the last one, then shows the panel by clicking the
 * icon. The minimize routes swap the panel for the icon, while close removes both windows and
 * stops the service. Several views, the window manager and the icon's layout params are static, so
 * the static methods act on whatever the latest onCreate stored.
 */
package com.rentalio.bookreader.views.floatinghtmlview;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

public class FloatingHTMLViewService extends Service implements View.OnClickListener
{

	private static WebView mWebView;
	private TextView mCloseBtn;
	private static TextView mMinBtn;
	private View.OnTouchListener mDragListener;
	private TextView mMoveBtn;
	private Typeface _typeFace;

	private static View mFloatingView;
	private static TextView mFloatingMarkup;

	private static WindowManager windowManager;

	private String mPath;
	WindowManager.LayoutParams view_params;
	static WindowManager.LayoutParams markup_params;

	private View mTopBar;

	private IBinder mWindowToken;

	/**
	 * Set to true once addFloatingView has added the panel window.
	 */
	public static boolean isFloatingViewVisible = false;


	@Override
	public void onCreate() {
		super.onCreate();

		// Must be assigned before the two add methods, because both call addView on it.
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		// The icon must be created first, because addFloatingView also writes to markup_params and
		// would fail if it were still null.
		addFloatingMarkup();
		addFloatingView();
	}

	private void addFloatingMarkup() {
		Typeface mTypeFace = Typefaces.get(this, getResources().getString(R.string.kitaboo66_0_font_file_name));

		mFloatingMarkup = new TextView(this);
		mFloatingMarkup.setAllCaps(false);
		mFloatingMarkup.setTypeface(mTypeFace);
		mFloatingMarkup.setBackgroundResource(R.drawable.floating_icon_bg);
		mFloatingMarkup.setText(PlayerUIConstants.OS_LINK_IC_ACTIVITY_TEXT);
		mFloatingMarkup.setTextColor(PlayerUIConstants.OS_LINK_IC_ACTIVITY_UNSELECTED_FC);
		// Unit 2 is scaled pixels, so the size is the glossary icon font size resource plus 5 sp.
		mFloatingMarkup.setTextSize(2, getResources().getInteger(R.integer.glossary_link_ic_font_size) + 5f);
		// Uses TYPE_PHONE below Android O and TYPE_APPLICATION_OVERLAY from O on.
		// FLAG_NOT_FOCUSABLE leaves key input to the windows behind the icon.
		markup_params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		mFloatingMarkup.setPadding(25, 25, 25, 25);
		// With bottom-left gravity, x is measured from the left edge and y upward from the bottom,
		// so y = 100 puts the icon 100 px above the bottom.
		markup_params.gravity = Gravity.BOTTOM | Gravity.LEFT;
		markup_params.x = 0;
		markup_params.y = 100;

		mFloatingMarkup.setOnClickListener(this);
		mFloatingMarkup.setOnTouchListener(new View.OnTouchListener() {
			private int startParamX, startParamY;
			private float startTouchX, startTouchY;

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startParamX = markup_params.x;
						startParamY = markup_params.y;
						startTouchX = event.getRawX();
						startTouchY = event.getRawY();
						return true;

					// Returning true on ACTION_DOWN consumes the gesture, so the normal click
					// never fires; a tap is detected here instead. A move of 10 px by 5 px counts
					// as a click, while a move of 20 px on either axis is only a drag.
					case MotionEvent.ACTION_UP:
						int x = startParamX - markup_params.x;
						int y = startParamY - markup_params.y;

						if (Math.abs(x) < 15 && Math.abs(y) < 15)
						{
							mFloatingMarkup.callOnClick();
						}

						return true;

					case MotionEvent.ACTION_MOVE:
						markup_params.x = startParamX + (int) (event.getRawX() - startTouchX);
						// The vertical delta is subtracted because y counts up from the bottom.
						// For example, starting at y = 100 and moving the finger 40 px down gives
						// y = 60, which moves the icon down.
						markup_params.y = startParamY - (int) (event.getRawY() - startTouchY);
						windowManager.updateViewLayout(mFloatingMarkup, markup_params);
						return true;
				}
				return false;
			}
		});
		// The icon starts hidden because the panel is shown first; onClick swaps the two.
		mFloatingMarkup.setVisibility(View.GONE);

		windowManager.addView(mFloatingMarkup, markup_params);
	}

	private void addFloatingView() {
		mFloatingView = LayoutInflater.from(this).inflate(R.layout.htmlwrap_floating_view, null);

		mCloseBtn = (TextView) mFloatingView.findViewById(R.id.close_btn);
		mCloseBtn.setOnClickListener(this);
		setupFont(mCloseBtn, PlayerUIConstants.TG_CLOSE_IC_TEXT, PlayerUIConstants.HTML_WINDOW_IC_SELECTED_TEXT_COLOR);

		mMinBtn = (TextView) mFloatingView.findViewById(R.id.min_btn);
		mMinBtn.setOnClickListener(this);
		setupFont(mMinBtn, PlayerUIConstants.HTML_WINDOW_MINIMIZE_IC_TEXT, PlayerUIConstants.HTML_WINDOW_IC_SELECTED_TEXT_COLOR);

		// The top bar and the move button share this listener. The panel uses center gravity, so
		// both deltas are added directly. ACTION_UP is consumed without a click, so dragging the
		// panel never triggers a button.
		mDragListener = new View.OnTouchListener() {
			private int startParamX, startParamY;
			private float startTouchX, startTouchY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startParamX = view_params.x;
						startParamY = view_params.y;
						startTouchX = event.getRawX();
						startTouchY = event.getRawY();
						return true;

					case MotionEvent.ACTION_UP:
						return true;

					case MotionEvent.ACTION_MOVE:
						view_params.x = startParamX + (int) (event.getRawX() - startTouchX);
						view_params.y = startParamY + (int) (event.getRawY() - startTouchY);
						windowManager.updateViewLayout(mFloatingView, view_params);
						return true;
				}

				return false;
			}
		};

		mTopBar = mFloatingView.findViewById(R.id.top_bar);
		mTopBar.setOnTouchListener(mDragListener);

		mMoveBtn = (TextView) mFloatingView.findViewById(R.id.move_btn);
		setupFont(mMoveBtn, PlayerUIConstants.HTML_WINDOW_DRAG_IC_TEXT, getResources().getColor(R.color.kitaboo_main_color));
		mMoveBtn.setOnTouchListener(mDragListener);

		mWebView = (WebView) mFloatingView.findViewById(R.id.web_view);
		setUpWebView();

		// The width and height come from integer resources in pixels. Below Android O the window
		// type is TYPE_SYSTEM_ERROR.
		view_params = new WindowManager.LayoutParams(getResources().getInteger(R.integer.html_window_width),
				getResources().getInteger(R.integer.html_window_height),
				Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

		view_params.gravity = Gravity.CENTER;
		markup_params.x = 30;
		markup_params.y = 100;

		windowManager.addView(mFloatingView, view_params);
		isFloatingViewVisible = true;
	}

	/**
	 * First clicks the minimize button, which reloads the page, shows the icon and hides the
	 * panel. In landscape with pos 0, the icon snaps to the bottom-left corner. With pos > 0, the
	 * icon is raised only if it sits lower than pos: y = 100 with pos = 250 becomes x = 0, y =
	 * 250, while y = 300 stays where it is.
	 */
	public static void forceMinimize(int pos) {
		if (mMinBtn != null)
			mMinBtn.callOnClick();

		// in landscape, move the popup icon back to the corner
		if (GlobalDataManager.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE && pos == 0 && mFloatingMarkup != null)
		{
			markup_params.x = 0;
			markup_params.y = 0;

			windowManager.updateViewLayout(mFloatingMarkup, markup_params);
		}

		if (pos > 0 && mFloatingMarkup!=null) {
			if (markup_params.y < pos) {
				markup_params.x = 0;
				markup_params.y =pos;
				windowManager.updateViewLayout(mFloatingMarkup, markup_params);
			}
		}
	}

	public static void minFloatingHTMLPopUP() {
		if (mWebView != null)
		{
			// The page is reloaded on every minimize, so reopening shows it from its initial
			// state.
			mWebView.reload();
		}

		if (mFloatingMarkup != null)
			mFloatingMarkup.setVisibility(View.VISIBLE);

		if (mFloatingView != null)
			mFloatingView.setVisibility(View.GONE);
	}

	private void setUpWebView() {
		WebViewClient webViewClient = new WebViewClient();
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setInitialScale(100);
		mWebView.setFocusable(true);
		mWebView.setFocusableInTouchMode(true);
		mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
		mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		mWebView.getSettings().setAllowContentAccess(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.setWebViewClient(webViewClient);
	}

	private void setupFont(TextView theButton, String buttonText, int backgroundColor)
	{
		// Uses the font file path from Utils when it is non-empty, and otherwise the bundled font
		// asset name.
		String path = Utils.getFontFilePath();

		if (path != null && !path.isEmpty())
		{
			_typeFace = Typefaces.get(this, path);
		}
		else
		{
			_typeFace = Typefaces.get(this, "Kitaboo_6_0.ttf");
		}

		theButton.setAllCaps(false);
		theButton.setTypeface(_typeFace);
		theButton.setText(buttonText);
		// The color argument is applied as the text color, not the background.
		theButton.setTextColor(backgroundColor);
		theButton.setTextSize(2, 18);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// On the first start mPath is null, so equalsIgnoreCase returns false and the page loads.
		// A repeated path, in any case, keeps the current page and its state.
		if (intent.hasExtra("path")) {
			if (!intent.getStringExtra("path").equalsIgnoreCase(mPath)) {
				mPath = intent.getStringExtra("path");
				mWebView.loadUrl(mPath);
			}
		}
		// Clicking the icon hides it and shows the panel, so every start command brings the panel
		// into view.
		if (mFloatingMarkup != null)
			mFloatingMarkup.callOnClick();

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service cannot be bound and is only started.
		return null;
	}

	@Override
	public void onClick(View v) {
		// Closing hides and reloads the panel, removes both windows, and clears the static
		// references. Clearing them makes onDestroy and the static methods skip views that are
		// already removed. stopSelf then ends the service.
		if (mCloseBtn != null && v == mCloseBtn) {
			mFloatingView.setVisibility(View.GONE);
			mWebView.reload();

			if (mFloatingMarkup != null)
				windowManager.removeView(mFloatingMarkup);
			if (mFloatingView != null)
				windowManager.removeView(mFloatingView);

			mFloatingMarkup = null;
			mFloatingView = null;

			stopSelf();
		} else if (mMinBtn != null && v == mMinBtn) {
			minFloatingHTMLPopUP();
		} else if (mFloatingMarkup != null && v == mFloatingMarkup) {
			mFloatingMarkup.setVisibility(View.GONE);
			mFloatingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		// Removes any window still attached, for example when the service is stopped without the
		// close button.
		if (mFloatingMarkup != null)
			windowManager.removeView(mFloatingMarkup);
		if (mFloatingView != null)
			windowManager.removeView(mFloatingView);

		super.onDestroy();
	}

	/**
	 * Minimizes first, then applies the given visibility to the icon, so View.GONE leaves both the
	 * panel and the icon hidden.
	 */
	public void setVisibility(int visibility){
		forceMinimize(0);
		if (mFloatingMarkup != null){
			mFloatingMarkup.setVisibility(visibility);
		}
	}
}
