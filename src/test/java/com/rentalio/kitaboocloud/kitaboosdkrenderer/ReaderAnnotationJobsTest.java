/*
 * Drives the reader activity under Robolectric through annotation jobs and checks each result in
 * the local DatabaseManager store and, where a request leaves the device, on the StandInState
 * server. The jobs are notes written, edited and deleted from the highlight popup, highlight
 * recolouring, sharing a note with a class, accepting a received note, a blank's answer and its
 * submission, and sticky notes and text boxes on a fixed-layout page. setUp signs a reader in and
 * fills a server with that reader, a classmate and a class for the book. Each test opens a book
 * through ReaderOpenTest and idles or polls after every click, because the work finishes on later
 * looper turns or other threads.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubWebView;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import standin.server.StandInState;
import testsupport.Backend;

/** Notes, shared notes, highlight colours, answers and text boxes made in the reader, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ReaderAnnotationJobsTest {

    private Application app;
    private StandInState state;
    /**
     * Server-side id of the signed-in reader; it also keys the local highlight rows that saved()
     * reads.
     */
    private long userId;
    /**
     * Id of the classmate; the tests expect it as the receiver when a note is shared with "Year
     * 9".
     */
    private long mateId;

    @Before
    public void setUp() {
        // Sign-in comes first; serverWithReaderAndMate then overwrites the signed-in user's id and
        // token with the server's, so the order matters.
        app = ReaderOpenTest.signInReader();
        state = serverWithReaderAndMate(app);
        userId = state.user("reader").id;
        mateId = state.user("mate").id;
    }

    /**
     * The stand-in server with the users "reader" and "mate", the two-chapter book on the reader's shelf and its
     * class "Year 9"; the signed-in reader becomes the server's "reader", as sign-in leaves it.
     */
    static StandInState serverWithReaderAndMate(Application app) {
        StandInState state = new StandInState();
        // The reader's server id is kept to give the local user the same id, so server and local
        // rows agree on who owns them.
        long userId = state.addUser("reader", "secret").id;
        state.addUser("mate", "secret");
        state.addBook(ReaderOpenTest.BOOK_ID, "Two Chapters", "EPUB", new byte[0]).isbn(ReaderOpenTest.ISBN);
        state.giveBook("reader", ReaderOpenTest.BOOK_ID);
        state.addClass(9, "Year 9", ReaderOpenTest.BOOK_ID);
        // The server starts only once users, book and class are in the state, so the reader's
        // first requests already find them.
        Backend.start(state);
        com.rentalio.kitaboocloud.datamodel.UserVO user = UserController.getInstance(app).getUserVO();
        user.setUserID(userId);
        // The token is the server's own for a sign-in on the "robolectric" device, so requests the
        // reader sends are taken as the reader's.
        user.setToken(state.signInOn("reader", "robolectric"));
        // The user row is inserted and then marked logged in, so later lookups keyed by userId
        // find a current user.
        com.rentalio.database.controller.DBController.getInstance(app).getManager().insertUser(user);
        com.rentalio.database.controller.DBController.getInstance(app).getManager().logInUserByID(userId);
        return state;
    }

    @After
    public void tearDown() throws Exception {
        ReaderOpenTest.closeAll();
        Backend.stop();
        // Both submit flags are cleared: the one in the SDKManager singleton and PlayerActivity's
        // static one, which outlives the closed activity.
        SDKManager.getInstance().setSubmittedClicked(false);
        java.lang.reflect.Field submit = PlayerActivity.class.getDeclaredField("FLAG_IS_SUBMIT_CLICKED");
        submit.setAccessible(true);
        // setBoolean takes null as the target because the field is static.
        submit.setBoolean(null, false);
    }

    private ArrayList<HighlightVO> saved() {
        // Read fresh on every call, so the tests call it again after each step instead of holding
        // an earlier list.
        return DatabaseManager.getInstance(app).getHighlight(userId, ReaderOpenTest.BOOK_ID);
    }

    /** The touchable view of the type (with the text, when given) in the dialog. */
    static <T extends View> T view(Dialog dialog, Class<T> type, String text) {
        // Failing here on a dismissed dialog keeps the search from matching controls of a window
        // no longer shown.
        assertTrue(dialog.isShowing());
        // Only touchables are searched, so plain labels with the same caption are never matched.
        for (View v : dialog.getWindow().getDecorView().getTouchables()) {
            // The cast to TextView holds for Button, EditText and CheckBox; contentEquals compares
            // the caption with whatever CharSequence getText returns. With text null the first
            // view of the type wins.
            if (type.isInstance(v) && (text == null || text.contentEquals(((android.widget.TextView) v).getText()))) {
                return type.cast(v);
            }
        }
        // A missing control fails the test with its type and caption, for example "no Button
        // Received (1)".
        throw new AssertionError("no " + type.getSimpleName() + " " + text);
    }

    /** Writes the note into the note dialog shown and saves it. */
    private static void writeNote(String text) throws InterruptedException {
        // The latest dialog must be the note dialog; any other dialog makes this cast throw.
        CustomNoteView note = (CustomNoteView) ShadowDialog.getLatestDialog();
        view(note, EditText.class, null).setText(text);
        view(note, Button.class, "Save").performClick();
        // Idling lets the save reach the database before callers read saved().
        ReaderOpenTest.idle(5);
    }

    /** Opens the book and writes a note on words of its first page, from the highlight popup. */
    private PlayerActivity openWithNote(String text) throws Exception {
        PlayerActivity player = ReaderOpenTest.openReflowableBook(app);
        // The page must report it has loaded before a selection on it can raise the highlight
        // popup.
        ReaderJobsTest.pageLoaded(0);
        // Selects "bright cold", given as word positions 5 to 6 of the first page.
        ReaderJobsTest.select(ReaderOpenTest.page(0), "bright cold", 5, 6);
        ReaderJobsTest.tapPopupItem(1012);
        writeNote(text);
        return player;
    }

    /** Taps the saved highlight on the first page and opens its note from the popup. */
    private static void reopenNote(long localId) throws Exception {
        // The highlight is tapped by the localID the database gave it, which reopens the popup for
        // that same row.
        ReaderOpenTest.page(0).onHighlightTapped(localId);
        ReaderOpenTest.idle(3);
        ReaderJobsTest.tapPopupItem(1012);
    }

    @Test
    public void aNoteIsWrittenEditedAndDeletedFromTheNoteDialog() throws Exception {
        openWithNote("Remember the cold");
        // One row holds both the note and the highlighted words it hangs on.
        assertEquals(1, saved().size());
        assertEquals("Remember the cold", saved().get(0).getNoteData());
        assertEquals("bright cold", saved().get(0).getHighlightedText());

        reopenNote(saved().get(0).getLocalID());
        // The reopened dialog is filled with the saved text, so editing starts from it.
        assertEquals("Remember the cold", view(ShadowDialog.getLatestDialog(), EditText.class, null).getText().toString());
        writeNote("Remember the clocks");
        // An edit updates the same row: still one row, now with the new text.
        assertEquals(1, saved().size());
        assertEquals("Remember the clocks", saved().get(0).getNoteData());

        reopenNote(saved().get(0).getLocalID());
        // Delete asks first; only the positive button of the confirmation AlertDialog removes
        // anything.
        view(ShadowDialog.getLatestDialog(), Button.class, "Delete").performClick();
        ReaderOpenTest.idle(3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ReaderOpenTest.idle(5);
        // The whole row goes, not just its note: the list is empty.
        assertTrue(saved().isEmpty());
    }

    @Test
    public void anImportantHighlightTurnsPurpleAndPlainWhenRecoloured() throws Exception {
        ReaderOpenTest.openReflowableBook(app);
        ReaderJobsTest.pageLoaded(0);
        ReaderJobsTest.select(ReaderOpenTest.page(0), "cold day", 6, 7);
        ReaderJobsTest.tapPopupItem(1007);
        // The popup item 1007 saves a highlight marked important and coloured with the
        // note_pink_color string.
        assertTrue(saved().get(0).isImportant());
        assertEquals(app.getString(R.string.note_pink_color), saved().get(0).getColor());

        ReaderOpenTest.page(0).onHighlightTapped(saved().get(0).getLocalID());
        ReaderOpenTest.idle(3);
        // Item 1005 on the reopened popup recolours that same row (still one) and clears its
        // important mark.
        ReaderJobsTest.tapPopupItem(1005);
        assertEquals(1, saved().size());
        assertFalse(saved().get(0).isImportant());
        assertEquals(app.getString(R.string.note_new_purple_color), saved().get(0).getColor());
    }

    /** The class the reader fetched for sharing (once the server answered). */
    private static UserClassVO sharingClass(PlayerActivity player) {
        // The list is a private field of the activity, so it is read by reflection.
        try {
            java.lang.reflect.Field classes = PlayerActivity.class.getDeclaredField("arrayListforSharingSetting");
            classes.setAccessible(true);
            ArrayList<?> list = (ArrayList<?>) classes.get(player);
            // Null until the fetched list has an entry, so waitFor can poll on it; only the first
            // class is used.
            return list == null || list.isEmpty() ? null : (UserClassVO) list.get(0);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become unchecked so the method can run inside a waitFor lambda.
            throw new IllegalStateException(e);
        }
    }

    /** Shares the first My Data item with the class "Year 9" from the My Data panel. */
    private static void shareFromMyData(PlayerActivity player) throws Exception {
        ReaderJobsTest.barItem(player, R.id.action_my_data).performClick();
        ReaderOpenTest.idle(5);
        Dialog myData = ShadowDialog.getLatestDialog();
        // The first Share switches the panel to choosing classes; the second, after ticking,
        // performs the share.
        view(myData, Button.class, "Share").performClick();
        ReaderOpenTest.idle(3);
        view(myData, CheckBox.class, "Year 9").setChecked(true);
        view(myData, Button.class, "Share").performClick();
        ReaderOpenTest.idle(5);
        // the reader's own shared note is not one received
        assertNotNull(view(myData, Button.class, "Received (0)"));
        // Dismissed so a later call opens a fresh My Data panel.
        myData.dismiss();
        ReaderOpenTest.idle(2);
    }

    @Test
    public void aNoteSharedWithTheClassKeepsItsReceiversAndCountsAsSharedOnce() throws Exception {
        PlayerActivity player = openWithNote("For the class");
        ReaderJobsTest.waitFor(() -> sharingClass(player) != null, "the book's classes");
        // The same UserClassVO object is read after each share, so its counts are checked as the
        // activity updates them in place.
        UserClassVO year9 = sharingClass(player);

        shareFromMyData(player);
        // Sharing with the class stores the classmate as the note's receiver.
        assertEquals(mateId, saved().get(0).getUserShareColl().get(0).getUserID());
        assertTrue(saved().get(0).isNoteShared());
        // One share gives a shared count of 1.
        assertEquals(1, year9.getTotalNotesShared());
        // the edit of a note is no new note
        assertEquals(0, year9.getTotalNotesCreated());
        // sharing it again counts nothing
        shareFromMyData(player);
        assertEquals(1, year9.getTotalNotesShared());
        assertEquals(0, year9.getTotalNotesCreated());

        // what the collaboration service is sent
        org.json.JSONObject sent = DatabaseManager.getInstance(app).getAllNoteDataForCollabService(userId, ReaderOpenTest.BOOK_ID).getJSONObject(0);
        assertEquals("For the class", sent.getString("noteData"));
        assertEquals(mateId, sent.getJSONArray("receivers").getJSONObject(0).getLong("id"));

        // the UGC sync the bookshelf runs (saveUGC) takes the shared note to the server with its receivers
        com.rentalio.services.adapter.KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(ReaderOpenTest.BOOK_ID, userId);
        ReaderJobsTest.waitFor(() -> !state.ugcOf("reader", ReaderOpenTest.BOOK_ID).isEmpty(), "the UGC sync");
        org.json.JSONObject onServer = state.ugcOf("reader", ReaderOpenTest.BOOK_ID).get(0);
        assertTrue(onServer.getBoolean("noteShared"));
        // On the server the receiver is under userShareColl with userID, while the local payload
        // names it receivers with id.
        assertEquals(mateId, onServer.getJSONArray("userShareColl").getJSONObject(0).getLong("userID"));
    }

    @Test
    public void aMyDataShareWithNoClassTickedSharesNothing() throws Exception {
        PlayerActivity player = openWithNote("Just mine");
        ReaderJobsTest.waitFor(() -> sharingClass(player) != null, "the book's classes");
        ReaderJobsTest.barItem(player, R.id.action_my_data).performClick();
        ReaderOpenTest.idle(5);
        Dialog myData = ShadowDialog.getLatestDialog();
        // First Share opens the class choice; the second Share below is pressed with no box
        // ticked.
        view(myData, Button.class, "Share").performClick();
        ReaderOpenTest.idle(3);
        // no class ticked
        view(myData, Button.class, "Share").performClick();
        ReaderOpenTest.idle(5);
        assertFalse(saved().get(0).isNoteShared());
        // With nothing ticked the note stays unshared and the class count stays 0.
        assertEquals(0, sharingClass(player).getTotalNotesShared());
    }

    /** The classmate's note shared with the reader, as the classmate's UGC sync (saveUGC) takes it up; its ugc id. */
    private long shareNoteWithReader() throws Exception {
        // Posts straight to the server's saveUGC, as the classmate would, bypassing the reader's
        // own code.
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(Backend.server().baseUrl()
                + "/DistributionServices/services/api/reader/ugc/phone/ANDROID/saveUGC").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        // The classmate's token from a sign-in on a "phone" device, so the server stores the UGC
        // as the classmate's.
        post.setRequestProperty("usertoken", state.signInOn("mate", "phone"));
        post.setRequestProperty("Content-Type", "application/json");
        // One highlight on folio "0" with note "Look here", marked shared with userShareColl
        // naming the reader as receiver.
        post.getOutputStream().write(("{\"bookID\":" + ReaderOpenTest.BOOK_ID + ",\"userID\":" + mateId + ",\"ugcData\":[{\"localID\":1,"
                + "\"ugcType\":\"highlight\",\"folioID\":\"0\",\"noteData\":\"Look here\",\"actionTakenStatus\":\"Y\",\"noteShared\":true,"
                + "\"userShareColl\":[{\"userID\":" + userId + "}]}]}").getBytes("UTF-8"));
        // Reading the reply completes the request; its first ugcData item carries the ugcID the
        // server assigned.
        String reply = new String(org.apache.commons.io.IOUtils.toByteArray(post.getInputStream()), "UTF-8");
        return new org.json.JSONObject(reply).getJSONArray("ugcData").getJSONObject(0).getLong("ugcID");
    }

    @Test
    public void aReceivedNoteIsAcceptedFromMyDataOnTheServerAndInTheDb() throws Exception {
        // The note is on the server before the book opens, so the reader's sync has it to fetch.
        long ugcId = shareNoteWithReader();
        PlayerActivity player = ReaderOpenTest.openReflowableBook(app);
        // the open reader's scheduled sync fetches it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // The fetch lands off the main thread, so the local row is polled by its ugcID.
        ReaderJobsTest.waitFor(() -> DatabaseManager.getInstance(app).getHighlightByUGCID(ugcId) != null, "the received note");
        ReaderJobsTest.barItem(player, R.id.action_my_data).performClick();
        ReaderOpenTest.idle(5);
        Dialog myData = ShadowDialog.getLatestDialog();
        // The received tab counts the one incoming note.
        view(myData, Button.class, "Received (1)").performClick();
        ReaderOpenTest.idle(3);
        view(myData, Button.class, "Accept").performClick();
        // Accepting is done once the local row's actionTakenStatus reads "Y".
        ReaderJobsTest.waitFor(() -> "Y".equals(DatabaseManager.getInstance(app).getHighlightByUGCID(ugcId).getActionTakenStatus()), "the accepted note");
        // The server must also have been told, as an acceptCollabData request.
        assertTrue(Backend.server().requests().stream().anyMatch(r -> r.contains("acceptCollabData")));
        // After accepting, nothing is left waiting to be received.
        assertNotNull(view(myData, Button.class, "Received (0)"));
    }

    /** The reader's bar dispatch of an item (one the bars of the book's kind do not show). */
    private static void menuItem(PlayerActivity player, int id) throws InterruptedException {
        // A bare view carrying only the id is enough for onMenuItemClick, which dispatches on the
        // id alone.
        View item = new View(player);
        item.setId(id);
        player.onMenuItemClick(item);
        ReaderOpenTest.idle(3);
    }

    @Test
    public void aBlankAnsweredOnThePageIsSavedAndSubmittedOnce() throws Exception {
        PlayerActivity player = ReaderOpenTest.openReflowableBook(app);
        ReaderJobsTest.pageLoaded(0);
        // A blank with link id 5 on folio "0", the folio of the book's first page.
        com.rentalio.commons.datamodel.LinkVO blank = new com.rentalio.commons.datamodel.LinkVO();
        blank.setLinkID(5);
        blank.setFolioID("0");
        // the blank's field reports the typed answer
        player.onSavingTheUserAnswer(blank, "Paris", true);
        DatabaseManager db = DatabaseManager.getInstance(app);
        // The answer is stored for folio "0" and counted as activity data waiting to be submitted.
        assertTrue(db.isIndividualFIBDropAvailable(userId, ReaderOpenTest.BOOK_ID, "0"));
        assertTrue(db.checkForActivitySubmitData(userId, false, ReaderOpenTest.BOOK_ID, false));

        // submit asks first, then sends the answers
        menuItem(player, R.id.topbar_review);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.sync_message), String.valueOf(shadowOf(ask).getMessage()));
        // The positive button of the confirmation sends the pending answers.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The send is async; the server's request log is polled until submitAnnotations shows.
        ReaderJobsTest.waitFor(() -> Backend.server().requests().stream().anyMatch(r -> r.contains("submitAnnotations")), "the submission");
        // Once submitted, nothing is pending, yet the answer itself stays stored.
        assertFalse(db.checkForActivitySubmitData(userId, false, ReaderOpenTest.BOOK_ID, false));
        assertTrue("a submitted answer stays", db.isIndividualFIBDropAvailable(userId, ReaderOpenTest.BOOK_ID, "0"));

        // with nothing new, submit only says so
        menuItem(player, R.id.topbar_review);
        AlertDialog none = (AlertDialog) ShadowDialog.getLatestDialog();
        // A second submit with nothing pending shows only the no-data message and sends nothing.
        assertEquals(app.getString(R.string.sync_message_nodata), String.valueOf(shadowOf(none).getMessage()));
    }

    /** Opens a one-page fixed-layout book and waits for its bars; its page reports it has loaded. */
    private PlayerActivity openFixedBook() throws Exception {
        // Writes a fixed-layout book of one page under the usual book id.
        String dir = FixedEpubOpenTest.writeFixedBook(ReaderOpenTest.BOOK_ID, 1);
        org.robolectric.android.controller.ActivityController<PlayerActivity> controller =
                Robolectric.buildActivity(PlayerActivity.class, ReaderOpenTest.readerIntent(app, dir, "EPUB")).setup();
        // Registered so tearDown's closeAll closes this activity too.
        ReaderOpenTest.OPEN.add(controller);
        PlayerActivity player = controller.get();
        // Polls up to 200 single idles until the bar holds the sticky note item, a sign the
        // fixed-layout bars are built.
        for (int i = 0; i < 200 && ReaderJobsTest.barItem(player, R.id.action_sticky_note) == null; i++) {
            ReaderOpenTest.idle(1);
        }
        // Robolectric's web view loads nothing itself
        FixedEpubWebView page = page(player);
        // The page's own client is told the last loaded URL finished, standing in for the load the
        // shadow never does.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        ReaderOpenTest.idle(5);
        return player;
    }

    private static FixedEpubWebView page(PlayerActivity player) {
        // The first FixedEpubWebView found in the activity's window.
        return ReaderJobsTest.find(player.getWindow().getDecorView(), FixedEpubWebView.class);
    }

    @Test
    public void aStickyNoteIsPlacedWhereTheFixedPageIsTappedAndSaved() throws Exception {
        PlayerActivity player = openFixedBook();
        ReaderJobsTest.barItem(player, R.id.action_sticky_note).performClick();
        ReaderOpenTest.idle(3);
        // Choosing sticky note shows the overlay that waits for a tap on the page.
        assertEquals(View.VISIBLE, player.findViewById(R.id.stickynotelayout).getVisibility());

        // the page reports the tap on it (screen coordinates)
        com.rentalio.renderer.RendererView renderer = (com.rentalio.renderer.RendererView) player.getSupportFragmentManager().findFragmentById(R.id.custom_layout);
        // The fixed-layout pages fragment sits in the renderer fragment's child container.
        bookopen.FixedEpubFragment pages = (bookopen.FixedEpubFragment) renderer.getChildFragmentManager().findFragmentById(R.id.child_fragment_container);
        int[] at = new int[2];
        ((View) page(player).getParent()).getLocationOnScreen(at);
        // The tap is given in screen coordinates 100 px right of and below the page frame's
        // top-left corner, inside the page.
        pages.closeStickyNoteOverLay(at[0] + 100, at[1] + 100);
        ReaderOpenTest.idle(3);
        // The tap closes the overlay and opens the note dialog that writeNote fills.
        assertEquals(View.GONE, player.findViewById(R.id.stickynotelayout).getVisibility());

        writeNote("Check this page");
        HighlightVO note = saved().get(0);
        assertEquals(1, saved().size());
        assertEquals("Check this page", note.getNoteData());
        // A start word id of -1 marks a note tied to no words on the page.
        assertEquals(-1, note.getStartWordId());
        // The note is filed under the folio of the page shown.
        assertEquals(page(player).getCurrentpageVO().getFolioID(), note.getFolioID());
    }

    @Test
    public void aTextBoxWrittenOnAFixedPageIsSavedWhenDone() throws Exception {
        PlayerActivity player = openFixedBook();
        // the page engine reports the size of the page shown (Robolectric's web view has none of its own)
        View frame = (View) page(player).getParent();
        // Gives the activity the page frame's size, which the scale of the placed box is worked
        // from.
        player.setFixedePubViewScale(frame.getWidth(), frame.getHeight());
        menuItem(player, R.id.text_annotation);
        // The box just placed is the one SDKManager holds as activated.
        ScalableEditText box = SDKManager.getInstance().getActivatedAnnotationVO();
        assertNotNull("a text box is put on the page", box);
        box.resizeEditText.setText("Label");
        // Done saves the box; idling lets the write finish before the query.
        ReaderJobsTest.barItem(player, R.id.action_done_text_annotation_view).performClick();
        ReaderOpenTest.idle(5);

        // Saved boxes are queried by book, user and the box's folio.
        ArrayList<ScalableEditText> boxes = DatabaseManager.getInstance(app).getTextAnnotaionByChapter(ReaderOpenTest.BOOK_ID, userId, box.getFolioID());
        assertEquals(1, boxes.size());
        assertEquals("Label", boxes.get(0).getmEnteredText());
        // The saved left edge matches the placed box within 0.01.
        assertEquals(box.getX1(), boxes.get(0).getX1(), 0.01f);
    }
}
