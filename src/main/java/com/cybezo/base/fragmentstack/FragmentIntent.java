package com.cybezo.base.fragmentstack;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.io.Serializable;

public class FragmentIntent implements Serializable {
    //普通替换Fragment
    public static final int FLAG_FRAGMENT_NORMAL = 0;
    //回到相同的Fragment，然后把之上的都清除
    public static final int FLAG_FRAGMENT_CLEAR_TOP = 1;
    public static final int FLAG_FRAGMENT_SINGLE_INSTANCE = 2;

    private static final long serialVersionUID = -206201848346714267L;
    private Bundle bundle;
    private int mode = FLAG_FRAGMENT_NORMAL;
    private String path;
    private Class<? extends Fragment> clazz;
    private int enterAnim = -1;
    private int exitAnim = -1;

    public FragmentIntent(Class<? extends Fragment> clazz) {
        this.clazz = clazz;
    }

    public FragmentIntent(String path) {
        this.path = path;
    }

    public FragmentIntent bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public FragmentIntent mode(int mode) {
        this.mode = mode;
        return this;
    }

    public FragmentIntent noAnimation() {
        animation(0, 0);
        return this;
    }

    public FragmentIntent animation(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public int getMode() {
        return mode;
    }

    public String getPath() {
        return path;
    }

    public Class<? extends Fragment> getClazz() {
        return clazz;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }
}
