package com.cybezo.msg.collab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.msg.R;
import com.cybezo.net.NetworkManager;

@Route(path = "/msg/activity/CollabInfoSimpleActivity")
public class CollabInfoSimpleActivity extends BaseActionBarActivity implements ICollabInfoView {

    String collabToken;
    boolean isExternal;
    CollabInfoViewHolder viewHolder;
    CollabFolderInfoPresenter presenter;
    private DataTypes.CollabFolderItemBundle folderBundle;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.msg_activity_collab_info);

        if (!NetworkManager.isLoggedIn()
                || (!AppStateManager.isHomeActivityTop() && !SettingProvider.isKeepLoginInState())) {
            ARouter.getInstance().build("/login/activity/UserLoginActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK).navigation(this);
            finish();
        }
        collabToken = getIntent().getStringExtra("collab_token");
        isExternal = getIntent().getBooleanExtra("is_external_collab", false);

        if (savedState != null) {
            folderBundle = (DataTypes.CollabFolderItemBundle) savedState.getSerializable("folderItemBundle");
        }
        viewHolder = new CollabInfoViewHolder(this, findViewById(R.id.root_view));
        presenter = new CollabFolderInfoPresenter(this, this);
        if (folderBundle != null) {
            showCollabInfo(folderBundle);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (isExternal) {
            presenter.loadExternalFolderInfo(collabToken);
        } else {
            presenter.loadFolderInfo(collabToken);
        }
    }

    @Override
    public boolean initActionBar() {
        getActionLayoutManager().applyParams(ActionLayoutManager.Params.builder().backText(getString(R.string.close)).title(getString(R.string.collab_invite)).build());
        return true;
    }

    @Override
    public String getPageName() {
        return CollabInfoSimpleActivity.class.toString();
    }

    @Override
    public void showCollabInfo(final DataTypes.CollabFolderItemBundle bundle) {
        folderBundle = bundle;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewHolder.bindFolderBundle(bundle);
                viewHolder.setOperateListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bundle.accepted > 0) {
                            presenter.openFolder(bundle.item);
                        } else {
                            if (isExternal) {
                                presenter.joinExternalCollab(collabToken);
                            } else {
                                presenter.joinCollab(collabToken);
                            }
                        }
                    }
                });

                viewHolder.showContent();
            }
        });
    }

    @Override
    public void showCollabInfoError(DataTypes.CollabFolderItemBundle bundle) {
        showCollabInfo(bundle);
        presenter.openFolder(bundle.item);
    }

    @Override
    public void finish() {
        if (!AppStateManager.isHomeActivityTop()) {
            ARouter.getInstance().build("/cybezo/activity/MainActivity").navigation(this);
        }
        super.finish();
        CybezoAnimationUtils.transitionSlideBottomOut(this);
    }
}
