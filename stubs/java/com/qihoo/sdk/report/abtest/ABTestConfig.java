// Stand-in for the QDAS SDK's com.qihoo.sdk.report.abtest.ABTestConfig, the A/B-test settings sent to the provider; it carries no settings here.
package com.qihoo.sdk.report.abtest;

import android.os.Parcel;
import android.os.Parcelable;

public class ABTestConfig implements Parcelable {
    AppKeyContext appKeyContext;

    public ABTestConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<ABTestConfig> CREATOR = new Creator<ABTestConfig>() {
        @Override
        public ABTestConfig createFromParcel(Parcel source) {
            return new ABTestConfig();
        }

        @Override
        public ABTestConfig[] newArray(int size) {
            return new ABTestConfig[size];
        }
    };
}
