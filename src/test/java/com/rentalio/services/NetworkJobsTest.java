/*
 * Runs the app's network requests end to end against a local backend. setUp seeds fresh server
 * state and tearDown stops the backend, so each test starts with one user who owns one book.
 * Requests go through the app's own entry points (the KitabooServiceAPI adapter, both
 * ServiceHandler classes and one real activity), and answers arrive asynchronously on listener
 * objects. The two listener classes record whichever callback fires, and their await methods pump
 * Robolectric's main looper until one does, so a test must call await before reading response or
 * error. Assertions compare each reply with what the server state holds, and several tests change
 * that state first to reach error codes.
 */
package com.rentalio.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.request.BookshelfSearchVSevenRequest;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.service.response.bookshelfsearch.SearchResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BookListServiceResponse;
import com.rentalio.services.kitaboo.response.EnhancedSearchResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import standin.server.StandInState;
import testsupport.Backend;

/**
 * The network layer's jobs against the stand-in backend: sign-in, book list, download and search requests made by
 * the app's own request classes (through KitabooServiceAPI and ServiceHandler, as the screens call them), and the
 * token error paths (invalid token, then refresh; session limit).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

    /**
     * Archive bytes for book 42, and again for book 43; the download test reads them back through
     * the served URL and compares them as text.
     */
    private static final byte[] ARCHIVE = "PK-standin-book".getBytes();

    /**
     * Server-side data for the current test. setUp builds a new one every time, so expired tokens,
     * extra books or institutes added by one test are never seen by another. Tests also read it
     * afterwards to check what the server recorded.
     */
    private StandInState state;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Seeded in full before the backend starts, so the very first request already sees the
        // user, the category and the book.
        state = new StandInState();
        state.addUser("reader", "secret");
        state.addCategory(1, "Science");
        state.addBook(42, "Stars and Planets", "EPUB", ARCHIVE).author("Ann Lee").category(1);
        // Giving the user book 42 is why the book list test expects exactly one entry and the ISBN
        // test expects two after redeeming a second book.
        state.giveBook("reader", 42);
        Backend.start(state);
    }

    @After
    public void tearDown() {
        // Stops the backend started in setUp so the next test can start one with its own state.
        Backend.stop();
    }

    /** What a services-layer listener was told. */
    private static final class Services implements IServiceResponseListener {
        IServiceResponse response;
        ServiceException error;

        @Override
        public void requestCompleted(IServiceResponse r) {
            response = r;
        }

        @Override
        public void requestErrorOccured(ServiceException e) {
            error = e;
        }

        /**
         * Polls at most 500 rounds, each idling the main looper and then sleeping 10 ms, so the
         * wait lasts at least about five seconds before giving up. It stops as soon as either
         * field is set, and returns this so a test can chain straight into response or error.
         */
        Services await() throws InterruptedException {
            for (int i = 0; i < 500 && response == null && error == null; i++) {
                // Runs the tasks posted to the main looper, which is where a listener callback
                // posted to the main thread gets delivered.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Fails the test when neither callback arrived within the polling budget, instead of
            // letting a later cast or field read fail with a less clear null.
            assertTrue("no answer", response != null || error != null);
            return this;
        }
    }

    /** What a service-layer (ServiceHandler) listener was told. */
    private static final class Handler implements com.rentalio.service.Interface.IServiceResponseListener {
        com.rentalio.service.Interface.IServiceResponse response;
        com.rentalio.service.exception.ServiceException error;

        @Override
        public void requestCompleted(com.rentalio.service.Interface.IServiceResponse r) {
            response = r;
        }

        @Override
        public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
            error = e;
        }

        Handler await() throws InterruptedException {
            for (int i = 0; i < 500 && response == null && error == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", response != null || error != null);
            return this;
        }
    }

    /**
     * Signs in as the seeded user and returns the token from the login reply; if login reports an
     * error instead, response is null and the getUserVO call throws NullPointerException.
     */
    private String signIn() throws InterruptedException {
        Services login = new Services();
        KitabooServiceAPI.getObject().getServiceAdapter().login("reader", "secret", login);
        return ((LoginResponse) login.await().response).getUserVO().getToken();
    }

    @Test
    public void signIn_givesTheUserAndAToken() throws Exception {
        Services login = new Services();
        KitabooServiceAPI.getObject().getServiceAdapter().login("reader", "secret", login);
        LoginResponse reply = (LoginResponse) login.await().response;
        // With a fresh state the server holds one token for this user, so the first entry must be
        // the one the login reply carried.
        assertEquals(state.tokensOf("reader").get(0), reply.getUserVO().getToken());

        Services wrong = new Services();
        KitabooServiceAPI.getObject().getServiceAdapter().login("reader", "nope", wrong);
        // A wrong password ends on the error callback, not the response one, and the exception
        // names the login request as its source.
        assertNull(wrong.await().response);
        assertEquals(Constants.SERVICETYPES.LOGINREQUEST, wrong.error.getResponseRequestType());
    }

    @Test
    public void bookList_listsTheUsersBooks() throws Exception {
        Services list = new Services();
        // signIn() runs to completion before getUserBookList is called, because it is evaluated as
        // an argument.
        KitabooServiceAPI.getObject().getServiceAdapter().getUserBookList(signIn(), list, true);
        BookListServiceResponse reply = (BookListServiceResponse) list.await().response;
        assertEquals(1, reply.getUserBooksVo().size());
        assertEquals(42, reply.getUserBooksVo().get(0).getBookID());
        assertEquals("Stars and Planets", reply.getUserBooksVo().get(0).getBookTitle());
    }

    @Test
    public void download_givesTheArchiveUrlTheServerServes() throws Exception {
        Handler download = new Handler();
        new ServiceHandler(context, "client").getUserBookDownload(42, signIn(), "ANDROID", download);
        BookDownloadServiceResponse reply = (BookDownloadServiceResponse) download.await().response;
        assertEquals("0.01", reply.getFileSize()); // MB, as the app reads it
        // Fetches the archive from the URL in the download reply, proving the server really serves
        // what it advertises.
        try (InputStream in = new URL(reply.getBookURL()).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            // Reads in 1024-byte chunks until read returns -1 at end of stream, appending each
            // chunk to the buffer.
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            // Both sides decode with the platform default charset, so equal text here means the
            // served bytes match ARCHIVE.
            assertEquals(new String(ARCHIVE), out.toString());
        }
    }

    @Test
    public void licenceCalls_areRefused() throws Exception {
        String token = signIn();
        Handler consumed = new Handler();
        // Uses the same ServiceHandler entry point as the download, but the licence-consumed call
        // is expected to fail.
        new ServiceHandler(context, "client").bookLicenceConsumed(token, 42, "ANDROID", consumed);
        assertNull(consumed.await().response);
        // The refusal arrives as an error whose code is HTTP 403, not as an empty response.
        assertEquals(403, consumed.error.getCode());
    }

    @Test
    public void bookshelfSearch_findsTheBookByTitle() throws Exception {
        Handler search = new Handler();
        // The term "Planets" appears only in the title of book 42, so a single hit is expected.
        new ServiceHandler(context, "client").bookshelfSearch(false, context, signIn(),
                new BookshelfSearchVSevenRequest("All", 0, "desc", "term_count",
                        Arrays.asList("keywords", "bookTitle", "author", "ISBN", "description"), "All", "Planets", 50), search);
        SearchResponse reply = (SearchResponse) search.await().response;
        // On failure the message prints the recorded error and the backend's request log, to show
        // what was actually sent.
        assertNotNull(search.error + " " + Backend.server().requests(), reply);
        assertEquals(1, reply.getSearchResult().getHits().getHits().size());
        // Search hits carry the book id as a string, so "42" rather than 42 is compared.
        assertEquals("42", reply.getSearchResult().getHits().getHits().get(0).get_id());
    }

    @Test
    public void enhancedSearch_findsTheBookForTheBookshelf() throws Exception {
        Services search = new Services();
        // "Stars" matches the seeded title; the category in the reply comes from category 1
        // ("Science") that setUp linked to book 42.
        KitabooServiceAPI.getObject().getServiceAdapter().getEnhancedSearch(0, 1000, "Stars", "asc", "author",
                "All", signIn(), search);
        EnhancedSearchResponse reply = (EnhancedSearchResponse) search.await().response;
        assertEquals(Constants.SERVICETYPES.ENHANCED_SERVICE_REQUEST, reply.getResponseRequestType());
        assertEquals("Stars and Planets", reply.getSearchResult().getHits().getHits().get(0).getSource().getBookTitle());
        assertEquals("Science", reply.getSearchResult().getHits().getHits().get(0).getSource().getCategory());
    }

    @Test
    public void backgroundSyncAfterDownload_sendsTheBooksUnsentUgc() throws Exception {
        Services login = new Services();
        KitabooServiceAPI.getObject().getServiceAdapter().login("reader", "secret", login);
        com.rentalio.kitaboocloud.datamodel.UserVO user = ((LoginResponse) login.await().response).getUserVO();
        // The user is stored in the local user table marked as logged in before the sync starts.
        user.setLoggedIn(true);
        com.rentalio.database.controller.DBController.getInstance(context).getManager().insertUser(user);
        com.rentalio.customui.datamodel.HighlightVO note = new com.rentalio.customui.datamodel.HighlightVO();
        note.setFolioID("p1");
        note.setHighlightedText("a bright star");
        com.rentalio.epubreader.database.DatabaseManager ugc =
                com.rentalio.epubreader.database.DatabaseManager.getInstance(context);
        // A highlight stored for book 42 gives the sync unsent user content to upload.
        ugc.insertHighlight(note, 42, user.getUserID());

        KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(42, user.getUserID());
        // Polls until the local unsent content for book 42 is empty, which is how the test detects
        // the sync finished; it gives up after 500 rounds and the assert below then fails.
        for (int i = 0; i < 500 && ugc.getUGCData(user.getUserID(), 42).length() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(0, ugc.getUGCData(user.getUserID(), 42).length());
        // The highlight text must now be on the server under the same user and book.
        assertEquals("a bright star", state.ugcOf("reader", 42).get(0).optString("highlightedText"));
    }

    @Test
    public void expiredToken_isRefused103_andRefreshGivesANewToken() throws Exception {
        String token = signIn();
        // Expiring the token on the server makes the next authenticated call fail with the
        // session-expired code.
        state.expireToken(token);
        Services list = new Services();
        KitabooServiceAPI.getObject().getServiceAdapter().getUserBookList(token, list, true);
        ServiceException error = list.await().error;
        assertNotNull(error);
        // The code is carried as the first value in the exception's invalid-field map, not in
        // getCode.
        assertEquals(Constants.SESSION_EXPIRE_ERRORCODE, error.getInvalidFields().values().iterator().next());

        Services refresh = new Services();
        // The refresh takes the old, expired token plus the name of the request type to be
        // retried.
        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(token,
                Constants.SERVICETYPES.BOOKLISTREQUEST.toString(), refresh);
        RefreshUserTokenResponse renewed = (RefreshUserTokenResponse) refresh.await().response;
        assertNotNull(renewed);
        Services again = new Services();
        // The renewed token must work for the same request that was refused before.
        KitabooServiceAPI.getObject().getServiceAdapter().getUserBookList(renewed.getUserVO().getToken(), again, true);
        assertEquals(1, ((BookListServiceResponse) again.await().response).getUserBooksVo().size());
    }

    @Test
    public void sessionLimit_isReported800() throws Exception {
        // With a limit of one session and a sign-in already on another device, the sign-in below
        // brings the user over the limit, which token validation reports as code 800.
        state.setSessionLimit("reader", 1);
        state.signInOn("reader", "other-tablet");
        Services validate = new Services();
        KitabooServiceAPI.getObject().getServiceAdapter().validateUserToken(signIn(), validate);
        assertEquals(800, validate.await().error.getCode());
    }

    @Test
    public void instituteList_showsTheInstitutes_andAPickSwitchesToItsToken() throws Exception {
        // Two institutes, so list position 1 is "South School" with id 2, which the click below
        // selects.
        state.addInstitute(1, "North School", "NS-1");
        state.addInstitute(2, "South School", "SS-2");
        Services login = new Services();
        KitabooServiceAPI.getObject().getServiceAdapter().login("reader", "secret", login);
        com.rentalio.kitaboocloud.datamodel.UserVO user = ((LoginResponse) login.await().response).getUserVO();
        // Makes this user the controller's current user; its token is read back at the end to
        // prove the switch.
        com.rentalio.kitaboocloud.controller.UserController.getInstance(context).fillUserVOFromResponse(user);
        // The bookshelf database is set up before the activity is built.
        com.rentalio.database.controller.DBController.getInstance(context).getManager().initBookshelfDB(context);
        // Kept to show that the pick replaces the token rather than reusing it.
        String oldToken = user.getToken();

        com.rentalio.kitaboocloud.InstituteListActivity screen =
                org.robolectric.Robolectric.buildActivity(com.rentalio.kitaboocloud.InstituteListActivity.class).setup().get();
        // The screen's list is taken as the first child of the content root.
        android.widget.ListView list = (android.widget.ListView)
                ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The list is filled asynchronously, so the test waits until both institutes are in the
        // adapter.
        for (int i = 0; i < 500 && list.getAdapter().getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("South School", list.getAdapter().getItem(1));

        // Clicks position 1 with id 1 and no view, which is enough for the click listener.
        list.performItemClick(null, 1, 1);
        android.content.Intent next = null;
        // Polls for the activity the screen starts after the institute switch completes.
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(screen).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity.class.getName(), next.getComponent().getClassName());
        // The server now places the user in institute 2 and has issued a fresh token, which the
        // controller also holds.
        assertEquals(2, state.user("reader").instituteId);
        String newToken = com.rentalio.kitaboocloud.controller.UserController.getInstance(context).getUserVO().getToken();
        assertEquals(state.tokensOf("reader").get(0), newToken);
        assertTrue(!newToken.equals(oldToken));
    }

    @Test
    public void googleClassroomSignIn_givesTheUserAsATokenValidation_andAStrangeTokenIsRefused() throws Exception {
        // Registers an access token that the server maps to the seeded user; any other access
        // token is unknown to it.
        state.addGoogleToken("google-access-1", "reader");
        Services sso = new Services();
        KitabooServiceAPI.getObject().getServiceAdapter().SSO_AuthenticateUser("reader@example.com", "Bearer",
                "google-access-1", "", "DEVICE_KEY_PLACEHOLDER", "6000", sso);
        com.rentalio.services.kitaboo.response.ValidateUserTokenResponse reply =
                (com.rentalio.services.kitaboo.response.ValidateUserTokenResponse) sso.await().response;
        // A successful single sign-on answers with a token-validation response carrying the user's
        // server token.
        assertEquals(Constants.SERVICETYPES.VALID_USER_TOKEN, reply.getResponseRequestType());
        assertEquals(state.tokensOf("reader").get(0), reply.getUserVO().getToken());

        Services strange = new Services();
        KitabooServiceAPI.getObject().getServiceAdapter().SSO_AuthenticateUser("reader@example.com", "Bearer",
                "someone-elses", "", "DEVICE_KEY_PLACEHOLDER", "6000", strange);
        // The unknown access token is refused on the sign-on request type, with the server's
        // message passed through.
        assertEquals(Constants.SERVICETYPES.SSO_AUTHENTICATION_REQUEST, strange.await().error.getResponseRequestType());
        assertEquals("Invalid accessToken user", strange.error.getMessage());
    }

    @Test
    public void isbnRedemption_putsTheBookOnTheShelfOnce() throws Exception {
        // Book 43 is restricted and not given to the user, so it only reaches the shelf through
        // redeeming its ISBN.
        state.addBook(43, "Moons", "EPUB", ARCHIVE).isbn("9780000000043").restricted();
        String token = signIn();
        Services redeem = new Services();
        KitabooServiceAPI.getObject().getServiceAdapter().isbnCodeValidator("9780000000043", token, redeem);
        assertEquals(Constants.SERVICETYPES.ISBNCODE_REQUEST, redeem.await().response.getResponseRequestType());
        Services list = new Services();
        KitabooServiceAPI.getObject().getServiceAdapter().getUserBookList(token, list, true);
        // After redemption the list holds book 42 and book 43.
        assertEquals(2, ((BookListServiceResponse) list.await().response).getUserBooksVo().size());

        Services again = new Services();
        KitabooServiceAPI.getObject().getServiceAdapter().isbnCodeValidator("9780000000043", token, again);
        // Redeeming the same ISBN a second time is refused with code 105.
        assertEquals(105, again.await().error.getCode());
    }

    @Test
    public void deleteAll_givesBackTheCopiesThisDeviceDownloaded() throws Exception {
        String token = signIn();
        // Downloading first makes the server count a copy on this device, which the delete then
        // gives back.
        Handler download = new Handler();
        new ServiceHandler(context, "client").getUserBookDownload(42, token, "ANDROID", download);
        download.await();
        // The id goes into the JSON array as a long.
        org.json.JSONArray ids = new org.json.JSONArray().put(42L);
        Services delete = new Services();
        KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(token, ids, delete);
        com.rentalio.services.kitaboo.response.DeleteAllBooksResponse reply =
                (com.rentalio.services.kitaboo.response.DeleteAllBooksResponse) delete.await().response;
        assertEquals(42, reply.getDeleteAllBooksResponseObj().get(0).getBookId());
        assertEquals("SUCCESS", reply.getDeleteAllBooksResponseObj().get(0).getStatus());

        Services again = new Services();
        // With the copy already given back, the same delete reports FAILED inside a normal
        // response, not through the error callback.
        KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(token, ids, again);
        assertEquals("FAILED", ((com.rentalio.services.kitaboo.response.DeleteAllBooksResponse) again.await().response)
                .getDeleteAllBooksResponseObj().get(0).getStatus());
    }

    @Test
    public void bookshelfState_unreachableServerIsReportedAsAnError() throws Exception {
        String token = signIn();
        // The backend stops after signing in, so the shelf-state request cannot connect at all.
        Backend.stop();
        Handler shelfState = new Handler();
        new ServiceHandler(context, "client").getBookShelfStateData(context, token, "device", shelfState);
        assertNull(shelfState.await().response);
        // This error is tagged with the SERVICETYPES enum from the networkcall package, not the
        // one in Constants.
        assertEquals(com.rentalio.service.networkcall.SERVICETYPES.SERVICE_BOOKSHELF_DATA, shelfState.error.getResponseRequestType());
    }

    @Test
    public void appLanguage_isTheLocaleTheUserSaved() throws Exception {
        String token = signIn();
        Services save = new Services();
        // The saved body sets the locale to French.
        KitabooServiceAPI.getObject().getServiceAdapter().saveUserLanguage(token, "{\"locale\":\"fr\"}", save);
        save.await();
        Services fetch = new Services();
        // "en" is passed here, but the reply must carry the saved "fr", so the stored locale wins
        // over the passed value.
        KitabooServiceAPI.getObject().getServiceAdapter().FetchAppLanguageRequest(context, token, "en", fetch);
        assertEquals("fr", ((com.rentalio.services.kitaboo.response.FetchAppLanguageResponse) fetch.await().response).getLanguage());
    }

    @Test
    public void studentReview_submittedAnnotationsReachTheTeacher_whoAnnotatesThem() throws Exception {
        // A second user with the INSTRUCTOR role acts as the teacher later in the test.
        state.addUser("teacher", "board").role = "INSTRUCTOR";
        Services login = new Services();
        KitabooServiceAPI.getObject().getServiceAdapter().login("reader", "secret", login);
        com.rentalio.kitaboocloud.datamodel.UserVO student = ((LoginResponse) login.await().response).getUserVO();
        // The student is made current before submitting, so the submission goes out as the
        // student's.
        com.rentalio.kitaboocloud.controller.UserController.getInstance(context).fillUserVOFromResponse(student);
        com.rentalio.customui.datamodel.HighlightVO note = new com.rentalio.customui.datamodel.HighlightVO();
        note.setFolioID("p1");
        note.setHighlightedText("a bright star");
        com.rentalio.epubreader.database.DatabaseManager.getInstance(context).insertHighlight(note, 42, student.getUserID());
        com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler reader =
                new com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler(context, "client");
        reader.sendSubmitDataRequest(42, student.getUserID(), "1");
        // Polls the server state until the student's submission for book 42 is recorded.
        for (int i = 0; i < 500 && state.submissionOf("reader", 42) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        Services teacherLogin = new Services();
        KitabooServiceAPI.getObject().getServiceAdapter().login("teacher", "board", teacherLogin);
        // Switches the current user to the teacher before fetching the student's annotations.
        com.rentalio.kitaboocloud.controller.UserController.getInstance(context)
                .fillUserVOFromResponse(((LoginResponse) teacherLogin.await().response).getUserVO());
        Handler fetch = new Handler();
        reader.getStudentAnnotation(42, "INSTRUCTOR", student.getUserID(), "1", fetch);
        // The reply is read as raw JSON, and its annotations array must contain the student's
        // highlight.
        org.json.JSONArray submitted = ((com.rentalio.service.response.BaseServiceResponse) fetch.await().response)
                .getJson().getJSONArray("annotations");
        assertEquals("a bright star", submitted.getJSONObject(0).optString("highlightedText"));

        com.rentalio.customui.datamodel.PentoolVO mark = new com.rentalio.customui.datamodel.PentoolVO();
        mark.setFolioID("p1");
        // One pen stroke point on page p1 is enough for the server to store a pentool entry.
        mark.getPointarray().add(new android.graphics.Point(3, 4));
        Handler save = new Handler();
        // Sends the pen mark with an empty second list; the server must then hold it under
        // annotations.pentools for the student and book.
        reader.sendRequestsubmitTeacherAnnotation(null, student.getUserID(), 42,
                new java.util.ArrayList<>(Arrays.asList(mark)), new java.util.ArrayList<>(), "1", save);
        assertNotNull(save.await().response);
        assertEquals("p1", state.teacherAnnotationsOf("reader", 42).get(0).getJSONObject("annotations")
                .getJSONArray("pentools").getJSONObject(0).getString("folioID"));
    }

    @Test
    public void highlightSharing_savesTheClassesOfTheBook() throws Exception {
        Services login = new Services();
        KitabooServiceAPI.getObject().getServiceAdapter().login("reader", "secret", login);
        com.rentalio.kitaboocloud.controller.UserController.getInstance(context)
                .fillUserVOFromResponse(((LoginResponse) login.await().response).getUserVO());
        java.util.ArrayList<com.rentalio.customui.interfaces.IClass> classes = new java.util.ArrayList<>();
        // A lambda is enough for IClass here; it returns "7", which is stored as the class id.
        classes.add(() -> "7");
        Handler save = new Handler();
        new com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler(context, "client").sendHighlightSettingRequest(classes, 42, save);
        assertNotNull(save.await().response);
        // Settings are kept per user under the book id as key, with the class ids in order.
        assertEquals("7", state.user("reader").highlightSettings.getJSONObject("42").getJSONArray("classIds").getString(0));
    }

    @Test
    public void immersiveReaderToken_isIssuedToASignedInUserOnly() throws Exception {
        Handler token = new Handler();
        new ServiceHandler(context, "client").getImmersiveReaderToken(signIn(), token);
        com.rentalio.service.response.GetImmersiveReaderTokenResponce reply =
                (com.rentalio.service.response.GetImmersiveReaderTokenResponce) token.await().response;
        // A signed-in user's token gets a reader token with the "ir-" prefix and the backend's
        // subdomain.
        assertTrue(reply.getToken().startsWith("ir-"));
        assertEquals("standin-reader", reply.getSubdomain());

        Handler stranger = new Handler();
        // An unknown token is refused with code 103, the same code used for an expired session.
        new ServiceHandler(context, "client").getImmersiveReaderToken("unknown", stranger);
        assertEquals(103, stranger.await().error.getCode());
    }
}
