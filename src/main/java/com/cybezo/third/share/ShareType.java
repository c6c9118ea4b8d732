package com.cybezo.third.share;

public enum ShareType {
    wechat, qq, dingding, wxwork, wxapplet
}
