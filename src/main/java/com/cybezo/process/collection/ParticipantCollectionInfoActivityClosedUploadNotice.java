/*
 * Shows an error toast whenever the bound view is clicked, telling the user that the collection is
 * closed and cannot take uploads, using the activity it was given for both the text and the toast.
 */
package com.cybezo.process.collection;

import android.view.View;

import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.msg.R;

class ParticipantCollectionInfoActivityClosedUploadNotice implements View.OnClickListener {
	final ParticipantCollectionInfoActivity activity;

    ParticipantCollectionInfoActivityClosedUploadNotice(ParticipantCollectionInfoActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(View v) {
        activity.showToast(activity.getString(R.string.collection_has_been_closed_and_could_not_upload), ToastType.error);
    }
}
