/*
 * Runnable built for failed uploads; it reloads the fragment's upload records by calling
 * loadUploadRecords with 0L, whichever record failed.
 */
package com.cybezo.file.folderlist.folderpage;

class PersonalFolderFragment$3$6 implements Runnable {
    final PersonalFolderFragmentClosure3 listener;

    PersonalFolderFragment$3$6(PersonalFolderFragmentClosure3 listener) {
        this.listener = listener;
    }

    public void run() {
        listener.fragment.loadUploadRecords(0L);
    }
}
