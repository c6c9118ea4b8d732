package com.cybezo.contacts.delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.item.ContactItemHolderV2;
import com.cybezo.contacts.addcontact.listener.OnDeleteButtonClickListener;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.user.Contact;
import com.cybezo.msg.R;

import java.util.List;

public class RemoveableContactItemDelegate extends ContactItemDelegate {
    OnDeleteButtonClickListener deleteListener;
    ItemClickListener<Contact> itemClickListener;
    private BasePageInterface page;

    public RemoveableContactItemDelegate(BasePageInterface page) {
        super(page.getContext(), false, false);
        this.page = page;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        ContactItemHolderV2 holder = new ContactItemHolderV2(LayoutInflater.from(page.getContext()).inflate(R.layout.contacts_item_v2_with_close, parent, false));
        return holder;
    }

    @Override
    protected void onBindViewHolder(final Contact contact, final int i, RecyclerView.ViewHolder holder, List<Object> partialUpdateInfo) {
        View deleteButton = holder.itemView.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onDeleteClick(contact);
            }
        });
        if (holder instanceof ContactItemHolderV2) {
            ((ContactItemHolderV2) holder).bindContactClickable(contact, false, divider, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, contact, i);
                }
            });
        }
    }

    public void setDeleteListener(OnDeleteButtonClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setItemClickListener(ItemClickListener<Contact> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
