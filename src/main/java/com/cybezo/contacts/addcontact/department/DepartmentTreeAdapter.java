package com.cybezo.contacts.addcontact.department;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.framework.BaseActivity;
import com.cybezo.difflist.ItemCheckedChangeListener;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.ext.utils.ViewUtils;
import com.cybezo.model.department.Department;
import com.cybezo.msg.R;
import com.cybezo.widget.treelist.view.TreeListViewAdapter;

public abstract class DepartmentTreeAdapter extends TreeListViewAdapter<Department> {
    private BaseActivity activity;

    DepartmentTreeAdapter(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    void toggleDepartment(Department department) {
        if (department != null) toggleNode(department, department.getChildren());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DepartmentItemHolder(LayoutInflater.from(activity).inflate(R.layout.department_select_tree_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Department department = getItem(position);
        ((DepartmentItemHolder) holder).bind(department, isNodeExpanded(department), getDepth(department),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (nameClickListener != null)
                            nameClickListener.onItemClick(view, department, position);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (expandClickListener != null)
                            expandClickListener.onItemClick(view, department, position);
                    }
                }, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                        if (checkedChangeListener != null)
                            checkedChangeListener.onItemCheckedChanged(compoundButton, department, position,
                                    b);
                    }
                });
    }

    protected abstract boolean isDepartmentChecked(Department department);

    protected abstract boolean isDepartmentEnabled(Department department);

    ItemClickListener<Department> expandClickListener;
    ItemClickListener<Department> nameClickListener;
    ItemCheckedChangeListener<Department> checkedChangeListener;

    protected abstract boolean isDepartmentLoading(Department department);

    public void refreshDepartment(Department department) {
        int index = getData().indexOf(department);
        if (index >= 0 && index < getItemCount()) {
            notifyItemChanged(index);
        }
    }

    public void setExpandClickListener(
            ItemClickListener<Department> expandClickListener) {
        this.expandClickListener = expandClickListener;
    }

    public void setNameClickListener(
            ItemClickListener<Department> nameClickListener) {
        this.nameClickListener = nameClickListener;
    }

    public void setCheckedChangeListener(
            ItemCheckedChangeListener<Department> checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    private class DepartmentItemHolder extends RecyclerView.ViewHolder {

        @ViewBind(id = com.cybezo.nwafu.R.id.name)
        private TextView name;

        @ViewBind(id = R.id.info)
        private TextView info;

        @ViewBind(id = com.cybezo.scan.R.id.icon)
        private ImageView arrowIcon;

        @ViewBind(id = R.id.checkbox_area)
        private View checkBoxArea;

        @ViewBind(id = R.id.progress)
        private View loading;
        @ViewBind(id = R.id.divider)
        private View divider;

        @ViewBind(id = R.id.radioSelected)
        CheckBox checkBox;

        private Context context;
        private int indentPx;

        public DepartmentItemHolder(View itemView) {
            super(itemView);
            ViewBinder.bind(this, itemView);
            context = itemView.getContext();
            Resources resources = context.getResources();
            indentPx = resources.getDimensionPixelOffset(R.dimen.goto_department_item_offset);
        }

        public void bind(Department department, boolean expand, int level, View.OnClickListener nameClickListener, View.OnClickListener expandClickListener,
                         CompoundButton.OnCheckedChangeListener checkedChangeListener) {
            name.setText(department.getName());
            name.setOnClickListener(nameClickListener);
            info.setText(context.getString(R.string.member_by_count_with_bracket, department.getUser_count()));
            boolean has_children_department = department.has_children_departments();
            ViewUtils.setImageTintFromResource(arrowIcon, expand ? R.drawable.vector_arrow_expand_down : R.drawable.vector_arrow_expand_right,
                    has_children_department ? R.color.department_expand_arrow : R.color.department_expand_arrow_disable);
            // indent the row by its depth in the tree
            itemView.setPadding(level * indentPx, 0, 0, 0);
            itemView.setOnClickListener(has_children_department ? expandClickListener : null);

            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(isDepartmentChecked(department));
            boolean enabled = isDepartmentEnabled(department);
            checkBox.setEnabled(enabled);
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
            checkBoxArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
            checkBoxArea.setClickable(enabled);

            boolean dep_loading = isDepartmentLoading(department);
            loading.setVisibility(dep_loading ? View.VISIBLE : View.GONE);
            arrowIcon.setVisibility(dep_loading ? View.GONE : View.VISIBLE);


        }
    }
}
