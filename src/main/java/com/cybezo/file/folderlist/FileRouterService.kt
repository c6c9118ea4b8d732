/*
 * Opens the folder-browsing screens by building a FragmentIntent for a target fragment, optionally
 * adding arguments to a Bundle, and pushing it onto the given FragmentStackContext.
 * gotoSpaceLocation is the dispatcher: it inspects a SpaceLocation and forwards to one of the more
 * specific goto methods, so most callers can hand over a location without knowing which page shows
 * it. Each opener uses mode(1), and a false animation flag switches animation off with
 * noAnimation() before openFragment. The class holds no state of its own; the only shared data
 * read is the user info from AppDataCache and the cached department from DepartmentService.
 */
package com.cybezo.file.folderlist

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.cybezo.base.fragmentstack.FragmentIntent
import com.cybezo.base.fragmentstack.FragmentStackContext
import com.cybezo.file.folderlist.browser.NoPermissionFolderFragment
import com.cybezo.file.folderlist.folderpage.CollabExternalFolderFragment
import com.cybezo.file.folderlist.folderpage.CollabFolderFragment
import com.cybezo.file.folderlist.folderpage.PersonalFolderFragment
import com.cybezo.file.folderlist.folderpage.QiyuFolderFragment
import com.cybezo.file.folderlist.folderpage.folderdetail.FolderDetailFragment
import com.cybezo.file.folderlist.home.FolderMainPage
import com.cybezo.file.folderlist.offline.OfflineFileListFragmentV2
import com.cybezo.file.folderlist.trash.TrashFragment
import com.cybezo.file.space.DepartmentSpaceFragment
import com.cybezo.model.AppDataCache
import com.cybezo.model.DataTypes
import com.cybezo.model.SpaceType
import com.cybezo.model.coredata.DepartmentService
import com.cybezo.model.department.Department
import com.cybezo.model.item.FolderItem
import com.cybezo.model.space.SpaceLocation
import com.cybezo.service.file.IFileRouterService

/**
 * gotoSpaceLocation looks up this same route path through ARouter to reach the personal-space and
 * Qiyu pages, so changing the path changes what those branches resolve to.
 */
@Route(path = "/file/service/FileRouterService")
class FileRouterService : IFileRouterService {


    /**
     * Writes into the caller's bundle rather than a copy, so the "ItemInfo" and default-type
     * entries stay in that Bundle after the call.
     */
    override fun gotoFolderDetail(fragment: FragmentStackContext, folderItem: FolderItem, defaultType: String?, bundle: Bundle, animation: Boolean) {
        bundle.putSerializable("ItemInfo", folderItem)
        // A null or "" defaultType leaves the key out entirely, so the detail page sees no default
        // type.
        if (!TextUtils.isEmpty(defaultType)) {
            bundle.putString("folder_detail_default_type", defaultType)
        }
        val intent = FragmentIntent(FolderDetailFragment::class.java).bundle(bundle).mode(1)
        if (!animation){
            intent.noAnimation()
        }
        fragment.openFragment(intent)
    }

    override fun gotoHome(stackContext: FragmentStackContext, animation: Boolean) {
        val intent = FragmentIntent(FolderMainPage::class.java).mode(1)
        if (!animation) {
            intent.noAnimation()
        }
        stackContext.openFragment(intent)
    }

    override fun gotoDepartment(stackContext: FragmentStackContext, department: Department, animation: Boolean) {
        val bundle = Bundle()
        // 优先使用本地缓存的部门信息
        val localItem = DepartmentService.getInstance(stackContext.context).queryById(department.id)
        val finalItem = localItem ?: department
        bundle.putSerializable("department", finalItem)
        val intent = FragmentIntent(DepartmentSpaceFragment::class.java).bundle(bundle).mode(1)
        if (!animation) {
            intent.noAnimation()
        }
        stackContext.openFragment(intent)
    }

    override fun gotoSpaceLocation(fragment: FragmentStackContext, spaceLocation: SpaceLocation, bundle: Bundle) {
        // The folder check runs first, so a location inside a folder opens that folder's detail
        // even when it also belongs to a personal, department or other space.
        if (spaceLocation.isInFolder) {
            val itemInfo = spaceLocation.folderItem
            gotoFolderDetail(fragment, itemInfo, bundle = bundle)
        } else if (spaceLocation.isPersionalSpace) {
            val userInfo = AppDataCache.getUserInfo()
            // The Qiyu page is chosen only when the user has an enterprise and that enterprise is
            // flagged is_qiyu_share_client. Otherwise the personal folder page opens with the
            // caller's bundle.
            if (userInfo.enterprise != null && userInfo.enterprise.is_qiyu_share_client) {
                (ARouter.getInstance().build("/file/service/FileRouterService").navigation() as IFileRouterService).gotoQiyu(fragment, false)
            } else {
                (ARouter.getInstance().build("/file/service/FileRouterService").navigation() as IFileRouterService).gotoHomeWithArgs(fragment, false, bundle)
            }
        } else if (spaceLocation.isDepartmentSpace) {
            spaceLocation.department?.let {
                gotoDepartment(fragment, it, true)
            } ?: throw NullPointerException()
        } else if (spaceLocation.isCollabSpace) {
            gotoCollab(fragment, false)
        } else if (spaceLocation.isExternalSpace) {
            val externalCoactor = DataTypes.ExternalCoactor()
            val type = spaceLocation.spaceType
            // Enterprise takes precedence: when both are set, only the enterprise is copied. When
            // neither is set, an empty ExternalCoactor is passed on.
            if (type.enterprise != null) {
                externalCoactor.enterprise = type.enterprise
            } else if (type.user != null) {
                externalCoactor.user = type.user
            }
            gotoExternalCoactor(fragment, externalCoactor, bundle, false)
        } else if (spaceLocation.spaceType.isType(SpaceType.Type.offline_space)) {
            gotoOffline(fragment, false)
        } else if (spaceLocation.spaceType.isType(SpaceType.Type.trash_space)) {
            gotoTrash(fragment, false)
        }
    }

    override fun gotoFolderWithId(fragment: FragmentStackContext, folderItem: FolderItem, review_id: Long) {
        val bundle = Bundle()
        bundle.putSerializable("ItemInfo", folderItem)
        // Only a positive id is stored. For example, 0 or -1 leaves "review_id" absent, and 42 is
        // stored as a Long.
        if (review_id > 0) {
            bundle.putSerializable("review_id", review_id)
        }
        // This opener has no animation flag and always animates.
        val intent = FragmentIntent(NoPermissionFolderFragment::class.java).bundle(bundle).mode(1)
        fragment.openFragment(intent)
    }

    override fun gotoOffline(fragment: FragmentStackContext, animation: Boolean) {
        val intent = FragmentIntent(OfflineFileListFragmentV2::class.java).mode(1)
        if (!animation) {
            intent.noAnimation()
        }
        fragment.openFragment(intent)
    }


    override fun gotoTrash(fragment: FragmentStackContext, animation: Boolean) {
        val intent = FragmentIntent(TrashFragment::class.java).mode(1)
        if (!animation) {
            intent.noAnimation()
        }
        fragment.openFragment(intent)
    }

    /**
     * Opens the personal folder page. The "Home" in the name does not refer to FolderMainPage,
     * which is the page gotoHome opens.
     */
    override fun gotoHomeWithArgs(fragment: FragmentStackContext, animation: Boolean, bundle: Bundle) {
        val intent = FragmentIntent(PersonalFolderFragment::class.java).mode(1)
        if (!animation) {
            intent.noAnimation()
        }
        if (bundle != null) {
            intent.bundle(bundle)
        }
        fragment.openFragment(intent)
    }


    override fun gotoCollab(fragment: FragmentStackContext, animation: Boolean) {
        val intent = FragmentIntent(CollabFolderFragment::class.java).mode(1)
        if (!animation) {
            intent.noAnimation()
        }
        fragment.openFragment(intent)
    }

    override fun gotoQiyu(fragment: FragmentStackContext, animation: Boolean) {
        val intent = FragmentIntent(QiyuFolderFragment::class.java).mode(1)
        if (!animation) {
            intent.noAnimation()
        }
        fragment.openFragment(intent)
    }

    override fun gotoExternalCoactor(fragment: FragmentStackContext, coactor: DataTypes.ExternalCoactor?, bundle: Bundle, animation: Boolean) {
        // A null coactor is still written under "external_coactor", and the entry goes into the
        // caller's bundle.
        bundle.putSerializable("external_coactor", coactor)
        val intent = FragmentIntent(CollabExternalFolderFragment::class.java).bundle(bundle).mode(1)
        if (!animation) {
            intent.noAnimation()
        }
        fragment.openFragment(intent)
    }

    /**
     * No setup is done here. Every navigation method builds what it needs when it is called.
     */
    override fun init(context: Context?) {

    }


}
