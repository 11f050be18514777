package com.rentalio.kitaboocloud.analytics;

/** Adapter of the classes in the phone's student picker sheet (demo version; the sheet holds only a reference). */
public class ClassCollectionSwipeAdapterDemo {
}
