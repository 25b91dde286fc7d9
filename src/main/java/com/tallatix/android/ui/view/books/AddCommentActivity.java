package com.tallatix.android.ui.view.books;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.database.ormlite.dao.ReadingHistoryDao;
import com.tallatix.android.common.database.ormlite.table.ReadingHistoryModel;
import com.tallatix.android.common.util.KeyboardUtil;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.json.result.CommentAddData;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.BookCommentApi;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.homepage.bookshelf.BookShelfManager;
import com.tallatix.android.ui.widget.TDToolbarView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 章节评论发表页面
 */
@Route(path = "/activity/publish_comment")
public class AddCommentActivity extends BaseActivity {
    public static final String bookIdKey = "bookId";
    public static ChangeQuickRedirect changeQuickRedirect;
    @Autowired
    public String bookId;//评论的bookId
    @Autowired
    public int commentType;
    public String chapterId;//评论的ChapterId
    private TDToolbarView toolbar;
    private TextView hintView;//输入框提示语言
    private TextView hintView2;//输入框提示语言
    private EditText contentInput;
    private EditText titleInput;
    private ReadingHistoryDao readingHistoryDao;//阅读历史数据库
    private int titleMaxLength = 20;//标题字数
    private int contentMaxLength = 5000;
    private boolean isMoving = false;
    /** 书评类型:0普通书评，1完结页书评*/
    private int commentFlag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5208, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_add_comment);
        initViews();
        if (getIntent() != null) {

            if(commentType != 1){
                commentType = getIntent().getIntExtra("type", 0);
            }

            if(TextUtils.isEmpty(bookId)) {
                bookId = getIntent().getStringExtra("bookId");
            }
        }
        if (!TextUtils.isEmpty(bookId)) {
            loadChapterId(bookId);
        }

        contentInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (PatchProxy.proxy(new Object[]{s, start, before, count}, this, changeQuickRedirect, false, 5221, new Class[]{CharSequence.class, int.class, int.class, int.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (s.length() > 0) {
                    hintView.setVisibility(View.GONE);
                    hintView2.setVisibility(View.GONE);
                } else {
                    hintView.setVisibility(View.VISIBLE);
                    hintView2.setVisibility(View.VISIBLE);
                }
                if (s.length() >= 5) {
                    toolbar.setMenuEnabled(true);
                } else {
                    toolbar.setMenuEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }


            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 5222, new Class[]{Editable.class}, Void.TYPE).isSupported) {
                    return;
                }

                if (s.length() > contentMaxLength) {
                    s.delete(contentMaxLength, s.length());
                    AppUtils.showToast("已达字数上限", false);
                }
            }
        });
        titleInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }


            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 5223, new Class[]{Editable.class}, Void.TYPE).isSupported) {
                    return;
                }

                if (s.length() > titleMaxLength) {
                    s.delete(titleMaxLength, s.length());
                    AppUtils.showToast("标题字数已达上限", false);
                }
            }
        });
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5209, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        readingHistoryDao = new ReadingHistoryDao();
        toolbar = findViewById(R.id.toolbar);
        hintView = findViewById(R.id.hint);
        hintView2 = findViewById(R.id.hint2);
        contentInput = findViewById(R.id.add_comment_content);
        titleInput = findViewById(R.id.add_comment_title);
        titleInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 5224, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                titleInput.setFocusableInTouchMode(true);
                return false;
            }
        });
        toolbar.setMenuEnabled(false);
        toolbar.setMenuClickListener(this);
    }

    @Override
    public void onClickCombo(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5210, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onClickCombo(view);
        switch (view.getId()) {
            case R.id.toolbar_menu:
                if (!TextUtils.isEmpty(titleInput.getText()) && contentInput.getText().length() < 50) {
                    AppUtils.showToast("如填写标题，至少输入50字", false);
                } else {
                    submitComment();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickBack(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5211, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (commentType == 2) {
            StatisticsEvents.reportEvent("EndPage_writebookreview_back");
        } else {
			StatisticsEvents.reportEvent("Bookreview_writebookreview_back");
        }
        if (contentInput.getText().toString().trim().equals("") && titleInput.getText().toString().trim().equals("")) {
            finish();
        } else {
            ActivityDialogs.showLeaveCommentDialog(this);
        }
    }

    /**
     * 获取阅读历史
     */
    private void loadChapterId(String bookId) {
        if (PatchProxy.proxy(new Object[]{bookId}, this, changeQuickRedirect, false, 5212, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        ReadingHistoryModel historyBook = readingHistoryDao.findByBookId(bookId);
        if (historyBook != null) {
            chapterId = historyBook.getBookChapterId();
            if (chapterId == null) {
                chapterId = "";
            }
        } else {
            int i = findBookIndex(bookId);
            if (i == 1) {
                List<BookInfo> data = BookShelfManager.getInstance().getAllBooks();
                for (int j = 0; j < data.size(); j++) {
                    if (data.get(j).getBookId().equals(bookId)) {
                        chapterId = data.get(j).getChapterInfo().getChapterId();
                        break;
                    }
                }
            } else if (i == -1) {
                chapterId = "";
            }
        }
    }

    public int findBookIndex(String strBookId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{strBookId}, this, changeQuickRedirect, false, 5213, new Class[]{String.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int iFindIndex = 1;
        int i = -1;
        try {
            BookShelfManager bookShelfManager = BookShelfManager.getInstance();
            i = bookShelfManager.containsBook(strBookId);
        } catch (Exception e) {
        }
        if (i == -1) {
            return -1;
        } else {
            iFindIndex = 1;
        }
        return iFindIndex;
    }

    /**
     * 发送评论
     */
    private void submitComment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5214, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if(commentType == 0) {
            chapterId = "";
        }
        //完结页的书评标记为1,其余都是普通书评
        if(commentType == 2) {
            commentFlag = 1;
        }
        ApiClient.getInstance().create(BookCommentApi.class).addBookComment
                (bookId, chapterId, trimText(titleInput.getText().toString()),
                        trimText(contentInput.getText().toString()), commentFlag)
                .compose(NetworkTransformers.checkNetworkTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<CommentAddData>(this) {

                    @Override
                    public void onSuccess(CommentAddData result) {

                    }

                    @Override
                    public void onSuccess(CommentAddData data, String msg) {
                        if (PatchProxy.proxy(new Object[]{data, msg}, this, changeQuickRedirect, false, 5225, new Class[]{CommentAddData.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onSuccess(data, msg);
                        if (commentType == 2) {
                            StatisticsEvents.reportEvent("EndPage_writebookreview_submit");
                        } else {
							StatisticsEvents.reportEvent("Bookreview_writebookreview_submit");
                        }
                        StatisticsEvents.reportEventDefault("writebookreview_submit");
                        AppUtils.showToast(msg, false);
                        //书评发送成功之后返回书籍完结页重置UI
                        EventBus.getDefault().post("event_refresh_bookendpage_with_sendcomment");
                        //书评发送成功，通知书籍详情页的书评列表刷新
                        EventBus.getDefault().post("event_refresh_book_info_comment_data");
                        KeyboardUtil.hideKeyboard(AddCommentActivity.this);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e, String msg, int errorCode, CommentAddData data) {
                        if (PatchProxy.proxy(new Object[]{e, msg, errorCode, data}, this, changeQuickRedirect, false, 5226, new Class[]{Throwable.class, String.class, int.class, CommentAddData.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(e, msg, errorCode, data);
                        //显示sensitive words
                        if (errorCode == 142 && data != null) {
                            SpannableStringBuilder ssb = new SpannableStringBuilder();
                            ssb.append(data.getDiscordContent());
                            int searchFrom = 0;
                            if (data.getContentDisableWordList() != null && data.getContentDisableWordList().size() > 0) {
                                for (int i = 0; i < data.getContentDisableWordList().size(); i++) {
                                    int foundIndex = ssb.toString().indexOf(data.getContentDisableWordList().get(i), searchFrom);
                                    if (foundIndex == -1) {
                                        continue;
                                    }
                                    ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comment_disable_word_color)),
                                            foundIndex, foundIndex + data.getContentDisableWordList().get(i).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    searchFrom = foundIndex + data.getContentDisableWordList().get(i).length();
                                }
                            }

                            searchFrom = 0;
                            if (data.getContentSpecialCharList() != null && data.getContentSpecialCharList().size() > 0) {
                                for (int i = 0; i < data.getContentSpecialCharList().size(); i++) {
                                    int foundIndex = ssb.toString().indexOf(data.getContentSpecialCharList().get(i), searchFrom);
                                    if (foundIndex == -1) {
                                        continue;
                                    }
                                    ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comment_disable_word_color)),
                                            foundIndex, foundIndex + data.getContentSpecialCharList().get(i).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    searchFrom = foundIndex + data.getContentSpecialCharList().get(i).length();
                                }
                            }
                            contentInput.setText(ssb);
                            contentInput.setSelection(ssb.length());
                            if (!TextUtils.isEmpty(data.getDiscordTitle())) {
                                SpannableStringBuilder ssbTitle = new SpannableStringBuilder();
                                ssbTitle.append(data.getDiscordTitle());
                                searchFrom = 0;
                                if (data.getTitleDisableWordList() != null && data.getTitleDisableWordList().size() > 0) {
                                    for (int i = 0; i < data.getTitleDisableWordList().size(); i++) {
                                        int foundIndex = ssbTitle.toString().indexOf(data.getTitleDisableWordList().get(i), searchFrom);
                                        if (foundIndex == -1) {
                                            continue;
                                        }
                                        ssbTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comment_disable_word_color)),
                                                foundIndex, foundIndex + data.getTitleDisableWordList().get(i).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                        searchFrom = foundIndex + data.getTitleDisableWordList().get(i).length();
                                    }
                                }
                                searchFrom = 0;
                                if (data.getTitleSpecialCharList() != null && data.getTitleSpecialCharList().size() > 0) {
                                    for (int i = 0; i < data.getTitleSpecialCharList().size(); i++) {
                                        int foundIndex = ssbTitle.toString().indexOf(data.getTitleSpecialCharList().get(i), searchFrom);
                                        if (foundIndex == -1) {
                                            continue;
                                        }
                                        ssbTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comment_disable_word_color)),
                                                foundIndex, foundIndex + data.getTitleSpecialCharList().get(i).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                        searchFrom = foundIndex + data.getTitleSpecialCharList().get(i).length();
                                    }
                                }
                                titleInput.setText(ssbTitle);
                                titleInput.setSelection(ssbTitle.length());
                            }
                        }
                        if (AppUtils.getNetworkInfo().isConnectToNetwork()) {
                            if (!TextUtils.isEmpty(msg)) {
                                if (msg.contains("禁言")) {
                                    ActivityDialogs.showBannedDialog(AddCommentActivity.this);
                                } else if (msg.contains("绑定")) {
                                    ActivityDialogs.showCommentPublishDialog(AddCommentActivity.this);
                                } else if (msg.contains("等级")) {
                                    ActivityDialogs.showLevelNotEnoughDialog(AddCommentActivity.this);
                                } else if (msg.contains("内容不能为空")) {
                                    titleInput.setText("");
                                    contentInput.setText("");
                                    AppUtils.showToast(msg, false);
                                } else {
                                    AppUtils.showToast(msg, false);
                                }
                            } else {
                                AppUtils.showToast(getString(R.string.error_reload), false);
                            }
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{keyCode, event}, this, changeQuickRedirect, false, 5215, new Class[]{int.class, KeyEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (commentType == 2) {
                StatisticsEvents.reportEvent("EndPage_writebookreview_back");
            } else {
				StatisticsEvents.reportEvent("Bookreview_writebookreview_back");
            }
            if (contentInput.getText().toString().trim().equals("") && titleInput.getText().toString().trim().equals("")) {
                return super.onKeyDown(keyCode, event);
            }
            ActivityDialogs.showLeaveCommentDialog(this);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 去掉评论字数前后的空格换行
     */
    public static String trimText(String text) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{text}, null, changeQuickRedirect, true, 5216, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else if (text == null || "".equals(text)) {
            return "";
        } else {
            return text.replaceAll("^[ \n\\s]*", "").replaceAll("[　\n\\s]*$", "");
        }
    }

    public String removeInvalidChars(String Msg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Msg}, this, changeQuickRedirect, false, 5217, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        Pattern p = null;
        Matcher m = null;
        String r_str = "";
        if (Msg != null) {
            p = Pattern.compile("[^\\u0000-\\uFFFF]"); //去掉四字节字符（如emoji）
            m = p.matcher(Msg);
            r_str = m.replaceAll("");
        }
        return r_str;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 5218, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isMoving = false;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            isMoving = true;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP && !isMoving) {
            if (isTouchBelowTitle(getCurrentFocus(), ev)) {
                KeyboardUtil.showKeyboard(contentInput);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchBelowTitle(View view, MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, event}, this, changeQuickRedirect, false, 5219, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        if (view != null && view instanceof EditText) {
            int scrcoords = toolbar.getHeight() + titleInput.getHeight() + 100;
            if (event.getY() > scrcoords) {
                return true;
            }
        }
        return false;
    }
}
