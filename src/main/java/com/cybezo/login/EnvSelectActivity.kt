package com.cybezo.login

import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.cybezo.base.actionbar.ActionBarHelperNew
import com.cybezo.base.dialog.toast.MessageToast
import com.cybezo.base.framework.BaseActionBarActivity
import com.cybezo.ext.env.EnvManager
import com.cybezo.ext.env.EnvModel
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.msg.R
import com.cybezo.net.NetUtils
import com.cybezo.net.serverconfig.ServiceConfig

class EnvSelectActivity : BaseActionBarActivity() {

    private lateinit var x_customs_productid: EditText
    private lateinit var login_url: EditText
    private lateinit var api_url: EditText
    private lateinit var btn_add: Button
    private lateinit var listView: ListView

    override fun getPageName(): String = EnvSelectActivity::class.java.toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_env)
        x_customs_productid = findViewById(R.id.x_customs_productid)
        login_url = findViewById(R.id.login_url)
        api_url = findViewById(R.id.api_url)
        listView = findViewById(com.cybezo.base.R.id.list)
        btn_add = findViewById(R.id.btn_add)
        btn_add.setOnClickListener {
            val productId = x_customs_productid.text.toString()
            val loginUrl = login_url.text.toString()
            val apiUrl = api_url.text.toString()
            if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(loginUrl) && !TextUtils.isEmpty(apiUrl)) {
                var envModel: EnvModel? = EnvManager.findEnvByUrl(apiUrl)
                if (envModel == null) {
                    EnvManager.addEnv("custom_name", apiUrl, productId)
                    envModel = EnvManager.findEnvByUrl(apiUrl)
                    EnvManager.setCurrentEnv(envModel!!)
                } else {
                    EnvManager.setCurrentEnv(envModel)
                }
                ServiceConfig.initDebug(this, productId, apiUrl, loginUrl)
                finish()
            } else {
                MessageToast.showText(this, " 信息填写不完整...")
            }
        }
        listView.adapter = object : BaseAdapter() {
            override fun getCount(): Int {
                return EnvManager.envModels.size
            }

            override fun getItem(i: Int): Any {
                return getEnvModel(i)
            }

            fun getEnvModel(i: Int): EnvModel {
                return EnvManager.envModels[i]
            }

            override fun getItemId(i: Int): Long {
                return i.toLong()
            }

            override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
                var result: AppCompatTextView
                if (view == null || view !is TextView) {
                    result = AppCompatTextView(this@EnvSelectActivity)
                    result.layoutParams = AbsListView.LayoutParams(-1, SystemHelper.dpToPx(this@EnvSelectActivity, 42f))
                } else {
                    result = view as AppCompatTextView
                }
                val envModel = getEnvModel(i)
                result.text = envModel.name + ":" + envModel.apiUrl
                return result
            }
        }
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ -> fillFields(EnvManager.envModels[i]) }
    }

    private fun fillFields(envModel: EnvModel) {
        x_customs_productid.setText(envModel.productionId)
        login_url.setText(envModel.initialApiUrl)
        api_url.setText(envModel.apiUrl)
    }

    override fun finish() {
        super.finish()
        NetUtils.refreshAuthToken()
    }

    override fun initActionBar(): Boolean {
        ActionBarHelperNew.setupBackActionBar(this, "设置服务器参数", true)
        return true
    }
}
