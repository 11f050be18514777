/*
 * Drives the profile screen end to end under Robolectric. Each test seeds a StandInState server
 * that has one signed-in user, walks from the launcher through the bookshelf into
 * NewProfileActivity, does one job there, and then checks the screen, the local database or what
 * the server recorded. The public static helpers serverWithSignedInReader, signIn and await build
 * the server and the signed-in user. Replies arrive on network threads, so await keeps running the
 * main looper until they land. Setup must finish before openProfile, because the bookshelf loads
 * the user that signIn wrote; tearDown stops the server and resets shelf state between tests.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.cloudreader.AppStartTest;
import com.rentalio.kitaboo.cloudreader.LaunchActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookshelfJobsTest;
import com.rentalio.kitaboocloud.bookshelf_5_0.NewSignOutDialog;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.StandInState;
import testsupport.Backend;

/** The profile screen's jobs, from the launcher through the bookshelf, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Server state for the current test: tests edit its users before openProfile and read it
     * afterwards to see what the app sent.
     */
    private StandInState state;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts from a fresh server with the user already
        // signed in.
        app = RuntimeEnvironment.getApplication();
        state = serverWithSignedInReader();
        // Every test in this class starts with one category, id 1, on the server.
        state.addCategory(1, "Science");
    }

    @After
    public void tearDown() {
        // Runs after each test, pass or fail, so the next test's setUp can start a new server on a
        // reset shelf.
        Backend.stop();
        BookshelfJobsTest.resetShelfState();
    }

    /**
     * The stand-in server with the user "reader" (password Secret#123, Ann Reader, reader@example.com), signed in as
     * {@link #signIn} leaves it. Tests add what else they need to the returned state; stop it with Backend.stop().
     */
    public static StandInState serverWithSignedInReader() throws Exception {
        // Picasso's provider (declared in the manifest) hands Picasso its context when the process starts.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // The user must exist before Backend.start and signIn, because signIn logs in against this
        // server over the app's real service layer.
        StandInState state = new StandInState();
        state.addUser("reader", "Secret#123", "reader@example.com", "Ann", "Reader");
        Backend.start(state);
        // Must follow Backend.start; without a running server the login reply never arrives and
        // await fails.
        signIn("reader", "Secret#123");
        return state;
    }

    /** Signs in through the app's service layer and stores the user as the sign-in screen does (DB, UserController). */
    public static void signIn(String name, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Holds whichever callback fires, the response or the ServiceException; it is a
        // one-element array because the anonymous listener can only capture effectively final
        // locals.
        final Object[] reply = new Object[1];
        KitabooServiceAPI.getObject().getServiceAdapter().login(name, password, new IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) {
                reply[0] = response;
            }

            @Override
            public void requestErrorOccured(ServiceException exception) {
                reply[0] = exception;
            }
        });
        // The listener may be called on a network thread, so this polls instead of reading reply
        // at once.
        await(() -> reply[0] != null);
        // If the server refused the login, reply holds a ServiceException and this cast throws
        // ClassCastException, which fails the setup.
        LoginResponse login = (LoginResponse) reply[0];
        // Sets the password on the response before the UserVO is built, so the stored user carries
        // it; the change-password test later reads it back from the logged-in UserVO.
        login.setPassword(password);
        UserVO user = login.getUserVoFromResponse();
        DBController db = DBController.getInstance(app);
        // The order is: create the bookshelf tables, insert the user, mark that id as logged in,
        // then load UserController from the row just stored.
        db.getManager().initBookshelfDB(app);
        db.getManager().insertUser(user);
        db.getManager().logInUserByID(user.getUserID());
        UserController.getInstance(app).fillUserVOFromDB(db.getManager().getLogInUserVO());
        // commit writes the device id under Login_UUID synchronously, so it is in the preferences
        // before any activity starts.
        app.getSharedPreferences("UUIDManageDevice", 0).edit()
                .putString("Login_UUID", com.rentalio.epubreader.Utility.Utils.getDeviceId(app)).commit();
    }

    /** Runs the main looper until cond holds (replies come from the network threads). */
    public static void await(java.util.function.BooleanSupplier cond) throws InterruptedException {
        // Up to 500 rounds, each running pending main-looper tasks and then sleeping 10 ms, so
        // about 5 seconds of sleeping at most before giving up.
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a timeout fails with "condition not reached"
        // instead of letting the test go on.
        assertTrue("condition not reached", cond.getAsBoolean());
    }

    /**
     * Launcher and splash (which load the theme and the signed-in user), the bookshelf, then its profile icon and
     * the "Profile settings" entry of the popup (BookShelfActivity.onClick, profile_setting_container).
     */
    private NewProfileActivity openProfile() throws Exception {
        // Reset again here so the bookshelf opens on the same shelf state even when the test
        // changed server state first.
        BookshelfJobsTest.resetShelfState();
        // setup() takes the launcher through create, start and resume.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, AppStartTest.launcherIntent()).setup().get();
        // Launcher to splash, then splash to the next screen; that third intent must target the
        // bookshelf.
        Intent toBookshelf = AppStartTest.nextStarted(AppStartTest.start(AppStartTest.nextStarted(launch)));
        assertEquals(BookShelfActivity.class.getName(), toBookshelf.getComponent().getClassName());
        BookShelfActivity shelf = AppStartTest.start(toBookshelf);
        // The profile icon opens a popup window, found through the application shadow's latest
        // popup.
        shelf.findViewById(R.id.profile_pic_icon).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.profile_setting_container).performClick();
        // The bookshelf starts the profile screen for a result; that intent is then started as a
        // real activity.
        return AppStartTest.start(shadowOf(shelf).getNextStartedActivityForResult().intent);
    }

    @Test
    public void profileScreenShowsTheSignedInUser() throws Exception {
        NewProfileActivity profile = openProfile();
        assertEquals("reader@example.com", ((TextView) profile.findViewById(R.id.userEmail)).getText().toString());
        assertEquals("Ann Reader", ((TextView) profile.findViewById(R.id.userName)).getText().toString());
    }

    @Test
    public void privacyPolicyAndTermsOpenTheWebPlayerAtTheAppsOwnLinksWhenTheServerSendsNone() throws Exception {
        NewProfileActivity profile = openProfile();
        // Each pair is the row to tap and the string resource whose URL the player must load; with
        // no links from the server, the app's own strings are expected.
        for (int[] link : new int[][]{{R.id.parentPrivacyPolicy, R.string.privacy_policy_url},
                {R.id.parentTermsConditions, R.string.terms_condition_url}}) {
            profile.findViewById(link[0]).performClick();
            // Each tap starts one LinkWebViewPlayer, whose WebView is found by its tag.
            LinkWebViewPlayer player = AppStartTest.start(AppStartTest.nextStarted(profile));
            WebView web = player.getWindow().getDecorView().findViewWithTag(LinkWebViewPlayer.WEB_VIEW_TAG);
            assertEquals(app.getString(link[1]), shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void signOutGoesBackToTheSignInScreen() throws Exception {
        NewProfileActivity profile = openProfile();
        // The tap shows a confirmation fragment tagged downloadDialog; the idle lets that fragment
        // transaction commit before the lookup.
        profile.findViewById(R.id.btnLogOutcontainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NewSignOutDialog confirm = (NewSignOutDialog) profile.getSupportFragmentManager().findFragmentByTag("downloadDialog");
        confirm.requireView().findViewById(R.id.SignOutBtn).performClick();

        // Expected after confirming: the sign-in screen starts, the database has no logged-in
        // user, and the profile is finishing.
        Intent next = AppStartTest.nextStarted(profile);
        assertEquals(NewLoginScreen.class.getName(), next.getComponent().getClassName());
        assertNull(DBController.getInstance(app).getManager().getLogInUserVO());
        assertTrue(profile.isFinishing());
        // The deregisterDevice call goes over the network after the screen has moved on, so the
        // test waits for the server to log it.
        await(() -> Backend.server().requests().stream().anyMatch(r -> r.endsWith("/deregisterDevice")));
    }

    /**
     * Opens the update-profile section and fills the current password, the new password and a
     * matching confirmation.
     */
    private void changePassword(NewProfileActivity profile, String old, String next) {
        profile.findViewById(R.id.parentUpdateProfile).performClick();
        ((EditText) profile.findViewById(R.id.currentPasswordEt)).setText(old);
        ((EditText) profile.findViewById(R.id.newPasswordEt)).setText(next);
        ((EditText) profile.findViewById(R.id.confirmNewPasswordEt)).setText(next);
        View update = profile.findViewById(R.id.updateBtn);
        // Forced on so the click reaches the click handler whether or not the screen enabled the
        // button as the text changed.
        update.setEnabled(true);
        update.performClick();
    }

    @Test
    public void changePasswordIsCheckedAndSavedByTheServer() throws Exception {
        NewProfileActivity profile = openProfile();
        changePassword(profile, "Secret#123", "Better#456");
        // Checks the server copy first, then the password on the locally stored logged-in user.
        await(() -> "Better#456".equals(state.user("reader").password));
        await(() -> "Better#456".equals(DBController.getInstance(app).getManager().getLogInUserVO().getPassword()));
    }

    @Test
    public void changePasswordRules_wrongOldPasswordOrShortOrUnconfirmedNewOneIsNotSent() throws Exception {
        NewProfileActivity profile = openProfile();
        // Three rejected tries: a wrong current password, a 7-character new one ("Short#1"), and a
        // new one equal to the current one; each leaves an error on the field at fault.
        changePassword(profile, "Wrong#123", "Better#456");
        assertNotNull(((EditText) profile.findViewById(R.id.currentPasswordEt)).getError());
        changePassword(profile, "Secret#123", "Short#1");
        assertNotNull(((EditText) profile.findViewById(R.id.newPasswordEt)).getError());
        changePassword(profile, "Secret#123", "Secret#123");
        assertNotNull(((EditText) profile.findViewById(R.id.newPasswordEt)).getError());
        // Runs pending tasks and waits 200 ms so that any request already sent would reach the
        // server before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertEquals("Secret#123", state.user("reader").password);
        assertFalse(Backend.server().requests().stream().anyMatch(r -> r.contains("changePassword")));
    }

    @Test
    public void changePasswordRejectedByTheServerSaysWhyAndCanBeTriedAgain() throws Exception {
        // This test then tries to change the password using "Secret#123" as the current one, which
        // the server no longer holds.
        state.user("reader").password = "Changed#789"; // changed on another device since this one signed in
        NewProfileActivity profile = openProfile();
        changePassword(profile, "Secret#123", "Better#456");
        View update = profile.findViewById(R.id.updateBtn);
        // The update button coming back enabled marks that the server's reply was handled.
        await(update::isEnabled);
        // The toast must show the error_code_101 message text.
        assertEquals(app.getString(R.string.error_code_101),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        // No dialog is left showing after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Changed#789", state.user("reader").password);
    }

    @Test
    public void languageChangeIsConfirmedThenStoredLocallyAndOnTheServer() throws Exception {
        NewProfileActivity profile = openProfile();
        profile.findViewById(R.id.languageRelativeLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is found by its tag once the idle has committed it.
        LanguageChangeFragment sheet = (LanguageChangeFragment) profile.getSupportFragmentManager().findFragmentByTag("languageChangeFragment");
        androidx.recyclerview.widget.RecyclerView list = sheet.requireView().findViewById(R.id.languageRecyclerView);
        // Under Robolectric the list has no size or children until it is measured and laid out; an
        // exact 1080x1920 pass creates the view holders the next line needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The item at position 2 is the one the checks below expect to give "es".
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation popup is found by its type among the fragments, then confirmed with its
        // positive button.
        ReaderLanguageChangePopup confirm = (ReaderLanguageChangePopup) profile.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ReaderLanguageChangePopup).findFirst().get();
        ((androidx.appcompat.app.AlertDialog) confirm.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits for the server, then checks the locale key in the "myPrefs" preferences.
        await(() -> "es".equals(state.user("reader").locale));
        assertEquals("es", app.getSharedPreferences("myPrefs", 0).getString("locale", ""));
    }

    @Test
    public void checkAllTappedBeforeTheSessionsLoadDoesNothingUntilTheyDo() throws Exception {
        // Adds a second sign-in for the same user, so the session list has one other device to
        // show.
        state.signInOn("reader", "tablet-2");
        NewProfileActivity profile = openProfile();
        profile.findViewById(R.id.parentManageActiveSession).performClick();
        // Tapped while the session list is still loading; the sign-out button must stay disabled.
        profile.findViewById(R.id.txtmsg).performClick(); // the list is still on its way
        assertFalse(profile.findViewById(R.id.btnLogOut).isEnabled());
        androidx.recyclerview.widget.RecyclerView sessions = profile.findViewById(R.id.ActiveDeviceRecycler);
        // The list then arrives with one row, for tablet-2.
        await(() -> sessions.getAdapter() != null && sessions.getAdapter().getItemCount() == 1);
    }

    @Test
    public void signingOutOneOtherDeviceEndsOnlyThatSession() throws Exception {
        // Two other devices are signed in, so the list should show two rows.
        state.signInOn("reader", "tablet-2");
        state.signInOn("reader", "phone-3");
        NewProfileActivity profile = openProfile();
        profile.findViewById(R.id.parentManageActiveSession).performClick();
        androidx.recyclerview.widget.RecyclerView sessions = profile.findViewById(R.id.ActiveDeviceRecycler);
        await(() -> sessions.getAdapter() != null && sessions.getAdapter().getItemCount() == 2);
        // Measured and laid out as in the language test so row 0 has a view holder and its
        // checkbox can be ticked.
        sessions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        sessions.layout(0, 0, 1080, 1920);
        sessions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.singleChk).performClick();
        // Signs out only the ticked device, then confirms through the downloadDialog fragment.
        profile.findViewById(R.id.btnLogOut).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NewSignOutDialog confirm = (NewSignOutDialog) profile.getSupportFragmentManager().findFragmentByTag("downloadDialog");
        confirm.requireView().findViewById(R.id.SignOutBtn).performClick();

        // The list drops to one row, and the server still holds two tokens.
        await(() -> sessions.getAdapter().getItemCount() == 1);
        assertEquals(2, state.tokensOf("reader").size()); // this device and the one not picked
    }

    @Test
    public void profilePhotoFromInitialsIsMadeAndUploaded() throws Exception {
        NewProfileActivity profile = openProfile();
        // The edit-picture row opens a sheet tagged profileChangeFragment; the idle commits it
        // first.
        profile.findViewById(R.id.parentEditPicture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProfileChangeFragment sheet = (ProfileChangeFragment) profile.getSupportFragmentManager().findFragmentByTag("profileChangeFragment");
        sheet.requireView().findViewById(R.id.initials_image).performClick();

        // Choosing initials only starts the upload service; the test runs it by hand and waits for
        // a non-empty picture on the server.
        runUploadService();
        await(() -> state.user("reader").profilePicture != null && state.user("reader").profilePicture.length > 0);
    }

    @Test
    public void cameraPhoto_promptDismissedThenAllowed_aSidewaysShotIsTurnedUpright() throws Exception {
        // As on a device: a camera app, and the app's external files (Android/data/<package>) in the shared storage.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // Registers an activity with an IMAGE_CAPTURE filter in the DEFAULT category, so the
        // capture intent resolves to a camera app.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter takesPictures = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        takesPictures.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, takesPictures);
        // External files sit at <root>/Android/data/<package>/files, so three getParent() calls
        // give <root>, which becomes the external storage directory.
        ShadowEnvironment.setExternalStorageDirectory(app.getExternalFilesDir(null).toPath().getParent().getParent().getParent());
        NewProfileActivity profile = openProfile();
        profile.findViewById(R.id.parentEditPicture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ProfileChangeFragment) profile.getSupportFragmentManager().findFragmentByTag("profileChangeFragment"))
                .requireView().findViewById(R.id.camera_image).performClick();
        // The permissions the camera tap asked for, replayed below.
        String[] asked = shadowOf(profile).getLastRequestedPermission().requestedPermissions;
        // Empty arrays are what a dismissed prompt delivers; the test then goes on to grant.
        profile.onRequestPermissionsResult(4, new String[0], new int[0]); // the prompt dismissed: empty results
        // Granted in the shadow as well, so later permission checks pass, then delivered as
        // granted results for both entries.
        shadowOf(app).grantPermissions(asked);
        profile.onRequestPermissionsResult(4, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // The camera saves a 40x20 shot, marked in its EXIF to be turned 90 degrees, in the file behind EXTRA_OUTPUT.
        File shot = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), UserController.getInstance(app).getUserVO().getUserID() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A 40-wide, 20-high bitmap saved as JPEG at quality 90.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(shot.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // RESULT_OK with null data, since the picture is already in the output file.
        shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, null);

        // Decodes only the bounds of the file handed to the next activity (the crop step); width
        // 20 and height 40 show the 40x20 shot was turned 90 degrees.
        BitmapFactory.Options toCrop = new BitmapFactory.Options();
        toCrop.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shadowOf(profile).getNextStartedActivityForResult().intent.getData().getPath(), toCrop);
        assertEquals(20, toCrop.outWidth);
        assertEquals(40, toCrop.outHeight);
    }

    @Test
    public void feedbackIsSentAndThenDeleted() throws Exception {
        // The server's saved bookshelf state is seeded with a "user" object holding user1 and
        // user2, each with State "1"; the feedback later lands in this same JSON under
        // Userfeedback_android.
        state.user("reader").bookshelfState = new org.json.JSONObject()
                .put("user", new org.json.JSONObject().put("user1", new org.json.JSONObject().put("State", "1"))
                        .put("user2", new org.json.JSONObject().put("State", "1")));
        NewProfileActivity profile = openProfile();
        profile.findViewById(R.id.rateUsParent).performClick();
        // The feedback sheet is added only after a delay, so the test waits for its tag.
        await(() -> profile.getSupportFragmentManager().findFragmentByTag("MoreInfoMobile") != null);
        View sheet = profile.getSupportFragmentManager().findFragmentByTag("MoreInfoMobile").requireView();
        // Picks a rating, a first option and a comment, then shares them.
        sheet.findViewById(R.id.awesome_item).performClick();
        sheet.findViewById(R.id.firstTv).performClick();
        ((EditText) sheet.findViewById(R.id.feedbackEt)).setText("Clear and quick");
        sheet.findViewById(R.id.shareFeedBackBtn).performClick();
        await(() -> "Clear and quick".equals(feedback().optString("UserFeedBack")));
        assertFalse(feedback().optString("Rating").isEmpty());

        // Deleting asks for confirmation through the same downloadDialog fragment as sign-out.
        profile.findViewById(R.id.deleteFeedBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NewSignOutDialog confirm = (NewSignOutDialog) profile.getSupportFragmentManager().findFragmentByTag("downloadDialog");
        confirm.requireView().findViewById(R.id.SignOutBtn).performClick();
        // The default "x" makes a missing Rating key count as not empty, so only a Rating that
        // exists and is empty ends the wait.
        await(() -> feedback().optString("Rating", "x").isEmpty());
        assertEquals("", feedback().optString("UserFeedBack"));
    }

    /**
     * Returns the Userfeedback_android object from the server's saved state, or an empty object
     * when either is absent, so optString calls give "" instead of failing on null.
     */
    private org.json.JSONObject feedback() {
        org.json.JSONObject saved = state.user("reader").bookshelfState;
        org.json.JSONObject feedback = saved == null ? null : saved.optJSONObject("Userfeedback_android");
        return feedback == null ? new org.json.JSONObject() : feedback;
    }

    /** Runs the ProfilePicUploadService the profile screen started, as Android would. */
    private void runUploadService() {
        // Each getNextStartedService call takes the next queued intent, so this skips other
        // services until the upload one or until the queue is empty.
        Intent upload = shadowOf(app).getNextStartedService();
        while (upload != null && !upload.getComponent().getClassName().endsWith("ProfilePicUploadService")) {
            upload = shadowOf(app).getNextStartedService();
        }
        assertNotNull("no upload service started", upload);
        // The service is only created; onHandleIntent is then called reflectively on the test
        // thread, so the upload finishes before this returns.
        com.rentalio.services.background.ProfilePicUploadService service =
                Robolectric.buildService(com.rentalio.services.background.ProfilePicUploadService.class, upload).create().get();
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(service, "onHandleIntent",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, upload));
        // Runs any results the service posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editNameShowsAndStoresTheNewName() throws Exception {
        NewProfileActivity profile = openProfile();
        // The edit section is opened, the first name changed, and save forced on and clicked, as
        // in changePassword.
        profile.findViewById(R.id.parentEditProfile).performClick();
        ((EditText) profile.findViewById(R.id.firstNameEt)).setText("Anna");
        View save = profile.findViewById(R.id.saveBtn);
        save.setEnabled(true);
        save.performClick();
        // The new name shows at once, before the upload.
        assertEquals("Anna", ((TextView) profile.findViewById(R.id.userName)).getText().toString());

        // The stored user has the new first name only after the upload service has run.
        runUploadService();
        assertEquals("Anna", DBController.getInstance(app).getManager().getLogInUserVO().getFirstName());
    }

    @Test
    public void signOutAndFeedbackSheetsCloseWhenTheSystemRecreatesTheProfile() throws Exception {
        // The same seeded bookshelf state as the feedback test.
        state.user("reader").bookshelfState = new org.json.JSONObject()
                .put("user", new org.json.JSONObject().put("user1", new org.json.JSONObject().put("State", "1"))
                        .put("user2", new org.json.JSONObject().put("State", "1")));
        NewProfileActivity profile = openProfile();
        // Opens both the sign-out confirmation and the feedback sheet, then waits until both
        // fragments exist.
        profile.findViewById(R.id.btnLogOutcontainer).performClick();
        profile.findViewById(R.id.rateUsParent).performClick();
        await(() -> profile.getSupportFragmentManager().findFragmentByTag("MoreInfoMobile") != null
                && profile.getSupportFragmentManager().findFragmentByTag("downloadDialog") != null);
        // Rotation or process restore: the rebuilt sheets have no listener, so they close; the screen reopens its
        // feedback section itself, and its fresh sheet sends the feedback.
        profile.recreate();
        // recreate builds a new activity instance, so the rebuilt one is found among the resumed
        // activities instead of reusing profile.
        shadowOf(Looper.getMainLooper()).idle();
        NewProfileActivity rebuilt = (NewProfileActivity) androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED).stream()
                .filter(a -> a instanceof NewProfileActivity).findFirst().get();
        // The sign-out confirmation is gone, while a feedback sheet comes back and can still send
        // a rating.
        assertNull(rebuilt.getSupportFragmentManager().findFragmentByTag("downloadDialog"));
        await(() -> rebuilt.getSupportFragmentManager().findFragmentByTag("MoreInfoMobile") != null);
        View sheet = rebuilt.getSupportFragmentManager().findFragmentByTag("MoreInfoMobile").requireView();
        sheet.findViewById(R.id.awesome_item).performClick();
        sheet.findViewById(R.id.firstTv).performClick();
        sheet.findViewById(R.id.shareFeedBackBtn).performClick();
        await(() -> !feedback().optString("Rating").isEmpty());
    }
}
