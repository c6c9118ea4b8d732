package com.cybezo.process.collection.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.msg.R;
import com.cybezo.process.collection.presenter.CollectionOperatePresenter;
import com.cybezo.process.collection.view.ICollectionOperateView;

import java.util.ArrayList;
import java.util.List;

public class LaunchCollectionFragment extends BaseCollectionSettingFragment implements ICollectionOperateView {

    CollectionOperatePresenter presenter;
    private ArrayList<ProcessActor> deletedActors;
    private ArrayList<ProcessActor> addedActors;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CollectionOperatePresenter(getBaseActivity(), this);
        //等待发起将过期时间先置0
        process.is_expired = false;
        process.expired = 0;
    }

    @Override
    public void initBottomBar() {
        bottomBar.bindLaunchData(process, folderItem);
        bottomBar.setAnyoneClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process.is_anonymous = true;
                if (isTitleValid()) {
                    bottomBar.setConfirmEnabled(true);
                } else {
                    bottomBar.setConfirmEnabled(false);
                }
            }
        });
        bottomBar.setNotAnyoneClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process.is_anonymous = false;
                if (isTitleValid()) {
                    bottomBar.setConfirmEnabled(true);
                } else {
                    bottomBar.setConfirmEnabled(false);
                }
            }
        });
        bottomBar.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不管是什么状态 去编辑后都是进行状态
                process.is_closed = false;
                presenter.editCollection(process, getUserIds(), getGroupIds(), getDeletedUserIds());
            }
        });
    }

    @Override
    public String getFragmentName() {
        return LaunchCollectionFragment.class.getSimpleName();
    }

    @Override
    public void onCollectionCreated(CollectionProcess process) {
    }

    @Override
    public void onCollectionModified(CollectionProcess process) {

    }

    @Override
    public void onActorsUpdated(List<ProcessActor> addedActors, List<ProcessActor> deletedActors, CollectionProcess collectionProcess) {
        MessageToast.showByType(getContext(), getString(R.string.lauch_collection_success), ToastType.info);
        this.collection = collectionProcess;
        this.addedActors = (ArrayList<ProcessActor>) addedActors;
        this.deletedActors = (ArrayList<ProcessActor>) deletedActors;
        finishWithResult();
    }

    @Override
    public void onActorOperated(ProcessActor actor) {

    }

    @Override
    public boolean finishWithResult() {
        //发起则告诉上一个页面刷新
        if (!process.is_closed && !process.is_expired) {
            final Intent intent = new Intent();
            intent.putExtra("collection", collection);
            if (addedActors != null && addedActors.size() > 0)
                intent.putExtra("added_actors", addedActors);
            if (deletedActors != null && deletedActors.size() > 0)
                intent.putExtra("deleted_actors", deletedActors);
            getBaseActivity().setResult(Activity.RESULT_OK, intent);
        } else {
            //直接返回不需要刷新
            getBaseActivity().setResult(Activity.RESULT_CANCELED);
        }
        getBaseActivity().finish();
        return super.finishWithResult();
    }

    @Override
    public void onOperationFailed(Exception e) {
    }
}
