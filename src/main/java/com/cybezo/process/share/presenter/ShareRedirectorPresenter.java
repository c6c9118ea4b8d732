/*
 * Starts the share-related screens from a given activity, passing the process or item as extras
 * and playing a slide transition after each start. The request codes 47, 43 and 11 come back to
 * that activity's onActivityResult; 43 equals the REQUEST_MESSAGE value in BaseShareSendFragment.
 * The presenter's own onActivityResult handles nothing and returns false.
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

public class ShareRedirectorPresenter extends Presenter {

    public void redirectToOwnerShareInfo(Activity activity, ShareProcess process) {
        Intent intent = new Intent(activity, OwnerShareInfoActivity.class);
        intent.putExtra("process", process);
        activity.startActivityForResult(intent, 47);
        CybezoAnimationUtils.transitionSlideRightIn(activity);
    }

    public void redirectToShareInput(Activity activity, ShareProcess process, int maxLength, String action, String hint) {
        Intent intent = new Intent(activity, ShareInputActivity.class);
        intent.putExtra("process", process);
        intent.putExtra("max", maxLength);
        intent.putExtra("action", action);
        // A null or empty hint adds no hint extra at all.
        if (!TextUtils.isEmpty(hint)) {
            intent.putExtra("hint", hint);
        }
        activity.startActivityForResult(intent, 43);
        CybezoAnimationUtils.transitionSlideRightIn(activity);
    }

    public void redirectToShareSend(Activity activity, ShareProcess process, String channel) {
        // Delegates with null actors, so no selected_list extra is added.
        redirectToShareSendWithActors(activity, process, null, channel);
    }

    public void redirectToShareSendWithActors(Activity activity, ShareProcess process, List<ProcessActor> actors, String channel) {
        Intent intent = new Intent(activity, ShareSendActivity.class);
        intent.putExtra("process", process);
        intent.putExtra("item", process.share_link.item);
        intent.putExtra("channel", channel);
        // Only the actor user from each ProcessActor is passed, under the selected_list key that
        // BaseShareSendFragment also reads; a null or empty list adds nothing.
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
     * Static and started without a request code, so this screen returns nothing to the caller; the
     * item goes in as a one-element id array.
     */
    public static void redirectToSaveItem(Activity activity, BaseItem item) {
        Intent intent = new Intent(activity, SaveItemActivity.class);
        intent.putExtra("item_type_id_list", new String[]{item.getItemTypedId()});
        activity.startActivity(intent);
        CybezoAnimationUtils.transitionSlideBottomIn(activity);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
