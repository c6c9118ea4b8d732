package com.cybezo.service.router;

/**
 * 来源
 */
public enum UriFrom {
    /**
     * 扫码分享链接
     */
    qr_scan,
    /**
     * 分享链接
     */
    wap
}
