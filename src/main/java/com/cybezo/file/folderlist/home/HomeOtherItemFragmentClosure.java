/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.cybezo.file.folderlist.home;

class HomeOtherItemFragmentClosure {}
