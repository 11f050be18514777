package com.rentalio.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.Context;

import app.highlight.EpubBookLoader;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.reflowableViewPager.ParsedChapter;
import com.rentalio.epubreader.reflowableViewPager.ReflowPlayerListener;
import com.rentalio.epubreader.reflowableViewPager.WebviewParseAsyncTask;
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
        assertEquals(EBookType.REFLOWEPUB, parser.parseBookType(book));

        File opf = new File(book, "OEBPS/content.opf");
        String text = new String(java.nio.file.Files.readAllBytes(opf.toPath()), "UTF-8");
        ReaderOpenTest.write(book, "OEBPS/content.opf", text.replace("</metadata>",
                "<meta property=\"rendition:layout\">pre-paginated</meta></metadata>"));
        assertEquals(EBookType.FIXEDEPUB, parser.parseBookType(book));

        assertEquals(EBookType.FIXEDKITABOO, parser.parseBookType(app.getCacheDir().getAbsolutePath()));
    }

    @Test
    public void tableOfContentsIsReadAndRemembered() throws Exception {
        GlobalDataHolder.getInstance().getBookVO().setBookID(ReaderOpenTest.BOOK_ID);
        EpubBookLoader loader = new EpubBookLoader(app, BOOK_TYPE.EPUB, book);
        BookVO vo = loader.loadBookVO();
        TableOfContent toc = loader.loadTableOfContent(vo);
        assertEquals(2, toc.getSpines().size());
        assertEquals("ch1.xhtml", toc.getSpines().get(0));
        assertEquals("Second Chapter", toc.getChapterList().get(1).getTitle());

        loader.saveTableOfContent(toc);
        SharedPreferences prefs = app.getSharedPreferences("EpubPlayer", Context.MODE_PRIVATE);
        assertEquals(new File(book, "OEBPS").getAbsolutePath() + "/toc.ncx", prefs.getString("" + ReaderOpenTest.BOOK_ID, ""));
        assertEquals(loader.getBasePath(), prefs.getString(ReaderOpenTest.BOOK_ID + "baseUrl", ""));
    }

    @Test
    public void chapterIsPreparedForTheMeasuringView() throws Exception {
        SDKManager.getInstance().setBaseUrlReflowableEpub(new EpubBookLoader(app, BOOK_TYPE.EPUB, book).getBasePath());
        final ParsedChapter[] done = new ParsedChapter[1];
        ReflowPlayerListener listener = chapter -> done[0] = chapter;
        new WebviewParseAsyncTask(app, listener, ReaderOpenTest.ISBN).execute(new ParsedChapter(null, "ch2.xhtml"));
        for (int i = 0; i < 200 && done[0] == null; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String[] parts = done[0].getHtml().split("BASE_PATH");
        assertTrue(parts[0].contains("The clocks were striking."));
        assertEquals(new File(book, "OEBPS").getAbsolutePath() + "/", parts[1]);
    }
}
