/*
 * Binds a MultiTree to a RecyclerView and keeps visibleData equal to the tree's flattened visible
 * list. Each change follows the same order: count the rows that will change, mutate the tree,
 * rebuild visibleData, then find the item's row and send a ranged notification. When the row
 * cannot be found, it sends a full refresh instead. setDataList creates the tree, and until it has
 * run the methods that check tree for null do nothing.
 */
package com.cybezo.widget.treelist.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.cybezo.widget.treelist.been.MultiTree;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for tree data
 *
 * @param <T> Generic data type
 */
public abstract class TreeListViewAdapter<T> extends RecyclerView.Adapter {
    protected Context context;

    protected List<T> visibleData = new ArrayList<>(); // 显示数据的列表
    protected MultiTree<T> tree;

    public TreeListViewAdapter(Context context) {
        this.context = context;
    }

    public List<T> getData() {
        return visibleData;
    }

    public void removeItem(T item) {
        if (tree != null) {
            // Taken before removal, because a detached node can no longer be found and would count
            // as 0.
            int descendantCount = tree.getDescendantCount(item);

            tree.removeNode(item);
            visibleData = tree.getVisibleItems();

            // When no equal item is left in the rebuilt list, indexOf gives -1 and the whole list
            // is refreshed.
            int position = visibleData.indexOf(item);
            if (position >= 0) {
                notifyItemRangeRemoved(position, descendantCount + 1);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds a new tree with the given root and its children.
     *
     * @param root     the root element
     * @param dataList children of the root
     */
    public void setDataList(T root, List<T> dataList) {
        // The root is expanded so its children show at once, with the root itself at row 0; a null
        // dataList leaves only the root.
        tree = new MultiTree<>(root, true);
        List<T> childrenData = new ArrayList<>();
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                childrenData.add(dataList.get(i));
            }
            tree.addChildren(root, childrenData);
        }
        visibleData = tree.getVisibleItems();
        notifyDataSetChanged();
    }

    /**
     * Collapses the item if it is expanded, otherwise expands it with the given children.
     *
     * @param treeItem treeItem object
     */
    @SuppressWarnings("unused")
    public void toggleNode(T treeItem, List<T> nodeChildList) {
        if (tree != null) {
            if (tree.isExpanded(treeItem)) {
                collapseNode(treeItem);
            } else {
                expandNode(treeItem, nodeChildList);
            }
        }
    }

    public boolean isNodeExpanded(T treeItem) {
        return (tree != null) ? tree.isExpanded(treeItem) : false;
    }

    public int getDepth(T treeItem) {
        return (tree != null) ? tree.getDepth(treeItem) : 0;
    }

    public void expandNode(T treeItem, List<T> nodeChildList) {
        if (tree != null) {
            // The node is collapsed first so that removing its old visible rows is signalled
            // before the new children are inserted.
            if (isNodeExpanded(treeItem)) {
                collapseNode(treeItem);
            }
            tree.expandWithChildren(treeItem, nodeChildList);
            visibleData = tree.getVisibleItems();

            int indexValue = visibleData.indexOf(treeItem);

            if (indexValue >= 0) {
                notifyItemChanged(indexValue);
                // The new children are all collapsed, so exactly nodeChildList.size() rows appear
                // right after the item.
                notifyItemRangeInserted(indexValue + 1, nodeChildList.size());
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public void collapseNode(T treeItem) {
        // Counted before collapsing, since the descendants are no longer listed afterwards.
        // Example: an item at row 2 with 3 visible descendants in an 8-row list leaves 5 rows, and
        // rows 3 to 5 are reported removed.
        int size = tree.getDescendantCount(treeItem);

        tree.collapse(treeItem);
        visibleData = tree.getVisibleItems();

        System.out.println(" ====================>>>>>>>>>> mTreeListSize : " + visibleData.size());
        int indexValue = visibleData.indexOf(treeItem);
        System.out.println(" ====================>>>>>>>>>> indexValue " + indexValue + " size " + size);
        // A ranged removal is sent only when some row follows the item; when the item is now last,
        // the whole list is refreshed.
        if (indexValue >= 0 && (indexValue + 1) < visibleData.size()) {
            notifyItemChanged(indexValue);
            notifyItemRangeRemoved(indexValue + 1, size);
        } else {
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        return visibleData.get(position);
    }

    @Override
    public int getItemCount() {
        return (visibleData != null) ? visibleData.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
