package com.cybezo.contacts.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.item.ContactItemHolderV2;
import com.cybezo.base.item.ItemState;
import com.cybezo.difflist.ItemCheckedChangeListener;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.model.user.Contact;
import com.cybezo.msg.R;

import java.util.List;

public class ContactItemDelegate extends ListAdapterDelegate<Contact> implements ItemCheckedChangeListener<Contact> {
    protected final Drawable divider;
    boolean checkable;
    boolean showCheckbox;
    private Context context;

    public ContactItemDelegate(Context context, boolean checkable, boolean showCheckbox) {
        this.context = context;
        this.checkable = checkable;
        this.showCheckbox = showCheckbox;
        if (checkable && showCheckbox) {
            divider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_select_v2);
        } else {
            divider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_v2);
        }
    }

    @Override
    protected void onBindViewHolder(final Contact contact, final int i, final RecyclerView.ViewHolder holder, List<Object> partialUpdateInfo) {
        if (holder instanceof ContactItemHolderV2) {
            if (checkable) {
                ((ContactItemHolderV2) holder).bindContactState(contact, divider, getItemState(contact), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ItemClickListener<Contact> itemClickListener = getItemClickListener();
                        if (itemClickListener != null)
                            itemClickListener.onItemClick(v, contact, i);
                    }
                });
            } else {
                ((ContactItemHolderV2) holder).bindContact(contact, false, divider);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ItemState.isFlagBit4(getItemState(contact))) {
                        onItemClick(v, contact, i);
                    } else if (checkable) {
                        boolean isChecked = ItemState.isFlagBit1(getItemState(contact));
                        if (showCheckbox) {
                            ((ContactItemHolderV2) holder).setChecked(!isChecked);
                        }
                        onItemCheckedChanged(v, contact, i, !isChecked);
                    } else if (getItemClickListener() != null) {
                        getItemClickListener().onItemClick(v, contact, i);
                    }
                }
            });
            ((ContactItemHolderV2) holder).setCheckVisible(showCheckbox);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.contact_item_v2, parent, false);
        return new ContactItemHolderV2(view);
    }

    @Override
    protected Class<Contact> getItemClass() {
        return Contact.class;
    }

    protected int getItemState(Contact contact) {
        int itemState = 0;
        itemState = ItemState.setFlagBit1(itemState, isContactChecked(contact));
        itemState = ItemState.setFlagBit2(itemState, isContactClickable(contact));
        return itemState;
    }

    @Override
    public void onItemCheckedChanged(View view, Contact item, int position, boolean isChecked) {

    }

    public void onItemClick(View view, Contact item, int position) {

    }

    @Deprecated
    protected boolean isContactChecked(Contact contact) {
        return false;
    }

    @Deprecated
    protected boolean isContactClickable(Contact contact) {
        return true;
    }
}
