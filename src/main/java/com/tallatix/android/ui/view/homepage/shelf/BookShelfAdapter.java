/*
 * Backs the bookshelf RecyclerView with a linked list of shelf rows. setItems can add synthetic
 * rows: an ad at the head, and new-folder and feedback rows at the tail. Each row's getType picks
 * both the layout in onCreateViewHolder and the bind method in onBindViewHolder. The bind methods
 * read edit mode and the current selection from the presenter, load covers with Glide, and pass
 * the ItemActionListener to the holders. The feedback row's top padding is worked out from the
 * cached itemHeight and the externally set columnCount. Most methods first offer the call to
 * PatchProxy and return its result instead when isSupported is true.
 */
package com.tallatix.android.ui.view.homepage.shelf;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.model.BookAdInfo;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookNewFolderInfo;
import com.tallatix.android.model.BookShelfFolderInfo;
import com.tallatix.android.model.BookShelfItemInfo;
import com.tallatix.android.model.EpubFileModel;
import com.tallatix.android.model.FeedBackInfo;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.homepage.bookshelf.BookshelfPresenter;
import com.tallatix.android.ui.view.homepage.holder.BookGridItemHolder;
import com.tallatix.android.ui.view.homepage.holder.BookItemHolder;
import com.tallatix.android.ui.view.homepage.holder.ClickableItemHolder;
import com.tallatix.android.ui.view.homepage.holder.FeedbackItemHolder;
import com.tallatix.android.ui.view.homepage.holder.FolderItemHolder;
import com.tallatix.android.ui.view.homepage.holder.TextItemHolder;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BookShelfAdapter<T extends BookShelfItemInfo> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Handle that each PatchProxy.proxy call consults; when the returned result reports
     * isSupported, the method body below it is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private TDMainActivity activity;
    private BookshelfPresenter presenter;
    private LayoutInflater inflater;
    /**
     * Rows in display order. A LinkedList lets synthetic rows be pushed at either end with
     * addFirst and addLast; setItems replaces the whole contents.
     */
    private LinkedList<T> items = new LinkedList<>();
    /**
     * Set only through setColumnCount and read only by bindFeedback, where a non-zero value is
     * used as the list height.
     */
    private int columnCount;
    /**
     * Height of the first row measured, whatever its type, shared by all rows; zero means nothing
     * has been measured yet.
     */
    private int itemHeight;

    public BookShelfAdapter(TDMainActivity activity, BookshelfPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Plain list with no ad, folder or feedback rows; goes through the two-argument overload to
     * the four-flag one.
     */
    public void setItems(List<T> items) {
        if (PatchProxy.proxy(new Object[]{items}, this, changeQuickRedirect, false, 5911, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        setItems(items, false);
    }

    /**
     * Adds only the new-folder row when asked; ad and feedback stay off.
     */
    public void setItems(List<T> items, boolean hasFolder) {
        if (PatchProxy.proxy(new Object[]{items, new Byte(hasFolder ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5912, new Class[]{List.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        setItems(items, false, hasFolder, false);
    }

    public void setItems(List<T> items, boolean hasFolder, boolean hasFeedback) {
        if (PatchProxy.proxy(new Object[]{items, new Byte(hasFolder ? (byte) 1 : (byte) 0), new Byte(hasFeedback ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5913, new Class[]{List.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        setItems(items, false, hasFolder, hasFeedback);
    }

    /**
     * Copies the caller's list instead of keeping it, so later edits to that list reach the
     * adapter only through another call; null just clears. Synthetic rows go in as ad, then new
     * folder, then feedback. With all three flags, [A,B] becomes [ad,A,B,newFolder,feedback], so
     * feedback ends up last.
     */
    public void setItems(List<T> items, boolean hasAd, boolean hasFolder, boolean hasFeedback) {
        if (PatchProxy.proxy(new Object[]{items, new Byte(hasAd ? (byte) 1 : (byte) 0), new Byte(hasFolder ? (byte) 1 : (byte) 0), new Byte(hasFeedback ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5914, new Class[]{List.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        } else {
            this.items.clear();
        }
        if (hasAd) {
            insertAdInfo(null);
        }
        if (hasFolder) {
            addNewFolderItem();
        }
        if (hasFeedback) {
            addFeedbackItem();
        }
        // A full refresh, because rows may have shifted at both ends.
        notifyDataSetChanged();
    }

    /**
     * May stay null: the ad row checks for null before calling it, and the other holders receive
     * it through bind.
     */
    private ItemActionListener listener;

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Merges or inserts the ad, then redraws everything because the head row may have been added.
     */
    private void updateAd(BookAdInfo adInfo) {
        if (PatchProxy.proxy(new Object[]{adInfo}, this, changeQuickRedirect, false, 5915, new Class[]{BookAdInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        insertAdInfo(adInfo);
        notifyDataSetChanged();
    }

    /**
     * Makes the head row an ad. If the head is already a BookAdInfo, a non-null adInfo is copied
     * into that same object and no row is added; a null adInfo leaves it alone. Otherwise adInfo,
     * or the default ad when it is null, is pushed to index 0. The casts are unchecked, so T must
     * accept these ad objects.
     */
    @SuppressWarnings("unchecked")
    private void insertAdInfo(BookAdInfo adInfo) {
        if (PatchProxy.proxy(new Object[]{adInfo}, this, changeQuickRedirect, false, 5916, new Class[]{BookAdInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!items.isEmpty()) {
            T firstItem = items.get(0);
            if (firstItem instanceof BookAdInfo) {
                if (adInfo != null) {
                    BookAdInfo.copyAdInfo((BookAdInfo) firstItem, adInfo);
                }
            } else {
                if (adInfo != null) {
                    items.addFirst(((T) adInfo));
                } else {
                    items.addFirst(((T) BookAdInfo.getDefaultAdInfo()));
                }
            }
        } else {
            items.addFirst(((T) BookAdInfo.getDefaultAdInfo()));
        }
    }

    /**
     * Appends the default new-folder row unless the tail is already one. Only the tail is checked,
     * so a matching row further back does not count.
     */
    @SuppressWarnings("unchecked")
    private void addNewFolderItem() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5917, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (items.isEmpty() || !(items.getLast() instanceof BookNewFolderInfo)) {
            items.addLast(((T) BookNewFolderInfo.getDefaultItem()));
        }
    }

    /**
     * Same tail-only check as addNewFolderItem; when both are called, this one runs second, so the
     * feedback row stays last.
     */
    @SuppressWarnings("unchecked")
    private void addFeedbackItem() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5918, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (items.isEmpty() || !(items.getLast() instanceof FeedBackInfo)) {
            items.addLast(((T) FeedBackInfo.getDefaultItem()));
        }
    }

    /**
     * With an empty list the target is -1, so no position matches.
     */
    public boolean isLastItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5919, new Class[]{Integer.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return position == items.size() - 1;
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5920, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return items.size();
    }

    /**
     * The row's own getType is the view type, so the type values must match the cases handled in
     * onCreateViewHolder and onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5921, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return items.get(position).getType();
    }

    /**
     * Type 2 gives the folder layout, 3 the ad text row, 7 feedback, 6 add-new-folder, and 5 the
     * grid layout for local books; any other value gets the regular book layout. Passing false
     * inflates with the parent's layout params but leaves attaching to RecyclerView.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 5922, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        switch (viewType) {
            case 2:
                return new FolderItemHolder(inflater.inflate(R.layout.item_main_folder, parent, false));
            case 3:
                return new TextItemHolder(inflater.inflate(R.layout.item_main_ad, parent, false));
            case 7:
                return new FeedbackItemHolder(inflater.inflate(R.layout.item_main_feedback, parent, false));
            case 6:
                return new ClickableItemHolder(inflater.inflate(R.layout.item_main_add_new_folder, parent, false));
            case 5:
                return new BookGridItemHolder(inflater.inflate(R.layout.item_main_native_book, parent, false));
            default:
                return new BookItemHolder(inflater.inflate(R.layout.item_main_book, parent, false));
        }
    }

    /**
     * Switches on the holder's view type and casts the item at this position to the model that
     * type implies; an item whose getType disagrees with its class would throw ClassCastException
     * here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 5923, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        T item = items.get(position);
        switch (holder.getItemViewType()) {
            case 2: {
                FolderItemHolder folderHolder = (FolderItemHolder) holder;
                BookShelfFolderInfo folderItem = (BookShelfFolderInfo) item;
                folderHolder.bind(position, listener);
                bindFolder(folderHolder, folderItem);
                break;
            }
            case 3: {
                TextItemHolder adHolder = (TextItemHolder) holder;
                BookAdInfo adItem = (BookAdInfo) item;
                // The ad row forwards taps on its item view to the listener's onAdClick.
                adHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The position is read at tap time, so it follows moves made after
                            // binding; RecyclerView reports NO_POSITION (-1) while the row is
                            // being removed.
                            listener.onAdClick(adHolder.getAdapterPosition());
                        }
                    }
                });
                bindAd(adHolder, adItem);
                break;
            }
            case 7: {
                FeedbackItemHolder feedbackHolder = (FeedbackItemHolder) holder;
                FeedBackInfo feedbackItem = (FeedBackInfo) item;
                feedbackHolder.bind(position, listener);
                bindFeedback(feedbackHolder, feedbackItem);
                break;
            }
            case 6: {
                ClickableItemHolder newFolderHolder = (ClickableItemHolder) holder;
                BookNewFolderInfo newFolderItem = (BookNewFolderInfo) item;
                newFolderHolder.bind(position, listener);
                bindNewFolder(newFolderHolder, newFolderItem);
                break;
            }
            case 5: {
                BookGridItemHolder gridHolder = (BookGridItemHolder) holder;
                BookInfo gridBook = (BookInfo) item;
                gridHolder.bind(position, listener);
                bindNativeBook(gridHolder, gridBook);
                break;
            }
            default: {
                BookItemHolder bookHolder = (BookItemHolder) holder;
                BookInfo book = (BookInfo) item;
                bookHolder.bind(position, listener);
                bindBook(bookHolder, book);
                break;
            }
        }
    }

    /**
     * For local files, Glide decodes the cover from the file through EpubFileModel. While loading
     * or on failure it shows the default cover for the file's extension.
     */
    private void bindNativeBook(BookGridItemHolder holder, BookInfo item) {
        if (PatchProxy.proxy(new Object[]{holder, item}, this, changeQuickRedirect, false, 5924, new Class[]{BookGridItemHolder.class, BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        String epubUrl = item.getBookPath();
        measureItemHeight(holder.itemView);
        holder.nameView.setText(item.getBookName());
        Glide.with(activity).load(new EpubFileModel(epubUrl)).dontAnimate()
                .placeholder(getCoverResId(epubUrl)).error(getCoverResId(epubUrl)).into(holder.coverView);
        // Reset on every bind because holders are recycled: the box is hidden, and in edit mode it
        // starts unchecked, so it never carries the previous book's state.
        holder.checkBox.setVisibility(View.INVISIBLE);
        if (presenter.isEditMode()) {
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.VISIBLE);
            List<BookInfo> selectedBooks = presenter.getSelectedBooks();
            if (selectedBooks != null && selectedBooks.size() > 0) {
                // Relies on BookInfo equality against the presenter's selection list.
                holder.checkBox.setChecked(selectedBooks.contains(item));
            }
        }
    }

    /**
     * Online books load their cover from the URL, with the generic default cover as placeholder
     * and error image. The update badge comes from isBookUpdated.
     */
    private void bindBook(BookItemHolder holder, BookInfo item) {
        if (PatchProxy.proxy(new Object[]{holder, item}, this, changeQuickRedirect, false, 5925, new Class[]{BookItemHolder.class, BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        holder.nameView.setText(item.getBookName());
        measureItemHeight(holder.itemView);
        Glide.with(activity).load(item.getBookCoverPicUrl()).dontAnimate()
                .placeholder(R.drawable.bookshelf_bookcover_def).error(R.drawable.bookshelf_bookcover_def).into(holder.coverView);
        holder.updateView.setVisibility(isBookUpdated(item) ? View.VISIBLE : View.INVISIBLE);
        holder.checkBox.setVisibility(View.INVISIBLE);
        if (presenter.isEditMode()) {
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.VISIBLE);
            List<BookInfo> selectedBooks = presenter.getSelectedBooks();
            if (selectedBooks != null && selectedBooks.size() > 0) {
                holder.checkBox.setChecked(selectedBooks.contains(item));
            }
        }
    }

    /**
     * Fills up to four cover slots from the folder's books, choosing the file or URL loader per
     * book. Shows the update badge if any book in the folder is updated.
     */
    private void bindFolder(FolderItemHolder holder, BookShelfFolderInfo item) {
        if (PatchProxy.proxy(new Object[]{holder, item}, this, changeQuickRedirect, false, 5926, new Class[]{FolderItemHolder.class, BookShelfFolderInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        List<BookInfo> bookItems = item.getBookInfos();
        View itemView = holder.itemView;
        measureItemHeight(itemView);
        // the folder shows up to four covers
        for (int index = 0; index < 4; index++) {
            // Assumes folderLayout has at least four children, each an ImageView.
            ImageView imgCover = (ImageView) holder.folderLayout.getChildAt(index);
            BookInfo bookItem = null;
            String localPath = null;
            String netPath = null;
            boolean isNativePath = false;
            if (index < bookItems.size()) {
                bookItem = bookItems.get(index);
                localPath = bookItem.getBookPath();
                isNativePath = bookItem.isNativeBook();
                netPath = bookItem.getBookCoverPicUrl();
                imgCover.setVisibility(View.VISIBLE);
            } else {
                imgCover.setVisibility(View.INVISIBLE);
            }
            // Empty slots keep isNativePath false, so they take the URL branch with a null path.
            // into() still replaces any earlier request on this recycled view.
            if (isNativePath) {
                Glide.with(activity).load(new EpubFileModel(localPath)).dontAnimate()
                .placeholder(getCoverResId(localPath)).error(getCoverResId(localPath)).into(imgCover);
            } else {
                Glide.with(activity).load(netPath).dontAnimate()
                .placeholder(R.drawable.bookshelf_bookcover_def).error(R.drawable.bookshelf_bookcover_def).into(imgCover);
            }
        }
        // Checks every book in the folder, not only the four shown, and stops at the first updated
        // one.
        boolean containBookUpdate = false;
        for (int index = 0; index < bookItems.size(); index++) {
            if (isBookUpdated(bookItems.get(index))) {
                containBookUpdate = true;
                break;
            }
        }
        holder.updateView.setVisibility(containBookUpdate ? View.VISIBLE : View.INVISIBLE);
        holder.nameView.setText(item.getFolderName());
    }

    /**
     * Binds only the ad's name; taps are wired in onBindViewHolder.
     */
    private void bindAd(TextItemHolder holder, BookAdInfo item) {
        if (PatchProxy.proxy(new Object[]{holder, item}, this, changeQuickRedirect, false, 5927, new Class[]{TextItemHolder.class, BookAdInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        String title = item.getName();
        holder.nameView.setText(title);
        measureItemHeight(holder.itemView);
    }

    private void bindFeedback(FeedbackItemHolder holder, FeedBackInfo item) {
        if (PatchProxy.proxy(new Object[]{holder, item}, this, changeQuickRedirect, false, 5928, new Class[]{FeedbackItemHolder.class, FeedBackInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Rows above the feedback row in a three-wide layout. With 8 items, (8-1)/3 = 2.33, which
        // rounds up to 3.
        double titleRowCount = Math.ceil((double) (getItemCount() - 1) / 3.0);
        String feedback = activity.getString(R.string.book_shelf_feedback);
        SpannableStringBuilder clickFeedback = new SpannableStringBuilder(feedback);
        clickFeedback.setSpan(new UnderlineSpan(), 0, feedback.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.feedbackView.setText(clickFeedback);
        // With no column count, the target is three item heights; otherwise the columnCount value
        // itself is taken as the height.
        double listHeight = columnCount == 0 ? (itemHeight * 3) : columnCount;
        double listSpace = activity.getResources().getDimension(R.dimen.book_list_space);
        double checkInMargin = activity.getResources().getDimension(R.dimen.check_in_image_margin_bottom);
        double paddingTop = activity.getResources().getDimension(R.dimen.bookshelf_top_padding);
        double checkinImageHeight = activity.getResources().getDimension(R.dimen.check_in_image_height);
        // Top padding takes up whatever height the rows leave. Example: listHeight 600, itemHeight
        // 150, 3 rows, listSpace 10, and 50 for the two margins plus image gives 600-450-30-50 =
        // 70. A negative result is clamped to 0.
        int blankHeight = Math.max(0, (int) (listHeight - itemHeight * titleRowCount - listSpace * titleRowCount
                - checkInMargin - paddingTop - checkinImageHeight));
        holder.rootView.setPadding(0, blankHeight, 0, 0);
    }

    private void bindNewFolder(ClickableItemHolder holder, BookNewFolderInfo items) {
    }

    /**
     * Online, a book counts as updated only when the shared update map holds a true entry for its
     * id. Offline, the value comes from a stored preference keyed by the book id, defaulting to
     * false.
     */
    private boolean isBookUpdated(BookInfo item) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 5929, new Class[]{BookInfo.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean isConnect = AppUtils.getInstance().isConnectToNetwork();
        if (isConnect) {
            Map<String, Boolean> updateList = ApplicationData.getUpdateWarnInfo().isUpdateList;
            return updateList != null
                    && !updateList.isEmpty()
                    && updateList.containsKey(item.getBookId())
                    && updateList.get(item.getBookId());
        } else {
            Log.v("Update", "bookid=" + item.getBookId() + " isUpdate=" + PreferenceHelper.getBoolean(item.getBookId(), false));
            return PreferenceHelper.getBoolean(item.getBookId(), false);
        }
    }

    /**
     * Measures once. measure(0,0) passes UNSPECIFIED specs, so the view reports its natural
     * height, and that height is then reused for every later row.
     */
    private void measureItemHeight(View itemView) {
        if (PatchProxy.proxy(new Object[]{itemView}, this, changeQuickRedirect, false, 5930, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (itemHeight == 0) {
            itemView.measure(0, 0);
            itemHeight = itemView.getMeasuredHeight();
        }
    }

    /**
     * The extension test ignores case: "Novel.TXT" gets the txt cover and "a.Epub" the epub one. A
     * null or empty path, or any other extension, gets the generic cover.
     */
    private int getCoverResId(String bookPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bookPath}, this, changeQuickRedirect, false, 5931, new Class[]{String.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (!TextUtils.isEmpty(bookPath)) {
            if (bookPath.toLowerCase().endsWith(".txt")) {
                return R.drawable.cover_default_txt;
            }
            if (bookPath.toLowerCase().endsWith(".epub")) {
                return R.drawable.cover_default_epub;
            }
        }
        return R.drawable.bookshelf_bookcover_def;
    }

    /**
     * Triggers a full refresh because the feedback row's padding depends on this value.
     */
    public void setColumnCount(int columnCount) {
        if (PatchProxy.proxy(new Object[]{new Integer(columnCount)}, this, changeQuickRedirect, false, 5932, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.columnCount = columnCount;
        notifyDataSetChanged();
    }

    /**
     * Case-insensitive: "Book.EPUB" passes, while a null or empty path fails.
     */
    public boolean isEpubPath(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 5933, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return !TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".epub");
    }

    /**
     * Positions are adapter positions: the ad row reads getAdapterPosition at tap time, and the
     * other rows get the position passed to bind.
     */
    public interface ItemActionListener {
        void onBookClick(int position);

        void onBookLongClick(int position);

        void onFolderClick(int position);

        void onFolderLongClick(int position);

        void onAddFolderClick(int position);

        void onFeedbackClick(int position);

        void onAdClick(int position);

        void onCheckedChange(int position);
    }
}
