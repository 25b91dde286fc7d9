package com.tallatix.android.common.task;

import android.text.TextUtils;

import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.communication.ServerApi;
import com.tallatix.android.common.database.ChapterDirectoryDao;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.cdn.CdnManager;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.common.util.BitmapUtil;
import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.account.UserManager;
import com.tallatix.android.model.ApiResult;
import com.tallatix.android.model.AppConfig;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.TextResponseInfo;
import com.tallatix.android.ui.view.reader.BookActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** Fetches chapters of the classic reader from the server into ApplicationData.bookPath. */
public class AddBookHelper {

    /** Fetches one chapter; returns its book state with the server's answer in getResult(). */
    public static BookInfo fetchChapter(String bookId, String chapterNum) throws Exception {
        ServerApi api = new ServerApi();
        TextResponseInfo resp = api.getChapter(bookId, Integer.parseInt(chapterNum), "", 0, false, 0, "", PreferenceHelper.isAutoBuy(bookId));
        BookInfo book = resp.getBookInfo() != null ? resp.getBookInfo() : new BookInfo();
        book.setBookId(bookId);
        book.setChapterNum(chapterNum);
        int status = resp.getResponseInfo() == null ? 101 : resp.getResponseInfo().getStatus();
        String message = resp.getResponseInfo() == null ? "" : resp.getResponseInfo().getMessage();
        ChapterInfo chapter = resp.getChapterInfo();
        if (chapter != null) {
            book.setChapterInfo(chapter);
            book.setChapterName(chapter.getChapterName());
            book.setVipChapter(chapter.isVipChapter() || status == 149);
            try { book.setPrice(Integer.parseInt(chapter.getPrice())); } catch (Exception ignored) { }
            book.setChapterWordCount(chapter.getSize());
            AppConfig account = new AppConfig();
            try { account.setBalance(Integer.parseInt(chapter.getAccountTadou())); } catch (Exception ignored) { }
            UserInfo user = new UserManager().getUserInfo();
            account.setUserName(user == null || user.getUsername() == null ? "" : user.getUsername());
            book.setAccount(account);
        }
        book.setNeedBuy(status == 149);
        if (status == 100 && chapter != null && !TextUtils.isEmpty(chapter.getChapterUrl())) {
            // The CDN-aware download (a backup CDN of the backend's pool when the chapter's own fails) saves in the app's books folder.
            resp.setBookInfo(book);
            new AccountRequest().downloadChapterWithCdn(resp, CdnManager.getInstance().matchCdn(chapter.getChapterUrl(), null), chapter.getChapterUrl());
            File saved = new File(AppUtils.getAppDataDir() + StoragePaths.booksDir + bookId + "/" + bookId + "_" + chapter.getChapterNum());
            byte[] data = new byte[(int) saved.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(saved))) { in.readFully(data); }
            saved.delete();
            File file = new File(FileUtil.chapterPath(bookId, chapterNum, ".TDZ"));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) { out.write(data); }
            // The chapter's directory row, as the reader's own download (AccountRequest.loadChapter) keeps it: the page model loads only listed chapters.
            chapter.setBookID(bookId);
            new ChapterDirectoryDao().saveChapters(java.util.Collections.singletonList(chapter), true);
        }
        book.setResult(new ApiResult(status == 149 ? 100 : status, message));
        return book;
    }

    public void downloadChapter(final BookActivity activity, final String bookId, final String chapterNum, final int offset,
                                boolean needRefresh, boolean forward) {
        BitmapUtil.runWithProgress(activity, "载入中...", () -> fetchChapter(bookId, chapterNum), (book, error) -> {
            BookActivity.loading = false;
            if (error != null || book == null) {
                BitmapUtil.showToast(activity, "章节下载失败", false);
                return;
            }
            book.setOffset(offset);
            activity.loadChapter(book, chapterNum, offset);
        });
    }

    /** Fetches a chapter ahead, then hands it back to the reader, which fetches the one after it (up to its chapter cache) unless it needs buying. */
    public void prefetchChapter(final BookActivity activity, final String bookId, final String chapterNum) {
        new Thread(() -> {
            try {
                BookInfo book = fetchChapter(bookId, chapterNum);
                activity.runOnUiThread(() -> activity.onChapterChanged(book));
            } catch (Exception ignored) { }
        }).start();
    }

    /** The account shown is the one saved on this device. */
    public void requestAccountInfo(BookActivity activity) {
        activity.showAccountDialog(FileUtil.getUserInfo(activity));
    }

    /** No Weibo SDK is in this build: the share is refused with a message. */
    public void shareToWeibo(BookActivity activity, String bookId, String chapterNum, String account, String password,
                             String scope, String userName, String userPassword) {
        BitmapUtil.showToast(activity, "暂不支持分享到微博", false);
    }

    public interface DetailCallback { void onDetail(String bookId); }

    public void requestBookDetail(BookActivity activity, String bookId, DetailCallback callback) {
        callback.onDetail(bookId);
    }
}
