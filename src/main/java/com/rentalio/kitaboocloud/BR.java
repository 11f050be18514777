/*
 * Plain int constants that name binding variables: 0 (_all) stands for every variable, and 1 to 3
 * name category, hit and search.
 */
package com.rentalio.kitaboocloud;

/**
 * Ids of the data-binding variables of this module's layouts, as the data-binding compiler would
 * generate them (written by hand: this Maven build has no data-binding compiler). They match
 * InnerBrLookup in {@link DataBinderMapperImpl}.
 */
public class BR {
  public static final int _all = 0;

  public static final int category = 1;

  public static final int hit = 2;

  public static final int search = 3;
}
