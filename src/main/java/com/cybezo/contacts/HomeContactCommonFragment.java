package com.cybezo.contacts;

import com.cybezo.api.UserApi;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.ContactService;
import com.cybezo.model.user.Contact;
import com.cybezo.net.scene.NetEngine;

import java.util.ArrayList;

public class HomeContactCommonFragment extends HomeContactBaseFragment {

    private int contactCount = 0;

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected String getFooterText() {
        return null;
    }

    @Override
    protected void removeContact(Contact contact) {
        --contactCount;
        super.removeContact(contact);
    }

    @Override
    protected ArrayList<Contact> fetchContacts() {
        DataTypes.ContactsItemBundle contactsBundle = null;
        try {
            contactsBundle = (DataTypes.ContactsItemBundle) NetEngine.request(UserApi.getContactUsers(false)).fetch();
        } catch (Exception e) {
            canHandle(e);
        }
        if (contactsBundle != null) {
            this.contactCount = contactsBundle.contacts_count;
            if (contactsBundle.contacts != null)
                ContactService.getInstance(activity).replace(contactsBundle.contacts);
            return excludeSelf(contactsBundle.contacts);
        }
        return null;
    }

    @Override
    protected ArrayList<Contact> getCachedContacts() {
        ArrayList<Contact> contacts = ContactService.getInstance(getActivity()).getContacts();
        if (contacts == null || contacts.size() <= 0) {
            contactCount = 0;
            return null;
        }
        contactCount = contacts.size();
        return excludeSelf(contacts);
    }

}
