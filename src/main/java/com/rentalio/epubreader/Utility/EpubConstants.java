package com.rentalio.epubreader.Utility;

/**
 * Constants shared by the EPUB reader classes that implement it (InitBook). The first commit reads
 * none of them yet.
 */
public interface EpubConstants {
}
