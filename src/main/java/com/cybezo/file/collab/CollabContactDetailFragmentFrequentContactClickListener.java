/*
 * Click handler that toggles whether the shown contact is a frequent contact. The contact-detail
 * service is looked up through ARouter, and the contact's current flag picks removeContact or
 * addContact. Both paths get back a Boolean, switch to the UI thread, load the fragment's
 * userDetail if it is not yet set, store the flag, write the record to UserDetailService and
 * ContactService, and rebind the fragment's view holder. Errors go to the fragment's canHandle.
 */
package com.cybezo.file.collab;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.ext.router.ServiceListener;
import com.cybezo.model.coredata.ContactService;
import com.cybezo.model.coredata.UserDetailService;
import com.cybezo.model.user.Contact;
import com.cybezo.service.contacts.IContactDetailService;

class CollabContactDetailFragmentFrequentContactClickListener implements View.OnClickListener{
    /**
     * The holder gives access to the owning fragment, whose userDetail, activity and view holder
     * the callbacks update.
     */
    final CollabContactDetailFragment.ContactDetailHolder holder;
    final Contact contact;

    CollabContactDetailFragmentFrequentContactClickListener(CollabContactDetailFragment.ContactDetailHolder holder,
                                                      Contact contact) {
        this.holder = holder;
        this.contact = contact;
    }

    @Override
    public void onClick(View view) {
        //call service
        IContactDetailService contactDetailService = ((IContactDetailService) ARouter.getInstance().build("/contacts/fragment/ContactDetailService").navigation());
        // contant为个人信息的Bean
        if(contact.is_frequently_used_user()){//remove contact
            // Passing this lets the remove listener reach the same holder and contact.
            contactDetailService.removeContact(contact.getId(), new CollabContactDetailFragmentRemoveFrequentContactListener(this));
        }else{
            contactDetailService.addContact(contact.getId(), new ServiceListener<Boolean>() {
                        @Override
                        public void onSuccess(final Boolean aBoolean) {
                            // The callback may arrive off the main thread, and it touches fragment
                            // fields and views, so the work is posted to the UI thread.
                            holder.fragment.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //update userDetail
                                    if (holder.fragment.userDetail == null) {
                                        holder.fragment.userDetail = UserDetailService.getInstance().getUserDetailById(contact.getId());
                                    }
                                    if (holder.fragment.userDetail != null) {
                                        // The flag is set to the Boolean the service returned, not
                                        // forced to true.
                                        holder.fragment.userDetail.set_frequently_used_user(aBoolean);
                                        UserDetailService.getInstance().replace(holder.fragment.userDetail);
                                        ContactService.getInstance(holder.fragment.activity).replace(holder.fragment.userDetail);
                                        // Rebinding happens after both stores are updated, so the
                                        // view shows the saved state.
                                        holder.fragment.holder.bind(holder.fragment.userDetail);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(Exception ex) {
                            // Failures are passed to the fragment to handle; the returned value is
                            // not used.
                            holder.fragment.canHandle(ex);
                        }
                    }
            );
        }
    }
}
