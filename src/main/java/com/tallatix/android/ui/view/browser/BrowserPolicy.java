package com.tallatix.android.ui.view.browser;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Holds one boolean per bit of a browser flags int, so callers can read and change single bits
 * after decoding.
 */
public class BrowserPolicy {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Defaults apply only through the no-argument constructor; fromBits overwrites every field, so
     * flag8 is true there only if bit 8 is set.
     */
    private boolean flag8 = true;
    private boolean flag4 = false;
    private boolean flag16;
    private boolean flag32;
    private boolean flag64;
    private boolean flag128;
    private boolean flag256;
    private boolean flag512;
    private boolean flag1024;

    private BrowserPolicy() {
    }

    private BrowserPolicy(int flags) {
        // Each field tests one single-bit mask, for example flags 12 sets flag8 and flag4 and
        // leaves all others false.
        this.flag8 = (BrowserFlags.hasFlag(flags, 8));
        this.flag4 = (BrowserFlags.hasFlag(flags, 4));
        this.flag16 = (BrowserFlags.hasFlag(flags, 16));
        this.flag32 = (BrowserFlags.hasFlag(flags, 32));
        this.flag64 = (BrowserFlags.hasFlag(flags, 64));
        this.flag128 = (BrowserFlags.hasFlag(flags, 128));
        this.flag256 = (BrowserFlags.hasFlag(flags, 256));
        this.flag512 = (BrowserFlags.hasFlag(flags, 512));
        this.flag1024 = (BrowserFlags.hasFlag(flags, 1024));
    }

    /**
     * Goes through the patch proxy first; when a patch handles the call its result is returned and
     * no decoding happens.
     */
    public static BrowserPolicy fromBits(int flags) {
        // The int is boxed because the proxy takes an Object array, with Integer.TYPE describing
        // the primitive parameter.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(flags)}, null, changeQuickRedirect, true, 5684, new Class[]{Integer.TYPE}, BrowserPolicy.class);
        if (result.isSupported) {
            return (BrowserPolicy) result.result;
        }
        return new BrowserPolicy(flags);
    }

    public boolean getFlag8() {
        return this.flag8;
    }

    public void setFlag8(boolean flag8) {
        this.flag8 = flag8;
    }

    public boolean getFlag4() {
        return this.flag4;
    }

    public void setFlag4(boolean flag4) {
        this.flag4 = flag4;
    }

    public boolean getFlag16() {
        return this.flag16;
    }

    public void setFlag16(boolean flag16) {
        this.flag16 = flag16;
    }

    public boolean getFlag32() {
        return this.flag32;
    }

    public void setFlag32(boolean flag32) {
        this.flag32 = flag32;
    }

    public boolean getFlag64() {
        return this.flag64;
    }

    public void setFlag64(boolean flag64) {
        this.flag64 = flag64;
    }

    public boolean getFlag128() {
        return this.flag128;
    }

    public void setFlag128(boolean flag128) {
        this.flag128 = flag128;
    }

    public boolean getFlag256() {
        return this.flag256;
    }

    public void setFlag256(boolean flag256) {
        this.flag256 = flag256;
    }

    public boolean getFlag512() {
        return this.flag512;
    }

    public void setFlag512(boolean flag512) {
        this.flag512 = flag512;
    }

    public boolean getFlag1024() {
        return this.flag1024;
    }

    public void setFlag1024(boolean flag1024) {
        this.flag1024 = flag1024;
    }
}
