package com.rentalio.bookreader.views.link;

/** A SCORM activity's saved state as the link players name it; the same object as {@link com.rentalio.database.datamodel.ScormVO}. */
public class ScormVO extends com.rentalio.database.datamodel.ScormVO {
}
