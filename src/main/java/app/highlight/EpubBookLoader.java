/*
 * Reads an unpacked EPUB from disk with DOM parsing: META-INF/container.xml points to the OPF
 * package, whose folder is the base that every manifest href is resolved against. loadBookVO
 * builds the BookVO (title, manifest, spine) that loadTableOfContent, loadResources and
 * loadGlossary then walk, so it must run first and succeed. Media overlays found while loading are
 * also stored in SDKManager's overlay map. saveTableOfContent writes the TOC and base paths to the
 * "EpubPlayer" preferences, and the static decrypt does not use the loader's state.
 */
package app.highlight;

import android.content.Context;

import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import bookdata.BookResource;
import bookdata.GlossaryEntry;

/**
 * Reads an unpacked EPUB: its base path (the OPF folder), book data, table of contents, resources and
 * glossary; decrypts the package of V2-encrypted books.
 */
public class EpubBookLoader {
    private final Context context;
    private final BOOK_TYPE type;
    /**
     * Folder of the unpacked book, with or without a trailing slash.
     */
    private final String bookPath;

    public EpubBookLoader(Context context, BOOK_TYPE type, String bookPath) {
        this.context = context;
        this.type = type;
        this.bookPath = bookPath;
    }

    /**
     * Unlike getBasePath, this throws when the container is missing or names no rootfile, which
     * loadBookVO turns into a CryptoException.
     */
    private String opfPath() throws Exception {
        String root = bookPath.endsWith("/") ? bookPath : bookPath + "/";
        // The "*" namespace matches rootfile in any namespace, which works only because parse
        // makes the factory namespace-aware.
        NodeList rootFiles = parse(new File(root, "META-INF/container.xml")).getElementsByTagNameNS("*", "rootfile");
        // The first rootfile wins; full-path is relative to the book root, such as
        // "OEBPS/content.opf".
        return root + ((Element) rootFiles.item(0)).getAttribute("full-path");
    }

    private static Document parse(File file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Needed by the getElementsByTagNameNS("*", ...) lookups used throughout; without it those
        // calls find nothing.
        factory.setNamespaceAware(true);
        factory.setValidating(false);
        try {
            // NCX/XHTML files name remote DTDs; they are not fetched
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (Exception ignored) {
            // the platform parser never loads external DTDs
        }
        return factory.newDocumentBuilder().parse(file);
    }

    private static String emptyToNull(String value) {
        // Turns a missing attribute into null, since getAttribute returns "" for one.
        return value == null || value.isEmpty() ? null : value;
    }

    /**
     * The folder holding the OPF package (from META-INF/container.xml's rootfile), ending with "/";
     * the book folder itself when the container names no package.
     */
    public String getBasePath() {
        String root = bookPath.endsWith("/") ? bookPath : bookPath + "/";
        File container = new File(root, "META-INF/container.xml");
        if (!container.exists()) {
            return root;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            NodeList rootFiles = factory.newDocumentBuilder().parse(container).getElementsByTagName("rootfile");
            if (rootFiles.getLength() == 0) {
                return root;
            }
            String opf = ((Element) rootFiles.item(0)).getAttribute("full-path");
            // Keeps the folder part of full-path: book path "/books/b1" with "OEBPS/content.opf"
            // gives "/books/b1/OEBPS/", and a package at the root ("content.opf") gives
            // "/books/b1/".
            int slash = opf.lastIndexOf('/');
            return slash < 0 ? root : root + opf.substring(0, slash + 1);
        } catch (Exception e) {
            return root;
        }
    }

    /**
     * Reads the OPF package: title, manifest items (id, href, media type, media overlay,
     * properties) and the spine (manifest hrefs in reading order). Throws CryptoException when the
     * package cannot be read (missing, or still encrypted).
     */
    public BookVO loadBookVO() throws app.crypto.CryptoException {
        try {
            Document opf = parse(new File(opfPath()));
            BookVO book = new BookVO();
            book.setBookPath(bookPath);
            // The package folder, against which manifest hrefs are resolved.
            book.setBookFilePath(getBasePath());
            book.setBookType(type);
            NodeList titles = opf.getElementsByTagNameNS("*", "title");
            if (titles.getLength() > 0) {
                // The first title element in any namespace, normally dc:title, trimmed.
                book.setBookTitle(titles.item(0).getTextContent().trim());
            }
            ArrayList<BookVO.Manifest> manifest = new ArrayList<>();
            Map<String, BookVO.Manifest> byId = new HashMap<>();
            NodeList items = opf.getElementsByTagNameNS("*", "item");
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                BookVO.Manifest m = new BookVO.Manifest(item.getAttribute("id"), item.getAttribute("href"),
                        item.getAttribute("media-type"), emptyToNull(item.getAttribute("media-overlay")));
                m.properties = emptyToNull(item.getAttribute("properties"));
                manifest.add(m);
                // A repeated id keeps the later item in byId, while both stay in the manifest
                // list.
                byId.put(m.id, m);
            }
            // media overlays are named by manifest id; store their href instead, and keep each
            // overlay (SMIL) item under its href, where the readers look a chapter's overlay up
            for (BookVO.Manifest m : manifest) {
                // An overlay id that names no manifest item is left as the raw id.
                if (m.mediaOverlay != null && byId.containsKey(m.mediaOverlay)) {
                    BookVO.Manifest overlay = byId.get(m.mediaOverlay);
                    m.mediaOverlay = overlay.href;
                    // The map is shared through SDKManager and is only added to here, keyed by the
                    // overlay's href.
                    com.rentalio.commons.sdkDatamodel.SDKManager.getInstance().getMediaOverlayMap().put(overlay.href, overlay);
                }
            }
            book.setManifestList(manifest);
            ArrayList<String> spine = new ArrayList<>();
            NodeList refs = opf.getElementsByTagNameNS("*", "itemref");
            for (int i = 0; i < refs.getLength(); i++) {
                // Itemrefs whose idref names no manifest item are dropped from the spine.
                BookVO.Manifest m = byId.get(((Element) refs.item(i)).getAttribute("idref"));
                if (m != null) {
                    // The spine stores hrefs, not ids, which is what loadTableOfContent matches
                    // against.
                    spine.add(m.href);
                }
            }
            book.setSpineList(spine);
            return book;
        } catch (Exception e) {
            // Any failure, such as a missing file or a package that does not parse as XML because
            // it is still encrypted, is reported as a CryptoException with the original exception
            // as its cause.
            app.crypto.CryptoException error = new app.crypto.CryptoException("cannot read the EPUB package of " + bookPath + ": " + e);
            error.initCause(e);
            throw error;
        }
    }

    /**
     * The spine as chapters (manifest id, href, media overlay) with titles from the NCX or nav
     * document where they name the file.
     */
    public TableOfContent loadTableOfContent(BookVO bookVO) {
        TableOfContent toc = new TableOfContent();
        Map<String, String> titles = tocTitles(bookVO);
        // One chapter per spine entry, so a file listed twice in the spine gives two chapters.
        for (String href : bookVO.getSpineList()) {
            toc.getSpines().add(href);
            TableOfContent.ChapterItem item = new TableOfContent.ChapterItem();
            item.setHref(href);
            // Linear search for the first manifest item with this href; a chapter with no match
            // keeps a null id and overlay.
            for (BookVO.Manifest m : bookVO.getManifestList()) {
                if (href.equals(m.href)) {
                    item.setId(m.id);
                    item.setMediaOverlayHref(m.mediaOverlay);
                    break;
                }
            }
            String title = titles.get(href);
            // Chapters the TOC does not name are titled with their href, such as "text/ch3.xhtml".
            item.setTitle(title != null ? title : href);
            toc.getChapterList().add(item);
        }
        return toc;
    }

    /** File href (without anchor) to its first TOC title, from the NCX or the EPUB 3 nav document. */
    private Map<String, String> tocTitles(BookVO bookVO) {
        Map<String, String> titles = new HashMap<>();
        String base = getBasePath();
        for (BookVO.Manifest m : bookVO.getManifestList()) {
            boolean ncx = "application/x-dtbncx+xml".equals(m.mediaType);
            boolean nav = m.properties != null && m.properties.contains("nav");
            if (!ncx && !nav) {
                continue;
            }
            try {
                // Both TOC kinds are resolved against the package folder, the same base as the
                // manifest hrefs.
                Document doc = parse(new File(base + m.href));
                if (ncx) {
                    NodeList points = doc.getElementsByTagNameNS("*", "navPoint");
                    for (int i = 0; i < points.getLength(); i++) {
                        Element point = (Element) points.item(i);
                        NodeList texts = point.getElementsByTagNameNS("*", "text");
                        NodeList contents = point.getElementsByTagNameNS("*", "content");
                        // Takes the first text and content under each navPoint; these lookups
                        // include nested navPoints, so a parent with no text of its own takes a
                        // child's.
                        if (texts.getLength() > 0 && contents.getLength() > 0) {
                            putTitle(titles, ((Element) contents.item(0)).getAttribute("src"), texts.item(0).getTextContent());
                        }
                    }
                } else {
                    // Every a element of the nav document counts, landmarks and page lists
                    // included, but titles seen earlier keep priority.
                    NodeList links = doc.getElementsByTagNameNS("*", "a");
                    for (int i = 0; i < links.getLength(); i++) {
                        Element a = (Element) links.item(i);
                        putTitle(titles, a.getAttribute("href"), a.getTextContent());
                    }
                }
            } catch (Exception e) {
                // A TOC file that fails to parse is skipped, and the other TOC file is still read.
                e.printStackTrace();
            }
        }
        return titles;
    }

    private static void putTitle(Map<String, String> titles, String src, String title) {
        // Strips the fragment: "ch1.xhtml#sec2" is stored under "ch1.xhtml".
        int hash = src.indexOf('#');
        String file = hash >= 0 ? src.substring(0, hash) : src;
        // The first title seen for a file wins, so a chapter's top entry beats its later
        // sub-sections.
        if (!titles.containsKey(file)) {
            titles.put(file, title.trim());
        }
    }

    /** The manifest items that are not pages (styles, fonts, images, media). */
    public ArrayList<BookResource> loadResources(BookVO bookVO) {
        ArrayList<BookResource> resources = new ArrayList<>();
        for (BookVO.Manifest m : bookVO.getManifestList()) {
            // Everything not XHTML counts as a resource, the NCX and SMIL overlays included.
            if (!"application/xhtml+xml".equals(m.mediaType)) {
                resources.add(new BookResource(m.id, m.href, m.mediaType));
            }
        }
        return resources;
    }

    /**
     * The terms of the book's glossaries: manifest items whose properties name "glossary" (EPUB
     * dictionaries and glossaries), read as the term/definition pairs of their dt/dd lists.
     */
    public ArrayList<GlossaryEntry> loadGlossary(BookVO bookVO) {
        ArrayList<GlossaryEntry> entries = new ArrayList<>();
        String base = getBasePath();
        for (BookVO.Manifest m : bookVO.getManifestList()) {
            if (m.properties == null || !m.properties.contains("glossary")) {
                continue;
            }
            try {
                // Parsed with jsoup as HTML, which accepts markup that a strict XML parser would
                // reject.
                org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(new File(base + m.href), "UTF-8");
                for (org.jsoup.nodes.Element term : doc.select("dt")) {
                    org.jsoup.nodes.Element definition = term.nextElementSibling();
                    // A dt counts only if the next element is a dd: a term with several dd
                    // elements keeps only the first, and a dt followed by another dt is skipped.
                    if (definition != null && "dd".equals(definition.tagName())) {
                        entries.add(new GlossaryEntry(term.text().trim(), definition.text().trim()));
                    }
                }
            } catch (java.io.IOException e) {
                // An unreadable glossary is skipped and the others are still read.
                e.printStackTrace();
            }
        }
        return entries;
    }

    /**
     * Remembers where the book's table of contents lives, in the "EpubPlayer" preferences that
     * InitBook.parseTableOfContents and the reflowable reader read: the NCX (or else the EPUB 3
     * nav document) under the book id, and the package folder under book id + "baseUrl".
     */
    public void saveTableOfContent(TableOfContent toc) {
        String base = getBasePath();
        String ncxPath = null;
        String navPath = null;
        try {
            // Re-reads the package from disk; if that fails both paths stay null and only the base
            // URL is saved.
            for (BookVO.Manifest m : loadBookVO().getManifestList()) {
                if (ncxPath == null && "application/x-dtbncx+xml".equals(m.mediaType)) {
                    ncxPath = base + m.href;
                } else if (navPath == null && m.properties != null && m.properties.contains("nav")) {
                    navPath = base + m.href;
                }
            }
        } catch (app.crypto.CryptoException e) {
            e.printStackTrace();
        }
        // The preference keys use the id of the book in GlobalDataHolder, so the holder must
        // already hold a book when this runs.
        long bookId = com.rentalio.epubreader.Utility.GlobalDataHolder.getInstance().getBookVO().getBookID();
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences("EpubPlayer", Context.MODE_PRIVATE).edit();
        // The NCX is preferred; the nav document is saved only when the book has no NCX.
        String tocPath = ncxPath != null ? ncxPath : navPath;
        if (tocPath != null) {
            // The key is the bare book id, such as "42"; with no TOC file the stored value is left
            // unchanged.
            editor.putString("" + bookId, tocPath);
        }
        // For book 42 the key is "42baseUrl".
        editor.putString(bookId + "baseUrl", base);
        editor.apply();
    }

    /** The decrypted text of a file (the TOC) of a V2-encrypted book, or null when it does not decrypt. */
    public static String decrypt(String bookPath, Context context, String isbn) {
        // Uses only the given path and ISBN, with the key ResourceDecryptor derives for "V2".
        return com.rentalio.epubreader.reflowableViewPager.ResourceDecryptor.decryptText(bookPath,
                com.rentalio.epubreader.reflowableViewPager.ResourceDecryptor.keyFor("V2", bookPath, isbn));
    }
}
