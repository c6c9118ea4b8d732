package com.cybezo.base.framework;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.widget.mixedlist.MixedListDataLoadInterface;
import com.cybezo.widget.mixedlist.MixedListInterface;
import com.cybezo.widget.mixedlist.MixedListItemInterface;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMixedListDataFragment extends BaseFragment implements MixedListDataLoadInterface, MixedListItemInterface {

    private MixedListInterface mixedListInterface;
    private final List<ListAdapterDelegate> delegates = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerDelegates(delegates);
    }

    protected abstract void registerDelegates(List<ListAdapterDelegate> delegates);

    @Override
    public final int getItemType(int position) {
        ListAdapterDelegate delegate = findDelegate(getItem(position));
        if (delegate != null) {
            return delegates.indexOf(delegate);
        }
        return -1;
    }

    private ListAdapterDelegate findDelegate(Object item) {
        if (item != null) {
            for (int i = 0; i < delegates.size(); i++) {
                ListAdapterDelegate delegate = delegates.get(i);
                if (delegate.isForViewType(item)) {
                    return delegate;
                }
            }
        }
        return null;
    }

    @Override
    public final int getItemCount() {
        return delegates.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegates.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
        Object item = getItem(position);
        if (item != null) {
            ListAdapterDelegate delegate = findDelegate(item);
            if (delegate != null) {
                delegate.bindViewHolder(item, position, viewHolder, payloads);
            }
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void attachTo(MixedListInterface mixedListView) {
        this.mixedListInterface = mixedListView;
    }

    @Override
    @CallSuper
    public void reload() {
        setRefreshing(false);
    }

    @Override
    protected String getPageTag() {
        return BaseMixedListDataFragment.class.getSimpleName();
    }

    public void setRefreshing(boolean isRefreshing) {
        if (mixedListInterface != null) {
            mixedListInterface.finishItemLoading(this, isRefreshing);
        }
    }

    public void notifyDataChanged() {
        if (mixedListInterface != null) {
            mixedListInterface.refreshItem(this);
        }
    }

    protected void notifyItemChanged(int position) {
        if (mixedListInterface != null) {
            mixedListInterface.refreshItemAt(this, position);
        }
    }

    protected void setLoadingMore(boolean loading) {
        if (mixedListInterface != null) {
            mixedListInterface.onItemLoaded(this, loading);
        }
    }

    protected void setPullEnabled(boolean enable) {
        if (mixedListInterface != null) {
            mixedListInterface.setRefreshing(enable);
        }
    }

    protected int indexOfItem(Object item) {
        if (item != null) {
            int count = getVisibleCount();
            for (int i = 0; i < count; i++) {
                if (item.equals(getItem(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    protected final View createView(LayoutInflater layoutInflater, Bundle savedInstanceState) {
        return null;
    }
}
