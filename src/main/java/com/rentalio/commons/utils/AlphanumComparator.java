package com.rentalio.commons.utils;

/** AlphanumComparator: the SDK's name for {@link com.rentalio.kitaboo.constants.utils.AlphanumComparator}. */
public class AlphanumComparator extends com.rentalio.kitaboo.constants.utils.AlphanumComparator {
}
