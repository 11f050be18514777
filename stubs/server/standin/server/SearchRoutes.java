// Stand-in backend (not the real service): search endpoints, written from the app's requests and parsers.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.server.StandInServer.Reply;
import standin.server.StandInState.Book;
import standin.server.StandInState.Category;
import standin.server.StandInState.Page;

/**
 * Bookshelf search v7 (SearchResponse: searchResult.hits.hits[HitX]) and in-book search v7
 * (SearchInfoResponseVSeven: hits.hits[{_id, _source, highlight.textData}]), both plain case-insensitive substring
 * search over the seeded metadata and page texts of the books on the caller's shelf.
 */
final class SearchRoutes {

    private SearchRoutes() {
    }

    static void register(StandInServer server, final StandInState state) {
        LibraryRoutes.authed(server, state, "POST", "elastic/bookshelf/search/v[0-9]+", (call, user) -> {
            JSONObject body = call.json();
            String text = body.optString("searchText", "").trim();
            String category = body.optString("category", "").trim();
            boolean content = !"metadata".equalsIgnoreCase(body.optString("searchOn", "both"));
            JSONArray fields = body.optJSONArray("searchField");
            List<String> fieldList = new ArrayList<>();
            for (int i = 0; fields != null && i < fields.length(); i++) {
                fieldList.add(fields.getString(i));
            }
            if (fieldList.isEmpty()) {
                fieldList.add("bookTitle");
            }
            List<JSONObject> hits = new ArrayList<>();
            for (Book book : state.shelf(user)) {
                if (!inCategory(state, book, category) || text.isEmpty()) {
                    continue;
                }
                JSONObject source = source(state, book, call.base());
                int metadataCount = 0;
                for (String field : fieldList) {
                    metadataCount += count(source.optString(field, ""), text);
                }
                int pageCount = 0, pageDocs = 0;
                if (content) {
                    for (Page page : book.pages) {
                        int n = count(page.text, text);
                        pageCount += n;
                        pageDocs += n > 0 ? 1 : 0;
                    }
                }
                if (metadataCount + pageCount == 0) {
                    continue;
                }
                // _score is just the number of matches found in the chosen metadata fields and
                // page texts, and the title highlight wraps only the first match in <em>.
                // Elasticsearch, by contrast, scores hits by relevance and wraps every matched
                // term.
                hits.add(new JSONObject().put("_id", String.valueOf(book.id)).put("_index", "books")
                        .put("_type", "_doc").put("_score", (double) (metadataCount + pageCount))
                        .put("termCount", pageCount).put("documentCount", pageDocs)
                        .put("highlight", new JSONObject().put("bookTitle", new JSONArray()
                                .put(emphasize(book.title, text))))
                        .put("_source", source));
            }
            boolean byTitle = "bookTitle".equalsIgnoreCase(body.optString("orderOn"));
            boolean ascending = "asc".equalsIgnoreCase(body.optString("orderBy"));
            hits.sort((a, b) -> {
                int c = byTitle ? a.optJSONObject("_source").optString("bookTitle")
                        .compareToIgnoreCase(b.optJSONObject("_source").optString("bookTitle"))
                        : Double.compare(a.optDouble("_score"), b.optDouble("_score"));
                return ascending ? c : -c;
            });
            if (call.path.toLowerCase().endsWith("/v5")) {
                // The v5 (enhanced search) source names the category as one text and carries the book id.
                for (JSONObject hit : hits) {
                    JSONObject source = hit.getJSONObject("_source");
                    JSONArray names = source.optJSONArray("category");
                    StringBuilder joined = new StringBuilder();
                    for (int i = 0; names != null && i < names.length(); i++) {
                        joined.append(i == 0 ? "" : ",").append(names.getString(i));
                    }
                    source.put("category", joined.toString()).put("bookId", hit.getString("_id"));
                }
            }
            JSONObject hitsJson = new JSONObject().put("total", hits.size())
                    .put("hits", new JSONArray(page(hits, body.optInt("from", 0), body.optInt("size", 50))));
            return Reply.ok(new JSONObject().put("searchResult", new JSONObject().put("status", 200)
                    .put("hits", hitsJson)));
        });

        LibraryRoutes.authed(server, state, "POST", "elastic/book/search/v[0-9]+", (call, user) -> {
            JSONObject body = call.json();
            String text = body.optString("searchText", "").trim();
            long bookId = body.optLong("bookID", body.optLong("bookId"));
            if (!state.onShelf(user, bookId)) {
                return Reply.error(404, "Book not found", "bookID");
            }
            List<JSONObject> hits = new ArrayList<>();
            for (Page page : state.books.get(bookId).pages) {
                int n = text.isEmpty() ? 0 : count(page.text, text);
                if (n == 0) {
                    continue;
                }
                JSONObject source = new JSONObject().put("anchorpoint", "").put("foliono", page.folio)
                        .put("pagename", page.folio).put("pagenoindex", String.valueOf(page.index))
                        .put("toctitle", page.tocTitle);
                // The page's _score is its raw match count, unlike Elasticsearch, which computes a
                // relevance score for each hit.
                hits.add(new JSONObject().put("_id", bookId + "_" + page.index).put("_index", "book_" + bookId)
                        .put("_routing", String.valueOf(bookId)).put("_type", "_doc").put("_score", (double) n)
                        .put("_source", source)
                        .put("highlight", new JSONObject().put("textData", new JSONArray().put(snippet(page.text, text)))));
            }
            JSONObject hitsJson = new JSONObject().put("total", hits.size())
                    .put("max_score", hits.isEmpty() ? 0.0 : hits.get(0).optDouble("_score"))
                    .put("hits", new JSONArray(page(hits, body.optInt("from", 0), body.optInt("size", 50))));
            // took is always 1, timed_out is always false and _shards always reports one
            // successful shard. Elasticsearch instead reports the search's elapsed milliseconds
            // and the real outcome across its shards.
            return Reply.ok(new JSONObject().put("timed_out", false).put("took", 1)
                    .put("_shards", new JSONObject().put("failed", 0).put("skipped", 0).put("successful", 1).put("total", 1))
                    .put("hits", hitsJson));
        });
    }

    /** The book as a search hit's _source (SourceX). */
    static JSONObject source(StandInState state, Book book, String base) throws Exception {
        JSONArray categories = new JSONArray();
        String categoryId = "";
        for (int id : book.categories) {
            Category c = state.categories.get(id);
            if (c != null) {
                categories.put(c.name);
                categoryId = categoryId.isEmpty() ? String.valueOf(id) : categoryId;
            }
        }
        return new JSONObject().put("Enableprint_reflow", String.valueOf(book.hasPrint)).put("ISBN", book.isbn)
                .put("author", book.author).put("bookReferenceId", String.valueOf(book.id))
                .put("bookThumbnail", base + "/standin/thumb/" + book.id + ".png").put("bookTitle", book.title)
                .put("category", categories).put("categoryId", categoryId).put("date", "")
                .put("deeplinkurl", "").put("description", book.description).put("format", book.type)
                .put("identifier", String.valueOf(book.id)).put("keywords", book.keywords)
                .put("language", book.language).put("pages", book.pageCount).put("publisher", book.publisher)
                .put("rights", "");
    }

    /** Empty, "All" or a comma-separated list of category names or ids the book must be in. */
    static boolean inCategory(StandInState state, Book book, String wanted) {
        if (wanted.isEmpty() || wanted.equalsIgnoreCase("all")) {
            return true;
        }
        for (String part : wanted.split(",")) {
            for (int id : book.categories) {
                Category c = state.categories.get(id);
                if (part.trim().equals(String.valueOf(id)) || (c != null && c.name.equalsIgnoreCase(part.trim()))) {
                    return true;
                }
            }
        }
        return false;
    }

    static int count(String haystack, String needle) {
        String h = haystack.toLowerCase(Locale.ROOT), n = needle.toLowerCase(Locale.ROOT);
        int count = 0;
        for (int i = h.indexOf(n); i >= 0; i = h.indexOf(n, i + n.length())) {
            count++;
        }
        return count;
    }

    static String emphasize(String text, String needle) {
        int i = text.toLowerCase(Locale.ROOT).indexOf(needle.toLowerCase(Locale.ROOT));
        return i < 0 ? text : text.substring(0, i) + "<em>" + text.substring(i, i + needle.length()) + "</em>"
                + text.substring(i + needle.length());
    }

    /** Up to 60 characters either side of the first match, match in &lt;em&gt;. */
    static String snippet(String text, String needle) {
        int i = text.toLowerCase(Locale.ROOT).indexOf(needle.toLowerCase(Locale.ROOT));
        int from = Math.max(0, i - 60), to = Math.min(text.length(), i + needle.length() + 60);
        return emphasize(text.substring(from, to), needle);
    }

    static List<JSONObject> page(List<JSONObject> all, int from, int size) {
        int start = Math.min(Math.max(from, 0), all.size());
        return all.subList(start, Math.min(all.size(), start + Math.max(size, 0)));
    }
}
