package com.rentalio.database.datamodel;

/**
 * A link (resource) of a page as the database layer names it; the same object as
 * {@link com.rentalio.commons.datamodel.LinkVO}, whose {@code LinkType} it shares.
 */
public class LinkVO extends com.rentalio.commons.datamodel.LinkVO {

    /**
     * How the resource was opened, "online" or "offline", as the page-tracking report sends it: the value of
     * {@link #getmResourceClickMode()}.
     */
    public String getResourceViewMode() {
        return getmResourceClickMode();
    }

    /**
     * The link types reachable as {@code LinkVO.LinkType.X} through this class (Kotlin does not see the nested
     * enum of the superclass through a subclass): each constant IS the
     * {@link com.rentalio.commons.datamodel.LinkVO.LinkType} constant of that name.
     */
    public interface LinkType {
        com.rentalio.commons.datamodel.LinkVO.LinkType ACTIVITY = com.rentalio.commons.datamodel.LinkVO.LinkType.ACTIVITY;
        com.rentalio.commons.datamodel.LinkVO.LinkType ACTIVITY_INJECTION = com.rentalio.commons.datamodel.LinkVO.LinkType.ACTIVITY_INJECTION;
        com.rentalio.commons.datamodel.LinkVO.LinkType ANIMATIONS = com.rentalio.commons.datamodel.LinkVO.LinkType.ANIMATIONS;
        com.rentalio.commons.datamodel.LinkVO.LinkType AUDIO = com.rentalio.commons.datamodel.LinkVO.LinkType.AUDIO;
        com.rentalio.commons.datamodel.LinkVO.LinkType AUDIO_SP = com.rentalio.commons.datamodel.LinkVO.LinkType.AUDIO_SP;
        com.rentalio.commons.datamodel.LinkVO.LinkType AUDIO_SYNC = com.rentalio.commons.datamodel.LinkVO.LinkType.AUDIO_SYNC;
        com.rentalio.commons.datamodel.LinkVO.LinkType BUTTON = com.rentalio.commons.datamodel.LinkVO.LinkType.BUTTON;
        com.rentalio.commons.datamodel.LinkVO.LinkType CHECKBOX = com.rentalio.commons.datamodel.LinkVO.LinkType.CHECKBOX;
        com.rentalio.commons.datamodel.LinkVO.LinkType COMMENTS = com.rentalio.commons.datamodel.LinkVO.LinkType.COMMENTS;
        com.rentalio.commons.datamodel.LinkVO.LinkType DOCUMENTS = com.rentalio.commons.datamodel.LinkVO.LinkType.DOCUMENTS;
        com.rentalio.commons.datamodel.LinkVO.LinkType DOC_EXCEL = com.rentalio.commons.datamodel.LinkVO.LinkType.DOC_EXCEL;
        com.rentalio.commons.datamodel.LinkVO.LinkType DOC_PPT = com.rentalio.commons.datamodel.LinkVO.LinkType.DOC_PPT;
        com.rentalio.commons.datamodel.LinkVO.LinkType DROP_DOWN = com.rentalio.commons.datamodel.LinkVO.LinkType.DROP_DOWN;
        com.rentalio.commons.datamodel.LinkVO.LinkType EXTERNAL_DOCUMENTS = com.rentalio.commons.datamodel.LinkVO.LinkType.EXTERNAL_DOCUMENTS;
        com.rentalio.commons.datamodel.LinkVO.LinkType EXTERNAL_HTML_WRAP = com.rentalio.commons.datamodel.LinkVO.LinkType.EXTERNAL_HTML_WRAP;
        com.rentalio.commons.datamodel.LinkVO.LinkType EXTERNAL_WEB_LINK = com.rentalio.commons.datamodel.LinkVO.LinkType.EXTERNAL_WEB_LINK;
        com.rentalio.commons.datamodel.LinkVO.LinkType FIB = com.rentalio.commons.datamodel.LinkVO.LinkType.FIB;
        com.rentalio.commons.datamodel.LinkVO.LinkType GLOSSARY = com.rentalio.commons.datamodel.LinkVO.LinkType.GLOSSARY;
        com.rentalio.commons.datamodel.LinkVO.LinkType GOTO_PAGE = com.rentalio.commons.datamodel.LinkVO.LinkType.GOTO_PAGE;
        com.rentalio.commons.datamodel.LinkVO.LinkType HTML_ACTIVITY = com.rentalio.commons.datamodel.LinkVO.LinkType.HTML_ACTIVITY;
        com.rentalio.commons.datamodel.LinkVO.LinkType HTML_ACTIVITY_FLOATABLE = com.rentalio.commons.datamodel.LinkVO.LinkType.HTML_ACTIVITY_FLOATABLE;
        com.rentalio.commons.datamodel.LinkVO.LinkType HTML_WRAP = com.rentalio.commons.datamodel.LinkVO.LinkType.HTML_WRAP;
        com.rentalio.commons.datamodel.LinkVO.LinkType IMAGE = com.rentalio.commons.datamodel.LinkVO.LinkType.IMAGE;
        com.rentalio.commons.datamodel.LinkVO.LinkType INLINE_VIDEO = com.rentalio.commons.datamodel.LinkVO.LinkType.INLINE_VIDEO;
        com.rentalio.commons.datamodel.LinkVO.LinkType INPUT = com.rentalio.commons.datamodel.LinkVO.LinkType.INPUT;
        com.rentalio.commons.datamodel.LinkVO.LinkType INTERACTIVE = com.rentalio.commons.datamodel.LinkVO.LinkType.INTERACTIVE;
        com.rentalio.commons.datamodel.LinkVO.LinkType INTERNAL = com.rentalio.commons.datamodel.LinkVO.LinkType.INTERNAL;
        com.rentalio.commons.datamodel.LinkVO.LinkType JUMP_TO_BOOK = com.rentalio.commons.datamodel.LinkVO.LinkType.JUMP_TO_BOOK;
        com.rentalio.commons.datamodel.LinkVO.LinkType KALTURASTREAMING = com.rentalio.commons.datamodel.LinkVO.LinkType.KALTURASTREAMING;
        com.rentalio.commons.datamodel.LinkVO.LinkType KITABOO_WIDGET = com.rentalio.commons.datamodel.LinkVO.LinkType.KITABOO_WIDGET;
        com.rentalio.commons.datamodel.LinkVO.LinkType LINK = com.rentalio.commons.datamodel.LinkVO.LinkType.LINK;
        com.rentalio.commons.datamodel.LinkVO.LinkType MPO_PLAYER = com.rentalio.commons.datamodel.LinkVO.LinkType.MPO_PLAYER;
        com.rentalio.commons.datamodel.LinkVO.LinkType MULTIPLE_LINK = com.rentalio.commons.datamodel.LinkVO.LinkType.MULTIPLE_LINK;
        com.rentalio.commons.datamodel.LinkVO.LinkType NONE = com.rentalio.commons.datamodel.LinkVO.LinkType.NONE;
        com.rentalio.commons.datamodel.LinkVO.LinkType PDF = com.rentalio.commons.datamodel.LinkVO.LinkType.PDF;
        com.rentalio.commons.datamodel.LinkVO.LinkType QAACTIVITY = com.rentalio.commons.datamodel.LinkVO.LinkType.QAACTIVITY;
        com.rentalio.commons.datamodel.LinkVO.LinkType RADIOBUTTON = com.rentalio.commons.datamodel.LinkVO.LinkType.RADIOBUTTON;
        com.rentalio.commons.datamodel.LinkVO.LinkType RESOURCE = com.rentalio.commons.datamodel.LinkVO.LinkType.RESOURCE;
        com.rentalio.commons.datamodel.LinkVO.LinkType SLIDESHOW = com.rentalio.commons.datamodel.LinkVO.LinkType.SLIDESHOW;
        com.rentalio.commons.datamodel.LinkVO.LinkType STANDALONE_INSTRUCTION = com.rentalio.commons.datamodel.LinkVO.LinkType.STANDALONE_INSTRUCTION;
        com.rentalio.commons.datamodel.LinkVO.LinkType SURVEY = com.rentalio.commons.datamodel.LinkVO.LinkType.SURVEY;
        com.rentalio.commons.datamodel.LinkVO.LinkType TOC = com.rentalio.commons.datamodel.LinkVO.LinkType.TOC;
        com.rentalio.commons.datamodel.LinkVO.LinkType VIDEO = com.rentalio.commons.datamodel.LinkVO.LinkType.VIDEO;
        com.rentalio.commons.datamodel.LinkVO.LinkType VIMEO_VIDEO = com.rentalio.commons.datamodel.LinkVO.LinkType.VIMEO_VIDEO;
        com.rentalio.commons.datamodel.LinkVO.LinkType WEB_ADDRESSES = com.rentalio.commons.datamodel.LinkVO.LinkType.WEB_ADDRESSES;
        com.rentalio.commons.datamodel.LinkVO.LinkType WEB_LINK = com.rentalio.commons.datamodel.LinkVO.LinkType.WEB_LINK;
        com.rentalio.commons.datamodel.LinkVO.LinkType YOUTUBESTREAMING = com.rentalio.commons.datamodel.LinkVO.LinkType.YOUTUBESTREAMING;
        com.rentalio.commons.datamodel.LinkVO.LinkType ZOOMIMAGE = com.rentalio.commons.datamodel.LinkVO.LinkType.ZOOMIMAGE;
    }
}
