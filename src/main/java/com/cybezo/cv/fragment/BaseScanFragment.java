package com.cybezo.cv.fragment;

import android.support.v4.app.Fragment;

public class BaseScanFragment extends Fragment {
    public boolean consumeBackPress() {
        return false;
    }
}
