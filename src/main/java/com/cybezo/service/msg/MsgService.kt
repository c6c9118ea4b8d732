package com.cybezo.service.msg

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.cybezo.ext.router.ServiceListener
import com.cybezo.model.message.Message

interface MsgService : IProvider {
    fun getUnreadCount(): Int

    fun setBadgeCount(count: Int)

    fun markAsRead(id: Long, listener: ServiceListener<Message>? = null)

    fun refreshMessages()

    fun gotoMsgDetailPage(activity: Activity, message: Message?, isFromNotify: Boolean = false): Boolean

    companion object
}
