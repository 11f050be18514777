/*
 * Keeps the state of one review session: the learners, the index of the current learner, that
 * learner's pages, the index of the current page, a reviewed count and an eraser flag. Choosing a
 * learner resets the page state and asks the reader, through IStudentReviewActionsListner, for
 * that learner's data. The reply is grouped by folio into UserPageVO pages, published to
 * GlobalDataManager and shown one at a time through loadReviewdataToPage. TeacherReviewDone
 * gathers the pen marks of every page from SDKManager and hands them to the listener for syncing.
 */
package com.rentalio.kitaboocloud;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Teacher review: the teacher picks a learner (from the learners the reader fetches), then steps
 * through the pages the learner worked on, marking in red or green; the review bar of the reader
 * drives it (next / previous page and learner, eraser, done).
 */
public class TeacherReviewFragment extends DialogFragment {
    /**
     * Pen colours are six hex digits without a leading '#'. clickOnRed and clickOnGreen write them
     * to GlobalDataManager.
     */
    public static final String PEN_RED = "ff0000";
    public static final String PEN_GREEN = "00ff00";

    /**
     * The constructor's context, not requireContext, is used for the error toast and
     * getHostContext, so both work whether or not the dialog is attached.
     */
    private final Context context;
    private final ThemeUserSettingVo theme;
    private final AssesmentControlListener assessmentListener;
    private final StudentListFragment.IStudentReviewActionsListner reviewActions;
    private final Locale locale;
    private final List<IUser> students = new ArrayList<>();
    private final List<UserPageVO> reviewPages = new ArrayList<>();
    /**
     * Starts as the constructor's listener and setlistner can replace it. All callbacks go through
     * this field, never through assessmentListener.
     */
    private AssesmentControlListener listener;
    /**
     * -1 means no learner or page has been chosen. Every read of the lists first checks the index
     * against the list size.
     */
    private int currentStudent = -1;
    private int currentPage = -1;
    private int reviewedCount;
    private boolean eraser;
    private ArrayAdapter<String> studentAdapter;
    private TextView statusText;

    public TeacherReviewFragment(Context context, ThemeUserSettingVo theme, AssesmentControlListener assessmentListener,
                                 StudentListFragment.IStudentReviewActionsListner reviewActions, Locale locale) {
        this.context = context;
        this.theme = theme;
        this.assessmentListener = assessmentListener;
        this.reviewActions = reviewActions;
        this.locale = locale == null ? Locale.getDefault() : locale;
        this.listener = assessmentListener;
    }

    public void setlistner(AssesmentControlListener listener) {
        this.listener = listener;
    }

    /**
     * Prefers the display name; otherwise it joins the first and last names, treating null as
     * empty, and trims the result. For example, first "Ana" with a null last name gives "Ana", and
     * both null give "".
     */
    static String nameOf(IUser user) {
        if (user == null) {
            return "";
        }
        if (!TextUtils.isEmpty(user.getDisplayName())) {
            return user.getDisplayName();
        }
        String first = user.getFirstName() == null ? "" : user.getFirstName();
        String last = user.getLastName() == null ? "" : user.getLastName();
        return (first + " " + last).trim();
    }

    // ----- learners -----

    /** Asks the reader for the learners of the book's classes. */
    public void openTeacherReview() {
        // Without the reader's actions nothing is requested, and the current list stays as it is.
        if (reviewActions == null) {
            return;
        }
        reviewActions.sendRequestForStudentList(new IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) {
                onStudentListReceived(response);
            }

            @Override
            public void requestErrorOccured(ServiceException exception) {
                // The status line shows the error text, or nothing when there is none. Before
                // onCreateDialog runs, statusText is null and the message is dropped.
                showStatus(exception != null && exception.getMessage() != null ? exception.getMessage() : "");
            }
        });
    }

    /** Reads the learners of the book's classes (each once) from the class list response, and lists them. */
    private void onStudentListReceived(IServiceResponse response) {
        // Any other response type is ignored, leaving the previous learner list in place.
        if (!(response instanceof com.rentalio.service.response.FetchbookClassesServieResponse)) {
            return;
        }
        List<IUser> learners = new ArrayList<>();
        java.util.Set<Long> seen = new java.util.HashSet<>();
        for (com.rentalio.customui.interfaces.IClass item
                : ((com.rentalio.service.response.FetchbookClassesServieResponse) response).getClassesList()) {
            // Only UserClassVO entries carry learners, so other class types and classes with no
            // list are skipped.
            if (!(item instanceof com.rentalio.customui.datamodel.UserClassVO)
                    || ((com.rentalio.customui.datamodel.UserClassVO) item).getStudentList() == null) {
                continue;
            }
            for (IUser learner : ((com.rentalio.customui.datamodel.UserClassVO) item).getStudentList()) {
                // seen.add returns false for a user id already taken, so a learner in two classes
                // is listed once, at the first position. For example, classes [A,B] and [B,C] give
                // A, B, C.
                if (learner != null && seen.add(learner.getUserID())) {
                    learners.add(learner);
                }
            }
        }
        setStudents(learners);
    }

    /** Sets the learners to review (and shows them in the list). */
    public void setStudents(List<IUser> list) {
        students.clear();
        if (list != null) {
            students.addAll(list);
        }
        if (studentAdapter != null) {
            studentAdapter.clear();
            studentAdapter.addAll(getActiveStudentNameList());
            studentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns names in list order, so row i of the dialog's adapter is students.get(i). The
     * row-click handler depends on this to pick the right learner.
     */
    public String[] getActiveStudentNameList() {
        String[] names = new String[students.size()];
        for (int i = 0; i < students.size(); i++) {
            names[i] = nameOf(students.get(i));
        }
        return names;
    }

    /** The learner being reviewed as [role label, name]. */
    public String[] getUserDetail(String roleLabel) {
        // An unset or out-of-range index gives an empty name rather than an exception.
        IUser student = currentStudent >= 0 && currentStudent < students.size() ? students.get(currentStudent) : null;
        return new String[]{roleLabel, nameOf(student)};
    }

    public String getProfilePic() {
        IUser student = currentStudent >= 0 && currentStudent < students.size() ? students.get(currentStudent) : null;
        return student == null ? null : student.getProfilePic();
    }

    public void TeacherReviewChangeStudent(int position) {
        if (position < 0 || position >= students.size()) {
            return;
        }
        // Page state is reset before the request, so the previous learner's pages cannot be
        // stepped through while the new data loads.
        currentStudent = position;
        reviewPages.clear();
        currentPage = -1;
        reviewedCount = 0;
        // Picking a learner closes the dialog. When the dialog is not showing, as in a call from
        // the review bar, nothing is dismissed.
        if (getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }
        if (reviewActions != null) {
            reviewActions.setTeacherTopBarDetails();
            reviewActions.sendRequestForUserData(students.get(position).getUserID(), new IServiceResponseListener() {
                @Override
                public void requestCompleted(IServiceResponse response) {
                    // A reply is used only if its learner is still the current one. For example,
                    // tapping next twice quickly requests learners 1 and 2, and a late reply for 1
                    // is dropped because currentStudent is then 2.
                    if (position == currentStudent) {
                        onUserDataReceived(response);
                    }
                }

                @Override
                public void requestErrorOccured(ServiceException exception) {
                    showStatus(exception != null && exception.getMessage() != null ? exception.getMessage() : "");
                }
            });
        }
    }

    /**
     * Reads the learner's submitted annotations (the reply's "annotations": the reader's saved items, each with
     * its folioID and ugcType) into one page per folio, with the pen marks on it, and shows the first.
     */
    private void onUserDataReceived(IServiceResponse response) {
        org.json.JSONObject reply = response instanceof com.rentalio.service.response.BaseServiceResponse
                ? ((com.rentalio.service.response.BaseServiceResponse) response).getJson() : null;
        org.json.JSONArray annotations = reply == null ? null : reply.optJSONArray("annotations");
        java.util.LinkedHashMap<String, UserPageVO> pages = new java.util.LinkedHashMap<>();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // Reset first, so the flag ends up true only if this learner has at least one pen item.
        GlobalDataManager.getInstance().setPenAnnotationSelected(false);
        for (int i = 0; annotations != null && i < annotations.length(); i++) {
            org.json.JSONObject item = annotations.optJSONObject(i);
            // Null entries and items without a folioID are skipped, since optString gives "" for a
            // missing key.
            String folio = item == null ? "" : item.optString("folioID");
            if (TextUtils.isEmpty(folio)) {
                continue;
            }
            // The LinkedHashMap keeps folios in the order they first appear, and that becomes the
            // page order. For example, items on folios 7, 3, 7 give two pages: 7, then 3.
            UserPageVO page = pages.get(folio);
            if (page == null) {
                page = new UserPageVO();
                page.setFolioID(folio);
                pages.put(folio, page);
            }
            // "pen" is the reader's type of a pen mark (DatabaseManager.UGC_PEN).
            if ("pen".equals(item.optString("ugcType"))) {
                // Gson builds each PentoolVO from the item's own JSON, so fields whose names do
                // not match keep their defaults. Non-pen items still create their page but add no
                // mark to it.
                page.getPenColl().add(gson.fromJson(item.toString(), com.rentalio.customui.datamodel.PentoolVO.class));
                // the reader's review then shows the learner's pen marks on the page, not only the teacher's
                GlobalDataManager.getInstance().setPenAnnotationSelected(true);
            }
        }
        setReviewPages(new ArrayList<>(pages.values()));
    }

    /**
     * Sets the learner's pages to review and shows the first; the reader's thumbnails in review list only
     * these pages (the folio ids of GlobalDataManager's user review map).
     */
    public void setReviewPages(List<UserPageVO> pages) {
        reviewPages.clear();
        // The shared folio map is cleared and refilled, so afterwards it holds exactly this
        // learner's pages. For a repeated folio id, the last page wins.
        GlobalDataManager.getInstance().getUserReviewFolioId().clear();
        if (pages != null) {
            reviewPages.addAll(pages);
        }
        for (UserPageVO page : reviewPages) {
            GlobalDataManager.getInstance().getUserReviewFolioId().put(page.getFolioID(), page);
        }
        // With pages, the review starts on the first one. With none, currentPage is -1,
        // showCurrentPage does nothing and the listener shows its no-data popup instead.
        currentPage = reviewPages.isEmpty() ? -1 : 0;
        showCurrentPage(true);
        if (reviewPages.isEmpty() && listener != null) {
            listener.showNoDataSubmittedPopup();
        }
    }

    /**
     * Requests the current learner's data again, which drops their pages, position and reviewed
     * count.
     */
    public void TeacherReviewCurrentStudent() {
        if (currentStudent >= 0) {
            TeacherReviewChangeStudent(currentStudent);
        }
    }

    /**
     * At the last learner this does nothing; the list does not wrap around.
     */
    public void TeacherReviewNextStudent() {
        if (currentStudent + 1 < students.size()) {
            TeacherReviewChangeStudent(currentStudent + 1);
        }
    }

    public void TeacherReviewPreviousStudent() {
        // The > 0 check also covers the unset value -1, so there is no step back from "none
        // chosen".
        if (currentStudent > 0) {
            TeacherReviewChangeStudent(currentStudent - 1);
        }
    }

    // ----- pages -----

    private void showCurrentPage(boolean refreshTopBar) {
        if (currentPage < 0 || currentPage >= reviewPages.size()) {
            return;
        }
        if (reviewActions != null) {
            reviewActions.loadReviewdataToPage(reviewPages.get(currentPage), refreshTopBar);
        }
    }

    public void TeacherReviewNext() {
        if (currentPage + 1 < reviewPages.size()) {
            currentPage++;
            showCurrentPage(true);
        }
    }

    public void TeacherReviewPreviouse() {
        if (currentPage > 0) {
            currentPage--;
            showCurrentPage(true);
        }
    }

    /** Shows the reviewed page whose page id is the given one (if the learner worked on it). */
    public void TeacherReviewUpdateChapterPosition(long pageId) {
        // The page id is compared as text with the folio id, so 42 matches folioID "42".
        // String.valueOf turns a null folio id into "null", which never equals a number. No match
        // leaves the current page unchanged.
        for (int i = 0; i < reviewPages.size(); i++) {
            UserPageVO page = reviewPages.get(i);
            if (page != null && String.valueOf(pageId).equals(String.valueOf(page.getFolioID()))) {
                currentPage = i;
                showCurrentPage(false);
                return;
            }
        }
    }

    public int getCurrentPageIndex() {
        return currentPage;
    }

    /** Counts one more page reviewed. */
    public void changeCount() {
        // The count is neither capped nor tied to particular pages. For example, three calls with
        // 5 pages show "3/5". It resets only when a learner is chosen again.
        reviewedCount++;
        showStatus(reviewedCount + "/" + reviewPages.size());
    }

    public int getReviewedCount() {
        return reviewedCount;
    }

    // ----- marking -----

    public void clickOnRed() {
        // Choosing a colour always leaves eraser mode. In the code shown, the eraser flag is read
        // only through isEraser.
        eraser = false;
        GlobalDataManager.getInstance().setPenColor(PEN_RED);
    }

    public void clickOnGreen() {
        eraser = false;
        GlobalDataManager.getInstance().setPenColor(PEN_GREEN);
    }

    public void TeacherReviewEraser() {
        eraser = true;
    }

    public boolean isEraser() {
        return eraser;
    }

    /**
     * Sends the pen marks on the learner's reviewed pages to the server; with closeReview the review
     * bar is closed once the server has them.
     */
    public void TeacherReviewDone(final boolean closeReview) {
        // Nothing is sent without a listener or a valid current learner.
        if (listener == null || currentStudent < 0 || currentStudent >= students.size()) {
            return;
        }
        ArrayList<com.rentalio.customui.datamodel.PentoolVO> marks = new ArrayList<>();
        for (UserPageVO page : reviewPages) {
            if (page == null || page.getFolioID() == null) {
                continue;
            }
            // Marks are read from SDKManager for each folio, not from the penColl lists filled in
            // onUserDataReceived.
            ArrayList<com.rentalio.customui.datamodel.PentoolVO> pageMarks =
                    com.rentalio.commons.sdkDatamodel.SDKManager.getInstance().getAllPenMarkerVO(page.getFolioID());
            if (pageMarks != null) {
                marks.addAll(pageMarks);
            }
        }
        // The copy is taken now, so closeTeacherAssesmentbar receives the pages that were synced
        // even if another learner is chosen before the reply.
        final ArrayList<UserPageVO> pages = new ArrayList<>(reviewPages);
        listener.sendTeacherDataForSyncing(students.get(currentStudent).getUserID(), marks,
                new ArrayList<com.rentalio.commons.datamodel.LinkVO>(), new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        // Without closeReview, the review bar stays open after a successful sync.
                        if (closeReview && listener != null) {
                            listener.closeTeacherAssesmentbar(pages);
                        }
                    }

                    @Override
                    public void requestErrorOccured(ServiceException exception) {
                        String message = exception != null && exception.getMessage() != null ? exception.getMessage() : "";
                        showStatus(message);
                        // When the dialog is on screen, the status line carries the message;
                        // otherwise the host context shows it as a toast.
                        if ((getDialog() == null || !getDialog().isShowing()) && context != null) {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    // ----- dialog -----

    private void showStatus(String text) {
        if (statusText != null) {
            statusText.setText(text);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels, for example 32 px at density 2.0.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(requireContext());
        title.setText(com.rentalio.kitaboocloud.R.string.text_select_active_student);
        title.setTextSize(18);
        root.addView(title);
        statusText = new TextView(requireContext());
        root.addView(statusText);
        ListView list = new ListView(requireContext());
        // The adapter gets a mutable ArrayList copy because setStudents later calls clear and
        // addAll on it. A fixed-size Arrays.asList list would throw UnsupportedOperationException
        // on those calls.
        studentAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1,
                new ArrayList<>(java.util.Arrays.asList(getActiveStudentNameList())));
        list.setAdapter(studentAdapter);
        // The row position maps to the same learner in students because the rows come from
        // getActiveStudentNameList.
        list.setOnItemClickListener((parent, view, position, id) -> TeacherReviewChangeStudent(position));
        root.addView(list);
        dialog.setContentView(root);
        return dialog;
    }

    public ThemeUserSettingVo getThemeSetting() {
        return theme;
    }

    public Locale getLocale() {
        return locale;
    }

    public Context getHostContext() {
        return context;
    }
}
