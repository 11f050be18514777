/*
 * Checks that every table-of-contents format the book preview reads yields the same
 * TableOfContentVO tree. NCX markup, with and without an "ncx:" namespace prefix, goes through
 * TOCParseHelper.parseNCX. A toc.xml DOM goes through getNodePointFromXML, and an XHTML nav
 * element through the preview activity's getTocFromXHTML. Audio and video JSON go through Gson
 * into the response classes that ChapterListAdapter then shows. The XHTML case also writes into
 * the shared SDKManager maps, so that test clears the keys it can add before it ends.
 */
package com.rentalio.kitaboocloud.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.toc.AudioTocListResponse;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.VideoTocListResponse;

import org.jsoup.Jsoup;
import org.robolectric.Robolectric;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/** The TOC formats the preview reads: NCX (plain and "ncx:"-prefixed, nested), toc.xml, XHTML nav, audio/video JSON. */
@RunWith(RobolectricTestRunner.class)
public class TocParsingTest {

    /**
     * Two top-level navPoints, the first holding one nested navPoint whose src carries a fragment,
     * so one string exercises nesting, base URLs, anchors and position numbering.
     */
    private static final String NCX = "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\"><navMap>"
            + "<navPoint id=\"a\"><navLabel><text>Part One</text></navLabel><content src=\"p1.xhtml\"/>"
            + "<navPoint id=\"a1\"><navLabel><text>Springs</text></navLabel><content src=\"p1.xhtml#springs\"/></navPoint>"
            + "</navPoint>"
            + "<navPoint id=\"b\"><navLabel><text>Part Two</text></navLabel><content src=\"p2.xhtml\"/></navPoint>"
            + "</navMap></ncx>";

    @Test
    public void ncxGivesTheTopLevelEntriesWithTheirNestedChapters() {
        ArrayList<TableOfContentVO> toc = TOCParseHelper.INSTANCE.parseNCX(NCX);
        assertEquals(2, toc.size());
        assertEquals("Part One", toc.get(0).getTitle());
        assertEquals("p1.xhtml", toc.get(0).getmBaseUrl());
        assertEquals(1, toc.get(0).getChildren().size());
        TableOfContentVO springs = toc.get(0).getChildren().get(0);
        assertEquals("Springs", springs.getTitle());
        // The child's src "p1.xhtml#springs" is split at '#': the part after it becomes the
        // anchor, while the parent's src without a fragment is kept whole as its base URL.
        assertEquals("springs", springs.getmAnchor());
        // Positions are dotted paths of 1-based indexes: the first child of the first entry is
        // "1.1", and the second top-level entry is "2".
        assertEquals("1.1", springs.getTOCPosition());
        assertEquals("2", toc.get(1).getTOCPosition());
    }

    @Test
    public void prefixedNcxAndBrokenInput() {
        // Each replace rewrites both opening and closing tags, since "navPoint" also matches
        // inside "</navPoint>". Content is self-closing, so only its opening is rewritten. The
        // root gains an xmlns:ncx binding so the prefixed document still parses, while the text
        // elements stay unprefixed.
        String prefixed = NCX.replace("<navMap>", "<ncx:navMap>").replace("</navMap>", "</ncx:navMap>")
                .replace("navPoint", "ncx:navPoint").replace("navLabel", "ncx:navLabel").replace("<content", "<ncx:content")
                .replace("<ncx xmlns", "<ncx xmlns:ncx=\"http://www.daisy.org/z3986/2005/ncx/\" xmlns");
        assertEquals(2, TOCParseHelper.INSTANCE.parseNCX(prefixed).size());
        // Input that is not XML, and a root with no navMap, both give an empty list rather than an
        // exception.
        assertTrue(TOCParseHelper.INSTANCE.parseNCX("not xml").isEmpty());
        assertTrue(TOCParseHelper.INSTANCE.parseNCX("<ncx/>").isEmpty());
    }

    @Test
    public void tocXmlNodesBecomeEntriesTitledFromTheirAttributes() throws Exception {
        String xml = "<toc><node title=\"Intro\" type=\"chapter\"><node title=\"Inner\"/></node><node title=\"End\"/></toc>";
        // The helper takes an already parsed DOM, so the test builds one from the UTF-8 bytes with
        // the default DocumentBuilderFactory.
        ArrayList<TableOfContentVO> toc = TOCParseHelper.INSTANCE.getNodePointFromXML(DocumentBuilderFactory.newInstance()
                .newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        // The nested "Inner" node does not count toward the two top-level entries, so nesting is
        // kept rather than flattened into one list.
        assertEquals(2, toc.size());
        assertEquals("Intro", toc.get(0).getTitle());
        assertEquals("End", toc.get(1).getTitle());
    }

    @Test
    public void xhtmlNavTocGivesNestedEntriesWithAnchors() {
        String xhtml = "<html><body><nav epub:type=\"page-list\"><ol><li><a href=\"c1.xhtml#p1\">1</a></li></ol></nav>"
                + "<nav epub:type=\"toc\"><ol><li><a href=\"c1.xhtml\">One</a><ol><li><a href=\"c1.xhtml#s1\">Sub</a></li></ol></li>"
                + "<li><span>Two</span></li></ol></nav></body></html>";
        // get() without setup() leaves the activity uncreated; getTocFromXHTML is called directly
        // as an instance method, so none of the screen's lifecycle is needed.
        BookCollectionMobilePreviewActivity screen = Robolectric.buildActivity(BookCollectionMobilePreviewActivity.class).get();
        try {
            // The document has a page-list nav before the toc nav, so index 1 selects the toc nav.
            ArrayList<TableOfContentVO> toc = screen.getTocFromXHTML(Jsoup.parse(xhtml).select("nav").get(1));
            assertEquals(2, toc.size());
            assertEquals("One", toc.get(0).getTitle());
            assertEquals("c1.xhtml", toc.get(0).getmBaseUrl());
            assertEquals("Sub", toc.get(0).getChildren().get(0).getTitle());
            assertEquals("s1", toc.get(0).getChildren().get(0).getmAnchor());
            // A list item with only a span and no link still becomes an entry, titled from its
            // text.
            assertEquals("Two", toc.get(1).getTitle());
            // Parsing also records in SDKManager, for each base URL, the title of the chapter that
            // starts there.
            assertEquals("One", SDKManager.getInstance().getBaseUrlChapter().get("c1.xhtml"));
        } finally {
            // SDKManager is a process-wide singleton, so the keys this parse can add are removed
            // in finally, even when an assertion fails, to keep later tests from seeing them.
            for (String k : new String[]{"One", "Sub", "Two"}) SDKManager.getInstance().getMaptocdata().remove(k);
            for (String k : new String[]{"c1.xhtml", ""}) SDKManager.getInstance().getBaseUrlChapter().remove(k);
        }
    }

    @Test
    public void audioAndVideoJsonTocsGiveTheChaptersTheListShows() {
        AudioTocListResponse audio = new Gson().fromJson("{\"title\":\"A\",\"toc\":[{\"name\":\"Ch 1\",\"url\":\"a1.mp3\"},"
                + "{\"name\":\"Ch 2\",\"url\":\"a2.mp3\"}]}", AudioTocListResponse.class);
        assertEquals(2, audio.getToc().size());
        assertEquals("Ch 2", audio.getToc().get(1).getName());
        assertEquals("a1.mp3", audio.getToc().get(0).getUrl());
        VideoTocListResponse video = new Gson().fromJson("{\"content\":[{\"title\":\"Intro\",\"seek_time\":\"90\","
                + "\"url\":\"v.mp4\"}]}", VideoTocListResponse.class);
        assertEquals(1, video.getContent().size());
        assertEquals("Intro", video.getContent().get(0).getTitle());
        // seek_time arrives as a JSON string and stays a string through getSeekTime.
        assertEquals("90", video.getContent().get(0).getSeekTime());
        ChapterListAdapter list = new ChapterListAdapter();
        list.setAudioData(audio.getToc());
        assertEquals(2, list.getItemCount());
        list.setVideoData(video.getContent());
        // The adapter's count follows whichever data set came last: after setVideoData the two
        // audio chapters no longer count, giving 1 rather than 3.
        assertEquals(1, list.getItemCount());
    }
}
