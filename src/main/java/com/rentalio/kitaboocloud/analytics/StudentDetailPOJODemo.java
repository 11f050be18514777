package com.rentalio.kitaboocloud.analytics;

/** One student row of the analytics student lists (demo adapters). */
public class StudentDetailPOJODemo {
}
