package com.cybezo.process.approval.common

enum class BehaviorType private constructor(val value: Int) {
    Unknow(-1),Move(1),Copy(2),Share(3), Download(4)
}
