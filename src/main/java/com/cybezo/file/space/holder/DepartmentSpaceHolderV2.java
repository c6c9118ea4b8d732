package com.cybezo.file.space.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.file.R;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.department.Department;

/**
 * Department item Holder used for department space module
 */
public class DepartmentSpaceHolderV2 extends RecyclerView.ViewHolder
        implements ListDividerItemDecoration.DividerOperateInterface {
    private Drawable divider;
    private Context context;
    private TextView nameView;
    private TextView descView;
    private ImageView iconView;
    private TextView labelView;

    public DepartmentSpaceHolderV2(View itemView) {
        super(itemView);
        context = itemView.getContext();
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        descView = (TextView) itemView.findViewById(R.id.tv_desc);
        iconView = (ImageView) itemView.findViewById(R.id.depart_icon);
        labelView = (TextView) itemView.findViewById(R.id.department_label);
    }

    private void setDesc(CharSequence content) {
        if (descView != null) {
            descView.setText(content);
        }
    }

    private void setDescRes(int ResId) {
        if (descView != null) {
            descView.setText(ResId);
        }
    }

    public void setName(CharSequence content) {
        setNameEllipsized(content, TextUtils.TruncateAt.END);
    }

    private void setNameEllipsized(CharSequence content, TextUtils.TruncateAt ellipsize) {
        if (nameView != null) {
            nameView.setText(content);
            nameView.setEllipsize(ellipsize);
        }
    }

    private void setIconRes(int resId) {
        if (iconView != null) {
            setIconVisible(true);
            iconView.setImageResource(resId);
        }
    }

    private void setIconVisible(boolean visible) {
        if (iconView != null) {
            iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setLabel(CharSequence content) {
        if (labelView != null) {
            labelView.setText(content);
        }
    }

    private void setLabelVisible(boolean visible) {
        if (labelView != null) {
            labelView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void bindWithCurrent(Department department, Department currentDepartment) {
        if (department != null) {
            setIconVisible(true);
            if (department.getName().equals(currentDepartment.getName())) {
                setNameEllipsized(department.getName(), TextUtils.TruncateAt.END);
                setIconRes(R.drawable.vector_enterprise);
                setDescRes(R.string.enterprise);
            } else {
                setNameEllipsized(department.getName(), TextUtils.TruncateAt.END);
                setIconRes(R.drawable.vector_organization_tag);
                setDescRes(R.string.my_department);
            }
        }
        setLabelVisible(false);
    }

    public void bindFolder(Department department, boolean showChildCount) {
        if (department != null) {
            setName(department.getName());
            setIconVisible(true);
            StringBuilder stringBuilder = new StringBuilder();
            if (department.getDirect_item_count() > 0)
                stringBuilder.append(context.getString(R.string.folder_counts, department.getDirect_item_count()));
            else
                stringBuilder.append(context.getString(R.string.folder_empty));
            if (showChildCount) {
                if (department.getChildren_departments_count() > 0) {
                    stringBuilder.append("，");
                    stringBuilder.append(context.getString(R.string.child_department_with_count, department.getChildren_departments_count()));
                }
            }
            setDesc(stringBuilder.toString());
        }
        setIconRes(R.drawable.vector_item_icon_internal_department);
        setLabelVisible(false);
    }

    public void bindBookmark(BookMarkItem bookMarkItem, boolean showMemberCount) {
        if (bookMarkItem.isForbidden()) {
            setName(bookMarkItem.getItem_name());
            setDesc(context.getString(R.string.has_no_permission_or_has_been_deleted));
            setIconRes(R.drawable.vector_item_icon_internal_department);
            setLabelVisible(false);
        } else
            bindFolder(bookMarkItem.getDepartment(), showMemberCount);
    }

    public void bindDepartment(Department item, boolean isInternalType, boolean labelVisible) {
        bindFolder(item, labelVisible);
        Resources resources = context.getResources();
        setLabelVisible(labelVisible);
        if (labelVisible) {
            setLabel(resources.getString(isInternalType ? R.string.organization : R.string.my_department));
        }
        if (isInternalType) {
            setIconRes(R.drawable.vector_item_icon_internal_department);
        } else {
            setIconRes(R.drawable.vector_organization_tag);
        }
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        return divider;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }
}
