package com.cybezo.process.approval.delegate

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.cybezo.base.item.BasePathTitleHolder
import com.cybezo.base.item.ItemHolderTools
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.ext.annotations.ViewBind
import com.cybezo.ext.annotations.ViewBinder
import com.cybezo.model.SpaceType
import com.cybezo.model.item.BaseItem
import com.cybezo.msg.R

import java.io.Serializable

class CopyMovePathDelegate(private val context: Context, private val copy: Boolean) : ListAdapterDelegate<ArrayList<BaseItem>>() {

    override fun isForViewType(item: Any): Boolean {
        return item is ArrayList<*>
    }

    override fun onCreateViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_copy_move_path, group, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(item: ArrayList<BaseItem>, index: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as ViewHolder).bind(item)
    }

    private inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @ViewBind(id = R.id.ll_src_path)
        private lateinit var llSrcPath: View

        @ViewBind(id = R.id.ll_tar_path)
        private lateinit var llTarPath: View

        @ViewBind(id = R.id.tv_path_title)
        private lateinit var tvPathTitle: TextView

        private var srcPathHolder: PathViewHolder
        private var tarPathHolder: PathViewHolder

        init {
            ViewBinder.bind(this, view)
            srcPathHolder = PathViewHolder(llSrcPath, -1, ContextCompat.getColor(context, R.color.transparent), ContextCompat.getColor(context, R.color.color_4), ContextCompat.getColor(context, R.color.black), R.drawable.vector_arrow_route)
                    .apply {
                        setItemLayout(R.layout.layout_copy_move_path_item)
                        setAllClickable(false)
                    }
            tarPathHolder = PathViewHolder(llTarPath, -1, ContextCompat.getColor(context, R.color.transparent), ContextCompat.getColor(context, R.color.color_4), ContextCompat.getColor(context, R.color.black), R.drawable.vector_arrow_route)
                    .apply {
                        setItemLayout(R.layout.layout_copy_move_path_item)
                        setAllClickable(false)
                    }

            if (copy) {
                tvPathTitle.text = context.getString(R.string.copy_path)
            } else {
                tvPathTitle.text = context.getString(R.string.move_path)
            }
        }

        // items[0] is the source item, items[1] the target folder; the target is only
        // appended to its path when it has a real id.
        fun bind(items: ArrayList<BaseItem>) {
            val item = items[0]
            val list = ArrayList<Serializable>()
            list.add(item.full_space)
            if (item.path != null) {
                list.addAll(item.path as Collection<Serializable>)
            }
            list.add(item)
            srcPathHolder.bindPath(list[0], list)

            val target = items[1]
            val targetList = ArrayList<Serializable>()
            targetList.add(target.full_space)
            if (target.path != null) {
                targetList.addAll(target.path!!)
            }
            if (target.id > 0) targetList.add(target)
            tarPathHolder.bindPath(targetList[0], targetList)
        }
    }

    private inner class PathViewHolder(view: View, titleBgHeight: Int, titleBgColor: Int, titleTextClickAbleColor: Int,
                                       titleTextDefaultColor: Int, titleArrowRes: Int) : BasePathTitleHolder<Serializable>(view, titleBgHeight, titleBgColor, titleTextClickAbleColor, titleTextDefaultColor, titleArrowRes, 0) {

        override fun getTitle(obj: Serializable?): String = nameOf(obj as Serializable)

        protected fun nameOf(data: Serializable): String {
            if (data is SpaceType) {
                return ItemHolderTools.getSpaceTypeName(this.context, data)
            } else if (data is BaseItem) {
                return data.name
            }
            return ""
        }
    }
}
