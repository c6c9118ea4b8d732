package com.cybezo.file.space.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.common.swipedelegate.SwipeViewHolder;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.file.space.holder.DepartmentSpaceHolderV2;
import com.cybezo.model.department.Department;

import java.util.List;

public class DepartmentSpaceItemDelegate extends ListAdapterDelegate<Department> {

    private Context context;
    private LayoutInflater inflater;
    private Drawable divider;
    private int itemLayout = R.layout.department_item_v2;
    private boolean swipeEnabled = true;
    private boolean showRootInfo = false;
    private boolean showRootBadge = true;
    OnSwipeMenuClickListener<Department> swipeMenuClickListener;


    public DepartmentSpaceItemDelegate(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SwipeViewHolder(context, parent, new DepartmentSpaceHolderV2(inflater.inflate(itemLayout, parent, false)));
    }

    @Override
    protected void onBindViewHolder(Department department, int position, RecyclerView.ViewHolder holder_, List<Object> payloads) {
        if (holder_ instanceof SwipeViewHolder) {
            SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder_;
            if (swipeViewHolder.contentHolder instanceof DepartmentSpaceHolderV2) {
                DepartmentSpaceHolderV2 holder = (DepartmentSpaceHolderV2) swipeViewHolder.contentHolder;
                if (showRootInfo) {
                    holder.bindDepartment(department, department.isRoot(), showRootBadge);
                } else {
                    holder.bindFolder(department, true);
                }
                holder.setDivider(divider);
            }
            if (swipeEnabled) {
                swipeViewHolder.setMenuItems(new MenuItemBean(department.is_frequently_used() ? context.getString(R.string.delete_common_use) : context.getString(R.string.set_as_common_use)).setTextColor(ContextCompat.getColor(context, R.color.white)).setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_common_use)));
                swipeViewHolder.setItemClickListener((v, menuItemBean, position1) -> {
                    if (swipeMenuClickListener != null) {
                        swipeMenuClickListener.onSwipeMenuClick(v, menuItemBean.text, department, 0);
                    }
                });
            }
            swipeViewHolder.setSwipeEnabled(swipeEnabled);
        }
    }

    @Override
    protected Class getItemClass() {
        return Department.class;
    }

    public void setItemLayout(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setShowRootInfo(boolean showRootInfo) {
        this.showRootInfo = showRootInfo;
    }

    public void setShowRootBadge(boolean showRootBadge) {
        this.showRootBadge = showRootBadge;
    }

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<Department> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }
}
