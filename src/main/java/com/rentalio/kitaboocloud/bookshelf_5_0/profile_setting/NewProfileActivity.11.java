package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.CropImageIntentBuilder;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.ManageDeviceAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.services.background.ProfilePicUploadService;
import com.rentalio.services.kitaboo.response.DuplicateAccessCodeResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Objects;
import retrofit2.Response;

/*
 * Profile settings screen: taking or choosing a profile picture, cropping and saving it,
 * and changing the password.
 */
public class NewProfileActivity extends AppCompatActivity implements View.OnClickListener, IServiceResponseListener, ProfilePicStatus, CameraGalleryController, ProfileCalls, com.rentalio.service.Interface.IServiceResponseListener, ManageDeviceAdapter.AllCheckBoxCheck {

    private View view;
    private Context mContext;
    private CircleImageView mProfileSettingPic_1, mProfileSettingPic_2;
    private EditText firstNameEt;
    private Boolean mClickonCoverpicChange = false;
    private EditText newPasswordEt;
    private Button saveBtn;
    private Button updateBtn;

    Uri imageUri;

    private void callCamera() {
        try {
            com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(mContext);
            String fileName = UserController.getInstance(mContext).getUserVO().getUserID() + ".jpg";
            imgFile = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + fileName);
            if (imgFile.exists()) {
                imgFile.delete();
            }
            imgFile.createNewFile();
            imgFile.setWritable(true, false);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, imgFile.getAbsolutePath());
            values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
            imageUri = FileProvider.getUriForFile(mContext, getResources().getString(R.string.account_provider), imgFile);

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String userFolder = Objects.toString(mContext.getExternalFilesDir("")) + Constants.getROOTFOLDER();
            takePictureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
            takePictureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null)
                startActivityForResult(takePictureIntent, 1004);
            else
                DialogUtils.displayToast(mContext, getResources().getString(R.string.device_not_supported), 0, Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 4: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                    callCamera();
                else if (!(ActivityCompat.shouldShowRequestPermissionRationale(this, Constants.PERMISSIONS_CAMERA[0])))
                    DialogUtils.showOKAlert(view, 1, mContext, mContext.getResources().getString(R.string.permission_request),
                            mContext.getResources().getString(R.string.camera_permission_not_granted), null);
            }
        }
    }

    @Override
    public void galleryPicture() {
        callGallery();
    }

    private void callGallery() {
        com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(mContext);

        Intent getImageIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
        getImageIntent.setType("image/*");
        if (getImageIntent.resolveActivity(mContext.getPackageManager()) != null)
            startActivityForResult(getImageIntent, 1005);
        else
            DialogUtils.displayToast(mContext, getResources().getString(R.string.device_not_supported), 0, Gravity.CENTER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(mContext, firstNameEt);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1004) {
                Uri uri = imageUri;
                if (uri != null) {
                    Bitmap image = uriToBitmap(uri);
                    if (imgFile.exists()) ;
                    try {
                        ExifInterface exif = new ExifInterface(uri.getPath());
                        int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                        switch (rotation) {
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                image = rotateImage(image, 180);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                image = rotateImage(image, 270);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                image = rotateImage(image, 90);
                                break;
                        }
                    } catch (Exception e) {
                    }
                    if (mClickonCoverpicChange) {
                        saveImageToFile(image, getCoverPicFile());
                        if (imgFile.exists())
                            imgFile.delete();
                        callCrop(getURL(getCoverPicFile()));
                    } else {
                        saveImageToFile(image, getFile());
                        if (imgFile.exists())
                            imgFile.delete();
                        callCrop(getURL(getFile()));
                    }
                }
            } else if (requestCode == 1005) {
                if (intent == null)
                    return;
                Uri uri = intent.getData();
                callCrop(uri);
            } else if (requestCode == 1007/*PIC_CROP*/) {
                saveBtn.setAlpha(1f);
                saveBtn.setEnabled(true);
                Bitmap croppedImage = null;
                if (mClickonCoverpicChange) {
                    croppedImage = BitmapFactory.decodeFile(getCoverPicFile().getAbsolutePath());
                    mClickonCoverpicChange = false;
                } else {
                    intent.hasExtra("data");
                    croppedImage = BitmapFactory.decodeFile(getFile().getAbsolutePath());
                    if (croppedImage != null) {

                        com.rentalio.kitaboocloud.utils.Utils.saveBitmap(croppedImage, mContext);
                        String imgPath = com.rentalio.kitaboocloud.utils.Utils.bitMapToString(croppedImage);
                        Intent intent1 = new Intent(mContext, ProfilePicUploadService.class);
                        intent1.putExtra("profilePicData", imgPath);
                        intent1.putExtra("profilePicMessage", getResources().getString(R.string.profile_pic_upload_failed));
                        intent1.putExtra("firstName", "");
                        intent1.putExtra("lastName", "");
                        mContext.startService(intent1);
                        mProfileSettingPic_1.setImageBitmap(croppedImage);
                        mProfileSettingPic_2.setImageBitmap(croppedImage);
                    }
                }

            }
        } else {
            com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(mContext, true);
        }
    }

    private static Bitmap rotateImage(Bitmap src, int degree) {

        Matrix matrix = new Matrix();

        matrix.postRotate(degree);

        Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        src.recycle();
        return bmp;
    }

    private Uri getURL(File file) {
        return Uri.fromFile(file);
    }

    private void callCrop(Uri uri) {
        Uri passedURL = mClickonCoverpicChange ? getURL(getCoverPicFile()) : getURL(getFile());
        CropImageIntentBuilder cropImage = new CropImageIntentBuilder(200, 200, passedURL);
        cropImage.setOutlineColor(0xFFFFFFFF);
        cropImage.setSourceImage(uri);
        cropImage.setDoFaceDetection(false);
        startActivityForResult(cropImage.getIntent(mContext), 1007);
    }

    private File getCoverPicFile() {
        File file = null;
        try {
            file = new File(Utils.getProfilePicFolderPathCompat(),
                    UserController.getInstance(mContext).getUserVO().getUserID() + "coverpic.jpg");
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {

        }
        return file;
    }

    private File getFile() {
        File dir = new File(mContext.getExternalFilesDir(null)
                + "/"
                + Constants.ROOTFOLDER + "ProfilePics");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, UserController.getInstance(mContext).getUserVO().getUserID() + ".jpg");
        return file;
    }

    private void saveImageToFile(Bitmap bitmap, File imageFile) {

        file = getFile();

        if (file == null) {
            return;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (fos == null || bitmap == null) {
            return;
        }

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        try {
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, file.getName(), null);
    }

    File imgFile;
    File file;

    private Bitmap uriToBitmap(Uri selectedFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream inputStream;
        ContentResolver cr = mContext.getContentResolver();
        Bitmap bitmap = null;
        try {
            inputStream = cr.openInputStream(selectedFile);
            BitmapFactory.decodeStream(inputStream, null, options);
            if (inputStream != null)
                inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int bWidth = options.outWidth;
        int bHeight = options.outHeight;
        try {
            inputStream = cr.openInputStream(selectedFile);
            bitmap = BitmapFactory.decodeStream(inputStream);
            if (inputStream != null)
                inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private class ChangePassword extends AsyncTask<String, Void, Void> implements com.rentalio.service.Interface.IServiceResponseListener {
        ProgressDialog progressDialog = null;
        String password = "";

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(mContext.getText(R.string.toast_rest_password_in_progress).toString());
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            password = params[0].trim();
            ServiceHandler serviceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
            serviceHandler.changePasswordOfUser(UserController.getInstance(mContext).getUserVO().getToken(),
                    UserController.getInstance(mContext).getUserVO().getUserName(), UserController.getInstance(mContext).getUserVO().getPassword(), params[0].trim(), this);
            return null;
        }

        @Override
        public void requestCompleted(IServiceResponse response) {
            if (response.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                RefreshUserTokenResponse userTokenresponse = (RefreshUserTokenResponse) response;
                KitabooSDKModel.getInstance().setUserToken(userTokenresponse.getUserVO().getToken());
                DBController.getInstance(mContext).getManager().updateUserToken(userTokenresponse.getUserVO());
                ServiceHandler serviceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
                serviceHandler.changePasswordOfUser(
                        UserController.getInstance(mContext).getUserVO().getToken(),
                        UserController.getInstance(mContext).getUserVO().getUserName(),
                        UserController.getInstance(mContext).getUserVO().getPassword(), password, this);
            } else {
                progressDialog.dismiss();
                UserController.getInstance(mContext).getUserVO().setUserPassword(newPasswordEt.getText().toString());
                DBController.getInstance(mContext).getManager().updateUser(UserController.getInstance(mContext).getUserVO());
                Toast.makeText(mContext, getResources().getString(R.string.toast_rest_password_success), Toast.LENGTH_LONG).show();
                toggleChangePassword();
                /* Disable update button after reset password success */
                updateBtn.setEnabled(false);
                updateBtn.setAlpha(.5f);
                onPassWordChangedCompleted();
            }
        }

        @Override
        public void requestErrorOccured(ServiceException exception) {
            if (exception == null) return;
            Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();
            if (exception.getInvalidFields().isEmpty()) {
                progressDialog.dismiss();
                updateBtn.setEnabled(true);
                updateBtn.setAlpha(1f);
                DialogUtils.displayToast(mContext,
                        Utils.getMessageForError(mContext, entry.getValue()),
                        1, Gravity.CENTER);
                return;
            }
            if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                showSessionExpiredAlert();
            } else if (entry.getValue() == 103 && !exception.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                ServiceHandler serviceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
                serviceHandler.refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), this);
            }
        }
    }

    @Override
    public void requestCompleted(IServiceResponse response) {

    }

    @Override
    public void requestErrorOccured(ServiceException exception) {

    }

    @Override
    public void setImage(CircleImageView view) {

    }

    @Override
    public void onPassWordChangedCompleted() {

    }

    @Override
    public void setCoverPic(Bitmap bitmap) {

    }

    @Override
    public void setUserName() {

    }

    @Override
    public void initializeTypeface(Typeface typeface) {
    }

    private void appendDataToAdapter(Response<DuplicateAccessCodeResponse> response) {

    }

    private void setUpRecyclerView() {

    }
}
