package com.cybezo.file.comments.file;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.file.R;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.message.Message;
import com.cybezo.net.NetworkManager;
import com.cybezo.service.push.NotificationSender;
import com.gauss.SpeexManager;

public class FileCommentListActivity extends BaseActionBarActivity {

    private FileCommentListFragment fragment;
    private Message message;

    @Override
    public boolean initActionBar() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder().title(getString(R.string.comment));
        if (message == null) {
            builder.backText(getString(R.string.close));
        }
        getActionLayoutManager().applyParams(builder.build());
        return true;
    }

    @Override
    public String getPageName() {
        return FileCommentListActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not logged in, or the app is not running and the login is not kept: go to the login page
        if (!NetworkManager.isLoggedIn() || !(AppStateManager.isHomeActivityTop() || SettingProvider.isKeepLoginInState())) {
            ARouter.getInstance().build("/login/activity/UserLoginActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(this);
            finish();
        }

        message = (Message) getIntent().getSerializableExtra("message");
        long itemId;
        long messageId = 0;
        boolean showItemInfo;
        boolean isFolder = false;
        if (message != null) {
            itemId = message.getTypeId();
            messageId = message.getId();
            isFolder = message.getObject_typed_id().startsWith("folder");
            NotificationSender.cancelByTag(getContext(), NotificationSender.getNotificationTag(this, messageId));
            showItemInfo = true;
        } else {
            itemId = getIntent().getLongExtra("FileID", 0L);
            showItemInfo = getIntent().getBooleanExtra("showItemInfo", false);
            isFolder = getIntent().getBooleanExtra("isFolder", false) ;
        }
        if (savedInstanceState != null) {
            fragment = (FileCommentListFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }
        if (savedInstanceState == null || fragment == null) {
            fragment = new FileCommentListFragment();
            fragment.setArguments(FileCommentListFragment.createArguments(itemId, showItemInfo, messageId, isFolder));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, fragment)
                    .commit();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        leaveActivity();
        if (message == null) {
            CybezoAnimationUtils.transitionSlideBottomOut(this);
        }
    }

    protected void leaveActivity() {
        SpeexManager.getInstance().stop();
        if (AppStateManager.isHomeActivityTop()) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            if (NetworkManager.isLoggedIn()) {
                ARouter.getInstance().build("/cybezo/activity/MainActivity")
                        .navigation(this);
            } else {
                ARouter.getInstance().build("/login/activity/UserLoginActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation(this);
            }
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (message == null) {
            CybezoAnimationUtils.transitionSlideBottomOut(this);
        }
    }


}
