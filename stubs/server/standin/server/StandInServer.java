// A stand-in for the app's backend (the reader REST "DistributionServices", its microservices, search and TOC
// hosts), for tests and the local start command. It is written from the requests the app's code sends and the
// fields its parsers read; it is not the real service.
// Every answer is computed from the state it keeps (StandInState): the test's seed plus what requests stored.
package standin.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The HTTP side of the stand-in: a JDK HttpServer on 127.0.0.1 with one dispatcher. Routes match the END of the
 * request path (so any root prefix such as {@code /DistributionServices/} and any host the app was pointed at work),
 * case-insensitively. Handlers of each endpoint family live in AccountRoutes, LibraryRoutes, SearchRoutes and
 * ReadingRoutes. As the app's HttpRequest needs, every answer is HTTP 200 with a Content-Type; app-level errors are
 * {@code {"responseCode":code,"responseMsg":msg,"invalidFields":{field:code}}}.
 */
public final class StandInServer {

    /** One request as the handlers see it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Headers headers;
        public final String body;
        /** The body's bytes as received. */
        public final byte[] raw;
        public final Matcher match;
        final StandInServer server;

        Call(StandInServer server, String method, String path, Map<String, String> query, Headers headers,
             byte[] raw, Matcher match) {
            this.server = server;
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.raw = raw;
            this.body = new String(raw, StandardCharsets.UTF_8);
            this.match = match;
        }

        /** Path group {@code i} of the route's pattern. */
        public String group(int i) {
            return match.group(i);
        }

        /** The query parameter, case-insensitive name, or null. */
        public String param(String name) {
            for (Map.Entry<String, String> e : query.entrySet()) {
                if (e.getKey().trim().equalsIgnoreCase(name)) {
                    return e.getValue();
                }
            }
            return null;
        }

        public String header(String name) {
            return headers.getFirst(name);
        }

        /** The first part of a multipart body (the whole body when it is not multipart). */
        public byte[] firstPart() {
            String type = header("Content-Type");
            int b = type == null ? -1 : type.indexOf("boundary=");
            if (b < 0) {
                return raw;
            }
            String text = new String(raw, StandardCharsets.ISO_8859_1);
            String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
            int start = text.indexOf("\r\n\r\n", text.indexOf(boundary));
            int end = text.indexOf("\r\n" + boundary, start + 4);
            return start < 0 || end < 0 ? raw : text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
        }

        /** The body as a JSON object (empty when there is none or it is no object). */
        public JSONObject json() {
            try {
                return body == null || body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
            } catch (Exception e) {
                return new JSONObject();
            }
        }

        /** The address of this server, e.g. {@code http://127.0.0.1:5000}. */
        public String base() {
            return server.baseUrl();
        }
    }

    /** An answer: status, content type and bytes. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        /** Adds a response header (e.g. Set-Cookie). */
        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(JSONObject object) {
            return new Reply(200, "application/json; charset=utf-8", object.toString().getBytes(StandardCharsets.UTF_8));
        }

        /** The app's success envelope around the given fields. */
        public static Reply ok(JSONObject fields) {
            try {
                if (!fields.has("responseCode")) {
                    fields.put("responseCode", 200);
                }
                if (!fields.has("responseMsg")) {
                    fields.put("responseMsg", "Success");
                }
                if (!fields.has("timestamp")) {
                    fields.put("timestamp", String.valueOf(System.currentTimeMillis()));
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return json(fields);
        }

        public static Reply ok() {
            return ok(new JSONObject());
        }

        /** The app's error envelope: responseCode, responseMsg and invalidFields {field: code}. */
        public static Reply error(int code, String message, String field) {
            try {
                JSONObject fields = new JSONObject().put(field, code);
                return json(new JSONObject().put("responseCode", code).put("responseMsg", message)
                        .put("invalidFields", fields));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }
    }

    /** A handler of one endpoint. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    private final StandInState state;
    private final List<Route> routes = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private HttpServer http;

    public StandInServer(StandInState state) {
        this.state = state;
        AccountRoutes.register(this, state);
        LibraryRoutes.register(this, state);
        SearchRoutes.register(this, state);
        ReadingRoutes.register(this, state);
    }

    public StandInState state() {
        return state;
    }

    /**
     * Adds a route. {@code method} is GET, POST or null for any; {@code pathEnd} is a regular expression the end of
     * the path must match (it starts after a '/').
     */
    public void route(String method, String pathEnd, Handler handler) {
        routes.add(new Route(method, Pattern.compile("(?i)(?:^|/)" + pathEnd + "/?$"), handler));
    }

    /** Starts listening on 127.0.0.1:port (0 = a free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** {@code http://127.0.0.1:<port>}: point the app's roots at {@code baseUrl() + "/DistributionServices/"}. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** "METHOD path?query" of every request received, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        String path = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        synchronized (this) {
            log.add(exchange.getRequestMethod() + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
        }
        try {
            byte[] body = readAll(exchange.getRequestBody());
            reply = dispatch(exchange.getRequestMethod(), URLDecoder.decode(path, "UTF-8"), parseQuery(rawQuery),
                    exchange.getRequestHeaders(), body);
        } catch (Exception e) {
            reply = Reply.error(500, "stand-in server error: " + e, "server");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    Reply dispatch(String method, String path, Map<String, String> query, Headers headers, byte[] body)
            throws Exception {
        for (Route route : routes) {
            if (route.method != null && !route.method.equalsIgnoreCase(method)) {
                continue;
            }
            Matcher m = route.pattern.matcher(path);
            if (m.find()) {
                synchronized (state) {
                    return route.handler.handle(new Call(this, method, path, query, headers, body, m));
                }
            }
        }
        return new Reply(404, "text/plain", ("no stand-in route for " + method + " " + path)
                .getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            query.put(key, value);
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Runs the stand-in until killed: {@code StandInServer [port] [--user name password]...
     * [--category id name]... [--book id title type archiveFile [categoryId]]...}. Without --user it seeds the user
     * "reader"/"reader". Prints the root to point the app at.
     */
    public static void main(String[] args) throws Exception {
        StandInState state = new StandInState();
        int port = 0;
        boolean anyUser = false;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--user")) {
                state.addUser(args[++i], args[++i]);
                anyUser = true;
            } else if (args[i].equals("--category")) {
                state.addCategory(Integer.parseInt(args[++i]), args[++i]);
            } else if (args[i].equals("--book")) {
                StandInState.Book book = state.addBook(Long.parseLong(args[++i]), args[++i], args[++i],
                        new java.io.File(args[++i]));
                if (i + 1 < args.length && args[i + 1].matches("[0-9]+")) {
                    book.category(Integer.parseInt(args[++i]));
                }
            } else {
                port = Integer.parseInt(args[i]);
            }
        }
        if (!anyUser) {
            state.addUser("reader", "reader");
        }
        StandInServer server = new StandInServer(state);
        server.start(port);
        System.out.println("stand-in backend at " + server.baseUrl() + "/DistributionServices/");
        Thread.currentThread().join();
    }
}
