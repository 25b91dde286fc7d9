package com.tallatix.android.view.bookstore;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tallatix.android.R;
import com.tallatix.android.common.api.service.book.BookApi;
import com.tallatix.android.common.database.ormlite.dao.ReadingHistoryDao;
import com.tallatix.android.common.database.ormlite.table.ReadingHistoryModel;
import com.tallatix.android.common.util.BookOpener;
import com.tallatix.android.common.util.KeyboardUtils;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.network.NetworkClient;
import com.tallatix.android.network.NetworkSchedulers;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.bookshelf.manager.BookshelfManager;
import com.tallatix.android.view.customControls.TDToolbarView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * @title Add Comment Activity
 */
@Route(path = "/activity/publish_comment")
public class AddCommentActivity extends BaseActivity {

    public static final String EXTRA_BOOK_ID = "bookId";

    public int commentType;

    @Autowired public String bookId;

    public String chapterId;

    EditText contentInput, titleInput;

    TextView hintView, secondHintView;

    TDToolbarView toolbar;

    private ReadingHistoryDao dbHelperReading;

    int maxTitleLength = 20;

    int maxContentLength = 5000;

    private boolean moved = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setComeFromFullscreenTheme();
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_add_comment);
        initViews();

        if (getIntent() != null) {
            commentType = getIntent().getIntExtra("type", 0);
            if (TextUtils.isEmpty(bookId)) {
                bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
            }
        }

        if (!TextUtils.isEmpty(bookId)) {
            resolveChapterId(bookId);
        }

        contentInput.addTextChangedListener(new ContentWatcher(this));
        titleInput.addTextChangedListener(new TitleWatcher(this));
    }

    private void initViews() {
        dbHelperReading = new ReadingHistoryDao();
        toolbar = (TDToolbarView) findViewById(R.id.toolbar);
        hintView = (TextView) findViewById(R.id.hint);
        secondHintView = (TextView) findViewById(R.id.hint2);
        contentInput = (EditText) findViewById(R.id.add_comment_content);
        titleInput = (EditText) findViewById(R.id.add_comment_title);
        titleInput.setOnTouchListener(new TitleTouchListener(this));

        toolbar.setMenuEnabled(false);
        toolbar.attachActivity(this);
    }

    @Override
    public void onClickCombo(View v) {
        super.onClickCombo(v);
        switch (v.getId()) {
            case R.id.toolbar_menu:
                submitComment();
                break;
        }
    }

    @Override
    public void onClickBack(View v) {
        if (commentType == 2) {
            EventTracker.onEvent("EndPage_writebookreview_back");
        } else {
            EventTracker.onEvent("Bookreview_writebookreview_back");
        }
        if (contentInput.getText().toString().trim().equals("") && titleInput.getText().toString().trim().equals("")) {
            finish();
        } else {
            BookOpener.showExitEditDialog(this);
        }
    }

    private void resolveChapterId(String bookid) {

        final ReadingHistoryModel model = dbHelperReading.queryByBookId(bookid);
        if (model != null) {
            chapterId = model.getBookChapterId();
            chapterId = chapterId == null ? "" : chapterId;
        } else {
            int shelfState = checkBookInShelf(bookid);
            if (shelfState == 1) {
                List<BookInfo> bookinfos = BookshelfManager.getInstance().getBookList();
                for (int i = 0; i < bookinfos.size(); i++) {
                    if (bookinfos.get(i).getBookId().equals(bookid)) {
                        chapterId = bookinfos.get(i).getChapterInfo().getChapterId();
                        break;
                    }
                }
            } else if (shelfState == -1) {
                chapterId = "";
            }
        }
    }

    public int checkBookInShelf(String bookId) {
        int shelfState = -1;
        try {
            BookshelfManager bookshelfManager = BookshelfManager.getInstance();
            int shelfIndex = bookshelfManager.indexOfBook(bookId);
            if (shelfIndex != -1) {
                shelfState = 1;
            }
        } catch (Exception e) {
        }
        return shelfState;
    }

    private void submitComment() {
        NetworkClient.getInstance().create(BookApi.class).addComment(bookId, chapterId,
            stripUnsupportedChars(trimText(titleInput.getText().toString())),
            stripUnsupportedChars(trimText(contentInput.getText().toString()))).compose(NetworkSchedulers.schedulersTransformer())
                                                                              .observeOn(AndroidSchedulers.mainThread())
                                                                              .subscribe(new CommentSubmitObserver(this, this));
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (commentType == 2) {
                EventTracker.onEvent("EndPage_writebookreview_back");
            } else {
                EventTracker.onEvent("Bookreview_writebookreview_back");
            }
            if (contentInput.getText().toString().trim().equals("") && titleInput.getText()
                                                                                .toString()
                                                                                .trim()
                                                                                .equals("")) {
                return super.onKeyDown(keyCode, event);
            } else {
                BookOpener.showExitEditDialog(this);
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public static String trimText(String input) {
        if (input == null || "".equals(input)) {
            return "";
        } else {
            return input.replaceAll("^[ \n\\s]*", "").replaceAll("[　\n\\s]*$", "");
        }
    }

    public String stripUnsupportedChars(String stringNode) {
        String result = "";
        if (stringNode != null) {
            Pattern unicodeOutliers = Pattern.compile("[^\\u0000-\\uFFFF]");
            Matcher unicodeOutlierMatcher = unicodeOutliers.matcher(stringNode);

            result = unicodeOutlierMatcher.replaceAll("");
        }

        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            moved = false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            moved = true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP
                && !moved
                && isTouchBelowHeader(getCurrentFocus(), event)) {
            KeyboardUtils.hideSoftInput(contentInput);
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isTouchBelowHeader(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int headerBottom = toolbar.getHeight() + titleInput.getHeight() + 100;
            return event.getY() > headerBottom;
        }
        return false;
    }
}
