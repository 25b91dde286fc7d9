package com.tallatix.android.view.reader;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.ThemeColors;
import com.tallatix.android.model.BookEndInfo;
import com.tallatix.android.view.BaseActivity;

public class BookEndInfoActivity extends BaseActivity {
	BookEndInfo endInfo;
	String bookId;
	String bookCoverPageUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyLayoutStableFlag();
		setContentView(R.layout.dialog_chapter_end_layout);
		
		bindViews();
	}
	
	private void bindViews() {
		// The extra must be present: endInfo is dereferenced right below with no null check, so a
		// missing "bookEndInfo" throws a NullPointerException during onCreate.
		endInfo = (BookEndInfo) getIntent().getSerializableExtra("bookEndInfo");
		bookId = getIntent().getStringExtra("bookId");
		bookCoverPageUrl = getIntent().getStringExtra("bookCoverPageUrl");
		
		((TextView) findViewById(R.id.dialog_chapter_end_layout_tv_title)).setText(endInfo.getBookEndAdTitle());
		((TextView) findViewById(R.id.dialog_chapter_end_layout_tv_content)).setText(endInfo.getBookEndAdContent());
		Button firstBtn = (Button) findViewById(R.id.dialog_chapter_end_layout_bt_0);
		Button  secondBtn = (Button) findViewById(R.id.dialog_chapter_end_layout_bt_1);
		Button  thirdBtn = (Button) findViewById(R.id.dialog_chapter_end_layout_bt_2);
		// All three buttons take the same background, built from ThemeColors.colors[0].
		firstBtn.setBackgroundDrawable(CommonUtil.getBackgroundDrawable(this, ThemeColors.colors[0]));
		secondBtn.setBackgroundDrawable(CommonUtil.getBackgroundDrawable(this, ThemeColors.colors[0]));
		thirdBtn.setBackgroundDrawable(CommonUtil.getBackgroundDrawable(this, ThemeColors.colors[0]));
		if(endInfo.getCopyRight()) {
			secondBtn.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE, so the second button keeps its space and the other two
			// buttons stay where they are.
			secondBtn.setVisibility(View.INVISIBLE);
		}
		firstBtn.setOnClickListener(new BookEndFirstClickListener(this));
		secondBtn.setOnClickListener(new BookEndSecondClickListener(this));
		thirdBtn.setOnClickListener(new BookEndThirdClickListener(this));
		WebView mWebView = (WebView) findViewById(R.id.pull_refresh_webview);
		mWebView.loadUrl(endInfo.getBookEndAdInfo());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSaveFormData(false);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.setWebViewClient(new BookEndWebViewClient(this));
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from reaching the reader activity is printed and swallowed, so destroying
		// this screen never fails because of it.
		try {
			if(BookActivity.getInstance().readerOverlay.visible)
				BookActivity.getInstance().exitReader();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	

}
