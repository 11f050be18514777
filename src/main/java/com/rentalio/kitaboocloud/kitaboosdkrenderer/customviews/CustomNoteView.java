package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.note.NoteView;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;

/**
 * The sticky note dialog: the highlighted text, the note to write, a comment box for shared notes
 * and Save / Delete / Share / Cancel buttons, each reported to the AddStickcyNoteActionListeners.
 * buildViewForNoteShare swaps the content for the note's sharing screen.
 */
public class CustomNoteView extends NoteView {
    private final Context context;
    private final ReaderThemeSettingVo theme;
    private final boolean isMobile;
    private final boolean isAlreadyGeneratedNote;
    private final boolean isShareEnabled;
    private final LinearLayout root;
    private final TextView highlightedTextView;
    private final EditText noteEditText;
    private final EditText commentEditText;
    private final LinearLayout commentRow;
    private final Button deleteButton;
    private final Button shareButton;
    private AddStickcyNoteActionListeners listener;
    private HighlightVO highlightVO;
    private LinkVO linkVO;
    private ArrayList<LinkVO> groupSelectedFIB;
    private long userID;
    private long bookID;
    private String folioID;

    public CustomNoteView(Context context, ReaderThemeSettingVo theme, boolean isMobile, boolean isAlreadyGeneratedNote,
                          boolean isShareEnabled) {
        super(context);
        this.context = context;
        this.theme = theme;
        this.isMobile = isMobile;
        this.isAlreadyGeneratedNote = isAlreadyGeneratedNote;
        this.isShareEnabled = isShareEnabled;
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.rgb(255, 248, 196));

        highlightedTextView = new TextView(context);
        highlightedTextView.setMaxLines(4);
        highlightedTextView.setEllipsize(TextUtils.TruncateAt.END);
        root.addView(highlightedTextView);

        noteEditText = new EditText(context);
        noteEditText.setMinLines(4);
        noteEditText.setGravity(Gravity.TOP | Gravity.START);
        noteEditText.setHint("Note");
        ScrollView noteScroll = new ScrollView(context);
        noteScroll.addView(noteEditText);
        root.addView(noteScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        commentRow = new LinearLayout(context);
        commentRow.setOrientation(LinearLayout.HORIZONTAL);
        commentEditText = new EditText(context);
        commentEditText.setHint("Comment");
        Button post = new Button(context);
        post.setText("Post");
        post.setOnClickListener(v -> {
            String comment = commentEditText.getText().toString().trim();
            if (!comment.isEmpty() && listener != null) {
                listener.onCommentPostClick(comment, highlightVO);
                commentEditText.setText("");
            }
        });
        commentRow.addView(commentEditText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        commentRow.addView(post);
        commentRow.setVisibility(View.GONE);
        root.addView(commentRow);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> dismiss());
        deleteButton = new Button(context);
        deleteButton.setText("Delete");
        deleteButton.setVisibility(isAlreadyGeneratedNote ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteClicked(highlightVO, linkVO);
            }
            dismiss();
        });
        shareButton = new Button(context);
        shareButton.setText("Share");
        shareButton.setVisibility(isShareEnabled ? View.VISIBLE : View.GONE);
        shareButton.setOnClickListener(v -> {
            if (listener != null) {
                // the host gives the note this colour when the share is confirmed (the note's text is taken by the share screen)
                listener.onShareClicked(highlightVO, highlightVO.getColor());
            }
        });
        Button save = new Button(context);
        save.setText("Save");
        save.setOnClickListener(v -> {
            if (highlightVO != null) {
                highlightVO.setNoteData(noteEditText.getText().toString());
            }
            if (listener != null) {
                listener.onSaveClicked(highlightVO, linkVO, groupSelectedFIB);
            }
            dismiss();
        });
        buttons.addView(cancel);
        buttons.addView(deleteButton);
        buttons.addView(shareButton);
        buttons.addView(save);
        root.addView(buttons);

        setContentView(root);
        setOnDismissListener(d -> {
            if (listener != null) {
                listener.onStickyNoteDismissed();
            }
        });
    }

    public void addStickyListeners(AddStickcyNoteActionListeners listener) {
        this.listener = listener;
    }

    /** The note's highlight, and the user, book and page it belongs to. */
    public void setHighlightObj(HighlightVO highlightVO, long userID, long bookID, String folioID) {
        this.highlightVO = highlightVO;
        this.userID = userID;
        this.bookID = bookID;
        this.folioID = folioID;
        if (highlightVO != null) {
            if (highlightVO.getNoteData() != null) {
                noteEditText.setText(highlightVO.getNoteData());
            }
            commentRow.setVisibility(highlightVO.isNoteShared() ? View.VISIBLE : View.GONE);
            setBackgroundColor(highlightVO.getColor());
        }
    }

    public HighlightVO getHighlightObj() {
        return highlightVO;
    }

    public void setLinkVOObj(LinkVO linkVO) {
        this.linkVO = linkVO;
    }

    public void setGroupSelectedFIBobj(ArrayList<LinkVO> fibList) {
        this.groupSelectedFIB = fibList;
    }

    public void setHighlightedText(String text) {
        highlightedTextView.setText(text);
        highlightedTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setNoteData(String note) {
        noteEditText.setText(note);
    }

    /** Appends spoken (speech-to-text) words to the note. */
    public void setNoteDataVoice(String spoken) {
        appendTo(noteEditText, spoken);
    }

    /** Appends spoken (speech-to-text) words to the comment. */
    public void setNoteCommentDataVoice(String spoken) {
        appendTo(commentEditText, spoken);
    }

    private static void appendTo(EditText field, String spoken) {
        if (TextUtils.isEmpty(spoken)) {
            return;
        }
        String current = field.getText().toString();
        field.setText(current.isEmpty() ? spoken : current + " " + spoken);
        field.setSelection(field.getText().length());
    }

    /** Colours the note with a highlight colour (#RRGGBB); an unreadable colour leaves it unchanged. */
    public void setBackgroundColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            root.setBackgroundColor(Color.parseColor(color));
        } catch (IllegalArgumentException ignored) {
            // not a colour string: keep the current background
        }
    }

    /** Shows the note's sharing screen in place of the note. */
    public void buildViewForNoteShare(CustomStickyNoteShareScreen shareScreen) {
        if (shareScreen.getParent() instanceof ViewGroup) {
            ((ViewGroup) shareScreen.getParent()).removeView(shareScreen);
        }
        setContentView(shareScreen);
    }

    /** Shows the note again after the sharing screen. */
    public void showNoteContent() {
        setContentView(root);
    }

    public AddStickcyNoteActionListeners getListener() {
        return listener;
    }

    public String getNoteText() {
        return noteEditText.getText().toString();
    }

    public boolean isMobile() {
        return isMobile;
    }

    public ReaderThemeSettingVo getTheme() {
        return theme;
    }

    public LinkVO getLinkVO() {
        return linkVO;
    }

    public ArrayList<LinkVO> getGroupSelectedFIB() {
        return groupSelectedFIB;
    }
}
