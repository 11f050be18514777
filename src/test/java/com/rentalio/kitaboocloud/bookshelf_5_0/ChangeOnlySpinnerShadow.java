/*
 * A Robolectric shadow for AbsSpinner whose setSelection moves the real selection and then calls
 * onItemSelected only when the position changed. This stops code that selects again inside its own
 * listener from recursing.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;
import android.widget.AdapterView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test environment: Robolectric's ShadowAbsSpinner reports onItemSelected on every setSelection, even for the
 * position already selected; Android reports only a change. The bookshelf's category spinner selects again in
 * its own onItemSelected, which under the stock shadow recurses without end. This shadow reports changes only.
 */
@Implements(AbsSpinner.class)
public class ChangeOnlySpinnerShadow extends ShadowAbsSpinner {

    /**
     * The spinner instance that this shadow stands behind.
     */
    @RealObject
    private AbsSpinner spinner;

    @Implementation
    @Override
    protected void setSelection(int position) {
        // The position is read before the change, because the real call below replaces it.
        int before = spinner.getSelectedItemPosition();
        // The @Direct reflector calls AbsSpinner's own setSelection, skipping the stock shadow's
        // unconditional callback.
        reflector(SpinnerReflector.class, spinner).setSelection(position);
        AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
        // With position 2 selected, setSelection(2) reports nothing, while setSelection(3) reports
        // position 3 with the adapter's item id. A null view is passed, and nothing is reported
        // without a listener or an adapter.
        if (position != before && listener != null && spinner.getAdapter() != null) {
            listener.onItemSelected(spinner, null, position, spinner.getAdapter().getItemId(position));
        }
    }

    @ForType(AbsSpinner.class)
    interface SpinnerReflector {
        @Direct
        void setSelection(int position);
    }
}
