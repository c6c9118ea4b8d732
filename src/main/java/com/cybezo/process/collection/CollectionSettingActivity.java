package com.cybezo.process.collection;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.msg.R;
import com.cybezo.process.collection.fragment.BaseCollectionSettingFragment;
import com.cybezo.process.collection.fragment.EditCollectionFragment;
import com.cybezo.process.collection.fragment.InitCollectionFragment;
import com.cybezo.process.collection.fragment.LaunchCollectionFragment;

import java.util.ArrayList;

public class CollectionSettingActivity extends BaseActionBarActivity {
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_setting);
        mode = getIntent().getIntExtra("mode", 0);
        CollectionProcess process = (CollectionProcess) getIntent().getSerializableExtra("collection");
        BaseItem item = (BaseItem) getIntent().getSerializableExtra("item");
        ArrayList<BaseItem> collectors = (ArrayList<BaseItem>) getIntent().getSerializableExtra("selected_list");
        FragmentManager manager = getSupportFragmentManager();
        BaseCollectionSettingFragment fragment = null;
        switch (mode) {
            case 1: // edit
                EditCollectionFragment editCollectionFragment = (EditCollectionFragment) manager.findFragmentByTag(EditCollectionFragment.class.getSimpleName());
                if (editCollectionFragment == null) {
                    editCollectionFragment = new EditCollectionFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("collection", process);
                    if (collectors != null)
                        args.putSerializable("selected_list", collectors);
                    if (item != null)
                        args.putSerializable("item", item);
                    editCollectionFragment.setArguments(args);
                }
                fragment = editCollectionFragment;
                break;
            case 2: // initiate
                InitCollectionFragment initCollectionFragment = (InitCollectionFragment) manager.findFragmentByTag(InitCollectionFragment.class.getSimpleName());
                if (initCollectionFragment == null) {
                    initCollectionFragment = new InitCollectionFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("collection", process);
                    if (item != null)
                        args.putSerializable("item", item);
                    initCollectionFragment.setArguments(args);
                }
                fragment = initCollectionFragment;
                break;
            case 3: // launch
                LaunchCollectionFragment launchCollectionFragment = (LaunchCollectionFragment) manager.findFragmentByTag(LaunchCollectionFragment.class.getSimpleName());
                if (launchCollectionFragment == null) {
                    launchCollectionFragment = new LaunchCollectionFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("collection", process);
                    if (collectors != null) {
                        args.putSerializable("selected_list", collectors);
                    }
                    if (item != null)
                        args.putSerializable("item", item);
                    launchCollectionFragment.setArguments(args);
                }
                fragment = launchCollectionFragment;
                break;
        }
        if (fragment != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(com.cybezo.base.R.id.root_view, fragment, fragment.getPageTag());
            transaction.commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.transitionSlideBottomOut(this);
    }

    @Override
    public String getPageName() {
        return CollectionSettingActivity.class.getSimpleName();
    }

    @Override
    public boolean initActionBar() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder();
        if (mode == 1) {
            builder.title(getString(R.string.edit_collection));
        } else if (mode == 2) {
            builder.title(getString(R.string.initiate_collection));
        } else if (mode == 3) {
            builder.title(getString(R.string.lauch_collection));
        } else {
            builder.title(getString(R.string.initiate_collection));
        }

        builder.backText(getString(R.string.cancel)).backClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getActionLayoutManager().applyParams(builder.build());
        return true;
    }
}
