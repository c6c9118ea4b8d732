package com.cybezo.process.review.common

/**
 *
 * Description:审核节点类别
 */
enum class ReviewNodeType(value: Int) {
    Unknow(-1),//未知
    Commit(1),//提交返回类型
    Single(2),//单人审核
    Multiple(3),//多人审核
}
