package com.cybezo.contacts.addcontact.group;

import android.view.View;

class GroupSelectListFragmentV2$1 implements View.OnClickListener {
		final GroupSelectListFragmentV2 fragment;
		GroupSelectListFragmentV2$1(GroupSelectListFragmentV2 fragment) {
			this.fragment = fragment;
		}
		@Override
		public void onClick(View view) {
			fragment.getActivity().onBackPressed();
                }
}
