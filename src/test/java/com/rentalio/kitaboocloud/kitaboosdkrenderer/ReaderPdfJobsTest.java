/*
 * Drives the reader's My Data print flow under Robolectric and inspects the PDF it writes. print()
 * clicks through the My Data dialog, its Print button and the notes-or-highlights choice, then
 * advances the main looper past the delayed print job and returns the file's raw bytes as a
 * string. inked() inflates the first page's image stream and reports whether any byte is below
 * full white, so each test can tell a page with drawn notes from a blank one. Each test signs in
 * and stores or creates annotations before printing, and tearDown closes every reader that was
 * opened.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testsupport.ShadowPdfDocument;

/** My Data printed: the reader writes the user's notes to a PDF in the book's folder and hands it to the print service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
// pages are drawn for real, so the printed notes show on them
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderPdfJobsTest {

    @After
    public void tearDown() {
        // Closes every activity the tests opened, so the next test starts without a live reader or
        // its dialogs.
        ReaderOpenTest.closeAll();
    }

    /** Prints My Data with the choice at the position (0 notes, 1 highlights) and returns the PDF the reader wrote. */
    private static String print(PlayerActivity player, int choice) throws Exception {
        ReaderJobsTest.barItem(player, R.id.action_my_data).performClick();
        ReaderOpenTest.idle(5);
        // The latest dialog is the one the bar item just opened. It is kept so it can be dismissed
        // at the end, which lets a second print() on the same player open My Data afresh.
        Dialog myData = ShadowDialog.getLatestDialog();
        ReaderAnnotationJobsTest.view(myData, Button.class, "Print").performClick();
        ReaderOpenTest.idle(3);
        // Clicking Print makes the single-choice list the latest dialog. The choice must be
        // clicked before the positive button so that the button acts on it.
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choices.getListView()).performItemClick(choice);
        choices.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ReaderOpenTest.idle(5);
        // the print job is posted a second after the file is written
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Only the file name is checked, and it ties the PDF to the book. The path itself is read
        // from the player's pdfpath field.
        File pdf = new File(player.pdfpath);
        assertEquals("123.pdf", pdf.getName());
        myData.dismiss();
        // ISO-8859-1 maps each byte to exactly one char. Offsets found in the string therefore
        // equal byte offsets, and getBytes gets the binary stream back unchanged.
        return new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
    }

    /** Whether the first page's image has a pixel that is not white. */
    private static boolean inked(String pdf) throws java.io.IOException {
        // Finds the first image object, then the stream keyword after it. Adding 7, the length of
        // "stream" plus its newline, lands on the first compressed byte.
        int start = pdf.indexOf("stream\n", pdf.indexOf("/Subtype /Image")) + 7;
        java.io.InputStream rgb = new java.io.BufferedInputStream(new java.util.zip.InflaterInputStream(
                new java.io.ByteArrayInputStream(pdf.substring(start).getBytes(StandardCharsets.ISO_8859_1))));
        // Stops at the first byte that is not 255, so a single dark sample is enough to count the
        // page as inked. read() returns -1 once the inflated data ends.
        for (int b = rgb.read(); b >= 0; b = rgb.read()) {
            if (b != 255) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anAcceptedNoteIsPrintedFromMyDataToAPdfInTheBookFolder() throws Exception {
        Application app = ReaderOpenTest.signInReader();
        // a classmate's note the reader accepted (the notes printed are those marked accepted)
        HighlightVO accepted = new HighlightVO();
        // The row is stored directly in the database before the reader opens, so the reader loads
        // it as existing data. Being shared with action status "Y" is what marks it as accepted.
        accepted.setFolioID("0");
        accepted.setNoteData("Look here");
        accepted.setColor(app.getString(R.string.note_pink_color));
        accepted.setDateTime("2026-01-02 10:20:30.000");
        accepted.setNoteShared(true);
        accepted.setActionTakenStatus("Y");
        DatabaseManager.getInstance(app).insertHighlight(accepted, ReaderOpenTest.BOOK_ID, 7);
        PlayerActivity player = ReaderOpenTest.openReflowableBook(app);

        String pdf = print(player, 0);
        assertTrue(pdf.startsWith("%PDF"));
        // "/Count 1" is the page-tree count defined by the PDF format, so exactly one page was
        // written.
        assertTrue(pdf.contains("/Count 1"));
        assertTrue("the note is drawn on the page", inked(pdf));
    }

    @Test
    public void theReadersOwnNoteAndHighlightArePrintedAsNotesAndAsHighlights() throws Exception {
        Application app = ReaderOpenTest.signInReader();
        PlayerActivity player = ReaderOpenTest.openReflowableBook(app);
        ReaderJobsTest.pageLoaded(0);
        // Two selections on the first page, each followed by a popup item. The item tapped after
        // the second selection opens the note dialog that the next lines fill and save.
        ReaderJobsTest.select(ReaderOpenTest.page(0), "It was", 2, 3);
        ReaderJobsTest.tapPopupItem(1006);
        ReaderJobsTest.select(ReaderOpenTest.page(0), "bright cold", 5, 6);
        ReaderJobsTest.tapPopupItem(1012);
        Dialog note = ShadowDialog.getLatestDialog();
        ReaderAnnotationJobsTest.view(note, EditText.class, null).setText("Mine");
        ReaderAnnotationJobsTest.view(note, Button.class, "Save").performClick();
        ReaderOpenTest.idle(5);

        // The same player prints twice, with choice 0 and then choice 1. Each print must find its
        // own annotation drawn for both assertions to pass.
        assertTrue("the note is printed", inked(print(player, 0)));
        assertTrue("the highlight is printed", inked(print(player, 1)));
    }

    @Test
    public void withNoNoteToPrintTheReaderWritesABlankPage() throws Exception {
        Application app = ReaderOpenTest.signInReader();
        PlayerActivity player = ReaderOpenTest.openReflowableBook(app);
        // Nothing is stored for this user, yet the reader still writes a one-page PDF whose image
        // is entirely white.
        String pdf = print(player, 0);
        assertTrue(pdf.contains("/Count 1"));
        assertFalse(inked(pdf));
    }
}
