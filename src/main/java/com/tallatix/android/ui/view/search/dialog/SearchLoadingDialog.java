/*
 * Shows a modal loading dialog with a message, a cancel button and a title that animates through a
 * self-rescheduling Handler. The constructor stores the message and the cancel flag before the
 * optional show(), so onCreate and initViews can read them when the layout is inflated. initViews
 * starts the animation with message 0, and each handled message posts the next one. dismiss and
 * onDetachedFromWindow remove the pending message to end the loop. Each method first offers its
 * call to PatchProxy and skips its own body when the redirect reports the call as handled.
 */
package com.tallatix.android.ui.view.search.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.ui.theme.dialog.BaseDialog;

public class SearchLoadingDialog extends BaseDialog {
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Applied in onCreate through setCancelable; touches outside the dialog never cancel it,
	 * whatever this value is.
	 */
	private boolean cancelable = false;
	private TextView messageView, titleView;
	private Button cancelButton;
	private String message = null;
	/**
	 * Counts the animation ticks so far, and is also the what code of the message now pending,
	 * which dismiss relies on.
	 */
	private int tickCount = 0;
	// Cycles the title through ".", "..", "..." every 700 ms
	Handler animHandler = new Handler() {
		public static ChangeQuickRedirect changeQuickRedirect;

		@Override
		public void handleMessage(Message msg) {
			if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 7590, new Class[]{Message.class}, Void.TYPE).isSupported) {
				return;
			}
			// what is the tick count, so tick 4 gives 4 % 3 = 1 and the title shows two dots.
			switch (msg.what % 3) {
				case 0:
					titleView.setText(".");
					break;
				case 1:
					titleView.setText("..");
					break;
				case 2:
					titleView.setText("...");
					break;
			}
			tickCount++;
			// Posts the next tick 700 ms later with the new count as what; the loop ends only when
			// that pending message is removed.
			sendEmptyMessageDelayed(tickCount, 700);
		}
	};

	private Activity activity;

	public SearchLoadingDialog(Activity context, String message, boolean cancelable, boolean showNow) {
		super(context);
		this.activity = context;
		this.message = message;
		this.cancelable = cancelable;
		// The fields are assigned before show() because showing for the first time runs onCreate,
		// which reads cancelable and message.
		if (showNow) {
			show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7584, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
			return;
		}
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setCancelable(cancelable);
		initViews();
	}

	private void initViews() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7585, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		setContentView(R.layout.bookshelf_dialog);

		messageView = (TextView) findViewById(R.id.dialog_progress_layout_tv_message);
		cancelButton = (Button)findViewById(R.id.bookshelf_search_cancel);
		titleView = (TextView) findViewById(R.id.tv_title);
		animHandler.sendEmptyMessage(0);
		
		if (message != null && !message.isEmpty()) {
			messageView.setText(message);
		}
	}

	/**
	 * cancelButton is assigned only in initViews, so call this after the dialog has been shown and
	 * created.
	 */
	public  void setCancelClickListener(View.OnClickListener mOnClickListener){
		if (PatchProxy.proxy(new Object[]{mOnClickListener}, this, changeQuickRedirect, false, 7586, new Class[]{View.OnClickListener.class}, Void.TYPE).isSupported) {
			return;
		}
		cancelButton.setOnClickListener(mOnClickListener);
	}

	/**
	 * Like the cancel listener, this needs onCreate to have run first, because messageView is null
	 * until then.
	 */
	public void setMessage(String message) {
		if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 7587, new Class[]{String.class}, Void.TYPE).isSupported) {
			return;
		}
		messageView.setText(message);
	}


	@Override
	public void dismiss() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7588, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// The pending tick carries a what equal to tickCount, so this removes exactly that message
		// before the dialog closes.
		animHandler.removeMessages(tickCount);
		super.dismiss();
	}

	@Override
	public void onDetachedFromWindow() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7589, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		super.onDetachedFromWindow();
		if (null != animHandler)
			animHandler.removeCallbacksAndMessages(null);
	}
}
