package com.cybezo.process.review.widget

import com.cybezo.base.common.MenuItemBean
import com.cybezo.difflist.adapter.ListDelegationAdapter
import com.cybezo.file.folderlist.adapters.element.CommonElement
import com.cybezo.model.process.review.ReviewNodeDefinition
import com.cybezo.model.user.Contact
import com.cybezo.model.user.User
import com.cybezo.msg.R
import java.io.Serializable

class AddReviewerAdapter : ListDelegationAdapter<Serializable> {
    constructor() : super() {
        items.add(MenuItemBean(R.drawable.add_person, "action_add").setEnable(true))
    }

    constructor(definitions: List<ReviewNodeDefinition>) : super() {
        definitions.forEach {
            items.addAll(it.users)
            items.add(CommonElement("", R.drawable.vc_arrow_right_forward, false, false))
        }
        items.add(MenuItemBean(R.drawable.add_person, "action_add").setEnable(true))
    }

    fun addReviewers(users: List<User>, position: Int) {
        val size = items.size
        items.addAll(size - 1, users)
        items.add(size - 1 + users.size, CommonElement("", R.drawable.vc_arrow_right_forward, false, false))
        notifyDataChanged()
    }

    fun removeReviewer(user: User) {
        val index = items.indexOf(user)
        //移除的用户单独成为一个节点时，连同其后的箭头一起移除
        if (index > 0 && items[index + 1] is CommonElement && items[index - 1] is CommonElement
                || index == 0 && items[index + 1] is CommonElement) {
            items.removeAt(index + 1)
            items.remove(user)
            notifyDataChanged()
        } else if (index >= 0) {
            items.removeAt(index)
            notifyDataChanged()
        }
    }

    fun setAddEnabled(enable: Boolean) {
        val pos = items.size - 1
        (items[pos] as MenuItemBean).setEnable(enable)
        notifyItemChanged(pos)
    }

    fun getReviewNodeDefinitions(): List<ReviewNodeDefinition> {
        val list = ArrayList<ReviewNodeDefinition>()
        if (items.size > 1) {
            val tempList = ArrayList<Contact>()
            items.forEach {
                when (it) {
                    is Contact -> {
                        tempList.add(it)
                    }
                    is CommonElement -> {
                        when {
                            tempList.size == 1 -> {
                                list.add(ReviewNodeDefinition(2, tempList))
                            }
                            tempList.size > 1 -> {
                                list.add(ReviewNodeDefinition(3, tempList))
                            }
                        }
                        tempList.clear()
                    }
                }
            }
        }
        return list
    }
}
