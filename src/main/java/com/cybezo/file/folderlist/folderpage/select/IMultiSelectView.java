package com.cybezo.file.folderlist.folderpage.select;

public interface IMultiSelectView<T> {

	void onSelectModeChanged(boolean selectMode);

	void onSelectionChanged();
}
