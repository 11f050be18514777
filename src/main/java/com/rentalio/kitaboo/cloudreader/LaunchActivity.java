/*
 * Entry activity that loads "native-lib" and starts Firebase with options returned by native
 * methods. It then routes the launch: an isSessionExpired extra of true opens a login screen in a
 * cleared task. Otherwise it opens SplashScreenActivity and forwards any data URI. It finishes
 * itself on every path.
 */
package com.rentalio.kitaboo.cloudreader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.SplashScreenActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.userlib.R;

public class LaunchActivity extends Activity {
    /**
     * Stays false unless the launching intent has extras.
     */
    private boolean ex = false;

    static {
        // Loaded when the class initializes, before any native getter below is called; without it
        // those calls throw UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setSecureWindowFlags(this);
        Intent intent = getIntent();
        Uri data = intent.getData();
        initializeFirebase();
        boolean isSessionExpired = isSessionExpired(intent);
        if (isSessionExpired) {
            Intent launchIntent;
            // The LoginScreen_V2 resource flag picks between the two login screens.
            if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
                launchIntent = new Intent(LaunchActivity.this, NewLoginScreen.class);
            } else {
                launchIntent = new Intent(LaunchActivity.this, LoginActivity.class);
            }

            // NEW_TASK together with CLEAR_TASK removes the existing back stack, so Back cannot
            // return to screens from the expired session.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            startActivity(launchIntent);
            finish();
        } else {

            // A launcher start that arrives while the app already has a task only finishes this
            // activity, leaving that task as it is instead of showing the splash again.
            if (!isTaskRoot()) {
                Intent actionIntent = getIntent();
                String action = actionIntent.getAction();
                if (actionIntent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                    if (action != null && action.equals(Intent.ACTION_MAIN)) {
                        finish();
                        return;
                    }

                }

            }
            Intent launchIntent = new Intent(LaunchActivity.this, SplashScreenActivity.class);

            // A data URI is passed on as ACTION_VIEW so the splash screen can handle it.
            if (data != null) {
                launchIntent.setData(data);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launchIntent.setAction(Intent.ACTION_VIEW);
            }
            startActivity(launchIntent);
            overridePendingTransition(0, 0);
            finish();
        }
    }

    private boolean isSessionExpired(Intent intent) {
        try {
            if (intent != null && intent.getExtras() != null) {
                // getBoolean returns false when the key is missing.
                ex = intent.getExtras().getBoolean("isSessionExpired");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ex;
    }

    private native String getCurrentKey();

    private native String getMobileSDKAppID();

    private native String getProjectNumber();

    private native String getStorageBucket();

    private native String getFirebaseURL();

    private native String getProjectID();

    /**
     * Any exception, such as one from starting the default app twice, is printed and the launch
     * goes on.
     */
    private void initializeFirebase() {
        try {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId(getMobileSDKAppID())
                    .setApiKey(getCurrentKey())
                    .setDatabaseUrl(getFirebaseURL())
                    .setGcmSenderId(getProjectNumber())
                    .setStorageBucket(getStorageBucket())
                    .setProjectId(getProjectID())
                    .build());
            FirebaseAnalyticsEvents.INSTANCE.initializeFirebaseObject(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
