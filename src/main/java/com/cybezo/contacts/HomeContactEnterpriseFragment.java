/*
 * Shows the user's marked (favorite) contacts. The cached list comes from ContactService's marked
 * users. A network fetch replaces the stored marks and returns the fresh list. Both paths go
 * through excludeSelf.
 */
package com.cybezo.contacts;

import com.cybezo.api.Bookmark_UserApi;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.ContactService;
import com.cybezo.model.user.Contact;
import com.cybezo.msg.R;
import com.cybezo.net.scene.NetEngine;

import java.util.ArrayList;

/**
 * description:我的收藏
 */
public class HomeContactEnterpriseFragment extends HomeContactBaseFragment {
    @Override
    protected ArrayList<Contact> getCachedContacts() {
        return excludeSelf(ContactService.getInstance(activity).getMarkedUser());
    }

    @Override
    protected ArrayList<Contact> fetchContacts() {
        DataTypes.UserMarkedListResponse result = null;
        try {
            // Any exception goes to canHandle and leaves result null, so a failed request falls
            // through to the null return below.
            result = NetEngine.request(Bookmark_UserApi.getUserMarkedList()).fetch();
        } catch (Exception e) {
            canHandle(e);
        }
        if (result != null && result.success) {
            ContactService cs = ContactService.getInstance(activity);
            // Clears the old marked tags before storing the new users, so contacts that are no
            // longer marked lose their tag.
            cs.removeMarkedTag();
            cs.replace(result.users);
            return excludeSelf(result.users);
        }
        // Null is returned both when the request throws and when the server reports success as
        // false.
        return null;
    }

    @Override
    protected String getFooterText() {
        return activity.getString(R.string.home_contact_marked_tip);
    }


    @Override
    protected String getTitleText() {
        return activity.getString(R.string.my_favorite);
    }
}
