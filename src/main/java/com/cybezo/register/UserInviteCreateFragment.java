package com.cybezo.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybezo.api.UserApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SetNewExpireTimeDialog;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.msg.R;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetEngine;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class UserInviteCreateFragment extends BaseFragment {

    private UserInviteInterface inviteCallback;
    protected TextView endTimeView;
    protected TextView createButton;
    protected SetNewExpireTimeDialog expireTimeDialog;

    @Override
    protected String getPageTag() {
        return UserInviteCreateFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inviteCallback = (UserInviteInterface) getActivity();
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.inviterlink_create, null);
        setupViews(inflate);
        return inflate;
    }

    void setupViews(View parent) {
        TextView desView = (TextView) parent.findViewById(R.id.tv_desc_invitelink_create);
        if (AppDataCache.getUserInfo() != null && AppDataCache.getUserInfo().isDepartmentVisible()) {
            desView.setText(getString(R.string.desc_invitelink_create_for_enterprise));
        } else {
            desView.setText(getString(R.string.desc_invitelink_create, getString(R.string.app_name)));
        }
        endTimeView = (TextView) parent.findViewById(R.id.inviteLink_endtime);
        endTimeView.setText(TimeUtils.formatExpireOption(getResources(), getExpireSeconds(-1)));

        parent.findViewById(R.id.lin_inviteLink_endTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExpireTimeDialog();
            }
        });
        parent.findViewById(R.id.array_right_0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExpireTimeDialog();
            }
        });
        createButton = (TextView) parent.findViewById(R.id.createAndSend);
        bindListeners();
    }

    protected void bindListeners() {
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createInviteLink(TimeUtils.parseExpireSeconds(getResources(), endTimeView.getText().toString()));
            }
        });
    }


    final void showExpireTimeDialog() {
        expireTimeDialog = new SetNewExpireTimeDialog();
        expireTimeDialog.setOnMenuItemClickListener(new SetNewExpireTimeDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View view, final int option) {
                expireTimeDialog.dismiss();
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        endTimeView.setText(TimeUtils.formatExpireOption(getResources(), getExpireSeconds(option)));
                    }
                }, 150);
            }
        });
        Bundle args = new Bundle();
        args.putString("Title_Name", getString(R.string.validity));
        expireTimeDialog.setArguments(args);
        expireTimeDialog.show(getSupportFragmentManager(), "ExpireTimeSet");
    }

    private long getExpireSeconds(int option) {
        switch (option) {
            case 0:
                return 60 * 60;
            case 1:
                return 60 * 60 * 12;
            case 3:
                return 60 * 60 * 24 * 7;
            default:
                return 60 * 60 * 24;
        }
    }

    //获取邀请链接
    public void createInviteLink(long expire) {
        if (!LoadingBuilder.isShown(getSupportFragmentManager())) {
            LoadingBuilder.builder()
                    .content(getString(R.string.creating_link)).build().show(getSupportFragmentManager());
            TaskBuilder.getExecuter().submit(new CreateInviteLinkTask().setParamTyped(new ProcessParam
                    ("expire_time", Long.valueOf(expire))));
        }
    }

    class CreateInviteLinkTask extends BaseProcessable {

        long expireTime;

        @Override
        protected Object process(ProcessParam param) {
            expireTime = (Long) param.get("expire_time");
            try {
                return NetEngine.request(UserApi.getInviteLink(expireTime)).fetch();
            } catch (Exception e) {
                UserInviteCreateFragment.this.canHandle(e);
            }
            return null;
        }

        @Override
        protected void onResult(ProcessParam param, final Object result) {
            if (AppStateManager.isActivityAlive(getActivity())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(getSupportFragmentManager());
                        if (AppStateManager.isActivityAlive(getActivity()) && result != null && result instanceof DataTypes.InviteLinkResponse) {
                            onInviteLinkCreated(((DataTypes.InviteLinkResponse) result), expireTime);
                        }
                    }
                });
            }
        }
    }

    protected void onInviteLinkCreated(DataTypes.InviteLinkResponse response, long expireTime) {
        if (response != null) {
            inviteCallback.onInviteLinkCreated(response);
        }
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    @Override
    public void onActionBarReady(ActionLayoutManager actionManager) {
        if (actionManager != null) {
            ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                    .title(getString(R.string.invite_member)).backVisible(!inviteCallback.isSkippable());
            if (inviteCallback.isSkippable()) {
                builder.rightConfirmText(getString(R.string.skip))
                        .rightConfirmClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }
                            }
                        });
            }
            actionManager.applyParams(builder.build());
        }
    }


    @Override
    public boolean canHandle(Throwable e) {
        if (ExpectedExceptionHandler.getNetExceptionType(e) == NetworkException.NetExcep.enterprise_seats_used_up) {
            DialogBuilder.builder().setTitle(getString(R.string.tips))
                    .setOkText(getString(R.string.ok))
                    .setContentHolder(new DialogContent.TextTips(getContext()).setText(e.getMessage()))
                    .setCancelAble(false).build()
                    .show(getSupportFragmentManager(), "noseats");
            return true;
        }
        return super.canHandle(e);
    }
}
