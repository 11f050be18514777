/*
 * A callback interface with a single method that receives fetched note records as
 * UGCFetchResponseObject instances.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import com.rentalio.service.datamodel.UGCFetchResponseObject;

import java.util.ArrayList;

/** Told by the ServiceHandler when a background request completes (the fetched notes). */
public interface ServiceCompletedListener {
    void fetchUGCRequestCompleted(ArrayList<UGCFetchResponseObject> responseObjects);
}
