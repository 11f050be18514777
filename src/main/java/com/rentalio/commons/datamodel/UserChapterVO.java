package com.rentalio.commons.datamodel;

/** UserChapterVO. */
public class UserChapterVO {
}
