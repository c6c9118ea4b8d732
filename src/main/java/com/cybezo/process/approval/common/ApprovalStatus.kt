package com.cybezo.process.approval.common

enum class ApprovalStatus private constructor(val value: Int){
    Reviewing(1),Passed(2),Rejected(3),Closed(4),Invalid(5)
}
