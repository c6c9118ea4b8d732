/*
 * A Runnable that applies a fetched user to the screen. It is built by the fragment's account task
 * with that user. When run, it stores the user on the fragment, rebinds the info views, sets the
 * message badge from the unread count and caches the user app-wide.
 */
package com.cybezo.contacts.detail;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.user.UserInfo;
import com.cybezo.service.msg.MsgService;

class MyUserInfoFragmentGetUserAccountTaskClosure implements Runnable {
    final UserInfo userInfo;
    final MyUserInfoFragment.GetUserAccountTask task;

    MyUserInfoFragmentGetUserAccountTaskClosure(MyUserInfoFragment.GetUserAccountTask task, UserInfo userInfo) {
        this.task = task;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        // The user is assigned first because the bind and the cache call below read it back from
        // the fragment.
        this.task.fragment.userInfo = this.userInfo;
        this.task.fragment.infoHolder.bindUserInfo(this.task.fragment.userInfo);
        ((MsgService) ARouter.getInstance().build("/msg/service/MsgServiceImpl").navigation()).setBadgeCount(this.userInfo.getUnread_message_count());
        AppDataCache.setUserInfo(this.task.fragment.userInfo);
    }
}
