// Stand-in for the Baidu ad SDK (com.baidu.mobads), which no registry serves, under the shrunk name
// the code imports: the permission settings (read phone state, location, storage, app list).
package com.baidu.mobads;

public class q {
    public static boolean phoneState, location, storage, appList;

    public static void a(boolean allow) { phoneState = allow; }

    public static void b(boolean allow) { location = allow; }

    public static void c(boolean allow) { storage = allow; }

    public static void d(boolean allow) { appList = allow; }
}
