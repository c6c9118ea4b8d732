package com.cybezo.base.widget.addmember;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.R;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.ext.router.FragmentResultRouter;
import com.cybezo.model.user.User;

import java.util.ArrayList;

public class EditMemberPresenter extends BaseEventPresenter {
    private AddMemberContainerInterface container;

    public EditMemberPresenter(BasePageInterface target, AddMemberContainerInterface container) {
        super(target);
        this.container = container;
    }

    public static ArrayList<User> getSelectedListFromBundle(Bundle bundle) {
        return bundle == null ? null : (ArrayList<User>) bundle.getSerializable("selected_list");
    }

    public static ArrayList<User> getDisableListFromBundle(Bundle bundle) {
        return bundle == null ? null : (ArrayList<User>) bundle.getSerializable("disable_list");
    }

    /**
     * "/contacts/activity/AllColleagueSelectActivityV2"
     */
    public static void startContactSelect(BasePageInterface target, ArrayList<User> selectedList, ArrayList<User> disableList, ContactSelectParams params) {
        ArrayList<User> sendList = new ArrayList<>();
        if (disableList != null && !disableList.isEmpty()) {
            if (selectedList != null && !selectedList.isEmpty()) {
                sendList.addAll(selectedList);
            }
            sendList.addAll(disableList);
        }
        if (target instanceof Fragment) {
            FragmentResultRouter
                    .Companion
                    .build((Fragment) target, "/contacts/activity/AllColleagueSelectActivityV2")
                    .withSerializable("disable_list", disableList)
                    .withSerializable("selected_list", sendList.isEmpty() ? selectedList : sendList)
                    .withSerializable("contact_select_params", params)
                    .withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                    .navigation(203);
        } else {
            ARouter.getInstance()
                    .build("/contacts/activity/AllColleagueSelectActivityV2")
                    .withSerializable("disable_list", disableList)
                    .withSerializable("selected_list", sendList.isEmpty() ? selectedList : sendList)
                    .withSerializable("contact_select_params", params)
                    .withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                    .navigation(target.getBaseActivity(), 203);
        }
    }

    /**
     * "/contacts/activity/RemoveSelectedListActivity"
     */
    public static void startRemoveSelected(BasePageInterface target, ArrayList<User> selectedList,
                                           ArrayList<User> disableList, String emptyTextHint) {
        if (target instanceof Fragment) {
            FragmentResultRouter fragmentResultRouter = FragmentResultRouter
                    .Companion
                    .build((Fragment) target, "/contacts/activity/RemoveSelectedListActivity")
                    .withSerializable("selected_list", selectedList);
            if (disableList != null) {
                fragmentResultRouter.withSerializable("disable_list", disableList);
            }
            if (!TextUtils.isEmpty(emptyTextHint)) {
                fragmentResultRouter.withString("empty_text_hint", emptyTextHint);
            }
            fragmentResultRouter.withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                    .navigation(205);
        } else {
            Postcard fragmentResultRouter = ARouter.getInstance()
                    .build("/contacts/activity/RemoveSelectedListActivity")
                    .withSerializable("selected_list", selectedList);
            if (disableList != null) {
                fragmentResultRouter.withSerializable("disable_list", disableList);
            }
            if (!TextUtils.isEmpty(emptyTextHint)) {
                fragmentResultRouter.withString("empty_text_hint", emptyTextHint);
            }
            fragmentResultRouter.withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                    .navigation(target.getBaseActivity(), 205);
        }
    }

    /**
     * "/contacts/activity/SelectedMemberListActivity"
     */
    public static void startSelectedMemberList(BasePageInterface target, ArrayList<User> selectedList, ArrayList<User> disableList) {
        if (target instanceof Fragment) {
            FragmentResultRouter questedDataSelectV455 = FragmentResultRouter
                    .Companion
                    .build((Fragment) target, "/contacts/activity/SelectedMemberListActivity");
            if (disableList != null && !disableList.isEmpty()) {
                ArrayList<User> sendList = new ArrayList<>();
                if (selectedList != null && !selectedList.isEmpty()) {
                    sendList.addAll(selectedList);
                }
                sendList.addAll(disableList);
                questedDataSelectV455.withSerializable("selected_list", sendList);
            } else {
                questedDataSelectV455.withSerializable("selected_list", selectedList);
            }
            if (disableList != null) {
                questedDataSelectV455.withSerializable("disable_list", disableList);
            }
            questedDataSelectV455.withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                    .navigation(204);
        } else {
            Postcard questedDataSelectV455 = ARouter.getInstance()
                    .build("/contacts/activity/SelectedMemberListActivity");
            if (disableList != null && !disableList.isEmpty()) {
                ArrayList<User> sendList = new ArrayList<>();
                if (selectedList != null && !selectedList.isEmpty()) {
                    sendList.addAll(selectedList);
                }
                sendList.addAll(disableList);
                questedDataSelectV455.withSerializable("selected_list", sendList);
            } else {
                questedDataSelectV455.withSerializable("selected_list", selectedList);
            }
            if (disableList != null) {
                questedDataSelectV455.withSerializable("disable_list", disableList);
            }
            questedDataSelectV455.withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                    .navigation(target.getBaseActivity(), 204);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return false;
        }
        if (203 == requestCode || 205 == requestCode ||
                204 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.hasExtra("selected_list")) {
                    ArrayList<User> userList = (ArrayList<User>) data.getSerializableExtra("selected_list");
                    container.onSelectionChanged(userList,
                            204 == requestCode);
                }
                return true;
            }
        }
        return false;
    }
}
