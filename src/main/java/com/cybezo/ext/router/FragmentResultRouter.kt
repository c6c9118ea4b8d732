package com.cybezo.ext.router

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.TextUtils

import java.io.Serializable

class FragmentResultRouter private constructor(private var fragment: Fragment) {

    private lateinit var postcard: Postcard

    fun navigation(requestCode: Int) {
        LogisticsCenter.completion(postcard)
        val intent = Intent(fragment.activity, postcard.destination)
        intent.putExtras(postcard.extras)
        val flags = postcard.flags
        if (-1 != flags) {
            intent.flags = flags
        }
        val action = postcard.action
        if (!TextUtils.isEmpty(action)) {
            intent.action = action
        }
        // 判断是否在主线程,如果不是就切换到主线程
        val mainThread = Looper.getMainLooper().thread == Thread.currentThread()
        if (!mainThread) {
            mainHandler.post {
                fragment.startActivityForResult(intent, requestCode, postcard.optionsBundle)
                if (-1 != postcard.enterAnim) {
                    if (-1 != postcard.exitAnim) {
                        fragment.activity!!.overridePendingTransition(postcard.enterAnim, postcard.exitAnim)
                    }
                }
            }
        } else {
            fragment.startActivityForResult(intent, requestCode, postcard.optionsBundle)
            if (-1 != postcard.enterAnim) {
                if (-1 != postcard.exitAnim) {
                    fragment.activity!!.overridePendingTransition(postcard.enterAnim, postcard.exitAnim)
                }
            }
        }
    }

    fun withString(key: String, value: String): FragmentResultRouter {
        postcard.withString(key, value)
        return this
    }

    fun withBoolean(key: String, value: Boolean): FragmentResultRouter {
        postcard.withBoolean(key, value)
        return this
    }

    fun withLong(key: String, value: Long): FragmentResultRouter {
        postcard.withLong(key, value)
        return this
    }

    fun withSerializable(key: String, value: Serializable?): FragmentResultRouter {
        postcard.withSerializable(key, value)
        return this
    }

    fun withTransition(enterAnim: Int, exitAnim: Int): FragmentResultRouter {
        postcard.withTransition(enterAnim, exitAnim)
        return this
    }

    companion object {

        private val router = ARouter.getInstance()

        private var mainHandler = Handler(Looper.getMainLooper())

        fun build(fragment: Fragment, path: String): FragmentResultRouter {
            val fragmentResultRouter = FragmentResultRouter(fragment)
            fragmentResultRouter.postcard = router.build(path)
            return fragmentResultRouter
        }
    }

}
