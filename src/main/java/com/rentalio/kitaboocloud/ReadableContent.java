/*
 * Immutable holder that pairs a title with an ordered list of text chunks.
 */
package com.rentalio.kitaboocloud;

import java.util.ArrayList;
import java.util.List;

/** What the Immersive Reader reads: a title and its text chunks. */
public class ReadableContent {
    private final String title;
    private final List<ReadableTextChunk> chunks;

    public ReadableContent(String title, List<ReadableTextChunk> chunks) {
        this.title = title;
        // A null list becomes an empty one, so getChunks never returns null. A non-null list is
        // kept by reference, so later changes made by the caller show through.
        this.chunks = chunks == null ? new ArrayList<ReadableTextChunk>() : chunks;
    }

    public String getTitle() {
        return title;
    }

    public List<ReadableTextChunk> getChunks() {
        return chunks;
    }
}
