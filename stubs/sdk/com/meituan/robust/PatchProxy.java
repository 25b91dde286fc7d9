/*
 * Stand-in for the hot-fix patch runtime. Every instrumented method asks it first: with a
 * ChangeQuickRedirect set on its class that takes the method, the patch runs in the method's
 * place; with none (the usual case here, as no patch is ever loaded) the call is not supported
 * and the method goes on.
 */
package com.meituan.robust;

public final class PatchProxy {
    private PatchProxy() {
    }

    public static boolean isSupport(Object[] args, Object thisObj, ChangeQuickRedirect redirect, boolean isStatic,
                                    int methodNumber, Class[] paramTypes, Class returnType) {
        return redirect != null && redirect.isSupport(methodNumber, args, isStatic ? null : thisObj);
    }

    public static Object accessDispatch(Object[] args, Object thisObj, ChangeQuickRedirect redirect, boolean isStatic,
                                        int methodNumber, Class[] paramTypes, Class returnType) {
        return redirect.accessDispatch(methodNumber, args, isStatic ? null : thisObj);
    }

    public static void accessDispatchVoid(Object[] args, Object thisObj, ChangeQuickRedirect redirect, boolean isStatic,
                                          int methodNumber, Class[] paramTypes, Class returnType) {
        accessDispatch(args, thisObj, redirect, isStatic, methodNumber, paramTypes, returnType);
    }

    public static PatchProxyResult proxy(Object[] args, Object thisObj, ChangeQuickRedirect redirect, boolean isStatic,
                                         int methodNumber, Class[] paramTypes, Class returnType) {
        PatchProxyResult proxyResult = new PatchProxyResult();
        if (isSupport(args, thisObj, redirect, isStatic, methodNumber, paramTypes, returnType)) {
            proxyResult.isSupported = true;
            proxyResult.result = accessDispatch(args, thisObj, redirect, isStatic, methodNumber, paramTypes, returnType);
        }
        return proxyResult;
    }
}
