package com.rentalio.database.dbmanager;

import android.content.Context;

import com.rentalio.customui.datamodel.WordRectVO;

import java.util.ArrayList;

/** Reader state shared by the page views: the word boxes of the current page's search hits. */
public class SdkDatabaseManager {

    private static SdkDatabaseManager instance;

    private final ArrayList<WordRectVO> searchHightlightRectsForCurrentPage = new ArrayList<>();

    private SdkDatabaseManager() {
    }

    public static synchronized SdkDatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new SdkDatabaseManager();
        }
        return instance;
    }

    /** The live list: callers clear it and add the current page's boxes. */
    public ArrayList<WordRectVO> getSearchHightlightRectsForCurrentPage() {
        return searchHightlightRectsForCurrentPage;
    }
}
