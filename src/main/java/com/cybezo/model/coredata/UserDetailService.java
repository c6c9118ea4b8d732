package com.cybezo.model.coredata;

import com.zenverel.core.CoreData;
import com.cybezo.model.user.UserDetail;

public class UserDetailService {

    private static final UserDetailService instance = new UserDetailService();

    private UserDetailService() {

    }

    public synchronized static UserDetailService getInstance() {
        return instance;
    }

    public UserDetail queryById(long user_id) {
        return CoreData.getInstance().dao(UserDetail.class).queryByKey(user_id);
    }

    public void replace(UserDetail info) {
        CoreData.getInstance().dao(UserDetail.class).replace(info);
    }

    /**
     * 获取指定用户信息
     */
    public UserDetail getUserDetailById(long userId) {
        UserDetail userDetail = null;
        try {
            userDetail = queryById(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userDetail != null) {
            userDetail.updateByContact(ContactService.getInstance(null).getContact(userId));
        }
        return userDetail;
    }
}
