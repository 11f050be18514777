/*
 * An edit field that carries the LinkVO of one answer link, so code that holds it as an
 * AnswerLinkView can read the link data straight from the view.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;

import androidx.appcompat.widget.AppCompatEditText;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * Fill-in-the-blank activity on a page: an edit field for one link; the reader colours it green or red
 * after checking the answer.
 */
public class LinkEditFIBView extends AppCompatEditText implements AnswerLinkView {
    private LinkVO data;

    /**
     * With this constructor data stays null, and getData returns null, until setData is called.
     */
    public LinkEditFIBView(Context context) {
        super(context);
    }

    public LinkEditFIBView(Context context, LinkVO data) {
        super(context);
        this.data = data;
    }

    @Override
    public LinkVO getData() {
        return data;
    }

    public void setData(LinkVO data) {
        this.data = data;
    }
}
