/*
 * Hosts the file search screen as two tabs, one searching the current folder and one searching all
 * folders, and keeps the space location passed in its arguments.
 */
package com.cybezo.file.search

import android.os.Bundle
import com.cybezo.file.R
import com.cybezo.model.space.SpaceLocation
import com.cybezo.service.search.BaseSearchTableFragment

class SpaceSearchTabFragment : BaseSearchTableFragment() {
    private var spaceLocation: SpaceLocation? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            spaceLocation = arguments!!.getSerializable("spaceLocation") as SpaceLocation
        }
    }

    override fun getPageTag(): String {
        return SpaceSearchTabFragment::class.java.simpleName
    }

    override fun setupTabs() {
        // The current-folder tab gets this fragment's own arguments, so SpaceSearchFragment
        // receives the same spaceLocation entry; the all-folder tab gets an empty Bundle.
        addTab(currentFolderTitle, "space_search", SpaceSearchFragment::class.java, arguments)
        addTab(getString(R.string.menu_all_folder), "all_folder_search", FileSearchFragment::class.java, Bundle(), true)
    }

    override fun getSearchHint(): String {
        return getString(R.string.search_files)
    }

    private val currentFolderTitle: String
        get() = getString(R.string.current_folder)
}
