/*
 * Sends a click on the back control to the hosting activity's back handling, as if the system back
 * key were pressed.
 */
package com.cybezo.contacts.addcontact.group;

import android.view.View;

class GroupSelectListFragmentV2BackClickListener implements View.OnClickListener {
		final GroupSelectListFragmentV2 fragment;
		GroupSelectListFragmentV2BackClickListener(GroupSelectListFragmentV2 fragment) {
			this.fragment = fragment;
		}
		@Override
		public void onClick(View view) {
			fragment.getActivity().onBackPressed();
                }
}
