/*
 * Turns a group list response from the network layer into a call on the member callback, so group
 * results reach the same callback that other member results use. Success passes the group list and
 * the has-more flag; failure passes the exception to the callback's error path unchanged.
 */
package com.cybezo.contacts.addcontact.group;

import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetCallBack;

class GroupSelectListFragmentV2GroupListCallback  implements NetCallBack<DataTypes.GroupListResponse> {
            final GroupSelectListFragmentV2.MyEnterpriseGroupSelectPresenter presenter;
            final AddMemberPresenter.MemberNetworkCallBack back;

            GroupSelectListFragmentV2GroupListCallback(GroupSelectListFragmentV2.MyEnterpriseGroupSelectPresenter presenter, AddMemberPresenter.MemberNetworkCallBack back) {
                this.presenter = presenter;
                this.back = back;
            }

              @Override
              public void onSuccess(DataTypes.GroupListResponse response) {
                // A null response becomes onSuccess(null, false): there is no list, and no further
                // page is reported, instead of a NullPointerException.
                back.onSuccess(response != null ? response.groups : null, response != null && response.has_more);
                }

                @Override
                public void onFailure(Exception e) {
                    back.onError(e);
                }

}
