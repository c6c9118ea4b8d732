package com.cybezo.file.folderlist

import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.base.fragmentstack.FragmentIntent
import com.cybezo.base.fragmentstack.FragmentStackContext
import com.cybezo.base.widget.addmember.ContactSelectParams
import com.cybezo.file.folderselect.page.FolderSelectCollabFragment
import com.cybezo.file.folderselect.page.FolderSelectDepartmentSpaceListFragment
import com.cybezo.file.folderselect.page.FolderSelectExternalCollabFragment
import com.cybezo.file.folderselect.page.FolderSelectFragment
import com.cybezo.file.folderselect.page.FolderSelectPersonalFragment
import com.cybezo.file.folderselect.page.FolderSelectQiyuFragment
import com.cybezo.model.AppDataCache
import com.cybezo.model.DataTypes
import com.cybezo.model.coredata.DepartmentService
import com.cybezo.model.department.Department
import com.cybezo.model.item.FolderItem
import com.cybezo.model.space.SpaceLocation
import com.cybezo.service.file.IFileSelectRouterService

@Route(path = "/file/service/FileSelectRouterService")
class FileSelectRouterService : IFileSelectRouterService {

    override fun init(context: Context) {

    }

    override fun selectFolder(fragment: FragmentStackContext, folderItem: FolderItem, animated: Boolean) {
        val bundle = Bundle()
        bundle.putSerializable("ItemInfo", folderItem)
        val intent = FragmentIntent(FolderSelectFragment::class.java)
                .bundle(bundle)
                .mode(1)
        if (!animated) {
            intent.noAnimation()
        }
        fragment.openFragment(intent)
    }

    override fun selectDepartmentFolder(fragment: FragmentStackContext, department: Department, animated: Boolean) {
        val bundle = Bundle()
        // Prefer the locally stored department data when available
        val dp = DepartmentService.getInstance(fragment.context).queryById(department.id)
        bundle.putSerializable("department", dp ?: department)
        val intent = FragmentIntent(FolderSelectDepartmentSpaceListFragment::class.java)
                .bundle(bundle)
                .mode(1)
        if (!animated) {
            intent.noAnimation()
        }
        fragment.openFragment(intent)
    }

    override fun selectSpaceLocation(fragment: FragmentStackContext, spaceLocation: SpaceLocation, bundle: Bundle) {
        if (spaceLocation.isInFolder) {
            selectFolder(fragment, spaceLocation.folderItem, true)
        } else if (spaceLocation.isPersionalSpace) {
            val userInfo = AppDataCache.getUserInfo()
            if (userInfo.getEnterprise() != null && userInfo.getEnterprise().is_qiyu_share_client) {
                selectHome(fragment, true)
            } else
                selectHomeWithArgs(fragment, true, bundle)
        } else if (spaceLocation.isDepartmentSpace) {
            selectDepartmentFolder(fragment, spaceLocation.department!!, true)
        } else if (spaceLocation.isCollabSpace) {
            selectSearch(fragment, false)
        } else if (spaceLocation.isExternalSpace) {
            val externalCoactor = DataTypes.ExternalCoactor()
            val spaceWorkspace = spaceLocation.spaceType
            if (spaceWorkspace.enterprise != null)
                externalCoactor.enterprise = spaceWorkspace.enterprise
            else if (spaceWorkspace.user != null) {
                externalCoactor.user = spaceWorkspace.user
            }
            selectExternalCoactor(fragment, externalCoactor, bundle, false)
        }
    }

    override fun selectHomeWithArgs(fragment: FragmentStackContext, animated: Boolean, bundle: Bundle) {
        val intent = FragmentIntent(FolderSelectPersonalFragment::class.java).mode(1)
        if (!animated) {
            intent.noAnimation()
        }
        if (bundle != null) {
            intent.bundle(bundle)
        }
        fragment.openFragment(intent)

    }

    override fun selectHome(fragment: FragmentStackContext, animated: Boolean) {
        val intent = FragmentIntent(FolderSelectQiyuFragment::class.java).mode(1)
        if (!animated) {
            intent.noAnimation()
        }
        fragment.openFragment(intent)
    }

    override fun selectSearch(fragment: FragmentStackContext, animated: Boolean) {
        val intent = FragmentIntent(FolderSelectCollabFragment::class.java).mode(1)
        if (!animated) {
            intent.noAnimation()
        }
        fragment.openFragment(intent)
    }

    override fun selectExternalCoactor(fragment: FragmentStackContext, externalCoactor: DataTypes.ExternalCoactor?, bundle: Bundle, animated: Boolean) {
        bundle.putSerializable("external_coactor", externalCoactor)
        val intent = FragmentIntent(FolderSelectExternalCollabFragment::class.java).bundle(bundle).mode(1)
        if (!animated) {
            intent.noAnimation()
        }
        fragment.openFragment(intent)
    }

    override fun selectDepartment(fragment: FragmentStackContext, department: Department?) {
        val bundle = Bundle()
        if (department != null) {
            bundle.putSerializable("department", department)
        }
        fragment.openFragment(FragmentIntent("/app/fragment/DepartmentMemberListFragment").bundle(bundle).mode(1))
    }

    override fun selectDepartmentMembers(fragment: FragmentStackContext, department: Department?, selectParams: ContactSelectParams, showActionBar: Boolean) {
        val bundle = Bundle()
        bundle.putSerializable("department", department)
        bundle.putSerializable("contact_select_params", selectParams)
        bundle.putSerializable("showActionBar", showActionBar)
        fragment.openFragment(FragmentIntent("/app/fragment/AllColleagueSelectListFragment").bundle(bundle).mode(1))
    }
}
