/*
 * Passes member network results to the add-member presenter. Data goes to showMembers and errors
 * go to handleError.
 */
package com.cybezo.contacts.addcontact.presenter;

import java.util.List;

class AddMemberPresenterMembersCallback implements AddMemberPresenter.MemberNetworkCallBack {
		final AddMemberPresenter presenter;
                AddMemberPresenterMembersCallback(AddMemberPresenter presenter) {
			this.presenter = presenter;
	        }

		@Override
		public void onSuccess( Object data, boolean hasMore) {
			// The data is cast unchecked to a raw List. Null passes through as null, and a value
			// that is not a List throws ClassCastException.
			showMembers((List) data, hasMore);
		}

		public void showMembers(List t, boolean hasMore) {
                    presenter.showMembers(t, hasMore);
		}

              @Override
              public void onError(Exception e) {
                    presenter.handleError(e);
                }
}
