/*
 * Wraps a single HttpURLConnection call. Callers set headers, an optional body and the cookie
 * flag, call execute with a HttpMethod, then read the result from getResponseBody. performRequest
 * opens the connection for the chosen verb, applies the User-Agent and stored headers, writes any
 * body, and reads the reply (the error stream for codes 400 and up). It then may rewrite that
 * reply into a JSON envelope, depending on cookies, content type and body shape. Set-Cookie values
 * go into the shared GlobalDataManager cookie store, and GET requests in cookie mode send that
 * store back.
 */
package app.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.media.AppUtils;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.epubreader.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequest {

    /**
     * Replaced on every performRequest call and disconnected in its finally block before the call
     * returns.
     */
    HttpURLConnection connection = null;
    private Context context;
    private String url;
    /**
     * When true, the next GET sends the stored cookies instead of the User-Agent and custom
     * headers; every non-error exit of performRequest resets it to false.
     */
    private boolean sendCookies = false;
    private HashMap<String, String> headers;
    private HashMap<String, String> params;
    private String body;
    private final int connectTimeout = 60000;
    private final int readTimeout = 60000;
    private final int writeTimeout = 60000;
    private final int socketTimeout = 60000;
    private final int requestTimeoutCode = 408;
    private final int retryDelayMs = 5000;
    private String appName = "";
    private String appVersion = "";
    private String sdkVersion = "";
    /**
     * Empty selects the "/R" marker in the User-Agent sdk section; any other value selects "/A".
     */
    private String mode = "";
    /**
     * After each call this holds the raw reply text on HTTP errors; on success paths it is often
     * replaced by a JSON envelope built in performRequest.
     */
    private String responseBody;
    String userAgent;

    /**
     * Reads the app name and version from the shared SDK model and the SDK version from string
     * resources, so the context must expose that resource; mode stays empty.
     */
    public HttpRequest(String url, Context context) {
        this.url = url;
        this.context = context;
        headers = new HashMap<>();
        params = new HashMap<>();
        appName = KitabooSDKModel.getInstance().getAppName();
        appVersion = KitabooSDKModel.getInstance().getAppVr();
        sdkVersion = context.getResources().getString(
                R.string.sdk_version_name);
    }

    /**
     * Same as the two-argument constructor, but a non-empty mode switches the User-Agent marker
     * from "/R" to "/A".
     */
    public HttpRequest(String url, Context context, String mode) {
        this.url = url;
        this.context = context;
        headers = new HashMap<>();
        params = new HashMap<>();
        this.mode = mode;
        appName = KitabooSDKModel.getInstance().getAppName();
        appVersion = KitabooSDKModel.getInstance().getAppVr();
        sdkVersion = context.getResources().getString(
                R.string.sdk_version_name);

    }

    public HttpURLConnection getConnection(){
        return connection;
    }

    /**
     * With appVersion "1.0", appName "X" and sdkVersion "2" in the default mode, this gives
     * "app(1.0/X)sdk(2/R)device(android/<release>/<model>)action(S)".
     */
    private void applyUserAgent(HttpURLConnection connection) {
        if (mode.isEmpty()) {
            userAgent = "app(" + appVersion + "/" + appName + ")sdk(" + sdkVersion + "/R)device(android/"
                    + android.os.Build.VERSION.RELEASE + "/" + android.os.Build.MODEL
                    + ")action(S)";
        } else {
            userAgent = "app(" + appVersion + "/" + appName + ")sdk(" + sdkVersion + "/A)device(android/"
                    + android.os.Build.VERSION.RELEASE + "/" + android.os.Build.MODEL
                    + ")action(S)";
        }
        connection.setRequestProperty("User-Agent", userAgent);
    }

    public void setSendCookies(boolean sendCookies) {
        this.sendCookies = sendCookies;
    }

    /**
     * A second value for the same key replaces the first, because headers is a HashMap. Both
     * constructors create the map, so the null check does not trip for them.
     */
    public void addHeader(String key, String values) {
        if (headers != null) {
            headers.put(key, values);
        }
    }

    /**
     * A null body makes writeBody send nothing, and a null or empty contentType leaves
     * Content-Type unset.
     */
    public void setBody(String contentType, String body) {
        this.body = body;
        if (!TextUtils.isEmpty(contentType)) {
            addHeader("Content-Type", contentType);
        }
    }

    /**
     * Must run before writeBody or connect, because HttpURLConnection rejects request properties
     * once the connection is open.
     */
    private void applyHeaders(HttpURLConnection connection) {
        Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> pair = it.next();
            connection.setRequestProperty(pair.getKey().toString(), pair.getValue().toString());
        }
    }

    /**
     * Runs synchronously on the calling thread. The boolean from performRequest is dropped, so
     * callers see only responseBody and any stored cookies.
     */
    public void execute(HttpMethod requestType) throws Exception {
        performRequest(requestType);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Getting the output stream opens the connection, so this has to follow applyUserAgent and
     * applyHeaders. The body is sent as UTF-8 bytes, and a write error is printed rather than
     * thrown, so the request then goes on to read a reply.
     */
    private void writeBody(HttpURLConnection connection) {
        try {
            if (body != null) {
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.write(body.getBytes("UTF-8"));
                wr.flush();
                wr.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when params is empty. Otherwise, for {a:"1", b:"2"} it builds "?a=1&b=2": the
     * length check is 1 right after "?", so only later pairs get "&". Only values are URL-encoded,
     * and pair order follows HashMap iteration.
     */
    private String buildQueryString() {
        StringBuffer queryBuffer = new StringBuffer();
        if (!params.isEmpty()) {
            queryBuffer.append("?");
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> pair = it.next();
                queryBuffer.append(((queryBuffer.length() > 1) ? "&" : "")
                        + pair.getKey().toString() + "=" + AppUtils.urlEncode(pair.getValue().toString()));
            }
        }
        return queryBuffer.toString();
    }

    public String getResponseBody() {
        return responseBody;
    }

    /**
     * Reads line by line with the default charset, so every line ending becomes one "\n" and
     * non-empty text always ends with one. After a read error the text read so far is returned,
     * and the stream is closed either way.
     */
    private String readStream(InputStream is) {
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = rd.readLine()) != null) {
                sb.append(line + '\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Returns true only on the success exits below. Any exception, such as a malformed URL, an I/O
     * failure or a body that is not JSON, is printed and gives false.
     */
    private boolean performRequest(HttpMethod requestType) {
        try {
            switch (requestType) {
                case POST:
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true); // send a body
                    applyUserAgent(connection);
                    applyHeaders(connection);
                    writeBody(connection);
                    break;
                case GET:
                    // GET and DELETE append the query string, while POST and PUT use the bare url.
                    connection = (HttpURLConnection) new URL(url + buildQueryString()).openConnection();
                    connection.setRequestMethod("GET");
                    // In cookie mode the User-Agent and custom headers are not applied; only a
                    // Cookie header is sent, and only if the store holds at least one cookie.
                    if (sendCookies) {
                        if (GlobalDataManager.getInstance().getCookieManager().getCookieStore().getCookies().size() > 0) {
                            // Joins each stored HttpCookie's text form with ";" into one Cookie
                            // header.
                            connection.setRequestProperty("Cookie",
                                    TextUtils.join(";",  GlobalDataManager.getInstance().getCookieManager().getCookieStore().getCookies()));
                        }
                    } else {
                        applyUserAgent(connection);
                        applyHeaders(connection);
                    }
                    connection.setDoInput(true); // receive a body
                    connection.setDoOutput(false);
                    break;
                case DELETE:
                    connection = (HttpURLConnection) new URL(url + buildQueryString()).openConnection();
                    connection.setRequestMethod("DELETE");
                    applyUserAgent(connection);
                    applyHeaders(connection);
                    break;
                case PUT:
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true); // send a body
                    applyUserAgent(connection);
                    applyHeaders(connection);
                    writeBody(connection);
                    break;
            }
            // Opens the connection for GET and DELETE. For POST and PUT with a body, writeBody
            // already connected, and a second connect call is ignored.
            connection.connect();

            int responseCode = connection.getResponseCode();
            String contenttype = connection.getContentType();
            if (contenttype != null) {
                // Keeps only the media type, so "application/json; charset=utf-8" becomes
                // "application/json".
                contenttype = contenttype.split(";")[0].trim();
            }

            // Codes 400 and up read the error stream, which can be null, so responseBody becomes
            // "" in that case.
            InputStream stream = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            responseBody = stream != null ? readStream(stream) : "";
            // Error replies keep their raw text in responseBody and do not reset sendCookies.
            if (responseCode >= 400) {
                return false;
            }


            // A reply with Set-Cookie on a request not in cookie mode always counts as success
            // here, whatever its body says.
            if (!TextUtils.isEmpty(connection.getHeaderField("Set-Cookie")) && !sendCookies) {
                // Unless the isPerfomanceEnabled flag is set, the body is replaced. For example,
                // code 200 with body {"responseMsg":"ok"} becomes
                // {"responseCode":200,"cookie":"<header>","responseMsg":"ok"}.
                if (!context.getResources().getBoolean(R.bool.isPerfomanceEnabled)) {
                    JSONObject responseJson = new JSONObject();
                    responseJson.put("responseCode", responseCode);
                    responseJson.put("cookie", connection.getHeaderField("Set-Cookie"));
                    try {
                        // If the body is not a JSON object, only responseMsg is left out of the
                        // envelope; the parse error is printed.
                        JSONObject responsebodyjson = new JSONObject(responseBody);
                        if (responsebodyjson.has("responseMsg")) {
                            responseJson.put("responseMsg", "" + responsebodyjson.get("responseMsg").toString() + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseBody = responseJson.toString();
                }

                // Each Set-Cookie header is parsed, but only its first cookie is added, with a
                // null URI, to the shared cookie store used by later cookie-mode GETs.
                List<String> cookiesHeader = connection.getHeaderFields()
                        .get("Set-Cookie");
                if (cookiesHeader != null) {
                    for (String cookie : cookiesHeader) {
                        GlobalDataManager.getInstance().getCookieManager().getCookieStore()
                                .add(null, HttpCookie.parse(cookie).get(0));
                    }
                }
                sendCookies = false;
                return true;
            } else {
                // An empty body counts as failure even with a 2xx code.
                if (responseBody.isEmpty()) {
                    sendCookies = false;
                    return false;
                } else {
                    sendCookies = false;
                    // XML and octet-stream replies are wrapped only on 200: a body "<a/>\n"
                    // becomes {"responseCode":200,"xmlData":"<a/>\n"}. Any other code returns
                    // false and leaves the raw text.
                    if (contenttype.equalsIgnoreCase("application/xml") || contenttype.equalsIgnoreCase("application/xhtml+xml")
                            || contenttype.equalsIgnoreCase("binary/octet-stream") || contenttype.equalsIgnoreCase("application/octet-stream")) {
                        if( responseCode == 200){
                            JSONObject responseJson = new JSONObject();
                            responseJson.put("responseCode", responseCode);
                            responseJson.put("xmlData", responseBody);
                            responseBody = responseJson.toString();
                            return true;
                        }else{
                            return false;
                        }
                    }else if(responseBody.startsWith("[")){
                        JSONObject responseJson = new JSONObject();
                        responseJson.put("responseMsg", responseBody);
                        responseJson.put("responseCode", responseCode);
                        responseBody = responseJson.toString();
                        return true;
                    } else {
                        // A body that is not a JSON object throws here, and the catch returns
                        // false.
                        JSONObject responseJson1 = new JSONObject(responseBody);
                        // A body whose own responseCode reads "200" passes unchanged, whatever the
                        // HTTP code. One with a different responseCode fails.
                        if (responseJson1.has("responseCode") && responseJson1.getString("responseCode").equalsIgnoreCase("200")) {
                            return true;
                        } else if ((responseCode == 200 && !responseJson1.has("responseCode"))) {
                            if (responseCode == 200) {
                                JSONObject responseJson = new JSONObject(responseBody);
                                responseJson.put("responseCode", responseCode);
                                responseBody = responseJson.toString();
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


}
