/*
 * Runnable that turns off multi-select mode through the fragment's multiSelectPresenter when run.
 */
package com.cybezo.file.folderlist.folderpage;

class PersonalFolderFragmentClosure4 implements Runnable {
    final PersonalFolderFragment fragment;

    PersonalFolderFragmentClosure4(final PersonalFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.multiSelectPresenter.setSelectMode(false);
    }
}
