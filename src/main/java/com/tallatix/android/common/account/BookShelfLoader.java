/*
 * Seeds the local bookshelf, chapter directories and hot-search tags from preset data and bundled
 * asset files. initPresetData runs once per install, guarded by a stored preference flag, and
 * feeds the hot-search asset through parseHotTags and toTags into SearchHotStore. savePresetBooks
 * merges a caller-supplied preset list into the books already in BookShelfDao, renumbering
 * positions before one upsert. The XML readers share createParser and skip over malformed input,
 * returning whatever they built before an exception. Every method first asks the Robust PatchProxy
 * whether a patch replaces it.
 */
package com.tallatix.android.common.account;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.BookShelfDao;
import com.tallatix.android.common.database.ChapterDirectoryDao;
import com.tallatix.android.common.database.ormlite.dao.SearchHotStore;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.AppUtils2;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookShelfInfo;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.json.SearchHotTips;
import com.tallatix.android.ui.widget.taglist.model.Tag;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 加载书架信息工具类
 */
public class BookShelfLoader {
    /**
     * Prefix of the asset path that loadChapterDirectory joins with the book id and
     * directoryFileName to find a built-in book's chapter list.
     */
    public static String buildInDir = "build_in";
    private static String bookshelfFileName = "bookshelf.xml";
    private static String directoryFileName = "directorys.xml";
    /**
     * Robust patch hook shared by all methods here; when a loaded patch covers a method,
     * PatchProxy.proxy reports isSupported and the method returns the patch's result instead of
     * running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Asset holding a JSON object whose "data" entry parseHotTags converts into a SearchHotTips.
     */
    private static String hotFileName = "hot.txt";

    //初始化预设数据（仅执行一次）
    public static void initPresetData() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 740, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The flag is written only after initHotTags returns, and initHotTags catches its own
        // exceptions. So a missing or unreadable asset still marks the presets as done, and they
        // are not loaded again on later starts.
        boolean isInitPresetData = PreferenceHelper.getBoolean("isInitPresetData", false);
        if (!isInitPresetData) {
            initHotTags();
            PreferenceHelper.putBoolean("isInitPresetData", true);
        }
    }

    //保存预设书架信息
    public static void savePresetBooks(List<BookInfo> bookInfoList) {
        if (PatchProxy.proxy(new Object[]{bookInfoList}, null, changeQuickRedirect, true, 741, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // If the shelf already has books, presets missing from it go to the front and the whole
        // shelf is renumbered. If the shelf is empty or null, the presets become the shelf.
        // Presets without a book id are dropped in both cases.
        BookShelfDao bookShelfDao = new BookShelfDao();
        List<BookInfo> curList = bookShelfDao.queryAllBooks(); //数据库中的书架
        if (curList != null && curList.size() > 0) {
            if (bookInfoList.size() > 0) {
                // Walking backwards while inserting at index 0 keeps the presets in their own
                // order ahead of existing books: shelf [A,B] with presets [C,A,D] adds D to give
                // [D,A,B], skips A, then adds C to give [C,D,A,B].
                for (int i = bookInfoList.size() - 1; i >= 0; i--) {
                    // The cover page URL overwrites the cover picture URL before the membership
                    // test. Presets already on the shelf are changed too, but only the objects in
                    // curList are written.
                    bookInfoList.get(i).setBookCoverPicUrl(bookInfoList.get(i).getBookCoverPageUrl());
                    BookInfo curInfo = bookInfoList.get(i);
                    // Membership goes through BookInfo.equals via List.contains, so what counts as
                    // already shelved is decided there.
                    if (!curList.contains(curInfo) && !TextUtils.isEmpty(curInfo.getBookId())) {
                        curInfo.setTimeStamp(AppUtils.currentTimeStamp());
                        curInfo.setInitBook(true);
                        curList.add(0, curInfo);
                    }
                }
                // Every entry, old or new, gets a fresh timestamp and its list index as position,
                // so the stored order matches curList exactly.
                for (int i = 0; i < curList.size(); i++) {
                    BookInfo curInfo = curList.get(i);
                    curInfo.setTimeStamp(AppUtils.currentTimeStamp());
                    curInfo.setPosition(i);
                }
                // This upsert sits inside the non-empty check, so an empty preset list leaves a
                // non-empty shelf untouched.
                bookShelfDao.upsertBooks(curList, true);
            }
        } else {
            if (curList == null) {
                curList = new ArrayList<>();
            }
            // Positions take the preset's index in bookInfoList, not in curList, so skipped
            // entries leave gaps: presets [A, no id, B] are stored at positions 0 and 2.
            for (int i = 0; i < bookInfoList.size(); i++) {
                bookInfoList.get(i).setBookCoverPicUrl(bookInfoList.get(i).getBookCoverPageUrl());
                BookInfo curInfo = bookInfoList.get(i);
                if (!TextUtils.isEmpty(curInfo.getBookId())) {
                    curInfo.setInitBook(true);
                    curInfo.setTimeStamp(AppUtils.currentTimeStamp());
                    curInfo.setPosition(i);
                    curList.add(curInfo);
                }
            }
            bookShelfDao.upsertBooks(curList, false);
        }
    }

    //从 assets 读取热搜词并保存
    private static void initHotTags() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 742, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        InputStream inputStream = null;
        try {
            inputStream = ApplicationData.instance.getAssets().open(hotFileName);
            // Any failure in opening, parsing or saving lands in the catch below, and in that case
            // no tags are saved.
            List<Tag> hot = parseHotTags(inputStream);
            SearchHotStore searchHotStore = new SearchHotStore();
            searchHotStore.saveHotSearches(hot);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static List<Tag> parseHotTags(InputStream inputStream) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inputStream}, null, changeQuickRedirect, true, 743, new Class[]{InputStream.class}, List.class);
        if (result.isSupported) {
            return (List<Tag>) result.result;
        }
        // The whole stream is copied into memory in 1 KB chunks, so the JSON must fit in memory.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        final int BUFFER_SIZE = 1024;
        byte[] buf = new byte[BUFFER_SIZE];
        int bytesRead;
        while ((bytesRead = inputStream.read(buf)) != -1) {
            outputStream.write(buf, 0, bytesRead);
        }
        outputStream.close();
        // ByteArrayOutputStream.toString decodes with the platform default charset.
        String json = outputStream.toString();

        // The text must be a JSON object with a "data" key; getString returns that entry as text,
        // which Gson then maps onto SearchHotTips.
        JSONObject jsonObject = new JSONObject(json);
        SearchHotTips searchHotTips = new Gson().fromJson(jsonObject.getString("data"), SearchHotTips.class);
        return toTags(searchHotTips);
    }

    private static void loadChapterDirectory(String bookId) {
        if (PatchProxy.proxy(new Object[]{bookId}, null, changeQuickRedirect, true, 744, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        InputStream inputStream = null;
        try {
            // Path is buildInDir, then bookId, then "/" and directoryFileName. A missing asset
            // throws IOException, which is caught below, and no chapters are saved.
            inputStream = ApplicationData.instance.getAssets().open(buildInDir + bookId + "/" + directoryFileName);
            List<ChapterInfo> chapters = parseChapters(inputStream);
            ChapterDirectoryDao dao = new ChapterDirectoryDao();
            dao.saveChapters(chapters, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds one Tag per hot word, in hot-word order, marking those that also appear among the
     * highlight words. Highlight words that are not also hot words produce no tag.
     */
    public static List<Tag> toTags(SearchHotTips searchHotTips) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{searchHotTips}, null, changeQuickRedirect, true, 745, new Class[]{SearchHotTips.class}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<Tag> tags = new ArrayList<>();
        // A null input yields an empty list rather than null, so callers can iterate the result
        // directly.
        if (searchHotTips == null) return tags;
        String[] topWordArray = new String[0];
        if (searchHotTips.getHighlightWord().contains("/")) {
            topWordArray = searchHotTips.getHighlightWord().split("/");
        }else if (!TextUtils.isEmpty(searchHotTips.getHighlightWord())) {
            topWordArray = new String[]{searchHotTips.getHighlightWord()};
        }
        String[] hotWordArray = new String[0];
        // A non-empty hot word string without "/" is kept as a single hot word, as for the
        // highlight word.
        if (searchHotTips.getHotWord().contains("/")) {
            hotWordArray = (searchHotTips.getHotWord().split("/"));
        } else if (!TextUtils.isEmpty(searchHotTips.getHotWord())) {
            hotWordArray = new String[]{searchHotTips.getHotWord()};
        }
        List topList = Arrays.asList(topWordArray);
        // Example: highlight "a/b" and hot "a/c/d" give tags a, c and d, and only a receives type
        // 4.
        for (String term : hotWordArray) {
            Tag tag = new Tag(term);
            if (topList.contains(term)) {
                // Tags without this call keep whatever type Tag's constructor assigns.
                tag.setType(4);
            }
            tags.add(tag);
        }

        return tags;
    }

    /**
     * Returns null if the factory or setInput fails. The callers then throw a NullPointerException
     * on first use, which their own catch blocks absorb, so they return empty results.
     */
    private static XmlPullParser createParser(InputStream inputStream) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inputStream}, null, changeQuickRedirect, true, 746, new Class[]{InputStream.class}, XmlPullParser.class);
        if (result.isSupported) {
            return (XmlPullParser) result.result;
        }
        try {
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
            // InputStreamReader without a charset decodes the asset with the platform default.
            xmlPullParser.setInput(new InputStreamReader(inputStream));
            return xmlPullParser;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


    /**
     * Expects a root <directorys> element whose children are one element per chapter, each holding
     * field elements such as <chapterId>. Field names not listed below are read and ignored.
     */
    private static List<ChapterInfo> parseChapters(InputStream inputStream) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inputStream}, null, changeQuickRedirect, true, 747, new Class[]{InputStream.class}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<ChapterInfo> chapters = new ArrayList<>();
        try {
            XmlPullParser xmlPullParser = createParser(inputStream);
            xmlPullParser.nextTag();
            // require throws unless the first tag is <directorys>; the outer catch then returns an
            // empty list.
            xmlPullParser.require(XmlPullParser.START_TAG, null, "directorys");
            while (xmlPullParser.nextTag() != XmlPullParser.END_TAG) {
                ChapterInfo chapterInfo = new ChapterInfo();
                xmlPullParser.require(XmlPullParser.START_TAG, null, null);
                while (xmlPullParser.nextTag() != XmlPullParser.END_TAG) {
                    xmlPullParser.require(XmlPullParser.START_TAG, null, null);
                    String name = xmlPullParser.getName();
                    String value = new String(xmlPullParser.nextText());
                    if (name.equals("bookId")) {
                        chapterInfo.setBookID(value.trim());
                    } else if (name.equals("chapterId")) {
                        chapterInfo.setChapterId(value.trim());
                    } else if (name.equals("chapterNum")) {
                        // Integer.valueOf throws NumberFormatException on non-numeric text. The
                        // catch then ends parsing, keeping only the chapters already added and
                        // dropping the one being filled.
                        chapterInfo.setChapterNum(Integer.valueOf(value.trim()));
                    } else if (name.equals("chapterName")) {
                        chapterInfo.setChapterName(value.trim());
                    } else if (name.equals("chapterSize")) {
                        chapterInfo.setSize(Integer.valueOf(value.trim()));
                    } else if (name.equals("chapterAbsoluteOffset")) {
                        chapterInfo.setBookOffset(Integer.valueOf(value.trim()));
                    } else if (name.equals("chapterUrl")) {
                        chapterInfo.setChapterUrl(value.trim());
                    }
                }
                chapters.add(chapterInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return chapters;
    }


    /**
     * Reads a <bookshelf> root holding one wrapper element, whose children are one element per
     * book with field elements inside. A parse error leaves the history list unset on the returned
     * BookShelfInfo.
     */
    private static BookShelfInfo parseBookShelf(InputStream inputStream) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inputStream}, null, changeQuickRedirect, true, 748, new Class[]{InputStream.class}, BookShelfInfo.class);
        if (result.isSupported) {
            return (BookShelfInfo) result.result;
        }
        BookShelfInfo bookShelfInfo = new BookShelfInfo();
        List<BookInfo> bookList = new ArrayList<>();
        try {
            XmlPullParser xmlPullParser = createParser(inputStream);
            xmlPullParser.nextTag();
            xmlPullParser.require(XmlPullParser.START_TAG, null, "bookshelf");
            // This extra nextTag steps into the wrapper element. The loop below then reads book
            // elements and stops at the wrapper's end tag.
            xmlPullParser.nextTag();
            while (xmlPullParser.nextTag() != XmlPullParser.END_TAG) {
                BookInfo bookInfo = new BookInfo();
                xmlPullParser.require(XmlPullParser.START_TAG, null, null);
                while (xmlPullParser.nextTag() != XmlPullParser.END_TAG) {
                    xmlPullParser.require(XmlPullParser.START_TAG, null, null);
                    String name = xmlPullParser.getName();
                    // nextText has already consumed the field's end tag, so the inner loop's next
                    // nextTag lands on the following field or on the book's end tag.
                    String value = xmlPullParser.nextText();
                    if (name.equals("bookId")) {
                        bookInfo.setBookId(value.trim());
                    } else if (name.equals("geneId")) {
                        bookInfo.setGeneId(Integer.valueOf(value.trim()));
                    } else if (name.equals("isChecked")) {
                        bookInfo.setChecked(Boolean.valueOf(value.trim()));
                    } else if (name.equals("bookName")) {
                        bookInfo.setBookName(value.trim());
                    } else if (name.equals("bookAuthor")) {
                        bookInfo.setBookAuthor(value.trim());
                    } else if (name.equals("bookCopyrightOwner")) {
                        bookInfo.setBookCopyrightOwner(value.trim());
                    } else if (name.equals("bookCoverUrl")) {
                        bookInfo.setBookCoverPicUrl(value.trim());
                    } else if (name.equals("bookStatus")) {
                        bookInfo.setBookStatus(Boolean.valueOf(value.trim()));
                    } else if (name.equals("isSerial")) {
                        bookInfo.setSerial(Boolean.valueOf(value.trim()));
                    } else if (name.equals("chapterName")) {
                        bookInfo.getChapterInfo().setChapterName(value.trim());
                    } else if (name.equals("chapterId")) {
                        bookInfo.getChapterInfo().setChapterId(value.trim());
                    } else if (name.equals("chapterNum")) {
                        // Going to the next iteration here has the same effect as an unlisted
                        // name: the chapterNum text has been consumed and is not stored.
                        continue;
                    } else if (name.equals("lineText")) {
                        bookInfo.setLineText("");
                    } else if (name.equals("totalSize")) {
                        bookInfo.setBookTotalSize(Integer.valueOf(value.trim()));
                    } else if (name.equals("chapterTotalSize")) {
                        bookInfo.setChapterTotalSize(Integer.valueOf(value.trim()));
                    } else if (name.equals("bookCoverPageUrl")) {
                        // The placeholder token inside the URL is replaced with the tag from
                        // AppUtils2.getVersionTag() before storing.
                        bookInfo.setBookCoverPageUrl(value.trim().replace("taduVersionInfo", AppUtils2.getVersionTag()));
                    }
                }
                bookList.add(bookInfo);
            }
            bookShelfInfo.setHistoryList(bookList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bookShelfInfo;
    }

    // Names under which callers reach the members above.
    public static void mergeBookShelf(List<BookInfo> bookInfoList) { savePresetBooks(bookInfoList); }
    /**
     * Both delegates keep no logic of their own, so any behavior change belongs in savePresetBooks
     * or toTags.
     */
    public static List<Tag> toHotTags(SearchHotTips searchHotTips) { return toTags(searchHotTips); }
}
