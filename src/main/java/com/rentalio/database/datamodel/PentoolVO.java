package com.rentalio.database.datamodel;

/** A pen mark as the database layer names it; the same object as {@link com.rentalio.customui.datamodel.PentoolVO}. */
public class PentoolVO extends com.rentalio.customui.datamodel.PentoolVO {
}
