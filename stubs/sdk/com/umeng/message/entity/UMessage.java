// Stand-in for the Umeng push SDK (not served by any registry): a received push message.
package com.umeng.message.entity;

public class UMessage {
    public String msg_id;
    public String title;
    public String text;
    public String custom;
    public String after_open;
    public String url;
    public String activity;
}
