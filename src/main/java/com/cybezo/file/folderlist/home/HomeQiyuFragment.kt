/*
 * Shows a list with a single row holding the cached user's enterprise name, and opens the file
 * router's gotoQiyu screen when that row is tapped. onCreate builds the one item from
 * AppDataCache. registerDelegates supplies the delegate that inflates and binds the row, and
 * getItem with getVisibleCount tell the base list that exactly one row exists. getItem reads a
 * lateinit field, so onCreate must have run before the list asks for a row.
 */
package com.cybezo.file.folderlist.home

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.cybezo.base.framework.BaseMixedListDataFragment
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.file.R
import com.cybezo.model.AppDataCache
import com.cybezo.service.file.IFileRouterService

class HomeQiyuFragment : BaseMixedListDataFragment() {
    private lateinit var qiyuItem: QiyuItemDelegate.QiyuItem
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val userInfo = AppDataCache.getUserInfo()
        val enterpriseName = userInfo.enterprise.name
        qiyuItem = QiyuItemDelegate.QiyuItem(enterpriseName)
    }

    override fun registerDelegates(adapterDelegates: MutableList<ListAdapterDelegate<*>>) {
        // context!! throws if the fragment is not attached when delegates are registered.
        val delegate = QiyuItemDelegate(context!!)
        delegate.setOnItemClickListener(object : ItemClickListener<QiyuItemDelegate.QiyuItem> {
            override fun onItemClick(view: View, item: QiyuItemDelegate.QiyuItem, position: Int) {
                // The service is looked up by path on each click; the Kotlin cast throws if
                // navigation returns null or an object of another type.
                val service = ARouter.getInstance().build("/file/service/FileRouterService").navigation() as IFileRouterService
                service.gotoQiyu(this@HomeQiyuFragment, true)
            }

        })
        adapterDelegates.add(delegate)
    }

    /**
     * Every index returns the same item, which matches the count of one below.
     */
    override fun getItem(i: Int): Any {
        return qiyuItem
    }

    override fun getVisibleCount(): Int {
        return 1
    }

    companion object {
    }

    class QiyuItemDelegate(private val context: Context) : ListAdapterDelegate<QiyuItemDelegate.QiyuItem>() {
        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.folder_home_common_item, parent, false)
            return QiyuItemViewHolder(context, view)
        }

        /**
         * The cast relies on this delegate's own onCreateViewHolder having made the holder.
         */
        override fun onBindViewHolder(item: QiyuItem, i: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any?>) {
            (holder as QiyuItemViewHolder).bind(item)
        }

        class QiyuItemViewHolder(private val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val nameView = itemView.findViewById<View>(R.id.tv_name) as TextView
            private val descView = itemView.findViewById<View>(R.id.tv_desc) as TextView

            /**
             * The description line is hidden because the item carries only a name to show.
             */
            fun bind(item: QiyuItem) {
                nameView.text = item.enterpriseName
                descView.visibility = View.GONE
            }
        }

        class QiyuItem(
                val enterpriseName: String,
                private var itemCount: Int = -1
        )
    }
}
