/*
 * Each callback carries one int; for the two colour changes the colour picker passes the picked
 * colour itself in that int.
 */
package com.rentalio.customui.textAnnotation;

/** Callbacks from the text annotation menu (TextAnnotationMenuAdapter) and its popups. */
public interface TextAnnotationRecyclerItemClick {
    void onAnnotationRecyclerItemClick(int id);

    void onTextAnnotationAlignmentChanged(int id);

    void onTextAnnotationTextColorChanged(int id);

    void onTextAnnotationBackgroundColorChanged(int id);
}
