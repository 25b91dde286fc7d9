// Stand-in for the GDT ad SDK (com.qq.e): whether an app download asks first.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy { Default, NOConfirm }
