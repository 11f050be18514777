/*
 * One call carries the note and the UserClassVO chosen for sharing; the implementer stores both.
 */
package com.rentalio.customui.interfaces;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserClassVO;

/** Callback from the sticky note share settings: saves the note with its sharing. */
public interface IStickyNoteShareSettingListener {
    void onStickyNoteDataSaveToDataBase(HighlightVO highlightVO, UserClassVO user);
}
