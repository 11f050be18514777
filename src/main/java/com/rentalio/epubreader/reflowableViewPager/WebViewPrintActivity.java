/*
 * Shows one book page in a WebView and sends it to the system print service with a watermark.
 * onCreate reads the reader type, page path and watermark text from the intent, sets up the
 * WebView and loads the page HTML cached in SDKManager's loaded file map. While the page loads,
 * PrintWebViewClient decrypts encrypted resources. When loading ends, it takes one of two paths.
 * For reflowable books it injects a watermark through the JavaScript bridge and prints the WebView
 * as a document. For "fixedePub" books it captures the drawn page as a bitmap, paints the
 * watermark onto it and prints that image.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.print.PrintHelper;

import app.crypto.EncryptedMediaLoader;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.CommandBuilder;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.WatermarkPrinter;
import com.rentalio.epubreader.WebViewBridge;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public class WebViewPrintActivity
extends Activity
implements View.OnClickListener {
    WebView webView;
    private ProgressBar progressBar;
    /**
     * Holds this activity; it is the context for EncryptedMediaLoader, and the print runnable uses
     * it to reach the WebView.
     */
    private WebViewPrintActivity activity;
    private Bundle extras;
    private String readerType;
    String emptyText = new String();
    /**
     * filePath is the key looked up in SDKManager's loaded file map; it and watermarkText stay
     * null if the intent lacks those keys.
     */
    private String filePath;
    private String watermarkText;
    private boolean isMobile;
    /**
     * Created from the WebView in onCreate; only the reflowable print path uses it, to run the
     * watermark command.
     */
    private WatermarkPrinter watermarkHandler;
    /**
     * Set once in onCreate; it picks the layout and is passed into the watermark command.
     */
    private boolean isPortrait = false;

    /**
     * Looks up the MIME type from the URL's file extension through MimeTypeMap, so "clip.mp4"
     * gives the video MIME type. The result is null when the extension is missing or unknown, and
     * it is passed on as is to WebResourceResponse.
     */
    public String getMimeType(String str) {
        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(str);
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }

    /**
     * Sorts the URL by extension, checked on a lowercased copy so "Page1.JPG" matches the image
     * group. The groups are images (png, jpg, jpeg, bmp, gif), audio (mp3, mpeg, aac, ogg), video
     * (mp4, wmv, webm, avi, mov) and svg. Each group passes its own mode number to
     * EncryptedMediaLoader, and the decrypted content becomes the response body. Any other
     * extension, or any exception, returns null, and the WebView then loads the URL itself.
     */
    public WebResourceResponse interceptEncryptedResource(String url) {
        boolean isPng = url.toLowerCase(Locale.getDefault()).endsWith(".png");
        String emptyPath = "";
        if (!isPng && !url.toLowerCase(Locale.getDefault()).endsWith(".jpg") && !url.toLowerCase(Locale.getDefault()).endsWith(".jpeg") && !url.toLowerCase(Locale.getDefault()).endsWith(".bmp") && !url.toLowerCase(Locale.getDefault()).endsWith(".gif")) {
            if (!url.toLowerCase(Locale.getDefault()).endsWith(".mp3") && !url.toLowerCase(Locale.getDefault()).endsWith(".mpeg") && !url.toLowerCase(Locale.getDefault()).endsWith(".aac") && !url.toLowerCase(Locale.getDefault()).endsWith(".ogg")) {
                if (!url.toLowerCase(Locale.getDefault()).endsWith(".mp4") && !url.toLowerCase(Locale.getDefault()).endsWith(".wmv") && !url.toLowerCase(Locale.getDefault()).endsWith(".webm") && !url.toLowerCase(Locale.getDefault()).endsWith(".avi") && !url.toLowerCase(Locale.getDefault()).endsWith(".mov")) {
                    if (url.toLowerCase(Locale.getDefault()).endsWith(".svg")) {
                        try {
                            URL resourceUrl = new URL(url);
                            File file = new File(resourceUrl.getFile());
                            File emptyFile = new File("");
                            // In this branch and the image branch the loader returns a File; in
                            // the audio and video branches it returns a String path. Each cast
                            // must match the mode passed. For books whose encryption type is "V3"
                            // the loader is not called.
                            File resolvedFile = !GlobalDataHolder.getInstance().getBookVO().getEpubEncryptionType().equals("V3") ? (File) EncryptedMediaLoader.loadByType(this.activity, file.getAbsolutePath(), 5, file.getName()) : emptyFile;
                            ByteArrayInputStream stream = new ByteArrayInputStream(FileUtils.readFileToByteArray(resolvedFile));
                            // SVG always gets the fixed "image/svg+xml" type instead of a
                            // MimeTypeMap lookup.
                            return new WebResourceResponse("image/svg+xml", "UTF-8", stream);
                        }
                        catch (Exception exception) {
                            // falls back to returning null
                        }
                    }
                } else {
                    try {
                        File file = new File(new URL(url).getFile());
                        String resolvedPath = !GlobalDataHolder.getInstance().getBookVO().getEpubEncryptionType().equals("V3") ? (String) EncryptedMediaLoader.loadByType(this.activity, file.getAbsolutePath(), 1, file.getName()) : emptyPath;
                        // Video bytes are read fully into memory before the response is built, the
                        // same as images and SVG.
                        ByteArrayInputStream stream = new ByteArrayInputStream(FileUtils.readFileToByteArray(new File(resolvedPath)));
                        return new WebResourceResponse(this.getMimeType(url), "UTF-8", stream);
                    }
                    catch (Exception exception) {
                        // falls back to returning null
                    }
                }
            } else {
                try {
                    File file = new File(new URL(url).getFile());
                    String resolvedPath = !GlobalDataHolder.getInstance().getBookVO().getEpubEncryptionType().equals("V3") ? (String) EncryptedMediaLoader.loadByType(this.activity, file.getAbsolutePath(), 0, file.getName()) : emptyPath;
                    // Audio is the one group handed over as an open file stream rather than a byte
                    // array read in advance.
                    FileInputStream stream = new FileInputStream(new File(resolvedPath));
                    return new WebResourceResponse(this.getMimeType(url), "UTF-8", stream);
                }
                catch (Exception exception) {
                    // falls back to returning null
                }
            }
        } else {
            try {
                URL resourceUrl = new URL(url);
                File file = new File(resourceUrl.getFile());
                File emptyFile = new File("");
                File resolvedFile = !GlobalDataHolder.getInstance().getBookVO().getEpubEncryptionType().equals("V3") ? (File) EncryptedMediaLoader.loadByType(this.activity, file.getAbsolutePath(), 4, file.getName()) : emptyFile;
                ByteArrayInputStream stream = new ByteArrayInputStream(FileUtils.readFileToByteArray(resolvedFile));
                return new WebResourceResponse(this.getMimeType(url), "UTF-8", stream);
            }
            catch (Exception exception) {
                // falls back to returning null
            }
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        // Only the done button starts printing; any other view routed here is ignored.
        if (view.getId() == R.id.webviewdonebtnID) {
            this.printWebView(this.webView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setSecureWindowFlags(this);
        this.getWindow().setSoftInputMode(16);
        this.getWindow().setFlags(1024, 1024);
        this.extras = this.getIntent().getExtras();
        // readerType is read before the null check on extras further down, so the intent must
        // carry extras and a "readerType" entry.
        this.readerType = this.extras.getString("readerType");
        this.activity = this;
        if (com.rentalio.commons.utils.Utils.getScreenOrientation(this) == 1) {
            this.isPortrait = true;
        }
        // Only a fixed-layout book outside portrait uses the landscape layout. Both layouts must
        // contain the linkwebviewID and progresbar views, because the lines below use them without
        // null checks.
        if (this.readerType.equalsIgnoreCase("fixedePub") && this.isPortrait != true) {
            this.setContentView(R.layout.fixed_land_webview_print_activity);
        } else {
            this.setContentView(R.layout.webview_print_activity);
        }
        this.isMobile = Utils.isDeviceTypeMobile(this);
        this.webView = (WebView)this.findViewById(R.id.linkwebviewID);
        this.progressBar = (ProgressBar)this.findViewById(R.id.progresbar);
        // Several settings are applied more than once. Each call overwrites the earlier value, so
        // the last setCacheMode call decides the cache mode.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setCacheMode(1);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.setFocusable(true);
        this.webView.setFocusableInTouchMode(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setCacheMode(2);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setAllowFileAccessFromFileURLs(false);
        this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        this.webView.getSettings().setDatabaseEnabled(true);
        this.webView.getSettings().setCacheMode(1);
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.setHapticFeedbackEnabled(false);
        // Fixed-layout pages are printed from the drawing cache, so caching and whole-document
        // drawing are turned on here. The initial scale and overview mode zoom the page out to fit
        // its wide viewport.
        if (this.readerType.equalsIgnoreCase("fixedePub")) {
            this.webView.setDrawingCacheEnabled(true);
            WebView.enableSlowWholeDocumentDraw();
            this.webView.setHorizontalScrollBarEnabled(false);
            this.webView.setVerticalScrollBarEnabled(false);
            this.webView.setScrollBarStyle(33554432);
            this.webView.setInitialScale(1);
            this.webView.getSettings().setLoadWithOverviewMode(true);
            this.webView.getSettings().setUseWideViewPort(true);
        }
        WebView.setWebContentsDebuggingEnabled(false);
        // The bridge must exist before the page finishes loading, because onPageFinished uses it
        // to inject the watermark.
        this.watermarkHandler = WebViewBridge.create(this.webView);
        // The client is installed before any load so that resource interception covers the first
        // page.
        this.webView.setWebViewClient(new PrintWebViewClient());
        try {
            if (this.extras != null) {
                this.filePath = this.extras.getString("path");
                this.watermarkText = this.extras.getString("watermarktext");
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        if (SDKManager.getInstance().getLoadedFileMap() != null && !SDKManager.getInstance().getLoadedFileMap().isEmpty()) {
            String loadedContent = SDKManager.getInstance().getLoadedFileMap().get(this.filePath);
            if (loadedContent != null && loadedContent.contains("BASE_PATH")) {
                this.webView.loadDataWithBaseURL("file://" + loadedContent.split("BASE_PATH")[1], loadedContent.split("BASE_PATH")[0], "text/html", "UTF-8", null);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the extras marks this print session as used; onResume checks for this.
        this.progressBar.setVisibility(8);
        Bundle bundle = this.extras;
        if (bundle != null) {
            bundle.clear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch the extras are still present and the activity stays. Any resume after a
        // pause finds them cleared by onPause and finishes.
        if (this.extras.isEmpty()) {
            this.finish();
        }
    }

    /**
     * The back key does nothing while this activity is shown.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Builds a print adapter from the WebView's current content and passes it to the system
     * PrintManager with default attributes and a fixed job name. Any exception is caught and
     * ignored, so a failed print shows nothing to the user.
     */
    private void printWebView(WebView webView) {
        try {
            PrintManager printManager = (PrintManager)this.getSystemService("print");
            String jobName = " My Print Job";
            PrintDocumentAdapter printDocumentAdapter = webView.createPrintDocumentAdapter("MyDocument");
            PrintAttributes attributes = new PrintAttributes.Builder().build();
            printManager.print(jobName, printDocumentAdapter, attributes);
        }
        catch (Exception exception) {
        }
    }

    private boolean isManifestFile(String url) {
        File file = new File(url.replace("file:/", ""));
        if (file.exists() && SDKManager.getInstance().getManifestIDsMap() != null && SDKManager.getInstance().getManifestIDsMap().size() > 0 && SDKManager.getInstance().getManifestIDsMap().get(file.getName()) != null) {
            return true;
        }
        return false;
    }

    /**
     * Copies the bitmap onto a new one of the same size and config, then draws the text over it.
     * StaticLayout wraps the text at 14dp size to the canvas width minus 16dp, and the block is
     * centred and rotated. For example, width 1080 at density 2 gives a text width of 1048 and a
     * left offset of 16; a text block 100 px tall on a 1920 px bitmap gives a top of 910.
     */
    public Bitmap addWatermark(Bitmap bitmap, String text, Point point, int color, int paddingX, int paddingY, boolean rotated) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float density = this.getResources().getDisplayMetrics().density;
        Bitmap watermarked = Bitmap.createBitmap(width, height, bitmap.getConfig());
        Canvas canvas = new Canvas(watermarked);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        TextPaint textPaint = new TextPaint(1);
        textPaint.setColor(color);
        // The cast to int truncates the pixel size, so 14 × 2.625 = 36.75 becomes 36.
        textPaint.setTextSize((float)((int)(14.0f * density)));
        int textWidth = canvas.getWidth() - (int)(16.0f * density);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        StaticLayout staticLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        int textHeight = staticLayout.getHeight();
        // Integer division happens before the conversion to float, so an odd difference loses its
        // half pixel.
        float left = (bitmap.getWidth() - textWidth) / 2;
        float top = (bitmap.getHeight() - textHeight) / 2;
        // save and restore keep the rotation and translation local to the text block. The rotation
        // is -45 degrees around the bitmap's horizontal centre at the block's top edge.
        canvas.save();
        canvas.rotate(-45.0f, (float)(width / 2), top);
        canvas.translate(left, top);
        staticLayout.draw(canvas);
        canvas.restore();
        return watermarked;
    }

    /**
     * An inner class, so it can read the activity's readerType, watermark fields and WebView;
     * onCreate installs one instance.
     */
    private class PrintWebViewClient
    extends WebViewClient {
        private PrintWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Reflowable pages get the watermark script 200 ms after loading, before the 400 ms
            // print below, so the watermark is in the printed document. Only these two delays keep
            // that order.
            if (!WebViewPrintActivity.this.readerType.equalsIgnoreCase("fixedePub")) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){

                    @Override
                    public void run() {
                        if (WebViewPrintActivity.this.watermarkHandler != null) {
                            WatermarkPrinter watermarkPrinter = WebViewPrintActivity.this.watermarkHandler;
                            // The command carries the device type, watermark text and orientation,
                            // in that order, as its arguments.
                            String command = CommandBuilder.build("addWaterMark", new Object[]{WebViewPrintActivity.this.isMobile, WebViewPrintActivity.this.watermarkText, WebViewPrintActivity.this.isPortrait});
                            watermarkPrinter.execute(command);
                        }
                    }
                }, 200L);
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){

                @Override
                public void run() {
                    // Fixed-layout pages are copied from the drawing cache enabled in onCreate,
                    // then watermarked and printed as a bitmap through PrintHelper. Other pages
                    // print as a document from the WebView.
                    if (WebViewPrintActivity.this.readerType.equalsIgnoreCase("fixedePub")) {
                        Bitmap bitmap = Bitmap.createBitmap(webView.getDrawingCache());
                        PrintHelper printHelper = new PrintHelper(WebViewPrintActivity.this);
                        printHelper.setScaleMode(1);
                        printHelper.printBitmap("jobTest", WebViewPrintActivity.this.addWatermark(bitmap, WebViewPrintActivity.this.watermarkText, new Point(0, 500), Color.parseColor("#668A96"), 70, 70, true));
                    } else {
                        WebViewPrintActivity.this.printWebView(WebViewPrintActivity.this.activity.webView);
                    }
                }
            }, 400L);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            if (WebViewPrintActivity.this.readerType.equalsIgnoreCase("fixedePub")) {
                if (URLUtil.isValidUrl(webResourceRequest.getUrl().toString())) {
                    if (GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
                        return WebViewPrintActivity.this.interceptEncryptedResource(webResourceRequest.getUrl().toString());
                    }
                    return super.shouldInterceptRequest(webView, webResourceRequest);
                }
                return null;
            }
            if (URLUtil.isValidUrl(webResourceRequest.getUrl().toString())) {
                // Entering this branch needs a non-empty manifest IDs list. isManifestFile then
                // reads the separate manifest IDs map, while the cover check needs only the list.
                if (GlobalDataHolder.getInstance().getBookVO().isEncrypt() && webResourceRequest.getUrl() != null && SDKManager.getInstance().getManifestIDsList() != null && SDKManager.getInstance().getManifestIDsList().size() > 0) {
                    if (WebViewPrintActivity.this.isManifestFile(webResourceRequest.getUrl().toString())) return ResourceDecryptor.INSTANCE.decrypt(webResourceRequest.getUrl().toString(), WebViewPrintActivity.this.getApplicationContext());
                    if (webResourceRequest.getUrl().toString().contains("cover")) {
                        return ResourceDecryptor.INSTANCE.decrypt(webResourceRequest.getUrl().toString(), WebViewPrintActivity.this.getApplicationContext());
                    }
                    return super.shouldInterceptRequest(webView, webResourceRequest);
                }
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            if (WebViewPrintActivity.this.readerType.equalsIgnoreCase("fixedePub")) {
                if (URLUtil.isValidUrl(url)) {
                    if (GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
                        return WebViewPrintActivity.this.interceptEncryptedResource(url);
                    }
                    return super.shouldInterceptRequest(webView, url);
                }
                return null;
            }
            if (URLUtil.isValidUrl(url)) {
                if (GlobalDataHolder.getInstance().getBookVO().isEncrypt() && url != null && SDKManager.getInstance().getManifestIDsList() != null && SDKManager.getInstance().getManifestIDsList().size() > 0) {
                    if (WebViewPrintActivity.this.isManifestFile(url)) return ResourceDecryptor.INSTANCE.decrypt(url, WebViewPrintActivity.this.getApplicationContext());
                    if (url.contains("cover")) {
                        return ResourceDecryptor.INSTANCE.decrypt(url, WebViewPrintActivity.this.getApplicationContext());
                    }
                    return super.shouldInterceptRequest(webView, url);
                }
                return super.shouldInterceptRequest(webView, url);
            }
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // For fixed-layout books every non-empty URL loads in place and an empty one is
            // blocked.
            boolean isFixedEpub = WebViewPrintActivity.this.readerType.equalsIgnoreCase("fixedePub");
            if (isFixedEpub) {
                return url.isEmpty();
            }
            // Returning true blocks the load. A URL inside the app data folder checked below that
            // contains "html" or "htm" fails both clauses and returns false, so it loads here. Any
            // URL outside that folder, or one without "htm", returns true.
            if (url.isEmpty()) {
                return true;
            }
            // only book content pages inside the app's data folder load in place
            return (url.isEmpty() || !url.contains("file:///storage/emulated/0/Android/data") || !url.contains("html"))
                    && (!url.contains("file:///storage/emulated/0/Android/data") || !url.contains("htm"));
        }

    }

}
