package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatEditText;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * Fill-in-the-blank activity on a page: an edit field for one link; the reader colours it green or red
 * after checking the answer.
 */
public class LinkEditFIBView extends AppCompatEditText {
    private LinkVO data;

    public LinkEditFIBView(Context context) {
        super(context);
    }

    public LinkEditFIBView(Context context, LinkVO data) {
        super(context);
        this.data = data;
    }

    public LinkVO getData() {
        return data;
    }

    public void setData(LinkVO data) {
        this.data = data;
    }

    /** The link this field answers. */
    public LinkVO getLinkObject() {
        return data;
    }

    public void setBackGroundGreen(LinkVO link) {
        setBackgroundColor(Color.parseColor("#8BC34A"));
    }

    public void setBackGroundRed(LinkVO link) {
        setBackgroundColor(Color.parseColor("#F44336"));
    }
}
