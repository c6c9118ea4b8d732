// Stand-in for the QDAS SDK's com.qihoo.sdk.report.config.ControlFlag, the data centre's control switches for an app key; kept per key by the record store.
package com.qihoo.sdk.report.config;

public class ControlFlag {
}
