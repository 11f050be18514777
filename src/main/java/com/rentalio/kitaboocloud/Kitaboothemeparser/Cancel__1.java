package com.rentalio.kitaboocloud.Kitaboothemeparser;

/**
 * Gson model for the theme's ActionButton's "cancel" button section. The theme parser does not read this section and no screen reads its values,
 * so it declares no fields.
 */
public class Cancel__1 {
}
