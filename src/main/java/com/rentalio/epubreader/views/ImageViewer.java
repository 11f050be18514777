/*
 * Builds the content of a dimmed dialog that shows one book image with zoom, an optional caption
 * and a close button. The constructor sets an 80% dim behind the dialog window. buildView then
 * inflates the given layout, resolves the image through ConversionUtils.getAssetFromPath using the
 * isbn plus the file name, decodes it at half resolution, and adds it at full size to the image
 * layout with an ImageZoomAttacher. If no image view results, the dialog is dismissed. Callers
 * take the inflated root from getView.
 */
package com.rentalio.epubreader.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.bookreader.encryption.ConversionUtils;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

import java.io.File;

import zoom.ImageZoomAttacher;

public class ImageViewer {
    private Context mContext;
    private RelativeLayout mImageLayout;
    private ImageZoomAttacher mAttacher;
    private ImageView mImage;
    private String mImagePath;
    private RelativeLayout mView;
    private Button mClose;
    private Typeface typeFace;
    private String _isbn;
    private TextView mTvCaption;
    private Dialog mDialog;

    public ImageViewer(Context context, Dialog dialog) {
        this.mContext = context;
        this.mDialog = dialog;
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        mDialog.getWindow().setAttributes(lp);
        // FLAG_DIM_BEHIND turns on the dimming, so the dimAmount set above takes effect.
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * res must be a layout with imagelayout, mtvcaption and mclose views, because the findViewById
     * results are used without null checks.
     */
    public void buildView(int res, String imagePath, String isbn, String caption) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With a null parent, the root's own layout_ attributes are not applied.
        mView = (RelativeLayout) inflater.inflate(res, null);

        _isbn = isbn;
        mImagePath = imagePath;

        mImageLayout = (RelativeLayout) mView.findViewById(R.id.imagelayout);
        mTvCaption = (TextView) mView.findViewById(R.id.mtvcaption);
        if (caption == null || TextUtils.isEmpty(caption)) {
            mTvCaption.setVisibility(View.GONE);
        } else {
            mTvCaption.setVisibility(View.VISIBLE);
            mTvCaption.setText(caption);
        }
        mClose = (Button) mView.findViewById(R.id.mclose);
        mClose.setBackground(mContext.getResources().getDrawable(R.drawable.close_bg));
        // Gives the close button its dismiss action.
        loadImageView(mClose);

        String fontPath = Utils.getFontFilePath();
        if (fontPath != null && !fontPath.isEmpty()) {
            typeFace = Typefaces.get(mContext, fontPath);
        } else {
            typeFace = Typefaces.get(mContext, "Kitaboo_6_0.ttf");
        }
        mClose.setAllCaps(false);
        mClose.setTypeface(typeFace);
        // The close label is a single character whose glyph comes from the icon typeface set
        // above.
        mClose.setText(String.valueOf((char) 50));
        mClose.setVisibility(View.VISIBLE);

        try {
            // The last argument joins the isbn and the file name, so isbn "123" and path
            // "a/b/fig.png" give "123fig.png".
            File imgFile = (File) ConversionUtils.getAssetFromPath(mContext, mImagePath, 4,
                    _isbn + new File(mImagePath).getName());
            // Only .png paths are decoded in this first attempt; other paths go to the fallback
            // below with mImage still null.
            if (mImagePath.endsWith(".png")) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                // inSampleSize 2 halves each dimension, so a 2000x1000 image decodes to 1000x500,
                // a quarter of the pixels.
                options.inSampleSize = 2;
                Bitmap decodedFile = BitmapFactory.decodeFile(imgFile.getPath(), options);
                mImage = new ImageView(mContext);
                BitmapDrawable background = new BitmapDrawable(decodedFile);
                mImage.setImageDrawable(background);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback: a .png whose first attempt failed is read straight from the raw path, and
        // other types repeat the asset lookup.
        if (mImage == null) {
            mImage = new ImageView(mContext);
            if (mImagePath.endsWith(".png")) {
                Drawable draw = Drawable.createFromPath(mImagePath);
                mImage.setImageDrawable(draw);
            } else {
                File imgFile = null;

                try {
                    imgFile = (File) ConversionUtils.getAssetFromPath(mContext, mImagePath, 4,
                            _isbn + new File(mImagePath).getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inSampleSize = 2;
                // No image view results if the asset lookup above failed and left imgFile
                // null.
                if (imgFile != null) {
                    Bitmap decodedFile = BitmapFactory.decodeFile(imgFile.getPath(), options);
                    mImage = new ImageView(mContext);
                    BitmapDrawable background = new BitmapDrawable(decodedFile);
                    mImage.setImageDrawable(background);
                } else {
                    mImage = null;
                }
            }
        }
        // The zoom attacher is bound to the image before the image is added to the layout at full
        // width and height.
        if (mImage != null) {
            mAttacher = new ImageZoomAttacher(mImage);
            mImageLayout.addView(mImage, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            // With no image to show, the dialog is closed rather than left empty.
            if (mDialog != null)
                mDialog.dismiss();
        }

    }

    public ImageView getImage() {
        return mImage;
    }

    public View getView() {
        return mView;
    }

    public void setData() {

    }

    /**
     * Only sets a click listener on the given button that dismisses mDialog when it is non-null;
     * it loads no image.
     */
    public void loadImageView(Button view) {

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }

            }
        });
    }

    /**
     * Replaces the stored reference only; the view is not added to the layout and gets no zoom
     * attacher.
     */
    public void setImage(ImageView mImage) {
        this.mImage = mImage;
    }
}
