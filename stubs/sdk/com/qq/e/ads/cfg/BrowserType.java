// Stand-in for the GDT ad SDK (com.qq.e): the browser that opens a landing page.
package com.qq.e.ads.cfg;

public enum BrowserType { Default, Inner, Sys }
