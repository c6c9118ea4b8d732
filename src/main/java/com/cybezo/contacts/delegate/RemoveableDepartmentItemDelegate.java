package com.cybezo.contacts.delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.contacts.addcontact.listener.OnDeleteButtonClickListener;
import com.cybezo.contacts.holder.DepartmentItemHolderV2;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.department.Department;
import com.cybezo.msg.R;

import java.util.List;

public class RemoveableDepartmentItemDelegate extends DepartmentItemDelegate {
    private BasePageInterface pageInterface;

    public RemoveableDepartmentItemDelegate(BasePageInterface pageInterface) {
        super(pageInterface.getContext(), false, false);
        this.pageInterface = pageInterface;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new DepartmentItemHolderV2(LayoutInflater.from(pageInterface.getContext()).inflate(R.layout.department_item_v2_with_close, parent, false));
    }

    OnDeleteButtonClickListener deleteListener;

    @Override
    protected void onBindViewHolder(final Department item, final int position, RecyclerView.ViewHolder holder, List<Object> payload) {
        holder.itemView.findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onDeleteClick(item);
            }
        });
        if (holder instanceof DepartmentItemHolderV2) {
            ((DepartmentItemHolderV2) holder).bindDepartment(item, divider, v -> {
                itemClickListener.onItemClick(v, item, position);
            });
        }
    }

    public void setOnDeleteButtonClickListener(OnDeleteButtonClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    ItemClickListener<Department> itemClickListener;

    public void setItemClickListener(ItemClickListener<Department> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
