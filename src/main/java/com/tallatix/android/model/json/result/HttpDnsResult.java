package com.tallatix.android.model.json.result;

import java.util.List;

/** An HTTP-DNS answer of the Call form: {"host", "ips", "ttl"}. */
public class HttpDnsResult {
    private String host;
    private List<String> ips;
    private int ttl;

    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public List<String> getIps() { return ips; }
    public void setIps(List<String> ips) { this.ips = ips; }
    public int getTtl() { return ttl; }
    public void setTtl(int ttl) { this.ttl = ttl; }
}
