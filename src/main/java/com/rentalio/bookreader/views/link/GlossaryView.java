/*
 * A TextView that adds no behaviour; its two constructors let it be created in code or inflated
 * from layout XML.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The icon of a glossary link on a page; the reader shows the term's popup when it is tapped.
 */
public class GlossaryView extends AppCompatTextView {
    public GlossaryView(Context context) {
        super(context);
    }

    public GlossaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
