package com.cybezo.base.framework.select;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectManager<T extends Serializable> {

    private final ArrayList<T> selectedItems;
    private final ArrayList<T> excludedItems;
    private SelectChangedListener changedListener;
    private int maxCount = Integer.MAX_VALUE;

    public SelectManager() {
        super();
        selectedItems = new ArrayList<>();
        excludedItems = new ArrayList<>();
    }

    public void setExcludedItems(List<T> excludedItems) {
        this.excludedItems.clear();
        if (excludedItems != null) {
            this.excludedItems.addAll(excludedItems);
        }
    }

    public void setSelectedItems(List<T> selectedItems) {
        this.selectedItems.clear();
        if (selectedItems != null) {
            this.selectedItems.addAll(selectedItems);
        }
    }


    public void setMaxCount(int maxCount) {
        if (maxCount >= 0) {
            this.maxCount = maxCount;
        } else {
            this.maxCount = Integer.MAX_VALUE;
        }
    }

    public ArrayList<T> getSelectedItems(boolean needExclude) {
        if (needExclude) {
            ArrayList<T> items = new ArrayList<>(selectedItems);
            items.removeAll(excludedItems);
            return items;
        } else {
            return selectedItems;
        }
    }

    public int getSelectedCount() {
        return selectedItems != null ? selectedItems.size() : 0;
    }

    public boolean isSelected(Serializable info) {
        return selectedItems.contains(info);
    }

    public void setSelected(T info, boolean isSelected) {
        if (isSelected) {
            if (!selectedItems.contains(info)) {
                selectedItems.add(info);
            }
        } else {
            selectedItems.remove(info);
        }
        if (changedListener != null) {
            changedListener.onSelectChanged();
        }
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isSelectable(Serializable info) {
        return !excludedItems.contains(info);
    }

    private void clearSelection() {
        selectedItems.clear();
        if (changedListener != null) {
            changedListener.onSelectChanged();
        }
    }

    public static void clearSelection(Fragment fragment) {
        SelectManager manager = findManager(fragment);
        if (manager != null) {
            manager.clearSelection();
        }
    }

    public static <T> List<T> getSelectedItems(Fragment fragment, boolean needExclude) {
        SelectManager manager = findManager(fragment);
        if (manager != null) {
            return manager.getSelectedItems(needExclude);
        }
        return new ArrayList<>();
    }

    public static boolean isSelected(Fragment fragment, Serializable file) {
        SelectManager manager = findManager(fragment);
        if (manager != null) {
            return manager.isSelected(file);
        }
        return false;
    }

    public static void setSelected(Fragment fragment, Serializable file, boolean isSelected) {
        SelectManager manager = findManager(fragment);
        if (manager != null) {
            manager.setSelected(file, isSelected);
        }
    }

    public static void setSelected(Fragment fragment, List<? extends Serializable> files, boolean isSelected) {
        SelectManager manager = findManager(fragment);
        if (manager != null) {
            for (Serializable file : files) {
                manager.setSelected(file, isSelected);
            }
        }
    }

    public static boolean isSelectable(Fragment fragment, Serializable file) {
        SelectManager manager = findManager(fragment);
        if (manager != null) {
            return manager.isSelectable(file);
        }
        return true;
    }

    public static int getMaxCount(Fragment fragment) {
        SelectManager manager = findManager(fragment);
        if (manager != null) {
            return manager.getMaxCount();
        }
        return Integer.MAX_VALUE;
    }

    private static SelectManager findManager(Fragment fragment) {
        SelectManageInterface providedManager = null;
        if (fragment instanceof SelectManageInterface) {
            providedManager = (SelectManageInterface) fragment;
        } else {
            Fragment parentFragment = fragment.getParentFragment();
            if (parentFragment != null) {
                return findManager(parentFragment);
            } else {
                FragmentActivity activity = fragment.getActivity();
                if (activity != null && activity instanceof SelectManageInterface) {
                    providedManager = (SelectManageInterface) activity;
                }
            }
        }
        if (providedManager != null && providedManager.getSelectManager() != null) {
            return providedManager.getSelectManager();
        }
        return null;
    }

    public void setChangedListener(SelectChangedListener changedListener) {
        this.changedListener = changedListener;
    }
}
