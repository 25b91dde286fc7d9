// Stand-in for the Baidu ad SDK, shrunk name: request parameters (download confirm policy).
package com.baidu.a.a;

public class i {
    public final int downloadPolicy;

    i(int downloadPolicy) { this.downloadPolicy = downloadPolicy; }

    public static class a_2 {
        private int policy = 1;

        public a_2 c(int downloadPolicy) { policy = downloadPolicy; return this; }

        public i a() { return new i(policy); }
    }
}
