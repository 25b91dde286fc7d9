/*
 * Extends BaseBeen with one field, packetid, held as a long and read or written through its getter
 * and setter.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;

public class ReadRedPaperPullBean extends BaseBeen {

    public static ChangeQuickRedirect changeQuickRedirect;

    private long packetid;

    public long getPacketid() {
        return packetid;
    }

    public void setPacketid(long packetid) {
        this.packetid = packetid;
    }
}
