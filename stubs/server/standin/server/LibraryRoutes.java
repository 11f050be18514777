// Stand-in backend (not the real service): library endpoints, written from the app's requests and parsers.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer.Call;
import standin.server.StandInServer.Reply;
import standin.server.StandInState.Book;
import standin.server.StandInState.Category;
import standin.server.StandInState.ClassInfo;
import standin.server.StandInState.User;

/**
 * Book lists (shelf, refresh, per category, favourites, recently viewed, more-info viewed), categories, book
 * details, downloads (the {bookURL, fileSize (MB)} answer and the archive itself under {@code /standin/files/}),
 * licences (always refused), classes of a book, print limits, SCORM data, likes.
 */
final class LibraryRoutes {

    private LibraryRoutes() {
    }

    /** A book as the app's parsers read it (BookListServiceResponse, BookX of BookInfoData). */
    static JSONObject bookJson(StandInState state, Book book, String base) throws Exception {
        JSONArray categoryNames = new JSONArray();
        JSONArray categoryIds = new JSONArray();
        for (int id : book.categories) {
            Category c = state.categories.get(id);
            if (c != null) {
                categoryNames.put(c.name);
                categoryIds.put(String.valueOf(c.id));
            }
        }
        JSONArray classList = new JSONArray();
        for (ClassInfo info : state.classes.values()) {
            if (info.bookIds.contains(book.id)) {
                classList.put(new JSONObject().put("classID", String.valueOf(info.id)).put("name", info.name)
                        .put("roleID", "1"));
            }
        }
        if (classList.length() == 0) {
            // A book in no class still has its entry (class "0"): the app reads the first class of every book.
            classList.put(new JSONObject().put("classID", "0"));
        }
        return new JSONObject().put("id", book.id).put("bookId", String.valueOf(book.id))
                .put("ebookID", String.valueOf(book.id)).put("isbn", book.isbn).put("title", book.title)
                .put("author", book.author).put("description", book.description).put("assetType", book.type)
                .putOpt("bookMode", book.vimeoId == null ? null : "Online").putOpt("bookSource", book.vimeoId == null ? null : "Vimeo")
                .putOpt("bookFilePath", book.vimeoId == null ? null : "https://vimeo.com/" + book.vimeoId)
                .put("thumbURL", base + "/standin/thumb/" + book.id + ".png")
                .put("category", categoryNames.length() > 0 ? categoryNames.getString(0) : "")
                .put("categoryList", categoryNames).put("categoryIdList", categoryIds)
                .put("expiryDate", book.expiryDate).put("version", book.version)
                .put("epubEncryptionType", book.encryptionType).put("reflow", book.reflow)
                .put("reflowable", Boolean.parseBoolean(book.reflow)).put("pages", book.pageCount)
                .put("language", book.language).put("keywords", book.keywords).put("hasPreview", book.hasPreview)
                .putOpt("previewURL", book.hasPreview ? base + "/standin/preview/" + book.id + ".zip" : null)
                .put("hasPrint", book.hasPrint).put("bookActive", true).put("type", 1)
                .put("formats", new JSONArray().put(new JSONObject().put("name", book.type).put("version", book.version)))
                .put("classList", classList).put("clientBookMetaData", new JSONObject().put("Enableprint_reflow", String.valueOf(book.hasPrint)))
                .put("collectionType", book.collectionTitle == null ? "DEFAULT_COLLECTION" : "GROUP_COLLECTION")
                .putOpt("collectionID", book.collectionTitle == null ? null : book.collectionId)
                .putOpt("collectionTitle", book.collectionTitle);
    }

    /** {bookList: [{book, classAssociation, encryption}]} of the given books. */
    static JSONObject bookList(StandInState state, List<Book> books, String base) throws Exception {
        JSONArray list = new JSONArray();
        for (Book book : books) {
            boolean inClass = false;
            for (ClassInfo info : state.classes.values()) {
                inClass |= info.bookIds.contains(book.id);
            }
            list.put(new JSONObject().put("book", bookJson(state, book, base)).put("classAssociation", inClass)
                    .put("encryption", !book.encryptionType.isEmpty()));
        }
        return new JSONObject().put("bookList", list).put("totalCount", books.size());
    }

    static List<Book> byIds(StandInState state, User user, Iterable<Long> ids) {
        List<Book> books = new ArrayList<>();
        for (long id : ids) {
            if (state.onShelf(user, id)) {
                books.add(state.books.get(id));
            }
        }
        return books;
    }

    /** The first path segment among {@code segments} (or the bookID query) that names a book on the shelf. */
    static Book bookOf(StandInState state, User user, Call call, String... segments) {
        List<String> candidates = new ArrayList<>();
        for (String key : new String[]{"bookID", "bookId", "bookid"}) {
            if (call.param(key) != null) {
                candidates.add(call.param(key));
            }
            if (call.json().has(key)) {
                candidates.add(call.json().optString(key));
            }
        }
        for (int i = segments.length - 1; i >= 0; i--) {
            candidates.add(segments[i]);
        }
        for (String candidate : candidates) {
            try {
                long id = Long.parseLong(candidate.trim());
                if (state.onShelf(user, id)) {
                    return state.books.get(id);
                }
            } catch (NumberFormatException e) {
                // not a book id
            }
        }
        return null;
    }

    interface UserHandler {
        Reply handle(Call call, User user) throws Exception;
    }

    /** A route whose calls need a live token. */
    static void authed(StandInServer server, final StandInState state, String method, String path,
                       final UserHandler handler) {
        server.route(method, path, call -> {
            User user = AccountRoutes.user(call, state);
            return user == null ? AccountRoutes.invalidToken() : handler.handle(call, user);
        });
    }

    static void register(StandInServer server, final StandInState state) {
        String dist = "services/api/reader/distribution/([^/]+)/ANDROID/";
        String books = "services/api/reader/books/([^/]+)/ANDROID/books/";
        String user = "services/api/reader/user/([^/]+)/ANDROID/";

        UserHandler shelf = (call, u) -> Reply.ok(bookList(state, state.shelf(u), call.base()));
        authed(server, state, null, dist + "(?:fetchBookList|refreshBookList|v1/refreshBooks|v1/refreshBookList)", shelf);
        authed(server, state, null, "services/api/reader/distribution/([^/]+)/([^/]+)/sfetchBookList", shelf);

        authed(server, state, null, books + "(?:v2/)?categories", (call, u) -> {
            JSONArray list = new JSONArray();
            for (Category c : state.categories.values()) {
                JSONObject item = new JSONObject().put("id", c.id).put("name", c.name);
                if (c.parentName != null) {
                    item.put("parentName", c.parentName);
                }
                list.put(item);
            }
            return Reply.ok(new JSONObject().put("categories", list));
        });

        // Books of a category (id from the query or the body: categoryId / categoryID / category).
        authed(server, state, null, books + "(?:v2/categoryBookList|v2/fetchCatBookList|v1/subcategoryBookList"
                + "|v2/subcategoryList|fetchCatCollectionBooks|fetchCategoriesCollectionsBooks)", (call, u) -> {
            String wanted = call.param("categoryId");
            if (wanted == null) {
                wanted = AccountRoutes.first(call.json(), "categoryId", "categoryID", "category", "subCategoryId");
            }
            List<Book> list = new ArrayList<>();
            // The collection screen names its collection by title (bookIds): only that collection's books.
            String collection = call.path.endsWith("fetchCatCollectionBooks") ? call.param("bookIds") : null;
            for (Book book : state.shelf(u)) {
                if (collection != null && !collection.equals(book.collectionTitle)) {
                    continue;
                }
                for (int id : book.categories) {
                    Category c = state.categories.get(id);
                    if (wanted == null || String.valueOf(id).equals(wanted) || (c != null && c.name.equals(wanted))) {
                        list.add(book);
                        break;
                    }
                }
            }
            int start = (int) ReadingRoutes.parseLong(call.param("startIndex"));
            // No batch size (or 0, as a collection screen asks before it knows the collection's size): every book.
            int size = call.param("batchSize") == null || ReadingRoutes.parseLong(call.param("batchSize")) <= 0
                    ? list.size() : (int) ReadingRoutes.parseLong(call.param("batchSize"));
            start = Math.min(Math.max(start, 0), list.size());
            JSONObject page = bookList(state, list.subList(start, Math.min(list.size(), start + Math.max(size, 0))), call.base());
            if (call.path.endsWith("fetchCatCollectionBooks")) {
                // The collection screen reads {category: "<JSON text of {numberOfBooks, bookList}>"}.
                return Reply.ok(new JSONObject().put("category", new JSONObject().put("numberOfBooks", String.valueOf(list.size()))
                        .put("bookList", page.getJSONArray("bookList")).toString()));
            }
            return Reply.ok(page);
        });

        // Book details (BookInfoData); opening the details counts as a recent view.
        authed(server, state, null, "services/api/reader/distribution/([^/]+)/Android/book/(?:bookInfo|details)", (call, u) -> {
            Book book = bookOf(state, u, call);
            if (book == null) {
                return Reply.error(404, "Book not found", "bookID");
            }
            u.recentlyViewed.remove(book.id);
            u.recentlyViewed.addFirst(book.id);
            return Reply.ok(bookList(state, java.util.Collections.singletonList(book), call.base()));
        });

        authed(server, state, null, "services/api/reader/distribution/([^/]+)/([^/]+)/([^/]+)/(?:downloadBook|package)", (call, u) -> {
            Book book = bookOf(state, u, call, call.group(1), call.group(2), call.group(3));
            if (book == null) {
                return Reply.error(404, "Book not found", "bookID");
            }
            state.downloads(u, call.group(1)).add(book.id);
            return Reply.ok(download(book, call.base()));
        });

        // Delete-all (PUT on the bulk resource): the device gives its copies back; SUCCESS for each book it had.
        authed(server, state, "PUT", dist + "bulkDownloadBooks?", (call, u) -> {
            JSONArray ids = call.json().optJSONArray("bookIds");
            java.util.Set<Long> onDevice = state.downloads(u, call.group(1));
            JSONArray list = new JSONArray();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                long id = ids.optLong(i);
                list.put(new JSONObject().put("bookID", id).put("status", onDevice.remove(id) ? "SUCCESS" : "FAILED"));
            }
            return Reply.ok(new JSONObject().put("bookList", list));
        });

        authed(server, state, null, dist + "bulkDownloadBooks?", (call, u) -> {
            JSONArray ids = call.json().optJSONArray("bookIds") != null ? call.json().optJSONArray("bookIds")
                    : call.json().optJSONArray("bookList");
            JSONArray list = new JSONArray();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                Object item = ids.get(i);
                long id = item instanceof JSONObject ? ((JSONObject) item).optLong("bookID", ((JSONObject) item).optLong("id"))
                        : Long.parseLong(String.valueOf(item));
                JSONObject entry = new JSONObject().put("bookID", id).put("bookId", id);
                if (state.onShelf(u, id)) {
                    state.downloads(u, call.group(1)).add(id);
                    JSONObject d = download(state.books.get(id), call.base());
                    entry.put("bookURL", d.get("bookURL")).put("fileSize", d.get("fileSize")).put("status", "SUCCESS");
                } else {
                    entry.put("status", "FAILED");
                }
                list.put(entry);
            }
            return Reply.ok(new JSONObject().put("bookList", list));
        });

        // The archive itself; no token (the app's download manager fetches the signed URL as is).
        server.route("GET", "standin/files/([0-9]+)/[^/]+", call -> {
            Book book = state.books.get(Long.parseLong(call.group(1)));
            if (book == null) {
                return new Reply(404, "text/plain", new byte[0]);
            }
            return Reply.bytes("application/zip", book.archiveBytes());
        });

        // Vimeo's player config of a video (VimeoUrlRequest reads request.files.progressive[0].url): its book's archive.
        server.route("GET", "video/([^/]+)/config", call -> {
            for (Book book : state.books.values()) {
                if (call.group(1).equals(book.vimeoId)) {
                    // Vimeo's config also lists quality, width and height for each progressive
                    // stream; here only url is set.
                    JSONObject stream = new JSONObject().put("url", call.base() + "/standin/files/" + book.id + "/" + book.vimeoId + ".mp4");
                    return Reply.json(new JSONObject().put("request", new JSONObject().put("files",
                            new JSONObject().put("progressive", new JSONArray().put(stream)))));
                }
            }
            return Reply.error(404, "Video not found", "video");
        });

        server.route("GET", "standin/thumb/([0-9]+)\\.png", call -> Reply.bytes("image/png", Thumb.png()));
        // A book's preview pages (DownloadPreviewManager unzips them): pages.xml naming two one-pixel pages.
        server.route("GET", "standin/preview/([0-9]+)\\.zip", call -> Reply.bytes("application/zip", Thumb.previewZip()));

        authed(server, state, null, user + "markAsFavourite", (call, u) -> {
            Book book = bookOf(state, u, call);
            if (book == null) {
                return Reply.error(404, "Book not found", "bookID");
            }
            u.favourites.add(book.id);
            return Reply.ok();
        });
        authed(server, state, null, user + "unMarkAsFavourite", (call, u) -> {
            Book book = bookOf(state, u, call);
            if (book == null || !u.favourites.remove(book.id)) {
                return Reply.error(404, "Book is not a favourite", "bookID");
            }
            return Reply.ok();
        });
        authed(server, state, null, user + "(?:fetchFavouriteBooks|getFavouriteBookList)",
                (call, u) -> Reply.ok(bookList(state, byIds(state, u, u.favourites), call.base())));

        authed(server, state, null, user + "(?:fetchRecentlyViewed|fetchRecentlyViewedBooks)",
                (call, u) -> Reply.ok(bookList(state, byIds(state, u, u.recentlyViewed), call.base())));

        authed(server, state, null, user + "moreInfoView", (call, u) -> {
            JSONArray ids = call.json().optJSONArray("bookIds");
            if (ids == null) {
                ids = call.json().optJSONArray("bookIDs");
            }
            for (int i = 0; ids != null && i < ids.length(); i++) {
                if (state.onShelf(u, ids.optLong(i))) {
                    u.moreInfoViewed.add(ids.optLong(i));
                }
            }
            return Reply.ok();
        });
        authed(server, state, null, user + "([0-9]+)/moreInfoView", (call, u) -> {
            u.moreInfoViewed.remove(Long.parseLong(call.group(2)));
            return Reply.ok();
        });
        authed(server, state, null, user + "smoreInfoViewList",
                (call, u) -> Reply.ok(bookList(state, byIds(state, u, u.moreInfoViewed), call.base())));

        // Licences: the stand-in never grants a device or collection licence.
        server.route(null, "services/api/reader/license/([^/]+)/([^/]+)/([^/]+)/(markDeviceConsumed|releaseDevice|releaseCollection)",
                call -> Reply.error(403, "Licence refused by the stand-in server", "licence"));

        authed(server, state, null, dist + "([0-9]+)/fetchBookClassInfo", (call, u) -> {
            JSONArray list = new JSONArray();
            long bookId = Long.parseLong(call.group(2));
            for (ClassInfo info : state.classes.values()) {
                if (info.bookIds.contains(bookId) || info.id == bookId) {
                    // Every learner of the stand-in is in every class (as for the class analytics).
                    JSONArray learners = new JSONArray();
                    for (StandInState.User other : state.users.values()) {
                        if ("LEARNER".equalsIgnoreCase(other.role)) {
                            learners.put(new JSONObject().put("userID", other.id).put("userName", other.userName)
                                    .put("firstName", other.firstName).put("lastName", other.lastName));
                        }
                    }
                    list.put(new JSONObject().put("classID", info.id).put("id", info.id).put("name", info.name)
                            .put("roleID", 1).put("bookIds", new JSONArray(info.bookIds)).put("learnerList", learners));
                }
            }
            return Reply.ok(new JSONObject().put("classList", list));
        });

        authed(server, state, null, "print/([^/]+)/ANDROID/fetchPrintLimit", (call, u) -> {
            JSONArray list = new JSONArray();
            String ids = call.param("bookIds") == null ? "" : call.param("bookIds");
            for (String id : ids.split(",")) {
                Book book = bookOf(state, u, call, id);
                if (book != null) {
                    Integer printed = state.printedPages.get(u.id + "/" + book.id);
                    list.put(new JSONObject().put("id", book.id).put("printLimit", book.printLimit)
                            .put("printedPages", printed == null ? 0 : printed));
                }
            }
            return Reply.ok(new JSONObject().put("booklist", list));
        });

        authed(server, state, "POST", "print/([^/]+)/ANDROID/printLimit", (call, u) -> {
            JSONArray list = call.json().optJSONArray("booklist");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                String key = u.id + "/" + item.optLong("id");
                int pages = item.optInt("printedPages", 1);
                Integer before = state.printedPages.get(key);
                state.printedPages.put(key, (before == null ? 0 : before) + pages);
            }
            return Reply.ok();
        });

        authed(server, state, null, "services/api/reader/user/([^/]+)/([^/]+)/([^/]+)/(fetchScormDataForBook|saveScormDataForBook)", (call, u) -> {
            String key = u.id + "/" + call.group(2) + "/" + call.group(3);
            if (call.group(4).equalsIgnoreCase("saveScormDataForBook")) {
                JSONArray data = call.json().optJSONArray("scormData");
                state.scorm.put(key, data != null ? data : new JSONArray().put(call.json()));
                return Reply.ok();
            }
            JSONArray data = state.scorm.get(key);
            return Reply.ok(new JSONObject().put("scormData", data == null ? new JSONArray() : data));
        });

        // Secure URLs: the URL asked for (URL / url parameter, or the first parameter holding a URL), signed.
        UserHandler secure = (call, u) -> {
            String url = call.param("URL") != null ? call.param("URL") : call.param("url");
            for (java.util.Map.Entry<String, String> e : call.query.entrySet()) {
                if (url == null && e.getValue().matches("(?i)https?://.*")) {
                    url = e.getValue();
                }
            }
            if (url == null || url.isEmpty()) {
                return Reply.error(102, "URL is required", "URL");
            }
            String signed = sign(url, u);
            return Reply.ok(new JSONObject().put("url", signed).put("URL", signed));
        };
        authed(server, state, null, "services/api/reader/secure/([^/]+)/ANDROID/getSecureURL", secure);
        authed(server, state, null, dist + "getClientSecureURL", secure);

        // Content-server sign-in for a book package: a live token (ut) gets a content cookie.
        server.route("GET", "mvc/authenticatesp", call -> {
            StandInState.Session session = state.liveSession(call.param("ut"));
            User u = session == null ? null : state.users.get(session.userId);
            Book book = u == null ? null : bookOf(state, u, call, call.param("packageId"));
            if (book == null) {
                return u == null ? AccountRoutes.invalidToken() : Reply.error(404, "Book not found", "packageId");
            }
            return Reply.ok(new JSONObject().put("responseMsg", "authenticated"))
                    .header("Set-Cookie", "standin_content_" + book.id + "=" + sign(String.valueOf(book.id), u)
                            .replaceAll(".*=", "") + "; Path=/");
        });

        authed(server, state, null, user + "vote", (call, u) -> {
            Book book = bookOf(state, u, call);
            if (book == null) {
                return Reply.error(404, "Book not found", "bookID");
            }
            String action = AccountRoutes.first(call.json(), "action", "vote");
            boolean like = action == null || action.equalsIgnoreCase("like") || action.equals("1");
            java.util.Set<String> likes = state.likes.computeIfAbsent(book.id,
                    k -> new java.util.LinkedHashSet<String>());
            if (like) {
                likes.add(u.userName);
            } else {
                likes.remove(u.userName);
            }
            return Reply.ok(new JSONObject().put("like", String.valueOf(likes.size())));
        });
    }

    /** A URL with the stand-in's signature of it for this user appended. */
    static String sign(String url, User user) {
        String signature = Integer.toHexString((url + "|" + user.id).hashCode());
        return url + (url.contains("?") ? "&" : "?") + "standinSignature=" + signature;
    }

    static JSONObject download(Book book, String base) throws Exception {
        return new JSONObject().put("bookURL", base + "/standin/files/" + book.id + "/" + book.archiveName())
                .put("fileSize", mb(book.archiveSize())).put("bookID", book.id);
    }

    /** A size in megabytes as the app reads it (text, e.g. "120.5"), rounded up to two decimals. */
    static String mb(long bytes) {
        return new java.math.BigDecimal(bytes).divide(new java.math.BigDecimal(1024 * 1024), 2,
                java.math.RoundingMode.UP).stripTrailingZeros().toPlainString();
    }

    /** A 1x1 grey PNG for thumbnails. */
    static final class Thumb {
        static byte[] png() {
            return java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");
        }

        /** pages.xml ({@code <page><thumbnail/><url/></page>}, paths relative to it) and its pages 1.png, 2.png. */
        static byte[] previewZip() throws java.io.IOException {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("pages.xml"));
                zip.write(("<pages><page><thumbnail>1.png</thumbnail><url>1.png</url></page>"
                        + "<page><thumbnail>2.png</thumbnail><url>2.png</url></page></pages>").getBytes("UTF-8"));
                for (String name : new String[]{"1.png", "2.png"}) {
                    zip.putNextEntry(new java.util.zip.ZipEntry(name));
                    zip.write(png());
                }
            }
            return bytes.toByteArray();
        }
    }
}
