/*
 * Builds a sheet of three text buttons and turns each tap into one call on the controller, then
 * closes the sheet. The controller is the same object passed in as ProfileCalls, so that object
 * must also implement CameraGalleryController, or the cast fails when the view is created. The
 * context must be an Activity for the camera permission request. A camera tap calls cameraPicture
 * only when the permission is already granted; otherwise it only asks for the permission, and the
 * sheet closes in both cases.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;

/**
 * The phone's sheet for changing the profile picture (NewProfileActivity shows it where tablets show the
 * {@code new_profile_picture_change} popup): initials, camera or gallery, each handed to the profile screen's
 * {@link CameraGalleryController}; the camera first needs the camera permission (request code 4, as on tablets).
 */
public class ProfileChangeFragment extends BottomSheetDialogFragment {

    private final Context context;
    private final Typeface typeface;
    private final ProfileCalls profileCalls;

    public ProfileChangeFragment(Context context, Typeface typeface, ProfileCalls profileCalls) {
        this.context = context;
        this.typeface = typeface;
        this.profileCalls = profileCalls;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.profile_picture_sheet, container, false);
        CameraGalleryController controller = (CameraGalleryController) profileCalls;
        TextView initials = root.findViewById(R.id.initials_image);
        TextView camera = root.findViewById(R.id.camera_image);
        TextView gallery = root.findViewById(R.id.gallery_image);
        // With a null typeface the three buttons keep the layout's own font.
        if (typeface != null) {
            initials.setTypeface(typeface);
            camera.setTypeface(typeface);
            gallery.setTypeface(typeface);
        }
        initials.setOnClickListener(v -> {
            controller.defaultPicture();
            dismiss();
        });
        gallery.setOnClickListener(v -> {
            controller.galleryPicture();
            dismiss();
        });
        camera.setOnClickListener(v -> {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                controller.cameraPicture();
            } else {
                // Code 4 is what the activity's permission result will carry for this request; no
                // picture is taken on this branch.
                ActivityCompat.requestPermissions((Activity) context, Constants.PERMISSIONS_CAMERA, 4);
            }
            dismiss();
        });
        return root;
    }
}
