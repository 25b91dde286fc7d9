/*
 * Lets the user report problems with one chapter of a book. onCreate reads the book and chapter
 * names and ids from intent extras, initViews finds the widgets, and bindListeners fills in the
 * labels and makes this activity the listener for six check boxes and the submit button. Each
 * toggle of a box adds or removes that box's view tag in selectedErrors, and the submit button is
 * enabled only while at least one tag is held. Submitting joins the tags with commas and posts
 * them, together with the book and chapter ids, to the chapter error API.
 */
package com.tallatix.android.ui.view.books;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.network.api.BookPartErrorApi;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.ui.view.base.BaseActivity;

import java.util.HashSet;
import java.util.Set;

public class ChapterErrorActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Every method first asks PatchProxy.proxy about this hook, and when the result reports
	 * isSupported the method returns without running its own body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	private TextView bookNameView;
	private TextView chapterNameView;
	private CheckBox chapterTitleErrorBox;
	private CheckBox contentMissingBox;
	private CheckBox chapterRepeatBox;
	private CheckBox chapterOrderErrorBox;
	private CheckBox messyCodeBox;
	private CheckBox pornBox;
	private Button submitButton;

	private String bookName;
	private String bookId;
	private String chapterName;
	private String chapterId;

	/**
	 * Holds the view tags of the currently checked boxes. The iteration order of a HashSet is
	 * unspecified, so the joined error string may list the types in any order.
	 */
	private Set<String> selectedErrors = new HashSet<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5303, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
			return;
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapter_error);
		// A missing extra leaves its field null; for chapterName, string concatenation then shows
		// the label text as "章节:null".
		bookName = getIntent().getStringExtra("bookName");
		bookId = getIntent().getStringExtra("bookId");
		chapterName = getIntent().getStringExtra("chapterName");
		chapterId = getIntent().getStringExtra("chapterId");
		// Must run after initViews, because bindListeners dereferences the views that initViews
		// looks up.
		initViews();
		bindListeners();
	}

	private void initViews() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5304, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		bookNameView = findViewById(R.id.bookName);
		chapterNameView = findViewById(R.id.chapterName);
		chapterTitleErrorBox = findViewById(R.id.chapterTitle_error);
		contentMissingBox = findViewById(R.id.content_missing);
		chapterRepeatBox = findViewById(R.id.chapter_repeat);
		chapterOrderErrorBox = findViewById(R.id.chapter_order_error);
		messyCodeBox = findViewById(R.id.chapter_content_messy_code);
		pornBox = findViewById(R.id.chapter_content_porn);
		submitButton = findViewById(R.id.chapter_error_submit);
	}

	private void bindListeners() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5305, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		bookNameView.setText(bookName);
		chapterNameView.setText("章节:" + chapterName);
		chapterTitleErrorBox.setOnCheckedChangeListener(this);
		contentMissingBox.setOnCheckedChangeListener(this);
		chapterRepeatBox.setOnCheckedChangeListener(this);
		chapterOrderErrorBox.setOnCheckedChangeListener(this);
		messyCodeBox.setOnCheckedChangeListener(this);
		pornBox.setOnCheckedChangeListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5306, new Class[]{CompoundButton.class, boolean.class}, Void.TYPE).isSupported) {
			return;
		}
		// Each box's tag is the error type code sent to the server, so every box needs a tag in
		// the layout or this toString call fails.
		String id = buttonView.getTag().toString();
		if (isChecked) {
			if (!selectedErrors.contains(id)) {
				selectedErrors.add(id);
			}
		} else {
			if (selectedErrors.contains(id)) {
				selectedErrors.remove(id);
			}
		}

		// Keeps the button state in step with the set: unchecking the last box disables submit
		// again.
		if (selectedErrors.size() > 0) {
			submitButton.setEnabled(true);
		} else {
			submitButton.setEnabled(false);
		}

	}

	@Override
	public void onClick(View v) {
		if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5307, new Class[]{View.class}, Void.TYPE).isSupported) {
			return;
		}
		switch (v.getId()) {
			case R.id.chapter_error_submit:
				// Puts a comma before every entry except the first; for example, the tags "a" and
				// "b" become "a,b".
				StringBuffer errorType = new StringBuffer("");
				for (String type : selectedErrors) {
					if (errorType.length() > 0) {
						errorType.append(",");
					}
					errorType.append(type);
				}
				// The transformer shows a "正在提交中" progress dialog and checks the network around
				// the request.
				ApiClient.getInstance().create(BookPartErrorApi.class)
						.addBookPartError(bookId, chapterId, errorType.toString())
						.compose(NetworkTransformers.withDialogAndNetworkCheck(this, "正在提交中"))
						.subscribe(new ResponseObserver<Object>(this) {

							@Override
							public void onSuccess(Object result, String msg) {
								if (PatchProxy.proxy(new Object[]{result, msg}, this, changeQuickRedirect, false, 5308, new Class[]{Object.class, String.class}, Void.TYPE).isSupported) {
									return;
								}
								super.onSuccess(result, msg);
								AppUtils.showToast(msg, false);
								// The activity closes only after a successful report.
								ChapterErrorActivity.this.finish();
							}

							@Override
							public void onError(Throwable e, String msg, int errorCode, Object o) {
								if (PatchProxy.proxy(new Object[]{e, msg, errorCode, o}, this, changeQuickRedirect, false, 5309, new Class[]{Throwable.class, String.class, int.class, Object.class}, Void.TYPE).isSupported) {
									return;
								}
								super.onError(e, msg, errorCode, o);
								// The server message is replaced by a fixed retry toast, and the
								// activity stays open with its boxes still checked so the user can
								// submit again.
								AppUtils.showToast("提交失败，请稍后重试！", false);
							}

							@Override
							public void onSuccess(Object o) {

							}
						});
				break;
		}

	}
}
