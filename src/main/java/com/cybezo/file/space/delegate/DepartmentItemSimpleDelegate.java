package com.cybezo.file.space.delegate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.file.space.holder.DepartmentSimpleItemHolder;
import com.cybezo.model.department.Department;

import java.util.List;

public abstract class DepartmentItemSimpleDelegate extends ListAdapterDelegate<Department> implements ItemClickListener<Department> {

    private Context context;
    private Drawable divider;

    public DepartmentItemSimpleDelegate(Context context) {
        this.context = context;
        Resources res = context.getResources();
        divider = ResourcesCompat.getDrawable(res, R.drawable.item_divider_default_v2, res.newTheme());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new DepartmentSimpleItemHolder(LayoutInflater.from(context).inflate(R.layout.department_item_simple, parent, false));
    }

    @Override
    protected void onBindViewHolder(Department department, int position, RecyclerView.ViewHolder holder_, List<Object> payloads) {
        DepartmentSimpleItemHolder holder = (DepartmentSimpleItemHolder) holder_;
        holder.bind(department, divider);
        holder.itemView.setOnClickListener(v -> onItemClick(v, department, position));
    }

    @Override
    protected Class getItemClass() {
        return Department.class;
    }
}
