package com.cybezo.process.approval.model

import android.content.Context
import android.os.Bundle
import com.cybezo.api.ApprovalApi
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.mvp.ResultBundle
import com.cybezo.model.DataTypes
import com.cybezo.model.process.approval.ApprovalProcess
import com.cybezo.net.NetworkException
import com.cybezo.net.scene.NetEngine
import lanronia.execute.TaskBuilder
import lanronia.execute.process.BaseProcessable
import lanronia.execute.process.ProcessParam

class ApprovalInfoModel(private val context: Context, private val pageInterface: BasePageInterface) {
    private var process: ApprovalProcess? = null

    fun getApprovalProcess(approvalId: Long, callback: ICallback<ApprovalProcess>) {
        TaskBuilder.getExecuter().submit(object : BaseProcessable<ResultBundle<DataTypes.ApprovalInfoResponse>>() {
            override fun process(param: ProcessParam?): ResultBundle<DataTypes.ApprovalInfoResponse> {
                val result = ResultBundle<DataTypes.ApprovalInfoResponse>()
                try {
                    val response: DataTypes.ApprovalInfoResponse = NetEngine.request(ApprovalApi.getApprovalInfo(approvalId)).fetch()
                    result.data = response
                } catch (e: NetworkException) {
                    result.exception = e
                }

                return result
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.ApprovalInfoResponse>) {
                pageInterface.runOnUiThread(Runnable {
                    if (result.isSuccess) {
                        process = result.data.process
                        callback.onSuccess(process!!)
                    } else {
                        callback.onError(result.exception)
                    }
                })
            }
        })
    }

    fun requireProcess(): ApprovalProcess {
        return process!!
    }

    fun closeApproval(approvalId: Long, callback: ICallback<ApprovalProcess>) {
        TaskBuilder.getExecuter().submit(object : BaseProcessable<ResultBundle<DataTypes.SimpleResponse>>() {
            override fun process(param: ProcessParam?): ResultBundle<DataTypes.SimpleResponse> {
                val result = ResultBundle<DataTypes.SimpleResponse>()
                try {
                    val response: DataTypes.SimpleResponse = NetEngine.request(ApprovalApi.closeReview(approvalId)).fetch()
                    result.data = response
                } catch (e: NetworkException) {
                    result.exception = e
                }

                return result
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.SimpleResponse>) {
                pageInterface.runOnUiThread(Runnable {
                    if (result.isSuccess) {
                        process!!.is_closed = result.data.success
                        callback.onSuccess(process!!)
                    } else {
                        callback.onError(result.exception)
                    }
                })
            }
        })
    }

    fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            process = savedInstanceState.getSerializable("process") as ApprovalProcess?
        }
    }

    fun saveState(outState: Bundle?) {
        if (outState != null) {
            outState.putSerializable("process", process)
        }
    }
}
