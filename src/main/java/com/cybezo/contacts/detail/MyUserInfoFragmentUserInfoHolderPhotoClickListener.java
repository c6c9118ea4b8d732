/*
 * Shows a bottom sliding menu for the avatar with cancel, photo and camera entries. Choosing photo
 * starts the user icon picker, and choosing camera hands off to the upload presenter's third-party
 * pick. The menu is shown on the hosting activity, which has to be a BaseActivity for the cast,
 * under the tag "detail_avatar".
 */
package com.cybezo.contacts.detail;

import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.msg.R;

class MyUserInfoFragmentUserInfoHolderPhotoClickListener implements View.OnClickListener {
    final MyUserInfoFragment.UserInfoHolder holder;

    MyUserInfoFragmentUserInfoHolderPhotoClickListener(MyUserInfoFragment.UserInfoHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(this.holder.fragment.getContext()).createDialog(null, null, new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(17).setText(this.holder.fragment.getString(R.string.cancel)), new MenuItemBean(MenuItemBean.MenuType.normal).setText(this.holder.fragment.getString(R.string.photo)).setGravity(17), new MenuItemBean(MenuItemBean.MenuType.normal).setGravity(17).setText(this.holder.fragment.getString(R.string.take_camera)));
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBean menuItemBean, View view, int position) {
                // Entries are matched by their displayed text against the same string resources
                // used to build them, so text and resources have to stay in step; the cancel entry
                // matches neither branch and does nothing here.
                if (menuItemBean.text.equals(holder.fragment.getString(R.string.photo))) {
                    CybezoRedirector.startUserIconSelect(holder.fragment);
                } else if (menuItemBean.text.equals(holder.fragment.getString(R.string.take_camera))) {
                    FileUploadPresenter.pickFromThirdParty(holder.fragment);
                }
            }
        });
        dialog.show((BaseActivity) this.holder.fragment.getActivity(), "detail_avatar");
    }
}
