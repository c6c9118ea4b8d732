/*
 * Forwards a tap on a contact row to the hosting fragment's presenter, which opens that contact;
 * the tapped view and row position are ignored.
 */
package com.cybezo.review;

import android.view.View;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.user.Contact;

class ReviewCommentListFragmentContactClickListener implements ItemClickListener<Contact> {
    final ReviewCommentListFragment fragment;

    ReviewCommentListFragmentContactClickListener(ReviewCommentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, Contact contact, int position) {
        this.fragment.presenter.openContact(contact);
    }
}
