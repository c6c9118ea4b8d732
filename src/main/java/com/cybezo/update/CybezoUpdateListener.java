/*
 * Callback that receives an update check's result code and update response.
 */
package com.cybezo.update;

import com.cybezo.model.UpdateResponse;

public interface CybezoUpdateListener {
    void onUpdateResult(int code, UpdateResponse response);
}
