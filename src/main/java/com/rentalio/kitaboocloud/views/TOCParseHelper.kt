/*
 * Builds table-of-contents trees from an e-book's NCX XML or XHTML nav document. parseNCX and
 * getNodePointFromXML walk the first navMap or toc element with a non-namespace-aware DOM parser.
 * recursivelyFillNavItem gives each entry a dotted position such as "2.3" and splits its link into
 * a base URL and an anchor. Page targets are not returned: they become ThumbListVO objects added
 * to SDKManager's thumbnail page list. The jsoup path reads nested ol/li lists from nav elements
 * typed "toc" and "page-list" and writes page links and chapter titles into SDKManager maps, which
 * this code only ever adds to.
 */
package com.rentalio.kitaboocloud.views

import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.toc.TableOfContentVO
import com.rentalio.customui.toc.ThumbListVO

import java.io.ByteArrayInputStream
import java.util.ArrayList
import java.util.Locale

import javax.xml.parsers.DocumentBuilderFactory

import org.jsoup.select.Elements
import org.w3c.dom.Document
import org.w3c.dom.Element

object TOCParseHelper {
    /**
     * Any exception from parsing or traversal yields an empty list, so malformed XML and a file
     * with no navMap look the same to the caller.
     */
    fun parseNCX(xmlData: String): ArrayList<TableOfContentVO> {
        try {
            val instance = DocumentBuilderFactory.newInstance()
            // Keep the parser from fetching external entities and DTDs where supported
            runCatching { instance.setFeature("http://xml.org/sax/features/external-general-entities", false) }
            runCatching { instance.setFeature("http://xml.org/sax/features/external-parameter-entities", false) }
            runCatching { instance.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false) }
            val builder = instance.newDocumentBuilder()
            val data = xmlData.toByteArray(charset("UTF-8"))
            val doc = builder.parse(ByteArrayInputStream(data))
            val rawTOCList: ArrayList<TableOfContentVO> = ArrayList<TableOfContentVO>()
            // The default factory is not namespace-aware, so getElementsByTagName matches the
            // literal qualified name and the "ncx:" prefixed form has to be tried separately.
            var NavMapNodeLst =
                doc.getElementsByTagName("navMap")
            if (NavMapNodeLst.length == 0) {
                NavMapNodeLst = doc.getElementsByTagName("ncx:navMap")
            }
            if (NavMapNodeLst != null && NavMapNodeLst.length > 0) {
                // Only the first navMap in the document is read.
                val navMapElement = NavMapNodeLst.item(0) as Element
                var clildNodeLst = getChildrenByTagName(navMapElement, "navPoint")
                if (clildNodeLst.size == 0) {
                    clildNodeLst = getChildrenByTagName(navMapElement, "ncx:navPoint")
                }
                if (clildNodeLst != null) {
                    val lenChild: Int = clildNodeLst.size
                    var i = 0
                    // Top-level positions start at "1" and count in document order.
                    var index = 1
                    while (i < lenChild) {
                        val currTOCObj = TableOfContentVO()
                        recursivelyFillNavItem(clildNodeLst[i], currTOCObj, "" + index)
                        rawTOCList.add(currTOCObj)
                        index++
                        i++
                    }
                }
                // Page targets are numbered from 1 by a counter separate from the navPoint one.
                var index = 1
                // The unprefixed pageList is looked up first, then the prefixed "ncx:pageList".
                var pageMolNodeLst = doc.getElementsByTagName("pageList")
                if (pageMolNodeLst.length == 0) {
                    pageMolNodeLst = doc.getElementsByTagName("ncx:pageList")
                }
                if (pageMolNodeLst != null && pageMolNodeLst.length > 0) {
                    val pageMolEle = pageMolNodeLst.item(0) as Element
                    var pageNodeLst = getChildrenByTagName(pageMolEle, "pageTarget")
                    if (pageNodeLst.size == 0) {
                        pageNodeLst = getChildrenByTagName(pageMolEle, "ncx:pageTarget")
                    }
                     if(pageNodeLst!=null) {
                         val pageLenChild: Int = pageNodeLst.size
                         var i = 0
                         while (i < pageLenChild) {
                             // This object is not kept here; recursivelyFillChapItem adds it to
                             // SDKManager only if its label has text.
                             val currTOCObj = ThumbListVO()
                             recursivelyFillChapItem(pageNodeLst.get(i), currTOCObj, "" + index)
                             index++
                             i++
                         }
                     }
                }
                return rawTOCList
            } else {
                return ArrayList<TableOfContentVO>()
            }
        } catch (e: Exception) {
            return ArrayList<TableOfContentVO>()
        }
    }

    /**
     * Returns direct element children only (node type 1 is ELEMENT_NODE), compared to the exact,
     * case-sensitive node name including any prefix. It returns an empty list rather than null
     * when nothing matches.
     */
    private fun getChildrenByTagName(n: Element, TagName: String): List<Element> {
        val children: MutableList<Element> = ArrayList<Element>()
        var childnodes = n.firstChild
        while (childnodes != null) {
            if (childnodes.getNodeType().toInt() == 1 && TagName == childnodes.nodeName) {
                children.add(childnodes as Element)
            }
            childnodes = childnodes.nextSibling
        }
        return children
    }

    /**
     * This is helper method used to fill the TOC data in TableOfContentVO
     * that gets parsed and filled.
     *
     * @param currEl
     * Current Nav element block from which TOC values are obtained
     * and filled.
     * @param currTOCObj
     * Currently obtained TOC obj element.
     */
    private fun recursivelyFillNavItem(
        currEl: Element, currTOCObj: TableOfContentVO,
        TOCPosition: String
    ) {
        // textContent joins all descendant text of navLabel, including whitespace between child
        // tags, so the title may carry surrounding spaces or line breaks.
        var clildNodeLst = getChildrenByTagName(currEl, "navLabel")
        if (clildNodeLst.size == 0) {
            clildNodeLst = getChildrenByTagName(currEl, "ncx:navLabel")
        }
        if (clildNodeLst != null && clildNodeLst.size > 0) {
            val navElement = clildNodeLst[0]
            currTOCObj.setTitle(navElement.textContent)
        } else {
            // Without a navLabel the type and title come from attributes, the form used by "node"
            // elements; DOM getAttribute returns an empty string when the attribute is absent.
            currTOCObj.setType(currEl.getAttribute("type"))
            currTOCObj.setTitle(currEl.getAttribute("title"))
            currTOCObj.setTOCDataPosition(TOCPosition)
        }
        currTOCObj.setTOCDataPosition(TOCPosition)
        var navConLst = getChildrenByTagName(currEl, "content")
        if (navConLst.size == 0) {
            navConLst = getChildrenByTagName(currEl, "ncx:content")
        }
        if (navConLst != null && navConLst.size > 0) {
            val navConElement = navConLst[0]
            val baseCompUrl = navConElement.getAttribute("src")
            val locStr: String = baseCompUrl
            // A src of "ch01.xhtml#sec2" gives base URL "ch01.xhtml" and anchor "sec2"; any text
            // after a second '#' is ignored.
            val cmpTokArray: Array<String> = locStr.split("#".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            currTOCObj.setmBaseUrl(cmpTokArray[0])
            if (cmpTokArray.size > 1) {
                currTOCObj.setmAnchor(cmpTokArray[1])
            }
        }
        // Child lookup tries navPoint, then ncx:navPoint, then node; the first name with any
        // matches is used, so children under different names are not combined.
        var childNodes = getChildrenByTagName(currEl, "navPoint")
        if (childNodes.size == 0) {
            childNodes = getChildrenByTagName(currEl, "ncx:navPoint")
        }
        if (childNodes.size == 0) {
            childNodes = getChildrenByTagName(currEl, "node")
        }
        if (childNodes != null) {
            val len = childNodes.size
            for (i in 0..<len) {
                val childTOCObj = TableOfContentVO()
                // The position is derived from the parent's; the second child of entry "2" becomes
                // "2.2". Its grandchildren then become "2.2.1" and so on. The recursive call sets
                // the same value again from the TOCPosition argument.
                childTOCObj.setTOCDataPosition(currTOCObj.getTOCPosition() + "." + (i + 1))
                currTOCObj.getChildren().add(childTOCObj)
                recursivelyFillNavItem(
                    childNodes.get(i),
                    childTOCObj,
                    childTOCObj.getTOCPosition()
                )
            }
        }
    }

    /**
     * Despite the name this does not recurse: it reads one pageTarget's content src and label
     * text. Here prefixed names are tried before unprefixed ones, the reverse of the navPoint
     * lookup.
     */
    private fun recursivelyFillChapItem(
        currEl: Element, currTOCObj: ThumbListVO,
        TOCPosition: String
    ) {
        var navConLst = getChildrenByTagName(currEl, "ncx:content")
        if (navConLst.size == 0) {
            navConLst = getChildrenByTagName(currEl, "content")
        }
        if (navConLst != null && navConLst.size > 0) {
            val navConElement = navConLst[0]
            if (navConElement.hasAttribute("src")) currTOCObj.setSrc(navConElement.getAttribute("src"))
        }

        var pageLabelLst = getChildrenByTagName(currEl, "ncx:navLabel")
        if (pageLabelLst.size == 0) {
            pageLabelLst = getChildrenByTagName(currEl, "navLabel")
        }
        if (pageLabelLst != null && pageLabelLst.size > 0) {
            val pageLabelElement = pageLabelLst[0]
            var pageLabeltextLst = getChildrenByTagName(pageLabelElement, "ncx:text")
            if (pageLabeltextLst.size == 0) {
                pageLabeltextLst = getChildrenByTagName(pageLabelElement, "text")
            }
            if (pageLabeltextLst != null && pageLabeltextLst.size > 0) {
                val pageLabeltextElement = pageLabeltextLst[0]
                // Only the first child node of the text element is used for the label. A
                // pageTarget with an empty label is dropped and never reaches SDKManager, so its
                // number is skipped.
                if (pageLabeltextElement.firstChild != null) {
                    currTOCObj.setText(pageLabeltextElement.firstChild.textContent)
                    currTOCObj.setValue(currEl.getAttribute("value"))
                    SDKManager.getInstance().getThumnailPage().add(currTOCObj)
                }
            }
        }
    }

    /**
     * Picks the first nav whose attribute name contains ":type" (such as epub:type) with value
     * "toc", and likewise the first one with "page-list". The page list is recorded first as a
     * side effect; null is returned when no toc nav exists.
     */
    private fun parseHTML(jsDoc: org.jsoup.nodes.Document, mSpineList: ArrayList<String?>): ArrayList<TableOfContentVO>? {

        val headList: Elements = jsDoc.select("nav")
        if (jsDoc.getElementsByTag("title") != null) jsDoc.getElementsByTag("title").text()
        var tocPage: org.jsoup.nodes.Element? = null
        var isTocFound = false
        for (i in 0..<headList.size) {
            if (isTocFound) break
            val nav: org.jsoup.nodes.Element = headList.get(i)
            val attrs = nav.attributes().asList()
            for (j in 0..<attrs.size) {
                val attName: String = attrs.get(j).key
                if (attName.contains(":type") && (attrs.get(j).value == "toc")) {
                    isTocFound = true
                    break
                }
            }
            if (isTocFound) {
                tocPage = nav
                break
            }
        }
        var pagePage: org.jsoup.nodes.Element? = null
        var ispageFound = false
        for (i in 0..<headList.size) {
            if (ispageFound) break
            val nav: org.jsoup.nodes.Element = headList.get(i)
            val attrs = nav.attributes().asList()
            for (j in 0..<attrs.size) {
                val attName: String = attrs.get(j).key
                if (attName.contains(":type") && (attrs.get(j).value == "page-list")) {
                    ispageFound = true
                    break
                }
            }
            if (ispageFound) {
                pagePage = nav
                break
            }
        }
        if (pagePage != null) {
            getTocPageListFromXHTML(pagePage, mSpineList)
        }
        return if (tocPage != null) {
            getTocFromXHTML(tocPage, mSpineList)
        } else {
            null
        }
    }

    /**
     * Reads only the list items of the nav's own ol elements, without descending into nested
     * lists. It records href to title in SDKManager's page-list map. jsoup returns an empty string
     * for a missing href.
     */
    private fun getTocPageListFromXHTML(
        parent: org.jsoup.nodes.Node,
        mSpineList: ArrayList<String?>?
    ) {
        val listItems = findListItems(parent)

        if (listItems.size == 0) {
            return
        }
        var i: Int = 0
        while (i < listItems.size) {
            val li = listItems.get(i)
            val anchorOrSpan = findAnchorOrSpan(li)
            if (anchorOrSpan != null) {
                val baseUrl = anchorOrSpan.attributes().get("href")
                val title: String = (anchorOrSpan as org.jsoup.nodes.Element).text()
                SDKManager.getInstance().setPageListMap(baseUrl, title)
            }
            i++
        }
    }

    /**
     * Recursive helper function
     * build table of contents from XHTML
     */
    private fun getTocFromXHTML(
        parent: org.jsoup.nodes.Node,
        mSpineList: ArrayList<String?>?
    ): ArrayList<TableOfContentVO>? {
        // Recursion stops at an li with no direct ol child, which returns null and leaves that
        // entry without children.
        val listItems = findListItems(parent)

        if (listItems.size == 0) {
            return null
        }
        val tocList: ArrayList<TableOfContentVO> = ArrayList<TableOfContentVO>()
        for (item in listItems) {
            val currTOCObj = TableOfContentVO()
            val anchorOrSpan: org.jsoup.nodes.Node? = findAnchorOrSpan(item)
            // A list item with no direct a or span child is skipped together with any nested list
            // it holds.
            if (anchorOrSpan != null) {
                val baseUrl: String = anchorOrSpan.attributes().get("href")
                var title: String = (anchorOrSpan as org.jsoup.nodes.Element).text()
                val cmpTokArray: Array<String> =
                    baseUrl.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                // Chapter titles are recorded only when a spine list is supplied and not empty.
                if (mSpineList != null && !mSpineList.isEmpty()) {
                    maintainTocListMap(cmpTokArray[0], title, mSpineList)
                }

                // The li itself is passed as the parent, so its nested ol supplies the child
                // entries.
                val children: ArrayList<TableOfContentVO>? = getTocFromXHTML(item, mSpineList)


                if (children != null) {
                    currTOCObj.setChildren(children)
                }
                currTOCObj.setTitle(title)
                currTOCObj.setmBaseUrl(cmpTokArray[0])
                if (cmpTokArray.size > 1) {
                    currTOCObj.setmAnchor(cmpTokArray[1])
                }
                tocList.add(currTOCObj)
            }
        }
        return tocList
    }

    /**
     * Collects li children of each direct ol child of parent, concatenated in order; deeper lists
     * are left for the recursive caller. Names are lowercased and trimmed before comparison, and
     * text nodes ("#text") never match.
     */
    private fun findListItems(parent: org.jsoup.nodes.Node): ArrayList<org.jsoup.nodes.Node> {
        val listItems: ArrayList<org.jsoup.nodes.Node> = ArrayList<org.jsoup.nodes.Node>()
        for(child in parent.childNodes()){
            var currentName: String = child.nodeName().lowercase(Locale.getDefault()).trim { it <= ' ' }
            when (currentName) {
                "ol" -> {
                    for (subChild in child.childNodes()) {
                        currentName = subChild.nodeName().lowercase(Locale.getDefault()).trim { it <= ' ' }
                        when (currentName) {
                            "li" -> listItems.add(subChild)
                            else -> {}
                        }
                    }
                }

                else -> {}
            }
        }

        return listItems
    }

    private fun findAnchorOrSpan(parent: org.jsoup.nodes.Node): org.jsoup.nodes.Node? {
        var anchorOrSpan: org.jsoup.nodes.Node? = null

        // The last matching child wins
        for(child in parent.childNodes()){
            val nodeName = child.nodeName().lowercase(Locale.getDefault()).trim { it <= ' ' }
            if (nodeName == "a" || nodeName == "span") {
                anchorOrSpan = child
            }
        }

        return anchorOrSpan
    }

    /**
     * Every ".xhtml" is removed, so "text/ch01.xhtml" becomes "text/ch01". That result is compared
     * case-insensitively with each spine entry. The first match whose entry is not yet a key in
     * the title map stores the stripped URL with the title. This keeps the earliest title when
     * several items point at the same file. Exceptions are printed and otherwise ignored.
     */
    private fun maintainTocListMap(baseURL: String, title: String, mSpineList: ArrayList<String?>) {
        val basURL: String = baseURL.replace(".xhtml", "")
        try {
            for (i in mSpineList.indices) {
                if (!SDKManager.getInstance().getTocChapterTitleMap().containsKey(mSpineList.get(i))
                    && basURL.equals(mSpineList.get(i), true)
                ) {
                    SDKManager.getInstance().setTocChapterTitleMap(basURL, title)
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Performs the same walk as parseNCX on an already-parsed document. It looks for a "toc" root
     * with "node" children, falling back to ncx:navMap and ncx:navPoint. Unlike parseNCX it reads
     * no page list and does not catch exceptions.
     */
    fun getNodePointFromXML(doc: Document): ArrayList<TableOfContentVO> {
        val rawTOCList: ArrayList<TableOfContentVO> = ArrayList<TableOfContentVO>()
        var NavMapNodeLst =
            doc.getElementsByTagName("toc")
        if (NavMapNodeLst.length == 0) {
            NavMapNodeLst = doc.getElementsByTagName("ncx:navMap")
        }
        if (NavMapNodeLst != null && NavMapNodeLst.length > 0) {
            val navMapElement = NavMapNodeLst.item(0) as Element
            var clildNodeLst = getChildrenByTagName(navMapElement, "node")
            if (clildNodeLst.size == 0) {
                clildNodeLst = getChildrenByTagName(navMapElement, "ncx:navPoint")
            }
            if (clildNodeLst != null) {
                val lenChild: Int = clildNodeLst.size
                var i = 0
                var index = 1
                while (i < lenChild) {
                    val currTOCObj = TableOfContentVO()
                    recursivelyFillNavItem(clildNodeLst[i], currTOCObj, "" + index)
                    rawTOCList.add(currTOCObj)
                    index++
                    i++
                }
            }
        }
        return rawTOCList
    }
}
