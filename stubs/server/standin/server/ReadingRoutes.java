// Stand-in backend (not the real service): reading endpoints, written from the app's requests and parsers.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import standin.server.StandInServer.Call;
import standin.server.StandInServer.Reply;
import standin.server.StandInState.Book;
import standin.server.StandInState.User;

/**
 * TOC (fetchTOCS3URL, the toc.xhtml it points to, TOC mapping), UGC sync (saveUGC / fetchUGC), collaboration
 * (saveCollabData, fetchCollabData, fetchCollabShareData, acceptCollabData), last page (save / get), page tracking
 * and session history, analytics and reading speed computed from the stored trackings.
 */
final class ReadingRoutes {

    private ReadingRoutes() {
    }

    static void register(StandInServer server, final StandInState state) {
        LibraryRoutes.authed(server, state, null, "fetchTOCS3URL/([0-9]+)", (call, u) -> {
            Book book = LibraryRoutes.bookOf(state, u, call, call.group(1));
            if (book == null) {
                return Reply.error(404, "Book not found", "bookID");
            }
            return Reply.ok(new JSONObject().put("contenturl", call.base() + "/standin/content/" + book.id + "/toc.xhtml"));
        });

        // The TOC document itself (fetched with cookies only, no token), exactly application/xhtml+xml.
        StandInServer.Handler tocDocument = call -> {
            Book book = null;
            for (int i = call.match.groupCount(); i >= 1 && book == null; i--) {
                try {
                    book = state.books.get(Long.parseLong(call.group(i)));
                } catch (NumberFormatException e) {
                    // not a book id
                }
            }
            if (book == null) {
                return new Reply(404, "text/plain", new byte[0]);
            }
            return Reply.bytes("application/xhtml+xml", tocXhtml(book).getBytes(StandardCharsets.UTF_8));
        };
        server.route("GET", "standin/content/([0-9]+)/toc\\.xhtml", tocDocument);
        server.route("GET", "([^/]+)/html5/([^/]+)/OPS/toc\\.xhtml", tocDocument);

        LibraryRoutes.authed(server, state, null, "user/([^/]+)/ANDROID/booktoc/([0-9]+)", (call, u) -> {
            Book book = LibraryRoutes.bookOf(state, u, call, call.group(2));
            if (book == null) {
                return Reply.error(404, "Book not found", "bookID");
            }
            JSONArray toc = new JSONArray();
            for (String[] entry : book.toc) {
                toc.put(new JSONObject().put("title", entry[0]).put("href", entry[1]));
            }
            return Reply.ok(new JSONObject().put("bookID", book.id).put("toc", toc));
        });

        // UGC: ugcData items are kept per user and book; an item with isDeleted/deleted true removes its ugcID;
        // one shared with users (userShareColl) also goes to their collaboration inboxes.
        LibraryRoutes.authed(server, state, "POST", "services/api/reader/ugc/([^/]+)/ANDROID/saveUGC", (call, u) -> {
            JSONObject body = call.json();
            Book book = LibraryRoutes.bookOf(state, u, call);
            if (book == null) {
                return Reply.error(404, "Book not found", "bookID");
            }
            List<JSONObject> stored = state.ugc.computeIfAbsent(u.id + "/" + book.id, k -> new ArrayList<JSONObject>());
            Object data = body.opt("ugcData");
            JSONArray items = data instanceof JSONArray ? (JSONArray) data
                    : data instanceof JSONObject ? new JSONArray().put(data) : new JSONArray();
            JSONArray saved = new JSONArray();
            long now = System.currentTimeMillis();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = new JSONObject(items.getJSONObject(i).toString());
                long id = item.optLong("ugcID", 0);
                if (id <= 0) {
                    id = state.nextId();
                    item.put("ugcID", id);
                }
                for (Iterator<JSONObject> it = stored.iterator(); it.hasNext(); ) {
                    if (it.next().optLong("ugcID") == id) {
                        it.remove();
                    }
                }
                if (!item.optBoolean("isDeleted") && !item.optBoolean("deleted")) {
                    if (!item.has("pageID") && body.has("folioID")) {
                        item.put("pageID", body.optString("folioID"));
                    }
                    item.put("dateModified", now);
                    stored.add(item);
                    share(state, u, book.id, new JSONObject(item.toString()), item.optJSONArray("userShareColl"), "userID", now);
                }
                saved.put(new JSONObject().put("ugcID", id).put("localID", item.opt("localID")));
            }
            return Reply.ok(new JSONObject().put("ugcData", saved).put("timestamp", String.valueOf(now)));
        });

        LibraryRoutes.authed(server, state, null, "services/api/reader/ugc/([^/]+)/ANDROID/([^/]+)/([^/]+)/fetchUGC", (call, u) -> {
            Book book = LibraryRoutes.bookOf(state, u, call, call.group(2), call.group(3));
            if (book == null) {
                return Reply.error(404, "Book not found", "bookID");
            }
            long since = parseLong(call.param("timestamp"));
            JSONArray list = new JSONArray();
            List<JSONObject> stored = state.ugc.get(u.id + "/" + book.id);
            for (JSONObject item : stored == null ? new ArrayList<JSONObject>() : stored) {
                if (item.optLong("dateModified") > since) {
                    list.put(item);
                }
            }
            return Reply.ok(new JSONObject().put("ugcData", list));
        });

        // Collaboration: each item goes to its receivers' inboxes; receivers accept or decline it.
        LibraryRoutes.authed(server, state, "POST", "services/api/reader/collab/([^/]+)/ANDROID/([0-9]+)/saveCollabData", (call, u) -> {
            JSONArray items = call.json().optJSONArray("collabData");
            JSONArray saved = new JSONArray();
            long now = System.currentTimeMillis();
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = new JSONObject(items.getJSONObject(i).toString());
                long id = item.optLong("ugcID", 0) > 0 ? item.optLong("ugcID") : state.nextId();
                share(state, u, Long.parseLong(call.group(2)), item.put("ugcID", id), item.optJSONArray("receivers"), "id", now);
                saved.put(new JSONObject().put("ugcID", id));
            }
            return Reply.ok(new JSONObject().put("collabData", saved).put("timestamp", String.valueOf(now)));
        });

        LibraryRoutes.UserHandler inbox = (call, u) -> {
            long bookId = parseLong(call.group(2));
            long since = parseLong(call.param("timestamp") != null ? call.param("timestamp") : call.param("timeStamp"));
            JSONArray list = new JSONArray();
            List<JSONObject> items = state.collabInbox.get(u.id);
            for (JSONObject item : items == null ? new ArrayList<JSONObject>() : items) {
                if (item.optLong("bookID") == bookId && item.optLong("dateModified") > since) {
                    list.put(item);
                }
            }
            return Reply.ok(new JSONObject().put("collabData", list));
        };
        LibraryRoutes.authed(server, state, null, "services/api/reader/collab/([^/]+)/ANDROID/([0-9]+)/[^/]+/fetchCollabData", inbox);
        LibraryRoutes.authed(server, state, null, "services/api/reader/user/([^/]+)/ANDROID/([0-9]+)/fetchCollabShareData", inbox);

        // Student review: a student submits the book's annotations (the ones sent with the submission plus the
        // ones saved before); a teacher (any role but LEARNER) fetches them and saves annotations on them.
        LibraryRoutes.authed(server, state, "POST", "services/api/reader/collab/([^/]+)/ANDROID/([0-9]+)/submitAnnotations", (call, u) -> {
            long bookId = Long.parseLong(call.group(2));
            if (!state.onShelf(u, bookId)) {
                return Reply.error(404, "Book not found", "bookID");
            }
            JSONArray annotations = new JSONArray();
            List<JSONObject> saved = state.ugc.get(u.id + "/" + bookId);
            for (JSONObject item : saved == null ? new ArrayList<JSONObject>() : saved) {
                annotations.put(item);
            }
            JSONArray sent = call.json().optJSONArray("ugcData");
            for (int i = 0; sent != null && i < sent.length(); i++) {
                annotations.put(sent.get(i));
            }
            long now = System.currentTimeMillis();
            state.submissions.put(u.id + "/" + bookId, new JSONObject().put("submitDate", call.json().optString("submitDate"))
                    .put("submitted", now).put("annotations", annotations));
            return Reply.ok(new JSONObject().put("timestamp", String.valueOf(now)));
        });

        LibraryRoutes.authed(server, state, null, "services/api/reader/collab/([^/]+)/ANDROID/([0-9]+)/([0-9]+)/fetchStudentAnnotations", (call, u) -> {
            if ("LEARNER".equalsIgnoreCase(u.role) && u.id != Long.parseLong(call.group(3))) {
                return Reply.error(403, "Only teachers see other students' work", "userID");
            }
            JSONObject submission = state.submissions.get(call.group(3) + "/" + call.group(2));
            long since = 0;
            try {
                java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
                format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                since = call.param("timestamp") == null ? 0 : format.parse(call.param("timestamp")).getTime();
            } catch (java.text.ParseException e) {
                since = 0;
            }
            if (submission == null || submission.optLong("submitted") <= since) {
                return Reply.ok(new JSONObject().put("annotations", new JSONArray()));
            }
            return Reply.ok(new JSONObject().put("annotations", submission.getJSONArray("annotations"))
                    .put("submitDate", submission.optString("submitDate")));
        });

        LibraryRoutes.authed(server, state, "POST", "services/api/reader/collab/([^/]+)/ANDROID/([0-9]+)/([0-9]+)/saveTeacherAnnotations", (call, u) -> {
            if ("LEARNER".equalsIgnoreCase(u.role)) {
                return Reply.error(403, "Only teachers annotate students' work", "userID");
            }
            String key = call.group(3) + "/" + call.group(2);
            if (!state.submissions.containsKey(key)) {
                return Reply.error(404, "The student submitted nothing in this book", "userID");
            }
            JSONObject item = call.json().put("teacherID", u.id).put("dateModified", System.currentTimeMillis());
            state.teacherAnnotations.computeIfAbsent(key, k -> new ArrayList<JSONObject>()).add(item);
            return Reply.ok(new JSONObject().put("timestamp", String.valueOf(item.getLong("dateModified"))));
        });

        LibraryRoutes.authed(server, state, "POST", "services/api/reader/collab/([^/]+)/ANDROID/acceptCollabData", (call, u) -> {
            JSONArray list = call.json().optJSONArray("acceptUgcList");
            List<JSONObject> items = state.collabInbox.get(u.id);
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject accept = list.getJSONObject(i);
                JSONObject item = state.collabById.get(accept.optLong("ugcID"));
                if (item == null || items == null || !items.contains(item)) {
                    return Reply.error(404, "No shared item " + accept.optLong("ugcID"), "ugcID");
                }
                item.put("status", accept.optInt("status")).put("dateModified", System.currentTimeMillis());
            }
            return Reply.ok();
        });

        LibraryRoutes.authed(server, state, null, "services/api/reader/books/([^/]+)/ANDROID/([0-9]+)/saveLastPageAccessed", (call, u) -> {
            Book book = LibraryRoutes.bookOf(state, u, call, call.group(2));
            if (book == null) {
                return Reply.error(404, "Book not found", "bookID");
            }
            JSONObject body = call.json();
            String folio = call.param("folioId") != null ? call.param("folioId") : body.optString("lastPageFolio", "");
            JSONObject last = new JSONObject().put("lastPageFolio", folio).put("page", body.optString("page", folio))
                    .put("chapterid", body.optInt("chapterid", 0))
                    .put("positionIdentifier", body.optString("positionIdentifier", ""));
            state.lastPages.put(u.id + "/" + book.id, last);
            u.recentlyViewed.remove(book.id);
            u.recentlyViewed.addFirst(book.id);
            return Reply.ok();
        });

        LibraryRoutes.authed(server, state, null, "services/api/reader/books/([^/]+)/ANDROID/([0-9]+)/getLastPageAccessed", (call, u) -> {
            Book book = LibraryRoutes.bookOf(state, u, call, call.group(2));
            if (book == null) {
                return Reply.error(404, "Book not found", "bookID");
            }
            JSONObject last = state.lastPages.get(u.id + "/" + book.id);
            if (last == null) {
                last = new JSONObject().put("lastPageFolio", "").put("page", "").put("chapterid", 0)
                        .put("positionIdentifier", "");
            }
            return Reply.ok(new JSONObject().put("LastPageFolio", last.toString()));
        });

        LibraryRoutes.authed(server, state, "POST", "services/api/reader/analytics/([^/]+)/ANDROID/saveTrackingData", (call, u) -> {
            JSONArray list = call.json().optJSONArray("trackings");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject tracking = new JSONObject(list.getJSONObject(i).toString()).put("userID", u.id);
                state.trackings.add(tracking);
                long bookId = tracking.optLong("bookID");
                if (state.onShelf(u, bookId)) {
                    u.recentlyViewed.remove(bookId);
                    u.recentlyViewed.addFirst(bookId);
                }
            }
            return Reply.ok();
        });

        LibraryRoutes.authed(server, state, "POST", "services/api/reader/distribution/([^/]+)/Android/saveSessionHistoryForMutipleBooks", (call, u) -> {
            state.sessionHistories.add(call.json().put("userID", u.id));
            return Reply.ok();
        });

        LibraryRoutes.authed(server, state, null, "services/api/reader/analytics/([^/]+)/ANDROID/([0-9]+)/readingSpeed", (call, u) -> {
            Book book = LibraryRoutes.bookOf(state, u, call, call.group(2));
            if (book == null) {
                return Reply.error(404, "Book not found", "bookID");
            }
            long[] read = reading(state, u, book.id, null);
            long pagesRead = read[0], time = read[1];
            int pages = Math.max(book.pageCount, 1);
            long avg = pagesRead == 0 ? 0 : time / pagesRead;
            JSONObject data = new JSONObject().put("completionPercentage", String.valueOf(Math.min(100, pagesRead * 100 / pages)))
                    .put("avgTimePerPage", String.valueOf(avg)).put("timeNeeded", String.valueOf(avg * Math.max(0, pages - pagesRead)))
                    .put("PAGES", String.valueOf(book.pageCount)).put("totalTimeSpend", String.valueOf(time))
                    .put("pagesRead", String.valueOf(pagesRead)).put("completed", String.valueOf(pagesRead >= pages));
            return Reply.ok(new JSONObject().put("data", data));
        });

        LibraryRoutes.authed(server, state, null, "services/api/reader/analytics/([^/]+)/ANDROID/([0-9]+)/([0-9]+)/fetchBookClassAnalytics", (call, u) -> {
            Book book = LibraryRoutes.bookOf(state, u, call, call.group(2), call.group(3));
            if (book == null) {
                return Reply.error(404, "Book not found", "bookID");
            }
            String classId = book.id == parseLong(call.group(2)) ? call.group(3) : call.group(2);
            JSONArray pages = new JSONArray();
            long[] read = reading(state, u, book.id, pages);
            int notes = 0, highlights = 0;
            for (JSONObject t : state.trackings) {
                if (t.optLong("userID") != u.id || t.optLong("bookID") != book.id) {
                    continue;
                }
                JSONArray pt = t.optJSONArray("pageTracking");
                for (int i = 0; pt != null && i < pt.length(); i++) {
                    notes += pt.getJSONObject(i).optInt("totalNotesCreated");
                    highlights += pt.getJSONObject(i).optInt("totalImpHightlightCreated")
                            + pt.getJSONObject(i).optInt("totalNormalHightlightCreated");
                }
            }
            // The dashboard's record of the class (names and counts as the app's analytics screen reads them), with
            // one record per user of the stand-in in "userColl" (every user counts as assigned the book).
            StandInState.ClassInfo info = state.classes.get(parseLong(classId));
            JSONArray userColl = new JSONArray();
            int opened = 0;
            for (User member : state.users.values()) {
                JSONObject record = dashboardRecord(state, member, book).put("name", (member.firstName + " " + member.lastName).trim())
                        .put("userID", member.id).put("bookAssigned", "1");
                opened += Integer.parseInt(record.getString("bookOpened"));
                userColl.put(record);
            }
            JSONObject classRecord = dashboardRecord(state, null, book).put("bookAssigned", String.valueOf(state.users.size()))
                    .put("bookOpened", String.valueOf(opened)).put("userColl", userColl);
            return Reply.ok(new JSONObject().put("analytics", classRecord.put("bookID", book.id)
                    .put("classID", classId).put("name", info == null ? "" : info.name)
                    .put("pagesReadCount", read[0]).put("totalTimeSpent", read[1])
                    .put("notesCreated", notes).put("highlightsCreated", highlights)
                    .put("pages", pages)));
        });
    }

    /**
     * The analytics screen's counts of a book for one user (or, user null, for every user): pagesRead, totalPages,
     * totalTime and avgSessionTime (seconds), totalSession, avgPageReadPerSession, bookOpened (1/0 for a user),
     * noteCreated, highLightCreated (and shared, resources: 0, the stand-in keeps none), all as text except the times.
     */
    static JSONObject dashboardRecord(StandInState state, User user, Book book) throws Exception {
        Set<String> pages = new LinkedHashSet<>();
        Set<String> sessions = new LinkedHashSet<>();
        long time = 0;
        int notes = 0, highlights = 0;
        for (JSONObject t : state.trackings) {
            if ((user != null && t.optLong("userID") != user.id) || t.optLong("bookID") != book.id) {
                continue;
            }
            sessions.add(t.optLong("userID") + "/" + t.optString("sessionId"));
            JSONArray pt = t.optJSONArray("pageTracking");
            for (int i = 0; pt != null && i < pt.length(); i++) {
                JSONObject p = pt.getJSONObject(i);
                pages.add(t.optLong("userID") + "/" + p.optString("pageID"));
                time += Math.round(p.optDouble("timeSpent", 0));
                notes += p.optInt("totalNotesCreated");
                highlights += p.optInt("totalImpHightlightCreated") + p.optInt("totalNormalHightlightCreated");
            }
        }
        int n = sessions.size();
        return new JSONObject().put("pagesRead", String.valueOf(pages.size())).put("totalPages", String.valueOf(book.pageCount))
                .put("totalTime", time).put("totalSession", String.valueOf(n)).put("avgSessionTime", n == 0 ? 0 : time / n)
                .put("avgPageReadPerSession", String.valueOf(n == 0 ? 0 : pages.size() / n))
                .put("bookOpened", sessions.isEmpty() ? "0" : "1").put("noteCreated", String.valueOf(notes)).put("noteShared", "0")
                .put("highLightCreated", String.valueOf(highlights)).put("highLightShared", "0")
                .put("resourcesCreated", "0").put("resourcesViewed", "0");
    }

    /** {distinct pages read, total time spent} of the user's trackings of a book; fills per-page rows if asked. */
    static long[] reading(StandInState state, User u, long bookId, JSONArray perPage) throws Exception {
        Set<String> pages = new LinkedHashSet<>();
        JSONObject times = new JSONObject();
        long time = 0;
        for (JSONObject t : state.trackings) {
            if (t.optLong("userID") != u.id || t.optLong("bookID") != bookId) {
                continue;
            }
            JSONArray pt = t.optJSONArray("pageTracking");
            for (int i = 0; pt != null && i < pt.length(); i++) {
                JSONObject p = pt.getJSONObject(i);
                String page = p.optString("pageID");
                pages.add(page);
                time += p.optLong("timeSpent");
                times.put(page, times.optLong(page) + p.optLong("timeSpent"));
            }
        }
        for (String page : pages) {
            if (perPage != null) {
                perPage.put(new JSONObject().put("pageID", page).put("timeSpent", times.optLong(page)));
            }
        }
        return new long[]{pages.size(), time};
    }

    static String tocXhtml(Book book) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\">\n"
                + "<head><title>" + escape(book.title) + "</title></head>\n<body>\n<nav epub:type=\"toc\" id=\"toc\">\n<ol>\n");
        for (String[] entry : book.toc) {
            xml.append("<li><a href=\"").append(escape(entry[1])).append("\">").append(escape(entry[0])).append("</a></li>\n");
        }
        return xml.append("</ol>\n</nav>\n</body>\n</html>\n").toString();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Puts an item u shares in the book in the inbox of each receiver (their ids under idKey), unanswered. */
    private static void share(StandInState state, User u, long bookId, JSONObject item, JSONArray receivers, String idKey, long now) throws Exception {
        item.put("bookID", bookId).put("senderID", u.id).put("senderName", u.firstName + " " + u.lastName).put("status", 0).put("dateModified", now);
        state.collabById.put(item.getLong("ugcID"), item);
        for (int r = 0; receivers != null && r < receivers.length(); r++) {
            state.collabInbox.computeIfAbsent(receivers.getJSONObject(r).optLong(idKey), k -> new ArrayList<JSONObject>()).add(item);
        }
    }

    static long parseLong(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
