package com.cybezo.contacts.delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.item.ContactItemHolderV2;
import com.cybezo.contacts.addcontact.group.GroupItemDelegate;
import com.cybezo.contacts.addcontact.listener.OnDeleteButtonClickListener;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.user.Group;
import com.cybezo.msg.R;

import java.util.List;

public class RemoveableGroupItemDelegate extends GroupItemDelegate {
    private BasePageInterface pageInterface;

    public RemoveableGroupItemDelegate(BasePageInterface pageInterface) {
        super(pageInterface.getContext(), false, false);
        this.pageInterface = pageInterface;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ContactItemHolderV2(LayoutInflater.from(pageInterface.getContext()).inflate(R.layout.contacts_item_v2_with_close, parent, false));
    }

    OnDeleteButtonClickListener deleteListener;

    @Override
    protected void onBindViewHolder(final Group item, final int position, RecyclerView.ViewHolder holder, List<Object> payload) {
        holder.itemView.findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onDeleteClick(item);
            }
        });
        if (holder instanceof ContactItemHolderV2) {
            ((ContactItemHolderV2) holder).bindGroupClickable(item, normalDivider, v -> {
                itemClickListener.onItemClick(v, item, position);
            });
        }
    }

    public void setOnDeleteButtonClickListener(OnDeleteButtonClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    ItemClickListener<Group> itemClickListener;

    public void setItemClickListener(ItemClickListener<Group> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
