package com.cybezo.file.preview.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cybezo.base.framework.BaseActivity
import com.cybezo.file.R
import com.cybezo.model.item.BaseItem

class ZipBottomHolder internal constructor(activity: BaseActivity) : BottomHolder(activity) {
    lateinit var unzipAll: View
    lateinit var more: View

    override fun bindViews(viewGroup: ViewGroup) {
        super.bindViews(viewGroup)
        LayoutInflater.from(getActivity()).inflate(R.layout.zip_viewer_menu_bottom, viewGroup, true)
        unzipAll = viewGroup.findViewById(R.id.unzip_all)
        more = viewGroup.findViewById(R.id.more)
    }

    override fun setItem(item: BaseItem?) {
        super.setItem(item)
        setViewEnabled(unzipAll, isEnabled())
        unzipAll.setOnClickListener {
            if (isEnabled() && getClickListener() != null) {
                getClickListener()!!.onItemClick(it, getActivity().getString(R.string.unzip_all), 0)
            }
        }
        more.setOnClickListener {
            if (getClickListener() != null)
                getClickListener()!!.onItemClick(it, getActivity().getString(R.string.more), 1)
        }
    }
}
