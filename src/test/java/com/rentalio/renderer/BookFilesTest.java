/*
 * Checks how the reader handles an unpacked reflowable book that
 * ReaderOpenTest.writeReflowableBook writes afresh before every test. EpubBooktypeParser decides
 * the book kind from the folder's package file. EpubBookLoader reads the table of contents and
 * persists it, and WebviewParseAsyncTask turns a chapter into HTML for measuring. The decryptors
 * open a file only with the key kind it was encrypted with. Several steps read or change
 * SDKManager, a shared singleton, so the test that sets its tamper flag resets it at the end.
 */
package com.rentalio.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.Context;

import app.crypto.ChapterTextIndexer;
import app.highlight.EpubBookLoader;
import app.highlight.EpubDecryptor;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.reflowableViewPager.ParsedChapter;
import com.rentalio.epubreader.reflowableViewPager.ReflowPlayerListener;
import com.rentalio.epubreader.reflowableViewPager.WebviewParseAsyncTask;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.EncryptedBookOpenTest;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ReaderOpenTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** How the reader reads an unpacked book folder: its kind, its table of contents, a chapter's page. */
@RunWith(RobolectricTestRunner.class)
public class BookFilesTest {

    private Application app;
    private String book;

    @Before
    public void writeBook() throws Exception {
        app = RuntimeEnvironment.getApplication();
        com.rentalio.kitaboo.constants.utils.Utils.storeContext(app);
        book = ReaderOpenTest.writeReflowableBook();
    }

    @Test
    public void bookKindComesFromTheFolder() throws Exception {
        EpubBooktypeParser parser = new EpubBooktypeParser();
        // With no layout metadata in the OPF, the folder is taken as reflowable.
        assertEquals(EBookType.REFLOWEPUB, parser.parseBookType(book));

        File opf = new File(book, "OEBPS/content.opf");
        String text = new String(java.nio.file.Files.readAllBytes(opf.toPath()), "UTF-8");
        // Adding a rendition:layout meta of pre-paginated inside the OPF metadata is enough to
        // switch the same folder to FIXEDEPUB.
        ReaderOpenTest.write(book, "OEBPS/content.opf", text.replace("</metadata>",
                "<meta property=\"rendition:layout\">pre-paginated</meta></metadata>"));
        assertEquals(EBookType.FIXEDEPUB, parser.parseBookType(book));

        // The cache directory holds no such book package, and a folder like that is reported as
        // FIXEDKITABOO rather than as an error.
        assertEquals(EBookType.FIXEDKITABOO, parser.parseBookType(app.getCacheDir().getAbsolutePath()));
    }

    @Test
    public void tableOfContentsIsReadAndRemembered() throws Exception {
        // The saved table of contents is keyed by the book ID held in GlobalDataHolder, so it is
        // set before loading; the saved NCX path is read back under that ID below.
        GlobalDataHolder.getInstance().getBookVO().setBookID(ReaderOpenTest.BOOK_ID);
        EpubBookLoader loader = new EpubBookLoader(app, BOOK_TYPE.EPUB, book);
        BookVO vo = loader.loadBookVO();
        TableOfContent toc = loader.loadTableOfContent(vo);
        // The spine lists chapter file names in reading order, here two chapters starting with
        // ch1.xhtml, while getChapterList carries their titles.
        assertEquals(2, toc.getSpines().size());
        assertEquals("ch1.xhtml", toc.getSpines().get(0));
        assertEquals("Second Chapter", toc.getChapterList().get(1).getTitle());

        // saveTableOfContent writes two entries to the "EpubPlayer" preferences: the NCX path
        // under the bare book ID, and the loader's base path under the ID followed by "baseUrl".
        loader.saveTableOfContent(toc);
        SharedPreferences prefs = app.getSharedPreferences("EpubPlayer", Context.MODE_PRIVATE);
        assertEquals(new File(book, "OEBPS").getAbsolutePath() + "/toc.ncx", prefs.getString("" + ReaderOpenTest.BOOK_ID, ""));
        assertEquals(loader.getBasePath(), prefs.getString(ReaderOpenTest.BOOK_ID + "baseUrl", ""));
    }

    @Test
    public void chapterIsPreparedForTheMeasuringView() throws Exception {
        // The finished HTML ends with the base path held in SDKManager, so it is set before
        // execute; the last assertion compares against it.
        SDKManager.getInstance().setBaseUrlReflowableEpub(new EpubBookLoader(app, BOOK_TYPE.EPUB, book).getBasePath());
        final ParsedChapter[] done = new ParsedChapter[1];
        // A one-element array lets the lambda hand back the chapter, since a captured local must
        // be effectively final.
        ReflowPlayerListener listener = chapter -> done[0] = chapter;
        new WebviewParseAsyncTask(app, listener, ReaderOpenTest.ISBN).execute(new ParsedChapter(null, "ch2.xhtml"));
        // Polls for up to 200 rounds of 10 ms, about two seconds, idling the main looper each
        // round so the task's callback posted there can run.
        for (int i = 0; i < 200 && done[0] == null; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The HTML is the chapter markup, then the marker BASE_PATH, then the folder the chapter's
        // relative links resolve against, here OEBPS with a trailing slash.
        String[] parts = done[0].getHtml().split("BASE_PATH");
        assertTrue(parts[0].contains("The clocks were striking."));
        assertEquals(new File(book, "OEBPS").getAbsolutePath() + "/", parts[1]);
    }

    @Test
    public void encryptedFilesOpenOnlyWithTheirTypesKey() throws Exception {
        File nav = new File(book, "OEBPS/nav.xhtml");
        File chapter = new File(book, "OEBPS/ch1.xhtml");
        File image = new File(book, "OEBPS/cover.png");
        // The cover is rewritten as plain text so that its decrypted copy can be compared as a
        // string.
        ReaderOpenTest.write(book, "OEBPS/cover.png", "png bytes");
        // Three files use three key kinds: the nav its own file name, the chapter the book's V2
        // key, and the image the ISBN joined to its file name.
        EncryptedBookOpenTest.encrypt(nav, "nav.xhtml");
        EncryptedBookOpenTest.encrypt(chapter, EncryptedBookOpenTest.v2Key());
        EncryptedBookOpenTest.encrypt(image, ReaderOpenTest.ISBN + "cover.png");

        // V1: the file's own name; V2: the ISBN's last four characters, then the rest
        assertTrue(EpubDecryptor.decrypt(nav.getPath(), app).contains("First Chapter"));
        assertTrue(EpubBookLoader.decrypt(chapter.getPath(), app, ReaderOpenTest.ISBN).contains("It was a bright cold day."));
        // Each decryptor gives null, not garbled text, when the file was encrypted with the other
        // scheme's key.
        assertNull(EpubDecryptor.decrypt(chapter.getPath(), app));
        assertNull(EpubBookLoader.decrypt(nav.getPath(), app, ReaderOpenTest.ISBN));

        // link media: keyed by ISBN and file name, decrypted to a copy
        File plain = (File) com.rentalio.bookreader.encryption.ConversionUtils.getAssetFromPath(app, image.getPath(), 4, ReaderOpenTest.ISBN + "cover.png");
        assertEquals("png bytes", new String(java.nio.file.Files.readAllBytes(plain.toPath()), "UTF-8"));

        // the tamper check passes files that decrypt with the book's key and flags any other
        SDKManager.getInstance().setTampered(false);
        SDKManager.getInstance().setEpubEncryptionType("V2");
        SDKManager.getInstance().setCurrentBookISBN(ReaderOpenTest.ISBN);
        String key = EncryptedBookOpenTest.v2Key();
        // Indexing the real encrypted chapter text with the right key leaves the flag unset. Plain
        // edited HTML under ch2.xhtml does not decrypt with that key and sets it.
        ChapterTextIndexer.index(new String(java.nio.file.Files.readAllBytes(chapter.toPath()), "UTF-8"), key, chapter.getPath());
        assertFalse(SDKManager.getInstance().isTampered());
        ChapterTextIndexer.index("<html>edited</html>", key, new File(book, "OEBPS/ch2.xhtml").getPath());
        assertTrue(SDKManager.getInstance().isTampered());
        // The singleton flag is reset so later tests do not start out tampered.
        SDKManager.getInstance().setTampered(false);
    }

    @Test
    public void decryptedPicturesOfTwoBooksWithOneFileNameStayApart() throws Exception {
        // A second book folder under the files directory; both covers share the relative path
        // OEBPS/cover.png and differ only in content and key.
        String other = new File(app.getFilesDir(), "otherBook").getPath();
        ReaderOpenTest.write(book, "OEBPS/cover.png", "first book's cover");
        ReaderOpenTest.write(other, "OEBPS/cover.png", "second book's cover");
        File first = new File(book, "OEBPS/cover.png");
        File second = new File(other, "OEBPS/cover.png");
        EncryptedBookOpenTest.encrypt(first, ReaderOpenTest.ISBN + "cover.png");
        EncryptedBookOpenTest.encrypt(second, "9780000000002cover.png");

        File shown = (File) com.rentalio.bookreader.encryption.ConversionUtils.getAssetFromPath(app, first.getPath(), 4, ReaderOpenTest.ISBN + "cover.png");
        // The second cover is decrypted after the first, and the assertion then reads the first
        // copy, so it fails if both decrypted copies land in one file.
        com.rentalio.bookreader.encryption.ConversionUtils.getAssetFromPath(app, second.getPath(), 4, "9780000000002cover.png");
        assertEquals("first book's cover", new String(java.nio.file.Files.readAllBytes(shown.toPath()), "UTF-8"));
    }
}
