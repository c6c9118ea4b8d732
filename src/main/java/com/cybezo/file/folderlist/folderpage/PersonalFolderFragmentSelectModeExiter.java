/*
 * Runnable that, when run, switches the fragment's multi-select presenter out of select mode.
 */
package com.cybezo.file.folderlist.folderpage;

class PersonalFolderFragmentSelectModeExiter implements Runnable {
    final PersonalFolderFragment fragment;

    PersonalFolderFragmentSelectModeExiter(final PersonalFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.multiSelectPresenter.setSelectMode(false);
    }
}
