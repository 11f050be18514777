/*
 * Checks rules of the shared Utils helpers and SDKManager against the Robolectric application
 * context. Preferences are written through the helpers and read back raw. Layout direction,
 * mirroring and digit shaping are chosen from the "locale" string stored in myPrefs, and error
 * codes are mapped to string resources. The tests also cover the two page-history models of
 * SDKManager, the Blowfish round trip, and when a book folder counts as present on disk.
 * SDKManager is fetched through getInstance, and the history tests expect it empty, so it is
 * destroyed after every test.
 */
package com.rentalio.kitaboo.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.common.ErrorMSG_fromCode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Rules the shared layer holds: preferences, language direction, error messages, reading history, book files. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {
    /**
     * All helpers receive the application context, so the preference files they write are the same
     * ones the raw reads below open.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void dropReaderState() {
        // Clears the history lists so that one history test's pages do not leak into the next.
        SDKManager.getInstance().destroy();
    }

    @Test
    public void preferencesDefaultToMyPrefsAndFallBackToTheGivenDefault() {
        // This overload takes no file name, and the raw read below shows the value lands in
        // "myPrefs".
        Utils.insertSharedPreferenceBooleanValue(context, "isLoggedIn", true);
        assertTrue(context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getBoolean("isLoggedIn", false));
        assertTrue(Utils.getSharedPreferenceBooleanValue(context, "myPrefs", "isLoggedIn", false));
        // An absent key yields the caller's default, here "none".
        assertEquals("none", Utils.getSharedPreferenceStringValue(context, "myPrefs", "locale", "none"));
        Utils.insertSharedPrefernceLongValues(context, "timePrefs", "ONLINE_TIME", 42L);
        assertEquals(42L, Utils.getSharedPreferenceLongValue(context, "timePrefs", "ONLINE_TIME", 0L));
        // The file name is part of the lookup: 42 stored in timePrefs is not seen through myPrefs,
        // so the default 0 comes back.
        assertEquals(0L, Utils.getSharedPreferenceLongValue(context, "myPrefs", "ONLINE_TIME", 0L));
    }

    @Test
    public void arabicAndHebrewLayOutRightToLeftMirrorIconsAndArabicShowsArabicDigits() {
        TextView icon = new TextView(context);
        Utils.insertSharedPrefernceStringValues(context, "myPrefs", "locale", "ar");
        // With locale "ar", textMirror flips the view horizontally by setting scaleX to -1.
        Utils.textMirror(context, icon, "<");
        assertEquals(-1f, icon.getScaleX(), 0f);
        // Each digit is replaced by its Arabic form while the spaces and the slash are kept.
        assertEquals("\u0661\u0662 / \u0660", Utils.convertString(context, "12 / 0"));

        Utils.insertSharedPrefernceStringValues(context, "myPrefs", "locale", "he");
        Utils.textMirror(context, icon, "<");
        assertEquals(-1f, icon.getScaleX(), 0f);
        // Hebrew mirrors like Arabic but leaves digits as they are, so digit conversion follows
        // Arabic alone.
        assertEquals("12", Utils.convertString(context, "12"));

        // The icon gets its direction here while the locale is still "he". The later check shows
        // it stays right-to-left after the switch to "en", because the direction is set once and
        // not re-read from the preference.
        Utils.setCustomRTLDirection(context, icon);
        android.widget.EditText field = new android.widget.EditText(context);
        Utils.setEditTextDirection(context, field);
        assertEquals(android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL, field.getGravity());

        Utils.insertSharedPrefernceStringValues(context, "myPrefs", "locale", "en");
        Utils.textMirror(context, icon, "<");
        // Switching to "en" brings scaleX back to 1, so textMirror sets the value both ways rather
        // than only flipping it.
        assertEquals(1f, icon.getScaleX(), 0f);
        TextView row = new TextView(context);
        Utils.setCustomRTLDirection(context, row);
        Utils.setEditTextDirection(context, field);
        assertEquals(android.view.Gravity.START | android.view.Gravity.CENTER_VERTICAL, field.getGravity());
        // Measuring lets each view resolve its layout direction before it is read.
        icon.measure(0, 0);
        row.measure(0, 0);
        assertEquals(android.view.View.LAYOUT_DIRECTION_RTL, icon.getLayoutDirection());
        assertEquals(android.view.View.LAYOUT_DIRECTION_LTR, row.getLayoutDirection());
    }

    @Test
    public void errorCodesBecomeTheirMessageOrAGenericOne() {
        // Codes 101 and 103 have their own strings; 103 gives the session-expired alert.
        assertEquals(context.getString(R.string.error_code_101), Utils.getMessageForError(context, 101));
        assertEquals(context.getString(R.string.alert_session_expired), Utils.getMessageForError(context, 103));
        // Both 400 and the text "503" give the generic server message, so the String overload
        // accepts numeric text.
        assertEquals(context.getString(R.string.shared2_error_server), Utils.getMessageForError(context, 400));
        assertEquals(context.getString(R.string.shared2_error_server), Utils.getMessageForError(context, "503"));
        // Code 105 has no mapping and gives unknown_error; a null code gives an empty string
        // rather than a message.
        assertEquals(context.getString(R.string.unknown_error), Utils.getMessageForError(context, 105));
        assertEquals("", Utils.getMessageForError(context, null));
        // an unmapped code gives null, so the access-code screen shows its own inline message
        assertNull(ErrorMSG_fromCode.Companion.getMessageFromCode(context, "105"));
        assertNull(ErrorMSG_fromCode.Companion.getMessageFromCode(context, "code"));
    }

    @Test
    public void pageHistoryStepsBackAndForwardAndDropsTheForwardPartOnANewPage() {
        // Back/forward model, traced: pages 1, 5 and 9 are pushed. Going back gives 5, then 1,
        // then -1 because nothing is older, and going forward gives 5. Pushing 7 while at 5 drops
        // 9, leaving [1, 5, 7] with nothing ahead.
        SDKManager history = SDKManager.getInstance();
        history.updatePageHistory(1);
        history.updatePageHistory(5);
        history.updatePageHistory(9);
        assertEquals(5, history.getPreviousHistoryPage());
        assertEquals(1, history.getPreviousHistoryPage());
        assertEquals(-1, history.getPreviousHistoryPage());
        assertEquals(5, history.getNextHistoryPage());
        history.updatePageHistory(7);
        assertEquals(java.util.Arrays.asList(1, 5, 7), history.getHistoryStack());
        assertEquals(-1, history.getNextHistoryPage());
        assertEquals(0, history.getHistoryStackPosition());
    }

    @Test
    public void epubHistoryCountsStepsBackFromTheNewestPage() {
        // EPUB model, traced: after a single page the count is -1. After 3, 8, 8 the count is 0
        // and one step back reaches 3, so the repeated 8 is not stored twice. Stepping back from
        // position 0 gives -1, and updateNextHistory returns to 8 with the count back at 0.
        SDKManager history = SDKManager.getInstance();
        history.updateHistory(3);
        assertEquals(-1, history.getHistoryCount());
        history.updateHistory(8);
        history.updateHistory(8);
        assertEquals(0, history.getHistoryCount());
        history.updateHistoryPrevious(history.getPageHistoryPosition());
        assertEquals(3, history.getPreviousPage());
        assertEquals(1, history.getHistoryCount());
        history.updateHistoryPrevious(0);
        assertEquals(-1, history.getPreviousPage());
        history.updateNextHistory();
        assertEquals(8, history.getNextPage());
        assertEquals(0, history.getHistoryCount());
    }

    @Test
    public void blowfishHashOpensOnlyWithItsKey() {
        // Text encrypted with one key decrypts back only with that same key; a key differing in
        // its last digit yields something else.
        String hash = Utils.encryptBlowfish("book.epub1700000000", "9780000000001");
        assertNotEquals("book.epub1700000000", hash);
        assertEquals("book.epub1700000000", Utils.convertBlowFishToBaseString(hash, "9780000000001"));
        assertNotEquals("book.epub1700000000", Utils.convertBlowFishToBaseString(hash, "9780000000002"));
        // The epoch value is in seconds, not milliseconds, and must lie within two seconds of the
        // system clock.
        long seconds = Utils.getCurrentUTCEpocTime();
        assertTrue(Math.abs(seconds - System.currentTimeMillis() / 1000) <= 2);
    }

    @Test
    public void aBookIsOnDiskOnlyWhenItsFolderHoldsAFile() throws Exception {
        // The books root is a static field, so every later caller in the process sees this folder
        // under the app's files directory.
        Constants.ALLBOOKROOTPATH = new File(context.getFilesDir(), "Books").getAbsolutePath();
        // With no folder at all, the book counts as missing.
        assertTrue(Utils.isPhysicalPackageMissing(11, "isbn", true, false, false));
        File folder = new File(Utils.getBookFolderPathCompat("11", "isbn"), "OEBPS");
        assertTrue(folder.mkdirs());
        // An existing but empty folder tree still counts as missing; only a file inside it makes
        // the book present.
        assertTrue(Utils.isPhysicalPackageMissing(11, "isbn", true, false, false));
        try (FileOutputStream out = new FileOutputStream(new File(folder, "page1.xhtml"))) {
            out.write("<html/>".getBytes("UTF-8"));
        }
        assertFalse(Utils.isPhysicalPackageMissing(11, "isbn", true, false, false));
    }
}
