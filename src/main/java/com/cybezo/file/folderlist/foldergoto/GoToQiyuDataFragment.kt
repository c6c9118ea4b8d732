package com.cybezo.file.folderlist.foldergoto

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.cybezo.base.framework.BaseMixedListDataFragment
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.file.R
import com.cybezo.model.AppDataCache
import com.cybezo.model.SpaceType

import org.greenrobot.eventbus.EventBus

class GoToQiyuDataFragment : BaseMixedListDataFragment() {

    class GoToQiyuDelegate(private val context: Context) : ListAdapterDelegate<GoToQiyuDelegate.GoToQiyuItem>() {

        class GoToQiyuItem(val name: String)

        override fun onCreateViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
            return GoToQiyuHolder(LayoutInflater.from(context).inflate(R.layout.folder_home_common_item_for_goto, group, false))
        }


        override fun onBindViewHolder(item: GoToQiyuItem, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
            (holder as GoToQiyuHolder).bind(item)
        }

        class GoToQiyuHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvName: TextView = itemView.findViewById<TextView>(R.id.tv_name)

            fun bind(item: GoToQiyuItem) {
                tvName.text = item.name
            }

        }
    }

    override fun registerDelegates(adapterDelegates: MutableList<ListAdapterDelegate<*>>) {
        val delegate = GoToQiyuDelegate(context!!)
        delegate.setOnItemClickListener(object : ItemClickListener<GoToQiyuDataFragment.GoToQiyuDelegate.GoToQiyuItem> {
            override fun onItemClick(v: View, item: GoToQiyuDelegate.GoToQiyuItem, pos: Int) {
                // Jump to the personal space
                EventBus.getDefault().post(GoToEvent(this@GoToQiyuDataFragment, SpaceType(SpaceType.Type.personal_space)))
            }

        })
        adapterDelegates.add(delegate)
    }

    override fun getItem(i: Int): Any {
        return GoToQiyuDelegate.GoToQiyuItem(AppDataCache.getUserInfo().enterprise.name)
    }

    override fun getPageTag(): String {
        return "GoToQiyuDataFragment"
    }

    override fun getVisibleCount(): Int {
        return 1
    }

    companion object

}
