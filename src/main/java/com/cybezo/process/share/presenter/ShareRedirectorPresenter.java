/*
 * Starts the share screens for a result, and the save-item screen without one. Each method packs
 * its arguments into Intent extras under fixed keys, then plays an entry transition after the
 * start call. Each for-result screen uses its own request code (47, 43, 11), so the calling
 * activity's onActivityResult has to tell results apart by code; this presenter's own
 * onActivityResult handles none. The two share-send methods take one path: the one without actors
 * delegates with a null list.
 */
package com.cybezo.process.share.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.mvp.Presenter;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.User;
import com.cybezo.process.share.OwnerShareInfoActivity;
import com.cybezo.process.share.SaveItemActivity;
import com.cybezo.process.share.ShareInputActivity;
import com.cybezo.process.share.ShareSendActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Intent redirect
 * <p>
 * Function List
 * 1.{@link #redirectToOwnerShareInfo(Activity, ShareProcess)}
 * 2.{@link #redirectToShareInput(Activity, ShareProcess, int, String, String)}
 * 3.{@link #redirectToShareSend(Activity, ShareProcess, String)}
 * 4.{@link #redirectToShareSendWithActors(Activity, ShareProcess, List, String)}
 * 5.{@link #redirectToSaveItem(Activity, BaseItem)}
 */
public class ShareRedirectorPresenter extends Presenter {

    /**
     * 分享详情，返回时带回 "process"
     */
    public void redirectToOwnerShareInfo(Activity activity, ShareProcess process) {
        Intent intent = new Intent(activity, OwnerShareInfoActivity.class);
        intent.putExtra("process", process);
        // The caller's onActivityResult has to check request code 47 to pick up the returned
        // process.
        activity.startActivityForResult(intent, 47);
        CybezoAnimationUtils.transitionSlideRightIn(activity);
    }

    /**
     * 编辑附言或发送通知，返回时带回 "string"
     */
    public void redirectToShareInput(Activity activity, ShareProcess process, int maxLength, String action, String hint) {
        Intent intent = new Intent(activity, ShareInputActivity.class);
        intent.putExtra("process", process);
        intent.putExtra("max", maxLength);
        intent.putExtra("action", action);
        // An empty or null hint adds no extra, so the input screen gets no "hint" key at all.
        if (!TextUtils.isEmpty(hint)) {
            intent.putExtra("hint", hint);
        }
        activity.startActivityForResult(intent, 43);
        CybezoAnimationUtils.transitionSlideRightIn(activity);
    }

    /**
     * 编辑或重新打开分享链接，返回时带回 "process"
     */
    public void redirectToShareSend(Activity activity, ShareProcess process, String channel) {
        // A null actor list means no "selected_list" extra is sent.
        redirectToShareSendWithActors(activity, process, null, channel);
    }

    /**
     * 编辑或重新打开发给同事的分享，已有的接收人作为已选成员，
     * 返回时带回 "process"、"added_actors"、"deleted_actors"
     */
    public void redirectToShareSendWithActors(Activity activity, ShareProcess process, List<ProcessActor> actors, String channel) {
        Intent intent = new Intent(activity, ShareSendActivity.class);
        intent.putExtra("process", process);
        // process.share_link must not be null here, or this line throws NullPointerException.
        intent.putExtra("item", process.share_link.item);
        intent.putExtra("channel", channel);
        // Only the User of each actor is passed on; for two actors the extra holds two users in
        // the same order.
        if (actors != null && actors.size() > 0) {
            ArrayList<User> selected = new ArrayList<>();
            for (ProcessActor actor : actors) {
                selected.add(actor.actor);
            }
            intent.putExtra("selected_list", selected);
        }
        activity.startActivityForResult(intent, 11);
        CybezoAnimationUtils.transitionSlideBottomIn(activity);
    }

    /**
     * 把收到的分享保存到自己的空间
     */
    public static void redirectToSaveItem(Activity activity, BaseItem item) {
        Intent intent = new Intent(activity, SaveItemActivity.class);
        // The one typed id is wrapped in a one-element array, and this start is not for a result.
        intent.putExtra("item_type_id_list", new String[]{item.getItemTypedId()});
        activity.startActivity(intent);
        CybezoAnimationUtils.transitionSlideBottomIn(activity);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false leaves every result to the caller.
        return false;
    }
}
