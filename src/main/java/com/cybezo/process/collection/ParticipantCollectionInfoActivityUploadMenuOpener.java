/*
 * On click, builds the upload bottom sheet through SlidingMenuFactory, attaches a menu item
 * listener, and shows the sheet on the owning activity under a fixed tag.
 */
package com.cybezo.process.collection;

import android.view.View;

import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;

class ParticipantCollectionInfoActivityUploadMenuOpener implements View.OnClickListener {
	final ParticipantCollectionInfoActivity activity;

	ParticipantCollectionInfoActivityUploadMenuOpener(ParticipantCollectionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SlidingMenuFactory factory = new SlidingMenuFactory(activity.getContext());
		BottomSlidingNewDialog dialog = factory.createUploadDialog();
		// The item listener receives this opener rather than the activity, so it reaches the
		// activity through the activity field.
		dialog.setOnMenuItemClickListener(new UploadMenuItemClickListener(this));
		dialog.show(activity, "createUploadCollectionItemMenuDialog");
	}
}
