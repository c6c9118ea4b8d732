package com.cybezo.widget.mixedlist;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 将多个item来源的数据合并展示在一个列表中
 */
public class MixedRecyclerView extends RecyclerView implements MixedListInterface {

    MixedManager manager;


    private MixedAdapter adapter;

    MixedRefreshStateListener refreshListener;

    public MixedRecyclerView(Context context) {
        super(context);
    }

    public MixedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MixedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMixedRefreshStateListener(MixedRefreshStateListener listener) {
        this.refreshListener = listener;
    }

    /**
     * 重新加载所有数据
     */
    public void refresh() {
        for (ItemInfo info : manager.items) {
            if (manager.getItem(info.tag) != null) {
                info.setLoading(true);
            }
        }
        for (ItemInfo info : manager.items) {
            MixedListItemInterface item = manager.getItem(info.tag);
            if (item != null) {
                item.reload();
            }
        }
    }

    public void loadMore() {
        for (MixedRecyclerView.ItemInfo info : manager.items) {
            MixedListItemInterface item = manager.getItem(info.tag);
            if (item instanceof MixedListDataLoadInterface) {
                ((MixedListDataLoadInterface) item).loadData();
            }
        }
    }

    public void clearItems() {
        manager.removeAll();
    }

    public void setup(MixedManager provider) {
        setupWithOrientation(provider, LinearLayoutManager.VERTICAL);
    }
    public void setupWithOrientation(MixedManager provider, int orientation) {
        setItemAnimator(null);
        if(orientation == LinearLayoutManager.HORIZONTAL)
            setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        else
            setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        manager = provider;
        provider.attachAll(getContext(), MixedRecyclerView.this);

        Map<Class<?>, MixedRecyclerView.ItemInfo> cid = new HashMap<>();
        int offset = 0;
        for (MixedRecyclerView.ItemInfo info : provider.items) {
            MixedListItemInterface item = manager.getItem(info.tag);
            if (item != null) {
                info.itemCount = item.getItemCount();
                MixedRecyclerView.ItemInfo exists = cid.get(info.itemClass);
                if (exists != null) {
                    info.offset = exists.offset;
                } else {
                    info.offset = offset;
                    cid.put(info.itemClass, info);
                    offset += item.getItemCount();
                }
            }
        }
        updateItemCounts();

        adapter = new MixedAdapter();
        setAdapter(adapter);

    }

    public <T extends Fragment> T getFragment(String tag) {
        for (MixedRecyclerView.ItemInfo info : manager.items) {
            if (info.tag.equals(tag)) {
                return (T) manager.getItem(tag);
            }
        }
        return null;
    }

    @Override
    public void finishItemLoading(final MixedListItemInterface item, final boolean refreshItem) {
        if (item == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                for (MixedRecyclerView.ItemInfo info : manager.items) {
                    if (manager.getItem(info.tag) == item) {
                        info.setLoading(false);
                        break;
                    }
                }
                boolean stillLoading = false;
                for (MixedRecyclerView.ItemInfo info : manager.items) {
                    if (!stillLoading && !info.isLoading()) continue;
                    stillLoading = true;
                }
                if (!stillLoading && refreshListener != null) {
                    refreshListener.onAllItemsLoaded(true);
                }
                if (refreshItem) {
                    refreshItem2(item);
                }
            }
        });
    }

    @Override
    public void refreshItem(final MixedListItemInterface item) {
        post(new Runnable() {
            @Override
            public void run() {
                refreshItem2(item);
            }
        });
    }

    @Override
    public void refreshItemAt(final MixedListItemInterface item, final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                refreshItemAt2(item, position);
            }
        });
    }

    @Override
    public void setRefreshing(boolean changed) {
        if (refreshListener != null) {
            refreshListener.onRefreshingChanged(changed);
        }
    }

    @Override
    public void onItemLoaded(final MixedListItemInterface item, final boolean model) {
        post(new Runnable() {
            @Override
            public void run() {
                if (model) {
                    refreshItem2(item);
                }
                if (refreshListener != null) {
                    refreshListener.onItemLoadingChanged(model);
                }
            }
        });
    }

    private void refreshItemAt2(MixedListItemInterface item, int position) {
        if (item == null) return;
        int startPosition = 0;
        for (ItemInfo info : manager.items) {
            int counts = info.getVisibleCount();
            if (manager.getItem(info.tag) == item) {
                adapter.notifyItemChanged(startPosition + position);
                break;
            } else {
                startPosition += counts;
            }
        }
    }

    private void refreshItem2(MixedListItemInterface item) {
        int startPosition = 0;
        for (ItemInfo info : manager.items) {
            int oldCount = info.getVisibleCount();
            if (manager.getItem(info.tag) != item) {
                startPosition += oldCount;
                continue;
            }

            int newCount = computeItemCount(info);
            info.setVisibleCount(newCount);
            //比较新旧count，通知adapter对应的变化
            if (oldCount == newCount) {
                if (oldCount > 0) {
                    adapter.notifyItemRangeChanged(startPosition, oldCount);
                }
            } else if (oldCount > newCount) {
                if (newCount > 0) {
                    adapter.notifyItemRangeChanged(startPosition, newCount);
                }
                adapter.notifyItemRangeRemoved(startPosition + newCount, oldCount - newCount);
            } else if (oldCount < newCount) {
                if (oldCount > 0) {
                    adapter.notifyItemRangeChanged(startPosition, oldCount);
                }
                adapter.notifyItemRangeInserted(startPosition + oldCount, newCount - oldCount);
            }

            //更新所有依赖本item的item
            List<MixedListItemInterface> children = getItemsByParent(info);
            if (children != null && !children.isEmpty()) {
                for (MixedListItemInterface child : children) {
                    refreshItem2(child);
                }
            }
            break;
        }
    }


    private int getItemInfoItemCount() {
        int totalCount = 0;
        for (MixedRecyclerView.ItemInfo info : manager.items) {
            totalCount += info.getVisibleCount();
        }
        return totalCount;
    }

    private void updateItemCounts() {
        for (MixedRecyclerView.ItemInfo info : manager.items) {
            info.setVisibleCount(computeItemCount(info));
        }
    }

    private int computeItemCount(ItemInfo info) {
        MixedListItemInterface item = manager.getItem(info.tag);
        if (item != null && (TextUtils.isEmpty(info.parentTag) || countItems(info.parentTag) > 0)) {
            return item.getVisibleCount();
        }
        return 0;
    }

    private List<ItemInfo> getItemInfosByParent(ItemInfo parent) {
        List<ItemInfo> items = new ArrayList<>();
        for (ItemInfo info : manager.items) {
            if (parent.tag.equals(info.parentTag)) {
                items.add(info);
            }
        }
        return items;
    }

    private List<MixedListItemInterface> getItemsByParent(ItemInfo parent) {
        List<MixedListItemInterface> items = new ArrayList<>();
        List<ItemInfo> infos = getItemInfosByParent(parent);
        for (ItemInfo info : infos) {
            MixedListItemInterface item = manager.getItem(info.tag);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }
    private int countItems(String parent) {
        int items = 0;
        for (ItemInfo info : manager.items) {
            MixedListItemInterface item = manager.getItem(info.tag);
            if (item != null && info.tag.equals(parent)) {
                if (info.parentTag != null) {
                    if (countItems(info.parentTag) > 0) {
                        items += item.getVisibleCount();
                    }
                } else {
                    items += item.getVisibleCount();
                }
            }
        }
        return items;
    }

    private int getItemType(int index) {
        int localIndex = getLocalPosition(index);
        ItemInfo owner = findItemInfoByPosition(index);
        if (owner != null) {
            MixedListItemInterface item = manager.getItem(owner.tag);
            if (item != null) {
                int type = item.getItemType(localIndex);
                if (type < 0) {
                    throw new IllegalStateException(item.getClass().getSimpleName() + " 中不能找到与数据匹配的itemType");
                }
                return owner.offset + type;
            }
        }
        return 0;
    }

    /**
     * 根据adapter中的itemType获取所属的ItemInfo
     */
    private ItemInfo findItemInfoByAdapterPosition(int itemType) {
        for (MixedRecyclerView.ItemInfo info : manager.items) {
            int localIndex = itemType - info.offset;
            if (localIndex >= 0 && localIndex < info.itemCount) {
                return info;
            }
        }
        return null;
    }

    /**
     * 根据列表中的位置获取ItemInfo
     */
    private ItemInfo findItemInfoByPosition(int globalPosition) {
        int itemInfoLocalIndex = globalPosition;
        for (MixedRecyclerView.ItemInfo info : manager.items) {
            int counts = info.getVisibleCount();
            if (itemInfoLocalIndex >= 0 && itemInfoLocalIndex < counts) {
                return info;
            } else {
                itemInfoLocalIndex -= counts;
            }
        }
        return null;
    }


    /**
     * 获取偏移后的本地位置
     */
    private int getLocalPosition(int globalIndex) {
        int localIndex = globalIndex;
        for (MixedRecyclerView.ItemInfo info : manager.items) {
            int counts = info.getVisibleCount();
            if (localIndex >= 0 && localIndex < counts) {
                return localIndex;
            } else {
                localIndex -= counts;
            }
        }
        return 0;
    }



    @Override
    public boolean post(Runnable action) {
        if (isMainThread()) {
            action.run();
            return true;
        } else {
            return super.post(action);
        }
    }

    private static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
    private class MixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int itemType) {
            MixedRecyclerView.ItemInfo owner = findItemInfoByAdapterPosition(itemType);
            if (owner != null) {
                MixedListItemInterface item = manager.getItem(owner.tag);
                if (item != null) {
                    return item.onCreateViewHolder(group, itemType - owner.offset);
                }
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int localPosition = position;
            for (MixedRecyclerView.ItemInfo info : manager.items) {
                int counts = info.getVisibleCount();
                if (localPosition < 0 || localPosition >= counts) {
                    localPosition -= counts;
                } else {
                    MixedListItemInterface item = manager.getItem(info.tag);
                    if (item != null && item.getVisibleCount() > 0) {
                        item.onBindViewHolder(holder, localPosition, null);
                    }
                    break;
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            int localPosition = position;
            for (MixedRecyclerView.ItemInfo info : manager.items) {
                int counts = info.getVisibleCount();
                if (localPosition < 0 || localPosition >= counts) {
                    localPosition -= counts;
                } else {
                    MixedListItemInterface item = manager.getItem(info.tag);
                    if (item != null && item.getVisibleCount() > 0) {
                        item.onBindViewHolder(holder, localPosition, payloads);
                    }
                    break;
                }
            }
        }

        @Override
        public int getItemCount() {
            return getItemInfoItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return getItemType(position);
        }
    }

    static final class ItemInfo {
        final String tag;
        final Class<?> itemClass;
        final Bundle args;
        String parentTag;

        int offset;
        int itemCount;
        private int visibleCount;
        private boolean loading;
        MixedListItemInterface item;


        ItemInfo(String tag, Class<?> itemClass, Bundle args, String parentTag) {
            this.tag = tag;
            this.itemClass = itemClass;
            this.args = args;
            this.parentTag = parentTag;
        }

        public void setVisibleCount(int visibleCount) {
            this.visibleCount = visibleCount;
        }
        public int getVisibleCount() {
            return visibleCount;
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        public boolean isLoading() {
            return loading;
        }

        public void setItem(MixedListItemInterface item) {
            this.item = item;
        }

        public MixedListItemInterface getItem() {
            return item;
        }
    }
}
