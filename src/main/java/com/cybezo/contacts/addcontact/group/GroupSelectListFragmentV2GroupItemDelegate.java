/*
 * Drives the group rows in the group selection list. A tap on a row opens that group's member list
 * through the redirector. Checkbox changes and the questions of whether a row is checked or can be
 * checked all go to the fragment reached through the presenter, so the fragment alone owns the
 * selection state.
 */
package com.cybezo.contacts.addcontact.group;

import android.content.Context;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.model.user.Group;

class GroupSelectListFragmentV2GroupItemDelegate extends GroupItemDelegate {
			final GroupSelectListFragmentV2.MyEnterpriseGroupSelectPresenter presenter;
			/**
			 * The context and the two flags go unchanged to the base delegate; only the presenter
			 * is kept here.
			 */
			GroupSelectListFragmentV2GroupItemDelegate(GroupSelectListFragmentV2.MyEnterpriseGroupSelectPresenter presenter, Context baseContext, boolean clickEnable, boolean allowMultiple) {
				super(baseContext, clickEnable, allowMultiple);
				this.presenter = presenter;
			}		
                @Override
                public void onItemClick(View view, Group item, int position) {
                    CybezoRedirector.openGroupMembers(presenter.fragment.getBaseActivity(), item);
                }
                @Override
                public void onItemCheckedChanged(View view, Group member, int position, boolean isChecked) {
                    // Whether the box was checked or unchecked, it goes to the fragment, which
                    // updates its selection.
                    presenter.fragment.setSelected(member, isChecked);
                }
                @Override
                protected boolean isItemChecked(Group item) {
                    return presenter.fragment.isSelected(item);
                }
                @Override
                protected boolean isItemCheckable(Group member) {
                    return presenter.fragment.isSelectable(member);
                }
}
