/*
 * Extends the reader library's IClass and Parcelable, so a class can travel in Intent extras;
 * listOfData is the one mutable property here.
 */
package com.rentalio.kitaboocloud.interfaces;

/** A class (course group) a book is associated with. */
public interface IClass extends com.rentalio.customui.interfaces.IClass, android.os.Parcelable {
    String getLastPageSync();

    String getName();
    java.util.ArrayList<IUser> getLearnerList();
    com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo getListOfData();
    void setListOfData(com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo listOfData);
}
