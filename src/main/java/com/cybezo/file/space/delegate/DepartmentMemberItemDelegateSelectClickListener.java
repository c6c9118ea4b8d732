/*
 * Handles a tap on the select control of a department member row. A locked state (flag bit 4)
 * takes priority and is reported through onItemLocked. Otherwise a selectable delegate toggles the
 * checked state (bit 1), and a non-selectable one treats the tap as a plain item click.
 */
package com.cybezo.file.space.delegate;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.base.item.ContactItemHolderV2;
import com.cybezo.base.item.ItemState;
import com.cybezo.model.user.Contact;

class DepartmentMemberItemDelegateSelectClickListener implements View.OnClickListener {
    final DepartmentMemberItemDelegate owner;
    final Contact contact;
    final int position;
    /**
     * Must be a ContactItemHolderV2 whenever the owner is in multi-select mode, because it is cast
     * to that type.
     */
    final RecyclerView.ViewHolder holder;


    DepartmentMemberItemDelegateSelectClickListener(DepartmentMemberItemDelegate owner, Contact contact, int position, RecyclerView.ViewHolder holder) {
        this.owner = owner;
        this.contact = contact;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (ItemState.isFlagBit4(owner.getItemState(contact))) {
            owner.onItemLocked(v, contact, position);
        } else {
            if (owner.selectable) {
                // The new state is the inverse of bit 1, so an unchecked contact is reported with
                // checked true. The holder's checked look is set directly only in multi-select
                // mode.
                boolean checked = ItemState.isFlagBit1(owner.getItemState(contact));
                owner.onItemCheckedChanged(v, contact, position, !checked);
                if (owner.multiSelect) {
                    ((ContactItemHolderV2) holder).setChecked(!checked);
                }
            } else {
                owner.onItemClick(v, contact, position);
            }
        }
    }
}
