/*
 * A dialog that shows a fixed login progress layout and appears as soon as it is built, because
 * show() in the constructor runs onCreate, which sets the layout unless PatchProxy reports the
 * call supported.
 */
package com.tallatix.android.ui.theme.dialog;

import android.content.Context;
import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;

public class LoginProgressDialog extends BaseDialog {
	
    public static ChangeQuickRedirect changeQuickRedirect;

	public LoginProgressDialog(Context context) {
		super(context, R.style.TANCStyle);
		show();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		if(PatchProxy.proxy(new Object[]{savedInstanceState},this,changeQuickRedirect,false,4242,new Class[]{Bundle.class},Void.TYPE).isSupported){
			return;
		}
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_progress_dialog);
	}
}
