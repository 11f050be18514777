// Stand-in for ML Kit's com.google.mlkit.nl.translate.Translation (com.google.mlkit:translate is not
// served to this build). No translation model can be downloaded here, so a translator between two
// different languages reports that its model is unavailable (a failed task), as ML Kit does when a
// model download fails; text whose source and target language are the same is returned unchanged.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Gives translator clients. */
public final class Translation {
    private Translation() {
    }

    public static Translator getClient(final TranslatorOptions options) {
        return new Translator() {
            private boolean closed;

            private boolean sameLanguage() {
                return options.getSourceLanguage().equals(options.getTargetLanguage());
            }

            @Override
            public Task<Void> downloadModelIfNeeded() {
                if (closed) {
                    return Tasks.forException(new IllegalStateException("Translator is closed"));
                }
                if (sameLanguage()) {
                    return Tasks.forResult(null);
                }
                // ML Kit would download the model here, but this stub fails whenever the two
                // languages differ.
                return Tasks.forException(new Exception("The translation model for "
                        + options.getSourceLanguage() + " to " + options.getTargetLanguage()
                        + " is not available on this device"));
            }

            @Override
            public Task<String> translate(String text) {
                if (closed) {
                    return Tasks.forException(new IllegalStateException("Translator is closed"));
                }
                if (sameLanguage()) {
                    return Tasks.forResult(text);
                }
                // ML Kit would return translated text here, but this stub always fails for two
                // different languages.
                return Tasks.forException(new Exception("The translation model for "
                        + options.getSourceLanguage() + " to " + options.getTargetLanguage()
                        + " is not available on this device"));
            }

            @Override
            public void close() {
                closed = true;
            }
        };
    }
}
