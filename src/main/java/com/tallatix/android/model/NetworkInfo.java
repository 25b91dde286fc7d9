/*
 * Describes the device's current connection: whether it is connected, a type code, and the proxy
 * settings if any. It is a plain bean, and every value comes from whoever calls its setters.
 */
package com.tallatix.android.model;

/** The device's connection as AppUtils.getNetworkInfo reads it. */
public class NetworkInfo {
    private boolean connectToNetwork;
    /**
     * Stays -1 until setType is called, which tells an unread type apart from any value set later.
     */
    private int type = -1;
    private boolean proxy;
    private String proxyName;
    private String proxyHost;
    /**
     * Stays 0 until set. Nothing here ties the proxy fields to proxy being true.
     */
    private int proxyPort;

    public boolean isConnectToNetwork() { return connectToNetwork; }
    /**
     * Returns the same flag as isConnectToNetwork; the two getters never differ.
     */
    public boolean isNetworkAvailable() { return connectToNetwork; }
    public void setConnectToNetwork(boolean connectToNetwork) { this.connectToNetwork = connectToNetwork; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public boolean isProxy() { return proxy; }
    public void setProxy(boolean proxy) { this.proxy = proxy; }
    public String getProxyName() { return proxyName; }
    public void setProxyName(String proxyName) { this.proxyName = proxyName; }
    public String getProxyHost() { return proxyHost; }
    public void setProxyHost(String proxyHost) { this.proxyHost = proxyHost; }
    public int getProxyPort() { return proxyPort; }
    public void setProxyPort(int proxyPort) { this.proxyPort = proxyPort; }
}
