package com.cybezo.base.tab;

import android.os.Bundle;

public class TabInfo {
    /** The tab's title */
    public final String title;
    public final Integer iconRes;
    /** The tab's tag */
    public final String tag;
    /** The {@link Fragment} class represented by this tab */
    public final Class<?> fragmentClass;
    /** The arguments to be passed to {@link Fragment#instantiate} when adding the {@link Fragment} to FragmentManager */
    public final Bundle arguments;

    public boolean retained;

    public TabInfo(String title, String tag, Class<?> fragmentClass, Bundle args) {
        this(title,tag,fragmentClass,args,false);
    }

    public TabInfo(String title, String tag, Class<?> fragmentClass,Bundle args, boolean retained) {
        this(title, tag, fragmentClass, args, retained,null);
    }

    public TabInfo(String title, String tag, Class<?> fragmentClass, Bundle args, boolean retained, Integer iconRes) {
        if (tag == null) {
            throw new NullPointerException("tag");
        }

        this.title = title;
        this.tag = tag;
        this.fragmentClass = fragmentClass;
        this.arguments = args;
        this.retained = retained;
        this.iconRes = iconRes;
    }
}
