/*
 * Builds the content of a dimmed dialog that shows one linked image with a caption and a close
 * button. The six-argument constructor sets an 80% dim on the dialog window, stores the path and
 * isbn, then calls buildView. The two-argument constructor stores only the context and leaves
 * dialog, path and isbn null for a later buildView. buildView loads the image with Glide, straight
 * from the path when there is no isbn or the reader type is FIXEDEPUB, and otherwise from the file
 * returned by ConversionUtils.getAssetFromPath. getMimeType is a separate helper that maps a URL's
 * extension to a MIME type.
 */
package com.rentalio.epubreader.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.rentalio.bookreader.encryption.ConversionUtils;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.ViewStyleHelper;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.R;

import java.io.File;

public class LinkImagePopupView {

    private ImageView mImageLayout;
    private Context mContext;
    private String mImagePath;
    private LinearLayout mView;
    private Dialog mDialog;
    private TextView mClose;
    private TextView mImgCaption;
    private String _isbn;

    /**
     * The dialog argument is not stored, so mDialog stays null and close clicks do nothing.
     */
    public LinkImagePopupView(Context context, Dialog dialog) {
        this.mContext = context;
    }

    public LinkImagePopupView(Context context, String path, int res, Dialog dialog, String caption, String isbn) {
        this.mContext = context;
        this.mDialog = dialog;

        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        mDialog.getWindow().setAttributes(lp);
        this.mImagePath = path;
        _isbn = isbn;
        // buildView runs last because it reads the path and isbn set just above.
        buildView(res, caption);
    }

    public void buildView(int res, String caption) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mView = (LinearLayout) inflater.inflate(res, null);

        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        mImageLayout = (ImageView) mView
                .findViewById(R.id.imagelayoutepubreflow);
        // The caption doubles as the image's content description, so accessibility services read
        // it.
        mImageLayout.setContentDescription(caption);
        mClose = (TextView) mView.findViewById(R.id.close);

        mImgCaption = (TextView) mView.findViewById(R.id.imgCaption);
        mImgCaption.setText(caption);

        Typeface typeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo66_0_font_file_name));
        mClose.setAllCaps(false);
        mClose.setTypeface(typeFace);
        mClose.setText(String.valueOf((char) 50));
        mClose.setContentDescription(mContext.getString(R.string.close_talk_back));

        mClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });

        mClose.setContentDescription(mContext.getResources().getString(R.string.close_talk_back));
        ViewStyleHelper.applyStyle(mClose);
        try {
            // runOnUiThread needs mContext to be an Activity; any other context fails the cast,
            // which the catch below absorbs, and no image is shown.
            if (TextUtils.isEmpty(_isbn) || SDKManager.getInstance().getReaderType() == EBookType.FIXEDEPUB) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(mContext).asBitmap().load(mImagePath).into(new BitmapImageViewTarget(mImageLayout) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                super.setResource(resource);
                            }
                        });
                    }
                });
            } else {
                // The last argument joins the isbn and the image's file name, and Glide decodes
                // the returned file into the image view.
                File mImage = (File) ConversionUtils.getAssetFromPath(mContext, mImagePath, 4,
                        _isbn + new File(mImagePath).getName());
                Glide.with(mContext).load(mImage).into(mImageLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mImageLayout == null) {
            if (mDialog != null)
                mDialog.dismiss();
        }

    }

    public View getView() {
        return mView;
    }

    public ImageView getImage() {
        return mImageLayout;
    }

    public void setImage(ImageView mImage) {
        this.mImageLayout = mImage;
    }

    /**
     * Returns null when the URL has no extension or the extension has no known MIME type;
     * "img/a.png" gives "image/png".
     */
    public String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }
}
