package com.cybezo.base.fragmentstack;

public interface FragmentStackManageInterface {

    FragmentStackManager getStackManager();
}
