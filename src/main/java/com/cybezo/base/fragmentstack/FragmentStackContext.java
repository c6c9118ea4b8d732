package com.cybezo.base.fragmentstack;

import android.content.Context;

import com.cybezo.base.framework.BaseFragment;

public interface FragmentStackContext {

    BaseFragment openFragment(FragmentIntent intent);

    void backToFragment(FragmentIntent intent);

    String getStackKey();

    Context getContext();
}
