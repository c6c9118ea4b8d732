package com.cybezo.process.collection.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.model.department.Department;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.user.Group;
import com.cybezo.msg.R;
import com.cybezo.process.collection.presenter.CollectionOperatePresenter;
import com.cybezo.process.collection.presenter.CollectionRedirectorPresenter;
import com.cybezo.process.collection.view.ICollectionOperateView;

import java.io.Serializable;
import java.util.List;

public class InitCollectionFragment extends BaseCollectionSettingFragment implements ICollectionOperateView {

    CollectionOperatePresenter presenter;
    private CollectionRedirectorPresenter redirectorPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CollectionOperatePresenter(getBaseActivity(), this);
        redirectorPresenter = new CollectionRedirectorPresenter();
    }

    @Override
    public void initBottomBar() {
        bottomBar.bindInitiateData(process, folderItem);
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
                if (isTitleValid()) {
                    presenter.sendCollection(process, getUserIds(), getGroupIds());
                } else {
                    if (TextUtils.isEmpty(process.name)) {
                        MessageToast.showByType(getContext(), getString(R.string.please_input_collection_title), ToastType.error);
                    } else if (!process.is_anonymous && (selectedUsers == null || selectedUsers.size() == 0) && (selectedGroups == null || selectedGroups.size() == 0)) {
                        MessageToast.showByType(getContext(), getString(R.string.please_add_at_least_one_person), ToastType.error);
                    }
                }
            }
        });
    }

    @Override
    public String getFragmentName() {
        return InitCollectionFragment.class.getSimpleName();
    }

    @Override
    public void onCollectionCreated(CollectionProcess process) {
        collection = process;
        if (!collection.is_anonymous && collection.progress == null) {
            collection.progress = new com.cybezo.model.process.Process.Progress();
            collection.progress.finished_count = 0;
            //计算总共的人数
            for (Serializable addedItem : selectedItems) {
                if (addedItem instanceof Group) {
                    collection.progress.total_count += ((Group) addedItem).getUser_count();
                } else if (addedItem instanceof Department) {
                    collection.progress.total_count += ((Department) addedItem).getUser_count();
                } else {
                    collection.progress.total_count++;
                }
            }
        }
        MessageToast.showByType(getContext(), getString(R.string.initiate_collection_success), ToastType.info);

        getActivity().finish();
        redirectorPresenter.openOriginatorCollectionInfo(getBaseActivity(), collection, true);
    }

    @Override
    public void onCollectionModified(CollectionProcess process) {

    }

    @Override
    public void onActorsUpdated(List<ProcessActor> addedActors, List<ProcessActor> deletedActors, CollectionProcess collectionProcess) {

    }

    @Override
    public void onActorOperated(ProcessActor actor) {

    }

    @Override
    public void onOperationFailed(Exception e) {
        handleError(e);
    }
}
