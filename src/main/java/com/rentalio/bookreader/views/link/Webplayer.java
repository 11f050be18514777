package com.rentalio.bookreader.views.link;

/**
 * Full-screen web player of a book's HTML/PDF resource link (the "path" extra; PDFs come as a docs viewer URL):
 * the same page as a web link's.
 */
public class Webplayer extends LinkWebViewPlayer {
}
