/*
 * Static fields for the open book, read and written across the player; the strings start as empty
 * text, not null, until they are assigned.
 */
package com.rentalio.bookreader.views.audiobook.controllers;

/**
 * The open audio/video book: its id, version, the user and token, and the local thumbnail folder.
 */
public class HDKitabooAudioBookController {
    public static long bookID;
    public static String bookVersions = "";
    public static long userId;
    public static String userToken = "";
    public static String thumbnail = "";
}
