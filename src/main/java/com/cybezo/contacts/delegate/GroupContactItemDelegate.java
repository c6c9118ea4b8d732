package com.cybezo.contacts.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.item.ContactItemHolderV2;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.model.user.GroupContact;
import com.cybezo.msg.R;

import java.util.List;

public class GroupContactItemDelegate extends ListAdapterDelegate<GroupContact> {

    private final Drawable divider;
    private Context context;

    public GroupContactItemDelegate(Context context) {
        this.context = context;
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_v2);
    }

    @Override
    protected void onBindViewHolder(GroupContact groupContact, int i, RecyclerView.ViewHolder holder, List<Object> partialUpdateInfo) {
        if (holder instanceof ContactItemHolderV2) {
            ((ContactItemHolderV2) holder).bindContact(groupContact, false, divider);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.contact_item_v2, parent, false);
        return new ContactItemHolderV2(view);
    }

    @Override
    protected Class<GroupContact> getItemClass() {
        return GroupContact.class;
    }
}
