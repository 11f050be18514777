/*
 * A spinner that carries the LinkVO of one answer link, so code that holds it as an AnswerLinkView
 * can read the link data straight from the view.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;

import androidx.appcompat.widget.AppCompatSpinner;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * Drop-down activity on a page: a choice list for one link; the reader colours it green or red after
 * checking the answer.
 */
public class LinkDropDownViewer extends AppCompatSpinner implements AnswerLinkView {
    private LinkVO data;

    /**
     * With this constructor data stays null, and getData returns null, until setData is called.
     */
    public LinkDropDownViewer(Context context) {
        super(context);
    }

    public LinkDropDownViewer(Context context, LinkVO data) {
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
