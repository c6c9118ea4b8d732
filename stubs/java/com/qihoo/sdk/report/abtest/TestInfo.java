// Stand-in for the QDAS SDK's com.qihoo.sdk.report.abtest.TestInfo, an A/B test the app joined; it carries no fields here.
package com.qihoo.sdk.report.abtest;

import android.os.Parcel;
import android.os.Parcelable;

public class TestInfo implements Parcelable {

    public TestInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<TestInfo> CREATOR = new Creator<TestInfo>() {
        @Override
        public TestInfo createFromParcel(Parcel source) {
            return new TestInfo();
        }

        @Override
        public TestInfo[] newArray(int size) {
            return new TestInfo[size];
        }
    };
}
