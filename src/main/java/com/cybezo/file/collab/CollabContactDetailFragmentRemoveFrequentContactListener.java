/*
 * Service callback for removing a frequent contact, built by the frequent-contact click listener,
 * which supplies the holder and contact. On success it switches to the UI thread, loads the
 * fragment's userDetail by contact id if it is still null, stores the returned flag, writes the
 * record to UserDetailService and ContactService, and rebinds the view. On failure it passes the
 * exception to the fragment's canHandle.
 */
package com.cybezo.file.collab;

import com.cybezo.ext.router.ServiceListener;
import com.cybezo.model.coredata.ContactService;
import com.cybezo.model.coredata.UserDetailService;
import com.cybezo.model.user.UserDetail;

class CollabContactDetailFragmentRemoveFrequentContactListener implements ServiceListener<Boolean> {
    final CollabContactDetailFragmentFrequentContactClickListener owner;

    CollabContactDetailFragmentRemoveFrequentContactListener(CollabContactDetailFragmentFrequentContactClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(final Boolean value) {
        // The UI thread is required because the fragment's field and views are changed.
        owner.holder.fragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The detail is loaded lazily; if the cache has none, the update and rebind are
                // skipped.
                if (owner.holder.fragment.userDetail == null) {
                    final UserDetail userDetailD = UserDetailService.getInstance().getUserDetailById(owner.contact.getId());
                    owner.holder.fragment.userDetail = userDetailD;
                }
                if (owner.holder.fragment.userDetail != null) {
                    // The service's Boolean becomes the new flag as returned.
                    owner.holder.fragment.userDetail.set_frequently_used_user(value);
                    UserDetailService.getInstance().replace(owner.holder.fragment.userDetail);
                    ContactService.getInstance(owner.holder.fragment.activity).replace(owner.holder.fragment.userDetail);
                    owner.holder.fragment.holder.bind(owner.holder.fragment.userDetail);
                }
            }
        });
    }

    @Override
    public void onFailure(Exception e) {
        // Errors go to the fragment; the returned value is ignored.
        owner.holder.fragment.canHandle(e);
    }
}
