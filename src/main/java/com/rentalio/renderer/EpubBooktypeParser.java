/*
 * Decides the book type from files on disk in one pass. The container file's first rootfile entry
 * points to the package document, whose meta elements are scanned for either of two fixed-layout
 * markers. A missing container file means the folder is not an EPUB. Every other failure,
 * including an unreadable package file, falls back to reflowable.
 */
package com.rentalio.renderer;

import com.rentalio.commons.Constants.EBookType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Tells the kind of an unpacked book folder: an EPUB (META-INF/container.xml) is fixed-layout when its
 * package declares rendition:layout "pre-paginated", else reflowable; any other folder is a fixed
 * (Kitaboo) book.
 */
public class EpubBooktypeParser {
    public EBookType parseBookType(String bookPath) {
        File container = new File(bookPath, "META-INF/container.xml");
        if (!container.exists()) {
            return EBookType.FIXEDKITABOO;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Tags are matched by their literal name as written, prefix included.
            factory.setNamespaceAware(false);
            Document doc = factory.newDocumentBuilder().parse(container);
            NodeList rootFiles = doc.getElementsByTagName("rootfile");
            if (rootFiles.getLength() == 0) {
                return EBookType.REFLOWEPUB;
            }
            // full-path is resolved from the book folder root, not from META-INF, and only the
            // first rootfile is read.
            String opfPath = ((Element) rootFiles.item(0)).getAttribute("full-path");
            Document opf = factory.newDocumentBuilder().parse(new File(bookPath, opfPath));
            NodeList metas = opf.getElementsByTagName("meta");
            for (int i = 0; i < metas.getLength(); i++) {
                Element meta = (Element) metas.item(i);
                // Either marker is enough and the first matching meta decides, e.g. <meta
                // property="rendition:layout">pre-paginated</meta>.
                if ("rendition:layout".equals(meta.getAttribute("property"))
                        && "pre-paginated".equals(meta.getTextContent().trim())) {
                    return EBookType.FIXEDEPUB;
                }
                // The second marker is name="fixed-layout" with content "true" in any letter case.
                if ("fixed-layout".equals(meta.getAttribute("name"))
                        && "true".equalsIgnoreCase(meta.getAttribute("content"))) {
                    return EBookType.FIXEDEPUB;
                }
            }
            return EBookType.REFLOWEPUB;
        } catch (Exception e) {
            return EBookType.REFLOWEPUB;
        }
    }
}
