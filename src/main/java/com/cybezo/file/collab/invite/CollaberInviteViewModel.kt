package com.cybezo.file.collab.invite

import com.cybezo.api.SsoApi
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.mvvm.PageViewModel
import com.cybezo.model.AppDataCache
import com.cybezo.model.DataTypes
import com.cybezo.model.item.BaseItem
import com.cybezo.model.user.Collaber
import com.cybezo.net.scene.NetEngine
import io.reactivex.Observable
import io.reactivex.functions.Function
import rxdata.RxData

class CollaberInviteViewModel(pageInterface: BasePageInterface) : PageViewModel(pageInterface) {
    var currentCollaber: Collaber? = null

    lateinit var baseItem: BaseItem

    val captchaStatus = RxData<Boolean>()

    /**
     * 检测图形验证接口开启状态
     */
    fun getPicVerifyStatus(): Observable<Boolean> {
        return NetEngine.request(SsoApi.getCaptchaStatus(AppDataCache.getUserInfo().id))
                .observe()
                .map(Function<DataTypes.CaptchaStatusResponse, Boolean> {
                    captchaStatus.setValue(it.need_captcha)
                    it.need_captcha
                })
    }
}
