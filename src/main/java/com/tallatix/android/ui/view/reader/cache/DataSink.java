/*
 * Callback that receives a byte range through write(data, offset, length).
 */
package com.tallatix.android.ui.view.reader.cache;

/**
 * 数据接收接口
 */

public interface DataSink {
	
	
	public static final int INVALID = -2;
	
	
	public abstract void write(byte[] data,int offset,int length);
}
