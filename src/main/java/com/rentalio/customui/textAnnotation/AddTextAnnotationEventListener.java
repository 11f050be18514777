/*
 * Lets whatever draws text annotations report back. A finished or long-pressed annotation comes
 * with its ScalableEditText. The other events carry no data and cover empty-annotation clean-up,
 * drags and the delete popup.
 */
package com.rentalio.customui.textAnnotation;

import com.rentalio.customui.views.ScalableEditText;

/** Callbacks from the page engines about text annotations drawn on a page. */
public interface AddTextAnnotationEventListener {
    void onAnnotationDrawCompleted(ScalableEditText activeScalableEditText);

    void drawAnnotationAfterRemoveEmptyView();

    void refreshPageAfterDragAnnotaion();

    void removeActiveEmptyAnnotation();

    void onAnnotationLongPressed(ScalableEditText activeAnnotationView);

    void onShowTextAnnotationDeletePopup();

    void onTextAnnotationPopupDismiss();
}
