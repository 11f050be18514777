/*
 * Gives a JSON array of TocListJsonItem entries its own list type.
 */
package com.rentalio.kitaboocloud.views

import java.util.ArrayList

class TocListJson : ArrayList<TocListJsonItem>()
