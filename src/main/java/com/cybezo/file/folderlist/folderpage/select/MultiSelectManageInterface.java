package com.cybezo.file.folderlist.folderpage.select;

public interface MultiSelectManageInterface<T> {
	/**
	 * multi select presenter
	 */
	MultiSelectPresenter<T> getSelectPresenter();
}
