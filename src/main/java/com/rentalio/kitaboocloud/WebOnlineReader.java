/*
 * Shows a book in a full-screen WebView. onCreate builds a reader URL from the intent extras and
 * the signed-in user, configures the view, and loads the URL after a short delay; initialization
 * must run before the configuration because it looks up the WebView and progress bar. While pages
 * load, the client serves JPEG, PNG and, from Android 11, WebP requests through Glide, and on one
 * reader page it injects click listeners that call back into the activity. Back navigation,
 * whether from the device or from the page, destroys the WebView and clears the global popup flag.
 */
package com.rentalio.kitaboocloud;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.google.android.exoplayer2.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

public class WebOnlineReader extends AppCompatActivity {
    private WebView mWebView;
    private ProgressBar mProgressBar;

    /**
     * Set from the isOriantationLocked extra; when true, onConfigurationChanged closes the reader.
     */
    private boolean mIsOriantationLocked = false;
    private boolean alreadyEvaluated = false;
    private Handler mHandler;
    private String path = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(com.rentalio.epubreader.R.layout.webviewplayer);
        // A missing BookID extra yields 0, and a missing pageNo or UserToken yields null, which
        // string concatenation writes into the URL as the text null.
        long bookID = getIntent().getLongExtra("BookID", 0);
        String pageNo = getIntent().getStringExtra("pageNo");
        String userToken = getIntent().getStringExtra("UserToken");
        // The requested book and page with the given token, for the signed-in user (whose fields
        // the shelf also hands the reader).
        UserVO user = UserController.getInstance(this).getUserVO();

        // Example: BookID 42 and pageNo 7 give ...bookID=42&page=7&usertoken=..., followed by the
        // user's fields. Everything after # is a URL fragment, so these parameters stay on the
        // client side and are not sent in the HTTP request.
        path = "https://player.reader.example/reader/pwa_6.0/#/bookreader?bookID=" + bookID + "&page=" + pageNo
                + "&usertoken=" + userToken + "&jumptobook=true&cloudUserId=" + user.getUserID()
                + "&cloudUserName=" + user.getEMail() + "&cloudFirstName=" + user.getFirstName() + "&cloudLastName=" + user.getLastName()
                + "&cloudRoleName=" + user.getRoleName() + "&cloudProfilePic=" + user.getProfilePic();

        Log.e("webPath", path);

        // Must come before every mWebView call below, because it assigns mWebView and
        // mProgressBar. It also shows the progress bar until a page finishes loading.
        initialization();

        mHandler = new Handler();

        // Cache, history and form data are cleared and LOAD_NO_CACHE is set, so the WebView reuses
        // no earlier responses. Images still pass through Glide's own disk cache.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.clearFormData();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().getJavaScriptCanOpenWindowsAutomatically();
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        String newUA = mWebView.getSettings().getUserAgentString();
        mWebView.getSettings().setUserAgentString(newUA);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);


        // The name must match window.CallToAnAndroidFunction in the injected scripts; renaming
        // either side stops the page's buttons from reaching the activity.
        mWebView.addJavascriptInterface(new myJavaScriptInterface(), "CallToAnAndroidFunction");
        mWebView.setWebViewClient(new SampleWebViewClient());
        // Without extras nothing is loaded. The catch path also loads the URL, so an error while
        // reading the flag still opens the book.
        if (extras != null) {
            try {
                mIsOriantationLocked = extras.getBoolean("isOriantationLocked");
                playContent(path);
            } catch (final Exception e) {
                playContent(path);
                e.printStackTrace();
            }
        }

    }

    private class SampleWebViewClient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (url == null) {
                return super.shouldInterceptRequest(view, url);
            }
            try {
                // The type is chosen by a substring test on the lowercased URL, so photo.JPG?w=2
                // counts as JPEG. Locale.ROOT keeps the lowercasing independent of the device
                // language.
                if (url.toLowerCase(Locale.ROOT).contains(".jpg") || url.toLowerCase(Locale.ROOT).contains(".jpeg")) {
                    // get() blocks until Glide has the bitmap, but WebView calls this method off
                    // the UI thread, so only this request waits. The image is re-encoded rather
                    // than passed through.
                    Bitmap bitmap = Glide.with(mWebView)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .load(url)
                            .submit()
                            .get();
                    return new WebResourceResponse("image/jpg", "UTF-8", getBitmapInputStream(bitmap, Bitmap.CompressFormat.JPEG));
                } else if (url.toLowerCase(Locale.ROOT).contains(".png")) {
                    Bitmap bitmap = Glide.with(mWebView)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .load(url)
                            .submit()
                            .get();
                    return new WebResourceResponse("image/png", "UTF-8", getBitmapInputStream(bitmap, Bitmap.CompressFormat.PNG));
                } else if (url.toLowerCase(Locale.ROOT).contains(".webp")) {
                    Bitmap bitmap = Glide.with(mWebView)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .load(url)
                            .submit()
                            .get();
                    // WEBP_LOSSY exists only from API 30; on older versions this branch returns
                    // nothing and the method reaches the null return.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        return new WebResourceResponse("image/webp", "UTF-8", getBitmapInputStream(bitmap, Bitmap.CompressFormat.WEBP_LOSSY));
                    }
                } else {
                    super.shouldInterceptRequest(view, url);
                }
            } catch (Exception ex) {
                super.shouldInterceptRequest(view, url);
            }
            // Null tells the WebView to load the resource itself. That happens for unmatched URLs,
            // failed loads and WebP below API 30.
            return null;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            Log.e("TAG", "WebView onPageStarted: " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("TAG", "WebView onPageFinished: " + url);
            mProgressBar.setVisibility(View.GONE);
            // Only this page gets the listeners, matched exactly apart from case, so the same page
            // with a query string or fragment is skipped.
            if (url.equalsIgnoreCase("https://books.reader.example/5.0/reader/index.html")) {
                Log.e("TAG", "WebView onPageFinished Inside: " + url);
                // The scripts run one second later. If profileIcon or btb-btn is not yet in the
                // DOM, the script throws in the page and no listener is attached.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A click on the profile icon hides the first md-dialog-content element,
                        // if present, then calls showToast; a click on btb-btn calls homeToast.
                        view.evaluateJavascript("javascript:(function(){" +
                                        "document.getElementById('profileIcon').addEventListener('click', function(event) { " +
                                        "var dialog = document.getElementsByTagName('md-dialog-content')[0];" +
                                        "if(dialog!=null) {dialog.setAttribute('style','display:none;');}" +
                                        "                   window.CallToAnAndroidFunction.showToast();                                                 }); })()",
                                null);
                        view.evaluateJavascript("javascript:(function(){" +
                                        "document.getElementById('btb-btn').addEventListener('click', function(event) { " +
                                        "                   window.CallToAnAndroidFunction.homeToast();                                                 }); })()",
                                null);

                    }
                }, 1000);
            }

            super.onPageFinished(view, url);
        }
    }

    private class myJavaScriptInterface {

        @JavascriptInterface
        public void showToast() {
            runOnUiThread(() -> {
            });
        }

        @JavascriptInterface
        public void homeToast() {
            runOnUiThread(() -> {
                // Reuses the back-press path, so the page's button tears down the reader exactly
                // as the device back key does.
                onBackPressed();

            });
        }

    }

    private void initialization() {
        mWebView = findViewById(com.rentalio.epubreader.R.id.webView);
        mProgressBar = findViewById(com.rentalio.epubreader.R.id.progressBar);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /*Method to load the web view*/
    private void playContent(final String path) {
        // The Handler is bound to the main thread, so loadUrl runs there 300 ms after onCreate
        // returns.
        new Handler().postDelayed(() -> mWebView.loadUrl(path), 300);
    }

    private InputStream getBitmapInputStream(Bitmap requestBitmap, Bitmap.CompressFormat imageType) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 80 affects JPEG and lossy WebP; PNG is lossless and ignores it. The whole
        // encoded image is held in memory.
        requestBitmap.compress(imageType, 80, stream);
        byte[] bitmapData = stream.toByteArray();
        return new ByteArrayInputStream(bitmapData);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mIsOriantationLocked) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The WebView is destroyed and the popup flag cleared before finishing, so other screens
        // see no popup open once the reader closes.
        mWebView.destroy();
        GlobalDataManager.getInstance().setAnyPopupVisible(false);
        ActivityCompat.finishAfterTransition(this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.removeAllViews();
        }
        mWebView = null;
    }


}
