/*
 * Adds extras to its own launching intent and then runs PlayerActivity's onCreate, so
 * PlayerActivity reads them from getIntent as if the caller had supplied them. The book comes from
 * the CUSTOM_BOOK_DETAILS extra, and the user comes from UserController.
 */
package com.rentalio.kitaboocloud.views;

import android.content.Intent;
import android.os.Bundle;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.utils.Utils;

/**
 * The reader as the book preview screen starts it for a downloaded book (extras BookID, ISBN,
 * path, CUSTOM_BOOK_DETAILS, currPageNo, classID, ...). It is the app's reader, {@link PlayerActivity},
 * under the name the preview screen uses: it first adds the extras PlayerActivity reads, from the
 * book and the signed-in user, as the bookshelf tile puts them (MyBooksCategoriesAdapter.launchBook).
 */
public class ReaderTocActivity extends PlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent in = getIntent();
        // The caller must supply this extra as a serialized IBook, because every book field below
        // is read from it.
        IBook book = (IBook) in.getSerializableExtra(Constants.CUSTOM_BOOK_DETAILS);
        UserVO user = UserController.getInstance(this).getUserVO();
        String path = in.getStringExtra("path");
        // media_path repeats path. booktype is read from the book's eBook.xml, so a path of
        // "/data/book" reads "/data/book/assets/xml-bin/eBook.xml". A book with no asset type gets
        // "DEFAULT", currentTime is the launch time in milliseconds, and pageNumber comes from
        // GlobalDataManager.
        in.putExtra("media_path", path).putExtra("book_id", book.getBookID())
                .putExtra("booktype", Utils.readBookTypeFromXMLFile(path + "/assets/xml-bin/eBook.xml").toString())
                .putExtra("asset_type", book.getBookAssetType() == null ? "DEFAULT" : book.getBookAssetType())
                .putExtra("expiryDate", book.getExpiryDate()).putExtra("currentTime", System.currentTimeMillis())
                .putExtra("reflow_print", book.getIsReflowPrintEnable()).putExtra("fixed_epub_printlist", book.getPrintPageList())
                .putExtra("bookDict", book.getDictionaryId()).putExtra("pageNumber", GlobalDataManager.getInstance().getLmsCustomBookPageNumber())
                .putExtra("isEncrypt", book.isBookEncrypt()).putExtra("encryptionType", book.getEpubEncryptionType())
                .putExtra("mathkeyboardenable", book.getMathkeyboardEnable()).putExtra("protractorenable", book.getProtractorEnable())
                .putExtra("classAssociated", book.IsClassAssociated()).putExtra("version", book.getUpdatedBookVersion())
                .putExtra("searchQuery", book.getBookshelfSearchText()).putExtra("bookTitle", book.getBookTitle())
                .putExtra("token", user.getToken()).putExtra("UserID", user.getUserID()).putExtra("Rolename", user.getRoleName())
                .putExtra("cloudUserName", user.getEMail()).putExtra("cloudFirstName", user.getFirstName())
                .putExtra("cloudLastName", user.getLastName()).putExtra("cloudProfilePic", user.getProfilePic());
        // Called last, so the intent already carries every added extra when the parent's onCreate
        // runs.
        super.onCreate(savedInstanceState);
    }
}
