package com.rentalio.commons.datamodel;

/** UserChapterVO: one chapter entry of the book's table of resources. */
public class UserChapterVO {
}
