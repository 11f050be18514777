package testsupport;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.service.serviceconstant.ServiceConstant;

import constants.ServiceConstants;
import standin.server.StandInServer;
import standin.server.StandInState;

/**
 * Test support: runs the stand-in backend (stubs/server, {@link StandInServer}) in-process on a free port and points
 * every base-URL setting the app's network layer reads at it: the roots of {@link ServiceConstants} and
 * {@link ServiceConstant} (incl. the search/TOC hosts, the Key-Clock hosts and Vimeo's player config), the press host of KitabooServiceAPI, the server URLs of
 * {@link KitabooSDKModel}, and the {@code myPrefs/BASE_URL} preference the reader's ServiceHandler reads.
 * Call {@link #start} after the application exists (in a test or an {@code @Before} of a Robolectric test),
 * {@link #stop} in {@code @After}.
 */
public final class Backend {

    private static StandInServer server;

    private Backend() {
    }

    /**
     * Starts a stand-in server with {@code state} (stopping one still running) and points the app at it.
     *
     * @return the service root the app now uses, {@code http://127.0.0.1:<port>/DistributionServices/}
     */
    public static synchronized String start(StandInState state) {
        // Stopping first frees the previous server so only one runs, and makes repeated start
        // calls in one test harmless.
        stop();
        server = new StandInServer(state);
        try {
            server.start(0);
        } catch (java.io.IOException e) {
            // A failed start surfaces as an unchecked exception so the calling test fails at once.
            throw new IllegalStateException("stand-in server did not start", e);
        }
        String host = server.baseUrl() + "/";
        String root = host + "DistributionServices/";

        ServiceConstants.SERVICE_SERVER_ROOT = root;
        ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE = host;
        ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE_EU = host;
        ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE_STAGING = host;

        ServiceConstant.SERVICE_SERVER_ROOT = root;
        ServiceConstant.SERVICE_SERVER_ROOT_MICROSERVICE = host;
        ServiceConstant.SERVICE_AUTH_CONTENT_ROOT = host + "ContentServer/";
        ServiceConstant.SERVICE_GET_MEDIA_URL_ROOT = host;
        ServiceConstant.SERVICE_API_HOST = host;
        ServiceConstant.SERVICE_API_HOST_STAGING = host;
        // The %1$s placeholder is kept so the format call that reads this setting can still insert
        // its argument.
        ServiceConstant.SERVICE_VIMEO_URL_CONFIG = host + "video/%1$s/config";

        com.rentalio.services.adapter.KitabooServiceAPI.pressServerRoot = host;

        KitabooSDKModel.getInstance().setServiceUrl(root);
        KitabooSDKModel.getInstance().setContentServiceUrl(host);
        KitabooSDKModel.getInstance().setDownloadUrlForOnline(host);

        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the preference already holds the new root when start
        // returns.
        context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putString("BASE_URL", root).commit();
        return root;
    }

    /** The running server (its {@code requests()} log and {@code state()}), or null before {@link #start}. */
    public static synchronized StandInServer server() {
        return server;
    }

    /** Stops the server if one runs. */
    public static synchronized void stop() {
        // The null check lets stop run when nothing was started; the URL settings keep pointing at
        // the stopped server until the next start overwrites them.
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
