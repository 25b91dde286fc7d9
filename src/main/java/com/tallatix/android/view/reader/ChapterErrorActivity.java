/*
 * Lets the user report errors in one chapter: the book and chapter ids and names come from intent
 * extras, six check boxes build a set of error-type tags, and the submit button sends them.
 * onCreate reads the extras first, then calls bindViews before setListeners, because setListeners
 * writes text into the views that bindViews looks up and attaches listeners to them. Each
 * check-box change updates selectedErrorTypes and enables submit only while the set is non-empty.
 * onClick then joins the set with commas into a ChapterErrorBean and passes it to
 * BookSearchRequester with a ChapterErrorSubmitCallback.
 */
package com.tallatix.android.view.reader;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.model.json.ChapterErrorBean;
import com.tallatix.android.network.request.BookSearchRequester;
import com.tallatix.android.view.BaseActivity;

import java.util.HashSet;
import java.util.Set;

public class ChapterErrorActivity extends BaseActivity implements OnClickListener,OnCheckedChangeListener{
	
	private TextView titleView;
	private ImageButton backButton;
	
	private String bookName;
	private String bookId;
	private String chapterName;
	private String chapterId;
	
	private TextView bookNameView;
	private TextView chapterNameView;
	
	private CheckBox chapterTitleErrorBox;
	private CheckBox contentMissingBox;
	private CheckBox chapterRepeatBox;
	private CheckBox chapterOrderErrorBox;
	private CheckBox messyCodeBox;
	private CheckBox pornBox;
	
	private Button submitButton;
	
	/**
	 * Holds the tag of each checked box; as a set it keeps each tag at most once, and its
	 * iteration order does not follow the order the boxes were checked.
	 */
	private Set<String> selectedErrorTypes = new HashSet<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyLayoutStableFlag();
		setContentView(R.layout.activity_chapter_error);
		bookName = getIntent().getStringExtra("bookName");
		bookId = getIntent().getStringExtra("bookId");
		// A missing extra comes back as null, and string concatenation in setListeners then shows
		// it as "章节:null".
		chapterName = getIntent().getStringExtra("chapterName");
		chapterId = getIntent().getStringExtra("chapterId");
		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		
		bindViews();
		setListeners();
		
		
	}
	
	private void bindViews(){
		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		
		bookNameView = (TextView) findViewById(R.id.bookName);
		chapterNameView = (TextView) findViewById(R.id.chapterName);
		
		chapterTitleErrorBox = (CheckBox) findViewById(R.id.chapterTitle_error);
		contentMissingBox = (CheckBox) findViewById(R.id.content_missing);
		chapterRepeatBox = (CheckBox) findViewById(R.id.chapter_repeat);
		chapterOrderErrorBox = (CheckBox) findViewById(R.id.chapter_order_error);
		messyCodeBox = (CheckBox) findViewById(R.id.chapter_content_messy_code);
		pornBox = (CheckBox) findViewById(R.id.chapter_content_porn);
		
		submitButton = (Button) findViewById(R.id.chapter_error_submit);
	}
	
	private void setListeners(){
		// Besides the listeners, this fills the title and the book and chapter labels, so the
		// extras must already be read.
		titleView.setText(R.string.chapter_error_title);;
		
		bookNameView.setText(bookName);
		chapterNameView.setText("章节:"+chapterName);
		
		chapterTitleErrorBox.setOnCheckedChangeListener(this);
		contentMissingBox.setOnCheckedChangeListener(this);
		chapterRepeatBox.setOnCheckedChangeListener(this);
		chapterOrderErrorBox.setOnCheckedChangeListener(this);
		messyCodeBox.setOnCheckedChangeListener(this);
		pornBox.setOnCheckedChangeListener(this);
		
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		// Each box's tag is the error-type value that onClick later joins into the request.
		String errorType = view.getTag().toString();
		if(isChecked){
			if(!selectedErrorTypes.contains(errorType)){
				selectedErrorTypes.add(errorType);
			}
		}else{
			if(selectedErrorTypes.contains(errorType)){
				selectedErrorTypes.remove(errorType);
			}
		}
		// Submit is enabled exactly when at least one box is checked; for example, after checking
		// two boxes and unchecking one, the size is 1 and submit stays enabled.
		if(selectedErrorTypes.size()>0){
			submitButton.setEnabled(true);
		}else{
			submitButton.setEnabled(false);
		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.chapter_error_submit:
			ChapterErrorBean requestData = new ChapterErrorBean();
			requestData.setBookid(bookId);
			// Concatenating with "" turns a null chapterId into the string "null" rather than
			// null.
			requestData.setBookpartid(chapterId+"");
			// Two tags "a" and "b" give "a,b", because a comma is appended only when something is
			// already in the buffer.
			StringBuffer errorTypes = new StringBuffer("");
			for(String s:selectedErrorTypes){
				if(errorTypes.length()>0){
					errorTypes.append(",");
				}
				errorTypes.append(s);
			}
			requestData.setErrorTypes(errorTypes.toString());
			// The progress message and the boolean flags are passed straight to
			// submitChapterError, which decides what they mean.
			new BookSearchRequester().submitChapterError(new ChapterErrorSubmitCallback(this),
					requestData, ChapterErrorActivity.this, "正在提交中", true, true, false, true, true);
			break;
		default:
			break;
		}
	}

}
