/*
 * Builds its whole layout in code: a vertical LinearLayout with a ViewPager that takes the spare
 * height, and an optional caption below it. onCreate reads the intent extras into fields and then
 * attaches a PagerAdapter. The adapter creates one ImageView per entry of images only when the
 * pager asks for that page, and loads it with Glide through source. source turns each entry into
 * something Glide can load: the string itself for a URL, otherwise a File, which is the decrypted
 * file when the conversion call yields one.
 */
package com.rentalio.bookreader.views.link;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.rentalio.bookreader.encryption.ConversionUtils;
import com.rentalio.kitaboo.constants.utils.Utils;

import java.io.File;

/**
 * Slide show of a slideshow link or of a book's preview pages: the "imagelist" images in a pager,
 * starting at "position", with the "imagecaption" under them. Images are URLs ("isFullUrl") or book
 * files (relative to the book folder of "bookid" and "isbn", decrypted through ConversionUtils).
 */
public class LinkSlideShowActivity extends AppCompatActivity {
    /**
     * Starts empty, so getCount returns 0 and the pager shows nothing when the "imagelist" extra
     * is missing.
     */
    private String[] images = new String[0];
    private boolean isFullUrl;
    private String isbn;
    private long bookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falling back to an empty Bundle lets every lookup below return its default instead of
        // failing when the activity is launched with no extras.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        String[] list = extras.getStringArray("imagelist");
        if (list != null) {
            images = list;
        }
        isFullUrl = extras.getBoolean("isFullUrl", false);
        isbn = extras.getString("isbn", "");
        bookId = extras.getLong("bookid", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ViewPager pager = new ViewPager(this);
        // Views save and restore their state by id, so the pager gets a generated id that does not
        // clash with resource ids.
        pager.setId(View.generateViewId());
        // A height of 0 with weight 1 gives the pager all the height the caption does not use.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        String caption = extras.getString("imagecaption");
        if (caption != null && !caption.isEmpty()) {
            TextView captionView = new TextView(this);
            captionView.setText(caption);
            root.addView(captionView);
        }
        setContentView(root);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is enough here.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(LinkSlideShowActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView);
                // Glide loads the image asynchronously and ties the request to this activity's
                // lifecycle.
                Glide.with(LinkSlideShowActivity.this).load(source(images[position])).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Called after setAdapter so the page exists to move to; ViewPager clamps a position
        // beyond the last page to the last page.
        pager.setCurrentItem(extras.getInt("position", 0));
    }

    private Object source(String image) {
        if (isFullUrl || image.contains("://")) {
            return image;
        }
        // Only relative names get the book folder prefix; absolute paths are used as they are.
        if (!new File(image).isAbsolute()) {
            // a slideshow link names its images relative to the book folder
            image = Utils.getBookFolderPathCompat("" + bookId, isbn) + File.separator + image;
        }
        try {
            // The last argument joins isbn and the file name, so isbn "123" and "img/a.png" give
            // "123a.png". Only a File result is used; any other result, or an exception, falls
            // through to the plain path.
            Object asset = ConversionUtils.getAssetFromPath(this, image, 4, isbn + new File(image).getName());
            if (asset instanceof File) {
                return asset;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the file as stored, so Glide still tries that path.
        return new File(image);
    }
}
