package com.cybezo.process.share.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.msg.R;
import com.cybezo.process.share.presenter.ShareOperatorPresenter;
import com.cybezo.process.share.view.IShareOperatorView;

import java.util.List;

public class ThirdPartyShareSendFragment extends BaseShareSendFragment implements IShareOperatorView{

    ShareOperatorPresenter presenter;


    @Override
    public String getPageTag() {
        return ThirdPartyShareSendFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ShareOperatorPresenter(getBaseActivity(), this);
    }

    @Override
    void setupView(View view) {
        if(channel.equals(getString(R.string.edit_share_link))) {
            sendViewHolder.setConfirmText(getString(R.string.save));
        }else if(channel.equals(getString(R.string.open_share_link))) {
            sendViewHolder.setConfirmText(getString(R.string.open_share_link));
        }else {
            sendViewHolder.setConfirmText(getString(R.string.share));
        }
        sendViewHolder.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process.description = sendViewHolder.getMessage();
                if(channel.equals(getString(R.string.edit_share_link))){
                    presenter.saveShareProcess(process);
                } else if (channel.equals(getString(R.string.open_share_link))) {
                    process.is_closed = false;
                    presenter.saveShareProcess(process);
                } else if(process.share_link.item.is_need_behavior_review){
                    presenter.createShareLinkWithActors(process, checked);
                } else {
                    boolean useWechat = AppDataCache.getUserInfo().is_wechat_app_share_enabled && channel.equals(getString(R.string.wechat));
                    presenter.createShareLinkWithOptions(process, useWechat, checked);
                }
            }
        });
    }

    final void returnProcessResult() {
        Intent intent = new Intent();
        intent.putExtra("process", process);
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onOperationDone() {
        MessageToast.showByType(getContext(),getString(R.string.has_commit_behavior_review), ToastType.info);
        if(AppStateManager.isActivityAlive(getActivity())){
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onShareUpdated(ShareProcess process) {
        this.process = process;
        presenter.shareToChannel(channel, process, new ThirdPartyRedirect.CybezoShareCallback(getContext(),channel) {
            @Override
            public void onSuccess() {
                MessageToast.showText(getContext(), getString(R.string.share_success));
                returnProcessResult();
                if(AppStateManager.isActivityAlive(getActivity())){
                    getActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    public void onShareDeleted(ShareProcess process) {

    }

    @Override
    public void onActorsUpdated(List<ProcessActor> finishedActors, List<ProcessActor> unfinishedActors,ShareProcess process) {
        if(channel.equals(getString(R.string.open_share_link))) {
            MessageToast.showByType(getContext(),getString(R.string.open_share_link_success), ToastType.info);
        }else {
            MessageToast.showByType(getContext(),getString(R.string.share_has_updated), ToastType.info);
        }
        this.process = process;
        returnProcessResult();
        getActivity().finish();
    }
}
