package com.cybezo.process.collection.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class EditCollectionFragment extends BaseCollectionSettingFragment implements ICollectionOperateView {

    CollectionOperatePresenter presenter;
    private ArrayList<ProcessActor> addedActors;
    private ArrayList<ProcessActor> deletedActors;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CollectionOperatePresenter(getBaseActivity(), this);
    }

    @Override
    public void initBottomBar() {
        bottomBar.bindSettingData(process, folderItem);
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
        bottomBar.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process.expired = 0;
            }
        });
    }

    @Override
    public String getFragmentName() {
        return EditCollectionFragment.class.getSimpleName();
    }

    @Override
    public void onCollectionCreated(CollectionProcess process) {
    }

    @Override
    public void onCollectionModified(CollectionProcess process) {

    }

    @Override
    public void onActorsUpdated(List<ProcessActor> addedActors, List<ProcessActor> deletedActors, CollectionProcess newCollection) {
        MessageToast.showByType(getContext(), getString(R.string.edit_collection_success), ToastType.info);
        this.collection = newCollection;
        this.addedActors = (ArrayList<ProcessActor>) addedActors;
        this.deletedActors = (ArrayList<ProcessActor>) deletedActors;
        finishWithResult();
    }

    @Override
    public void onActorOperated(ProcessActor actor) {

    }

    @Override
    public boolean finishWithResult() {
        final Intent intent = new Intent();
        intent.putExtra("collection", collection);
        if (addedActors != null && addedActors.size() > 0)
            intent.putExtra("added_actors", addedActors);
        if (deletedActors != null && deletedActors.size() > 0)
            intent.putExtra("deleted_actors", deletedActors);
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
        return super.finishWithResult();
    }

    @Override
    protected boolean isTitleValid() {
        return !TextUtils.isEmpty(process.name);
    }

    @Override
    public void onOperationFailed(Exception e) {
    }
}
