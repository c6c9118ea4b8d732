package com.cybezo.file.bookmark.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.file.R;
import com.cybezo.file.space.holder.DepartmentSpaceHolderV2;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.user.UserInfo;

/**
 * 部门空间
 */
public class BookMarkDepartmentDelegate extends BookMarkBaseItemDelegate {

    private Drawable divider;
    private UserInfo user;

    public BookMarkDepartmentDelegate(Context context) {
        super(context);
        user = SettingProvider.getContact(context);
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return new DepartmentSpaceHolderV2(LayoutInflater.from(getContext()).inflate(R.layout.department_item_v2, parent, false));
    }

    @Override
    protected void bindItem(BookMarkItem item, int position, RecyclerView.ViewHolder holder) {
        if (holder instanceof DepartmentSpaceHolderV2) {
            DepartmentSpaceHolderV2 departmentSpaceHolderV2 = (DepartmentSpaceHolderV2) holder;
            departmentSpaceHolderV2.bindBookmark(item, user.getSpaceDepartmentStatus() == 1);
            departmentSpaceHolderV2.setDivider(decorateDrawable(item, divider));
        }
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof BookMarkItem && ((BookMarkItem) item).isType(BookMarkType.department);
    }
}
