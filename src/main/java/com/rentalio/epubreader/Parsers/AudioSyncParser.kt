/*
 * Reads an XML file of par, text and audio elements with SAX and stores audio sync records on the
 * SDKManager singleton. A par element starts a fresh AudioVO and AudioSyncWordInfo, a text element
 * fills the chapter source and word id, and an audio element fills the clip times and audio source
 * and then saves. Saving appends the AudioVO, adds the word info to a global list unless its word
 * id is already there, and groups word infos by consecutive audio source. The fields carry state
 * between callbacks, so a par must come before its text and audio children.
 */
package com.rentalio.epubreader.Parsers

import com.rentalio.commons.datamodel.AudioSyncWordInfo
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.datamodel.AudioVO
import logging.AppLogger
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.LinkedList
import javax.xml.parsers.ParserConfigurationException
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.Attributes
import org.xml.sax.InputSource
import org.xml.sax.SAXException
import org.xml.sax.helpers.DefaultHandler

class AudioSyncParser : DefaultHandler() {

    private var currentElement: String? = null
    /**
     * AudioVO of the par being read, replaced at each par start; parse returns whichever one was
     * created last.
     */
    private var currentAudio: AudioVO? = null
    private var currentWordInfo: AudioSyncWordInfo? = null
    /**
     * Audio source of the group now being collected; it stays empty until the first audio element
     * sets it and is not reset between parse calls.
     */
    private var currentAudioSrc = ""

    /**
     * Runs the file through a SAX parser with this object as content handler, so all results reach
     * SDKManager through the callbacks; the return value is the last par's AudioVO, or null when
     * the file has no par.
     */
    @Throws(ParserConfigurationException::class, SAXException::class, IOException::class)
    fun parse(opfPath: String): AudioVO? {
        val factory = SAXParserFactory.newInstance()
        // startElement matches on localName, which SAX reliably fills only when namespace
        // awareness is on.
        factory.isNamespaceAware = true
        // Keep external entities out of the parsed document
        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        } catch (e: Exception) {
            // the parser does not support these features
        }
        val reader = factory.newSAXParser().xmlReader
        reader.contentHandler = this
        val ins = InputSource(FileReader(File(opfPath)))
        reader.parse(ins)
        return currentAudio
    }

    override fun characters(ch: CharArray, start: Int, length: Int) {
        val sb: StringBuffer = StringBuffer()
        val end = start + length
        for (i in start until end) {
            sb.append(ch[i])
        }
    }

    /**
     * Folds the colon-separated parts as base 60, e.g. "0:01:02.5" gives (0*60+1)*60+2.5 = 62.5
     * and "12.5s" gives 12.5; a value left empty after filtering makes toFloat throw
     * NumberFormatException.
     */
    private fun clockToSeconds(value: String): Float {
        val cleaned = value.filter { it.isDigit() || it == '.' || it == ':' }
        return cleaned.split(":").fold(0f) { acc, part -> acc * 60 + part.toFloat() }
    }

    override fun endDocument() {
        super.endDocument()
        AppLogger.getInstance().log("KitabooSDK", "[CALLBACK] endDocument()")
    }

    override fun endElement(uri: String, localName: String, qName: String) {
        AppLogger.getInstance().log(
            "KitabooSDK",
            "void endElement(uri:$uri, localName:$localName, qName:$qName)"
        )
        if (currentElement.equals(localName, ignoreCase = true)) {
            currentElement = ""
        }
    }

    override fun startDocument() {
        super.startDocument()
        AppLogger.getInstance().log("KitabooSDK", "[CALLBACK]  startDocument()")
    }

    @Throws(SAXException::class)
    override fun startElement(uri: String, localName: String, qName: String, attributes: Attributes) {
        currentElement = localName

        var saveAudio = false

        if ("par".equals(localName, ignoreCase = true)) {
            currentAudio = AudioVO()
            currentWordInfo = AudioSyncWordInfo()

            if (SDKManager.getInstance().getAudioSyncSrcList() == null) {
                SDKManager.getInstance().setAudioSyncSrcList(LinkedList())
            }
            currentAudio!!.id = attributes.getValue("id")

        } else if ("text".equals(localName, ignoreCase = true)) {

            // For "chap.xhtml#w5" this sets chapSrc to "chap.xhtml" and wordId to "w5"; a src
            // without '#' leaves both untouched.
            val src = attributes.getValue("src")
            if (src.isNotEmpty()) {
                val srcArr = src.split("#")
                if (srcArr.size > 1) {
                    val wordId = srcArr[1]
                    currentAudio!!.chapSrc = srcArr[0]
                    currentAudio!!.wordId = wordId
                }
            }
        } else if ("audio".equals(localName, ignoreCase = true)) {
            val clipBegin = attributes.getValue("clipBegin")
            val clipEnd = attributes.getValue("clipEnd")
            val audioSrc = attributes.getValue("src")

            currentAudio!!.clipBegin = clipBegin
            currentAudio!!.clipEnd = clipEnd

            if (audioSrc.isNotEmpty()) {
                // With more than two segments only indexes 1 and 2 are kept, so "../audio/ch1.mp3"
                // becomes "audio" + File.separator + "ch1.mp3"; shorter paths are stored as given.
                if (audioSrc.split("/").size > 2) {
                    var srcFilename = audioSrc.split("/")
                    currentAudio!!.audioSrc = (srcFilename[1] + File.separator + srcFilename[2])
                    if (currentAudioSrc.isEmpty()) {
                        srcFilename = audioSrc.split("/")
                        currentAudioSrc = (srcFilename[1] + File.separator + srcFilename[2])
                    }
                } else {
                    currentAudio!!.audioSrc = (audioSrc)
                    if (currentAudioSrc.isEmpty()) {
                        currentAudioSrc = audioSrc
                    }
                }
            }

            saveAudio = true

        }

        if (saveAudio) {
            SDKManager.getInstance().getAudioVOS().add(currentAudio)
            // Clip times keep only their digits, dots and colons before parsing into seconds
            currentWordInfo!!.startPoint = clockToSeconds(currentAudio!!.clipBegin)
            currentWordInfo!!.endPoint = clockToSeconds(currentAudio!!.clipEnd)
            currentWordInfo!!.wordId = currentAudio!!.wordId
            currentWordInfo!!.audioSrc = currentAudio!!.audioSrc

            // The word info is added unless an existing entry has the same non-empty word id, so a
            // missing or empty id never blocks the add.
            var wordIdMatch = ""
            for (audioSyncWordInfo in SDKManager.getInstance().getAudioSyncWordInfosList()) {
                if (audioSyncWordInfo.wordId == currentWordInfo?.wordId) {
                    wordIdMatch = audioSyncWordInfo.wordId ?: ""

                }
            }
            if (wordIdMatch == "") {
                SDKManager.getInstance().getAudioSyncWordInfosList().add(currentWordInfo)
            }

            // This runs only while the per-source list is still empty, as right after its creation
            // at a par; it seeds the list and records the source in allaudioSrcList.
            if (SDKManager.getInstance().getAudioSyncSrcList() != null) {
                if (SDKManager.getInstance().getAudioSyncSrcList().size == 0) {
                    SDKManager.getInstance().getAudioSyncSrcList().add(currentWordInfo)

                    SDKManager.getInstance().allaudioSrcList.add(currentAudio!!.audioSrc)
                }
            }
            // Consecutive saves with the same source, ignoring case, extend one list mapped to
            // that source; e.g. sources a, a, b put both a saves in a's list and start a fresh
            // list for b.
            if (currentAudioSrc.equals(currentAudio!!.audioSrc, ignoreCase = true)) {
                SDKManager.getInstance().getAudioSyncSrcList().add(currentWordInfo)
                SDKManager.getInstance().getAudioSyncSrcMap()[currentAudio!!.audioSrc] = SDKManager.getInstance().getAudioSyncSrcList()
            } else {
                // A new source starts a fresh list, maps it under that source and appends the
                // source to allaudioSrcList; returning later to an earlier source replaces that
                // source's mapping.
                currentAudioSrc = currentAudio!!.audioSrc
                SDKManager.getInstance().setAudioSyncSrcList(LinkedList())
                SDKManager.getInstance().audioSyncSrcList.add(currentWordInfo)
                SDKManager.getInstance().getAudioSyncSrcMap().put(currentAudio!!.audioSrc, SDKManager.getInstance().getAudioSyncSrcList())
                SDKManager.getInstance().allaudioSrcList.add(currentAudio!!.audioSrc)
            }
        }
    }
}
