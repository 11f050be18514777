/*
 * Mutable data holder for one fixed-layout page, implementing IPage through plain field access.
 * Each getter returns the stored object, and each setter replaces it without copying. Its four
 * collections start empty, so a freshly made page can be iterated before any data arrives. Only an
 * explicit setter call with null can make one of them null.
 */
package com.rentalio.commons.datamodel;

import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.WordRectVO;

import java.util.ArrayList;

/** PDFPage: one page of a fixed-layout book: ids, chapter, links, pen strokes, word rectangles, printable flag. */
public class PDFPage implements IPage {
    private int pageID;
    private int chapterID;
    private String chapterName;
    private String chaptertittle;
    private String folioID;
    private String openTimeStamp;
    /**
     * markupsList and linkCollection are separate lists: adding a link to one does not put it in
     * the other, and IPage exposes only markupsList.
     */
    private ArrayList<LinkVO> markupsList = new ArrayList<>();
    private ArrayList<LinkVO> linkCollection = new ArrayList<>();
    private ArrayList<PentoolVO> penColl = new ArrayList<>();
    private ArrayList<WordRectVO> wordColl = new ArrayList<>();
    /**
     * False by default, so a page counts as not printable until setPrintable(true) is called.
     */
    private boolean printable;

    @Override
    public int getPageID() {
        return pageID;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    @Override
    public int getChapterID() {
        return chapterID;
    }

    public void setChapterID(int chapterID) {
        this.chapterID = chapterID;
    }

    @Override
    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    @Override
    public String getChaptertittle() {
        return chaptertittle;
    }

    public void setChaptertittle(String chaptertittle) {
        this.chaptertittle = chaptertittle;
    }

    @Override
    public String getFolioID() {
        return folioID;
    }

    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }

    @Override
    public String getOpenTimeStamp() {
        return openTimeStamp;
    }

    @Override
    public void setOpenTimeStamp(String openTimeStamp) {
        this.openTimeStamp = openTimeStamp;
    }

    @Override
    public ArrayList<LinkVO> getMarkupsList() {
        return markupsList;
    }

    /**
     * Replaces the list reference, so code still holding the old list no longer sees this page's
     * markups.
     */
    public void setMarkupsList(ArrayList<LinkVO> markupsList) {
        this.markupsList = markupsList;
    }

    public ArrayList<LinkVO> getLinkCollection() {
        return linkCollection;
    }

    public void setLinkCollection(ArrayList<LinkVO> linkCollection) {
        this.linkCollection = linkCollection;
    }

    public ArrayList<PentoolVO> getPenColl() {
        return penColl;
    }

    public void setPenColl(ArrayList<PentoolVO> penColl) {
        this.penColl = penColl;
    }

    public ArrayList<WordRectVO> getWordColl() {
        return wordColl;
    }

    public void setWordColl(ArrayList<WordRectVO> wordColl) {
        this.wordColl = wordColl;
    }

    public boolean getPrintable() {
        return printable;
    }

    public void setPrintable(boolean printable) {
        this.printable = printable;
    }
}
