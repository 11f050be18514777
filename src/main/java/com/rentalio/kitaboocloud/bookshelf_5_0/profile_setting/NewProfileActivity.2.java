package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.exoplayer3.util.ColorParser;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.adapters.ManageDeviceAdapter;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.listener.IServiceResponseListener;

/**
 * This activity drives the profile and settings screen: edit profile, update password, manage
 * devices, access code, language, feedback, rate us, about, privacy policy and terms. It listens
 * to both service-response listener types and to camera, gallery and profile-picture callbacks.
 */
public class NewProfileActivity extends AppCompatActivity implements View.OnClickListener, IServiceResponseListener, ProfilePicStatus, CameraGalleryController, ProfileCalls, com.rentalio.service.Interface.IServiceResponseListener, ManageDeviceAdapter.AllCheckBoxCheck{
    private PopupWindow download_layout_popup;
    private CheckBox txtCheckAll;
    View view_beforelogout;
    View view_view;
    private TextView userName;
    // user name in bookshelf
    private TextView etUserName;
    // user email in bookshelf
    private TextView userEmail;
    private TextView etUserEmail;
    private RelativeLayout parentUpdateProfile;        //Update Password Parent Layout
    private RelativeLayout parentEditProfile;        // parent Edit Profile View
    private RelativeLayout parentManageActiveSession;        // parent Layout Manage Device
    private RelativeLayout accessCodeParent;        // parent Acess Code
    private RelativeLayout rateUsParent;        // parent Rate us		
    private TextView tv_android_mobile;
    private TextView txtmsg;
    private Button updateBtn;//Update Button in Update Password
    private Button cancelPasswordBtn;//Cancel action in Update Password
    private Button saveBtn;
    private Button cancelBtn;
    private Button redeemAccessBtn;
    private ScrollView scrollView;
    private TextView passwordEmailTv;
    private TextView previewCurrentPassword;
    private TextView previewNewPassword;
    private TextView previewConfirmPassword;
    private TextView back; //Back button in Edit Profile Layout
    private TextView backUpdatePassword;
    private TextView editPictureTv;
    private TextView signOut;//Log out button
    private RelativeLayout parentEditManageActiveView; //Manage Device Parent View
    private TextView backManageSession;   //Back button in Manage Device
    private TextView backAccessCode;
    private RelativeLayout sharefeedbackParent;
    private RelativeLayout languageParent;
    private RelativeLayout parentAboutUs;
    private RelativeLayout parentPrivacyPolicy;
    private RelativeLayout parentTermsConditions;
    private TextView btnLogOut;             //Log Out Button
    private TextView editProfileIcon;
    private TextView editProfileTv;
    private TextView updateProfileIcon;
    private TextView updateProfiletv;
    private TextView manageDeviceIcon;
    private TextView manageDeviceTv;
    private TextView accessCodeIcon;
    private TextView accessCodeTv;
    private TextView languageIcon;
    private TextView languagetv;
    private TextView rateUsSelectedViewCodeIcon;
    private TextView rateUsTv;
    private TextView shareyourfeedbackIcon;
    private TextView sharefeedbackTv;
    private TextView aboutUsIcon;
    private TextView aboutUsTv;
    private TextView privacyPolicyIcon;
    private TextView privacyPolicyTv;
    private TextView termsConditionsIcon;
    private TextView termsConditionsTv;
    private Button EditProfileSelectedView;
    private Button UpdatePasswordSelectedView;
    private Button manageActiveSelectedView;
    private Button accessCodeSelectedView;
    private Button languageSelectedView;
    private TextView rateUsSelectedView;
    private Button aboutSelectedView;
    private TextView backLanguage;
    private TextView backFeedBack;
    private TextView specialCharLogo;
    private TextView minMaxCharLogo;
    private TextView upperLowerLogo;
    /**
     * This chooses which theme colour setTheme applies to the scroll view background.
     */
    private boolean isLandScape;
    /**
     * This stays false until the manage-access section is opened. onConfigurationChanged reads it
     * to decide whether to show that panel again.
     */
    private boolean isManageAccessClick = false;

    /**
     * Setting Theme to All view is visible in Screen
     */
    private void setTheme() {
        // Every colour is read from GlobalDataManager's current theme. Calling this again
        // re-applies whatever theme is loaded at that time.
        signOut.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSignOut()));
        userEmail.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getTitle()));
        etUserName.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getTitle()));
        userName.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getTitle()));
        etUserEmail.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getTitle()));
        // The scroll view background depends on orientation. Landscape uses the sort-by popup
        // background and portrait uses the bookshelf sort-by background. isLandScape must be set
        // before this method runs.
        if (isLandScape) {
            scrollView.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getPopup().getSortByBackground()));
        } else {
            scrollView.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBookshelfSortby().getBackground()));
        }
        parentEditProfile.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        parentUpdateProfile.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        parentManageActiveSession.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        accessCodeParent.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        rateUsParent.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        languageParent.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        parentAboutUs.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        parentPrivacyPolicy.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        sharefeedbackParent.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        rateUsParent.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        parentPrivacyPolicy.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        parentTermsConditions.setBackgroundColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        editProfileIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        editProfileTv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        updateProfileIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        updateProfiletv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        manageDeviceIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        manageDeviceTv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        accessCodeIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        accessCodeTv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        languageIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        languagetv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        shareyourfeedbackIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        sharefeedbackTv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        rateUsSelectedViewCodeIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        rateUsTv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        aboutUsIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        aboutUsTv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        privacyPolicyIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        privacyPolicyTv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        termsConditionsIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        termsConditionsTv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        back.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getTitle()));
        backAccessCode.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getTitle()));
        backFeedBack.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getTitle()));
        backManageSession.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getTitle()));
        backUpdatePassword.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getTitle()));
        backLanguage.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getTitle()));
        btnLogOut.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSaveEnabled()));
        tv_android_mobile.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getTitle()));
        txtmsg.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getTitle()));
        // The edit-picture label uses the section card background colour as its text colour.
        editPictureTv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        saveBtn.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSectionCardBackground()));
        // SRC_IN keeps the shape and alpha of the button's own background and replaces its colour
        // with the theme's enabled-save colour.
        saveBtn.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSaveEnabled()), PorterDuff.Mode.SRC_IN);
        passwordEmailTv.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        previewCurrentPassword.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        previewNewPassword.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));
        previewConfirmPassword.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getContentTitle()));

        // One drawable serves as the outlined background for both cancel buttons, so any later
        // change to gd shows on both of them.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAboutThis().getBackground()));
        // The 1dp stroke is converted to pixels and truncated by the int cast. At density 2.0 it
        // is 2px, at 1.5 it is 1px.
        int strokeWidth = (int) (1 * getResources().getDisplayMetrics().density);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // theme value for the cancel outline stops setTheme here.
        int strokeColor = Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelOutline());
        gd.setStroke(strokeWidth, strokeColor);
        // The 5dp corner radius is also truncated. At density 2.0 it is 10px, at 1.5 it is 7px
        // (7.5 cut down).
        int cornerRadius = (int) (5 * getResources().getDisplayMetrics().density);
        gd.setCornerRadius(cornerRadius);

        // The cancel buttons get the shared outlined drawable. The update, save and redeem buttons
        // keep their own backgrounds, tinted by a colour filter.
        cancelPasswordBtn.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelText()));
        cancelPasswordBtn.setBackground(gd);
        updateBtn.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSaveText()));
        updateBtn.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSaveEnabled()), PorterDuff.Mode.SRC_IN);
        cancelBtn.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getCancelText()));
        cancelBtn.setBackground(gd);
        // This runs after the earlier saveBtn.setTextColor call, so saveBtn ends up with the
        // save-text colour, not the section-card one.
        saveBtn.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSaveText()));
        redeemAccessBtn.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSaveText()));
        redeemAccessBtn.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getSaveEnabled()), PorterDuff.Mode.SRC_IN);
        // These hint labels use Color.parseColor, not ColorParser, so their theme value must be in
        // a format that Color.parseColor accepts.
        specialCharLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getLabel()));
        minMaxCharLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getLabel()));
        upperLowerLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getProfile().getLabel()));
        // The selected-item marker buttons take their tint from the category left panel theme, not
        // from the profile theme, so both sections must define this colour.
        EditProfileSelectedView.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCategoryLeftPanel().getCategoriesTextSelectedColorLine()), PorterDuff.Mode.SRC_IN);
        accessCodeSelectedView.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCategoryLeftPanel().getCategoriesTextSelectedColorLine()), PorterDuff.Mode.SRC_IN);
        UpdatePasswordSelectedView.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCategoryLeftPanel().getCategoriesTextSelectedColorLine()), PorterDuff.Mode.SRC_IN);
        languageSelectedView.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCategoryLeftPanel().getCategoriesTextSelectedColorLine()), PorterDuff.Mode.SRC_IN);
        manageActiveSelectedView.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCategoryLeftPanel().getCategoriesTextSelectedColorLine()), PorterDuff.Mode.SRC_IN);
        aboutSelectedView.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCategoryLeftPanel().getCategoriesTextSelectedColorLine()), PorterDuff.Mode.SRC_IN);
        rateUsSelectedView.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCategoryLeftPanel().getCategoriesTextSelectedColorLine()), PorterDuff.Mode.SRC_IN);

    }

    /**
     * This is reached only for configuration changes the activity handles itself. The activity is
     * not recreated, so the existing views and fields stay in place and are adjusted here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The download popup is closed on any configuration change instead of being carried into
        // the new size or orientation.
        if(download_layout_popup!=null) {
            download_layout_popup.dismiss();
        }
        // If the manage-access section was opened, its panel is shown again after the change.
        if(isManageAccessClick) {
            parentEditManageActiveView.setVisibility(View.VISIBLE);
        }
        // The check-all box is cleared on every configuration change. The null check covers the
        // case where that view was never created.
        if (txtCheckAll != null) {
            txtCheckAll.setChecked(false);
        }
        // The views shown before logout and the view_view panel are made visible again whenever
        // they exist. Each is null-checked because it may not have been set yet.
        if(view_beforelogout!=null){
            view_beforelogout.setVisibility(View.VISIBLE);
        }
        if(view_view!=null){
            view_view.setVisibility(View.VISIBLE);
        }
      
    }
}
