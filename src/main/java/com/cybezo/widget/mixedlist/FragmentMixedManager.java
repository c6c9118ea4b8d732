package com.cybezo.widget.mixedlist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentMixedManager extends MixedManager {

    private final FragmentManager fragmentManager;

    public void addItem(Class<?> clazz, String tag) {
        addItem(clazz, tag, null);
    }
    public void addItem(Class<?> clazz, String tag, Bundle args) {
        addItem(clazz, tag, args, null);
    }

    public void addItem(Class<?> clazz, String tag, Bundle args, String parentTag) {
        MixedRecyclerView.ItemInfo info = new MixedRecyclerView.ItemInfo(tag, clazz, args, parentTag);
        items.add(info);
    }

    public FragmentMixedManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public MixedListItemInterface getItem(String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(getFragmentTag(tag));
        if (fragment instanceof MixedListItemInterface) {
            return (MixedListItemInterface) fragment;
        } else {
            return null;
        }
    }

    @Override
    protected void removeAll() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (MixedRecyclerView.ItemInfo info : items) {
            MixedListItemInterface item = getItem(info.tag);
            if (item instanceof Fragment) {
                transaction.remove((Fragment) item);
            }
        }
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    protected void attachAll(Context context, MixedListInterface mixedList) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (MixedRecyclerView.ItemInfo info : items) {
            String fragmentTag = getFragmentTag(info.tag);
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
            if (fragment == null && info.getItem()!=null && info.getItem() instanceof Fragment) {
                fragment = (Fragment) info.getItem();
            }

            if (fragment == null) {
                fragment = Fragment.instantiate(context, info.itemClass.getName());
            }

            if (!fragment.isAdded()) {
                fragment.setArguments(info.args);
                transaction.add(fragment, fragmentTag);
            } else if (!fragment.isDetached()){
                transaction.attach(fragment);
            }

            if (fragment instanceof MixedListItemInterface) {
                ((MixedListItemInterface) fragment).attachTo(mixedList);
            }
        }
        transaction.commitNow();
    }

    private String getFragmentTag(String tag) {
        return "MIXED_RECYCLER_" + tag;
    }
}
