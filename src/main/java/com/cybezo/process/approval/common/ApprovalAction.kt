package com.cybezo.process.approval.common

enum class ApprovalAction private constructor(val value:Int){
    Untreated(0), Pass(1),Reject(2)
}
