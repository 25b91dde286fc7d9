/*
 * Plain holder for a packetid, a title and a nextMayBeCanGet number, each read and written through
 * a getter and setter that store values as given, without checks.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;

public class ReadRedPaperGet {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A long, so ids beyond the int range fit; it reads 0 until set.
     */
    private long packetid;
    private String title;

    private int nextMayBeCanGet;

    public long getPacketid() {
        return packetid;
    }

    public void setPacketid(long packetid) {
        this.packetid = packetid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNextMayBeCanGet() {
        return nextMayBeCanGet;
    }

    public void setNextMayBeCanGet(int nextMayBeCanGet) {
        this.nextMayBeCanGet = nextMayBeCanGet;
    }
}
