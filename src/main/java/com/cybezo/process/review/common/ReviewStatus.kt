package com.cybezo.process.review.common

enum class ReviewStatus(val value: Int) {
    Reviewing(0),//审核中
    Passed(1),// 审核已通过
    Rejected(2),//已拒绝
    Back(3),//退回修改
    Closed(4),//审核关闭
    Invalid(5),//审核失效
}
