package com.rentalio.kitaboocloud.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentalio.customui.toc.TableOfContentVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/** The TOC formats the preview reads: NCX (plain and "ncx:"-prefixed, nested), the toc.xml node tree, bad input. */
@RunWith(RobolectricTestRunner.class)
public class TocParsingTest {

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
        assertEquals("springs", springs.getmAnchor());
        assertEquals("1.1", springs.getTOCPosition());
        assertEquals("2", toc.get(1).getTOCPosition());
    }

    @Test
    public void prefixedNcxAndBrokenInput() {
        String prefixed = NCX.replace("<navMap>", "<ncx:navMap>").replace("</navMap>", "</ncx:navMap>")
                .replace("navPoint", "ncx:navPoint").replace("navLabel", "ncx:navLabel").replace("<content", "<ncx:content")
                .replace("<ncx xmlns", "<ncx xmlns:ncx=\"http://www.daisy.org/z3986/2005/ncx/\" xmlns");
        assertEquals(2, TOCParseHelper.INSTANCE.parseNCX(prefixed).size());
        assertTrue(TOCParseHelper.INSTANCE.parseNCX("not xml").isEmpty());
        assertTrue(TOCParseHelper.INSTANCE.parseNCX("<ncx/>").isEmpty());
    }

    @Test
    public void tocXmlNodesBecomeEntriesTitledFromTheirAttributes() throws Exception {
        String xml = "<toc><node title=\"Intro\" type=\"chapter\"><node title=\"Inner\"/></node><node title=\"End\"/></toc>";
        ArrayList<TableOfContentVO> toc = TOCParseHelper.INSTANCE.getNodePointFromXML(DocumentBuilderFactory.newInstance()
                .newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        assertEquals(2, toc.size());
        assertEquals("Intro", toc.get(0).getTitle());
        assertEquals("End", toc.get(1).getTitle());
    }
}
