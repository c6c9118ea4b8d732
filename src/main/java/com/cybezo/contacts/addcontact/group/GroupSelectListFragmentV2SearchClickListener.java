/*
 * Handles a click on the search row of the group list by opening the fragment's search view
 * limited to groups.
 */
package com.cybezo.contacts.addcontact.group;

import android.view.View;

import com.cybezo.base.list.SearchElement;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.search.contact.ContactType;

class GroupSelectListFragmentV2SearchClickListener implements ItemClickListener<SearchElement> {
            final GroupSelectListFragmentV2.MyEnterpriseGroupSelectPresenter presenter;
		GroupSelectListFragmentV2SearchClickListener (GroupSelectListFragmentV2.MyEnterpriseGroupSelectPresenter presenter) {
			this.presenter = presenter;
		}		
                @Override
                public void onItemClick(View itemView, SearchElement item, int position) {
                    // The clicked item and its position are ignored; every click opens the same
                    // group search.
                    presenter.fragment.getSearchManageView().openSearch(ContactType.group);
                }

}
