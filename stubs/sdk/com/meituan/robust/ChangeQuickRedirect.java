/*
 * Stand-in for the hot-fix patch runtime (not served by any registry): the hook that a loaded
 * patch sets on a class. Written from the app's calls: it is asked whether it takes a method and,
 * if it does, runs it in the method's place.
 */
package com.meituan.robust;

public interface ChangeQuickRedirect {
    boolean isSupport(int methodNumber, Object[] args, Object thisObj);

    Object accessDispatch(int methodNumber, Object[] args, Object thisObj);
}
