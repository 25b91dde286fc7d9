/*
 * Keeps the home-page bookshelf as one in-memory list of loose books and folder groups, mirrored
 * in the shelf, folder, chapter and bookmark tables through the DAOs. The singleton loads this
 * list once from the database at class initialisation, and every change edits the live list in
 * place. Most changes then call updatePositions (sort by latest operation time, renumber every
 * book), post a refresh event and write the list back with shelfDao.saveItems. A separate
 * selection list feeds the bulk move, create-folder and delete paths. Deleting a book also clears
 * its downloaded files, preference entries, database rows and, for local files, its reader-library
 * entry.
 */
package com.tallatix.android.ui.view.homepage.bookshelf;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.BookMarkDao;
import com.tallatix.android.common.database.BookShelfDao;
import com.tallatix.android.common.database.ChapterDirectoryDao;
import com.tallatix.android.common.database.FolderDao;
import com.tallatix.android.common.database.ormlite.dao.PreDeleteBookDao;
import com.tallatix.android.common.database.ormlite.table.PreDeleteBookModel;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.BookIdUtil;
import com.tallatix.android.common.util.CollectionUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.StringUtils;
import com.tallatix.android.common.communication.XmlResponseParser;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.syncshelf.manager.BookShelfSyncManager;
import com.tallatix.android.component.syncshelf.config.SyncSettings;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookShelfFolderInfo;
import com.tallatix.android.model.BookShelfItemInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.FolderInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.zlibrary.core.application.ZLApplication;

/**
 * 书架管理器类.
 *
 */
public class BookShelfManager {
    /**
     * Passed to every PatchProxy.proxy call below; when a patch is registered here and reports
     * isSupported, the patch's result is returned and the method body never runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created eagerly, so the constructor and its loadShelf database read run when the class is
     * first initialised, not on the first getInstance call.
     */
    private static BookShelfManager instance = new BookShelfManager();
    /**
     * Top-level shelf in display order: each element is either a BookInfo outside any folder or a
     * BookShelfFolderInfo holding its own book list. Never reassigned after construction, only
     * cleared and refilled, so references handed out by getBookShelfItems stay attached to the
     * manager.
     */
    private List<BookShelfItemInfo> bookShelfItems = null;
    /**
     * Folder records as stored by FolderDao; loadShelf guarantees a default FolderInfo at index 0
     * and treats entries from index 1 on as user folders.
     */
    private List<FolderInfo> folderInfos = null;
    private BookShelfDao shelfDao = null;
    private FolderDao folderDao = null;
    /**
     * Null while nothing is selected; created lazily by the select methods and set back to null by
     * clearSelection.
     */
    private List<BookInfo> selectedBooks = null;
    /**
     * Scratch counter used only inside toggleSelectBook, together with selectedRootCount; both are
     * reset to 0 before that method returns.
     */
    private int rootBookCount = 0;
    private int selectedRootCount = 0;
    /**
     * Used only by removeBookCompletely, to delete bookmark rows by file path.
     */
    private BookMarkDao bookDao;
    /**
     * Created on first use in deleteBooksWithFiles.
     */
    private PreDeleteBookDao preDeleteDao;

    /**
     * 获取实例
     *
     * @return
     */
    public static BookShelfManager getInstance() {
        // No lazy creation or locking is needed because the instance already exists once the class
        // is initialised.
        return instance;
    }

    /**
     * Instantiates a new book shelf manager.
     */
    private BookShelfManager() {
        // The DAOs and both lists must exist before loadShelf runs, since it reads from shelfDao
        // and folderDao and appends to bookShelfItems.
        bookDao = new BookMarkDao();
        shelfDao = new BookShelfDao();
        folderDao = new FolderDao();
        bookShelfItems = new ArrayList<BookShelfItemInfo>();
        folderInfos = new ArrayList<FolderInfo>();
        loadShelf();
    }

    /**
     * Rebuilds bookShelfItems from the flat book list the DAO returns. Books with folder id 0 are
     * appended as loose items; books with another id are added, in load order, to the
     * BookShelfFolderInfo built for the matching user folder, and that folder enters the shelf
     * where its first book appeared. Example: folder ids [0, 3, 3, 0] give [book, folder 3 with
     * two books, book]. When the database holds no books, nothing is added and folderInfos is left
     * as it was.
     */
    private void loadShelf() {
        // When a patch claims this method through changeQuickRedirect, its own implementation runs
        // instead; the same guard opens every method below.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6053, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Grouping follows the DAO's row order, so the shelf order after loading is the order of
        // this query.
        List<BookInfo> bookInfos = shelfDao.queryNamedBooks();
        if (bookInfos != null && bookInfos.size() > 0) {
            folderInfos = folderDao.queryAllFolders();
            // A database with no folder rows gets one default FolderInfo, saved at once, so index
            // 0 is always taken and the user-folder loop below can start at 1.
            if (folderInfos.size() == 0) {
                folderInfos.add(new FolderInfo());
                folderDao.saveFolders(folderInfos);
            }
            // With only the default folder there are no groups to build, and the else branch
            // appends every book flat.
            if (folderInfos.size() > 1) {
                // 读取文件夹信息
                List<BookShelfFolderInfo> userFolders = new ArrayList<BookShelfFolderInfo>();
                for (int i = 1; i < folderInfos.size(); i++) {
                    FolderInfo folderInfo = folderInfos.get(i);
                    BookShelfFolderInfo folder = new BookShelfFolderInfo();
                    folder.setFolderId(folderInfo.getFolderId());
                    folder.setFolderName(folderInfo.getFolderName());
                    userFolders.add(folder);
                }
                // 读取书架图书信息
                BookShelfFolderInfo currentFolder = null;
                // Starts at -1, which no folder id matches, so the first book always counts as a
                // change of folder.
                int lastId = -1;
                for (int i = 0; i < bookInfos.size(); i++) {
                    BookInfo bookInfo = bookInfos.get(i);
                    int curId = bookInfo.getFolderId();
                    if (curId != 0) { // 在文件夹内
                        // A change of folder id closes the folder being filled: it is appended
                        // unless already present, then currentFolder is cleared so the next match
                        // starts fresh.
                        if (lastId != curId) {
                            if (currentFolder != null) { // 保存前一文件夹
                                // The contains check keeps one entry per folder when books of the
                                // same folder are not contiguous: e.g. ids [3, 0, 3] put the
                                // folder in once, at its first position, with both books inside.
                                if (!bookShelfItems.contains(currentFolder)) {
                                    bookShelfItems.add(currentFolder); // 把当前文件夹保存到列表中
                                }
                                currentFolder = null;
                            }
                        } else {
                            curId = lastId;
                        }
                        for (int j = 0; j < userFolders.size(); j++) {
                            BookShelfFolderInfo folder = userFolders.get(j);
                            if (bookInfo.getFolderId() == folder.getFolderId()) { // 如果此图书对应文件夹匹配
                                if (currentFolder == null) { // 如果为空，使用匹配的文件夹
                                    currentFolder = folder;
                                }
                                currentFolder.addToFolderLast(bookInfo); // 则添加当前图书到子列表中
                                // The last book has no following change of folder id to flush its
                                // folder, so the folder is appended here.
                                if (i == bookInfos.size() - 1) { // 如果是最后一个元素，保存当前文件夹
                                    if (!bookShelfItems.contains(currentFolder)) {
                                        bookShelfItems.add(currentFolder); // 把当前文件夹保存到列表中
                                    }
                                }
                                break;
                            }
                        }
                        lastId = curId;
                    } else { // 在文件夹外，直接添加
                        // A loose book after a folder run also closes that folder first, so the
                        // folder lands before this book in the shelf order.
                        if (lastId != curId) {
                            if (currentFolder != null) { // 保存前一文件夹
                                if (!bookShelfItems.contains(currentFolder)) {
                                    bookShelfItems.add(currentFolder); // 把当前文件夹保存到列表中
                                }
                                currentFolder = null;
                            }
                        } else {
                            curId = lastId;
                        }
                        bookShelfItems.add(bookInfo);
                        lastId = curId;
                    }
                }
            } else { // 没有自定义文件夹，直接添加全部图书
                // No user folders: every book, whatever its folder id, becomes a loose shelf item.
                bookShelfItems.addAll(bookInfos);
            }
        }
    }

    /**
     * 获取书架项.
     *
     * @return 书架项
     */
    public List<BookShelfItemInfo> getBookShelfItems() {
        // Returns the live list, not a copy; callers that change it change the manager's state
        // directly.
        return bookShelfItems;
    }

    public void saveShelf() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6054, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Writes the list exactly as it stands, without sorting or renumbering positions first.
        shelfDao.saveItems(bookShelfItems, true);
    }

    public boolean hasBooks() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6055, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Counts top-level items, so a shelf holding only folders also reports true.
        return bookShelfItems != null && bookShelfItems.size() > 0;
    }

    /**
     * 将两本图书合并为一个文件夹.
     *
     * @param fromBook
     * @param toBook
     */
    public void groupItems(int fromBook, int toBook) {
        if (PatchProxy.proxy(new Object[]{new Integer(fromBook), new Integer(toBook)}, this, changeQuickRedirect, false, 6056, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        BookShelfItemInfo fromItem = bookShelfItems.get(fromBook);
        BookShelfItemInfo toItem = bookShelfItems.get(toBook);

        // 如果目标是图书，则新建文件夹
        if (toItem instanceof BookInfo) {
            // Id and default name are taken before the new record is added to folderInfos, so they
            // are the smallest free id and the first unused "分类N" name.
            int nextId = nextFolderId();
            String folderName = nextFolderName();
            BookInfo fromBookInfo = (BookInfo) fromItem;
            fromBookInfo.setFolderId(nextId);
            BookInfo toBookInfo = (BookInfo) toItem;
            toBookInfo.setFolderId(nextId);
            FolderInfo folderInfo = new FolderInfo();
            folderInfo.setFolderId(nextId);
            folderInfo.setFolderName(folderName);
            folderInfos.add(folderInfo);
            // The folder record is persisted immediately; the book rows are written by saveItems
            // at the end.
            folderDao.saveFolder(folderInfo);

            List<BookInfo> bookInfos = new ArrayList<BookInfo>();
            bookInfos.add(fromBookInfo);
            bookInfos.add(toBookInfo);
            BookShelfFolderInfo folderItemInfo = new BookShelfFolderInfo();
            folderItemInfo.setFolderId(nextId);
            folderItemInfo.setFolderName(folderName);
            folderItemInfo.setBookInfos(bookInfos);
            // Inserting before removing shifts the old items right, but both removals go by object
            // rather than index, so they still hit the two books. Example: [A, B, C] grouped from
            // 0 onto 2 becomes [A, B, F, C], then [B, F].
            bookShelfItems.add(toBook, folderItemInfo);
            bookShelfItems.remove(toBookInfo);
            bookShelfItems.remove(fromBookInfo);
        } else if (toItem instanceof BookShelfFolderInfo) { // 如果移动到文件夹
            BookShelfFolderInfo toFolderInfo = (BookShelfFolderInfo) toItem;
            BookInfo fromBookInfo = (BookInfo) fromItem;
            // The book takes the target folder's id before being added, so later lookups by folder
            // id find it there.
            fromBookInfo.setFolderId(toFolderInfo.getFolderId());
            toFolderInfo.addToFolderFirst((BookInfo) fromItem);
            bookShelfItems.remove(fromBookInfo);
        }

        // Sorting by latest operation time can move the new folder away from the drop index; the
        // final order depends on those times.
        updatePositions();
        notifyShelfChanged();

        shelfDao.saveItems(bookShelfItems, true);
    }

    /**
     * 将单本图书从当前文件夹移动到另一个文件夹.
     *
     * @param folder   the folder
     * @param bookInfo the book info
     */
    public void moveBookToFolder(BookShelfFolderInfo folder, BookInfo bookInfo) {
        if (PatchProxy.proxy(new Object[]{folder, bookInfo}, this, changeQuickRedirect, false, 6057, new Class[]{BookShelfFolderInfo.class, BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Stamps the single book first; moveBooksToFolder stamps it again inside its loop, each
        // time with a value later than the current front item.
        bookInfo.setLatestOptionTime(nextOptionTime());
        moveBooksToFolder(folder, bookInfo);
    }

    /**
     * 将选中的图书移动到另一文件夹.
     *
     * @param folder the folder
     */
    public void moveSelectedToFolder(BookShelfFolderInfo folder) {
        if (PatchProxy.proxy(new Object[]{folder}, this, changeQuickRedirect, false, 6058, new Class[]{BookShelfFolderInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Passing null makes moveBooksToFolder take the current selection.
        moveBooksToFolder(folder, null);
    }

    /**
     * 将图书移动到目标文件夹.
     *
     * @param folder   目标文件夹信息
     * @param bookInfo the book info
     */
    public void moveBooksToFolder(BookShelfFolderInfo folder, BookInfo bookInfo) {
        if (PatchProxy.proxy(new Object[]{folder, bookInfo}, this, changeQuickRedirect, false, 6059, new Class[]{BookShelfFolderInfo.class, BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        List<BookInfo> bookInfos = new ArrayList<BookInfo>();
        if (bookInfo != null) {
            bookInfos.add(bookInfo);
        } else if (!CollectionUtils.isListEmpty(selectedBooks)) { // 否则检查选中列表
            // The selection is copied into a local list, so clearing the selection after the loop
            // does not disturb the iteration.
            bookInfos.addAll(selectedBooks);
        }
        // 如果目标文件夹及图书信息不为空
        if (folder != null && !bookInfos.isEmpty()) {
            // 逐个移动
            int folderId = folder.getFolderId();
            for (int i = 0; i < bookInfos.size(); i++) {
                BookInfo info = bookInfos.get(i);
                int curFolderId = info.getFolderId();
                // Folder id 0 means the book is a top-level item; otherwise it must be found
                // inside the shelf folder carrying that id.
                if (curFolderId == 0) {
                    bookShelfItems.remove(info);
                } else {
                    for (int j = 0; j < bookShelfItems.size(); j++) {
                        BookShelfItemInfo itemInfo = bookShelfItems.get(j);
                        if (itemInfo instanceof BookShelfFolderInfo) {
                            BookShelfFolderInfo sourceFolder = (BookShelfFolderInfo) itemInfo;
                            List<BookInfo> sourceBookInfos = sourceFolder.getBookInfos();
                            if (sourceFolder.getFolderId() == curFolderId) {
                                sourceBookInfos.remove(info);
                                // A source folder left empty is dropped from the shelf straight
                                // away.
                                if (sourceBookInfos.size() == 0) {
                                    bookShelfItems.remove(sourceFolder);
                                    // When the book is being moved back into the same folder, its
                                    // record is kept, because the folder is re-added to the shelf
                                    // a few lines below.
                                    if (curFolderId != folderId) { // 只有当前Id与目标Id不相同时，才删除文件夹
                                        removeFolderById(curFolderId);
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                // nextOptionTime reads the current front item, which the previous iteration just
                // moved there, so each later book gets a strictly later time and ends up ahead
                // after sorting.
                info.setLatestOptionTime(nextOptionTime());
                // 将移动的项添加到目标位置
                if (folderId == 0) {
                    info.setFolderId(folderId);
                    // Folder id 0 is the root shelf, so the book becomes a loose item at the top.
                    bookShelfItems.add(0, info);
                } else {
                    info.setFolderId(folderId);
                    folder.addToFolderFirst(info);
                    // Remove-then-insert keeps exactly one entry for the target folder and also
                    // restores a folder that was dropped above for being empty.
                    bookShelfItems.remove(folder);
                    bookShelfItems.add(0, folder);
                }
            }

            // 清除选中的图书
            clearSelection();

            // 更新项
            updatePositions();
            // 保存书架
            shelfDao.saveItems(bookShelfItems, true);
        }
    }

    /**
     * 创建新文件夹，将单本图书移动到新文件夹.
     *
     * @param folderName 新文件夹的名字.
     * @param bookInfo   单本图书信息
     */
    public void createFolderWithBook(String folderName, BookInfo bookInfo) {
        if (PatchProxy.proxy(new Object[]{folderName, bookInfo}, this, changeQuickRedirect, false, 6060, new Class[]{String.class, BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        createFolderAndMove(folderName, bookInfo);
    }

    /**
     * 创建新文件夹，将选中的图书移动到新文件夹.
     *
     * @param folderName 新文件夹的名字
     */
    public void createFolderWithSelection(String folderName) {
        if (PatchProxy.proxy(new Object[]{folderName}, this, changeQuickRedirect, false, 6061, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        createFolderAndMove(folderName, null);
    }

    /**
     * 创建一个新的文件夹，并且将图书移动到新的文件夹中
     *
     * @param folderName
     * @param bookInfo
     */
    private void createFolderAndMove(String folderName, BookInfo bookInfo) {
        if (PatchProxy.proxy(new Object[]{folderName, bookInfo}, this, changeQuickRedirect, false, 6062, new Class[]{String.class, BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        List<BookInfo> bookInfos = new ArrayList<BookInfo>();
        if (bookInfo != null) {
            bookInfos.add(bookInfo);
        } else if (!CollectionUtils.isListEmpty(selectedBooks)) { // 否则检查选中列表
            bookInfos.addAll(selectedBooks);
        }
        if (!CollectionUtils.isListEmpty(bookInfos)) {
            int folderId = nextFolderId();
            FolderInfo folderInfo = new FolderInfo(folderId, folderName, null); // the DAO fills in the user
            // Saved before any book is moved, so the record exists even if a later step throws.
            folderDao.saveFolder(folderInfo);
            BookShelfFolderInfo folder = new BookShelfFolderInfo();
            folder.setFolderId(folderId);
            folder.setFolderName(folderName);
            for (int i = 0; i < bookInfos.size(); i++) {
                BookInfo info = bookInfos.get(i);
                // Each book gets a later time than the current front item, keeping the new
                // folder's books newest.
                info.setLatestOptionTime(nextOptionTime());
                // 如果图书源属于文件夹，则从源文件夹中删除
                int preFolderId = info.getFolderId();
                if (preFolderId == 0) { // 图书源不属于文件夹
                    bookShelfItems.remove(info);
                } else { // 图书源属于文件夹
                    for (int j = 0; j < bookShelfItems.size(); j++) {
                        BookShelfItemInfo sourceInfo = bookShelfItems.get(j);
                        if (!(sourceInfo instanceof BookShelfFolderInfo)) {
                            continue;
                        }
                        BookShelfFolderInfo sourceFolder = (BookShelfFolderInfo) sourceInfo;
                        if (sourceFolder.getFolderId() != preFolderId) {
                            continue;
                        }
                        List<BookInfo> sourceBookInfos = sourceFolder.getBookInfos();
                        sourceBookInfos.remove(info);
                        // Unlike moveBooksToFolder, an emptied source folder is always deleted,
                        // since the target here is a brand-new folder.
                        if (sourceBookInfos.size() == 0) { // 完全移除源文件夹
                            bookShelfItems.remove(sourceFolder);
                            removeFolderById(preFolderId);
                        }
                        break;
                    }

                }
                // 重设文件夹Id
                info.setFolderId(folderId);
            }
            bookInfos = new ArrayList<BookInfo>(bookInfos);
            folder.setBookInfos(bookInfos);
            // Registered in folderInfos so later nextFolderId, nextFolderName and hasFolderNamed
            // calls see it.
            folderInfos.add(folderInfo);
            bookShelfItems.add(0, folder);

            updatePositions();
            clearSelection();
            shelfDao.saveItems(bookShelfItems, true);
        }
    }

    /**
     * 重命名文件夹.
     *
     * @param folderId   the folder id
     * @param folderName the folder name
     */
    public void renameFolder(int folderId, String folderName) {
        if (PatchProxy.proxy(new Object[]{new Integer(folderId), folderName}, this, changeQuickRedirect, false, 6063, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (folderInfos == null || folderInfos.size() <= 0) {
            return;
        }
        for (int i = 0; i < folderInfos.size(); i++) {
            FolderInfo info = folderInfos.get(i);
            if (info.getFolderId() == folderId) {
                info.setFolderName(folderName);
                folderDao.updateFolderName(info);
                notifyShelfChanged();
                break;
            }
        }
    }

    /**
     * 删除文件夹.
     *
     * @param folderId the folder id
     */
    public void removeFolderById(int folderId) {
        if (PatchProxy.proxy(new Object[]{new Integer(folderId)}, this, changeQuickRedirect, false, 6064, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (folderInfos == null || folderInfos.size() <= 0) {
            return;
        }
        for (int i = 0; i < folderInfos.size(); i++) {
            FolderInfo info = folderInfos.get(i);
            if (info.getFolderId() == folderId) {
                folderInfos.remove(i);
                folderDao.deleteFolder(folderId); // 删除数据库中的记录
                break;
            }
        }
    }

    /**
     * 从书架项中移除文件夹.
     *
     * @param folder the folder
     */
    public void removeFolder(BookShelfFolderInfo folder) {
        if (PatchProxy.proxy(new Object[]{folder}, this, changeQuickRedirect, false, 6065, new Class[]{BookShelfFolderInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        bookShelfItems.remove(folder);
    }

    /**
     * Adds the books.
     *
     * @param bookInfos the book infos
     */
    public synchronized void addBooks(List<BookInfo> bookInfos) {
        if (PatchProxy.proxy(new Object[]{bookInfos}, this, changeQuickRedirect, false, 6066, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (bookInfos != null && bookInfos.size() > 0) {
            // Snapshot taken once, so books added during this loop are not in it; the containsBook
            // check below still stops a second book with the same id from being shelved twice,
            // although it passes through saveBook again.
            List<BookInfo> allBooks = getAllBooks(); // 获取已有的图书列表
            if (allBooks == null) {
                allBooks = new ArrayList<BookInfo>();
            }
            for (int i = 0; i < bookInfos.size(); i++) {
                BookInfo bookInfo = bookInfos.get(i);
                ensureTimeStamp(bookInfo);
                if (!allBooks.contains(bookInfo)) {
                    String encoding = "UTF-8";
                    // Only .txt files get encoding detection; other formats are passed to the
                    // collection as UTF-8. The path must be non-null here.
                    if (bookInfo.getBookPath().toLowerCase().endsWith(".txt")) {
                        try {
                            encoding = detectEncoding(bookInfo.getBookPath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // 添加图书
                    long bookId = ApplicationData.instance.getBookCollection().saveBook("file://" + bookInfo.getBookPath(), bookInfo.getBookName(), encoding, "", bookInfo.getBookId(), bookInfo.getFolderId());
                    // 保存失败时按文件查找已有记录
                    if (bookId < 0) {
                        bookId = ApplicationData.instance.getBookCollection().getBookByFile(bookInfo.getBookPath()).getId();
                    }
                    System.out.println("insert book index = " + bookId);
                    // Stored so openBook can reuse this index instead of registering the file
                    // again.
                    bookInfo.setBookIndex(bookId);

                    // containsBook returns 0 when found and -1 otherwise, so this tests for
                    // absence by book id, not a position.
                    if (containsBook(bookInfo.getBookId()) == -1) {
                        bookShelfItems.add(0, bookInfo);
                    }
                }
            }

            updatePositions();

            notifyShelfChanged();
            shelfDao.saveItems(bookShelfItems, true);
        }
    }

    /**
     * 重新加载书架管理器.
     */
    public void reloadShelf() {
        // Clears both lists and reloads from the database; the selection is not touched, so it may
        // still hold book objects that are no longer on the shelf.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6067, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        bookShelfItems.clear();
        folderInfos.clear();
        loadShelf();
        notifyShelfChanged();
    }

    /**
     * 更新图书的信息
     *
     * @param item
     */
    public void updateBook(BookInfo item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 6068, new Class[]{BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            String bookId = item.getBookId();
            boolean isFound = false;
            for (int i = 0; i < bookShelfItems.size(); i++) {
                BookShelfItemInfo itemInfo = bookShelfItems.get(i);
                if (itemInfo instanceof BookShelfFolderInfo) {
                    BookShelfFolderInfo folderInfo = (BookShelfFolderInfo) itemInfo;
                    List<BookInfo> bookInfos = folderInfo.getBookInfos();
                    for (int j = 0; j < bookInfos.size(); j++) {
                        BookInfo bookInfo = bookInfos.get(j);
                        if (bookInfo.getBookId().equals(bookId)) {
                            bookInfo.update(item);
                            isFound = true;
                            break;
                        }
                    }
                } else if (itemInfo instanceof BookInfo) {
                    BookInfo bookInfo = (BookInfo) itemInfo;
                    if (bookInfo.getBookId().equals(bookId)) {
                        bookInfo.update(item);
                        isFound = true;
                    }
                }
                // Breaks the outer loop as well once the inner folder loop has found the book.
                if (isFound) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将图书放回书架：已在书架上时原位替换，否则添加到最前.
     *
     * @param bookInfo the book info
     */
    public void removeBookFromShelf(BookInfo bookInfo) {
        if (PatchProxy.proxy(new Object[]{bookInfo}, this, changeQuickRedirect, false, 6069, new Class[]{BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (bookInfo != null) {
            ensureTimeStamp(bookInfo);
            // 检查记录，存在时将其恢复到原来的位置
            restoreBookPosition(bookInfo);
            updatePositions();

            notifyShelfChanged();
            shelfDao.saveItems(bookShelfItems, true);
        }
    }

    /**
     * 章节类型不为2或3时，将图书放回书架
     *
     * @param bookInfo the book info
     */
    public synchronized void removeNormalBook(BookInfo bookInfo) {
        if (PatchProxy.proxy(new Object[]{bookInfo}, this, changeQuickRedirect, false, 6070, new Class[]{BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (bookInfo.getChapterInfo().getChapterType() == 2 || bookInfo.getChapterInfo().getChapterType() == 3) {
            return;
        }
        removeBookFromShelf(bookInfo);
    }

    /**
     * 将图书插入书架指定的位置.
     *
     * @param bookInfo
     * @param pos
     */
    public void insertBookAt(BookInfo bookInfo, int pos) {
        if (PatchProxy.proxy(new Object[]{bookInfo, new Integer(pos)}, this, changeQuickRedirect, false, 6071, new Class[]{BookInfo.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (bookInfo.getChapterInfo().getChapterType() == 2 || bookInfo.getChapterInfo().getChapterType() == 3) {
            return;
        }
        if (bookShelfItems.contains(bookInfo)) {
            BookShelfItemInfo infoAt = bookShelfItems.get(pos);
            // Already at the requested index: nothing to do, and nothing is saved.
            if (infoAt.equals(bookInfo)) {
                return;
            }
            bookShelfItems.remove(bookInfo);
        }
        updatePositions();
        bookShelfItems.add(pos, bookInfo);
        // The book becomes a top-level item, so its folder id is reset to root.
        bookInfo.setFolderId(0);
        shelfDao.saveItems(bookShelfItems, true);
    }

    /**
     * 添加到书架到最后.
     *
     * @param bookInfo the book info
     */
    public int appendBook(BookInfo bookInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bookInfo}, this, changeQuickRedirect, false, 6072, new Class[]{BookInfo.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        bookInfo.setFolderId(0);
        bookShelfItems.add(bookInfo);
        updatePositions();
        shelfDao.saveItems(bookShelfItems, true);
        return this.bookShelfItems.lastIndexOf(bookInfo);
    }

    /**
     * 获取书架所有图书信息.
     *
     * @return 图书信息列表
     */
    public List<BookInfo> getAllBooks() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6073, new Class[0], List.class);
        if (proxyResult.isSupported) {
            return (List<BookInfo>) proxyResult.result;
        }

        List<BookInfo> bookInfos = null;
        try {
            if (bookShelfItems != null && bookShelfItems.size() > 0) {
                bookInfos = new ArrayList<BookInfo>();
                for (int i = 0; i < bookShelfItems.size(); i++) {
                    BookShelfItemInfo folder = bookShelfItems.get(i);
                    if (folder instanceof BookInfo) {
                        bookInfos.add((BookInfo) folder);
                    } else if (folder instanceof BookShelfFolderInfo) {
                        List<BookInfo> sourceInfos = ((BookShelfFolderInfo) folder).getBookInfos();
                        for (int j = 0; j < sourceInfos.size(); j++) {
                            bookInfos.add(sourceInfos.get(j));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookInfos;
    }

    /**
     * 获取指定文件夹ID在书架项中的位置.
     *
     * @param folderId the folder id
     * @return the folder position
     */
    public int findFolderPosition(int folderId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(folderId)}, this, changeQuickRedirect, false, 6074, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        int position = -1;
        for (int i = 0; i < bookShelfItems.size(); i++) {
            BookShelfItemInfo itemInfo = bookShelfItems.get(i);
            if (itemInfo instanceof BookShelfFolderInfo && ((BookShelfFolderInfo) itemInfo).getFolderId() == folderId) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 当前图书是否已经存在于书架中.
     *
     * @param bookId the book id
     * @return 存在时返回0，否则返回-1
     */
    public int containsBook(String bookId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bookId}, this, changeQuickRedirect, false, 6075, new Class[]{String.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        int pos = -1;
        try {
            for (int i = 0; i < bookShelfItems.size(); i++) {
                BookShelfItemInfo folder = bookShelfItems.get(i);
                if (folder instanceof BookShelfFolderInfo) {
                    List<BookInfo> bookInfos = ((BookShelfFolderInfo) folder).getBookInfos();
                    for (int j = 0; j < bookInfos.size(); j++) {
                        if (bookInfos.get(j).getBookId().equals(bookId)) {
                            pos = 0;
                            return pos;
                        }
                    }
                } else if (folder instanceof BookInfo) {
                    BookInfo book = (BookInfo) folder;
                    // Loose books with an empty id are skipped, so they never match.
                    if (book != null && !TextUtils.isEmpty(book.getBookId()) && book.getBookId().equals(bookId)) {
                        pos = 0;
                        return pos;
                    }
                }
            }
        } catch (Exception e) {
        }
        return pos;
    }

    /**
     * 根据图书的ID，获取到它的文件夹的id.
     *
     * @param bookId the book id
     * @return the folder id of book
     */
    public int getFolderIdOfBook(String bookId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bookId}, this, changeQuickRedirect, false, 6076, new Class[]{String.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        int folderId = 0;
        try {
            for (int i = 0; i < bookShelfItems.size(); i++) {
                BookShelfItemInfo folder = bookShelfItems.get(i);
                if (folder instanceof BookShelfFolderInfo) {
                    List<BookInfo> bookInfos = ((BookShelfFolderInfo) folder).getBookInfos();
                    for (int j = 0; j < bookInfos.size(); j++) {
                        if (bookInfos.get(j).getBookId().equals(bookId)) {
                            folderId = bookInfos.get(j).getFolderId();
                            return folderId;
                        }
                    }
                } else if (folder instanceof BookInfo) {
                    BookInfo book = (BookInfo) folder;

                    // TextUtils.equals accepts nulls, so a loose book with a null id matches only
                    // a null argument.
                    if (TextUtils.equals(book.getBookId(), bookId)) {
                        folderId = book.getFolderId();
                        return folderId;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return folderId;
    }

    /**
     * Notify shelf changed.
     */
    public void notifyShelfChanged() throws NullPointerException {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6077, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        org.greenrobot.eventbus.EventBus.getDefault().post("event_main_bookshelfview_refresh");
    }

    /**
     * 按最近操作时间排序后，更新每本图书的位置信息
     */
    public void updatePositions() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6078, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        sortShelf(); // 首先按照最近操作时间排序

        int pos = -1;
        for (int i = 0; i < bookShelfItems.size(); i++) {
            BookShelfItemInfo info = bookShelfItems.get(i);
            if (info instanceof BookInfo) {
                pos++;
                ((BookInfo) info).setPosition(pos);
            } else if (info instanceof BookShelfFolderInfo) {
                List<BookInfo> bookInfos = ((BookShelfFolderInfo) info).getBookInfos();
                for (int j = 0; j < bookInfos.size(); j++) {
                    BookInfo tmpInfo = bookInfos.get(j);
                    pos++;
                    tmpInfo.setPosition(pos);
                }
            }
        }
    }

    /**
     * 删除选中的图书并记录同步.
     */
    public void selectAll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6079, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        deleteBooks(selectedBooks, true);
    }

    /**
     * 删除单本图书并记录同步
     *
     * @param bookInfo
     */
    public void selectBook(BookInfo bookInfo) {
        if (PatchProxy.proxy(new Object[]{bookInfo}, this, changeQuickRedirect, false, 6080, new Class[]{BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        deleteBook(bookInfo, true);
    }

    /**
     * 删除图书.
     *
     * @param bookInfo the book info
     */
    public void deleteBook(BookInfo bookInfo, boolean isLogin) {
        if (PatchProxy.proxy(new Object[]{bookInfo, new Byte(isLogin ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6081, new Class[]{BookInfo.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        List<BookInfo> bookInfos = new ArrayList<BookInfo>(1);
        bookInfos.add(bookInfo);
        deleteBooks(bookInfos, isLogin);
    }

    /**
     * 删除图书.
     *
     * @param bookInfos the book infos
     */
    public void deleteBooks(List<BookInfo> bookInfos, boolean isLogin) {
        if (PatchProxy.proxy(new Object[]{bookInfos, new Byte(isLogin ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6082, new Class[]{List.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (!AppUtils.isListEmpty(bookInfos)) {
            removeBooksFromShelf(bookInfos);

            updatePositions();
            shelfDao.saveItems(bookShelfItems, true);

            notifyShelfChanged();

            if (isLogin) {
                BookShelfSyncManager.getInstance().recordLocalBooks(filterValidBooks(bookInfos));
            }
        }
    }

    /**
     * Delete books.
     *
     * @param bookInfos the book infos
     */
    public void deleteBooksWithFiles(List<BookInfo> bookInfos) {
        if (PatchProxy.proxy(new Object[]{bookInfos}, this, changeQuickRedirect, false, 6083, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        List<BookInfo> removedInfos = new ArrayList<BookInfo>();
        if (bookInfos != null && bookInfos.size() > 0) {
            // 逐个移除
            for (int i = 0; i < bookInfos.size(); i++) {
                BookInfo info = bookInfos.get(i);
                int curFolderId = info.getFolderId();
                // Loose books are removed by equality from the top level; books in a folder are
                // removed from that folder, and an emptied folder is dropped from the shelf and
                // its record deleted.
                if (curFolderId == 0) {
                    bookShelfItems.remove(info);
                } else {
                    for (int j = 0; j < bookShelfItems.size(); j++) {
                        BookShelfItemInfo itemInfo = bookShelfItems.get(j);
                        if (itemInfo instanceof BookShelfFolderInfo) {
                            BookShelfFolderInfo sourceFolder = (BookShelfFolderInfo) itemInfo;
                            if (sourceFolder.getFolderId() == curFolderId) {
                                List<BookInfo> sourceBookInfos = sourceFolder.getBookInfos();
                                sourceBookInfos.remove(info);
                                if (sourceBookInfos.size() == 0) {
                                    bookShelfItems.remove(sourceFolder);
                                    removeFolderById(curFolderId);
                                }
                                break;
                            }
                        }
                    }
                }
                removedInfos.add(info);
            }

            StringBuilder strBookId = new StringBuilder();
            List<PreDeleteBookModel> preDeleteBooks = new ArrayList<PreDeleteBookModel>();
            if (preDeleteDao == null) {
                preDeleteDao = new PreDeleteBookDao();
            }
            for (BookInfo info : removedInfos) {
                try {
                    // Any exception from the update-warning list is ignored so the remaining
                    // cleanup still runs.
                    ApplicationData.getUpdateWarnInfo().isUpdateList.remove(info.getBookId());
                } catch (Exception e) { }
                appendQuotedId(strBookId, info.getBookId());
                strBookId.append(",");
                // No local path marks a downloaded book: its folders under both storage roots, its
                // purchase and auto-pay preferences, its update entries and its update key are all
                // removed.
                if (TextUtils.isEmpty(info.getBookPath())) {
                    FileUtils.deleteRecursive(StoragePaths.externalDir + StoragePaths.booksDir
                            + info.getBookId());
                    FileUtils.deleteRecursive(StoragePaths.dataDir + StoragePaths.booksDir
                            + info.getBookId());
                    // 删除移除购买记录
                    PreferenceHelper.removeDirOrder(info.getBookId());
                    // 删除移除自动购买记录
                    PreferenceHelper.removeAutoPay(info.getBookId());
                    // 删除bookinfo和bookid
                    Map<String, BookInfo> updateBookInfo = ApplicationData.getUpdateWarnInfo().updateBookInfo;
                    if (updateBookInfo != null && updateBookInfo.size() > 0) {
                        if (updateBookInfo.containsKey(info.getBookId())) {
                            updateBookInfo.remove(info.getBookId());
                        }
                    }
                    // 删除键值对
                    PreferenceHelper.removeBookUpdate(info.getBookId());
                    // Only downloaded books get a pre-delete record; local files go to
                    // removeBookFromReader instead.
                    preDeleteBooks.add(new PreDeleteBookModel(info.getBookId(), info.getBookName()));
                } else { // 本地图书从阅读器书库中移除
                    removeBookFromReader(info);
                }
            }
            preDeleteDao.saveAll(preDeleteBooks);
            // The list was non-empty, so at least one id plus comma was appended; cutting the last
            // character drops the trailing comma.
            String idsStr = strBookId.substring(0, strBookId.length() - 1);
            shelfDao.deleteByIds(idsStr);
            new ChapterDirectoryDao().deleteBooks(idsStr);
            new BookMarkDao().deleteByBookIds(idsStr);

            updatePositions();
            shelfDao.saveItems(bookShelfItems, true);
            notifyShelfChanged();

            removedInfos.clear();
        }
    }

    /**
     * Detaches each book from the top level or from its folder, deleting emptied folders, then
     * passes the detached books to deleteBookFiles.
     */
    private void removeBooksFromShelf(List<BookInfo> bookInfos) {
        if (PatchProxy.proxy(new Object[]{bookInfos}, this, changeQuickRedirect, false, 6084, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        List<BookInfo> removedInfos = new ArrayList<BookInfo>();
        if (!AppUtils.isListEmpty(bookInfos)) {
            // 逐个移除
            for (int i = 0; i < bookInfos.size(); i++) {
                BookInfo info = bookInfos.get(i);
                int curFolderId = info.getFolderId();
                if (curFolderId == 0) {
                    bookShelfItems.remove(info);
                } else {
                    for (int j = 0; j < bookShelfItems.size(); j++) {
                        BookShelfItemInfo itemInfo = bookShelfItems.get(j);
                        if (itemInfo instanceof BookShelfFolderInfo) {
                            BookShelfFolderInfo sourceFolder = (BookShelfFolderInfo) itemInfo;
                            if (sourceFolder.getFolderId() == curFolderId) {
                                List<BookInfo> sourceBookInfos = sourceFolder.getBookInfos();
                                sourceBookInfos.remove(info);
                                if (sourceBookInfos.size() == 0) {
                                    bookShelfItems.remove(sourceFolder);
                                    removeFolderById(curFolderId);
                                }
                                break;
                            }
                        }
                    }
                }
                removedInfos.add(info);
            }
            deleteBookFiles(removedInfos);
        }
    }

    /**
     * Clears per-book state and deletes the shelf, chapter-directory and bookmark rows for the
     * given ids. It ends by clearing the list it received, so callers must not read that list
     * afterwards.
     */
    private void deleteBookFiles(List<BookInfo> bookInfos) {
        if (PatchProxy.proxy(new Object[]{bookInfos}, this, changeQuickRedirect, false, 6085, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!AppUtils.isListEmpty(bookInfos)) {
            StringBuilder strBookId = new StringBuilder();
            for (BookInfo info : bookInfos) {
                try {
                    ApplicationData.getUpdateWarnInfo().isUpdateList.remove(info.getBookId());
                } catch (Exception e) { }
                appendQuotedId(strBookId, info.getBookId());
                strBookId.append(",");
                if (TextUtils.isEmpty(info.getBookPath())) {
                    FileUtils.deleteRecursive(StoragePaths.externalDir + StoragePaths.booksDir
                            + info.getBookId());
                    FileUtils.deleteRecursive(StoragePaths.dataDir + StoragePaths.booksDir
                            + info.getBookId());
                    // 删除移除购买记录
                    PreferenceHelper.removeDirOrder(info.getBookId());
                    // 删除移除自动购买记录
                    PreferenceHelper.removeAutoPay(info.getBookId());
                    // 删除bookinfo和bookid
                    Map<String, BookInfo> updateBookInfo = ApplicationData.getUpdateWarnInfo().updateBookInfo;
                    if (updateBookInfo != null && updateBookInfo.size() > 0) {
                        if (updateBookInfo.containsKey(info.getBookId())) {
                            updateBookInfo.remove(info.getBookId());
                        }
                    }
                    // 删除键值对
                    PreferenceHelper.removeBookUpdate(info.getBookId());
                } else { // 本地图书从阅读器书库中移除
                    removeBookFromReader(info);
                }
            }
            String idsStr = strBookId.substring(0, strBookId.length() - 1);
            shelfDao.deleteByIds(idsStr);
            new ChapterDirectoryDao().deleteBooks(idsStr);
            new BookMarkDao().deleteByBookIds(idsStr);
            // Empties the caller's list; removeBooksFromShelf and mergeRemoteBooks both pass lists
            // they build themselves.
            bookInfos.clear();
        }
    }

    /**
     * Wraps the id in single quotes and doubles any quote inside it, the SQL string-literal form
     * the DAO delete methods receive. A null id appends the text null between the quotes.
     */
    private static void appendQuotedId(StringBuilder builder, String bookId) {
        builder.append('\'');
        builder.append(bookId == null ? null : bookId.replace("'", "''"));
        builder.append('\'');
    }

    /**
     * Finds the reader-collection entry for the file, resets the reader model for that path,
     * ignoring any failure there, then removes the entry from the collection.
     */
    private void removeBookFromReader(BookInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 6086, new Class[]{BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        Book book = ApplicationData.instance.getBookCollection().getBookByFile(info.getBookPath());
        try {
            ZLApplication.Instance().resetModel(book.getPath()); // 重置
        } catch (Exception e) { }
        ApplicationData.instance.getBookCollection().removeBook(book, false);
    }

    /**
     * 删除图书，同时删除文件.
     *
     * @param bookInfo the book info
     */
    public void removeBookCompletely(BookInfo bookInfo, boolean isCurFolder) {
        if (PatchProxy.proxy(new Object[]{bookInfo, new Byte(isCurFolder ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6087, new Class[]{BookInfo.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        String bookPath = bookInfo.getBookPath();
        if (TextUtils.isEmpty(bookPath)) {
            FileUtils.deleteBookData(bookInfo.getBookId());
        } else {
            shelfDao.deleteByPath(bookPath); // 首先删除bookinfo信息
            bookDao.deleteByBookPath(bookPath); // 其次删除BookMark信息
            removeBookFromReader(bookInfo);
        }
        removeBookFromFolder(bookInfo);
        updatePositions();

        shelfDao.saveItems(bookShelfItems, true);
        if (isCurFolder) {
            notifyShelfChanged();
        }

        // 删除移除自动购买记录
        PreferenceHelper.removeAutoPay(bookInfo.getBookId());
        // 删除移除购买记录
        PreferenceHelper.removeDirOrder(bookInfo.getBookId());
        // 删除键值对
        PreferenceHelper.removeBookUpdate(bookInfo.getBookId());
    }

    /**
     * Detaches one book. The enhanced for loop changes bookShelfItems and then breaks immediately,
     * so the iterator is never advanced after the change and no ConcurrentModificationException
     * occurs.
     */
    private void removeBookFromFolder(BookInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 6088, new Class[]{BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        int folderId = info.getFolderId();
        if (folderId == 0) { // 不在文件夹内
            bookShelfItems.remove(info);
        } else { // 在文件夹内
            for (BookShelfItemInfo itemInfo : bookShelfItems) {
                if (itemInfo instanceof BookShelfFolderInfo) {
                    BookShelfFolderInfo sourceFolder = (BookShelfFolderInfo) itemInfo;
                    if (sourceFolder.getFolderId() == folderId) {
                        List<BookInfo> sourceBookInfos = sourceFolder.getBookInfos();
                        sourceBookInfos.remove(info);
                        if (sourceBookInfos.isEmpty()) {
                            bookShelfItems.remove(sourceFolder);
                            removeFolderById(folderId);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 获取文件夹列表，用于移动图书时选择文件夹.
     *
     * @return the folder list
     */
    public List<BookShelfFolderInfo> getFolderList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6089, new Class[0], List.class);
        if (proxyResult.isSupported) {
            return (List<BookShelfFolderInfo>) proxyResult.result;
        }
        List<BookShelfFolderInfo> destFolders = new ArrayList<BookShelfFolderInfo>();
        BookShelfFolderInfo rootFolder = new BookShelfFolderInfo();
        rootFolder.setFolderId(0);
        rootFolder.setFolderName("书架");
        destFolders.add(rootFolder);
        for (int i = 0; i < bookShelfItems.size(); i++) {
            BookShelfItemInfo itemInfo = bookShelfItems.get(i);
            if (itemInfo instanceof BookShelfFolderInfo) {
                destFolders.add((BookShelfFolderInfo) itemInfo);
            } else if (itemInfo instanceof BookInfo) {
                rootFolder.addToFolderFirst((BookInfo) itemInfo);
            }
        }
        return destFolders;
    }

    /**
     * 当前是否存在指定名称的文件夹.
     *
     * @param folderName the folder name
     * @return true, if successful
     */
    public boolean hasFolderNamed(String folderName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{folderName}, this, changeQuickRedirect, false, 6090, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        int count = folderInfos.size();
        for (int i = 0; i < count; i++) {
            if (folderName.equals(folderInfos.get(i).getFolderName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查找下一个未使用的文件夹 id.
     *
     * @return the int
     */
    public int nextFolderId() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6091, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        List<FolderInfo> tmpFolders = new ArrayList<FolderInfo>();
        tmpFolders.addAll(folderInfos);

        int nextId = 0;
        boolean next = true;
        boolean foundId = false;
        while (next) {
            nextId++;
            foundId = false;
            for (int i = 0; i < tmpFolders.size(); i++) {
                FolderInfo folderInfo = tmpFolders.get(i);
                if (nextId == folderInfo.getFolderId()) {
                    foundId = true;
                    tmpFolders.remove(i); // 找到，并且移除缓存
                    break;
                }
            }
            if (!foundId) { // 未找到，继续使用当前
                next = false;
            } else if (tmpFolders.size() == 0) { // 找到Id不为零，但已比较完毕
                nextId++;
                next = false;
            }
        }
        tmpFolders.clear();
        return nextId;
    }

    /**
     * 获取默认下一个未使用的文件夹名字.
     *
     * @return the string
     */
    public String nextFolderName() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6092, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        List<FolderInfo> tmpFolders = new ArrayList<FolderInfo>();
        for (int i = 0; i < folderInfos.size(); i++) {
            FolderInfo folderInfo = folderInfos.get(i);
            if (folderInfo.getFolderName().startsWith("分类")) {
                tmpFolders.add(folderInfo);
            }
        }

        int nextId = 0;
        boolean next = true;
        boolean foundId = false;
        String foundName = "";
        while (next) {
            nextId++;
            foundId = false;
            foundName = "分类" + nextId;
            for (int i = 0, count = tmpFolders.size(); i < count; i++) {
                FolderInfo folderInfo = tmpFolders.get(i);
                if (foundName.equals(folderInfo.getFolderName())) {
                    foundId = true;
                    tmpFolders.remove(i); // 找到，并且移除缓存
                    break;
                }
            }
            if (!foundId) { // 未找到，继续使用当前
                next = false;
            } else if (tmpFolders.size() == 0) { // 找到Id不为零，但已比较完毕
                nextId++;
                foundName = "分类" + nextId;
                next = false;
            }
        }
        return foundName;
    }

    /**
     * 收集所有选中的图书.
     */
    public void collectSelectedBooks() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6093, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        for (int i = 0; i < bookShelfItems.size(); i++) {
            BookShelfItemInfo itemInfo = bookShelfItems.get(i);
            if (itemInfo instanceof BookInfo) {
                BookInfo bookInfo = (BookInfo) itemInfo;
                if (selectedBooks == null) {
                    selectedBooks = new ArrayList<BookInfo>();
                }
                if (!selectedBooks.contains(bookInfo)) {
                    selectedBooks.add(bookInfo); // 添加当前的图书到选中列表中
                }
            }
        }
        notifyShelfChanged(); // 通知书架更新
    }

    /**
     * Toggle select book.
     *
     * @param bookInfo     the book info添加或删除到选中列表中
     * @param notifyUpdate the notify update true,通知更新.
     */
    public void toggleSelectBook(BookInfo bookInfo, boolean notifyUpdate) {
        if (PatchProxy.proxy(new Object[]{bookInfo, new Byte(notifyUpdate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6094, new Class[]{BookInfo.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (selectedBooks == null) {
            selectedBooks = new ArrayList<BookInfo>();
        }
        if (selectedBooks.contains(bookInfo)) {
            selectedBooks.remove(bookInfo);
        } else {
            selectedBooks.add(bookInfo);
        }

        for (int i = 0; i < selectedBooks.size(); i++) {
            BookInfo info = selectedBooks.get(i);
            if (info.getFolderId() == 0) {
                selectedRootCount++;
            }
        }

        // 判断是否全选
        for (int i = 0; i < bookShelfItems.size(); i++) {
            BookShelfItemInfo item = bookShelfItems.get(i);
            if (item instanceof BookInfo) {
                BookInfo info = (BookInfo) item;
                if (info.getFolderId() == 0) {
                    rootBookCount++;
                }
            }
        }
        if (selectedRootCount == rootBookCount) {
            selectedRootCount = 0;
            rootBookCount = 0;

        } else {
            selectedRootCount = 0;
            rootBookCount = 0;
        }
        if (notifyUpdate) {
            notifyShelfChanged(); // 通知书架更新
        }
    }

    /**
     * Select books.
     *
     * @param bookInfos    the book infos 添加到选中列表中.
     * @param notifyUpdate the notify update
     */
    public void selectBooks(List<BookInfo> bookInfos, boolean notifyUpdate) {
        if (PatchProxy.proxy(new Object[]{bookInfos, new Byte(notifyUpdate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6095, new Class[]{List.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (bookInfos != null && bookInfos.size() > 0) {
            if (selectedBooks == null) {
                selectedBooks = new ArrayList<BookInfo>();
            }
            for (int i = 0; i < bookInfos.size(); i++) {
                BookInfo bookInfo = bookInfos.get(i);
                if (!selectedBooks.contains(bookInfo)) {
                    selectedBooks.add(bookInfo);
                }
            }
            if (notifyUpdate) {
                notifyShelfChanged();
            }
        }
    }

    /**
     * Clear selection.
     */
    public void clearSelection() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6096, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (selectedBooks != null) {
            selectedBooks.clear();
            selectedBooks = null;
        }
    }

    /**
     * Drops every selected book whose folder id is 0, keeping books that sit in folders. Matches
     * are gathered first and removed afterwards, so the index loop never runs over a list that is
     * shrinking. A refresh is posted when notify is true, even if there was no selection.
     */
    public void clearUnfolderedSelection(boolean notify) {
        if (PatchProxy.proxy(new Object[]{new Byte(notify ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6097, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (selectedBooks != null) {
            List<BookInfo> bookInfos = new ArrayList<BookInfo>();
            for (int i = 0; i < selectedBooks.size(); i++) {
                BookInfo info = selectedBooks.get(i);
                if (info.getFolderId() == 0) {
                    bookInfos.add(info);
                }
            }
            for (int i = 0; i < bookInfos.size(); i++) {
                BookInfo info = bookInfos.get(i);
                selectedBooks.remove(info);
            }
        }
        if (notify) {
            notifyShelfChanged();
        }
    }

    /**
     * Deselect books.
     *
     * @param bookInfos the book infos 在选中列表中删除图书
     */
    public void deselectBooks(List<BookInfo> bookInfos) {
        if (PatchProxy.proxy(new Object[]{bookInfos}, this, changeQuickRedirect, false, 6098, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        for (int i = 0; i < bookInfos.size(); i++) {
            BookInfo info = bookInfos.get(i);
            if (selectedBooks.contains(info)) {
                selectedBooks.remove(info);
            }
        }
    }

    /**
     * 获取当前选择的图书.
     *
     * @return selected books
     */
    public List<BookInfo> getSelectedBooks() {
        // Returns the live list, or null when nothing is selected.
        return selectedBooks;
    }

    /**
     * 阅读图书.
     *
     * @param activity the activity
     * @param bookInfo the book info
     */
    public void openBook(Activity activity, BookInfo bookInfo) {
        if (PatchProxy.proxy(new Object[]{activity, bookInfo}, this, changeQuickRedirect, false, 6099, new Class[]{Activity.class, BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (activity == null) {
            return;
        }
        boolean flag = false;
        // FBReader阅读图书
        String bookPath = bookInfo.getBookPath();
        bookInfo.getBookAuthor();

        if (TextUtils.isEmpty(bookPath)) { // 没有本地路径的图书
            // 首先检查图书ID是否为数字
            try {
                // Parsing is used only as a check that the trimmed id is all digits within long
                // range; the parsed value is not kept.
                Long.parseLong(bookInfo.getBookId().trim());
                flag = true;
            } catch (Exception e) { }
            if (flag) {// 阅读图书
                if (bookInfo != null)
                    if (bookInfo.getSerialDownloadFlag() == false || (bookInfo.getSerialDownloadFlag() == true && bookInfo.getDownloadFinishFlag() == true)) {
                        ActivityDialogs.openBookReaderAt(activity, bookInfo.getBookId(), bookInfo.getChapterInfo().getChapterNum(), bookInfo.getChapterInfo().getChapterId(), bookInfo.getChapterInfo().getChapterOffset(), bookInfo.getChapterTotalSize());
                    }
            } else {
                ActivityDialogs.showConfirmDialog(activity, AppUtils.getStringById(R.string.dialog_bookshelf_message), AppUtils.getStringById(R.string.cancel), AppUtils.getStringById(R.string.dialog_bookshelf_delete), new CallBackInterface() {
                    @Override
                    public Object callBack(Object obj) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 6124, new Class[]{Object.class}, Object.class);
                        if (proxyResult.isSupported) {
                            return proxyResult.result;
                        }
                        // The dialog result is expected to be a Boolean; only true deletes the
                        // book completely, with a refresh, and shows the success toast.
                        if (obj != null) {
                            boolean isDelete = (Boolean) obj;
                            if (isDelete) {
                                removeBookCompletely(bookInfo, true);
                                AppUtils.showToast(AppUtils.getStringById(R.string.book_history_delete_success), false);
                            }
                        }
                        return null;
                    }
                });
            }
        } else {
            // A stored path whose file no longer exists gets the same delete offer as a book with
            // a non-numeric id.
            if (!FileUtils.fileExists(bookPath)) { // 文件被删除或移动
                ActivityDialogs.showConfirmDialog(activity, AppUtils.getStringById(R.string.dialog_bookshelf_message), AppUtils.getStringById(R.string.cancel), AppUtils.getStringById(R.string.dialog_bookshelf_delete), new CallBackInterface() {
                    @Override
                    public Object callBack(Object obj) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 6125, new Class[]{Object.class}, Object.class);
                        if (proxyResult.isSupported) {
                            return proxyResult.result;
                        }
                        if (obj != null) {
                            boolean isDelete = (Boolean) obj;
                            if (isDelete) {
                                removeBookCompletely(bookInfo, true);
                                AppUtils.showToast(AppUtils.getStringById(R.string.book_history_delete_success), false);
                            }
                        }
                        return null;
                    }
                });
            } else {
                String infoPath = bookInfo.getBookPath();
                String encoding = "UTF-8";
                if (bookInfo.getBookPath().toLowerCase().endsWith(".txt")) {
                    try {
                        encoding = detectEncoding(bookInfo.getBookPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Reuses the collection index stored by addBooks; a negative value means the file
                // has not been registered yet.
                long bookId = bookInfo.getBookIndex();

                if (bookId < 0) {
                    bookId = ApplicationData.instance.getBookCollection().saveBook("file://" + bookInfo.getBookPath(), bookInfo.getBookName(), encoding, "", bookInfo.getBookId(), bookInfo.getFolderId());
                }
                try {
                    // Still negative after saveBook: the existing collection entry for the file
                    // supplies the id.
                    if (bookId < 0) {
                        bookId = ApplicationData.instance.getBookCollection().getBookByFile(bookInfo.getBookPath()).getId();
                    }
                    Book book = new Book(bookId, infoPath, bookInfo.getBookName(), encoding, "", bookInfo.getBookId(), bookInfo.getFolderId());
                    Logger.info("当前书籍编码：" + encoding);

                    FBReader.openBookActivity(activity, book, null);
                } catch (Exception e) {
                    // Any failure to build or open the book is only logged; no dialog is shown.
                    Logger.error("FBReader open book failed, the message is: " + e.getMessage());
                }
            }
        }
    }

    /**
     * True unless the charset name starts with "UTF-16", case-sensitive; e.g. "UTF-16LE" gives
     * false and "GB18030" gives true.
     */
    private boolean isNotUtf16(String encoding) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{encoding}, this, changeQuickRedirect, false, 6100, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return !encoding.startsWith("UTF-16");
    }

    /**
     * 判断当前文本的编码.
     *
     * @param path the path
     * @return the string
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private String detectEncoding(String path) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 6101, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String encoding = "UTF-8";
        byte[] buf = new byte[4096];
        java.io.FileInputStream fis = new java.io.FileInputStream(path);
        org.mozilla.universalchardet.UniversalDetector detector = new org.mozilla.universalchardet.UniversalDetector(null);
        int nread;
        while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
            detector.handleData(buf, 0, nread);
        }
        detector.dataEnd();
        String detected = detector.getDetectedCharset();
        detector.reset();
        if (detected == null) {
            Logger.info("编码识别失败");
        } else {
            encoding = detected;
        }
        if (!isNotUtf16(encoding)) {
            encoding = "";
        }
        return encoding;
    }

    /**
     * Move book in folder.
     *
     * @param folder  the folder
     * @param fromPos the from pos
     * @param toPos   the to pos
     */
    public void moveBookInFolder(BookShelfFolderInfo folder, int fromPos, int toPos) {
        if (PatchProxy.proxy(new Object[]{folder, new Integer(fromPos), new Integer(toPos)}, this, changeQuickRedirect, false, 6102, new Class[]{BookShelfFolderInfo.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            BookInfo movedBook = folder.getBookInfos().get(fromPos);

            if (fromPos < toPos) {
                for (int i = fromPos; i < toPos; i++) {
                    Collections.swap(folder.getBookInfos(), i, i + 1);
                }
            } else if (fromPos > toPos) {
                for (int i = fromPos; i > toPos; i--) {
                    Collections.swap(folder.getBookInfos(), i, i - 1);
                }
            }
            folder.getBookInfos().set(toPos, movedBook);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 导入图书并放入指定名称的文件夹.
     *
     * @param bookInfos  要导入的图书信息列表
     * @param folderName 文件夹名称，同名文件夹不存在时新建
     */
    public void importBooksToFolder(List<BookInfo> bookInfos, String folderName) {
        if (PatchProxy.proxy(new Object[]{bookInfos, folderName}, this, changeQuickRedirect, false, 6103, new Class[]{List.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (bookInfos == null || bookInfos.size() <= 0) {
            return;
        }
        if (folderName == null || bookInfos == null) {
            return;
        }
        for (BookInfo info : bookInfos) {
            info.setTimeStamp(AppUtils.getCurrentDateTime());
        }
        // 检查分类名称
        if (folderName.length() > 4) {
            folderName = folderName.substring(0, 4);
        }
        // getFolderList includes the synthetic root named "书架" with id 0, so that name moves the
        // books to the top level instead of creating a folder.
        List<BookShelfFolderInfo> folders = getFolderList();
        BookShelfFolderInfo foundFolder = null; // 是否已存在同名的文件夹
        for (int i = 0; i < folders.size(); i++) {
            BookShelfFolderInfo folder = folders.get(i);
            if (!folderName.equals(folder.getFolderName())) {
                continue;
            }
            foundFolder = folder;
            break;
        }

        // Only the reference is dropped, without clearing, so any list handed out earlier keeps
        // its contents while the import builds a fresh selection.
        selectedBooks = null;
        List<BookInfo> allBooks = getAllBooks(); // 获取已有的图书列表
        if (allBooks == null) {
            allBooks = new ArrayList<BookInfo>();
        }
        for (int i = 0; i < bookInfos.size(); i++) {
            BookInfo bookInfo = bookInfos.get(i);
            if (allBooks.contains(bookInfo)) {
                for (BookInfo info : allBooks) {
                    if (info.equals(bookInfo)) {
                        // The shelf's own instance is used from here on, so the move reads the
                        // folder id the shelf actually holds for that book.
                        bookInfos.set(i, info);
                        break;
                    }
                }
            } else {
                // New books enter as loose items so the move step below can detach them from the
                // top level.
                bookShelfItems.add(0, bookInfo);
            }
        }
        // 选中这些图书
        selectBooks(bookInfos, false);
        if (foundFolder == null) { // 如果文件夹不存在，则创建文件夹并添加所有图书
            createFolderWithSelection(folderName);
        } else { // 如果文件夹存在，则直接移动图书
            moveSelectedToFolder(foundFolder);
        }

        notifyShelfChanged();
    }

    /**
     * Static, so the patch guard passes null as the receiver and true for the static flag. Builds
     * a BookInfo whose id is derived from the file path and whose name is the file name. For a
     * name ending in .epub (case-sensitive) the title from the first .ncx entry replaces the name
     * when non-empty. A null file gives null.
     */
    public static BookInfo parseBookFromFile(File bookfile) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bookfile}, null, changeQuickRedirect, true, 6104, new Class[]{File.class}, BookInfo.class);
        if (proxyResult.isSupported) {
            return (BookInfo) proxyResult.result;
        }
        if (bookfile == null) {
            return null;
        }

        BookInfo bookinfo = new BookInfo();

        bookinfo.setBookId(BookIdUtil.generateId(bookfile.getPath()));
        bookinfo.setBookName(bookfile.getName());
        bookinfo.setBookPath(bookfile.getPath());

        // 如果是epub文件
        if (bookfile.getName().endsWith(".epub")) {
            String title = null;
            ZipInputStream in;
            try {
                in = new ZipInputStream(new FileInputStream(bookfile));
                // bs buffers nothing until it is first read, so after getNextEntry positions the
                // zip stream on the .ncx entry, reading bs reads that entry's data.
                BufferedInputStream bs = new BufferedInputStream(in);
                ZipEntry zipEntry;
                while ((zipEntry = in.getNextEntry()) != null) {
                    if (zipEntry.getName().endsWith(".ncx")) {
                        title = XmlResponseParser.parseDocTitle(bs);
                        break;
                    }
                }
            } catch (FileNotFoundException e) { } catch (Exception e) { }
            if (!TextUtils.isEmpty(title)) {
                bookinfo.setBookName(title);
            }
        }
        return bookinfo;
    }

    /**
     * Returns the shelf's own BookInfo with this id, loose or inside a folder, or null when absent
     * or when the scan throws.
     */
    private BookInfo findBookById(String bookId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bookId}, this, changeQuickRedirect, false, 6105, new Class[]{String.class}, BookInfo.class);
        if (proxyResult.isSupported) {
            return (BookInfo) proxyResult.result;
        }
        try {
            for (int i = 0; i < bookShelfItems.size(); i++) {
                BookShelfItemInfo folder = bookShelfItems.get(i);
                if (folder instanceof BookShelfFolderInfo) {
                    List<BookInfo> bookInfos = ((BookShelfFolderInfo) folder).getBookInfos();
                    for (int j = 0; j < bookInfos.size(); j++) {
                        BookInfo foundInfo = bookInfos.get(j);
                        if (foundInfo.getBookId().equals(bookId)) {
                            return foundInfo;
                        }
                    }
                } else if (folder instanceof BookInfo) {
                    BookInfo bookInfo = (BookInfo) folder;
                    if (bookInfo.getBookId().equals(bookId)) {
                        return bookInfo;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Next option time.
     *
     * @return the long
     */
    public long nextOptionTime() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6106, new Class[0], Long.TYPE);
        if (proxyResult.isSupported) {
            return ((Long) proxyResult.result).longValue();
        }
        long curNow = AppUtils.getNow();
        BookInfo latestInfo = null;
        if (!AppUtils.isListEmpty(bookShelfItems)) {
            BookShelfItemInfo folder = bookShelfItems.get(0);
            if (folder instanceof BookInfo) { // 第一项为图书
                latestInfo = (BookInfo) folder;
            } else if (folder instanceof BookShelfFolderInfo) {
                List<BookInfo> bookInfos = ((BookShelfFolderInfo) folder).getBookInfos();
                if (!AppUtils.isListEmpty(bookInfos)) {
                    latestInfo = bookInfos.get(0); // 文件夹中的第一个
                }
            }
        }
        if (latestInfo != null) {
            if (curNow > latestInfo.getLatestOptionTime()) { // 如果当前时间大于最近更新时间
                return curNow;
            } else {
                return latestInfo.getLatestOptionTime() + 1000; // 前一本书的时间戳加一秒
            }
        } else {
            return curNow;
        }
    }

    /**
     * 根据图书的ID，从数据库中查找图书信息.
     *
     * @param bookId the book id
     * @return the book by id
     */
    public BookInfo getBookById(String bookId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bookId}, this, changeQuickRedirect, false, 6107, new Class[]{String.class}, BookInfo.class);
        if (proxyResult.isSupported) {
            return (BookInfo) proxyResult.result;
        }
        return shelfDao.getBookById(bookId);
    }

    /**
     * 准备图书的详细信息.
     *
     * @param bookInfo the book info
     * @return the book info
     */
    public BookInfo prepareBookInfo(BookInfo bookInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bookInfo}, this, changeQuickRedirect, false, 6108, new Class[]{BookInfo.class}, BookInfo.class);
        if (proxyResult.isSupported) {
            return (BookInfo) proxyResult.result;
        }
        if (bookInfo == null) {
            bookInfo = new BookInfo();
        }
        if (bookInfo.getChapterInfo() == null) {
            ChapterInfo chapter = new ChapterInfo();
            chapter.setChapterId("0");
            chapter.setChapterNum(0);
            bookInfo.setChapterInfo(chapter);
        }
        long nowOptionTime = bookInfo.getNowOptionTime();
        bookInfo.setLatestOptionTime(nowOptionTime);

        return bookInfo;
    }

    /**
     * 获取有效图书的映射表（图书ID到图书信息）.
     *
     * @return the book map
     */
    public Map<String, BookInfo> getBookMap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6109, new Class[0], Map.class);
        if (proxyResult.isSupported) {
            return (Map<String, BookInfo>) proxyResult.result;
        }
        Map<String, BookInfo> bookMap = null;
        try {
            if (!AppUtils.isListEmpty(bookShelfItems)) {
                bookMap = new HashMap<String, BookInfo>();
                for (int i = 0; i < bookShelfItems.size(); i++) {
                    BookShelfItemInfo item = bookShelfItems.get(i);
                    if (item instanceof BookInfo) {
                        BookInfo book = (BookInfo) item;
                        if (isValidBook(book)) {
                            bookMap.put(book.getBookId(), book);
                        }
                    } else if (item instanceof BookShelfFolderInfo) {
                        List<BookInfo> books = ((BookShelfFolderInfo) item).getBookInfos();
                        for (int j = 0; j < books.size(); j++) {
                            BookInfo book = books.get(j);
                            if (isValidBook(book)) {
                                bookMap.put(book.getBookId(), book);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        } catch (Throwable e) { }
        return bookMap;
    }

    /**
     * 检查是否为有效图书：没有本地路径，且ID不为空并为数字.
     *
     * @param book the book
     * @return true, if is valid book
     */
    private boolean isValidBook(BookInfo book) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{book}, this, changeQuickRedirect, false, 6110, new Class[]{BookInfo.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return book != null && TextUtils.isEmpty(book.getBookPath()) && !TextUtils.isEmpty(book.getBookId()) && StringUtils.isDigits(book.getBookId());
    }

    /**
     * Returns null for a null or empty input; otherwise a new list of only the valid books, which
     * may be empty.
     */
    private List<BookInfo> filterValidBooks(List<BookInfo> books) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{books}, this, changeQuickRedirect, false, 6111, new Class[]{List.class}, List.class);
        if (proxyResult.isSupported) {
            return (List<BookInfo>) proxyResult.result;
        }
        if (!AppUtils.isListEmpty(books)) {
            List<BookInfo> validBooks = new ArrayList<BookInfo>();
            for (BookInfo info : books) {
                if (isValidBook(info)) {
                    validBooks.add(info);
                }
            }
            return validBooks;
        }
        return null;
    }

    /**
     * 确认时间戳.
     *
     * @param bookInfo the book info
     */
    private void ensureTimeStamp(BookInfo bookInfo) {
        if (PatchProxy.proxy(new Object[]{bookInfo}, this, changeQuickRedirect, false, 6112, new Class[]{BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(bookInfo.getTimeStamp())) {
            bookInfo.setTimeStamp(AppUtils.getCurrentDateTime());
        }
    }

    /**
     * 更新远程书架.
     *
     * @param removedBooks      the removed books
     * @param addedRemoteBooks  the added remote books
     * @param addedNativeBooks  the added native books
     */
    public synchronized void syncShelf(List<BookInfo> removedBooks, List<BookInfo> addedRemoteBooks, List<BookInfo> addedNativeBooks) {
        if (PatchProxy.proxy(new Object[]{removedBooks, addedRemoteBooks, addedNativeBooks}, this, changeQuickRedirect, false, 6113, new Class[]{List.class, List.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // 添加或修改云的书籍
        mergeRemoteBooks(addedRemoteBooks, removedBooks);
        // 添加本地书籍
        addBooksToFront(addedNativeBooks);
        updatePositions();

        notifyShelfChanged();
        shelfDao.saveItems(bookShelfItems, true);
    }

    /**
     * 将远程的书籍更新到本地书籍中.
     *
     * @param addedBooks the added books
     * @param removedNativeBooks 
     */
    private void mergeRemoteBooks(List<BookInfo> addedBooks, List<BookInfo> removedNativeBooks) {
        if (PatchProxy.proxy(new Object[]{addedBooks, removedNativeBooks}, this, changeQuickRedirect, false, 6114, new Class[]{List.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        List<BookInfo> nativeRemoved = new ArrayList<BookInfo>();
        Iterator<BookShelfItemInfo> iterator = bookShelfItems.iterator();

        BookInfo item = null;
        while (iterator.hasNext()) {
            BookShelfItemInfo itemInfo = iterator.next();
            item = null;

            if (itemInfo instanceof BookShelfFolderInfo) {
                BookShelfFolderInfo folder = (BookShelfFolderInfo) itemInfo;
                List<BookInfo> books = folder.getBookInfos();
                if (!AppUtils.isListEmpty(books)) {
                    for (Iterator<BookInfo> it = books.iterator(); it.hasNext();) {
                        item = it.next();
                        if (item != null && !AppUtils.isListEmpty(removedNativeBooks) && removedNativeBooks.contains(item)) {
                            nativeRemoved.add(item); // 移除本地书籍
                            // Removing through the inner iterator keeps the folder's book list
                            // consistent while it is being walked.
                            it.remove();
                            item = null;
                        }
                        // The list only becomes empty when its last book was just removed, which
                        // also ends the inner loop, so the outer iterator removes the folder
                        // exactly once.
                        if (books.size() == 0) { // 完全移除源文件夹
                            iterator.remove();
                            removeFolderById(folder.getFolderId());
                        }
                        if (item != null && !AppUtils.isListEmpty(addedBooks) && addedBooks.contains(item)) {
                            BookInfo addedBook = addedBooks.get(addedBooks.indexOf(item));
                            // The added book takes the folder's id so it stays grouped in the same
                            // folder.
                            addedBook.setFolderId(folder.getFolderId());
                            books.set(books.indexOf(item), addedBook);
                        }
                    }
                }
            } else if (itemInfo instanceof BookInfo) {
                item = (BookInfo) itemInfo;
                if (item != null && !AppUtils.isListEmpty(removedNativeBooks) && removedNativeBooks.contains(item)) {
                    nativeRemoved.add(item); // 移除本地书籍
                    iterator.remove();
                    item = null;
                }
                if (item != null && !AppUtils.isListEmpty(addedBooks) && addedBooks.contains(item)) {
                    BookInfo addedBook = addedBooks.get(addedBooks.indexOf(item));
                    // bookShelfItems is always the ArrayList made in the constructor, and set is
                    // not a structural change to it, so the outer iterator remains valid.
                    bookShelfItems.set(bookShelfItems.indexOf(item), addedBook);
                }
            }
        }
        deleteBookFiles(nativeRemoved);
    }

    /**
     * 将本地书籍添加至书架上.
     *
     * @param addedNativeBooks the added native books
     */
    private void addBooksToFront(List<BookInfo> addedNativeBooks) {
        if (PatchProxy.proxy(new Object[]{addedNativeBooks}, this, changeQuickRedirect, false, 6115, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!AppUtils.isListEmpty(addedNativeBooks)) {
            for (BookInfo addedNativeBook : addedNativeBooks) {
                if (TextUtils.isEmpty(addedNativeBook.getTimeStamp())) { // 为未设置时间戳的图书补上时间戳
                    ensureTimeStamp(addedNativeBook);
                }
                bookShelfItems.add(0, addedNativeBook);
            }
        }
    }

    /**
     * 存在旧的记录时，恢复图书至原位置.
     *
     * @param info the info
     */
    private void restoreBookPosition(BookInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 6116, new Class[]{BookInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        SyncSettings syncSettings = locateBook(info.getBookId());
        if (syncSettings.getBadgeVisible()) {
            int order = syncSettings.getBookCount();
            int folderId = syncSettings.getSyncStatus();
            info.setFolderId(folderId);
            if (folderId == 0) { // 属于书架图书，直接放置
                // set replaces the entry at the located index, so the shelf keeps its length.
                bookShelfItems.set(order, info);
            } else { // 属于文件夹内图书时，按序放置
                int position = syncSettings.getRetryCount();
                BookShelfItemInfo item = bookShelfItems.get(order);
                if (item instanceof BookShelfFolderInfo) {
                    List<BookInfo> sourceInfos = ((BookShelfFolderInfo) item).getBookInfos();
                    if (!AppUtils.isListEmpty(sourceInfos) && position < sourceInfos.size()) {
                        sourceInfos.set(position, info);
                    }
                }
            }
        } else {
            if (TextUtils.isEmpty(info.getTimeStamp())) { // 为未设置时间戳的图书补上时间戳
                ensureTimeStamp(info);
            }
            bookShelfItems.add(0, info);
        }
    }

    /**
     * 定位指定的书籍的位置.
     *
     * @param bookId
     * @return 书籍的位置信息
     */
    private SyncSettings locateBook(String bookId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bookId}, this, changeQuickRedirect, false, 6117, new Class[]{String.class}, SyncSettings.class);
        if (proxyResult.isSupported) {
            return (SyncSettings) proxyResult.result;
        }
        SyncSettings syncSettings = new SyncSettings();
        int count = -1;
        try {
            outer:
            for (int i = 0; i < bookShelfItems.size(); i++) {
                // count advances with i, so it equals the top-level index of the item being
                // checked.
                count++;
                BookShelfItemInfo folder = bookShelfItems.get(i);

                if (folder instanceof BookShelfFolderInfo) {
                    List<BookInfo> bookInfos = ((BookShelfFolderInfo) folder).getBookInfos();
                    if (!AppUtils.isListEmpty(bookInfos)) {
                        int post = -1;
                        for (int j = 0; j < bookInfos.size(); j++) {
                            post++;
                            BookInfo bookInfo = bookInfos.get(j);
                            if (bookInfo.getBookId().equals(bookId)) {
                                syncSettings.setBadgeVisible(true);
                                syncSettings.setSyncStatus(bookInfo.getFolderId());
                                syncSettings.setBookCount(count);
                                syncSettings.setRetryCount(post);
                                // Leaves both loops at the first match inside a folder.
                                break outer;
                            }
                        }
                    }
                } else if (folder instanceof BookInfo) {
                    BookInfo book = (BookInfo) folder;
                    if (book != null && !TextUtils.isEmpty(book.getBookId()) && book.getBookId().equals(bookId)) {
                        syncSettings.setBadgeVisible(true);
                        syncSettings.setSyncStatus(0);
                        syncSettings.setBookCount(count);
                        break;
                    }
                }
            }
        } catch (Exception e) { }
        // The flag is an object that stays null when nothing matched, so it is set to false to
        // give callers a plain yes/no.
        if (syncSettings.getBadgeVisible() == null) {
            syncSettings.setBadgeVisible(false);
        }
        return syncSettings;
    }

    /**
     * 对书架项目按最近操作时间降序排序.
     */
    private void sortShelf() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6118, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Collections.sort(bookShelfItems, new Comparator<BookShelfItemInfo>() {

            @Override
            public int compare(BookShelfItemInfo lhs, BookShelfItemInfo rhs) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{lhs, rhs}, this, changeQuickRedirect, false, 6126, new Class[]{BookShelfItemInfo.class, BookShelfItemInfo.class}, Integer.TYPE);
                if (proxyResult.isSupported) {
                    return ((Integer) proxyResult.result).intValue();
                }
                BookShelfItemInfo lhsInfo = (BookShelfItemInfo) lhs;
                BookShelfItemInfo rhsInfo = (BookShelfItemInfo) rhs;
                return Long.valueOf(rhsInfo.getLatestOptionTime()).compareTo(lhsInfo.getLatestOptionTime());
            }
        });
    }

    /**
     * 获取书籍在列表中的索引.
     *
     * @param bookInfo   the book info
     * @param folderInfo the folder info
     * @return the int
     */
    public int indexInFolder(BookInfo bookInfo, BookShelfFolderInfo folderInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bookInfo, folderInfo}, this, changeQuickRedirect, false, 6119, new Class[]{BookInfo.class, BookShelfFolderInfo.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        int index = -1;
        List<BookInfo> bookInfos = folderInfo.getBookInfos();
        for (int i = 0; i < bookInfos.size(); i++) {
            index++;
            if (bookInfos.get(i).getBookId().equals(bookInfo.getBookId())) {
                break;
            }
        }
        return index;
    }

    /**
     * 标记图书备份时间.
     *
     * @param backupTime
     * @param bookIds
     * @param isLogin
     */
    public void markBackupTime(Long backupTime, List<String> bookIds, String isLogin) {
        if (PatchProxy.proxy(new Object[]{backupTime, bookIds, isLogin}, this, changeQuickRedirect, false, 6120, new Class[]{Long.class, List.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (backupTime != null && !TextUtils.isEmpty(isLogin)) {
            setBackupTime(bookIds, backupTime);
            shelfDao.updateSyncTime(backupTime, isLogin); // 更新当前用户上次同步的时间
        }
    }

    /**
     * Marks every listed book, loose or in a folder, as no longer an initial book and stores the
     * backup time on it; bookIds must be non-null.
     */
    private void setBackupTime(List<String> bookIds, Long time) {
        if (PatchProxy.proxy(new Object[]{bookIds, time}, this, changeQuickRedirect, false, 6121, new Class[]{List.class, Long.class}, Void.TYPE).isSupported) {
            return;
        }
        if (bookShelfItems != null && bookShelfItems.size() > 0) {
            for (int i = 0; i < bookShelfItems.size(); i++) {
                BookShelfItemInfo info = bookShelfItems.get(i);
                if (info instanceof BookInfo) {
                    BookInfo book = (BookInfo) info;
                    if (bookIds.contains(book.getBookId())) {
                        book.setInitBook(false);
                        book.setBackupTime(time);
                    }
                } else if (info instanceof BookShelfFolderInfo) {
                    List<BookInfo> books = ((BookShelfFolderInfo) info).getBookInfos();
                    for (int j = 0; j < books.size(); j++) {
                        BookInfo book = books.get(j);
                        if (bookIds.contains(book.getBookId())) {
                            book.setInitBook(false);
                            book.setBackupTime(time);
                        }
                    }
                }
            }
        }
    }

    /**
     * 将当前的有效图书从书架移出，并将其记录迁移到新用户.
     *
     * @param toUser the to user
     */
    public void removeBooksToFolder(String toUser) {
        if (PatchProxy.proxy(new Object[]{toUser}, this, changeQuickRedirect, false, 6122, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (AppUtils.isListEmpty(bookShelfItems)) {
            return;
        }
        List<BookInfo> invalidBooks = new ArrayList<BookInfo>();
        for (Iterator<BookShelfItemInfo> iter = bookShelfItems.iterator(); iter.hasNext();) {
            BookShelfItemInfo itemInfo = iter.next();

            if (itemInfo instanceof BookInfo) {
                BookInfo book = (BookInfo) itemInfo;
                if (isValidBook(book)) { // 移出有效图书
                    invalidBooks.add(book);
                    // Removing through the iterator keeps the walk over bookShelfItems consistent.
                    iter.remove();
                }
            } else if (itemInfo instanceof BookShelfFolderInfo) {
                BookShelfFolderInfo folder = (BookShelfFolderInfo) itemInfo;
                List<BookInfo> books = folder.getBookInfos();
                if (!AppUtils.isListEmpty(books)) {
                    for (Iterator<BookInfo> it = books.iterator(); it.hasNext();) {
                        BookInfo book = it.next();
                        if (isValidBook(book)) { // 移出有效图书
                            invalidBooks.add(book);
                            it.remove();
                        }
                    }

                    // Checked after the inner loop, so a folder emptied by this pass is removed
                    // once through the outer iterator.
                    if (books.size() == 0) { // 完全移除源文件夹
                        iter.remove();
                        removeFolderById(folder.getFolderId());
                    }
                }
            }
        }
        moveBookRecords(invalidBooks, toUser);
    }

    /**
     * 将原始用户中的图书记录迁移至新用户.
     *
     * @param books    the books
     * @param newUser the new user
     */
    private void moveBookRecords(List<BookInfo> books, String newUser) {
        if (PatchProxy.proxy(new Object[]{books, newUser}, this, changeQuickRedirect, false, 6123, new Class[]{List.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!AppUtils.isListEmpty(books)) {
            StringBuilder strBookId = new StringBuilder();
            for (BookInfo info : books) {
                try {
                    ApplicationData.getUpdateWarnInfo().isUpdateList.remove(info.getBookId());
                } catch (Exception e) { }
                appendQuotedId(strBookId, info.getBookId());
                strBookId.append(",");
                if (TextUtils.isEmpty(info.getBookPath())) {
                    FileUtils.deleteRecursive(StoragePaths.externalDir + StoragePaths.booksDir
                            + info.getBookId());
                    FileUtils.deleteRecursive(StoragePaths.dataDir + StoragePaths.booksDir
                            + info.getBookId());
                    // 删除移除购买记录
                    PreferenceHelper.removeDirOrder(info.getBookId());
                    // 删除移除自动购买记录
                    PreferenceHelper.removeAutoPay(info.getBookId());
                    // 删除bookinfo和bookid
                    Map<String, BookInfo> updateBookInfo = ApplicationData.getUpdateWarnInfo().updateBookInfo;
                    if (updateBookInfo != null && updateBookInfo.size() > 0) {
                        if (updateBookInfo.containsKey(info.getBookId())) {
                            updateBookInfo.remove(info.getBookId());
                        }
                    }
                    // 删除键值对
                    PreferenceHelper.removeBookUpdate(info.getBookId());
                } else { // 本地图书从阅读器书库中移除
                    removeBookFromReader(info);
                }
            }
            // The list is non-empty here, so the builder ends with a comma that this substring
            // removes.
            String idsStr = strBookId.substring(0, strBookId.length() - 1);
            shelfDao.deleteByIdsForUser(idsStr, newUser);
            new ChapterDirectoryDao().deleteBooksForUser(idsStr, newUser);
            new BookMarkDao().deleteByBookIdsAndUser(idsStr, newUser);
            books.clear();
        }
    }
}
