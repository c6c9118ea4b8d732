/*
 * Runnable that reloads folder 0's upload records on the fragment held by its
 * PersonalFolderFragmentClosure3 listener.
 */
package com.cybezo.file.folderlist.folderpage;

class PersonalFolderFragmentClosure3x1 implements Runnable {
    final PersonalFolderFragmentClosure3 listener;

    PersonalFolderFragmentClosure3x1(final PersonalFolderFragmentClosure3 outer) {
        this.listener = outer;
    }

    public void run() {
        listener.fragment.loadUploadRecords(0);
    }
}
