package com.rentalio.database.datamodel;

/**
 * A link (resource) of a page as the database layer names it; the same object as
 * {@link com.rentalio.commons.datamodel.LinkVO}, whose {@code LinkType} it shares.
 */
public class LinkVO extends com.rentalio.commons.datamodel.LinkVO {
}
