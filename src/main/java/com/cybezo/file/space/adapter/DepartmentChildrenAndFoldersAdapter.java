package com.cybezo.file.space.adapter;

import android.content.Context;

import com.cybezo.base.framework.EmptyableListDelegationAdapter;
import com.cybezo.base.list.DividerElement;
import com.cybezo.base.list.SearchElement;
import com.cybezo.file.R;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DepartmentChildrenAndFoldersAdapter extends EmptyableListDelegationAdapter<Serializable> {

    private final List<Department> departments = new ArrayList<>();
    private final List<BaseItem> items = new ArrayList<>();
    private boolean hideSearch;
    private Context context;

    public DepartmentChildrenAndFoldersAdapter(Context context) {
        this.context = context;
    }

    public void setDepartments(List<Department> departments) {
        this.departments.clear();
        if (departments != null && departments.size() > 0)
            this.departments.addAll(departments);
    }

    public void setItems(List<? extends BaseItem> items) {
        this.items.clear();
        if (items != null && items.size() > 0)
            this.items.addAll(items);
    }

    public void buildList() {
        List<Serializable> list = new ArrayList<>();
        if (!hideSearch) {
            list.add(new SearchElement(context.getString(R.string.search_files), R.drawable.vc_sort));
        }
        if (departments.size() > 0) {
            list.addAll(departments);
            list.add(new DividerElement());
        }
        list.addAll(items);
        setItems(list);
    }

    @Override
    public boolean isEmpty2() {
        return departments.size() + items.size() <= 0;
    }

    public void addItem(BaseItem item) {
        List<Serializable> list = getItems();
        // New items go to the top of the item section, after departments and headers
        int index = list.size() - items.size();
        list.add(index, item);
        items.add(0, item);
        notifyItemInserted(index);
    }

    public void setHideSearch(boolean hideSearch) {
        this.hideSearch = hideSearch;
    }
}
