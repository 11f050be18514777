/*
 * Builds a full-screen VideoView with a MediaController in code, then picks a source from the
 * extras: the "videopath" string, or else the first TOC video. A Vimeo stream is not played at
 * once. The service adapter is asked for the playable URL with this activity as listener, and
 * requestCompleted or requestErrorOccured later either starts playback or closes the screen. Other
 * paths play directly: as a URI when online or when they contain a scheme, otherwise as a local
 * file resolved through resolveLocal.
 */
package com.rentalio.bookreader.views.link;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentalio.bookreader.encryption.ConversionUtils;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.adapter.KitabooServiceAdapter;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.FetchVimeoUrlResponse;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen video player of a video link ("videopath" extra: a URL, a book file decrypted
 * through ConversionUtils, or "/<id>" of a Vimeo video when "streamType" is VIMEO_VIDEO) or of a
 * video book ("videoTocDataContent").
 */
public class LinkVideoPlayer extends AppCompatActivity implements IServiceResponseListener {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // SCREEN_ORIENTATION_LOCKED keeps whatever orientation the screen has when the activity
        // starts. The extra key must match the caller's key exactly as written.
        if (extras.getBoolean("isOriantationLocked", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        FrameLayout root = new FrameLayout(this);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(root);
        MediaController controller = new MediaController(this);
        // Anchoring to the video view places the playback controls over it.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);

        String path = extras.getString("videopath");
        if (path == null) {
            // video book opened from the preview: plays the first video of its TOC
            path = firstTocVideo(extras);
        }
        // Reached when neither extra names a video: the activity shows an error and closes instead
        // of showing an empty player.
        if (path == null) {
            Toast.makeText(this, R.string.players_media_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (LinkVO.LinkType.VIMEO_VIDEO.toString().equals(extras.getString("streamType"))) {
            // as the reader does (PlayerActivity): Vimeo's config of the id names the stream to play
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // Only the text after the last '/' is sent, so "/12345" and "videos/12345" both give
            // "12345". A path without '/' is sent whole, because lastIndexOf returns -1 and the
            // substring starts at 0.
            params.add(new BasicNameValuePair("vimeoID", path.substring(path.lastIndexOf('/') + 1)));
            params.add(new BasicNameValuePair("duration", "0"));
            // The return skips direct playback; it starts in requestCompleted.
            new KitabooServiceAdapter(this, KitabooSDKModel.getInstance().getClientID()).vimeoUrl(this, params, null);
            return;
        }
        boolean online = extras.getBoolean("isOnline", false);
        // A path containing "://" is played as a URI even when "isOnline" is false.
        if (online || path.contains("://")) {
            videoView.setVideoURI(Uri.parse(path));
        } else {
            videoView.setVideoPath(resolveLocal(path, extras.getString("isbnNo", "")));
        }
        videoView.start();
    }

    /** The first video of the "videoTocDataContent" TOC, or null when it names none. */
    private static String firstTocVideo(Bundle extras) {
        Object toc = extras.getSerializable("videoTocDataContent");
        if (toc instanceof MediaTocParser && !((MediaTocParser) toc).getVideolist().isEmpty()) {
            return ((MediaTocParser) toc).getVideolist().get(0);
        }
        return null;
    }

    private String resolveLocal(String path, String isbn) {
        try {
            Object asset = ConversionUtils.getAssetFromPath(this, path, 1, isbn + new File(path).getName());
            // A String result that starts with "Error" counts as a failure, and the original path
            // is used instead.
            if (asset instanceof String && !((String) asset).startsWith("Error")) {
                return (String) asset;
            }
            if (asset instanceof File) {
                return ((File) asset).getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        // vimeoUrl is the only request in this class that uses this activity as listener, so the
        // response is cast to FetchVimeoUrlResponse.
        videoView.setVideoURI(Uri.parse(((FetchVimeoUrlResponse) response).getURL()));
        videoView.start();
    }

    @Override
    public void requestErrorOccured(ServiceException exception) {
        Toast.makeText(this, R.string.players_media_error, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onPause() {
        // This class does not override onResume, so playback stays paused until the user resumes
        // it from the controller.
        if (videoView != null) {
            videoView.pause();
        }
        super.onPause();
    }
}
