/*
 * onHandleIntent runs on the IntentService worker thread, one intent at a time. It first applies
 * the name extras to the shared UserVO. Only when a picture is present does it call upload, which
 * writes the multipart body and parses the reply through read. The result decides whether the user
 * row is saved and what report posts to the main thread. The UserVO from UserController is the
 * state shared with the listeners, so they see the updated names and picture URL.
 */
package com.rentalio.services.background;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.service.serviceconstant.ServiceConstant;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Sends a new profile picture (extra "profilePicData", a Base64 PNG) to the server's uploadProfilePic as a
 * multipart upload with the user's token, and takes the first and last name (extras "firstName", "lastName",
 * empty = unchanged) into the signed-in user and the database. The server's picture URL becomes the user's
 * profile picture. The user's ProfilePicStatus listeners are told the outcome on the main thread: success, or
 * failure with the first invalid field of the reply (its code, e.g. the session-expired code).
 */
public class ProfilePicUploadService extends IntentService {

    private static final String TAG = "ProfilePicUploadService";

    /**
     * IntentService needs a no-argument constructor, and the name given here labels its worker
     * thread.
     */
    public ProfilePicUploadService() {
        super("ProfilePicUploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A restarted service can be handed a null intent, and then nothing is changed or
        // reported.
        if (intent == null) {
            return;
        }
        UserVO user = UserController.getInstance(this).getUserVO();
        String firstName = intent.getStringExtra("firstName");
        String lastName = intent.getStringExtra("lastName");
        // The names change the in-memory user before the upload. On a failed upload the user
        // object keeps them even though the database is not written.
        if (!TextUtils.isEmpty(firstName)) {
            user.setFirstName(firstName.trim());
        }
        if (!TextUtils.isEmpty(lastName)) {
            user.setLastName(lastName.trim());
        }
        // status starts true, so a run without a picture counts as success. invalidField stays
        // null unless the server answered with a code other than 200, and it also stays null when
        // upload threw.
        boolean status = true;
        Map.Entry<String, Integer> invalidField = null;
        String picture = intent.getStringExtra("profilePicData");
        if (!TextUtils.isEmpty(picture)) {
            try {
                JSONObject reply = upload(Base64.decode(picture, Base64.DEFAULT), user.getToken());
                // A reply without responseCode reads as 0 and so counts as a failure.
                int code = reply.optInt("responseCode", 0);
                if (code == 200) {
                    // If the reply lacks profilePicURL, the current picture is kept.
                    user.setProfilePic(reply.optString("profilePicURL", user.getProfilePic()));
                } else {
                    status = false;
                    JSONObject fields = reply.optJSONObject("invalidFields");
                    // Only the first key the iterator yields is reported. For example,
                    // responseCode 500 with invalidFields {"x": 7} gives ("x", 7). A field value
                    // that is not a number falls back to 500, and a reply without invalidFields
                    // gives ("responseCode", 500).
                    Iterator<String> keys = fields == null ? null : fields.keys();
                    if (keys != null && keys.hasNext()) {
                        String key = keys.next();
                        invalidField = new AbstractMap.SimpleEntry<>(key, fields.optInt(key, code));
                    } else {
                        invalidField = new AbstractMap.SimpleEntry<>("responseCode", code);
                    }
                }
            } catch (Exception e) {
                // Network, JSON and Base64 failures all end here, and invalidField stays null. A
                // malformed Base64 string makes decode throw IllegalArgumentException.
                Log.e(TAG, "profile picture not uploaded", e);
                status = false;
            }
        }
        if (status) {
            // The user is saved only on success, so a failed upload leaves the stored names and
            // picture as they were.
            DBController.getInstance(this).getManager().updateUser(user);
        }
        // Listeners are told in every case, including runs without a picture.
        report(user, status, invalidField);
    }

    /** POSTs the picture as the multipart part "file"; returns the reply JSON. */
    private JSONObject upload(byte[] png, String token) throws Exception {
        // The device id is passed as the format argument of the upload path.
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format(ServiceConstant.SERVICE_UPLOAD_IMAGE,
                com.rentalio.epubreader.Utility.Utils.getDeviceId(this));
        // A random boundary makes it practically impossible for the separator to occur inside the
        // PNG bytes.
        String boundary = "----kitaboo" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(60000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // A missing token is sent as an empty header rather than left out.
        conn.setRequestProperty("usertoken", token == null ? "" : token);
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try {
            try (OutputStream out = conn.getOutputStream()) {
                // The part header comes first, then the raw PNG bytes, then the closing boundary
                // with two trailing dashes. The CRLFs and leading dashes follow
                // multipart/form-data, so changing them stops the server from finding the part.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"profile.png\""
                        + "\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(png);
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode completes the exchange. For codes of 400 and above the body is only
            // on the error stream, which can be null.
            int http = conn.getResponseCode();
            InputStream in = http >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = in == null ? "" : read(in);
            // An empty body cannot be parsed, so it becomes an IOException, which onHandleIntent
            // treats as a failure without invalidField.
            if (body.isEmpty()) {
                throw new IOException("HTTP " + http + " without a reply");
            }
            return new JSONObject(body);
        } finally {
            // disconnect runs even when writing, reading or parsing throws.
            conn.disconnect();
        }
    }

    /**
     * Reads the whole stream into memory as UTF-8 and closes it.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = input.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }

    private static void report(final UserVO user, final boolean status, final Map.Entry<String, Integer> invalidField) {
        // Listeners run on the main thread so they can update views. The listener list is read
        // when the runnable runs, not when it is posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ProfilePicStatus listener : user.getProfilePicListeners()) {
                    listener.profilePicUploadStatus(status, invalidField);
                }
            }
        });
    }
}
