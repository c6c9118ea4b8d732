package com.cybezo.model.coredata;

import android.content.Context;

import com.zenverel.core.CoreData;
import com.cybezo.model.user.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactService {
    private static ContactService instance;

    protected ContactService(Context context) {

    }

    public static synchronized ContactService getInstance(Context context) {
        if (instance == null) {
            instance = new ContactService(context);
        }
        return instance;
    }

    public Contact queryById(long id) {
        return CoreData.getInstance().dao(Contact.class).queryByKey(id);
    }

    public ArrayList<Contact> queryAll() {
        ArrayList<Contact> result = new ArrayList<Contact>();
        List<Contact> list = CoreData.getInstance().dao(Contact.class).queryAll();
        if (list != null) {
            result.addAll(list);
        }
        return result;
    }

    public boolean replace(Contact contact) {
        return CoreData.getInstance().dao(Contact.class).replace(contact);
    }

    public boolean replace(ArrayList<Contact> users) {
        return CoreData.getInstance().dao(Contact.class).replace(users);
    }

    public boolean removeMarkedTag() {
        return CoreData.getInstance().dao(Contact.class).update().set("is_frequently_used_user", false).where("is_frequently_used_user").equalTo(true).execute();
    }

    public boolean deleteById(Long id) {
        return CoreData.getInstance().dao(Contact.class).deleteByKey(id);
    }

    public boolean deleteByIds(Long[] selectedUser) {
        return CoreData.getInstance().dao(Contact.class).deleteByKeys(selectedUser);
    }

    public ArrayList<Contact> getMarkedUser() {
        List<Contact> list = CoreData.getInstance().dao(Contact.class).query().where("is_frequently_used_user").equalTo(true).list();
        ArrayList<Contact> result = new ArrayList<>();
        if (list != null) {
            result.addAll(list);
        }
        return result;
    }

    //获取单个联系人
    public Contact getContact(long id) {
        try {
            return queryById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    //获取联系人
    public ArrayList<Contact> getContacts() {
        return queryAll();
    }

    //删除联系人
    public boolean deleteContacts(long id) {
        boolean isRemove = false;
        try {
            deleteById(id);
            isRemove = true;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return isRemove;
    }
}
