package com.cybezo.file.folderselect.folder

import com.cybezo.model.SpaceType
import com.cybezo.model.permission.Permissions
import com.cybezo.model.permission.SpacePermission
import com.cybezo.model.space.SpaceLocation

/**
 * A page of the folder picker: the space and location it shows, what may be done there, and its title.
 */
interface FolderSelecterPageInterface {
    val spaceType: SpaceType?

    val selectedLocation: SpaceLocation?

    /** the permissions of the shown folder, or null where the space's permissions apply */
    val permissions: Array<Permissions>?

    /** the permissions of the shown space, or null inside a folder */
    val spacePermissions: Array<SpacePermission>?

    fun getPageTitle(): String?

    /** shows (or, with a dialog, asks for) a new folder at the selected location */
    fun setCreatingFolder(creating: Boolean)
}
