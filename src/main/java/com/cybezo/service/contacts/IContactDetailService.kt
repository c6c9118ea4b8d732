package com.cybezo.service.contacts

import com.alibaba.android.arouter.facade.template.IProvider
import com.cybezo.ext.router.ServiceListener
import com.cybezo.model.user.UserDetail

interface IContactDetailService : IProvider {

    fun getUserDetail(contactId: Long, userId: Long, listener: ServiceListener<UserDetail>?)

    fun addContact(userId: Long, listener: ServiceListener<Boolean>?)

    fun removeContact(userId: Long, listener: ServiceListener<Boolean>?)

    companion object
}
