package com.tallatix.android.receiver;

import org.android.agoo.mezu.MeizuPushReceiver;

/**
 * 魅族厂商推送接收器
 */
public class MeizuReceiver extends MeizuPushReceiver{
}
