/*
 * Lets the reader choose a font from a list for one of two reading screens. When the
 * isFromMyBookActivity extra is set, it reads and writes MyBookActivity's settings; otherwise it
 * uses BookActivity's, and each screen is reached through its getInstance. onCreate turns that
 * screen's settings into a theme number, then initViews styles the views for night or day before
 * loadFonts builds the font list and the preview image. Taps on the list go to
 * FontItemClickListener over the same list. In onPause, when changed is true, the settings are
 * saved and the source screen reapplies and redraws them.
 */
package com.tallatix.android.view.reader;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.FontDao;
import com.tallatix.android.common.statistics.StatisticsManager;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.FontInfo;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.readbook.MyBookActivity;
import com.tallatix.android.view.reader.view.adapter.FontAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FontPluginActivity extends BaseActivity implements OnClickListener {
	/**
	 * When true, onPause saves the current settings and refreshes the source screen, then sets
	 * this back to false so a second pause does no repeat work.
	 */
	boolean changed = false;
	private ImageView closeButton;
	private TextView readFontView;
	private ListView fontListView;
	/**
	 * Static, so the adapter built by the most recent loadFonts can be reached without an
	 * instance.
	 */
	static FontAdapter fontAdapter;
	boolean fromMyBookActivity = false;
	BookActivity BookActivity;
	MyBookActivity myBookActivity;
	/**
	 * Only one of myBookTheme and readerTheme is filled in, chosen by fromMyBookActivity; the
	 * other stays 0, and 6 marks night mode.
	 */
	int myBookTheme = 0;
	int readerTheme = 0;
	ImageView poemImage;
	private View titleLayout,bottomLayout,dividerView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyLayoutStableFlag();
		setContentView(R.layout.fontplugin_activity);
		BookActivity = BookActivity.getInstance();
		myBookActivity=MyBookActivity.getInstance();
		fromMyBookActivity = getIntent().getBooleanExtra("isFromMyBookActivity",false);
		if(fromMyBookActivity){
			if(myBookActivity.getBookSettings().isNightMode()){
				myBookTheme = 6;
			}else{
				myBookTheme=myBookActivity.getBookSettings().getTheme();
				// A stored theme of 6 or more is changed to 0, so 6 only means night mode here;
				// for example, a stored theme of 7 is treated as 0.
				if(myBookTheme>=6){
					myBookTheme = 0;
				}
			}
		}else{
			if(BookActivity.getBookSettings().isNightMode()){
				readerTheme = 6;
			}else{
				readerTheme=BookActivity.getBookSettings().getTheme();
				if(readerTheme>=6){
					readerTheme = 0;
				}
			}
		}

		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(!fromMyBookActivity){
			if(changed){
				// The settings are saved before the reader reapplies them and redraws, so the
				// saved and the displayed settings match.
				PreferenceUtil.saveBookSettings(BookActivity.getBookSettings());
				BookActivity.applyReaderSettings();
				BookActivity.setBookViewFlip(true);
				changed = false;
			}
		}else{
			if(changed){
				PreferenceUtil.saveBookSettings(myBookActivity.getBookSettings());
				myBookActivity.applyReadSettings();
				myBookActivity.redrawTxtView(true);
				changed = false;
			}
		}



	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MobclickAgent.onEvent(ApplicationData.globalContext,"reader_menu_type_changetype_return");
		StatisticsManager.INSTANCE.onEvent("reader_menu_type_changetype_return", false);
	}
	@SuppressLint("NewApi")
	private void initViews() {
		closeButton = (ImageView) findViewById(R.id.changefont_layout_btn_close);
		closeButton.setOnClickListener(this);
		readFontView = (TextView) findViewById(R.id.changefont_layout_tv_readfont);
		readFontView.setOnClickListener(this);
		dividerView=findViewById(R.id.fontplugin_divider);
		fontListView = (ListView) findViewById(R.id.dialog_change_font_layout_lv_font);
		// Build.VERSION.SDK is the API level as a string, and over-scroll mode exists from API
		// level 9 on.
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			fontListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		}
		poemImage = (ImageView) findViewById(R.id.changefont_layout_iv_fonttype_poem);
		titleLayout = findViewById(R.id.mylist_title_layout);
		bottomLayout=findViewById(R.id.changefont_bottom_ll);

		// Both night branches apply the night styling, but only the MyBookActivity branch sets the
		// poem image here; loadFonts sets it again for both branches anyway.
		if(readerTheme == 6){
			applyNightTheme();
		}else if(myBookTheme == 6){
			applyNightTheme();
			poemImage.setImageResource(R.drawable.xtht_poem_night);
		}else{
			fontListView.setDivider(new ColorDrawable(Color.parseColor("#eeeeee")));
			fontListView.setDividerHeight(1);
		}
		loadFonts();
	}

	@SuppressLint("NewApi")
	private void applyNightTheme() {
		// Status bar and navigation bar colours can only be set from Lollipop on; on older
		// versions only the views below are restyled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Do something for lollipop and above versions
			getWindow().setStatusBarColor(getResources().getColor(R.color.comment_title_background_night));
			getWindow().setNavigationBarColor(getResources().getColor(R.color.comment_title_background_night));
		}
		closeButton.setImageResource(R.drawable.bookshelf_goback_night);
		titleLayout.setBackgroundColor(Color.parseColor("#1c1d22"));
		dividerView.setBackgroundColor(Color.parseColor("#242424"));
		fontListView.setDivider(new ColorDrawable(Color.parseColor("#242424")));
		fontListView.setDividerHeight(1);
		readFontView.setTextColor(Color.parseColor("#646464"));
		bottomLayout.setBackgroundColor(Color.parseColor("#191819"));
	}

	/**
	 * 加载对应的字体
	 */
	private void loadFonts() {
		FontInfo defaultFontInfo = new FontInfo();
		defaultFontInfo.setID("default");
		defaultFontInfo.setName("系统字体");
		// Only a null result from the database triggers the two built-in fonts, which are then
		// saved so later calls find them; an empty list is kept as it is.
		List<FontInfo> infos = new FontDao().getFonts();
		if (infos == null) {
			infos = new ArrayList<FontInfo>();
			FontInfo fontInfo1 = new FontInfo();
			fontInfo1.setID("2");
			fontInfo1.setName("方正楷体");
			fontInfo1.setSize(14125640);
			fontInfo1.setDownloadURL("http://cdn.example/media//d/e/9/8/de98fc4f8bd041f7bfcd3677f7bf5580.TTF");
			infos.add(fontInfo1);
			FontInfo fontInfo2 = new FontInfo();
			fontInfo2.setID("3");
			fontInfo2.setName("方正兰亭黑");
			fontInfo2.setSize(9820870);
			fontInfo2.setDownloadURL("http://cdn.example/media//c/d/0/6/cd0684eb1a2e40058f2183110500664e.ttf");
			infos.add(fontInfo2);
			new FontDao().saveFonts(infos);
		}
		// The system font is added after saveFonts, so it is always at position 0 and never
		// written to the database.
		infos.add(0, defaultFontInfo);
		String fontStyle = null;
		if(fromMyBookActivity){
			fontStyle = myBookActivity.getBookSettings().getFontStyle();
		}else{
			fontStyle = BookActivity.getBookSettings().getFontStyle();
		}

		// The preview image is chosen by font id: "2" and "3" match the two built-in fonts, and
		// "default" or any other id shows the system-font preview, in its night version when
		// either theme is 6.
		if(readerTheme == 6 || myBookTheme == 6){
			if (fontStyle.equals("default")) {
				poemImage.setImageResource(R.drawable.xtht_poem_night);
			} else if ("2".equals(fontStyle)) {
				poemImage.setImageResource(R.drawable.fzkt_poem_night);
			} else if ("3".equals(fontStyle)) {
				poemImage.setImageResource(R.drawable.fzlth_poem_night);
			} else {
				poemImage.setImageResource(R.drawable.xtht_poem_night);
			}
		}else{
			if(fontStyle.equals("default")){
				poemImage.setImageResource(R.drawable.xtht_poem);
			}else if("2".equals(fontStyle)){
				poemImage.setImageResource(R.drawable.fzkt_poem);
			}else if("3".equals(fontStyle)){
				poemImage.setImageResource(R.drawable.fzlth_poem);
			}else{
				poemImage.setImageResource(R.drawable.xtht_poem);
			}
		}

		// The adapter receives the current fontStyle and both theme values, the one that was not
		// set being 0.
		fontAdapter = new FontAdapter(this, infos,
				fontStyle);
		fontAdapter.setReaderTheme(readerTheme);
		fontAdapter.setMyBookTheme(myBookTheme);
		fontListView.setAdapter(fontAdapter);

		fontListView.setSelection(0);
		// The click listener gets the same list the adapter shows, so a clicked position matches
		// its entry, including the default font at 0.
		fontListView.setOnItemClickListener(new FontItemClickListener(this, infos));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// The close button and the read-font label both lead to closeActivity.
			case R.id.changefont_layout_btn_close:
				closeActivity();
				break;
			case R.id.changefont_layout_tv_readfont:
				closeActivity();
				break;
			default:
				break;
		}

	}

	/**
	 * Logs the same return event as onBackPressed to both analytics channels before finishing.
	 */
	private void closeActivity() {
		MobclickAgent.onEvent(ApplicationData.globalContext,"reader_menu_type_changetype_return");
		StatisticsManager.INSTANCE.onEvent("reader_menu_type_changetype_return", false);
		finish();
	}

}
