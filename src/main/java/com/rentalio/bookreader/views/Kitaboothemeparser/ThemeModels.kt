/**
 * The audio/video player's theme models: the same classes as the bookshelf theme models in
 * com.rentalio.kitaboocloud.Kitaboothemeparser (one theme JSON, one model), named here under the player's package.
 */
package com.rentalio.bookreader.views.Kitaboothemeparser

/**
 * These aliases create no new types: a value from the parser's package can be passed wherever the
 * player's package names KitabooThemeParserParent, AllPopups, Popup__2 or Sidepanel.
 */
typealias KitabooThemeParserParent = com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserParent
typealias AllPopups = com.rentalio.kitaboocloud.Kitaboothemeparser.AllPopups
typealias Popup__2 = com.rentalio.kitaboocloud.Kitaboothemeparser.Popup__2
typealias Sidepanel = com.rentalio.kitaboocloud.Kitaboothemeparser.Sidepanel
