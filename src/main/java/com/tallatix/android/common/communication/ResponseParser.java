/*
 * Turns the JSON answers into model objects with one shared Gson. parse does the decoding and maps
 * errors, and the named methods wrap it for each model type. A few wrappers add a step Gson cannot
 * do: parseUpdate reads static fields in a second org.json pass, parseBookDetailInto merges into
 * the caller's BookInfo, parseBookDirectory fills in chapter book ids and may save the directory
 * through XmlResponseParser, and parseChapterCanRead attaches the chapter asked about.
 * parseResponseOrNull catches every exception and answers null instead.
 */
package com.tallatix.android.common.communication;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tallatix.android.common.exception.CodedException;
import com.tallatix.android.model.BookCommentChildInfo;
import com.tallatix.android.model.BookCommentInfo;
import com.tallatix.android.model.BookDirectoryList;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookInfoList;
import com.tallatix.android.model.BoundPhoneInfo;
import com.tallatix.android.model.ChangePasswordInfo;
import com.tallatix.android.model.ChapterCanRead;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.LoadingLogoInfos;
import com.tallatix.android.model.PushInfoList;
import com.tallatix.android.model.RegisterLoginInfo;
import com.tallatix.android.model.ResponseInfo;
import com.tallatix.android.model.SpeakerResponseInfo;
import com.tallatix.android.model.SubscribeInfo;
import com.tallatix.android.model.TextResponseInfo;
import com.tallatix.android.model.UpdateInfo;
import com.tallatix.android.model.WeChatPayInfo;

import org.json.JSONObject;

/**
 * Reads the answers of the legacy /api4/... calls: JSON objects holding the model's fields at top
 * level beside "responseInfo"/"respInfo" {"status","message"}. A refused answer still parses (its
 * status tells); an unreadable one throws CodedException.
 */
public class ResponseParser {
    /**
     * Gson instances are thread-safe, so one instance serves callers on any thread.
     */
    private static final Gson GSON = new Gson();

    public static <T> T parse(String text, Class<T> type) throws CodedException {
        try {
            // Gson returns null for empty input, which becomes an ERROR_CODE_2 CodedException.
            // Malformed JSON or a type mismatch raises JsonParseException, which is rethrown as a
            // CodedException carrying the cause.
            T value = GSON.fromJson(text, type);
            if (value == null) throw new CodedException("empty answer", CodedException.ERROR_CODE_2);
            return value;
        } catch (JsonParseException e) {
            throw new CodedException("unreadable answer", e);
        }
    }

    public static RegisterLoginInfo parseRegisterLogin(String text) throws CodedException { return parse(text, RegisterLoginInfo.class); }

    public static LoadingLogoInfos parseLoadingLogo(String text) throws CodedException { return parse(text, LoadingLogoInfos.class); }

    /** src and MD5 are static in UpdateInfo, which Gson leaves alone, so they are set here. */
    public static UpdateInfo parseUpdate(String text) throws Exception {
        // The Gson pass fills the instance fields and checks the text. The second pass sets the
        // static src and MD5 only when their keys are present, so an answer without them leaves
        // the earlier static values in place.
        UpdateInfo info = parse(text, UpdateInfo.class);
        JSONObject json = new JSONObject(text);
        if (json.has("src")) info.setSrc(json.optString("src"));
        // The key "MD5" is checked first; "md5" is read only when "MD5" is absent.
        if (json.has("MD5")) info.setMD5(json.optString("MD5"));
        else if (json.has("md5")) info.setMD5(json.optString("md5"));
        return info;
    }

    public static ChangePasswordInfo parseChangePassword(String text) throws CodedException { return parse(text, ChangePasswordInfo.class); }

    public static PushInfoList parsePushList(String text) throws CodedException { return parse(text, PushInfoList.class); }

    public static BookInfo parseBookDetail(String text) throws CodedException { return parse(text, BookInfo.class); }

    public static BookInfoList parseBookInfoList(String text) throws CodedException { return parse(text, BookInfoList.class); }

    /** Copies the answer's book onto the given one (which keeps its own status fields) and sets its status. */
    public static BookInfo parseBookDetailInto(String text, BookInfo book) throws CodedException {
        BookInfo answer = parse(text, BookInfo.class);
        // An answer is merged only when its status is 100 and it names a book. Otherwise the given
        // book keeps its fields, but it still takes the answer's status, which may be null, so
        // callers read the outcome from book.getResponseInfo().
        if (answer.getResponseInfo() != null && answer.getResponseInfo().getStatus() == 100 && answer.getBookId() != null) {
            book.update(answer);
        }
        book.setResponseInfo(answer.getResponseInfo());
        return book;
    }

    /** The chapters get the book's id; with save set, a good directory is also kept on disk for offline use. */
    public static BookDirectoryList parseBookDirectory(String text, String bookId, boolean allChapters, boolean save) throws CodedException {
        BookDirectoryList list = parse(text, BookDirectoryList.class);
        if (list.getList() != null) {
            for (ChapterInfo chapter : list.getList()) {
                // Only chapters whose book id is null or empty take the id passed in; a chapter
                // that names its own book keeps it.
                if (chapter.getBookID() == null || chapter.getBookID().isEmpty()) chapter.setBookID(bookId);
            }
            // Only a list with status 100 is written to disk, so a refused answer does not
            // overwrite a copy saved earlier.
            if (save && list.getRespInfo() != null && list.getRespInfo().getStatus() == 100) {
                XmlResponseParser.saveDirectoryArchive(list, bookId);
            }
        }
        return list;
    }

    public static BookCommentInfo parseBookComment(String text) throws CodedException { return parse(text, BookCommentInfo.class); }

    public static BookCommentChildInfo parseBookCommentChild(String text) throws CodedException { return parse(text, BookCommentChildInfo.class); }

    public static SpeakerResponseInfo parseSpeakers(String text) throws CodedException { return parse(text, SpeakerResponseInfo.class); }

    public static TextResponseInfo parseTextResponse(String text) throws CodedException { return parse(text, TextResponseInfo.class); }

    public static ChapterCanRead parseChapterCanRead(ChapterInfo chapterInfo, String text) throws CodedException {
        ChapterCanRead canRead = parse(text, ChapterCanRead.class);
        // The caller's ChapterInfo is attached to the result, so whoever handles it knows which
        // chapter the answer refers to.
        canRead.setChapterInfo(chapterInfo);
        return canRead;
    }

    /**
     * The three subscribe parsers decode to the same SubscribeInfo type and do the same work; only
     * their names differ.
     */
    public static SubscribeInfo parseSubscribe(String text) throws CodedException { return parse(text, SubscribeInfo.class); }

    public static SubscribeInfo parseSubscribeTip(String text) throws CodedException { return parse(text, SubscribeInfo.class); }

    public static SubscribeInfo parseSubscribeWithBook(String text) throws CodedException { return parse(text, SubscribeInfo.class); }

    public static WeChatPayInfo parseWeChatPay(String text) throws CodedException { return parse(text, WeChatPayInfo.class); }

    public static BoundPhoneInfo parseBoundPhone(String text) throws CodedException { return parse(text, BoundPhoneInfo.class); }

    /** The status of an answer that carries nothing else; null when it has none. */
    public static ResponseInfo parseResponseOrNull(String text) {
        try {
            JSONObject json = new JSONObject(text);
            // The status is looked up under responseInfo first, then under respInfo. Any failure,
            // including text that is not a JSON object, gives null.
            JSONObject info = json.optJSONObject("responseInfo");
            if (info == null) info = json.optJSONObject("respInfo");
            return info == null ? null : GSON.fromJson(info.toString(), ResponseInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
