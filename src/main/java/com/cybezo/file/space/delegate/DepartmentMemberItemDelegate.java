package com.cybezo.file.space.delegate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.item.ContactItemHolderV2;
import com.cybezo.base.item.ItemState;
import com.cybezo.difflist.ItemCheckedChangeListener;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;

import java.util.List;

public class DepartmentMemberItemDelegate extends ListAdapterDelegate<Contact> implements ItemCheckedChangeListener<Contact>, ItemClickListener<Contact> {
    private final Drawable divider;
    boolean selectable;
    boolean multiSelect;
    private User currentUser;
    private Context context;
    private UserInfo userInfo;

    public DepartmentMemberItemDelegate(Context context, UserInfo userInfo, boolean selectable, boolean multiSelect) {
        this.context = context;
        this.userInfo = userInfo;
        this.selectable = selectable;
        this.multiSelect = multiSelect;
        Resources res = context.getResources();
        if (multiSelect) {
            divider = ResourcesCompat.getDrawable(res, R.drawable.item_divider_contact_select_v2, res.newTheme());
        } else {
            divider = ResourcesCompat.getDrawable(res, R.drawable.item_divider_contact_v2, res.newTheme());
        }
    }

    @Override
    protected void onBindViewHolder(Contact contact, int position, RecyclerView.ViewHolder holder1, List<Object> payloads) {
        int state = getItemState(contact);
        if (holder1 instanceof ContactItemHolderV2) {
            ContactItemHolderV2 holder = (ContactItemHolderV2) holder1;
            if (selectable) {
                holder.bindContactWithState(contact
                        , userInfo != null && userInfo.equals(contact)
                        , currentUser != null && currentUser.equals(contact)
                        , divider
                        , state
                        , v -> {
                            onItemClick(v, contact, position);
                        });
            } else {
                holder.bindContactAsManager(contact
                        , userInfo != null && userInfo.equals(contact)
                        , currentUser != null && currentUser.equals(contact)
                        , divider);
            }
            holder.itemView.setOnClickListener(v -> {
                if (ItemState.isFlagBit4(getItemState(contact))) {
                    onItemLocked(v, contact, position);
                } else {
                    if (selectable) {
                        boolean checked = ItemState.isFlagBit1(getItemState(contact));
                        onItemCheckedChanged(v, contact, position, !checked);
                        if (multiSelect) {
                            ((ContactItemHolderV2) holder).setChecked(!checked);
                        }
                    } else {
                        onItemClick(v, contact, position);
                    }
                }
            });
            holder.setChecked(ItemState.isFlagBit1(getItemState(contact)));
            holder.setCheckVisible(multiSelect);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ContactItemHolderV2(LayoutInflater.from(context).inflate(R.layout.contact_item_v2, parent, false));
    }

    @Override
    protected Class<Contact> getItemClass() {
        return Contact.class;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    protected int getItemState(Contact contact) {
        return 0;
    }

    @Override
    public void onItemClick(View view, Contact contact, int position) {

    }

    @Override
    public void onItemCheckedChanged(View view, Contact contact, int position, boolean selected) {

    }

    public void onItemLocked(View view, Contact contact, int position) {

    }
}
