/*
 * Declares the navigation entry points that open file screens (home, offline, trash,
 * collaboration, spaces, departments, folders) on a FragmentStackContext. It extends ARouter's
 * IProvider, so an implementation can be looked up as a service through ARouter. Most calls take
 * an isMainScreen flag and some take a Bundle of extra arguments.
 */
package com.cybezo.service.file

import android.os.Bundle
import com.alibaba.android.arouter.facade.template.IProvider
import com.cybezo.base.fragmentstack.FragmentStackContext
import com.cybezo.model.DataTypes
import com.cybezo.model.department.Department
import com.cybezo.model.item.FolderItem
import com.cybezo.model.space.SpaceLocation

interface IFileRouterService : IProvider {

    fun gotoHome(fragmentContext: FragmentStackContext, isMainScreen: Boolean)

    fun gotoHomeWithArgs(fragmentContext: FragmentStackContext, isMainScreen: Boolean, args: Bundle)

    fun gotoOffline(fragmentContext: FragmentStackContext, isMainScreen: Boolean)

    fun gotoTrash(fragmentContext: FragmentStackContext, isMainScreen: Boolean)

    fun gotoCollab(fragmentContext: FragmentStackContext, isMainScreen: Boolean)

    fun gotoQiyu(fragmentContext: FragmentStackContext, isMainScreen: Boolean)

    fun gotoSpaceLocation(fragmentContext: FragmentStackContext, spaceLocation: SpaceLocation, args: Bundle)

    /**
     * The coactor may be null, so implementations must handle opening this screen without one.
     */
    fun gotoExternalCoactor(fragmentContext: FragmentStackContext, externalCoactor: DataTypes.ExternalCoactor?, args: Bundle, isMainScreen: Boolean)

    fun gotoDepartment(fragmentContext: FragmentStackContext, department: Department, isMainScreen: Boolean)

    fun gotoFolderWithId(fragmentContext: FragmentStackContext, spaceType: FolderItem, folderId: Long)

    /**
     * Only this method has defaults: callers may omit codeWork (empty string, not null), args (a
     * fresh empty Bundle) and isMainScreen (true).
     */
    fun gotoFolderDetail(fragmentContext: FragmentStackContext, item: FolderItem, codeWork: String? = "", args: Bundle = Bundle(), isMainScreen: Boolean = true)

    /**
     * The empty companion object lets extension functions be called on the interface name itself.
     */
    companion object

}
