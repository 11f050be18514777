/*
 * Static keys, folder paths, permission arrays, run-time flags and request types used across the
 * app. The mutable fields are plain statics shared by every screen, and they start as empty
 * strings, false or zero. Code that reads them before start-up assigns them gets those defaults,
 * not null. The two path helpers build download locations from a context or a base path plus a
 * book id.
 */
package com.rentalio.kitaboo.constants;

import android.Manifest;
import android.content.Context;

import java.io.File;

/**
 * Constants of the app: intent extra and preference keys, the book folders (DATA is the app's external files
 * folder, set at start; ALLBOOKROOTPATH = DATA + "/" + ROOTFOLDER), permission lists, flags and the screen state
 * kept between screens (selected tab, selected book-info tab).
 */
public class Constants {
    /** Name of the folder under the app's files folder that holds the books (with separators). */
    public static final String ROOTFOLDER = "/Books/";
    /** The app's external files folder; set at start. */
    public static String DATA = "";
    /** Folder of all downloaded books: DATA + "/" + ROOTFOLDER. */
    public static String ALLBOOKROOTPATH = "";
    /**
     * Starts empty like the other path fields; nothing in this class assigns it.
     */
    public static String CLIENT_LOGO_PATH = "";
    /** Service root address when a custom (deep link) user sets it. */
    public static String SERVICE_SERVER_ROOT = "";

    /**
     * These keys name intent extras and preferences, and each value equals its field name.
     * Changing a string means data already stored or passed under the old key is no longer found.
     */
    public static final String BOOKSHELF_TYPE = "BOOKSHELF_TYPE";
    public static final String CUSTOME_BOOK_ID = "CUSTOME_BOOK_ID";
    public static final String CUSTOME_BOOK_ID_1 = "CUSTOME_BOOK_ID_1";
    public static final String CUSTOME_BOOK_PAGE_NUMBER = "CUSTOME_BOOK_PAGE_NUMBER";
    public static final String CUSTOM_BOOK_DETAILS = "CUSTOM_BOOK_DETAILS";
    public static final String FROM_CUSTUME_USER = "FROM_CUSTUME_USER";
    public static final String FROM_ACCESS_CODE = "FROM_ACCESS_CODE";
    public static final String DEFAULT_BOOK_CATEGORY = "DEFAULT_BOOK_CATEGORY";
    public static final String SELECTED_CATEGORY_POSITION = "SELECTED_CATEGORY_POSITION";
    /**
     * Empty strings until assigned at run time, so readers see empty text rather than null before
     * that.
     */
    public static String CUSTOME_CLIENT_ID = "";
    public static String CUSTOME_URL_TOKEN = "";
    public static String CUSTOME_URL_PRIVACY_POLICY = "";
    public static String CUSTOME_URL_TERMS_AND_CONDITIONS = "";

    public static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Server error code meaning the user's token has expired (the code the screens also check as 103). */
    public static final Integer SESSION_EXPIRE_ERRORCODE = 103;
    /**
     * Shared flags and counters, all false or zero at start. SELECTED_TAB and
     * SELECTED_BOOK_INFO_TAB hold the last chosen tab index between screens, so whichever screen
     * writes last wins.
     */
    public static boolean IS_DEBUG_ENABLED = false;
    public static boolean ALLOW_PACKAGING_SERVICE = false;
    public static boolean DATASYNCING = false;
    public static int BOOKS_ON_JUMP = 0;
    public static int REDUNDEND_RESPONSE = 0;
    public static int SELECTED_TAB = 0;
    public static int SELECTED_BOOK_INFO_TAB = 0;

    /**
     * A private constructor, because the class holds only statics and is never instantiated.
     */
    private Constants() {
    }

    /**
     * Returns ROOTFOLDER unchanged, with its leading and trailing separators.
     */
    public static String getROOTFOLDER() {
        return ROOTFOLDER;
    }

    /** The folder books are downloaded to: the app's external files folder plus ROOTFOLDER. */
    public static File getBaseDownloadDirectoryFile(Context context) {
        // File joins the parent and "/Books/" and drops the trailing slash, giving <external files
        // folder>/Books. If getExternalFilesDir returns null, the File constructor uses the child
        // alone, so the result is the absolute path /Books.
        return new File(context.getExternalFilesDir(""), ROOTFOLDER);
    }

    /** The folder a book is unpacked to under the download folder. */
    public static String getUnzipBookpath(String baseDownloadPath, String bookId) {
        // This is a plain string join. For example, base "/x/Books" and id "42" give
        // "/x/Books/42". A base that already ends in a separator gives a doubled one, and a null
        // id becomes the text "null".
        return baseDownloadPath + File.separator + bookId;
    }

    /** Request types of the services layer. */
    public enum SERVICETYPES {
        /**
         * Constants are in alphabetical order within each group. Inserting one shifts the ordinal
         * of every later constant, so anything stored or compared by ordinal rather than by name
         * would change meaning.
         */
        ACCEPT_COLLABORATION_DATA_REQUSET,
        ACCESSCODEREQUEST,
        APPLICATIONUPDATE,
        APP_LANGUAGE_REQUEST,
        APP_LANGUAGE_SAVE,
        AUTH_CONTENT_SERVER,
        BACKGROUND_SAVE_UGC,
        BOOKLISTREQUEST,
        BOOKSHELFSEARCH,
        BOOKSHELF_ACCEPTDECLINE_GETREQUEST_URL,
        BOOKSHELF_SEARCH,
        BOOKSHELF_SEARCH_INFO,
        BOOK_PAGE_PRINT_REQUEST,
        BOOK_READING_SPEED,
        CHANGE_PASSWORD,
        CHAPTERLEVELSEARCHMIP,
        DELETESESSIONCODE_REQUEST,
        DELETE_ALL_BOOKS_REQUEST,
        DELETE_ALL_SESSIONCODE_REQUEST,
        DOWNLOADREQUEST,
        DOWNLOAD_ALL_BOOKS_REQUEST,
        DOWNLOAD_BOOK_FOR_TOC_LIST,
        ELASTIC_SEARCH_REQUEST,
        ENHANCED_SEARCH_REQUEST,
        ENHANCED_SERVICE_REQUEST,
        EXTERNAL_LINK_SECURE_URL,
        FAVOURITE_BOOK_LIST,
        FETCHANALYTICSREQUEST,
        FETCHBOOKCLASSES,
        FETCHBOOKLASTVISITEDFOLIO,
        FETCHSESSIONCODE_REQUEST,
        FETCH_BOOKS_FOR_COLLECTION,
        FETCH_BOOK_INFO,
        FETCH_BOOK_LIST_BY_CATEGORY,
        FETCH_BOOK_LIST_BY_CATEGORY_FOR_INSIGHT,
        FETCH_CATEGORY_REQUREST,
        FETCH_COLLECTION_CBM_ID,
        FETCH_INSTITUTE_REQUEST,
        FORGOT_PASSWORD_REQUEST,
        ISBNCODE_REQUEST,
        KEY_CLOCK_SESSION_LOGIN,
        LOGINREQUEST,
        MARK_AS_FAVOURITE,
        MARK_COLLECTION_RELEASE_REQUEST,
        MARK_DEVICE_CONSUMED_REQUEST,
        MARK_DEVICE_RELEASE_REQUEST,
        PAGETRACKINGREQUEST,
        PUSH_DEVICE_REGISTRATION,
        REFRESH_BOOKLIST,
        REFRESH_USER_TOKEN,
        REGISTRATIONREQUEST,
        RESET_PASSWORD,
        RESET_PASSWORD_REQUEST,
        SAVE_COLLAB_DATA_REQUEST,
        SAVE_LAST_PAGE_ACCESSED,
        SAVE_PRINTED_PAGE_DETAILS,
        SECURE_URL_REQUEST,
        SERVICE_BOOKSHELF_DATA,
        SSO_AUTHENTICATION_REQUEST,
        SWITCH_INSTITUTE_REQUEST,
        TOC_LIST,
        UNMARK_AS_FAVOURITE,
        USER_SETTING_REQUEST,
        VALIDATE_TOC_MAPPING,
        VALID_USER_TOKEN,
        VIMEO_URL_REQUEST,
        // Calls of KitabooServiceAPI that no screen handles yet.
        BACKGROUND_FETCH_UGC,
        FETCH_COLLABORATION_DATA,
        FETCH_COLLABORATION_SHARE_DATA,
        FETCH_SERVICE_URL,
        FETCH_STUDENT_MARKUP_REPORT,
        FETCH_SUB_CATEGORY,
        HIT_LIKE_REQUEST,
        MORE_INFO_VIEW_REQUEST,
        PINCODE_REQUEST,
        SAVE_USER_SETTINGS,
        STUDENT_ANNOTATION,
        SUBMIT_STUDENT_DATA,
        SUBMIT_TEACHER_ANNOTATION,
        TEACHER_ANNOTATION,
        UPLOAD_PROFILE_PIC,
        USER_SCORM_LIST
    }
}
