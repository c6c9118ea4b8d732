/*
 * Callback receiving whether to read cached data and whether to fetch from the network.
 */
package com.cybezo.base.framework.dataObtainer;

public interface ObtainerRegisterable {

    void onObtained(boolean isCache, boolean isNet);
}
