/*
 * Read contract the reader uses to reach an open book's data. KitabooFixedBook, the shown
 * implementation, returns its stored lists directly rather than copies.
 */
package com.rentalio.commons.datamodel;

import com.rentalio.customui.thumbnails.ThumbnailVO;
import java.util.List;

/** IBook: the open book as the reader sees it (id, type, pages, table of contents, search results, thumbnails). */
public interface IBook {
    boolean IsClassAssociated();

    /**
     * The wildcard element type lets implementations return lists of any IPage subtype, such as
     * PDFPage.
     */
    java.util.ArrayList<? extends IPage> getAllPageColl();

    long getBookID();

    java.util.ArrayList<UserChapterVO> getBookTorUserVoList();

    com.rentalio.commons.Constants.EBookType getReaderType();

    java.util.ArrayList<com.rentalio.customui.datamodel.SearchItemVO> getSearchlist();

    java.util.ArrayList<com.rentalio.customui.toc.TableOfContentVO> getTocdata();

    java.util.ArrayList<AudioSyncWordInfo> getaudioSyncWordInfos();

    java.util.ArrayList<ThumbnailVO> getmThumbnailColl();

    java.util.ArrayList<ThumbnailVO> getmThumbnailCollformobile();

    void setBookTitle(String value);

    void setChapterName(String value);
}
