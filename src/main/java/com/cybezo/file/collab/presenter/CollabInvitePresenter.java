/*
 * Sends an invitation for one item to an outside user, either by email or by a phone number with a
 * country-code prefix, and opens the role-info screen for the invite view. Each invite makes a
 * network request. A checker sees each response on the emitting thread, then `observeOn` moves
 * delivery onto the page's scheduler before the observer receives it. The checker and observer
 * both get this presenter. `returnResult` closes the hosting activity with the item as its result.
 * `setView` must be called before `dismissView`, or `view` is still null.
 */
package com.cybezo.file.collab.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.cybezo.api.CollabApi;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.CustomScheduler;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.file.collab.CollaberRolesInfoActivity;
import com.cybezo.file.collab.model.CountryCode;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Collaber;
import com.cybezo.net.scene.NetEngine;

public class CollabInvitePresenter extends BaseEventPresenter {
    private ICollabInviteView view;
    private Collaber collaber;
    BaseItem item;

    public CollabInvitePresenter(BasePageInterface page, BaseItem item, Collaber collaber) {
        super(page);
        this.item = item;
        this.collaber = collaber;
    }

    public void dismissView() {
        view.dismiss();
    }

    public void startRolesInfoActivity(Fragment fragment, CollaberRole role) {
        Intent intent = new Intent(fragment.getActivity(), CollaberRolesInfoActivity.class);
        // The role is passed as its enum constant name. It travels with the current collaber and
        // an outside flag, and the result comes back to the fragment under request code 16.
        intent.putExtra("collaber_roles", role.name());
        intent.putExtra("collaber_current", collaber);
        intent.putExtra("is_outside", true);
        fragment.startActivityForResult(intent, 16);
    }

    public void inviteByEmail(String email, String collab_roles, String message, String notify) {
        NetEngine.request(CollabApi.inviteExternalUser(item.id, email, collab_roles, message, notify))
                .observe()
                .doOnNext(new CollabInvitePresenterEmailResponseChecker(this))
                .observeOn(CustomScheduler.create(page))
                .subscribe(new CollabInvitePresenterEmailInviteObserver(this, email));
    }

    public void inviteByPhone(String phone, CountryCode countryCode, String collab_roles, String message, String notify) {
        // Example: code "1" and phone "5551234" give "(+1)5551234", and that string is what the
        // server receives.
        String invite_phone = String.format("(+%1$s)%2$s", countryCode.getCode(), phone);
        NetEngine.request(CollabApi.inviteExternalUser(item.id, invite_phone, collab_roles, message, notify))
                .observe()
                .doOnNext(new CollabInvitePresenterPhoneResponseChecker(this))
                .observeOn(CustomScheduler.create(page))
                .subscribe(new CollabInvitePresenterPhoneInviteObserver(this, phone));
    }

    /**
     * Puts the item under the "ItemInfo" extra with RESULT_OK, then finishes the activity, so the
     * caller's onActivityResult receives it.
     */
    protected void returnResult() {
        BaseActivity activity = getPage().getBaseActivity();
        Intent intent = new Intent();
        intent.putExtra("ItemInfo", item);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public void setView(ICollabInviteView view) {
        this.view = view;
    }
}
