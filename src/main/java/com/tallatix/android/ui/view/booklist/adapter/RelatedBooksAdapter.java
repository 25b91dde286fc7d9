/*
 * Shows book lists related to a book. setBooks replaces and appendBooks extends an owned list of
 * BookEndRelatedBooksInfo, and getView recycles share_book_item_layout rows whose tagged
 * RelatedBookViewHolder binds one entry. A row shows an optional already-read hint, up to three
 * covers, a title and recommendation with every occurrence of the search keyword colored, the book
 * count and a favorites count that switches to units of 万 above 9999. setKeyword stores the
 * keyword as adapter state and redraws, so every visible row highlights it again. Methods first go
 * through the PatchProxy hook and return its result when isSupported is true.
 */
package com.tallatix.android.ui.view.booklist.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.RequestBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.model.json.result.BookEndRelatedBooksInfo;
import com.tallatix.android.ui.widget.ClearLastSpaceTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 关联书单adapter
 */
public class RelatedBooksAdapter extends BaseAdapter {
    /**
     * Hook consulted by each PatchProxy.proxy call below; with no supported result the method's
     * own code runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * getView passes this to every bind; null or empty means no highlighting. Setting it through
     * setKeyword also triggers the redraw that applies it.
     */
    String searchKeyword;
    /**
     * Owned list; setBooks and appendBooks add the caller's elements into it instead of keeping
     * the caller's list.
     */
    private List<BookEndRelatedBooksInfo> relatedBooks = new ArrayList<>();
    private Context context;

    public RelatedBooksAdapter(Context ctx) {
        this.context = ctx;
    }

    /**
     * 设置book
     */
    public void setBooks(List<BookEndRelatedBooksInfo> books) {
        if (PatchProxy.proxy(new Object[]{books}, this, changeQuickRedirect, false, 5031, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null list keeps the current rows but still redraws them.
        if (books != null) {
            this.relatedBooks.clear();
            this.relatedBooks.addAll(books);
        }
        notifyDataSetChanged();
    }

    /**
     * 添加book
     */
    public void appendBooks(List<BookEndRelatedBooksInfo> books) {
        if (PatchProxy.proxy(new Object[]{books}, this, changeQuickRedirect, false, 5032, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (books != null) {
            // Appends after the existing rows; a null list adds nothing and still notifies.
            this.relatedBooks.addAll(books);
        }

        notifyDataSetChanged();
    }

    /**
     * 以下为重写方法
     */
    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5033, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return relatedBooks.size();
    }

    public BookEndRelatedBooksInfo getBook(int pos) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(pos)}, this, changeQuickRedirect, false, 5034, new Class[]{Integer.TYPE}, BookEndRelatedBooksInfo.class);
        if (result.isSupported) {
            return (BookEndRelatedBooksInfo) result.result;
        }
        // No range check: a pos outside the list throws from List.get.
        return relatedBooks.get(pos);
    }

    @Override
    public Object getItem(int position) {
        // Goes through getBook, so a replacement installed for getBook also governs getItem.
        return getBook(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and change when setBooks replaces the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(position), convertView, parent}, this, changeQuickRedirect, false, 5035, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        RelatedBookViewHolder holder;
        // Only a fresh row is inflated and given a holder; a recycled row reuses the
        // RelatedBookViewHolder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.share_book_item_layout, null);
            holder = new RelatedBookViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RelatedBookViewHolder) convertView.getTag();
        }
        // Bind is skipped on an empty list; otherwise the current keyword travels with each entry,
        // so highlighting follows the latest setKeyword.
        if (relatedBooks.size() > 0) {
            holder.bind(relatedBooks.get(position), searchKeyword);
        }

        return convertView;
    }

    /**
     * A keyword change alone re-renders: notifyDataSetChanged makes each visible row bind and
     * highlight again.
     */
    public void setKeyword(String searchKeyword) {
        if (PatchProxy.proxy(new Object[]{searchKeyword}, this, changeQuickRedirect, false, 5036, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.searchKeyword = searchKeyword;
        notifyDataSetChanged();
    }

    private class RelatedBookViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        //封面
        ImageView coverView;
        ImageView coverView1;
        ImageView coverView2;
        //已读提示
        TextView readBookHint;
        //书名
        TextView nameView;
        //内容
        ClearLastSpaceTextView introView;
        //书单数目
        TextView bookCountView;
        //收藏数
        TextView favoritesView;
        private View rootView;

        /**
         * Keeps the row root so initViews can look up each child once per inflated row.
         */
        public RelatedBookViewHolder(View v) {
            rootView = v;
            initViews();
        }

        public void initViews() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5037, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            readBookHint = (TextView) rootView.findViewById(R.id.tv_has_read_book);
            coverView = (ImageView) rootView.findViewById(R.id.bookend_related_cover);
            coverView1 = (ImageView) rootView.findViewById(R.id.bookend_related_cover1);
            coverView2 = (ImageView) rootView.findViewById(R.id.bookend_related_cover2);
            nameView = (TextView) rootView.findViewById(R.id.bookend_related_name);
            introView = (ClearLastSpaceTextView) rootView.findViewById(R.id.bookend_related_content);
            bookCountView = (TextView) rootView.findViewById(R.id.bookend_related_booklist);
            favoritesView = (TextView) rootView.findViewById(R.id.bookend_related_keepcount);
            favoritesView = (TextView) rootView.findViewById(R.id.bookend_related_keepcount);
        }

        public void bind(BookEndRelatedBooksInfo info, String searchKeyword) {
            if (PatchProxy.proxy(new Object[]{info, searchKeyword}, this, changeQuickRedirect, false, 5038, new Class[]{BookEndRelatedBooksInfo.class, String.class}, Void.TYPE).isSupported) {
                return;
            }

            // A non-empty bookTitle fills the hint naming that book; otherwise the hint is GONE
            // and takes no space, which also clears a recycled row's hint.
            if (!TextUtils.isEmpty(info.getBookTitle())) {
                String readHint = "您读过的《" + info.getBookTitle() + "》包含在此书单";
                readBookHint.setVisibility(View.VISIBLE);
                readBookHint.setText(readHint);
            } else {
                readBookHint.setVisibility(View.GONE);
            }

            // Covers depend on the url list: three or more load the first three into coverView,
            // coverView1 and coverView2, fewer reset the unused views to the default cover, and a
            // null list takes its own branch below.
            if (info.getBookCoverImageList() != null) {
                List<String> list = info.getBookCoverImageList();
                // Urls after the third are ignored.
                if (list.size() >= 3) {
                    String xiaoCover = list.get(0);
                    String zhongCover = list.get(1);
                    String daCover = list.get(2);
                    ((com.bumptech.glide.Glide.with(context)
                            .load(xiaoCover)
                            .placeholder(R.drawable.default_book_cover))
                            .centerCrop())
                            .into(coverView);
                    ((com.bumptech.glide.Glide.with(context)
                            .load(zhongCover)
                            .placeholder(R.drawable.default_book_cover))
                            .centerCrop())
                            .into(coverView1);
                    ((com.bumptech.glide.Glide.with(context)
                            .load(daCover)
                            .placeholder(R.drawable.default_book_cover))
                            .centerCrop())
                            .into(coverView2);
                } else {
                    // Glide's clear cancels any load still pending from a recycled row before the
                    // default image is set, so a late result does not replace it; with fewer than
                    // three urls coverView2 is always reset.
                    com.bumptech.glide.Glide.with(context).clear(coverView2);
                    coverView2.setImageResource(R.drawable.default_book_cover);
                    // With one url, coverView2 and coverView1 are reset and coverView loads the
                    // url below; with two urls only coverView2 is reset.
                    if (list.size() < 2) {
                        com.bumptech.glide.Glide.with(context).clear(coverView1);
                        coverView1.setImageResource(R.drawable.default_book_cover);
                    }
                    // An empty list resets all three views, and neither size branch below runs.
                    if (list.isEmpty()) {
                        com.bumptech.glide.Glide.with(context).clear(coverView);
                        coverView.setImageResource(R.drawable.default_book_cover);
                    }
                    if (list.size() == 2) {
                        String xiaoCover = list.get(0);
                        String zhongCover = list.get(1);
                        ((com.bumptech.glide.Glide.with(context)
                                .load(xiaoCover)
                                .placeholder(R.drawable.default_book_cover))
                                .centerCrop())
                                .into(coverView);
                        ((com.bumptech.glide.Glide.with(context)
                                .load(zhongCover)
                                .placeholder(R.drawable.default_book_cover))
                                .centerCrop())
                                .into(coverView1);
                    }
                    if (list.size() == 1) {
                        String xiaoCover1 = list.get(0);
                        ((com.bumptech.glide.Glide.with(context)
                                .load(xiaoCover1)
                                .placeholder(R.drawable.default_book_cover))
                                .centerCrop())
                                .into(coverView);
                    }

                }
            } else {
                ((com.bumptech.glide.Glide.with(context)
                        .load("#")
                        .placeholder(R.drawable.default_book_cover))
                        .centerCrop())
                        .into(coverView1);
                ((com.bumptech.glide.Glide.with(context)
                        .load("#")
                        .placeholder(R.drawable.default_book_cover))
                        .centerCrop())
                        .into(coverView2);

                ((com.bumptech.glide.Glide.with(context)
                        .load("#")
                        .placeholder(R.drawable.default_book_cover))
                        .centerCrop())
                        .into(coverView);
            }


            // The title is highlighted with the same keyword as the recommendation.
            highlightText(nameView, info.getTitle(), searchKeyword);

            String recommendation = info.getRecommendation();
            // A null or empty recommendation still goes through highlightText, with "" as the
            // text, so a recycled row's earlier text is replaced.
            if (!TextUtils.isEmpty(recommendation)) {
                highlightText(introView, recommendation, searchKeyword);
            } else {
                highlightText(introView, "", searchKeyword);
            }

            // The count is followed by 本, so 12 shows as "12本".
            bookCountView.setText(info.getBookCount() + "本");
            int favoritesCount = info.getFavoritesCount();
            favoritesView.setText(formatFavorites(favoritesCount));
        }

        /**
         * 格式化收藏数量
         */
        private String formatFavorites(int favoritesCount) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(favoritesCount)}, this, changeQuickRedirect, false, 5039, new Class[]{Integer.TYPE}, String.class);
            if (result.isSupported) {
                return (String) result.result;
            }

            String countStr = "";

            // The pattern keeps one decimal and rounds up: 9999 gives "9999人收藏", 12301 becomes
            // 1.2301 and then "1.3万人收藏", 15000 gives "1.5万人收藏" and 10000 gives "1.0万人收藏".
            if (favoritesCount > 9999) {
                //格式化
                DecimalFormat df = new DecimalFormat("#.0");
                //向上取整
                df.setRoundingMode(RoundingMode.UP);
                // The count is scaled exactly as a decimal, so rounding mode UP acts on the true
                // value.
                String count = df.format(BigDecimal.valueOf(favoritesCount, 4));
                countStr = count + "万人收藏";
            } else {
                countStr = favoritesCount + "人收藏";
            }
            return countStr;
        }

        /**
         * 字体高亮
         */
        private void highlightText(TextView textView, String fullText, String subText) {
            if (PatchProxy.proxy(new Object[]{textView, fullText, subText}, this, changeQuickRedirect, false, 5040, new Class[]{TextView.class, String.class, String.class}, Void.TYPE).isSupported) {
                return;
            }
            // With no keyword the text is set plainly, without spans.
            if (TextUtils.isEmpty(subText)) {
                textView.setText(fullText);
            } else {
                SpannableString spanText = new SpannableString(fullText);
                if (fullText.contains(subText)) {
                    int start = 0;
                    // Every occurrence gets its own span. start moves on by one rather than by the
                    // keyword length, so overlapping matches are colored too: keyword "aa" in
                    // "aaa" spans 0 to 2 and 1 to 3. The loop ends once indexOf returns -1.
                    while (start >= 0) {
                        start = fullText.indexOf(subText, start);
                        if (start != -1) {
                            // SPAN_EXCLUSIVE_EXCLUSIVE keeps a span from growing when text is
                            // inserted at its edges; the color comes from R.color.comm_color
                            // through ContextCompat.
                            spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.comm_color)), start, start + subText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            start++;
                        }
                    }
                }

                // The SpannableString is set even when nothing matched, so the text then shows
                // without color.
                textView.setText(spanText);
            }
        }
    }
}
