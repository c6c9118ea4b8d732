package com.cybezo.service.file

import android.os.Bundle
import com.alibaba.android.arouter.facade.template.IProvider
import com.cybezo.base.fragmentstack.FragmentStackContext
import com.cybezo.base.widget.addmember.ContactSelectParams
import com.cybezo.model.DataTypes
import com.cybezo.model.department.Department
import com.cybezo.model.item.FolderItem
import com.cybezo.model.space.SpaceLocation

interface IFileSelectRouterService : IProvider {

    fun selectHome(fragmentContext: FragmentStackContext, isMainScreen: Boolean)

    fun selectHomeWithArgs(fragmentContext: FragmentStackContext, isMainScreen: Boolean, args: Bundle)

    fun selectSearch(fragmentContext: FragmentStackContext, isMainScreen: Boolean)

    fun selectSpaceLocation(fragmentContext: FragmentStackContext, spaceLocation: SpaceLocation, args: Bundle)

    fun selectExternalCoactor(fragmentContext: FragmentStackContext, externalCoactor: DataTypes.ExternalCoactor?, args: Bundle, isMainScreen: Boolean)

    fun selectDepartment(fragmentContext: FragmentStackContext, department: Department?)

    fun selectDepartmentMembers(fragmentContext: FragmentStackContext, department: Department?, params: ContactSelectParams, isMainScreen: Boolean)

    fun selectDepartmentFolder(fragmentContext: FragmentStackContext, department: Department, isMainScreen: Boolean)

    fun selectFolder(fragmentContext: FragmentStackContext, originFolder: FolderItem, isMainScreen: Boolean)

    companion object

}
