// Stand-in backend (not the real service): account endpoints, written from the app's requests and parsers.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer.Call;
import standin.server.StandInServer.Reply;
import standin.server.StandInState.Institute;
import standin.server.StandInState.Session;
import standin.server.StandInState.User;

/**
 * Sign-in, tokens (validation 103 / session limit 800 / refresh), sessions and devices, settings and locale, app
 * version, registration, password reset and change, access codes, PIN, institutes, push devices, bookshelf state.
 * A token is taken from the {@code usertoken} header (or the query where the app puts it there).
 */
final class AccountRoutes {

    static final int INVALID_TOKEN = 103;
    static final int SESSION_LIMIT = 800;

    private AccountRoutes() {
    }

    /** The user of the call's live, active token, or null. */
    static User user(Call call, StandInState state) {
        String token = call.header("usertoken");
        if (token == null) {
            token = call.param("usertoken");
        }
        Session session = state.liveSession(token);
        return session == null || !session.active ? null : state.users.get(session.userId);
    }

    static Reply invalidToken() {
        return Reply.error(INVALID_TOKEN, "Invalid user token", "usertoken");
    }

    /** The sign-in / token reply: userToken, clientID and the user. */
    static JSONObject userReply(StandInState state, User user, Session session) throws Exception {
        JSONArray roles = new JSONArray().put(new JSONObject().put("id", 1).put("name", user.role)
                .put("desc", user.role));
        JSONObject userJson = new JSONObject().put("id", user.id).put("userName", user.userName)
                .put("email", user.email).put("firstName", user.firstName).put("lastName", user.lastName)
                .put("clientUserType", user.clientUserType).put("profilePicURL", "").put("roles", roles)
                .put("instituteId", user.instituteId);
        return new JSONObject().put("userToken", session.token).put("clientID", state.clientId)
                .put("clientAuthToken", session.id).put("subscriptionPresent", true).put("user", userJson);
    }

    static void register(StandInServer server, final StandInState state) {
        String user = "services/api/reader/user/([^/]+)/(?:ANDROID|PC)/";

        server.route(null, user + "authenticateUser", call -> {
            JSONObject body = call.json();
            String name = first(body, "userName", "username", "email", "loginId");
            String password = body.has("password") ? body.optString("password") : call.param("password");
            if (name == null) {
                name = call.param("userName") != null ? call.param("userName") : call.param("email");
            }
            User account = name == null ? null : state.findUser(name);
            if (account == null || !account.password.equals(password)) {
                return Reply.error(101, "Invalid user name or password", "password");
            }
            return Reply.ok(userReply(state, account, state.openSession(account, call.group(1))));
        });

        // Validation: 103 for an unknown/expired token; 800 (message = the token) while over the session limit.
        StandInServer.Handler validate = call -> {
            String token = call.param("usertoken") != null ? call.param("usertoken") : call.header("usertoken");
            Session session = state.liveSession(token);
            if (session == null) {
                return invalidToken();
            }
            User account = state.users.get(session.userId);
            if (!session.active) {
                if (state.activeSessions(account.id) >= account.maxSessions) {
                    return Reply.error(SESSION_LIMIT, session.token, "usertoken");
                }
                session.active = true;
            }
            return Reply.ok(userReply(state, account, session));
        };
        server.route(null, user + "(?:v1/)?validateUserToken", validate);
        server.route(null, user + "validation/webViewUser", validate);

        server.route(null, "ext/api/user/([^/]+)/ANDROID/validateUserToken", call -> {
            String token = call.param("usertoken") != null ? call.param("usertoken") : call.header("usertoken");
            Session session = token == null ? null : state.sessionsByToken.get(token);
            if (session == null) {
                return invalidToken();
            }
            state.issueToken(session);
            return Reply.ok(userReply(state, state.users.get(session.userId), session));
        });

        // Mobile session (Key-Clock and the reader's own): a live token opens a session on this device.
        StandInServer.Handler mobileSession = call -> {
            String token = first(call, "keyClockSessionToken", "usertoken");
            Session session = state.liveSession(token);
            if (session == null) {
                return invalidToken();
            }
            User account = state.users.get(session.userId);
            return Reply.ok(userReply(state, account, state.openSession(account, session.deviceId)));
        };
        server.route(null, user + "mobileSession", mobileSession);
        server.route(null, "micro-genericadapter/mobileSession", mobileSession);

        server.route(null, user + "registerUser", call -> {
            JSONObject body = call.json();
            JSONObject u = body.optJSONObject("user") != null ? body.optJSONObject("user") : body;
            String name = u.optString("userName", u.optString("email"));
            if (name.isEmpty() || u.optString("password").isEmpty()) {
                return Reply.error(102, "User name and password are required", "userName");
            }
            if (state.findUser(name) != null || state.findUser(u.optString("email", name)) != null) {
                return Reply.error(102, "User already exists", "userName");
            }
            User account = state.addUser(name, u.optString("password"), u.optString("email", name),
                    u.optString("firstName"), u.optString("lastName"));
            String code = body.optString("accessCode", "");
            if (!code.isEmpty() && !redeem(state, account, code)) {
                state.users.remove(account.id);
                return Reply.error(105, "Invalid access code", "accessCode");
            }
            return Reply.ok(userReply(state, account, state.openSession(account, call.group(1))));
        });

        server.route(null, user + "resetPassword", call -> {
            JSONObject body = call.json();
            String name = first(body, "email", "userName", "emailId");
            User account = name == null ? null : state.findUser(name);
            if (account == null) {
                return Reply.error(104, "No user with this e-mail", "email");
            }
            account.passwordResets++;
            return Reply.ok(new JSONObject().put("responseMsg", "Password reset link sent to " + account.email));
        });

        server.route(null, user + "changePassword", call -> {
            User account = user(call, state);
            if (account == null) {
                return invalidToken();
            }
            JSONObject body = call.json();
            if (!account.password.equals(first(body, "oldPassword", "currentPassword"))) {
                return Reply.error(101, "Old password does not match", "oldPassword");
            }
            String next = first(body, "newPassword", "password");
            if (next == null || next.isEmpty()) {
                return Reply.error(102, "New password is required", "newPassword");
            }
            account.password = next;
            return Reply.ok();
        });

        server.route("POST", user + "uploadProfilePic", call -> {
            User account = user(call, state);
            if (account == null) {
                return invalidToken();
            }
            account.profilePicture = call.firstPart();
            return Reply.ok(new JSONObject().put("profilePicURL", call.base() + "/standin/profile/" + account.id + ".png"));
        });

        server.route("GET", "standin/profile/([0-9]+)\\.png", call -> {
            User account = state.users.get(Long.parseLong(call.group(1)));
            return account == null || account.profilePicture == null ? new Reply(404, "text/plain", new byte[0])
                    : Reply.bytes("image/png", account.profilePicture);
        });

        // Highlight share/receive settings per class (the body is kept as sent).
        server.route(null, user + "([^/]+)/saveHighlightSetting", call -> {
            User account = user(call, state);
            if (account == null) {
                return invalidToken();
            }
            account.highlightSettings.put(call.group(2), call.json());
            return Reply.ok(new JSONObject().put("highlightSettings", new JSONObject(account.highlightSettings.toString())));
        });

        // Immersive reader: a token of the stand-in's own for the user (the real one comes from Microsoft's service,
        // which the stand-in cannot give); each call issues a new one.
        server.route("GET", user + "getImmersiveReaderToken", call -> {
            User account = user(call, state);
            if (account == null) {
                return invalidToken();
            }
            String token = "ir-" + java.util.UUID.randomUUID();
            state.immersiveTokens.put(token, account.id);
            return Reply.ok(new JSONObject().put("token", token).put("subdomain", state.immersiveSubdomain));
        });

        server.route(null, user + "getClientUrl", call ->
                Reply.ok(new JSONObject().put("responseMsg", call.base() + "/reset-password?type=" + call.param("type"))));

        server.route(null, user + "fetchUserSetting", call -> {
            User account = user(call, state);
            if (account == null) {
                return invalidToken();
            }
            return Reply.ok(new JSONObject().put("userSettings", new JSONObject(account.settings.toString()))
                    .put("penColors", account.settings.optJSONArray("penColors") != null
                            ? account.settings.optJSONArray("penColors") : new JSONArray()));
        });

        server.route(null, "services/api/reader/distribution/([^/]+)/ANDROID/saveUserSettings", call -> {
            User account = user(call, state);
            if (account == null) {
                return invalidToken();
            }
            JSONObject body = call.json();
            for (java.util.Iterator<String> it = body.keys(); it.hasNext(); ) {
                String key = it.next();
                account.settings.put(key, body.get(key));
            }
            return Reply.ok(new JSONObject().put("userSettings", new JSONObject(account.settings.toString())));
        });

        server.route(null, user + "fetchPreferredLocale", call -> {
            User account = user(call, state);
            return account == null ? invalidToken() : Reply.ok(new JSONObject().put("locale", account.locale));
        });

        server.route(null, user + "savePreferredLocale", call -> {
            User account = user(call, state);
            if (account == null) {
                return invalidToken();
            }
            JSONObject body = call.json();
            String locale = first(body, "locale", "language", "preferredLocale");
            if (locale == null) {
                return Reply.error(102, "locale is required", "locale");
            }
            account.locale = locale;
            return Reply.ok(new JSONObject().put("locale", locale));
        });

        // 200 = current, 202 = a newer version exists, 426 = below the minimum (all three are success for the app).
        server.route(null, user + "checkAppVersion", call -> {
            String version = call.header("app-version");
            int code = 200;
            if (version != null && state.minimumAppVersion != null && compare(version, state.minimumAppVersion) < 0) {
                code = 426;
            } else if (version != null && state.latestAppVersion != null && compare(version, state.latestAppVersion) < 0) {
                code = 202;
            }
            String latest = state.latestAppVersion == null ? (version == null ? "" : version) : state.latestAppVersion;
            return Reply.json(new JSONObject().put("responseCode", code).put("latestVersion", latest)
                    .put("responseMsg", code == 200 ? "Up to date" : "Version " + latest + " is available"));
        });

        server.route(null, "services/api/reader/user/([^/]+)/Android/fetchSession", call -> {
            Session self = state.liveSession(call.header("usertoken"));
            if (self == null) {
                return invalidToken();
            }
            JSONArray sessions = new JSONArray();
            for (Session s : state.sessionsByToken.values()) {
                if (s.userId == self.userId && s.active) {
                    sessions.put(new JSONObject().put("sessionId", s.id).put("deviceId", s.deviceId)
                            .put("osType", s.osType).put("registertDate", new java.sql.Timestamp(s.created).toString()));
                }
            }
            return Reply.ok(new JSONObject().put("sessions", sessions));
        });

        server.route(null, "services/api/reader/user/deleteSession", call -> {
            Session self = state.liveSession(call.header("usertoken"));
            if (self == null) {
                return invalidToken();
            }
            String id = first(call.json(), "sessionId", "id");
            Session target = null;
            for (Session s : state.sessionsByToken.values()) {
                if (s.userId == self.userId && (s.id.equals(id) || s.deviceId.equals(id))) { // the app names a session by its device
                    target = s;
                }
            }
            if (target == null) {
                return Reply.error(106, "Data Already Deleted", "sessionId");
            }
            state.sessionsByToken.remove(target.token);
            return Reply.ok();
        });

        server.route(null, "services/api/reader/user/all/deleteSession", call -> {
            Session self = state.liveSession(call.header("usertoken"));
            if (self == null) {
                return invalidToken();
            }
            int removed = 0;
            for (Session s : new java.util.ArrayList<>(state.sessionsByToken.values())) {
                if (s.userId == self.userId && s != self) {
                    state.sessionsByToken.remove(s.token);
                    removed++;
                }
            }
            if (removed == 0) {
                return Reply.error(106, "Data Already Deleted", "sessionId");
            }
            self.active = true;
            return Reply.ok();
        });

        server.route(null, "services/api/readerExt/user/([^/]+)/ANDROID/(registerDevice|deregisterDevice)", call -> {
            User account = user(call, state);
            if (account == null) {
                return invalidToken();
            }
            String device = first(call.json(), "deviceToken", "token", "registrationId", "appUrl");
            java.util.Set<String> devices = state.pushDevices.computeIfAbsent(account.userName,
                    k -> new java.util.LinkedHashSet<String>());
            if (call.group(2).equalsIgnoreCase("registerDevice")) {
                devices.add(device == null ? call.group(1) : device);
            } else {
                devices.remove(device == null ? call.group(1) : device);
            }
            return Reply.ok(new JSONObject().put("devices", new JSONArray(devices)));
        });

        StandInServer.Handler accessCode = call -> {
            String code = first(call.json(), "accessCode", "pin", "code", "isbn");
            if (code == null) {
                code = call.param("accessCode");
            }
            if (call.header("usertoken") == null && call.param("usertoken") == null) {
                // Before sign-up (no token): the code is only checked; registerUser redeems it.
                if (code == null || !state.accessCodes.containsKey(code) || state.usedAccessCodes.contains(code)) {
                    return Reply.error(105, "Invalid access code", "accessCode");
                }
                return Reply.ok(new JSONObject().put("books", new JSONArray(state.accessCodes.get(code))));
            }
            User account = user(call, state);
            if (account == null) {
                return invalidToken();
            }
            if (code == null || !redeem(state, account, code)) {
                return Reply.error(105, "Invalid access code", "accessCode");
            }
            return Reply.ok(new JSONObject().put("books", new JSONArray(state.accessCodes.get(code))));
        };
        server.route(null, "services/api/reader/license/([^/]+)/ANDROID/v1/validateAccessCode", accessCode);
        server.route(null, user + "validatePin", accessCode);

        // Institutes (partners) of the client: "data" [{partnerReferenceId (= the institute's code), partnerName}].
        server.route(null, "partner/auth/partner/details", call -> {
            User account = user(call, state);
            if (account == null) {
                return invalidToken();
            }
            JSONArray list = new JSONArray();
            for (Institute i : state.institutes.values()) {
                list.put(new JSONObject().put("partnerReferenceId", i.accessCode).put("partnerName", i.name)
                        .put("selected", i.id == account.instituteId));
            }
            return Reply.ok(new JSONObject().put("data", list));
        });

        // Switching institute moves the user there and gives the session a new token (the old one stops working).
        server.route(null, "userManagment/auth/user/partner/switch", call -> {
            String token = call.header("usertoken");
            Session session = state.liveSession(token);
            User account = user(call, state);
            if (account == null) {
                return invalidToken();
            }
            String code = first(call.json(), "partnerReferenceId", "accessCode", "code");
            for (Institute i : state.institutes.values()) {
                if (i.accessCode.equals(code)) {
                    account.instituteId = i.id;
                    state.issueToken(session);
                    return Reply.ok(new JSONObject().put("userToken", session.token).put("partnerName", i.name));
                }
            }
            return Reply.error(105, "Invalid institute", "partnerReferenceId");
        });

        // Google Classroom sign-in: the access token must be one Google gave this user's e-mail (seeded with
        // StandInState.addGoogleToken); the reply is the sign-in reply of a new session on the device.
        server.route("POST", "google-classroom/reader/authenticateUser", call -> {
            JSONObject body = call.json();
            String auth = call.header("Authorization");
            String accessToken = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : body.optString("accessToken");
            String owner = state.googleTokens.get(accessToken);
            User account = owner == null ? null : state.findUser(owner);
            if (account == null || !account.email.equalsIgnoreCase(body.optString("email"))) {
                return Reply.error(101, "Invalid accessToken user", "accessToken");
            }
            String device = body.optString("deviceId", "google-classroom");
            return Reply.ok(userReply(state, account, state.openSession(account, device)));
        });

        // ISBN redemption (press host): the book of that ISBN goes on the user's shelf, once.
        server.route("POST", "press/tg/user/redeem-isbn", call -> {
            User account = user(call, state);
            if (account == null) {
                return invalidToken();
            }
            String isbn = first(call.json(), "isbn");
            for (StandInState.Book book : state.books.values()) {
                if (book.isbn != null && book.isbn.equals(isbn) && !state.onShelf(account, book.id)) {
                    account.extraBooks.add(book.id);
                    return Reply.ok(new JSONObject().put("books", new JSONArray().put(book.id)));
                }
            }
            return Reply.error(105, "Invalid ISBN", "isbn");
        });

        server.route(null, "services/api/reader/distribution/([^/]+)/ANDROID/bookshelfStateData", call -> {
            User account = user(call, state);
            if (account == null) {
                return invalidToken();
            }
            if (call.method.equalsIgnoreCase("POST")) {
                // Kept as sent: the reply's "user" and "Userfeedback_android" are what the last save held.
                JSONObject body = call.json();
                JSONObject saved = account.bookshelfState != null ? account.bookshelfState : new JSONObject();
                if (body.has("user")) {
                    saved.put("user", body.get("user"));
                }
                if (body.has("Userfeedback_android")) {
                    saved.put("Userfeedback_android", body.get("Userfeedback_android"));
                }
                account.bookshelfState = saved;
                return Reply.ok();
            }
            // A user that never saved a state gets no "user" part (the bookshelf reads User1 whenever "user" is there).
            JSONObject stateJson = account.bookshelfState != null ? new JSONObject(account.bookshelfState.toString())
                    : new JSONObject();
            return Reply.ok(stateJson);
        });
    }

    /** Redeems an access code once: its books go on the user's shelf. */
    static boolean redeem(StandInState state, User account, String code) {
        long[] bookIds = state.accessCodes.get(code);
        if (bookIds == null || state.usedAccessCodes.contains(code)) {
            return false;
        }
        state.usedAccessCodes.add(code);
        for (long id : bookIds) {
            account.extraBooks.add(id);
        }
        return true;
    }

    static String first(JSONObject body, String... keys) {
        for (String key : keys) {
            if (body.has(key) && !body.isNull(key)) {
                return String.valueOf(body.opt(key));
            }
        }
        return null;
    }

    static String first(Call call, String... headers) {
        for (String name : headers) {
            if (call.header(name) != null) {
                return call.header(name);
            }
        }
        return null;
    }

    /** Compares dotted version numbers. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
