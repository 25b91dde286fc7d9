/*
 * Shows one book comment in a header above a paged list of its replies, and lets the user post a
 * reply. Launch extras fill the header and the first reply count. Replies are fetched 20 at a time
 * into allChildComments, which has one slot per reply and null where a reply is not loaded yet.
 * The filled run of slots around offset is copied into childComments for the adapter. offset must
 * hold the start index of the pending request, because onChildCommentsLoaded writes the returned
 * page at offset. Posting a reply reloads from index 0, and leaving through the back key or the
 * title link returns the reply count and comment id as the result.
 */
package com.tallatix.android.view.listPage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallatix.android.R;
import com.tallatix.android.common.api.ApiRequest;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.common.log.ErrorLogger;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.RoundFilterView;
import com.tallatix.android.model.BookCommentChildInfo;
import com.tallatix.android.model.BookCommentChildList;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.listPage.adapter.ChildCommentAdapter;
import com.tallatix.android.view.listPage.customControls.TDListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChildCommentListActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, CallBackInterface, TDListView.OnPullToRefreshListener {

    /**
     * Intent extra keys read in readArguments. finishWithResult also writes KEY_CHILD_COMMENT_NUM
     * and KEY_COMMENT_ID into the result Intent, and the reply count travels as a String, not an
     * int.
     */
    public static final String KEY_TIME = "time";
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_COMMENT = "comment";
    public static final String KEY_BOOK_ID = "bookId";
    public static final String KEY_CHILD_COMMENT_NUM = "childCommentNum";
    public static final String KEY_COMMENT_ID = "commentId";
    public static final String KEY_COMMENT_HEAD = "commentHead";
    public static final String KEY_ICON_STATUS = "iconStatus";
    /**
     * Values for the KEY_ICON_STATUS extra. bindData maps each one to the visibility of the reward
     * and pin icons and to the indent of the comment text.
     */
    public static final int ICON_NONE = 0;//两个icon都不显示
    public static final int ICON_REWARD = 1;//显示打赏
    public static final int ICON_TOP = 2;//显示置顶
    public static final int ICON_BOTH = 3;    //两个都显示

    //主题key
    public static final String KEY_THEME_NUM = "themeNum";
    /**
     * Boolean extra. When it is true and pendingList is set, bindData passes that list through
     * onChildCommentsLoaded before the first request.
     */
    public static final String KEY_IS_FROM_SPECIAL = "isFromSpecal";
    public String time;
    public String userName;
    public String commentText;
    private TextView dateView;
    private ImageView avatarView;
    private TextView usernameView;
    private ImageView headView;
    private TextView contentView;
    private TextView nextPageView;
    private TextView replyCountView;
    private TextView prevPageView;
    private FrameLayout commentFrame;
    private ImageView topIconView, rewardIconView;
    private ChildCommentAdapter adapter;
    /**
     * Contiguous run of loaded replies handed to the adapter. updateLoadedRange rebuilds it from
     * the allChildComments slots rangeStart to rangeEnd.
     */
    private List<BookCommentChildInfo> childComments = new ArrayList<>();    //加载的子评论数据
    /**
     * Stays null until the first non-empty page arrives, then gets one null slot per reply of the
     * total at that moment. onChildCommentsLoaded discards it when the server total no longer
     * matches its size.
     */
    private List<BookCommentChildInfo> allChildComments = null;    //所有子评论数据
    private TDListView pullListView = null;
    private Dialog loadingDialog = null;
    /*
     * 入口标志
     */
    public boolean fromSpecial = false;
    /*
     * 活动返回码，0 为未修改，－1为修改了
     */
    private int resultCode = RESULT_CANCELED;
    /*
     * 评论头像url
     */
    private String headUrl = "";
    /*
     * 主题
     */
    private int theme = 0;
    // 图标显示样式
    private int iconStatus = ICON_NONE;
    // 书籍ID
    private String bookId = "";
    // 评论ID
    private String commentId = "";


    /*
     * 请求起始位置
     */
    private int offset = 0;
    /*
     * 我来说两句输入框
     */
    private EditText commentInput = null;
    /**
     * Set by onLoadMore so that bindListAdapter updates the existing adapter instead of replacing
     * it. It is cleared only once a non-empty list is bound.
     */
    private boolean appendMode = false;//表明是否是追加加载的数据
    /*
     * 控制列表显示的起始结束索引
     */
    private int rangeStart = 0, rangeEnd = 0;
    /**
     * Set by onRefresh and onLoadMore. onChildCommentsLoaded uses them to stop the matching pull
     * animation, then clears one of them after each result, checking refreshing first.
     */
    private boolean refreshing = false, loadingMore = false;

    /**
     * Page window that loadIfMissing checks in the cache. requestChildComments asks the server for
     * the same count as a literal 20.
     */
    private final int PAGE_SIZE = 20;
    /**
     * totalCount is parsed from the launch extra, replaced by each server result and raised by one
     * locally after a posted reply. It falls back to 0 when the text is not a number.
     */
    private int totalCount = 0, reserved = 0;
    private BookCommentChildList pendingList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_child_comment_list_layout);

        // readArguments must run before initViews, because the theme and avatar URL it reads
        // choose the colours and the image. bindData then needs the views that initViews finds.
        Bundle bundle = getIntent().getExtras();
        readArguments(bundle);

        initViews();

        bindData();
    }

    /*
     * 解析传入的参数
     */ private void readArguments(Bundle bundle) {
        // A comment by the current user, matched on username or nickname, is shown with the
        // localized "me" label. The same label then appears in the "@" input hint.
        UserInfo userInfo = ApplicationData.instance.getUserManager().getUserInfo();
        String currentUsername = userInfo.getUsername();
        String currentNickname = userInfo.getNickname();
        fromSpecial = bundle.getBoolean(KEY_IS_FROM_SPECIAL);
        userName = bundle.getString(KEY_USER_NAME);
        if (currentUsername.equals(userName) || currentNickname.equals(userName)) {
            userName = getString(R.string.comment_me_label);
        }
        time = bundle.getString(KEY_TIME);
        commentText = bundle.getString(KEY_COMMENT);
        bookId = bundle.getString(KEY_BOOK_ID);
        headUrl = bundle.getString(KEY_COMMENT_HEAD);
        commentId = bundle.getString(KEY_COMMENT_ID);
        iconStatus = bundle.getInt(KEY_ICON_STATUS);
        // Integer.parseInt throws NumberFormatException for both null and non-numeric text, so a
        // missing or bad count becomes 0.
        String totalString = bundle.getString(KEY_CHILD_COMMENT_NUM);
        try {
            totalCount = Integer.parseInt(totalString);
        } catch (NumberFormatException numberFormatException) {
            totalCount = 0;
        }

        // Only 6 selects the night palette. Every other value collapses to 0, so later code tests
        // just theme == 6.
        theme = bundle.getInt(KEY_THEME_NUM);
        if (theme != 6) {
            theme = 0;
        }
    }

    /*
     * 初始化组件
     */
    @SuppressLint("NewApi") private void initViews() {
        // The header holds the parent comment and is added in front of the replies, so the first
        // reply row is list position 1.
        LinearLayout headerView = (LinearLayout) View.inflate(this, R.layout.book_child_comment_list_header, null);

        //如果是晚上，换成晚上的主题
        int COLOR_CHILD_COMMENT_BG, COLOR_COMMENTER_NAME, COLOR_COMMENTER_COMMENT, COLOR_LINK_TEXT, COLOR_INPUT_TEXT, COLOR_INPUT_CASRET;

        // Picks the night or day palette once. The colours are applied after all the views are
        // found.
        if (theme == 6) {
            getWindow().setBackgroundDrawableResource(R.color.comment_background_night);
            COLOR_CHILD_COMMENT_BG = getResources().getColor(R.color.comment_background_night);
            COLOR_COMMENTER_NAME = getResources().getColor(R.color.comment_author_font_colour_night);
            COLOR_COMMENTER_COMMENT = getResources().getColor(R.color.comment_content_font_colour_night);
            COLOR_LINK_TEXT = getResources().getColor(R.color.comment_background_font_colour_night);
            COLOR_INPUT_TEXT = getResources().getColor(R.color.comment_input_night);
            COLOR_INPUT_CASRET = getResources().getColor(R.color.comment_input_hint_night);
        } else {
            COLOR_CHILD_COMMENT_BG = getResources().getColor(R.color.comment_background_light);
            COLOR_COMMENTER_NAME = getResources().getColor(R.color.comment_author_font_colour_light);
            COLOR_COMMENTER_COMMENT = getResources().getColor(R.color.comment_content_font_colour_light);
            COLOR_LINK_TEXT = getResources().getColor(R.color.comment_background_font_colour_light);
            COLOR_INPUT_TEXT = getResources().getColor(R.color.comment_input_light);
            COLOR_INPUT_CASRET = getResources().getColor(R.color.comment_input_hint_light);
            getWindow().setBackgroundDrawableResource(R.color.comment_background_light);
        }

        //头部评论布局
        commentFrame = (FrameLayout) findViewById(R.id.clild_comment_fl);
        //背景层
        findViewById(R.id.book_child_commnetlist_layout_bg).setBackgroundColor(COLOR_CHILD_COMMENT_BG);
        //页面返回键文字
        TextView linkText = (TextView) findViewById(R.id.tv_title);
        //标题栏
        View topView = findViewById(R.id.vg_title);
        linkText.setOnClickListener(this);
        RoundFilterView headMask = (RoundFilterView) headerView.findViewById(R.id.iv_comment_panel_head_cover);
        topIconView = (ImageView) headerView.findViewById(R.id.bookcomment_adapter_top_iv);
        rewardIconView = (ImageView) headerView.findViewById(R.id.bookcomment_adapter_reward_iv);
        headView = (ImageView) headerView.findViewById(R.id.iv_comment_panel_head);
        usernameView = (TextView) headerView.findViewById(R.id.book_child_commnetlist_username);
        dateView = (TextView) headerView.findViewById(R.id.book_child_commnetlist_date);
        avatarView = (ImageView) headerView.findViewById(R.id.iv_comment_panel_head);
        ///回复输入框
        commentInput = (EditText) findViewById(R.id.editTextComment);
        View editContainer = findViewById(R.id.viewGroupEdit);
        //发送按钮
        Button sendBtn = (Button) findViewById(R.id.buttonSend);
        commentInput.setOnEditorActionListener(this);
        //内容
        contentView = (TextView) headerView.findViewById(R.id.book_child_commnetlist_content);
        nextPageView = (TextView) headerView.findViewById(R.id.book_child_comment_layout_comment_replay_tv_post);
        prevPageView = (TextView) headerView.findViewById(R.id.book_child_comment_layout_comment_replay_tv_pre);
        //回复数量
        replyCountView = (TextView) headerView.findViewById(R.id.book_child_comment_layout_comment_replay_tv);
        // Shows the count from the launch extra until a server result replaces it.
        replyCountView.setText(totalCount + "");
        //回复列表上部分割线
        ImageView replySplit = (ImageView) headerView.findViewById(R.id.book_child_comment_layout_comment_dividing_line);
        //加载更多列表
        pullListView = (TDListView) findViewById(R.id.book_child_commnetlist_list);
        pullListView.setPullToRefreshListener(this);
        // TDListView wraps a ListView, and both the header and the adapters are attached to that
        // inner view.
        ListView rootView = (ListView) pullListView.getRefreshableView();
        rootView.setHeaderDividersEnabled(false);
        rootView.addHeaderView(headerView);

        //Android 5.0以上，如果是夜间主题就修改状态栏颜色
        if (theme == 6) {
            // Window status and navigation bar colours can only be set from API 21 (Lollipop).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.comment_title_background_night));
                getWindow().setNavigationBarColor(getResources().getColor(R.color.comment_title_background_night));
            }
            sendBtn.setBackgroundResource(R.drawable.login_btn_night_bg);
            linkText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bookshelf_goback_night), null, null, null);
            editContainer.setBackgroundResource(R.drawable.comment_edit_background_night);
            replySplit.setBackgroundResource(R.color.comment_detail_sep_night_background);
            replySplit.setImageResource(R.color.comment_detail_sep_night);
            topView.setBackgroundResource(R.color.comment_title_background_night);
            commentFrame.setBackgroundResource(R.color.comment_title_background_night);
            rewardIconView.setImageResource(R.drawable.comment_reward_icon_night);
            topIconView.setImageResource(R.drawable.comment_top_icon_night);
        } else {
            sendBtn.setBackgroundResource(R.drawable.login_btn_bg);
            linkText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.selector_button_goback), null, null, null);
            editContainer.setBackgroundResource(R.drawable.comment_edit_background);
            replySplit.setBackgroundResource(R.color.comment_detail_sep_light_background);
            replySplit.setImageResource(R.color.comment_detail_sep_light);
            topView.setBackgroundResource(R.color.comment_title_background_light);
            commentFrame.setBackgroundResource(R.color.comment_title_background_light);
            rewardIconView.setImageResource(R.drawable.comment_reward_icon);
            topIconView.setImageResource(R.drawable.comment_top_icon);
        }
        // Loads the avatar from the URL extra and shows default_head until it arrives.
        Glide.with(this).load(headUrl).placeholder(R.drawable.default_head).into(headView);
        commentInput.setTextColor(COLOR_INPUT_TEXT);
        commentInput.setHintTextColor(COLOR_INPUT_CASRET);
        //设置样式颜色
        sendBtn.setTextColor(COLOR_LINK_TEXT);
        linkText.setTextColor(COLOR_LINK_TEXT);

        //头像蒙层
        headMask.setMode(theme);
        // Elsewhere setTheme gets -1 for empty and error states, and gets the theme value again
        // once real rows are bound.
        pullListView.setTheme(theme);
        dateView.setTextColor(COLOR_COMMENTER_NAME);
        //设置主题颜色
        usernameView.setTextColor(COLOR_COMMENTER_NAME);
        contentView.setTextColor(COLOR_COMMENTER_COMMENT);
        nextPageView.setTextColor(COLOR_COMMENTER_COMMENT);
        prevPageView.setTextColor(COLOR_COMMENTER_COMMENT);

        sendBtn.setOnClickListener(this);
    }

    /*
     * 绑定数据，进行一些显示
     */
    private void bindData() {
        //添加评论用户名
        usernameView.setText(userName);
        //日期
        dateView.setText(time);
        //话题内容

        String prefixStr = "      ";
        // The leading spaces leave room in front of the text for the visible icons: twelve for
        // both icons, six for one, none when both are hidden. An iconStatus outside 0 to 3 keeps
        // the six-space indent and the layout's own icon visibility.
        if (iconStatus == ICON_BOTH) {
            prefixStr = "            ";
            //两个都显示
            rewardIconView.setVisibility(View.VISIBLE);
            topIconView.setVisibility(View.VISIBLE);
        } else if (iconStatus == ICON_NONE) {
            prefixStr = "";
            //两个都不显示
            rewardIconView.setVisibility(View.GONE);
            topIconView.setVisibility(View.GONE);
        } else if (iconStatus == ICON_REWARD) {
            //只显示打赏
            rewardIconView.setVisibility(View.VISIBLE);
            topIconView.setVisibility(View.GONE);
        } else if (iconStatus == ICON_TOP) {
            //只显示置顶
            rewardIconView.setVisibility(View.GONE);
            topIconView.setVisibility(View.VISIBLE);
        }
        contentView.setText(prefixStr + commentText);
        // Shows a supplied list before any request, but only for the special entry.
        if (fromSpecial && pendingList != null) {
            onChildCommentsLoaded(pendingList);
        }

        commentInput.setHint("@" + userName);
        // offset is still 0 here, so the first page is requested with a loading dialog. Unless a
        // replayed pendingList filled the cache, loadIfMissing goes to the network.
        loadIfMissing(offset, true);
    }

    /*
     * 从本地已经缓存的数据中加载，如果不够，则开始请求下一页
     */
    private void loadIfMissing(final int start, final boolean hasDialog) {
        // Serves a page from the cache only when every slot from start up to start + 20, capped at
        // totalCount, is filled; one gap requests the whole page from start. For example, with
        // totalCount 45 and start 40 it checks slots 40 to 44.
        try {
            if (allChildComments != null) {
                int end = start + PAGE_SIZE < totalCount ? start + PAGE_SIZE : totalCount;
                for (int i = start; i < end; ++i) {
                    if (i >= allChildComments.size() || allChildComments.get(i) == null) {
                        // The response is stored at offset, not at start, so callers set offset to
                        // start first.
                        requestChildComments(start, hasDialog);
                        return;
                    }
                }
                updateLoadedRange();
            } else {
                requestChildComments(start, hasDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void requestChildComments(int start, boolean hasDialog) {
        // The hard-coded 20 matches PAGE_SIZE. The result goes to a ChildCommentCallback that
        // holds this activity.
        new ApiRequest().loadChildComments(this, hasDialog, bookId, commentId, start, 20, new ChildCommentCallback(this));
    }

    /*
     * 子评论获取后的处理
     */
    public void onChildCommentsLoaded(BookCommentChildList result) {
        // Ends whichever pull gesture started this load before the data is processed, so the
        // spinner also stops on a failed fetch.
        if (refreshing) {
            pullListView.finishRefresh();
        } else if (loadingMore) {
            pullListView.finishLoadMore();
        }
        ListView rootView = (ListView) pullListView.getRefreshableView();

        try {
            if (result != null) {
                if (refreshing) {
                    pullListView.setRefreshTime();
                }
                // The server total replaces totalCount. If a cache exists with a different size,
                // its slot indexes no longer line up, so it is dropped and rebuilt from this page.
                String childCommentTotal = result.getChildCommentTotal();
                replyCountView.setText(childCommentTotal);

                try {
                    totalCount = Integer.parseInt(childCommentTotal);
                    if (allChildComments != null && totalCount != allChildComments.size()) {
                        //回复数量和缓存不一致，清空缓存
                        allChildComments = null;
                    }
                } catch (NumberFormatException numberFormatException) {
                    totalCount = 0;
                }
                //数据重新赋值
                List<BookCommentChildInfo> temp = result.getBookCommentChildInfoList();
                // A non-empty page is written into the slots starting at offset. For example,
                // totalCount 45, offset 20 and 20 items fill slots 20 to 39. An index past the
                // last slot throws, and the outer catch logs it.
                if (temp.size() > 0) {
                    //重新刷数据
                    pullListView.setVisibility(View.VISIBLE);
                    replyCountView.setVisibility(View.VISIBLE);
                    nextPageView.setVisibility(View.VISIBLE);
                    prevPageView.setVisibility(View.VISIBLE);
                    if (allChildComments == null) {//如果没有缓存，按总数创建空位
                        // Integer.valueOf parses the same string again. If the string is not
                        // numeric, the exception skips the rest of the handling and is logged
                        // below.
                        totalCount = Integer.valueOf(result.getChildCommentTotal());
                        allChildComments = new ArrayList<BookCommentChildInfo>(totalCount);
                        for (int i = 0; i < totalCount; ++i) {
                            allChildComments.add(i, null);
                        }
                    }
                    //将获取到的新数据放入缓存中
                    if (temp != null && temp.size() > 0) {
                        for (int i = 0; i < temp.size(); i++) {
                            BookCommentChildInfo info = temp.get(i);
                            int index = offset + i;
                            allChildComments.set(index, info);
                        }
                    }
                    updateLoadedRange();
                } else {
                    //没有数据
                    if (childComments == null || childComments.size() == 0) {
                        replyCountView.setVisibility(View.GONE);
                        nextPageView.setVisibility(View.GONE);
                        prevPageView.setVisibility(View.GONE);
                        ChildCommentAdapter emptyAdapter = new ChildCommentAdapter(new ArrayList<BookCommentChildInfo>(), theme);
                        rootView.setAdapter(emptyAdapter);
                        pullListView.setTheme(-1);
                        rootView.setOnItemClickListener(new EmptyItemClickListener());
                    } else {
                        pullListView.setVisibility(View.VISIBLE);
                        replyCountView.setVisibility(View.VISIBLE);
                        nextPageView.setVisibility(View.VISIBLE);
                        prevPageView.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                // A null result counts as a failed fetch. If nothing is on screen, the row at
                // position 1 becomes a retry trigger.
                CommonUtil.showToast(R.string.comment_activity_failed_fetch, false);
                if (childComments == null || childComments.size() == 0) {
                    ChildCommentAdapter emptyAdapter = new ChildCommentAdapter(null, theme);
                    rootView.setAdapter(emptyAdapter);
                    pullListView.setTheme(-1);
                    rootView.setOnItemClickListener(new RetryItemClickListener());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(e);
        }
        // Clears one flag per result, refreshing before loadingMore, in the same order as the
        // checks at the top.
        if (refreshing) {
            refreshing = false;
        } else if (loadingMore) {
            loadingMore = false;
        }
    }

    /*
     * 更新和列出加载好的部分，将所有有数据的地方显示出来
     */
    private void updateLoadedRange() {
        // Finds the run of filled slots that contains offset and shows it. For example, with
        // totalCount 45, slots 0 to 39 filled and offset 20, rangeStart is 0 and rangeEnd is 39,
        // so 40 replies are listed and more remain.
        boolean isLast = false;
        if (allChildComments != null) {
            int backIndex = offset;
            // Goes back while the slot before backIndex is filled; at backIndex = 0, get(-1) throws,
            // which ends the scan at 0.
            while (backIndex >= 0) { // check backward from request position
                try {
                    if (allChildComments.get(backIndex - 1) != null) {
                        rangeStart = backIndex - 1;
                        --backIndex;
                    } else {
                        rangeStart = backIndex;
                        break;
                    }
                } catch (IndexOutOfBoundsException ex) {
                    rangeStart = backIndex;
                    break;
                }
            }

            // Walks forward while slots are filled. If slot offset itself is empty, rangeEnd
            // becomes offset - 1. Reaching totalCount leaves rangeEnd at the last index.
            int forwardIndex = offset;
            while (forwardIndex < totalCount) { // check forward from request position
                try {
                    if (allChildComments.get(forwardIndex) != null) {
                        rangeEnd = forwardIndex;
                        ++forwardIndex;
                    } else {
                        rangeEnd = forwardIndex - 1;
                        break;
                    }
                } catch (IndexOutOfBoundsException ex) {
                    rangeEnd = forwardIndex - 1;
                    break;
                }
            }
            // The run reaches the last reply, so the list is told there is nothing more to load,
            // for example after slots 40 to 44 of 45 are filled.
            if (rangeEnd >= totalCount - 1) {
                isLast = true;
            }

            childComments = null;
            childComments = new ArrayList<BookCommentChildInfo>();
            for (int i = rangeStart; i <= rangeEnd; ++i) {
                BookCommentChildInfo info = allChildComments.get(i);
                if (info != null) {
                    childComments.add(info);
                }
            }
        }
        // Rebinds whatever childComments now holds. When allChildComments is null, the previous
        // list and range are kept.
        bindListAdapter(offset - rangeStart + 1, 0);

        if (isLast) {
            pullListView.setNoMore();
        }
    }

    /*
     * 绑定列表数据
     */
    private void bindListAdapter(int positionOfFirstNewItem, int offSet) {
        // Shows the list and page controls when there are replies. Otherwise it binds an empty
        // adapter with theme -1 and a click handler that does nothing.
        ListView listView = (ListView) pullListView.getRefreshableView();

        if (childComments != null && childComments.size() != 0) {
            pullListView.setVisibility(View.VISIBLE);
            replyCountView.setVisibility(View.VISIBLE);
            prevPageView.setVisibility(View.VISIBLE);
            nextPageView.setVisibility(View.VISIBLE);
            // For load-more, the existing adapter gets the longer list through updateData, and
            // every other path builds a new adapter. Both paths clear any retry or empty click
            // handler.
            if (appendMode) {
                appendMode = false;
                if (adapter == null) {
                    adapter = new ChildCommentAdapter(childComments, theme);
                    listView.setAdapter(adapter);
                    pullListView.setTheme(theme);
                    listView.setOnItemClickListener(null);
                } else {
                    adapter.updateData(childComments);
                    listView.setOnItemClickListener(null);
                }
            } else {
                adapter = new ChildCommentAdapter(childComments, theme);
                listView.setAdapter(adapter);
                pullListView.setTheme(theme);
                listView.setOnItemClickListener(null);
            }
        } else {
            replyCountView.setVisibility(View.GONE);
            prevPageView.setVisibility(View.GONE);
            nextPageView.setVisibility(View.GONE);
            ChildCommentAdapter emptyAdapter = new ChildCommentAdapter(new ArrayList<BookCommentChildInfo>(), theme);
            listView.setAdapter(emptyAdapter);
            pullListView.setTheme(-1);
            listView.setOnItemClickListener(new EmptyItemClickListener());
        }
    }

    /*
     * 列表为空的点击事件
     */
    private class EmptyItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    /*
     * 列表请求失败重试
     */
    private class RetryItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 1 is the first row under the header view. Tapping it reloads from index 0
            // with a dialog.
            if (position == 1) {
                offset = 0;
                requestChildComments(offset, true);
            }
        }
    }

    /*
     * 结束页面并返回一些必要的东西
     */
    private void finishWithResult() {
        // Returns the count as a String under the same key the caller used to pass it in.
        Intent resultIntent = new Intent();
        resultIntent.putExtra(KEY_CHILD_COMMENT_NUM, totalCount + "");
        resultIntent.putExtra(KEY_COMMENT_ID, commentId);
        // resultCode becomes RESULT_OK only after a reply is posted. Otherwise the caller gets
        // RESULT_CANCELED.
        setResult(resultCode, resultIntent);
        finish();
    }

    /**
     * The back link and the send button each log the same event name to both MobclickAgent and
     * EventTracker before acting.
     */
    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_title://返回键
                MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_bookreview_reviewdetails_return");
                EventTracker.INSTANCE.trackEvent("reader_menu_bookreview_reviewdetails_return",false);
                finishWithResult();
                break;
            case R.id.buttonSend://评论按钮的点击事件
                MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_bookreview_reviewdetails_reply");
                EventTracker.INSTANCE.trackEvent("reader_menu_bookreview_reviewdetails_reply",false);
                sendComment();
                break;
            default:
                break;
        }
    }

    /**
     * The system back key returns the same result as the title link instead of just closing.
     */
    @Override public void onBackPressed() {
        finishWithResult();
    }

    /*
      * 发送点评
      */
    private boolean sendComment() {
        // Whitespace-only input shows a toast and sends nothing. The method returns true once a
        // request is issued, and onEditorAction passes that on to mark the send action handled.
        // The field is cleared later, in callBack.
        String text = commentInput.getText().toString();
        boolean isSuccess = false;
        if (text.trim().length() == 0) {
            CommonUtil.showToast(R.string.comment_detail_add_null, false);
        } else {
            new ApiRequest().addChildComment(this, bookId, commentId, text, this);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 发送回复后的回调，成功时刷新列表
     */
    @Override
    public Object callBack(Object obj) {
        // A null object clears the input, raises the local count, marks the result as changed and
        // reloads the first page; the server total then replaces the local count. A non-null
        // object must be a BookCommentChildInfo, and its text is put back into the input.
        if (obj == null) {
            commentInput.setText("");
            offset = 0;
            totalCount++;
            resultCode = RESULT_OK;
            replyCountView.setText(totalCount + "");
            requestChildComments(offset, true);
        } else {
            BookCommentChildInfo child = (BookCommentChildInfo) obj;
            commentInput.setText(child.getChildCommentText());
        }
        return null;
    }

    /*
     * 编辑框完成时事件
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's send action posts. Other actions return false, so the system handles
        // them.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            return sendComment();
        } else {
            return false;
        }
    }

    @Override
    public void onRefresh() {
        // offset is reset before the request so the page lands in the slots from 0. refreshing is
        // set after the request is issued and is read when the result arrives.
        offset = 0;
        requestChildComments(offset, false);
        refreshing = true;
    }

    @Override
    public void onLoadMore() {
        // The next page starts right after the shown run. loadIfMissing may fill it from the cache
        // without a request, and appendMode makes the bind reuse the adapter.
        offset = rangeEnd + 1;
        loadingMore = true;
        appendMode = true;
        loadIfMissing(offset, false);
    }
}
