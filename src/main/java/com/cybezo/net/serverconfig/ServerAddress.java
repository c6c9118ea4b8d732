package com.cybezo.net.serverconfig;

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

    public void setDynamicHost(String dynamicHost) {
        this.dynamicHost = dynamicHost;
    }
}
