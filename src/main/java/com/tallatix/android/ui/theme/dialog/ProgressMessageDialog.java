/*
 * A progress dialog with a message line, created for an Activity and shown either at once or later
 * by the caller. onCreate builds a title-less window from the progress layout, applies the
 * cancelable flag given to the constructor and fills in the stored message; setMessage can change
 * the message later. show() opens the window while it is marked not focusable. onStart adjusts
 * full-screen mode when the host is a BookActivity whose isOutOfDateShowing() returns true.
 */
package com.tallatix.android.ui.theme.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.ui.view.reader.BookActivity;

/**
 * <p>进度提示框</p>
 */
public class ProgressMessageDialog extends BaseDialog {

    public static ChangeQuickRedirect changeQuickRedirect;
	private String message = null;
  	private TextView messageView;
	private boolean cancelable = false;
	private Activity activity;
	private boolean lightStatusBar;

    public ProgressMessageDialog(Activity activity, String message,
							  boolean cancelable, boolean showNow) {
        super(activity, R.style.TANCStyle);
        this.message = message;
        this.cancelable = cancelable;
        this.activity=activity;
        // Shows only when asked to, and only when the activity is non-null and not finishing;
        // otherwise the caller must call show() later.
        if (showNow && null != activity && !activity.isFinishing()) {
            show();
        }
    }


	@Override
	public void show() {
		if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,4243,new Class[0],Void.TYPE).isSupported){
			return;
		}
		// show without window focus (FLAG_NOT_FOCUSABLE), then restore it
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		super.show();
		getWindow().clearFlags(8);
	}

	@Override
	public void onStart() {
		if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,4244,new Class[0],Void.TYPE).isSupported){
			return;
		}
		super.onStart();
		applyStatusBar();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		if(PatchProxy.proxy(new Object[]{savedInstanceState},this,changeQuickRedirect,false,4245,new Class[]{Bundle.class},Void.TYPE).isSupported){
			return;
		}
        super.onCreate(savedInstanceState);
        // Must come before setContentView below, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		// The cancelable value from the constructor decides whether the back key closes the
		// dialog; an outside touch never does.
		setCancelable(cancelable);
        View contentView = View.inflate(getContext(), R.layout.dialog_progress_layout, null);
        setContentView(contentView);
		messageView = (TextView) findViewById(R.id.dialog_progress_layout_tv_message);
		if (message != null || "" != message){
			messageView.setText(message);
		}
	}

    /**
     * Null or empty text is ignored and the current message stays. onCreate must already have
     * bound messageView.
     */
    public void setMessage(CharSequence msg) {
		if(PatchProxy.proxy(new Object[]{msg},this,changeQuickRedirect,false,4246,new Class[]{CharSequence.class},Void.TYPE).isSupported){
			return;
		}
        if(!TextUtils.isEmpty(msg)){
        	messageView.setText(msg);
        }
    }

	private void applyStatusBar() {
		if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,4247,new Class[0],Void.TYPE).isSupported){
			return;
		}
		// Nothing changes unless the host is a BookActivity with isOutOfDateShowing() true. In
		// that case the dialog window gets true when the book settings' isStatebar() or
		// lightStatusBar is true, and false otherwise.
		if (activity!=null&&(activity instanceof BookActivity)&&((BookActivity)activity).isOutOfDateShowing()){
			boolean value=((BookActivity)activity).getBookSettings().isStatebar();
			AppUtils.setWindowFullScreen(getWindow(), value|| lightStatusBar);
		}
	}
}
