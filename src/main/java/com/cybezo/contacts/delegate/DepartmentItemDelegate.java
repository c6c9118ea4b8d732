package com.cybezo.contacts.delegate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.contacts.holder.DepartmentItemHolderV2;
import com.cybezo.difflist.ItemCheckedChangeListener;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.model.department.Department;
import com.cybezo.msg.R;

import java.util.ArrayList;
import java.util.List;

public class DepartmentItemDelegate extends ListAdapterDelegate<Department> implements ItemCheckedChangeListener<Department>, ItemClickListener<Department> {

    protected final Drawable divider;
    boolean selectable;
    boolean showCheckbox;
    private final List<Department> selectedDepartments = new ArrayList<>();
    private Context context;

    public DepartmentItemDelegate(Context context, boolean selectable, boolean showCheckbox) {
        this.context = context;
        this.selectable = selectable;
        this.showCheckbox = showCheckbox;
        Resources resources = context.getResources();
        if (selectable) {
            divider = ResourcesCompat.getDrawable(resources, R.drawable.item_divider_contact_v2, resources.newTheme());
        } else {
            divider = ResourcesCompat.getDrawable(resources, R.drawable.item_divider_contact_select_v2, resources.newTheme());
        }
    }

    @Override
    protected void onBindViewHolder(final Department department, final int i, final RecyclerView.ViewHolder holder, List<Object> partialUpdateInfo) {
        if (holder instanceof DepartmentItemHolderV2) {
            if (selectable) {
                ((DepartmentItemHolderV2) holder).bindSelectableDepartment(department,
                        selectedDepartments.contains(department) ? null : divider
                        , isDepartmentChecked(department), isDepartmentClickable(department), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClick(v, department, i);
                            }
                        });
            } else {
                ((DepartmentItemHolderV2) holder).bindData(department, selectedDepartments.contains(department) ? null : divider);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectable) {
                        boolean isChecked = isDepartmentChecked(department);
                        if (showCheckbox) {
                            ((DepartmentItemHolderV2) holder).setChecked(!isChecked);
                        }
                        onItemCheckedChanged(v, department, i, !isChecked);
                    } else {
                        onItemClick(v, department, i);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.selected_department_item_v2, parent, false);
        return new DepartmentItemHolderV2(view);
    }

    @Override
    protected Class<Department> getItemClass() {
        return Department.class;
    }

    protected boolean isDepartmentChecked(Department department) {
        return false;
    }

    protected boolean isDepartmentClickable(Department department) {
        return true;
    }

    @Override
    public void onItemCheckedChanged(View view, Department item, int position, boolean isChecked) {

    }

    @Override
    public void onItemClick(View view, Department department, int position) {

    }
}
