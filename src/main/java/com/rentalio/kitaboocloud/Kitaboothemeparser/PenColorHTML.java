package com.rentalio.kitaboocloud.Kitaboothemeparser;

/**
 * Gson model for the theme's Pentool's pen colours as HTML. The theme parser does not read this section and no screen reads its values,
 * so it declares no fields.
 */
public class PenColorHTML {
}
