package com.cybezo.process.review.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.ext.annotations.ViewBind
import com.cybezo.ext.annotations.ViewBinder
import com.cybezo.msg.R

import java.io.Serializable

class ImageTextDelegate(private val context: Context) : ListAdapterDelegate<ImageTextDelegate.Element>() {
    override fun isForViewType(item: Any) = item is ImageTextDelegate.Element

    override fun onCreateViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_image_text, group, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(item: Element, index: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as ViewHolder).bind(item)
    }

    private inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @ViewBind(R.id.image)
        private lateinit var image: ImageView
        @ViewBind(R.id.text)
        private lateinit var text: TextView
        @ViewBind(R.id.divider)
        private lateinit var divider: View

        init {
            ViewBinder.bind(this, view)
        }

        fun bind(element: Element) {
            image.setImageResource(element.imageRes)
            text.textSize = element.textSize
            text.setTextColor(element.textColor)
            text.text = element.text
        }
    }

    class Element(val imageRes: Int, var text: String, var textColor: Int, var textSize: Float) : Serializable
}
