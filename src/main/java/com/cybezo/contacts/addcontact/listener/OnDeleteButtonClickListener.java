package com.cybezo.contacts.addcontact.listener;

import com.cybezo.model.user.User;

public interface OnDeleteButtonClickListener<T extends User> {
    void onDeleteClick(T member);
}
