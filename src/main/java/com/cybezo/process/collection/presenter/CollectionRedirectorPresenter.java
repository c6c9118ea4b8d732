package com.cybezo.process.collection.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.mvp.Presenter;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.process.collection.CollectionInputActivity;
import com.cybezo.process.collection.CollectionSettingActivity;
import com.cybezo.process.collection.OriginatorCollectionInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Intent redirect
 * <p>
 * Function List
 * 1.{@link #openCollectionSettingCreate(Activity, CollectionProcess, BaseItem)}
 * 2.{@link #openCollectionSettingEdit(Activity, CollectionProcess, BaseItem)}
 * 3.{@link #openOriginatorCollectionInfo(Activity, CollectionProcess, boolean)}
 * 4.{@link #openCollectionInput(Fragment, int, String, String)}
 */
public class CollectionRedirectorPresenter extends Presenter {
    public void openCollectionSettingCreate(Activity activity, CollectionProcess collection, BaseItem folderItem) {
        openCollectionSettingCreateWithActors(activity, collection, folderItem, null);
    }

    public void openCollectionSettingCreateWithActors(Activity activity, CollectionProcess collection, BaseItem folder, List<ProcessActor> selected) {
        Intent intent = new Intent(activity, CollectionSettingActivity.class);
        intent.putExtra("collection", collection);
        if (folder != null) {
            intent.putExtra("item", folder);
        }
        if (selected != null && selected.size() > 0) {
            ArrayList initSelected = new ArrayList<>();
            for (ProcessActor u : selected) {
                initSelected.add(u.actor);
            }
            intent.putExtra("selected_list", initSelected);
        }
        intent.putExtra("mode", 1);
        activity.startActivityForResult(intent, 44);
        CybezoAnimationUtils.transitionSlideBottomIn(activity);
    }

    public void openCollectionSettingEdit(Activity activity, CollectionProcess collection, BaseItem folderItem) {
        openCollectionSettingEditWithActors(activity, collection, folderItem, null);
    }

    public void openCollectionSettingEditWithActors(Activity activity, CollectionProcess collection, BaseItem folderItem, List<ProcessActor> selected) {
        Intent intent = new Intent(activity, CollectionSettingActivity.class);
        intent.putExtra("collection", collection);
        if (folderItem != null) {
            intent.putExtra("item", folderItem);
        }
        if (selected != null && selected.size() > 0) {
            ArrayList initSelected = new ArrayList<>();
            for (ProcessActor u : selected) {
                initSelected.add(u.actor);
            }
            intent.putExtra("selected_list", initSelected);
        }
        intent.putExtra("mode", 3);
        activity.startActivityForResult(intent, 45);
        CybezoAnimationUtils.transitionSlideBottomIn(activity);
    }


    public void openOriginatorCollectionInfo(Activity activity, CollectionProcess collection, boolean isInit) {
        Intent intent = new Intent(activity, OriginatorCollectionInfoActivity.class);
        if (collection != null) {
            intent.putExtra("collection", collection);
        }
        intent.putExtra("init_collection", isInit);
        activity.startActivity(intent);
        if (isInit) {
            CybezoAnimationUtils.transitionFade(activity);
        } else {
            CybezoAnimationUtils.transitionSlideRightIn(activity);
        }
    }

    public void openCollectionInput(Fragment fragment, int maxLength, String content, String hint) {
        Intent intent = new Intent(fragment.getActivity(), CollectionInputActivity.class);
        intent.putExtra("max", maxLength);
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra("content", content);
        }
        if (!TextUtils.isEmpty(hint)) {
            intent.putExtra("hint", hint);
        }
        fragment.startActivityForResult(intent, 43);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
