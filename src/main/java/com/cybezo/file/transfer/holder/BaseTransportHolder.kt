/*
 * Shared base for rows in the transfer lists. The constructor looks up the name, state text, state
 * icon, donut progress, state area and close icon once, and it also resolves the colors and the
 * caution icon once. Subclass bind methods only set values on these views. Click listeners for the
 * close icon and the state area are attached from outside. The divider drawable is supplied
 * through setDividerDrawable and returned to the list divider decoration for every position.
 */
package com.cybezo.file.transfer.holder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.file.R
import com.cybezo.widget.view.DonutProgress

/**
 * @description 传输holder基类
 */
abstract class BaseTransportHolder(protected val context: Context, private val view: View) : RecyclerView.ViewHolder(view), ListDividerItemDecoration.DividerOperateInterface {

    protected val progressView: DonutProgress
    protected val color4: Int
    protected val stateIcon: ImageView
    protected val color10: Int
    protected val color9: Int
    /**
     * This is lateinit, so getDividerDrawable throws UninitializedPropertyAccessException if
     * setDividerDrawable has not been called first.
     */
    private lateinit var dividerDrawable: Drawable
    protected val nameView: TextView
    protected val stateText: TextView
    protected val cautionDrawable: Drawable
    protected val lightColor: Int
    private val stateView: View
    private val closeIcon: ImageView

    init {
        stateView = view.findViewById(R.id.fl_state)
        progressView = view.findViewById(R.id.pb_progress) as DonutProgress
        stateIcon = view.findViewById(R.id.iv_state) as ImageView
        nameView = view.findViewById(R.id.tv_name) as TextView
        stateText = view.findViewById(R.id.tv_state) as TextView
        closeIcon = view.findViewById(R.id.iv_close) as ImageView
        color4 = ContextCompat.getColor(context, R.color.color_4)
        color10 = ContextCompat.getColor(context, R.color.color_10)
        color9 = ContextCompat.getColor(context, R.color.color_9)
        lightColor = Color.parseColor("#b2b7ca")
        // The getDrawable overload that takes a theme exists only from API 21, so older devices
        // use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cautionDrawable = context.getResources().getDrawable(R.drawable.ic_vector_caution, null)!!
        } else {
            cautionDrawable = context.getResources().getDrawable(R.drawable.ic_vector_caution)!!
        }
    }

    fun setDividerDrawable(dividerDrawable: Drawable) {
        this.dividerDrawable = dividerDrawable
    }

    fun setCloseListener(listener: View.OnClickListener) {
        closeIcon.setOnClickListener(listener)
    }

    fun setStateListener(listener: View.OnClickListener) {
        stateView.setOnClickListener(listener)
    }

    override fun getDividerDrawable(position: Int): Drawable {
        return dividerDrawable
    }

    /**
     * Both subclasses call this on every bind, enabling row clicks only for failed records.
     */
    protected fun setItemClickable(clickable: Boolean) {
        view.isClickable = clickable
    }
}
