package com.cybezo.contacts.detail.user

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.api.Bookmark_UserApi
import com.cybezo.api.UserApi
import com.cybezo.ext.router.ServiceListener
import com.cybezo.model.DataTypes
import com.cybezo.model.user.UserDetail
import com.cybezo.net.scene.NetCallBack
import com.cybezo.net.scene.NetEngine
import com.cybezo.service.contacts.IContactDetailService

@Route(path = "/contacts/fragment/ContactDetailService")
class ContactDetailService : IContactDetailService {
    private lateinit var context: Context

    override fun init(context: Context?) {
        this.context = context!!
    }

    override fun addContact(userId: Long, listener: ServiceListener<Boolean>?) {
        NetEngine.request(Bookmark_UserApi.addBookmarkUser(userId)).execute(object : NetCallBack<DataTypes.SimpleResponse> {
            override fun onSuccess(response: DataTypes.SimpleResponse) {
                listener?.onSuccess(response.success)
            }

            override fun onFailure(e: Exception) {
                listener?.onFailure(e)
            }
        })
    }

    override fun removeContact(userId: Long, listener: ServiceListener<Boolean>?) {
        NetEngine.request(Bookmark_UserApi.deleteBookmarkUser(userId)).execute(object : NetCallBack<DataTypes.SimpleResponse> {
            override fun onSuccess(response: DataTypes.SimpleResponse) {
                listener?.onSuccess(!response.success)
            }

            override fun onFailure(e: Exception) {
                listener?.onFailure(e)
            }
        })
    }

    override fun getUserDetail(userId: Long, contactId: Long, listener: ServiceListener<UserDetail>?) {
        NetEngine.request(UserApi.getUserDetail(userId, contactId))
                .execute(object : NetCallBack<DataTypes.UserDetailBundle> {
                    override fun onSuccess(response: DataTypes.UserDetailBundle) {
                        listener?.onSuccess(response.user)
                    }

                    override fun onFailure(e: Exception) {
                        listener?.onFailure(e)
                    }
                })
    }
}
