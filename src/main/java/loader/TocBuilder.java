/*
 * Builds TOC entries from a fixed-layout EPUB's NCX or nav document. Every entry's base URL is
 * linked to the spine position and title in SDKManager, which createPageInfo later reads. build
 * reads the file, decrypting it when the current book is encrypted, and parses it by file
 * extension. It fills entries recursively, then index walks the entry tree to record each entry's
 * title and spine position.
 */
package loader;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.InitBook;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.reflowableViewPager.ResourceDecryptor;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Builds the table of contents of a fixed-layout EPUB from its NCX or nav file. Entry addresses
 * are relative to the package folder, as the spine's are, so an entry's base URL names its page.
 * The titles and page-list labels are recorded by address in SDKManager. An encrypted book's TOC
 * file is read decrypted.
 */
public class TocBuilder {
    /**
     * The entries of the NCX (navMap) or nav document (nav epub:type="toc") at tocPath, each with
     * its page's spine position as toc id (-1 when it names no page) and "" as anchor when it has
     * none. Empty when the file is absent or unreadable.
     */
    public static ArrayList<TableOfContentVO> build(long bookId, String tocPath, List<?> spine) {
        // Returned unindexed and empty when the file is missing.
        ArrayList<TableOfContentVO> entries = new ArrayList<>();
        File file = new File(tocPath);
        if (!file.exists()) {
            return entries;
        }
        try {
            String text = read(file);
            // The extension alone picks the parser. Any path not ending in ".ncx" is treated as an
            // HTML nav document.
            if (tocPath.endsWith(".ncx")) {
                javax.xml.parsers.DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                NodeList maps = builder.parse(new InputSource(new StringReader(text))).getElementsByTagName("navMap");
                // Only the first navMap is used, and only its direct navPoint children become
                // top-level entries.
                if (maps.getLength() > 0) {
                    List<org.w3c.dom.Element> points = InitBook.getChildrenByTagName((org.w3c.dom.Element) maps.item(0), "navPoint");
                    for (int i = 0; i < points.size(); i++) {
                        TableOfContentVO entry = new TableOfContentVO();
                        // The 1-based position string ("1", "2", ...) is passed down to InitBook
                        // for each top-level point.
                        InitBook.recursivelyFillNavItem(points.get(i), entry, "" + (i + 1));
                        entries.add(entry);
                    }
                }
            } else {
                Document doc = Jsoup.parse(text);
                // Every nav element is checked, so one document can supply both the TOC and the
                // page list.
                for (Element nav : doc.select("nav")) {
                    String type = nav.attr("epub:type");
                    if ("toc".equals(type)) {
                        // selectFirst finds the first ol anywhere under the nav element, not only
                        // a direct child.
                        Element list = nav.selectFirst("ol");
                        if (list != null) {
                            fillFromList(list, entries, "");
                        }
                    } else if ("page-list".equals(type)) {
                        for (Element link : nav.select("a[href]")) {
                            // The key is the href without its fragment. Example: "p12.xhtml#pg12"
                            // maps "p12.xhtml" to the link text.
                            SDKManager.getInstance().setPageListMap(link.attr("href").split("#")[0], link.text());
                        }
                    }
                }
            }
        } catch (Exception e) {
            logging.AppLogger.getInstance().log("TocBuilder", "table of contents not read: " + e);
        }
        // Runs even after a parse error, so entries read before the failure are still indexed.
        index(entries, spine);
        return entries;
    }

    /** The file's text: decrypted with the book's key when the book is encrypted and it decrypts. */
    private static String read(File file) throws java.io.IOException {
        // Uses GlobalDataHolder's current book to decide, so that book must be set before build is
        // called.
        if (GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
            String plain = ResourceDecryptor.decryptText(file.getPath(), ResourceDecryptor.keyFor(
                    SDKManager.getInstance().getEpubEncryptionType(), file.getPath(), SDKManager.getInstance().getCurrentBookISBN()));
            // If decryption returns null, the raw file bytes are used instead.
            if (plain != null) {
                return plain;
            }
        }
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Records each entry's title by address and its spine position; an entry without anchor gets "". */
    private static void index(List<TableOfContentVO> entries, List<?> spine) {
        for (TableOfContentVO entry : entries) {
            // Normalises a missing anchor to "" so entry consumers never see null.
            if (entry.getmAnchor() == null) {
                entry.setmAnchor("");
            }
            if (entry.getmBaseUrl() != null) {
                SDKManager.getInstance().setTocChapterTitleMap(entry.getmBaseUrl(), entry.getTitle());
                // indexOf uses equals, so the base URL must match a spine string exactly. Example:
                // "ch2.xhtml" at spine index 4 gives 4; an absent URL or a null spine gives -1.
                entry.setTocId(spine == null ? -1 : spine.indexOf(entry.getmBaseUrl()));
            }
            // Recurses into the children so nested entries get the same title mapping and spine
            // position.
            index(entry.getChildren(), spine);
        }
    }

    /** The list items of a nav list, with their nested lists as children, numbered "1", "1.2", ... */
    private static void fillFromList(Element list, ArrayList<TableOfContentVO> entries, String prefix) {
        int position = 0;
        for (Element item : list.children()) {
            // Only direct li children count; any other children of the list are ignored.
            if (!"li".equals(item.tagName())) {
                continue;
            }
            // Takes the li's own a or span child, not one inside a nested list.
            Element link = item.selectFirst("> a, > span");
            if (link == null) {
                // Items without a label are skipped and do not advance the numbering.
                continue;
            }
            position++;
            TableOfContentVO entry = new TableOfContentVO();
            entry.setTitle(link.text());
            // With an empty prefix, top-level items get "1", "2", and so on.
            entry.setTOCDataPosition(prefix + position);
            // Example: "ch1.xhtml#s2" gives base "ch1.xhtml" and anchor "s2". "#s2" or a span with
            // no href leaves an empty first part, so no base URL is set.
            String[] parts = link.attr("href").split("#");
            if (!parts[0].isEmpty()) {
                entry.setmBaseUrl(parts[0]);
                SDKManager.getInstance().getBaseUrlChapter().put(parts[0], entry.getTitle());
            }
            if (parts.length > 1) {
                entry.setmAnchor(parts[1]);
            }
            Element children = item.selectFirst("> ol");
            if (children != null) {
                ArrayList<TableOfContentVO> sub = new ArrayList<>();
                // Child numbers are prefixed with this entry's getTOCPosition() plus ".".
                fillFromList(children, sub, entry.getTOCPosition() + ".");
                entry.setChildren(sub);
            }
            entries.add(entry);
        }
    }
}
