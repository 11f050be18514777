// Stand-in for ML Kit's com.google.mlkit.common.model.RemoteModelManager (com.google.mlkit:translate is
// not served to this build). It keeps no downloaded models: this build cannot download ML Kit models,
// so the set it reports is the real (empty) set of models on the device.
package com.google.mlkit.common.model;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Set;

/** Lists the translation models present on the device. */
public class RemoteModelManager {
    private static final RemoteModelManager INSTANCE = new RemoteModelManager();

    private RemoteModelManager() {
    }

    /**
     * ML Kit's manager also downloads, deletes and checks single models; this stub has only
     * getDownloadedModels.
     */
    public static RemoteModelManager getInstance() {
        return INSTANCE;
    }

    /** The models of the given kind that are on the device: none, since nothing can be downloaded. */
    public <T extends RemoteModel> Task<Set<T>> getDownloadedModels(Class<T> modelType) {
        return Tasks.forResult(Collections.<T>emptySet());
    }
}
