package com.cybezo.contacts.addcontact.group;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.item.ContactItemHolderV2;
import com.cybezo.difflist.ItemCheckedChangeListener;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.model.user.Group;
import com.cybezo.msg.R;

import java.util.List;

public class GroupItemDelegate extends ListAdapterDelegate<Group> implements ItemCheckedChangeListener<Group>, ItemClickListener<Group> {
    protected final Drawable normalDivider;
    protected final Drawable selectedDivider;
    private Context context;
    boolean selectable;
    boolean showCheck;

    public GroupItemDelegate(Context context, boolean selectable, boolean showCheck) {
        this.context = context;
        this.selectable = selectable;
        this.showCheck = showCheck;
        Resources resources = context.getResources();
        normalDivider = ResourcesCompat.getDrawable(resources, R.drawable.item_divider_contact_v2, resources.newTheme());
        selectedDivider = ResourcesCompat.getDrawable(resources, R.drawable.item_divider_contact_select_v2, resources.newTheme());
    }

    @Override
    protected void onBindViewHolder(final Group item, final int position, final RecyclerView.ViewHolder holder, List<Object> payloads) {
        if (holder instanceof ContactItemHolderV2) {
            if (selectable) {
                ((ContactItemHolderV2) holder).bindGroupState(item, selectedDivider, isItemChecked(item), isItemCheckable(item), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GroupItemDelegate.this.onItemClick(view, item, position);
                    }
                });
            } else {
                ((ContactItemHolderV2) holder).bindGroup(item, normalDivider);
            }
            ((ContactItemHolderV2) holder).setCheckVisible(showCheck);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (selectable) {
                        boolean checked = isItemChecked(item);
                        if (showCheck) {
                            ((ContactItemHolderV2) holder).setChecked(!checked);
                        }
                        onItemCheckedChanged(v, item, position, !checked);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ContactItemHolderV2(LayoutInflater.from(context).inflate(R.layout.contact_item_v2, parent, false));
    }

    @Override
    protected Class<Group> getItemClass() {
        return Group.class;
    }

    @Override
    public void onItemClick(View v, Group item, int position) {

    }

    @Override
    public void onItemCheckedChanged(View v, Group item, int position, boolean checked) {

    }

    protected boolean isItemChecked(Group item) {
        return false;
    }

    protected boolean isItemCheckable(Group item) {
        return true;
    }
}
