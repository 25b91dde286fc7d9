/*
 * CdnUrls wraps the list of CdnUrl entries; the outer class holds nothing itself.
 */
package com.tallatix.android.model.json.result;

import java.util.List;

/** Answer of /ci/cdn/pool: the backup CDN domains, each with its type and HttpDns switch. */
public class CdnBackUpResult {

    public static class CdnUrls {
        private List<CdnUrl> cdnList;

        public List<CdnUrl> getCdnList() {
            return cdnList;
        }

        public void setCdnList(List<CdnUrl> cdnList) {
            this.cdnList = cdnList;
        }
    }

    /**
     * CdnUrl has getters only. Its type and httpdns are Strings, so a switch held in httpdns must
     * be checked by comparing text.
     */
    public static class CdnUrl {
        private String url;
        private String type;
        private String httpdns;

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }

        public String getHttpdns() {
            return httpdns;
        }
    }
}
