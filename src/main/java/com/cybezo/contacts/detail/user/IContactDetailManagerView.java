package com.cybezo.contacts.detail.user;

import com.cybezo.model.user.Contact;

/**
 * Callbacks a contact detail screen receives for bookmark changes and loaded contacts.
 */
public interface IContactDetailManagerView {
    void onBookmarkUpdated(long id, boolean set);

    void onContactLoaded(Contact contact);
}
