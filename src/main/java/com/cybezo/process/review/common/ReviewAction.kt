package com.cybezo.process.review.common

/**
 *
 * Description:审核当前状态
 */
enum class ReviewAction(val value: Int) {
    Untreated(0),//未处理
    Pass(1),//通过
    Reject(2),//未通过
    Back(3),//退回修改
}
