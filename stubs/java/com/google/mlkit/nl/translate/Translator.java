// Stand-in for ML Kit's com.google.mlkit.nl.translate.Translator (com.google.mlkit:translate is not
// served to this build). Only the members the app calls.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;

import java.io.Closeable;

/** Translates text from one language to another with an on-device model. */
public interface Translator extends Closeable {
    Task<Void> downloadModelIfNeeded();

    Task<String> translate(String text);

    @Override
    void close();
}
