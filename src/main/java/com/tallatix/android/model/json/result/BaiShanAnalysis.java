/*
 * The map's values are MediaIp entries, each holding an address list and an int ttl that reads 0
 * when unset.
 */
package com.tallatix.android.model.json.result;

import java.util.List;
import java.util.Map;

/** A media HTTP-DNS answer: {"data": {host: {"ips": [...]}}}. */
public class BaiShanAnalysis {
    /**
     * Looking up a host that is not a key returns null, and ips may itself be null or empty, so
     * both need checking before use.
     */
    private Map<String, MediaIp> data;

    public Map<String, MediaIp> getData() { return data; }
    public void setData(Map<String, MediaIp> data) { this.data = data; }

    public static class MediaIp {
        private List<String> ips;
        private int ttl;

        public List<String> getIps() { return ips; }
        public void setIps(List<String> ips) { this.ips = ips; }
        public int getTtl() { return ttl; }
        public void setTtl(int ttl) { this.ttl = ttl; }
    }
}
