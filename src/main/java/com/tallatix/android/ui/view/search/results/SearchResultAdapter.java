/*
 * Shows book search results in a RecyclerView with three row kinds: a plain book row, a
 * matched-book row with add and open buttons, and a tip row that states the result count. Callers
 * fill the shared books list through replaceResults, appendResults or clearResults, and each
 * item's own getViewType picks the layout that onCreateViewHolder inflates. onBindViewHolder first
 * wires click handlers that capture the row position, then fills the fields. The fields matchType
 * and keyword are read at bind time for highlighting and hidden tags, and at click time for
 * statistics keys. Their setters do not notify, so they must be set before the list is replaced or
 * appended for rebound rows to use them.
 */
package com.tallatix.android.ui.view.search.results;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.readstats.SearchKeyBuilder;
import com.tallatix.android.model.json.result.BookResult;
import com.tallatix.android.ui.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives book taps and add-to-shelf taps from both book row kinds. The holders call it
     * without a null check, so setListener must run before any row can be clicked.
     */
    private SearchResultListener listener;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The one backing list for every row, tip rows included. It is only cleared and refilled in
     * place, and each adapter position indexes straight into it.
     */
    private ArrayList<BookResult.SearchBookInfo> books = new ArrayList<>();
    /**
     * Selects the search mode. Both bind methods handle 1, 2, 3 and 5, and any other value takes
     * the else branch. The value is also passed to SearchKeyBuilder when a click is reported.
     */
    private int matchType;
    /**
     * Text to highlight in names and authors. When it is null or empty, highlightKeyword adds no
     * spans.
     */
    private String keyword;

    /**
     * Values compared with SearchBookInfo.getViewType(), so a tip row is just a list item that
     * reports TYPE_TIP.
     */
    public static final int TYPE_BOOK = 0;
    public static final int TYPE_TIP = 1;
    public static final int TYPE_MATCH_BOOK = 2;
    /**
     * Passed to every PatchProxy guard in the class. When a guard reports isSupported, the patched
     * result is used and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public SearchResultAdapter(Context context) {
        this.context = context;
        // Obtained once from the constructor's context and reused for every row that
        // onCreateViewHolder inflates.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 搜索书籍
     * @param books 书籍list
     */
    public void replaceResults(List<BookResult.SearchBookInfo> books) {
        if(PatchProxy.proxy(new Object[]{books},this,changeQuickRedirect,false,7522, new Class[]{List.class},Void.TYPE).isSupported){
        return;
    }
        // The list is cleared before the null and empty check, so passing null or an empty list
        // leaves no rows at all.
        this.books.clear();
        if(books != null && !books.isEmpty()) {
            this.books.addAll(books);
        }
        // Causes a full rebind, which refreshes the positions captured by the click lambdas.
        notifyDataSetChanged();
    }

    /**
     * 添加书籍
     * @param books 书籍list
     */
    public void appendResults(List<BookResult.SearchBookInfo> books) {
        if(PatchProxy.proxy(new Object[]{books},this,changeQuickRedirect,false,7523, new Class[]{List.class},Void.TYPE).isSupported){
        return;
    }
        // A null list is ignored, but the full refresh still runs, even when nothing was added.
        if(books != null) {
            this.books.addAll(books);
        }
        notifyDataSetChanged();
    }

    /**
     * 清除书籍
     */
    public void clearResults() {
        if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7524, new Class[0],Void.TYPE).isSupported){
        return;
    }
        this.books.clear();
        notifyDataSetChanged();
    }

    /**
     * No notify happens here, so rows already on screen keep their old highlighting until the next
     * rebind.
     */
    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position},this,changeQuickRedirect,false,7525,new Class[]{Integer.TYPE},Integer.TYPE);
        if(proxyResult.isSupported){
            return (int)proxyResult.result;
        }
        // The row type comes from the data item, not from the position, so tip rows can sit
        // anywhere in the list.
        BookResult.SearchBookInfo bookInfo = books.get(position);
        return bookInfo.getViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent,viewType},this,changeQuickRedirect,false,7526,new Class[]{ViewGroup.class,Integer.TYPE},RecyclerView.ViewHolder.class);
        if(proxyResult.isSupported){
            return (RecyclerView.ViewHolder)proxyResult.result;
        }
        // Any view type not listed here gets the plain book layout.
        switch (viewType) {
            case TYPE_TIP:
                return new TipViewHolder(inflater.inflate(R.layout.item_search_result_tip, parent, false));
            case  TYPE_MATCH_BOOK:
                return new MatchBookViewHolder(inflater.inflate(R.layout.item_search_match_book, parent, false));
            case TYPE_BOOK:
            default:
                return new BookViewHolder(inflater.inflate(R.layout.item_search_book, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(PatchProxy.proxy(new Object[]{holder,position},this,changeQuickRedirect,false,7527, new Class[]{RecyclerView.ViewHolder.class,Integer.TYPE},Void.TYPE).isSupported){
        return;
    }
        // The item is read once here and handed to whichever bind method matches the holder's
        // type.
        BookResult.SearchBookInfo item = books.get(position);
        switch (holder.getItemViewType()) {
            case TYPE_BOOK:
                BookViewHolder bookViewHolder = (BookViewHolder) holder;
                // Click wiring is done before the fields are filled. The handlers read books again
                // at click time rather than holding on to this item.
                bookViewHolder.bind(position, listener);
                bindBook(bookViewHolder, item);
                break;
            case TYPE_MATCH_BOOK:
                MatchBookViewHolder matchHolder = (MatchBookViewHolder) holder;
                matchHolder.bind(position,listener);
                bindMatchBook(matchHolder,item);
                break;
            case TYPE_TIP:
                TipViewHolder tipViewHolder = (TipViewHolder) holder;
                // reset has an empty body, so everything visible on the tip row is set by bindTip.
                tipViewHolder.reset();
                bindTip(tipViewHolder, item);
                break;
        }
    }

    /**
     * Fills a matched-book row. The tag logic is the same as in bindBook, so the two stay in step
     * only if both are edited together.
     */
    private void bindMatchBook(MatchBookViewHolder matchViewHolder, BookResult.SearchBookInfo item){
        if(PatchProxy.proxy(new Object[]{matchViewHolder,item},this,changeQuickRedirect,false,7528, new Class[]{MatchBookViewHolder.class,BookResult.SearchBookInfo.class},Void.TYPE).isSupported){
        return;
    }

        int defaultImgResId = R.drawable.default_book_cover;
        // Glide loads the cover asynchronously into the ImageView and shows the default cover
        // until the load finishes.
        RequestBuilder requestBuilder = Glide.with(context).load(item.getPicUrl()).placeholder(defaultImgResId);
        requestBuilder.into(matchViewHolder.cover);

        matchViewHolder.description.setText(item.getDescription());
        // 按顺序填充tag
        String tag1 = item.getCategoryName();
        String tag2 = item.getCategoryNextName();
        String tag3 = item.getCountOfChars();
        String tag4 = item.getPop();
        matchViewHolder.tag1.setText(tag1);
        matchViewHolder.tag2.setText(tag2);
        matchViewHolder.tag3.setText(tag3);
        matchViewHolder.tag4.setText(tag4);
        matchViewHolder.tag1.setVisibility(TextUtils.isEmpty(tag1) ? View.GONE : View.VISIBLE);
        matchViewHolder.tag2.setVisibility(TextUtils.isEmpty(tag2) ? View.GONE : View.VISIBLE);
        matchViewHolder.tag3.setVisibility(TextUtils.isEmpty(tag3) ? View.GONE : View.VISIBLE);
        matchViewHolder.tag4.setVisibility(TextUtils.isEmpty(tag4) ? View.GONE : View.VISIBLE);
        // Mode 1 highlights the keyword in the author only. With keyword "Li" and author "Li Bai",
        // the span covers 0 to 2. Tag4 is hidden in this mode.
        if(matchType == 1){ //作者搜索
            matchViewHolder.name.setText(item.getName());
            matchViewHolder.author.setText(highlightKeyword(item.getAuthor(),keyword));
            matchViewHolder.tag4.setVisibility(View.GONE);
        } else if(matchType == 2) { //tag搜索
            matchViewHolder.name.setText(item.getName());
            matchViewHolder.author.setText(item.getAuthor());
            matchViewHolder.tag1.setVisibility(View.GONE);
            matchViewHolder.tag2.setVisibility(View.GONE);
        } else if(matchType == 5){
            matchViewHolder.name.setText(item.getName());
            matchViewHolder.author.setText(item.getAuthor());
            matchViewHolder.tag1.setVisibility(View.GONE);
            matchViewHolder.tag2.setVisibility(View.GONE);
        }else if(matchType == 3) { //书名搜索
            matchViewHolder.name.setText(highlightKeyword(item.getName(),keyword));
            matchViewHolder.author.setText(highlightKeyword(item.getAuthor(),keyword));
            matchViewHolder.tag4.setVisibility(View.GONE);
        } else{
            matchViewHolder.name.setText(item.getName());
            matchViewHolder.author.setText(item.getAuthor());
            matchViewHolder.tag4.setVisibility(View.GONE);
        }
    }

    private void bindBook(BookViewHolder bookViewHolder, BookResult.SearchBookInfo item){
        if(PatchProxy.proxy(new Object[]{bookViewHolder,item},this,changeQuickRedirect,false,7529, new Class[]{BookViewHolder.class,BookResult.SearchBookInfo.class},Void.TYPE).isSupported){
        return;
    }

        // The first normal item gets a transparent background and every other row gets white. The
        // resource is set on every bind, so a recycled view never keeps the wrong color.
        bookViewHolder.rootView.setBackgroundResource(item.isFirstNormalItem() ? R.color.transparent : R.color.comm_white);

        int defaultImgResId = R.drawable.default_book_cover;
        RequestBuilder requestBuilder = Glide.with(context).load(item.getPicUrl()).placeholder(defaultImgResId);
        requestBuilder.into(bookViewHolder.cover);

        // From here on, the body matches bindMatchBook field for field, including the same
        // matchType table of highlighting and hidden tags.
        bookViewHolder.description.setText(item.getDescription());
        // 按顺序填充tag
        String tag1 = item.getCategoryName();
        String tag2 = item.getCategoryNextName();
        String tag3 = item.getCountOfChars();
        String tag4 = item.getPop();
        bookViewHolder.tag1.setText(tag1);
        bookViewHolder.tag2.setText(tag2);
        bookViewHolder.tag3.setText(tag3);
        bookViewHolder.tag4.setText(tag4);
        bookViewHolder.tag1.setVisibility(TextUtils.isEmpty(tag1) ? View.GONE : View.VISIBLE);
        bookViewHolder.tag2.setVisibility(TextUtils.isEmpty(tag2) ? View.GONE : View.VISIBLE);
        bookViewHolder.tag3.setVisibility(TextUtils.isEmpty(tag3) ? View.GONE : View.VISIBLE);
        bookViewHolder.tag4.setVisibility(TextUtils.isEmpty(tag4) ? View.GONE : View.VISIBLE);

        if(matchType == 1){ //作者搜索
            bookViewHolder.name.setText(item.getName());
            bookViewHolder.author.setText(highlightKeyword(item.getAuthor(),keyword));
            bookViewHolder.tag4.setVisibility(View.GONE);
        } else if(matchType == 2) { //tag搜索
            bookViewHolder.name.setText(item.getName());
            bookViewHolder.author.setText(item.getAuthor());
            bookViewHolder.tag1.setVisibility(View.GONE);
            bookViewHolder.tag2.setVisibility(View.GONE);
        }  else if(matchType == 5) {
            bookViewHolder.name.setText(item.getName());
            bookViewHolder.author.setText(item.getAuthor());
            bookViewHolder.tag1.setVisibility(View.GONE);
            bookViewHolder.tag2.setVisibility(View.GONE);
        } else if(matchType == 3) { //书名搜索
            bookViewHolder.name.setText(highlightKeyword(item.getName(),keyword));
            bookViewHolder.author.setText(highlightKeyword(item.getAuthor(),keyword));
            bookViewHolder.tag4.setVisibility(View.GONE);
        } else{
            bookViewHolder.name.setText(item.getName());
            bookViewHolder.author.setText(item.getAuthor());
            bookViewHolder.tag4.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the result-count sentence and styles the count digits with style_searchresult.
     */
    private void bindTip(TipViewHolder tipViewHolder, BookResult.SearchBookInfo item) {
        if(PatchProxy.proxy(new Object[]{tipViewHolder,item},this,changeQuickRedirect,false,7530, new Class[]{TipViewHolder.class,BookResult.SearchBookInfo.class},Void.TYPE).isSupported){
        return;
    }
        int resultCount = item.getResultCount();
        // This local keyword shadows the field and holds only the count as text, so the search
        // keyword plays no part in this row.
        String keyword = String.valueOf(resultCount);
        String tip;
        // A count of zero picks the "no luck" sentence, and any other count picks the "found"
        // sentence.
        if(resultCount == 0) {
            // Formatting with a fixed locale keeps the digits the same as String.valueOf, so
            // indexOf below finds them.
            tip = String.format(Locale.CHINA,"亲~很遗憾!搜索到%d条结果", resultCount);
            // With zero results, the trending hint shows only when the list holds at least one row
            // besides this tip.
            if(getItemCount() > 1) {
                tipViewHolder.trendingTipView.setVisibility(View.VISIBLE);
            } else {
                tipViewHolder.trendingTipView.setVisibility(View.GONE);
            }
        } else {
            tip = String.format(Locale.CHINA,"亲~太好啦!搜索到%d条结果", resultCount);
            tipViewHolder.trendingTipView.setVisibility(View.GONE);
        }
        // Neither fixed prefix contains digits, so the first match is the count. For a count of
        // 12, the prefix is 9 characters long, giving index 9 and a span from 9 to 11.
        int index = tip.indexOf(keyword);
        SpannableString span = new SpannableString(tip);
        span.setSpan(new TextAppearanceSpan(context, R.style.style_searchresult), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipViewHolder.tipView.setText(span);
    }


    /**
     * 标记关键字高亮
     * @param text 字符串
     * @param keyword 关键字
     * @return 修饰文本
     */
    private SpannableString highlightKeyword(String text,String keyword){
        // Highlights every occurrence of keyword in text with one fixed color. A null or empty
        // keyword returns the text unstyled.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{text,keyword},this,changeQuickRedirect,false,7531,new Class[]{String.class,String.class},SpannableString.class);
        if(proxyResult.isSupported){
            return (SpannableString)proxyResult.result;
        }
        SpannableString spannableString = new SpannableString(text);
        //查询出所有需要设置高亮的文字的位置，包括头和尾。
        if (!TextUtils.isEmpty(keyword)) {
            int start = 0;
            int index = text.indexOf(keyword, start);
            while (index != -1) {
                spannableString.setSpan(new ForegroundColorSpan(0xFF007AFF),
                        index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The next search starts one character past the last match, not past its end, so
                // overlapping matches are all colored. With text "aaa" and keyword "aa", the spans
                // are 0 to 2 and 1 to 3.
                start = index + 1;
                index = text.indexOf(keyword, start);
            }
        }
        return spannableString;
    }

    public void setListener(SearchResultListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7532,new Class[0],Integer.TYPE);
        if(proxyResult.isSupported){
            return (int)proxyResult.result;
        }
        // The count includes tip rows, because they are stored in books like any other result.
        return books.size();
    }

    /**
     * A non-static inner class, so its handlers read the adapter's current books and matchType at
     * click time.
     */
    private class BookViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private View rootView;
        private View background;
        private ImageView cover;
        private TextView name;
        private TextView tag1,tag2,tag3,tag4;
        private TextView description;
        private TextView author;
        private ImageView addIcon;

        private int position;

        BookViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.background = itemView.findViewById(R.id.item_background);
            this.cover = itemView.findViewById(R.id.book_cover);
            this.name = itemView.findViewById(R.id.book_name);
            this.author = itemView.findViewById(R.id.book_author);
            this.description = itemView.findViewById(R.id.book_description);
            this.addIcon = itemView.findViewById(R.id.icon_add_book_2);
            this.tag1 = itemView.findViewById(R.id.book_tag1);
            this.tag2 = itemView.findViewById(R.id.book_tag2);
            this.tag3 = itemView.findViewById(R.id.book_tag3);
            this.tag4 = itemView.findViewById(R.id.book_tag4);
        }

        public void bind(int position, SearchResultListener listener) {
            if(PatchProxy.proxy(new Object[]{position,listener},this,changeQuickRedirect,false,7533, new Class[]{Integer.TYPE,SearchResultListener.class},Void.TYPE).isSupported){
            return;
        }
            this.position = position;
            // Each lambda captures the position from this bind. Every data change calls
            // notifyDataSetChanged, which rebinds visible rows, so the captured positions stay in
            // step with books.
            background.setOnClickListener(v->onBookClick(listener,position,v));
            addIcon.setOnClickListener(v->onAddClick(listener,position,v));
        }

        private void onBookClick(SearchResultListener listener, int position, View view) {
            if(PatchProxy.proxy(new Object[]{listener,position,view},this,changeQuickRedirect,false,7535, new Class[]{SearchResultListener.class,Integer.TYPE,View.class},Void.TYPE).isSupported){
            return;
        }
            // Two events are reported. The key is built from matchType, false for a plain row, and
            // an action code: 2 for a book tap and 1 for add.
            StatisticsEvents.reportEvent("SearchResults_ClickBook");
            StatisticsEvents.reportEventDefault(
                    SearchKeyBuilder.INSTANCE.buildKey(matchType, false, 2));

            // The item is looked up at click time from the current list, using the bound position.
            listener.onBookClick(position, books.get(position));
        }

        private void onAddClick(SearchResultListener listener, int position, View view) {
            if(PatchProxy.proxy(new Object[]{listener,position,view},this,changeQuickRedirect,false,7534, new Class[]{SearchResultListener.class,Integer.TYPE,View.class},Void.TYPE).isSupported){
            return;
        }
            StatisticsEvents.reportEventDefault(
                    SearchKeyBuilder.INSTANCE.buildKey(matchType, false, 1));
            listener.onAddClick(position, books.get(position));
        }
    }

    /**
     * Like BookViewHolder, but it also has add and open buttons. Its statistics keys pass true to
     * mark the matched-book row.
     */
    private class MatchBookViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private View rootView;
        private View background;
        private ImageView cover;
        private TextView name;
        private TextView tag1,tag2,tag3,tag4;
        private TextView description;
        private TextView author;
        private Button addButton;
        private Button openButton;

        private int position;

        MatchBookViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.background = itemView.findViewById(R.id.item_background);
            this.cover = itemView.findViewById(R.id.book_cover);
            this.name = itemView.findViewById(R.id.book_name);
            this.author = itemView.findViewById(R.id.book_author);
            this.description = itemView.findViewById(R.id.book_description);
            this.addButton = itemView.findViewById(R.id.add_book);
            this.openButton = itemView.findViewById(R.id.open_book);
            this.tag1 = itemView.findViewById(R.id.book_tag1);
            this.tag2 = itemView.findViewById(R.id.book_tag2);
            this.tag3 = itemView.findViewById(R.id.book_tag3);
            this.tag4 = itemView.findViewById(R.id.book_tag4);
        }

        public void bind(int position, SearchResultListener listener) {
            if(PatchProxy.proxy(new Object[]{position,listener},this,changeQuickRedirect,false,7536, new Class[]{Integer.TYPE,SearchResultListener.class},Void.TYPE).isSupported){
            return;
        }
            this.position = position;
            background.setOnClickListener(v->onBookClick(listener,position,v));
            addButton.setOnClickListener(v->onAddClick(listener,position,v));
            // The open button bypasses the listener and goes straight to the reader.
            openButton.setOnClickListener(v->onReadClick(position,v));
        }

        private void onBookClick(SearchResultListener listener, int position, View view) {
            if(PatchProxy.proxy(new Object[]{listener,position,view},this,changeQuickRedirect,false,7539, new Class[]{SearchResultListener.class,Integer.TYPE,View.class},Void.TYPE).isSupported){
            return;
        }
            // A tap on this row's background reports no statistics, unlike the same tap in
            // BookViewHolder.
            listener.onBookClick(position, books.get(position));
        }

        private void onAddClick(SearchResultListener listener, int position, View view) {
            if(PatchProxy.proxy(new Object[]{listener,position,view},this,changeQuickRedirect,false,7538, new Class[]{SearchResultListener.class,Integer.TYPE,View.class},Void.TYPE).isSupported){
            return;
        }
            // The key's action code here is 1 for add, and 3 is used for open below.
            StatisticsEvents.reportEvent("SearchResults_AddtoBookshelf");
            StatisticsEvents.reportEventDefault(
                    SearchKeyBuilder.INSTANCE.buildKey(matchType, true, 1));
            listener.onAddClick(position, books.get(position));
        }

        private void onReadClick(int position, View view) {
            if(PatchProxy.proxy(new Object[]{position,view},this,changeQuickRedirect,false,7537, new Class[]{Integer.TYPE,View.class},Void.TYPE).isSupported){
            return;
        }
            StatisticsEvents.reportEvent("SearchResults_ReadingBook");
            StatisticsEvents.reportEventDefault(
                    SearchKeyBuilder.INSTANCE.buildKey(matchType, true, 3));
            // The adapter's context is cast to BaseActivity, so the adapter must be built with a
            // BaseActivity for the open button to work.
            ActivityDialogs.openBookReader((BaseActivity) context, books.get(position).getBookId());
        }
    }

    /**
     * Holds the result-count text and the trending hint that bindTip shows or hides.
     */
    private class TipViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private TextView tipView;
        private TextView trendingTipView;

        TipViewHolder(@NonNull View itemView) {
            super(itemView);
            tipView = itemView.findViewById(R.id.tip);
            trendingTipView = itemView.findViewById(R.id.trending_tip);
        }

        public void reset() {

        }
    }

    /**
     * Implemented by the screen that owns the adapter. Each call receives the tapped position and
     * the matching item from books.
     */
    public interface SearchResultListener {
        void onBookClick(int position, BookResult.SearchBookInfo item);
        void onAddClick(int position, BookResult.SearchBookInfo item);
    }
}
