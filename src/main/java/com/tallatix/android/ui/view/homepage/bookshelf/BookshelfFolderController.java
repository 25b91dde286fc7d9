/*
 * Drives the bookshelf's folder UI: a bottom sheet showing one folder's books with a renamable
 * title, a long-press menu for a single book, pickers that move books into an existing or newly
 * created folder, a delete confirmation, and a bottom popup menu for batch delete and move. Every
 * lasting change goes through the BookshelfPresenter, which also owns edit mode and the
 * selected-book list; this class only reads that state to set labels, counts and enabled flags.
 * Views and dialogs are kept in fields so later calls, such as updateSelectAllText,
 * updateDeleteButton and the dismiss helpers, reach the most recently built ones. Most methods and
 * listeners begin with a PatchProxy gate that returns early when it reports support.
 */
package com.tallatix.android.ui.view.homepage.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.CollectionUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.share.ShareDialogs;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookShelfFolderInfo;
import com.tallatix.android.model.EpubFileModel;
import com.tallatix.android.ui.theme.dialog.base.ThemeDialog;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.booklist.BookInfoActivity;
import com.tallatix.android.ui.view.homepage.shelf.BookShelfAdapter;
import com.tallatix.android.ui.view.homepage.shelf.BookShelfListener;
import com.tallatix.android.ui.view.homepage.widget.BottomSheetLayout;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.List;

import org.geometerplus.fbreader.book.Book;

/**
 * 功能描述: 书架的分类控制器
 */
public class BookshelfFolderController {
    /**
     * Static and shared by all instances; it is passed to each PatchProxy.proxy call in this
     * class, including those inside the anonymous listeners and the static dismissDialog.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Name editor in the folder sheet. Its visibility serves as the rename-in-progress flag:
     * canHide and dismissFolderEditor treat any state other than GONE as editing.
     */
    private EditText bookNameEdit = null;
    private TextView bookNameText = null;
    private ImageView clearIcon = null;
    private TextView selectAllText = null;
    private View bottomMenuView = null;
    /**
     * Both buttons are assigned only in showBottomMenu and stay null until it first runs.
     */
    private TextView deleteButton;
    private TextView moveButton;
    /**
     * Each dialog field is replaced every time its show method runs, so listeners and dismiss
     * helpers act on whichever instance was built last.
     */
    private ThemeDialog detailsDialog = null;
    private ThemeDialog moveDialog = null;
    private ThemeDialog createDialog = null;
    /**
     * Set in showBottomMenu and cleared only in dismissBottomMenu. While it is non-null,
     * showBottomMenu will not build a second popup.
     */
    private PopupWindow bottomMenuPopup = null;
    private BookshelfPresenter presenter = null;
    /**
     * Looked up from the host's header view on every showFolderDialog call and null before the
     * first one; closeBottomSheet, collapseBottomSheet and isBottomSheetShowing check for that
     * null.
     */
    private BottomSheetLayout bottomSheet;
    /**
     * Label text captured when renaming starts; canHide puts it back if the editor is left empty.
     */
    private String lastFolderName;

    /**
     * Only stores the presenter. No views exist until showFolderDialog or showBottomMenu runs.
     */
    public BookshelfFolderController(BookshelfPresenter presenter) {
        this.presenter = presenter;
    }

    void showFolderDialog(final BookShelfFolderInfo folder) {
        // A supported result from PatchProxy.proxy makes the method return at once and skip the
        // rest of its body; the same gate opens most methods and listeners below.
        if (PatchProxy.proxy(new Object[]{folder}, this, changeQuickRedirect, false, 6127, new Class[]{BookShelfFolderInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // The header view must contain the bottom sheet and its background layout. The grid is
        // backed by the folder's own book list, so every adapter position below indexes
        // folder.getBookInfos() directly.
        final String folderName = folder.getFolderName();
        final BookShelfAdapter adapter = new BookShelfAdapter(presenter.getView().getHostActivity(), presenter);
        final View dialogView = View.inflate(presenter.getView().getHostActivity(), R.layout.dialog_bookshelf_common, null);
        bottomSheet = presenter.getView().getHeaderView().findViewById(R.id.bookshelf_bottom_popup_layout);
        RelativeLayout popupBg = presenter.getView().getHeaderView().findViewById(R.id.bookshelf_bottom_popup_layout_bg);

        bookNameText = dialogView.findViewById(R.id.text_book_name);
        bookNameEdit = dialogView.findViewById(R.id.edit_book_name);
        clearIcon = dialogView.findViewById(R.id.edit_clear_icon);
        selectAllText = dialogView.findViewById(R.id.text_check_all);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);
        // Books are laid out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(presenter.getView().getHostActivity(), 3));

        // The sheet opens in label mode, with the editor and clear icon hidden and the label
        // showing the folder name.
        bookNameEdit.setVisibility(View.GONE);
        clearIcon.setVisibility(View.GONE);
        bookNameText.setText(folderName);
        bookNameText.setVisibility(View.VISIBLE);
        bottomSheet.attach(popupBg);

        bottomSheet.setBottomSheetListener(new BottomSheetLayout.BottomSheetListener() {
            @Override
            public void onHidden() {

            }

            // Decides whether the sheet may close. While the editor is visible, this only commits
            // or reverts the rename and returns false, so the sheet closes on a later attempt once
            // the label is back. With the editor hidden, it marks the folder closed on the view
            // and allows the hide.
            @Override
            public boolean canHide() {

                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6149, new Class[0], Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                if (bookNameEdit.getVisibility() != View.GONE) {
                    String name = bookNameEdit.getText().toString().trim();
                    // For empty input, the name captured when editing began is restored. If
                    // nothing was captured, the editor stays open and the create-folder tip is
                    // shown.
                    if (TextUtils.isEmpty(name)) {
                        if (!TextUtils.isEmpty(lastFolderName)) {
                            bookNameText.setText(lastFolderName);
                            bookNameEdit.setVisibility(View.GONE);
                            clearIcon.setVisibility(View.GONE);
                            bookNameText.setVisibility(View.VISIBLE);
                        } else {
                            AppUtils.showToastRes(R.string.menu_create_floder_tip, false);
                        }

                    } else {
                        // For non-empty input, the label shows the new text and edit mode ends
                        // before the code checks whether a rename is needed.
                        bookNameText.setText(name);
                        bookNameEdit.setVisibility(View.GONE);
                        clearIcon.setVisibility(View.GONE);
                        bookNameText.setVisibility(View.VISIBLE);

                        String value = bookNameEdit.getText().toString().trim();
                        // The comparison uses the same trimmed name that the label and the folder
                        // model take, and is made against the folder's current name.
                        if (!value.equals(folder.getFolderName())) {
                            // A name already used by some folder is refused. Example: renaming
                            // folder "A" to "B" while "B" exists makes hasFolderNamed return true,
                            // so neither setFolderName nor renameFolder runs.
                            if (!presenter.hasFolderNamed(value)) {
                                // The in-memory folder is renamed first, then the presenter
                                // persists the change by folder id.
                                folder.setFolderName(name);
                                presenter.renameFolder(folder.getFolderId(), value);
                            } else {
                                AppUtils.showToast("重命名失败，分类名已存在！", false);
                            }
                        }
                    }


                } else {
                    // Hiding is allowed only from label mode. The closed state pairs with
                    // setFolderOpened(true), which showFolderDialog sets when the sheet opens.
                    presenter.getView().setFolderOpened(false);
                    return true;
                }

                return false;
            }
        });

        adapter.setListener(new BookShelfListener() {
            @Override
            public void onItemClick(int position) {
                if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 6160, new Class[]{int.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The position indexes the same list that was handed to adapter.setItems.
                final BookInfo info = folder.getBookInfos().get(position);
                // In edit mode a tap toggles the book's selection, then refreshes the select-all
                // label, the delete count and the grid.
                if (presenter.isEditMode()) {
                    presenter.toggleSelectBook(info, false);
                    updateSelectAllText(folder);
                    updateDeleteButton();
                    adapter.notifyDataSetChanged();
                } else {
                    // Outside edit mode the sheet is put away and the book opens 300 ms later
                    // through the dialog view's message queue. dismissFolderEditor acts only while
                    // renaming, so collapseBottomSheet hides the sheet in the other case.
                    dismissFolderEditor();
                    collapseBottomSheet();
                    dialogView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6162, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            presenter.openBookFromShelf(info);
                        }
                    }, 300);
                }
            }

            @Override
            public void onItemLongClick(int position) {
                if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 6161, new Class[]{int.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A long press first runs the listener's default handling, then refreshes the
                // shelf, the label and the grid before opening the single-book menu for the
                // pressed book.
                super.onItemLongClick(position);
                final BookInfo mInfo = folder.getBookInfos().get(position);
                presenter.refreshView();
                updateSelectAllText(folder);
                adapter.notifyDataSetChanged();
                showBookMenuDialog(presenter.getView().getHostActivity(), mInfo);
            }
        });
        bookNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6163, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Enters rename mode. The trimmed label is copied into the editor and remembered
                // for reverting, the cursor moves to the end, and focusing the editor makes the
                // focus listener show the keyboard.
                bookNameEdit.setText(bookNameText.getText().toString().trim());
                lastFolderName = bookNameText.getText().toString().trim();
                bookNameText.setVisibility(View.GONE);
                clearIcon.setVisibility(View.VISIBLE);
                bookNameEdit.setSelection(bookNameText.getText().toString().trim().length());
                bookNameEdit.setVisibility(View.VISIBLE);
                bookNameEdit.requestFocus();
                bookNameEdit.setFocusableInTouchMode(true);
            }
        });


        bookNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{v, new Integer(actionId), event}, this, changeQuickRedirect, false, 6164, new Class[]{TextView.class, int.class, KeyEvent.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // IME actions deliver no key event
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        bookNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (PatchProxy.proxy(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6165, new Class[]{View.class, boolean.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The soft keyboard follows the editor's focus: it is shown when focus arrives and
                // hidden when focus leaves.
                InputMethodManager manager = (InputMethodManager) bookNameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    manager.showSoftInput(bookNameEdit, 0);
                } else {
                    manager.hideSoftInputFromWindow(bookNameEdit.getWindowToken(), 0);
                }
            }
        });
        clearIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6166, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // This only empties the text. If the sheet is then asked to hide, canHide treats
                // the empty field as a revert to lastFolderName.
                bookNameEdit.setText("");
            }
        });
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6167, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Three-state button driven by its own text. The branch is picked by comparing the
                // shown text with literal strings, so it works only while the edit, select-all and
                // cancel resources render as those strings. Edit enters edit mode and shows the
                // batch menu, select-all selects this folder's books, and cancel deselects them;
                // each branch then sets the label to the next state.
                if (TextUtils.equals(selectAllText.getText(), "编辑")) {
                    presenter.enterEditMode();
                    selectAllText.setText(R.string.select_all);
                    presenter.showBottomMenu();
                } else if (TextUtils.equals(selectAllText.getText(), "全选")) {
                    presenter.selectBooks(folder.getBookInfos(), false);
                    selectAllText.setText(R.string.cancel);
                    updateDeleteButton();
                } else if (TextUtils.equals(selectAllText.getText(), "取消")) {
                    presenter.deselectBooks(folder.getBookInfos());
                    selectAllText.setText(R.string.select_all);
                    updateDeleteButton();
                }
                // The grid is redrawn after whichever branch ran, since each one changes the
                // selection or the mode.
                adapter.notifyDataSetChanged();
            }
        });
        // Items are bound only after the adapter and its listener are set. The label then reflects
        // any selection the presenter already holds for this folder.
        recyclerView.setAdapter(adapter);
        adapter.setItems(folder.getBookInfos());
        updateSelectAllText(folder);
        presenter.getView().setFolderOpened(true);

        // Clearing the sheet before adding leaves only this folder's view inside it, even if an
        // earlier one was still attached.
        bottomSheet.removeAllViews();
        bottomSheet.show();
        bottomSheet.addView(dialogView);
    }

    private void dismissFolderEditor() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6128, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Hides and empties the sheet only while renaming is in progress and the sheet is visible;
        // otherwise it does nothing.
        if (bookNameEdit != null && bookNameEdit.getVisibility() != View.GONE && bottomSheet.isSheetVisible()) {
            bottomSheet.hide();
            bottomSheet.removeAllViews();
        }

    }

    /**
     * 显示书籍菜单 详情 分享 移动 删除
     *
     * @param activity Activity
     * @param info     BookInfo
     */
    void showBookMenuDialog(final BaseActivity activity, final BookInfo info) {
        if (PatchProxy.proxy(new Object[]{activity, info}, this, changeQuickRedirect, false, 6129, new Class[]{BaseActivity.class, BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Builds a fresh menu dialog for one book on every call. Each item's listener dismisses
        // the detailsDialog field, which is the latest menu built.
        final View dialogView = View.inflate(activity, R.layout.dialog_edit_book, null);
        ImageView coverView = dialogView.findViewById(R.id.book_cover);
        TextView nameView = dialogView.findViewById(R.id.book_name);
        TextView authorView = dialogView.findViewById(R.id.book_author);
        TextView progressView = dialogView.findViewById(R.id.book_progress);
        View line1 = dialogView.findViewById(R.id.line_details);
        View itemDetail = dialogView.findViewById(R.id.item_book_details);
        View line3 = dialogView.findViewById(R.id.line_share);
        View itemShare = dialogView.findViewById(R.id.item_book_share);
        detailsDialog = new ThemeDialog(activity);
        detailsDialog.setContentView(dialogView);

        //详情
        dialogView.findViewById(R.id.item_book_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6168, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                StatisticsEvents.reportEvent("bookshelf_holddown_bookdetail");
                // The folder sheet is closed before the details screen starts, and that screen
                // receives the book id as its extra.
                closeBottomSheet();
                Intent intent = new Intent(activity, BookInfoActivity.class);
                intent.putExtra("bookId", info.getBookId());
                activity.startActivity(intent);
                detailsDialog.dismiss();
            }
        });

        //移动
        dialogView.findViewById(R.id.item_book_move_to).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6169, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                StatisticsEvents.reportEvent("bookshelf_holddown_move");
                detailsDialog.dismiss();
                // Moves only this book. The folder list comes from the presenter, and the
                // single-book overload opens the picker with addBook set to true.
                moveBooks(activity, presenter.getFolderList(), info);
            }
        });

        //分享
        dialogView.findViewById(R.id.item_book_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6150, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                StatisticsEvents.reportEvent("bookshelf_holddown_share");
                detailsDialog.dismiss();
                ShareDialogs.INSTANCE.shareBookInfo(activity, 1, info.getBookId(), info.getBookName(), info.getBookCoverPicUrl());

            }
        });

        dialogView.findViewById(R.id.item_book_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6151, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                StatisticsEvents.reportEvent("bookshelf_holddown_delete");
                detailsDialog.dismiss();
                // The confirm dialog is hosted by the presenter's activity, not the one passed in,
                // and reports a count of 1.
                confirmDeleteBook(presenter.getView().getHostActivity(), info);
            }
        });

        // For local books the cover is decoded from the file at bookPath, and the details, share
        // and author rows are hidden. Online books load the cover URL. Both use the default local
        // cover as placeholder and on error.
        boolean isNativeBook = info.isNativeBook();
        final String author = info.getBookAuthor();
        if (isNativeBook) {
            final String bookPath = info.getBookPath();
            Glide.with(activity).load(new EpubFileModel(bookPath)).dontAnimate()
                    .placeholder(info.getDefaultNativeBookCover()).error(info.getDefaultNativeBookCover()).into(coverView);
        } else {
            Glide.with(activity).load(info.getBookCoverPicUrl()).dontAnimate()
                    .placeholder(info.getDefaultNativeBookCover()).error(info.getDefaultNativeBookCover()).into(coverView);
        }
        nameView.setText(info.getBookName());
        line1.setVisibility(isNativeBook ? View.GONE : View.VISIBLE);
        itemDetail.setVisibility(isNativeBook ? View.GONE : View.VISIBLE);
        line3.setVisibility(isNativeBook ? View.GONE : View.VISIBLE);
        itemShare.setVisibility(isNativeBook ? View.GONE : View.VISIBLE);
        // The author row is shown only for an online book with a non-empty author, although its
        // text is set in either case.
        authorView.setVisibility(isNativeBook || TextUtils.isEmpty(author) ? View.GONE : View.VISIBLE);
        authorView.setText(info.getBookAuthorAppend());
        // Local books read progress from the book collection as a fraction and show it as a
        // percentage with two decimals, so 0.4567 becomes 45.67%. Online books show the current
        // chapter name when its number is above 0. A missing book or chapter, or any exception
        // raised here, gives the fixed fallback suffix.
        try {
            String process;
            if (isNativeBook) {
                Book book = ApplicationData.instance.getBookCollection().getBookById(info.getBookIndex());
                DecimalFormat df = new DecimalFormat("0.00");
                process = "观看至" + (book != null ? (df.format((book.getProgress().toFloat() * 100)) + "%") : ("版权信息"));
            } else {
                process = "观看至" + ((info.getChapterInfo() != null && info.getChapterInfo().getChapterNum() > 0) ? info.getChapterInfo().getChapterName() : "版权信息");
            }
            progressView.setText(process);
        } catch (Exception e) {
            progressView.setText("观看至" + "版权信息");
        }

        detailsDialog.show();
    }


    /**
     * Moves one clicked book by opening the picker with addBook set to true.
     */
    private void moveBooks(Activity activity, List<BookShelfFolderInfo> folderInfos, BookInfo info) {
        if (PatchProxy.proxy(new Object[]{activity, folderInfos, info}, this, changeQuickRedirect, false, 6130, new Class[]{Activity.class, List.class, BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }

        showFolderPicker(activity, folderInfos, info, true);
    }


    /**
     * Moves the presenter's current selection: no book is passed and addBook is false.
     */
    private void moveBooks(Activity activity, List<BookShelfFolderInfo> folderInfos) {
        if (PatchProxy.proxy(new Object[]{activity, folderInfos}, this, changeQuickRedirect, false, 6131, new Class[]{Activity.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        showFolderPicker(activity, folderInfos, null, false);
    }


    /**
     * 移动书到分类文件夹
     *
     * @param addBook     true 移动点击的书籍 false 移动选中的书籍
     * @param folderInfos List<BookShelfFolderInfo>
     * @param activity    Activity
     * @param info        BookInfo
     */
    private void showFolderPicker(final Activity activity, final List<BookShelfFolderInfo> folderInfos, final BookInfo info, final boolean addBook) {
        if (PatchProxy.proxy(new Object[]{activity, folderInfos, info, new Byte(addBook ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6132, new Class[]{Activity.class, List.class, BookInfo.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // Shows the folders in a three-column grid inside a new move dialog.
        // SOFT_INPUT_ADJUST_NOTHING keeps the window from resizing when a keyboard opens. The
        // dialog is shown before the grid is wired, so folders appear once the adapter is set.
        final BookShelfAdapter adapter = new BookShelfAdapter(presenter.getView().getHostActivity(), presenter);
        final View dialogView = View.inflate(activity, R.layout.dialog_bookshelf_move_to, null);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);
        moveDialog = new ThemeDialog(activity);
        Window window = moveDialog.getWindow();
        if (null != window)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        moveDialog.setContentView(dialogView);
        moveDialog.show();
        recyclerView.setLayoutManager(new GridLayoutManager(presenter.getView().getHostActivity(), 3));
        recyclerView.setAdapter(adapter);
        adapter.setItems(folderInfos, true);
        adapter.setListener(new BookShelfListener() {

            @Override
            public void onFolderClick(int position) {
                if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 6152, new Class[]{int.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The position indexes folderInfos, the same list handed to setItems.
                BookShelfFolderInfo folderInfo = folderInfos.get(position);
                // addBook chooses between moving the one book captured when the picker opened and
                // moving the whole selection.
                if (addBook) {
                    presenter.moveBookToFolder(folderInfo, info);
                } else {
                    presenter.moveSelectedToFolder(folderInfo);
                }
                // The picker and the folder sheet are both closed before the refresh, so the shelf
                // redraws with the books in their new folder.
                dismissMoveDialog();
                closeBottomSheet();
                presenter.refreshView();
                AppUtils.showToast(activity.getString(R.string.move_folder_success), true);
            }

            @Override
            public void onAddFolderClick(int position) {
                if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 6153, new Class[]{int.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The same book and mode are passed on, so the new folder receives exactly what
                // this picker would have moved.
                super.onAddFolderClick(position);
                StatisticsEvents.reportEvent("bookshelf_suspend_edit_move_new");
                showCreateFolderDialog(activity, info, addBook);
            }
        });
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6154, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A click that reaches the dialog's root view closes the picker.
                dismissMoveDialog();
            }
        });
    }


    /**
     * 创建分类文件夹
     *
     * @param activity Activity 宿主
     * @param info     BookInfo 书籍信息
     * @param addBook  true 是否为添加书本
     */
    private void showCreateFolderDialog(final Activity activity, final BookInfo info, final boolean addBook) {
        if (PatchProxy.proxy(new Object[]{activity, info, new Byte(addBook ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6133, new Class[]{Activity.class, BookInfo.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        final View dialogView;
        // Everything from inflating the layout to wiring the buttons runs in one try block; an
        // exception is only printed.
        try {
            dialogView = View.inflate(activity, R.layout.dialog_single_edittext_layout, null);
            Button confirmButton = dialogView.findViewById(R.id.button_confirm);
            Button cancelButton = dialogView.findViewById(R.id.button_cancel);
            final EditText editText = dialogView.findViewById(R.id.edit_book_name);
            createDialog = new ThemeDialog(activity);
            createDialog.setContentView(dialogView);
            createDialog.show();
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6155, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    StatisticsEvents.reportEvent("bookshelf_suspend_edit_move_new_confirm");
                    // Names are trimmed, so "  A  " is checked and created as "A". A blank name
                    // shows the tip and keeps the dialog open.
                    String value = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(value)) {
                        AppUtils.showToast(activity.getString(R.string.menu_create_floder_tip), true);
                    } else {
                        // A duplicate name keeps the dialog open and shows the exists toast.
                        // Otherwise the folder is created holding the one book or the current
                        // selection, depending on addBook.
                        if (!presenter.hasFolderNamed(value)) {
                            if (addBook) {
                                presenter.createFolderWithBook(value, info);
                            } else {
                                presenter.createFolderWithSelection(value);
                            }
                            // On success the create dialog closes first, then the picker beneath
                            // it, then the folder sheet, and the shelf is refreshed last.
                            dismissCreateDialog();
                            dismissMoveDialog();
                            closeBottomSheet();
                            presenter.refreshView();
                            AppUtils.showToast(activity.getString(R.string.create_folder_success), true);
                        } else {
                            AppUtils.showToast(activity.getString(R.string.menu_rename_floder_exist), true);
                        }
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6156, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    StatisticsEvents.reportEvent("bookshelf_suspend_edit_move_new_cancel");
                    // Cancel dismisses the dialog but leaves the field set; dismissCreateDialog is
                    // what clears it.
                    createDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 确认删除书籍
     *
     * @param activity Activity
     * @param info     BookInfo
     */
    void confirmDeleteBook(Activity activity, BookInfo info) {
        if (PatchProxy.proxy(new Object[]{activity, info}, this, changeQuickRedirect, false, 6134, new Class[]{Activity.class, BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Single-book path: the count is fixed at 1 and the book is passed through for deletion.
        confirmDeleteBooks(activity, 1, true, info);
    }

    /**
     * 确认删除书籍
     *
     * @param activity Activity 宿主
     * @param count    int 选中的书籍数量
     */
    private void confirmDeleteBooks(Activity activity, int count) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(count)}, this, changeQuickRedirect, false, 6135, new Class[]{Activity.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Selection path: the caller supplies the count and no book is passed, so the delete acts
        // on the presenter's selection.
        confirmDeleteBooks(activity, count, false, null);
    }

    /**
     * 确认删除书籍
     *
     * @param activity Activity 宿主
     * @param count    int 书籍的数量
     * @param single   true 删除点击的对应的书籍false 删除选择的的书籍
     * @param info     BookInfo 点击的书籍
     */
    private void confirmDeleteBooks(Activity activity, int count, boolean single, BookInfo info) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(count), new Byte(single ? (byte) 1 : (byte) 0), info}, this, changeQuickRedirect, false, 6136, new Class[]{Activity.class, int.class, boolean.class, BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // The count affects only the message text. The single flag and info, forwarded to
        // confirmDelete, decide what gets deleted.
        final View dialogView = View.inflate(activity, R.layout.dialog_exit_layout, null);
        Button confirmButton = dialogView.findViewById(R.id.button_confirm);
        Button cancelButton = dialogView.findViewById(R.id.button_cancel);
        TextView contentText = dialogView.findViewById(R.id.content);
        final ThemeDialog dialog = new ThemeDialog(activity);
        dialog.setContentView(dialogView);
        dialog.show();
        String valueCount = String.valueOf(count);
        String content = "确认删除选中的" + count + "本书？".trim();
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan textColorSpan = new ForegroundColorSpan(Color.parseColor("#ff4c4c"));
        // The text before the count is seven characters long, so the red span covers exactly the
        // count's digits. Example: a count of 12 gives "12" a length of 2 and a span from 7 to 9.
        builder.setSpan(textColorSpan, 7, 7 + valueCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.setText(builder);
        confirmButton.setText(R.string.certain);
        cancelButton.setText(R.string.cancel);
        // Confirm forwards everything needed to carry out the delete; cancel only records the
        // event and closes the dialog.
        confirmButton.setOnClickListener(v -> confirmDelete(dialog, activity, single, info, v));
        cancelButton.setOnClickListener(v -> dismissDialog(dialog, v));
    }

    /**
     * Closes the confirm dialog and the folder sheet and shows a loading indicator. It then runs
     * the delete on the IO scheduler and handles the outcome on the main thread.
     */
    private void confirmDelete(ThemeDialog dialog, Activity activity, boolean single, BookInfo info, View v) {
        if (PatchProxy.proxy(new Object[]{dialog, activity, new Byte(single ? (byte) 1 : (byte) 0), info, v}, this, changeQuickRedirect, false, 6147, new Class[]{ThemeDialog.class, Activity.class, boolean.class, BookInfo.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        StatisticsEvents.reportEvent("bookshelf_suspend_edit_delete_confirm");
        dialog.dismiss();
        closeBottomSheet();
        AppUtils.showLoadingDefault(activity, activity.getString(R.string.batch_download_data_process));
        // An exception thrown by deleteBooksInBackground inside Completable.create is delivered to
        // onError instead of escaping the worker thread.
        Completable.create(emitter -> deleteBooksInBackground(single, info, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        // Success path: loading is hidden, edit mode is left (which ends the
                        // selection), the shelf is refreshed and a success toast appears.
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6157, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        AppUtils.hideLoading();
                        presenter.exitEditMode();
                        presenter.refreshView();
                        AppUtils.showToastRes(R.string.book_favorites_delete_success, true);
                    }

                    // On error the loading indicator is hidden, edit mode is left and the user is
                    // told that the delete failed.
                    @Override
                    public void onError(Throwable e) {
                        AppUtils.hideLoading();
                        presenter.exitEditMode();
                        presenter.refreshView();
                        AppUtils.showToast("删除失败", false);
                    }
                });
    }

    /**
     * Runs on an IO thread, so the presenter's delete methods are called off the main thread.
     * Either the one book or the whole selection is deleted, and completion is signalled only
     * after the call returns.
     */
    private void deleteBooksInBackground(boolean single, BookInfo bookInfo, CompletableEmitter emitter) throws Exception {
        if (PatchProxy.proxy(new Object[]{new Byte(single ? (byte) 1 : (byte) 0), bookInfo, emitter}, this, changeQuickRedirect, false, 6148, new Class[]{boolean.class, BookInfo.class, CompletableEmitter.class}, Void.TYPE).isSupported) {
            return;
        }
        if (single) {
            presenter.deleteBook(bookInfo);
        } else {
            presenter.deleteSelectedBooks();
        }
        emitter.onComplete();
    }

    /**
     * Because this method is static, the proxy call passes null as the target and true as the
     * static flag.
     */
    private static void dismissDialog(ThemeDialog dialog, View v) {
        if (PatchProxy.proxy(new Object[]{dialog, v}, null, changeQuickRedirect, true, 6146, new Class[]{ThemeDialog.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        StatisticsEvents.reportEvent("bookshelf_suspend_edit_delete_cancel");
        dialog.dismiss();
    }

    /**
     * 显示删除、移动的底部菜单
     *
     * @param v View
     */
    void showBottomMenu(final View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6137, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only one popup exists at a time. Until dismissBottomMenu clears the field, repeat calls
        // return here.
        if (bottomMenuPopup != null) {
            return;
        }
        bottomMenuView = View.inflate(v.getContext(), R.layout.bookshelf_bottom_menu, null);
        deleteButton = bottomMenuView.findViewById(R.id.delete);
        moveButton = bottomMenuView.findViewById(R.id.move_to);

        // This disabled zero state is replaced right away by updateDeleteButton, which applies the
        // real selection count.
        deleteButton.setEnabled(false);
        deleteButton.setText("删除(0)");
        // The popup spans the full screen width, takes its height from the bottom bar dimension,
        // and is anchored to the bottom of the window.
        bottomMenuPopup = new PopupWindow(bottomMenuView, ScreenUtils.getScreenWidth(),
                v.getResources().getDimensionPixelOffset(R.dimen.bottom_bar_height));
        updateDeleteButton();
        bottomMenuPopup.showAtLocation(bottomMenuView, Gravity.BOTTOM, 0, 0);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6158, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A null selection list does nothing and an empty one shows the please-select
                // toast. Otherwise the confirm dialog opens with the current selection size.
                if (presenter.getSelectedBooks() != null) {
                    int size = presenter.getSelectedBooks().size();
                    if (size >= 1) {
                        StatisticsEvents.reportEvent("bookshelf_suspend_edit_delete");
                        confirmDeleteBooks(presenter.getView().getHostActivity(), presenter.getSelectedBooks().size());
                    } else {
                        AppUtils.showToastRes(R.string.plase_select_delete_book, false);
                    }
                }
            }
        });

        moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 6159, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                StatisticsEvents.reportEvent("bookshelf_suspend_edit_move");
                // Inside this listener, v is showBottomMenu's parameter rather than the clicked
                // view, so its context must be an Activity for the cast to succeed.
                dismissFolderEditor();
                moveBooks((Activity) v.getContext(), presenter.getFolderList());
            }
        });
    }

    /**
     * 更新全选取消按钮
     *
     * @param folderInfo BookShelfFolderInfo
     */
    void updateSelectAllText(BookShelfFolderInfo folderInfo) {
        if (PatchProxy.proxy(new Object[]{folderInfo}, this, changeQuickRedirect, false, 6138, new Class[]{BookShelfFolderInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Counts the selected books that belong to this folder. isAllSelect becomes true once any
        // such book is found, and the label reads cancel only when the count equals the folder
        // size. Example: in a folder of 4, having all 4 selected gives cancel, 2 gives select-all
        // and 0 gives select-all; outside edit mode the label reads edit.
        boolean isAllSelect = false;
        int selectCount = 0;
        if (presenter.getSelectedBooks() != null && folderInfo != null) {
            for (int i = 0; i < presenter.getSelectedBooks().size(); i++) {
                BookInfo tmpInfo = presenter.getSelectedBooks().get(i);
                // Membership uses contains, so a selected book matches only if the folder's list
                // holds an equal BookInfo.
                if (folderInfo.getBookInfos().contains(tmpInfo)) {
                    isAllSelect = true;
                    selectCount++;
                }
            }
        }

        if (presenter.isEditMode()) {
            if (selectAllText != null) {
                if (isAllSelect) {
                    if (selectCount == folderInfo.getBookInfos().size()) {
                        selectAllText.setText(R.string.cancel);
                    } else {
                        selectAllText.setText(R.string.select_all);
                    }
                } else {
                    selectAllText.setText(R.string.select_all);
                }
                selectAllText.setVisibility(View.VISIBLE);
            }
        } else if (selectAllText != null) {
            selectAllText.setText(R.string.edit);
            selectAllText.setVisibility(View.VISIBLE);
        }
        // The label is made visible whichever branch ran, including when selectAllText was already
        // visible.
        if (selectAllText != null) {
            selectAllText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 更新底部删除按钮数量
     */
    public void updateDeleteButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6139, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // The count shows a single digit: 3 selected gives 删除(3) and 12 gives 删除(+). An empty
            // list keeps 0 and disables both buttons. Any exception, including the null buttons
            // before showBottomMenu has run, is caught and printed.
            String num = "0";
            List<BookInfo> bookInfoList = presenter.getSelectedBooks();
            boolean empty = CollectionUtils.isListEmpty(bookInfoList);
            if (!empty) {
                int size = bookInfoList.size();
                num = size > 9 ? "+" : String.valueOf(size);
            }
            deleteButton.setText("删除(" + num + ")");
            moveButton.setEnabled(!empty);
            deleteButton.setEnabled(!empty);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True only after showBottomMenu has built the popup and while it is still on screen. This
     * method has no patch gate.
     */
    boolean isBottomMenuShowing() {
        return bottomMenuPopup != null && bottomMenuPopup.isShowing();
    }

    void dismissBottomMenu() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6140, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Dismisses the popup and drops both references, so the next showBottomMenu builds a fresh
        // popup.
        if (bottomMenuPopup != null) {
            bottomMenuPopup.dismiss();
            bottomMenuPopup = null;
            bottomMenuView = null;
        }
    }


    /**
     * 关闭底部菜单
     */
    private void closeBottomSheet() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6141, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Hides the sheet and empties it; the next showFolderDialog adds its view again.
        if (bottomSheet != null) {
            bottomSheet.hide();
            bottomSheet.removeAllViews();
        }
    }

    /**
     * 关闭移动窗口
     */
    private void dismissMoveDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6142, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The field is cleared only when the dialog was showing. A dialog already closed another
        // way keeps its reference until it is replaced.
        if (moveDialog != null && moveDialog.isShowing()) {
            moveDialog.dismiss();
            moveDialog = null;
        }
    }

    /**
     * 关闭创建窗口
     */
    private void dismissCreateDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6143, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Same rule as dismissMoveDialog: the reference is cleared only when the dialog was still
        // showing.
        if (createDialog != null && createDialog.isShowing()) {
            createDialog.dismiss();
            createDialog = null;
        }
    }

    public boolean isBottomSheetShowing() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6144, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Returns false before the first showFolderDialog, because no sheet has been looked up
        // yet.
        return bottomSheet != null && bottomSheet.isSheetVisible();
    }

    public void collapseBottomSheet() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6145, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only hides the sheet and keeps its views, unlike closeBottomSheet, which also removes
        // them.
        if (bottomSheet != null) {
            bottomSheet.hide();
        }
    }
}
