package com.rentalio.bookreader;

/**
 * Equation editor of the fixed book reader; holds the callback its host implements.
 */
public class EquationEditor {
    /** Host callback of the equation editor. */
    public interface AddEquationEditorCallback {
        /** The editor view was closed and is to be removed. */
        void removeView();
    }
}
