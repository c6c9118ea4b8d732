/*
 * Turns a tap on a bottom-sheet menu entry into an upload action by comparing the entry's text
 * with localized strings from the parent's activity. Photo and local-file entries open the upload
 * picker with different upload types, taking a photo goes through a third-party picker, and the
 * last entry opens a file selector.
 */
package com.cybezo.process.collection;

import android.view.View;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.file.upload.UploadType;
import com.cybezo.msg.R;

class UploadMenuItemClickListener implements MenuItemClickListener {
	/**
	 * Gives access to the activity used for string lookups and as the picker host.
	 */
	final ParticipantCollectionInfoActivityUploadMenuOpener parent;

	UploadMenuItemClickListener(ParticipantCollectionInfoActivityUploadMenuOpener parent) {
		this.parent = parent;
	}

	@Override
	public void onMenuItemClick(MenuItemBean bean, View view, int position) {
		// Entries are matched by their displayed text, so a title that equals none of these
		// strings does nothing.
		String title = bean.text;
		if (title.equals(parent.activity.getString(R.string.photo))) {
			FileUploadPresenter.openUploadPicker((BasePageInterface) parent.activity, (Integer) null, UploadType.collection_image);
		} else if (title.equals(parent.activity.getString(R.string.take_photo))) {
			FileUploadPresenter.pickFromThirdParty(parent.activity);
		} else if (title.equals(parent.activity.getString(R.string.local_file))) {
			FileUploadPresenter.openUploadPicker((BasePageInterface) parent.activity, (Integer) null, UploadType.collection_upload);
		} else if (title.equals(parent.activity.getString(R.string.select_yifangyun_file, parent.activity.getString(R.string.app_name)))) {
			FileUploadPresenter.openFileSelect(parent.activity, null, null, true);
		}
	}
}
