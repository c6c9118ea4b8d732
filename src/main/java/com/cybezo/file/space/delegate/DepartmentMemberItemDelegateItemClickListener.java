/*
 * Click listener for one department member row. It stores the contact and its position at bind
 * time, then passes them with the clicked view to the owning delegate's onItemClick.
 */
package com.cybezo.file.space.delegate;

import android.view.View;

import com.cybezo.model.user.Contact;

class DepartmentMemberItemDelegateItemClickListener implements View.OnClickListener {
    final DepartmentMemberItemDelegate owner;
    final Contact contact;
    final int position;


    DepartmentMemberItemDelegateItemClickListener(DepartmentMemberItemDelegate owner, Contact contact, int position) {
        this.owner = owner;
        this.contact = contact;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.onItemClick(v, contact, position);
    }
}
