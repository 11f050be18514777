// Stand-in for ML Kit's com.google.mlkit.nl.translate.TranslateRemoteModel (com.google.mlkit:translate
// is not served to this build). Only the members the app calls.
package com.google.mlkit.nl.translate;

import com.google.mlkit.common.model.RemoteModel;

/** The translation model of one language. */
public class TranslateRemoteModel extends RemoteModel {
    private final String language;

    /**
     * Public only in this stub; ML Kit uses TranslateRemoteModel.Builder.
     */
    public TranslateRemoteModel(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
