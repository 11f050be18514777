package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatSpinner;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * Drop-down activity on a page: a choice list for one link; the reader colours it green or red after
 * checking the answer.
 */
public class LinkDropDownViewer extends AppCompatSpinner {
    private LinkVO data;

    public LinkDropDownViewer(Context context) {
        super(context);
    }

    public LinkDropDownViewer(Context context, LinkVO data) {
        super(context);
        this.data = data;
    }

    public LinkVO getData() {
        return data;
    }

    public void setData(LinkVO data) {
        this.data = data;
    }

    /** The link this list answers. */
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
