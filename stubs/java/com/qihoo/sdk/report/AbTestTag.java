// Stand-in for the QDAS SDK's com.qihoo.sdk.report.AbTestTag, the A/B-test tag an event may carry; no tests are configured here.
package com.qihoo.sdk.report;

public class AbTestTag {
}
