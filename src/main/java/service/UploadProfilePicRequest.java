/*
 * Builds a multipart upload alongside the inherited JSON request and hands out the multipart
 * client through getRequest. The inherited request is constructed but is not what getRequest
 * returns. Reply handling stays in the base, so success still needs responseCode 200.
 */
package service;

import android.content.Context;
import android.text.TextUtils;
import app.http.HttpRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.services.kitaboo.requests.MultipartRestClient;

/**
 * Uploads the user's profile picture (uploadProfilePic, or the given upload URL) as the multipart part
 * "file"; the reply's "profilePicURL" is the picture's new address. The file is a path or a file: URI.
 */
public class UploadProfilePicRequest extends JsonServiceRequest<BaseServiceResponse> {

    /**
     * The request getRequest returns; it carries its own Accept and usertoken headers.
     */
    private final MultipartRestClient upload;

    public UploadProfilePicRequest(Context context, String fileUri, String deviceId, String token, String timeStamp, String uploadUrl) {
        super(context, url(deviceId, uploadUrl), app.http.HttpMethod.POST, SERVICETYPES.UPLOAD_PROFILE_PIC);
        String url = url(deviceId, uploadUrl);
        upload = new MultipartRestClient(url.startsWith("http") ? url : ServiceConstant.SERVICE_SERVER_ROOT + url,
                context, file(fileUri));
        // No Content-Type is set here, unlike the inherited request.
        upload.addHeader("Accept", "application/json");
        if (token != null) {
            upload.addHeader("usertoken", token);
        }
    }

    private static String url(String deviceId, String uploadUrl) {
        return TextUtils.isEmpty(uploadUrl) ? String.format(ServiceConstant.SERVICE_UPLOAD_IMAGE, deviceId) : uploadUrl;
    }

    /** The picture file of a path or a file: URI. */
    public static java.io.File file(String fileUri) {
        // A file: URI is parsed so escapes like %20 are decoded, and a malformed or relative one
        // throws IllegalArgumentException. Any other text is a path, and null becomes the path
        // "null".
        return fileUri != null && fileUri.startsWith("file:") ? new java.io.File(java.net.URI.create(fileUri)) : new java.io.File(String.valueOf(fileUri));
    }

    @Override
    public HttpRequest getRequest() {
        return upload;
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse();
    }
}
