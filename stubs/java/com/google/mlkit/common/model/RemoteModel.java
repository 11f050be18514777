// Stand-in for ML Kit's com.google.mlkit.common.model.RemoteModel (com.google.mlkit:translate is not
// served to this build). Only the members the app calls.
package com.google.mlkit.common.model;

/** A model that would be downloaded from the ML Kit servers. */
public abstract class RemoteModel {
}
