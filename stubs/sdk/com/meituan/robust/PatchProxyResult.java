/*
 * Stand-in for the hot-fix patch runtime: the answer of PatchProxy.proxy. When isSupported is
 * set, the patched method ran and result holds what it returned.
 */
package com.meituan.robust;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
