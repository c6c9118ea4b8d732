package com.cybezo.file.space.holder;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.file.R;
import com.cybezo.model.department.Department;

public class DepartmentSimpleItemHolder extends RecyclerView.ViewHolder implements
        ListDividerItemDecoration.DividerOperateInterface {

    private TextView countView;
    private TextView nameView;
    private Drawable divider;

    public DepartmentSimpleItemHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        countView = (TextView) itemView.findViewById(R.id.depart_count);
    }

    public void bind(Department department, Drawable drawable) {
        nameView.setText(department.getName());
        countView.setText(String.valueOf(department.getUser_count()));
        setDivider(drawable);
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        return divider;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }
}
