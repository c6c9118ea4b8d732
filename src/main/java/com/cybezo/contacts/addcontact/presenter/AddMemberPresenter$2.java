package com.cybezo.contacts.addcontact.presenter;

import java.util.List;

class AddMemberPresenter$2 implements AddMemberPresenter.MemberNetworkCallBack {
		final AddMemberPresenter presenter;
                AddMemberPresenter$2(AddMemberPresenter presenter) {
			this.presenter = presenter;
	        }

		@Override
		public void onSuccess( Object data, boolean hasMore) {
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
