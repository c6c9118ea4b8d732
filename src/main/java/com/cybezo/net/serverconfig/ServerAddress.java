/*
 * Holds four server addresses fixed at construction, with getters and no setters, plus a dynamic
 * host that starts as null. The dynamic host is the only field that can change, through its
 * setter.
 */
package com.cybezo.net.serverconfig;

/**
 * 服务地址：rootHost 为 API 根地址，baseUrl 为登录/网页地址，host 为产品标识（X-Custom-ProductId），serverHost 为分享等链接的地址
 */
public class ServerAddress {
    private String rootHost;
    private String baseUrl;
    private String host;
    private String serverHost;
    private String dynamicHost;

    public ServerAddress(String rootHost, String baseUrl, String host, String serverHost) {
        this.rootHost = rootHost;
        this.baseUrl = baseUrl;
        this.host = host;
        this.serverHost = serverHost;
    }

    public String getRootHost() {
        return rootHost;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getHost() {
        return host;
    }

    public String getServerHost() {
        return serverHost;
    }

    public String getDynamicHost() {
        return dynamicHost;
    }

    /**
     * No synchronization; the value is read and written as a plain field.
     */
    public void setDynamicHost(String dynamicHost) {
        this.dynamicHost = dynamicHost;
    }
}
