/*
 * Shows a link's image full screen with an optional caption and pinch-zoom. onCreate reads the
 * caption, image path, book id and ISBN from the intent extras. It first decodes a converted copy
 * of the image from ConversionUtils, falls back to decoding the given path directly, then attaches
 * ImageZoomAttacher and adds the image to the layout. Back press clears the global popup flag
 * before finishing.
 */
package com.rentalio.bookreader.views.link;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.rentalio.bookreader.encryption.ConversionUtils;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

import java.io.File;

import zoom.ImageZoomAttacher;

public class LinkImageActivity extends AppCompatActivity {

    private ImageView imageView;
    private RelativeLayout imageLayout;
    private TextView captionView;
    private ImageZoomAttacher zoomAttacher;
    private String imagePath;
    String caption;
    private Typeface typeface;
    long bookId = 0;
    String isbn = "";

    @Override
    public void onBackPressed() {
        // Clears the global popup flag so the reader sees no popup open once this screen closes.
        GlobalDataManager.getInstance().setAnyPopupVisible(false);
        ActivityCompat.finishAfterTransition(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which is why these run before
        // the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagelayout);

        Bundle extras = getIntent().getExtras();

        // Without extras, the fields keep their defaults, and the caption view is hidden because
        // caption stays null.
        if (extras != null) {
            caption = extras.getString("imagecaption");
            imagePath = extras.getString("imagepath");
            bookId = extras.getLong("bookId");
            isbn = extras.getString("isbnNo");
        }
        imageLayout = findViewById(R.id.imagelayout);
        captionView = findViewById(R.id.tvcaption);

        if (TextUtils.isEmpty(caption)) {
            captionView.setVisibility(View.GONE);
        } else {

            captionView.setVisibility(View.VISIBLE);
            captionView.setText(caption);

        }

        String fontPath = Utils.getFontFilePath();
        if (fontPath != null && !fontPath.isEmpty()) {

            typeface = Typefaces.get(this, fontPath);

        } else {

            typeface = Typefaces.get(this, "Kitaboo_6_0.ttf");


        }

        try {
            // Mode 4 uses the ISBN plus the file name as its key; for example, "978" and
            // "fig1.png" give "978fig1.png". The result is cast to File, so any other return type
            // lands in the catch and leaves imageView null for the fallback.
            Bitmap bitmap = BitmapFactory.decodeFile(((File) ConversionUtils.getAssetFromPath(this, imagePath, 4, isbn + new File(imagePath).getName())).getPath());
            imageView = new ImageView(this);
            Drawable d = new BitmapDrawable(bitmap);
            imageView.setImageDrawable(d);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fallback for when the converted copy could not be read. PNGs load at full size through
        // Drawable.createFromPath; other formats decode with inSampleSize 2, which halves width
        // and height (2000×1600 becomes 1000×800).
        if (imageView == null) {
            imageView = new ImageView(this);
            if (imagePath.endsWith(".png")) {
                Drawable d = Drawable.createFromPath(imagePath);
                imageView.setImageDrawable(d);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                // Read BitMap by file path.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                Drawable d = new BitmapDrawable(bitmap);
                imageView.setImageDrawable(d);
            }
        }
        if (imageView != null) {
            // The zoom attacher is bound before the view is added, and the image fills the layout.
            zoomAttacher = new ImageZoomAttacher(imageView);
            imageLayout.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }


    }
}
