// Stand-in for the QDAS SDK's com.qihoo.sdk.report.network.NetworkFlusher, which sends stored records: here it only logs, nothing leaves the device.
package com.qihoo.sdk.report.network;

import com.qihoo.sdk.report.common.Logger2;

public class NetworkFlusher {

    public static void flush() {
        Logger2.log("NetworkFlusher", "flush: records are kept on the device, nothing is sent");
    }
}
