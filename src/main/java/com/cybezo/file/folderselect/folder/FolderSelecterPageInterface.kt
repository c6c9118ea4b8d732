/*
 * Defines what a page of the folder picker exposes to its host: its space, the chosen location,
 * both kinds of permission, a title and a folder-creation switch.
 */
package com.cybezo.file.folderselect.folder

import com.cybezo.model.SpaceType
import com.cybezo.model.permission.Permissions
import com.cybezo.model.permission.SpacePermission
import com.cybezo.model.space.SpaceLocation

interface FolderSelecterPageInterface {
    val spaceType: SpaceType?

    val selectedLocation: SpaceLocation?

    val permissions: Array<Permissions>?

    val spacePermissions: Array<SpacePermission>?

    fun getPageTitle(): String?

    fun setCreatingFolder(creating: Boolean)
}
