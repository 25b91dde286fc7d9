/*
 * Checked exception carrying a ResponseInfo and an optional data object. No message is passed to
 * the superclass, so getMessage returns null, and data stays null with the one-argument
 * constructor.
 */
package com.tallatix.android.common.exception;

import com.meituan.robust.ChangeQuickRedirect;
import com.tallatix.android.model.ResponseInfo;

public class ResponseException extends BaseException
{
	public static ChangeQuickRedirect changeQuickRedirect;
	private static final long	serialVersionUID	= 1L;
	private ResponseInfo responseInfo;
	private Object data;

	public ResponseException(ResponseInfo responseInfo)
	{
		this.responseInfo = responseInfo;
	}
	public ResponseException(ResponseInfo responseInfo,Object data)
	{
		this.responseInfo = responseInfo;
		this.data = data;
	}
	
	public ResponseInfo getResponseInfo()
	{
		return responseInfo;
	}


	public Object getData() {
		return data;
	}

}
