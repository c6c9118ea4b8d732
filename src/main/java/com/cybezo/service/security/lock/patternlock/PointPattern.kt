package com.cybezo.service.security.lock.patternlock

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.cybezo.service.security.lock.LockUtils

class PointPattern : Pattern() {
    override fun getSize(): Int {
        return 0
    }

    private var pointRadius: Float = 0f
    private var animatedRadius: Float = 0f
    private lateinit var pointPaint: Paint
    private lateinit var selectedPointPaint: Paint

    private val normalColor = Color.parseColor("#b2b7ca")

    private lateinit var selectedAnimator: ValueAnimator
    private var animationFinished = false
    private var animating = false

    override fun onCreate(context: Context?, column: Int, row: Int, listener: PatternInterface?, widthOrHeight: Int) {
        super.onCreate(context, column, row, listener, widthOrHeight)
        pointRadius = LockUtils.dp2px(context, 10f).toFloat()
        animatedRadius = pointRadius

        // Animation
        animationFinished = false
        selectedAnimator = ValueAnimator.ofFloat(pointRadius, LockUtils.dp2px(context, 30f).toFloat())
        selectedAnimator.duration = 200L
        selectedAnimator.addUpdateListener {
            animatedRadius = it.animatedValue as Float
            listener?.onInvalidate()
        }
        selectedAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {
            }

            override fun onAnimationEnd(p0: Animator?) {
                animating = false
                animationFinished = true
            }

            override fun onAnimationCancel(p0: Animator?) {
                animating = false
            }

            override fun onAnimationStart(p0: Animator?) {
                animating = true
            }
        })

        pointPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        selectedPointPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    }

    override fun attach(listener: PatternInterface?) {
        super.attach(listener)
        animatedRadius = pointRadius
        animationFinished = false
    }

    override fun getRadius(): Float {
        return pointRadius * 5
    }

    override fun draw(canvas: Canvas, selected: Boolean, error: Boolean) {
        if (selected) {
            pointPaint.color = if (error) errorColor2 else selectColor2
            selectedPointPaint.color = pointPaint.color
            selectedPointPaint.alpha = (255 * 0.2).toInt()
            canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), animatedRadius, selectedPointPaint)
            canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), pointRadius, pointPaint)
            if (!animating && !animationFinished) {
                selectedAnimator.start()
            }
        } else {
            pointPaint.color = normalColor
            canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), pointRadius, pointPaint)
        }
    }

    override fun reset() {

    }

    override fun onAnimationStep(progress: Float) {

    }

}
