package com.cybezo.service.security.lock.fingerprint

import android.arch.lifecycle.Lifecycle
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.graphics.drawable.Animatable2Compat
import android.support.graphics.drawable.AnimatedVectorDrawableCompat
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.service.R

/**
 * 验证指纹 对话框
 */
class FingerCheckDialog : DialogFragment() {

    private lateinit var ivTips: ImageView
    private lateinit var tvTips: TextView
    private lateinit var tvCancel: TextView

    private lateinit var drawableFingerCheck: AnimatedVectorDrawableCompat

    private lateinit var drawableFingerError: AnimatedVectorDrawableCompat

    private var  animating : Boolean= false

    var cancelListener: View.OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL,R.style.Theme_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.setCanceledOnTouchOutside(false)
        }
        isCancelable = false
        val root = inflater.inflate(R.layout.layout_finger_check_dialog, container, false)
        ivTips = root.findViewById(R.id.iv_tips)
        tvTips = root.findViewById(R.id.tv_tips)
        tvCancel = root.findViewById(R.id.tv_cancel)
        tvCancel.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (animating) return
                cancelListener?.onClick(v)
                dismiss()
            }
        })
        resetTips()
        return root
    }

    override fun onResume() {
        super.onResume()
        drawableFingerCheck = AnimatedVectorDrawableCompat.create(context!!, R.drawable.fingerprint_check_animated_vector)!!.mutate() as AnimatedVectorDrawableCompat
        drawableFingerCheck.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationStart(drawable: Drawable?) {
                animating = true
            }

            override fun onAnimationEnd(drawable: Drawable?) {
                dismiss()
                animating = false
            }
        })
        drawableFingerError = AnimatedVectorDrawableCompat.create(context!!, R.drawable.fingerprint_error_animated_vector)!!.mutate() as AnimatedVectorDrawableCompat
        drawableFingerError.registerAnimationCallback(object : Animatable2Compat.AnimationCallback(){
            override fun onAnimationStart(drawable: Drawable?) {
                animating = true
            }

            override fun onAnimationEnd(drawable: Drawable?) {
                animating = false
            }

        })
        ivTips.setImageDrawable(drawableFingerCheck)

    }

    fun resetTips() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
            tvTips.setText("")
    }

    fun showError(tips: String) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
            tvTips.text = tips
        ivTips.setImageDrawable(drawableFingerError)
        drawableFingerError.start()
    }
    fun showCheckIcon(){
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
            tvTips.setText("")
        ivTips.setImageDrawable(drawableFingerCheck)
        drawableFingerCheck.start()
    }

}
