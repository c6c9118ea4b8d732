package com.cybezo.msg.collab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.CollabApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.msg.R;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.IFolderListService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

@Route(path = "/msg/activity/CollabInfoActivity")
public class CollabInfoActivity extends BaseActionBarActivity implements ICollabMessageListView {
    CollabMessageListPresenter presenter;
    CollabInfoViewHolder viewHolder;
    Message.CollabItemBundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_activity_collab_info);

        if (!NetworkManager.isLoggedIn()
                || (!AppStateManager.isHomeActivityTop() && !SettingProvider.isKeepLoginInState())) {
            ARouter.getInstance().build("/login/activity/UserLoginActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK).navigation(this);
            finish();
        }
        Message message = (Message) getIntent().getSerializableExtra("message");
        bundle = message.getMessageContent(Message.CollabItemBundle.class);
        presenter = new CollabMessageListPresenter(this, this);
        viewHolder = new CollabInfoViewHolder(this, findViewById(R.id.root_view));

        long msgBundleId = ((Message.CollabItemBundle) message.getMost_recent_message()).id;
        presenter.loadMessages(message.getId(), msgBundleId);
    }

    @Override
    public void onBackPressed() {
        leavePage();
    }

    protected void leavePage() {
        if (AppStateManager.isHomeActivityTop()) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            if (NetworkManager.isLoggedIn()) {
                ARouter.getInstance().build("/cybezo/activity/MainActivity").navigation(this);
            } else {
                ARouter.getInstance().build("/login/activity/UserLoginActivity").
                        withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK).navigation(this);
            }
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    private void showBundle(Message.CollabItemBundle tempBundle) {
        bundle = tempBundle;
        viewHolder.bindMessage(bundle);
        viewHolder.setOperateListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bundle.accepted > 0) {
                    presenter.openCollabItem(bundle);
                } else {
                    presenter.showJoinDialog(bundle);
                }
            }
        });
        if (bundle.has_read == 0) {
            presenter.markAsRead(bundle.id);
        }
    }

    @Override
    public boolean initActionBar() {
        getActionLayoutManager().applyParams(ActionLayoutManager.Params.builder().title(getString(R.string.collab_invite)).build());
        return true;
    }

    @Override
    public String getPageName() {
        return CollabInfoActivity.class.getSimpleName();
    }

    @Override
    public void markAsRead(long... messageIds) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void deleteMessages(long... messageIds) {

    }

    @Override
    public void joinCollab(Message.CollabItemBundle cBundle) {
        showToast(getString(R.string.join_collab_success), ToastType.info);
        String ids = cBundle.item_typed_id.substring(cBundle.item_typed_id.indexOf("_") + 1);
        FolderItem folderItem = new FolderItem();
        folderItem.id = Long.valueOf(ids);
        folderItem.name = cBundle.item_name;
        openFolder(folderItem);
    }

    @Override
    public void openFolder(final FolderItem folderItem) {
        ((IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation()).gotoFolderList(this, new SpaceLocation(folderItem), "");
        Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> observableEmitter) {
                        try {
                            DataTypes.SimpleResponse response = NetEngine.request(CollabApi.markRecentCollabFolder(folderItem.id)).fetch();
                            observableEmitter.onNext(response.success);
                        } catch (Exception e) {
                            observableEmitter.onError(e);
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new SimpleObserver());
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewHolder.showContent();
            }
        });
    }

    @Override
    public void showCollabMessages(final DataTypes.CollabMsgBundle bundle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBundle(bundle.child_messages.get(0));
            }
        });
    }

    @Override
    public void appendCollabMessages(final DataTypes.CollabMsgBundle bundle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBundle(bundle.child_messages.get(0));
            }
        });
    }
}
