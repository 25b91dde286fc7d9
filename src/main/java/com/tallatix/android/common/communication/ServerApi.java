/*
 * Sends app requests to the server and turns each response into a model object, all through one
 * shared ApiHttpClient. Most request methods set a fixed path under /api4/ and build a list of
 * name-value pairs. They send it with client.getText or client.getRequest and pass the raw reply
 * to a ResponseParser method. Downloads, uploads and the bean methods instead use client.download,
 * client.upload or HttpTools. Every public method first calls PatchProxy.proxy with the static
 * changeQuickRedirect field and returns that result when isSupported is true, so its own body runs
 * only otherwise. Passwords get a fixed suffix and go through BookIdUtil.encode before they are
 * sent.
 */
package com.tallatix.android.common.communication;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.account.ReadingPreferences;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.BookIdUtil;
import com.tallatix.android.common.util.HttpTools;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.device.DeviceIdReporter;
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
import com.tallatix.android.model.json.BaseBeen;
import com.tallatix.android.model.json.FileUploadBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 服务器API封装类，返回解析好的对象。
 */
@Deprecated
public class ServerApi {
    /**
     * Static hook handed to every PatchProxy.proxy call in this class; the proxy reads it to
     * decide whether a method's own body runs or the proxy result is returned.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The only instance state: one public, mutable client used by every request method, so
     * replacing or resetting it affects all later calls on this object.
     */
    public ApiHttpClient client = new ApiHttpClient();

    public void reset() {
        // Same guard at the top of every method: the arguments go into an Object array, their
        // types into a Class array, and each method passes its own distinct constant; when
        // isSupported is true the proxy result replaces the method body, which for void methods
        // means a plain return.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Delegates entirely to the client; this class keeps nothing of its own to reset.
        client.reset();
    }

    public boolean isReady() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 55, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // Readiness is exactly what the client reports; no extra check is made here.
        return client.isReady();
    }

    public byte[] fetchBytes(String url) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 56, new Class[]{String.class},
                byte[].class);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        // Shorthand for fetchRawBytes with getWholeFile set to false.
        return fetchRawBytes(url, false);
    }

    public byte[] fetchRawBytes(String url, boolean getWholeFile) throws Exception {
        // Boolean arguments are boxed as a Byte of 1 or 0 in the argument array, while the Class
        // array still lists boolean.class; the other methods with boolean parameters follow the
        // same pattern.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, new Byte(getWholeFile ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 57, new Class[]{String.class, boolean.class}, byte[].class);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        // Passes null as the second argument and 0, 0 as the last two, forwarding getWholeFile
        // unchanged; the meaning of those values is defined by the client's download method.
        return client.download(url, null, getWholeFile, 0, 0);
    }

    // 获取登录注册信息
    public RegisterLoginInfo getRegisterLoginInfo() throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58, new Class[0], RegisterLoginInfo.class);
        if (proxy.isSupported) {
            return (RegisterLoginInfo) proxy.result;
        }
        // No arguments are taken; the only parameter comes from stored preferences.
        String path = "/api4/register_new/";
        List<NameValuePair> argsList = new ArrayList<NameValuePair>(1);
        // The stored int flag is turned into its decimal text by string concatenation, e.g. a
        // stored 2 is sent as readType "2".
        String readType = "" + PreferenceHelper.getAppFlagInt("isReadingPreference");
        argsList.add(new BasicNameValuePair("readType", readType));
        // parseRegisterLogin reads the reply here and also in the password, phone-code,
        // phone-token, third-party and set-password calls, so a change to that parser affects all
        // six.
        return ResponseParser.parseRegisterLogin(client.getText(path, argsList));
    }

    // 密码登录
    public RegisterLoginInfo loginWithPassword(String userName, String password, String readingPreference) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{userName, password, readingPreference}, this, changeQuickRedirect, false, 59,
                new Class[]{String.class, String.class, String.class}, RegisterLoginInfo.class);
        if (proxy.isSupported) {
            return (RegisterLoginInfo) proxy.result;
        }
        String path = "/api4/login_new/";
        List<NameValuePair> argsList = new ArrayList<NameValuePair>(2);
        String formatPwd;
        // The empty-string test comes first and equals returns false for null, so a null password
        // never reaches the encode step; null or empty is sent unchanged.
        if (("").equals(password) || password == null) {
            formatPwd = password;
        } else {
            // The suffixed text is turned into bytes in the platform default charset, encoded, and
            // the result is read back as UTF-8 text. For example, a password "abc" is encoded from
            // the bytes of "abcexampleapp".
            formatPwd = new String(BookIdUtil.encode((password + "exampleapp").getBytes()), "utf-8");
        }
        argsList.add(new BasicNameValuePair("username", userName));
        argsList.add(new BasicNameValuePair("password", formatPwd));
        // The reading preference is sent under the key flag, the same key the two phone login
        // calls use for it.
        argsList.add(new BasicNameValuePair("flag", readingPreference));
        return ResponseParser.parseRegisterLogin(client.getText(path, argsList));
    }

    // 手机号验证码登录
    public RegisterLoginInfo loginByPhoneCode(String phoneNumber, String captcha, String userName, String captchaType, String readingPreference)
            throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{phoneNumber, captcha, userName, captchaType, readingPreference}, this,
                changeQuickRedirect, false, 60, new Class[]{String.class, String.class, String.class, String.class, String.class},
                RegisterLoginInfo.class);
        if (proxy.isSupported) {
            return (RegisterLoginInfo) proxy.result;
        }
        // Same endpoint as loginByPhoneToken; the only difference is the key under which the
        // second argument is sent.
        String path = "/api4/login_phone_code/";
        List<NameValuePair> argsList = new ArrayList<NameValuePair>(2);
        argsList.add(new BasicNameValuePair("phone_number", phoneNumber));
        argsList.add(new BasicNameValuePair("captcha", captcha));
        argsList.add(new BasicNameValuePair("username", userName));
        argsList.add(new BasicNameValuePair("captcha_type", captchaType));
        argsList.add(new BasicNameValuePair("flag", readingPreference));
        // All five values are sent as given, with no null or empty check, and the reply is parsed
        // as a login result.
        return ResponseParser.parseRegisterLogin(client.getText(path, argsList));
    }

    // 手机号token登录
    public RegisterLoginInfo loginByPhoneToken(String phoneNumber, String captcha, String userName, String captchaType, String readingPreference)
            throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{phoneNumber, captcha, userName, captchaType, readingPreference}, this,
                changeQuickRedirect, false, 61, new Class[]{String.class, String.class, String.class, String.class, String.class},
                RegisterLoginInfo.class);
        if (proxy.isSupported) {
            return (RegisterLoginInfo) proxy.result;
        }
        String path = "/api4/login_phone_code/";
        List<NameValuePair> argsList = new ArrayList<NameValuePair>(2);
        argsList.add(new BasicNameValuePair("phone_number", phoneNumber));
        // The second argument goes under token instead of captcha; apart from that the request
        // matches loginByPhoneCode, path included.
        argsList.add(new BasicNameValuePair("token", captcha));
        argsList.add(new BasicNameValuePair("username", userName));
        argsList.add(new BasicNameValuePair("captcha_type", captchaType));
        argsList.add(new BasicNameValuePair("flag", readingPreference));
        return ResponseParser.parseRegisterLogin(client.getText(path, argsList));
    }

    // 获取加载页Logo列表
    public LoadingLogoInfos getLoadingLogos() throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62, new Class[0], LoadingLogoInfos.class);
        if (proxy.isSupported) {
            return (LoadingLogoInfos) proxy.result;
        }
        String path = "/api4/get_loading_logo_list/";
        List<NameValuePair> argsList = new ArrayList<NameValuePair>(2);
        // The read-like type is taken from the ReadingPreferences singleton when the call runs,
        // not from a parameter, so it follows the current preference.
        argsList.add(new BasicNameValuePair("readLike", String.valueOf(ReadingPreferences.getInstance().getReadLikeType())));
        // Unlike the login calls this one uses getRequest, and parseLoadingLogo builds the logo
        // list from the reply.
        return ResponseParser.parseLoadingLogo(client.getRequest(path, argsList));
    }

    // 文件上传
    public FileUploadBean uploadFile(FileUploadBean obj) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 63, new Class[]{FileUploadBean.class},
                FileUploadBean.class);
        if (proxy.isSupported) {
            return (FileUploadBean) proxy.result;
        }
        // A url that starts with http is used as is, and anything else is prefixed with the server
        // address. For example "/upload/" becomes the server address followed by "/upload/".
        // Because this is a plain prefix test, an https url also counts as complete.
        String url = obj.getUrl().startsWith("http") ? obj.getUrl() : AppUtils.getServerAddress() + obj.getUrl();
        // The file is passed by its absolute path, with false as the last flag; uploadFileRaw
        // passes true instead and skips the prefix step.
        String response = client.upload(url, obj.getFile().getAbsolutePath(), false);
        // json2Object receives the reply together with the bean that was passed in, and its return
        // value is the method's result.
        return HttpTools.json2Object(response, obj);
    }

    // 文件上传，使用Bean中的完整url
    public FileUploadBean uploadFileRaw(FileUploadBean obj) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 64, new Class[]{FileUploadBean.class},
                FileUploadBean.class);
        if (proxy.isSupported) {
            return (FileUploadBean) proxy.result;
        }
        // getUrl is used unchanged, so the bean must already hold a full url; a relative one gets
        // no server prefix here, unlike in uploadFile.
        String response = client.upload(obj.getUrl(), obj.getFile().getAbsolutePath(), true);
        return HttpTools.json2Object(response, obj);
    }

    public UpdateInfo checkUpdate() throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 65, new Class[0], UpdateInfo.class);
        if (proxy.isSupported) {
            return (UpdateInfo) proxy.result;
        }
        String path = "/api4/update/";
        // Each update check first triggers DeviceIdReporter's upload and only then sends the
        // update request, with a null argument list.
        DeviceIdReporter.getInstance().upload();
        return ResponseParser.parseUpdate(client.getRequest(path, null));
    }

    /**
     * 修改密码
     */
    public ChangePasswordInfo changePassword(String oldPassword, String newPassword) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{oldPassword, newPassword}, this, changeQuickRedirect, false, 66,
                new Class[]{String.class, String.class}, ChangePasswordInfo.class);
        if (proxy.isSupported) {
            return (ChangePasswordInfo) proxy.result;
        }
        String path = "/api4/change_password/";
        List<NameValuePair> argsList = new ArrayList<NameValuePair>(2);
        // encoding
        oldPassword = new String(BookIdUtil.encode((oldPassword + "exampleapp").getBytes()), "utf-8");
        // Unlike loginWithPassword and setPassword, both values are encoded with no null or empty
        // check, so a null argument is concatenated as the text "null" before encoding.
        newPassword = new String(BookIdUtil.encode((newPassword + "exampleapp").getBytes()), "utf-8");
        argsList.add(new BasicNameValuePair("old_password", oldPassword));
        argsList.add(new BasicNameValuePair("new_password", newPassword));
        // Both encoded values go in one request, and parseChangePassword builds the result.
        return ResponseParser.parseChangePassword(client.getText(path, argsList));
    }

    /**
     * 获取推送信息
     */
    public PushInfoList getPushInfoList(String username, String publicTime, String privateTime) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{username, publicTime, privateTime}, this, changeQuickRedirect, false, 67,
                new Class[]{String.class, String.class, String.class}, PushInfoList.class);
        if (proxy.isSupported) {
            return (PushInfoList) proxy.result;
        }
        String path = "/api4/push/";
        List<NameValuePair> argsList = new ArrayList<NameValuePair>(3);
        // The user name and both time values are sent as strings exactly as given; nothing here
        // parses or checks their format.
        argsList.add(new BasicNameValuePair("username", username));
        argsList.add(new BasicNameValuePair("publicTime", publicTime));
        argsList.add(new BasicNameValuePair("privateTime", privateTime));
        return ResponseParser.parsePushList(client.getText(path, argsList));
    }

    /**
     * 获取图书封面相关信息
     */
    public BookInfo getBookCover(String bookId) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bookId}, this, changeQuickRedirect, false, 68, new Class[]{String.class},
                BookInfo.class);
        if (proxy.isSupported) {
            return (BookInfo) proxy.result;
        }
        String path = "/api4/get_bookCover/";
        List<NameValuePair> argsList = new ArrayList<NameValuePair>(1);
        argsList.add(new BasicNameValuePair("book_id", bookId));
        // parseBookDetail builds the result from the reply alone, whereas addFavorite passes its
        // caller's book to parseBookDetailInto.
        return ResponseParser.parseBookDetail(client.getRequest(path, argsList));
    }

    /**
     * 获取图书更新信息
     */
    public BookInfoList getBookUpdateInfo(String bookList) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bookList}, this, changeQuickRedirect, false, 69, new Class[]{String.class},
                BookInfoList.class);
        if (proxy.isSupported) {
            return (BookInfoList) proxy.result;
        }
        String path = "/api4/book_update_info/";
        List<NameValuePair> argsList = new ArrayList<NameValuePair>(1);
        // bookList is a single string sent as book_id_list; any joining of several ids must be
        // done by the caller.
        argsList.add(new BasicNameValuePair("book_id_list", bookList));
        return ResponseParser.parseBookInfoList(client.getText(path, argsList));
    }

    /**
     * 添加收藏
     */
    public BookInfo addFavorite(BookInfo book) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{book}, this, changeQuickRedirect, false, 70, new Class[]{BookInfo.class},
                BookInfo.class);
        if (proxy.isSupported) {
            return (BookInfo) proxy.result;
        }
        String path = "/api4/add_favorite/";
        List<NameValuePair> argsList = new ArrayList<NameValuePair>(1);
        String bookId = book.getBookId();
        // The book's chapter info must not be null, since both its id and its number are read from
        // it without a check.
        String chapterId = book.getChapterInfo().getChapterId();
        String chapterNum = String.valueOf(book.getChapterInfo().getChapterNum());
        // The latest operation time is sent in its String.valueOf form, next to the chapter id and
        // number under the readPart keys.
        String operateTime = String.valueOf(book.getLatestOptionTime());
        argsList.add(new BasicNameValuePair("book_id", bookId));
        argsList.add(new BasicNameValuePair("readPartId", chapterId));
        argsList.add(new BasicNameValuePair("readPartNum", chapterNum));
        argsList.add(new BasicNameValuePair("operateTime", operateTime));
        // parseBookDetailInto receives the caller's book along with the reply, and its return
        // value is what this method returns.
        return ResponseParser.parseBookDetailInto(client.getRequest(path, argsList), book);
    }

    /**
     * 获取书籍目录
     */
    public BookDirectoryList getDirectory(String bookId, boolean getAllChapter, boolean decode) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bookId, new Byte(getAllChapter ? (byte) 1 : (byte) 0), new Byte(decode ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 71, new Class[]{String.class, boolean.class, boolean.class}, BookDirectoryList.class);
        if (proxy.isSupported) {
            return (BookDirectoryList) proxy.result;
        }
        String path = "/api4/get_directory/";
        List<NameValuePair> argsList = new ArrayList<NameValuePair>(3);
        argsList.add(new BasicNameValuePair("book_id", bookId));
        // Only book_id is sent; getAllChapter and decode never reach the server and are used only
        // by parseBookDirectory together with bookId.
        return ResponseParser.parseBookDirectory(client.getRequest(path, argsList), bookId, getAllChapter, decode);
    }

    /**
     * 添加评论
     */
    public BookCommentInfo addComment(String bookId, String commentString) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bookId, commentString}, this, changeQuickRedirect, false, 72,
                new Class[]{String.class, String.class}, BookCommentInfo.class);
        if (proxy.isSupported) {
            return (BookCommentInfo) proxy.result;
        }
        String path = "/api4/add_comment/";
        List<NameValuePair> argsList = new ArrayList<NameValuePair>(2);
        argsList.add(new BasicNameValuePair("book_id", bookId));
        argsList.add(new BasicNameValuePair("comment", commentString));
        // The comment text is sent as given under the key comment; the reply is read by
        // parseBookComment.
        return ResponseParser.parseBookComment(client.getText(path, argsList));
    }

    /**
     * 添加子评论
     */
    public BookCommentChildInfo addChildComment(String bookId, String commentId, String commentString) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bookId, commentId, commentString}, this, changeQuickRedirect, false, 73,
                new Class[]{String.class, String.class, String.class}, BookCommentChildInfo.class);
        if (proxy.isSupported) {
            return (BookCommentChildInfo) proxy.result;
        }
        String path = "/api4/add_childComment/";
        List<NameValuePair> argsList = new ArrayList<NameValuePair>(3);
        argsList.add(new BasicNameValuePair("book_id", bookId));
        argsList.add(new BasicNameValuePair("comment_id", commentId));
        // The reply text goes under child_comment and is tied to its parent by comment_id as well
        // as book_id.
        argsList.add(new BasicNameValuePair("child_comment", commentString));
        return ResponseParser.parseBookCommentChild(client.getText(path, argsList));
    }

    /**
     * 获取支持的播读音色
     */
    public SpeakerResponseInfo getSpeaker() throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 74, new Class[0],
                SpeakerResponseInfo.class);
        if (proxy.isSupported) {
            return (SpeakerResponseInfo) proxy.result;
        }
        String path = "/api4/get_speaker/";
        // No parameters: null is passed as the argument list, as in checkUpdate.
        return ResponseParser.parseSpeakers(client.getRequest(path, null));
    }

    /**
     * 获取文本内容
     */
    public TextResponseInfo getChapter(String bookId, int chapterNum, String chapterId, int chapterPayType, boolean isPre,
                                       int chapterNumSide, String chapterIdSide, boolean autoPay) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bookId, new Integer(chapterNum), chapterId, new Integer(chapterPayType),
                        new Byte(isPre ? (byte) 1 : (byte) 0), new Integer(chapterNumSide), chapterIdSide, new Byte(autoPay ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 75, new Class[]{String.class, int.class, String.class, int.class, boolean.class, int.class, String.class, boolean.class},
                TextResponseInfo.class);
        if (proxy.isSupported) {
            return (TextResponseInfo) proxy.result;
        }
        // 章节号为0时按第1章请求
        if (0 == chapterNum) {
            chapterNum = 1;
        }
        String path = "/api4/get_chapter_tdz/";
        List<NameValuePair> argsList = new ArrayList<NameValuePair>(11);
        argsList.add(new BasicNameValuePair("book_id", bookId));
        // The adjusted number is sent, so a request for chapter 0 and one for chapter 1 are
        // identical.
        argsList.add(new BasicNameValuePair("chapter_num", String.valueOf(chapterNum)));
        // 参数chapterid为0时将其置空
        if (!TextUtils.isEmpty(chapterId) && chapterId.equals("0")) {
            chapterId = "";
        }
        // After the step above, an id of "0" is sent as empty text, while null and every other id
        // are sent unchanged; the TextUtils.isEmpty test keeps equals from being called on null.
        argsList.add(new BasicNameValuePair("chapter_id", chapterId));
        // chapterPayType is sent under the key chapter_offset.
        argsList.add(new BasicNameValuePair("chapter_offset", String.valueOf(chapterPayType)));
        argsList.add(new BasicNameValuePair("ispre", String.valueOf(isPre)));
        argsList.add(new BasicNameValuePair("chapternum_side", String.valueOf(chapterNumSide)));
        argsList.add(new BasicNameValuePair("chapterid_side", chapterIdSide));
        // isPre and autoPay are sent as the text true or false, by String.valueOf and by
        // concatenation respectively.
        argsList.add(new BasicNameValuePair("isautopay", autoPay + ""));
        // Unlike getChapterCache, this request applies the chapter-0 and id-0 adjustments and lets
        // the caller choose ispre.
        return ResponseParser.parseTextResponse(client.getRequest(path, argsList));
    }

    /**
     * 查询限免章节是否可读
     *
     * @param bookInfo    图书信息
     * @param chapterInfo 章节信息
     */
    public ChapterCanRead getFreeChapterReader(BookInfo bookInfo, ChapterInfo chapterInfo) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bookInfo, chapterInfo}, this, changeQuickRedirect, false, 76,
                new Class[]{BookInfo.class, ChapterInfo.class}, ChapterCanRead.class);
        if (proxy.isSupported) {
            return (ChapterCanRead) proxy.result;
        }
        String path = "/api4/get_free_chapter_reader/";

        List<NameValuePair> pairs = new ArrayList<>(3);

        // Both arguments must be non-null, since the book id and chapter number are read from them
        // without a check.
        pairs.add(new BasicNameValuePair("book_id", bookInfo.getBookId()));
        pairs.add(new BasicNameValuePair("chapter_num",
                String.valueOf(chapterInfo.getChapterNum())));
        // Only the book id and chapter number go to the server; the ChapterInfo object itself is
        // handed to parseChapterCanRead together with the reply.
        return ResponseParser.parseChapterCanRead(chapterInfo, client.getRequest(path, pairs));
    }

    /**
     * 获取提前缓存的章节内容
     */
    public TextResponseInfo getChapterCache(String bookId, int chapterNum, String chapterId,
                                            int chapterPayType, int chapterNumSide, String chapterIdSide, boolean autoPay) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bookId, new Integer(chapterNum), chapterId, new Integer(chapterPayType), new Integer(chapterNumSide), chapterIdSide, new Byte(autoPay ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 77, new Class[]{String.class, int.class, String.class, int.class, int.class, String.class, boolean.class},
                TextResponseInfo.class);
        if (proxy.isSupported) {
            return (TextResponseInfo) proxy.result;
        }
        String path = "/api4/get_chapterCache_tdz/";
        List<NameValuePair> argsList = new ArrayList<NameValuePair>(11);
        argsList.add(new BasicNameValuePair("book_id", bookId));
        argsList.add(new BasicNameValuePair("chapter_num", String.valueOf(chapterNum)));
        // No adjustment is made for chapter number 0 or chapter id "0" here, so those values reach
        // the server as given.
        argsList.add(new BasicNameValuePair("chapter_id", chapterId));
        argsList.add(new BasicNameValuePair("chapter_offset", String.valueOf(chapterPayType)));
        // ispre is always true for this request, whatever the caller wants; getChapter is the only
        // call that lets the caller set it.
        argsList.add(new BasicNameValuePair("ispre", "true"));
        argsList.add(new BasicNameValuePair("chapternum_side", String.valueOf(chapterNumSide)));
        argsList.add(new BasicNameValuePair("chapterid_side", chapterIdSide));
        argsList.add(new BasicNameValuePair("isautopay", autoPay + ""));
        // Both chapter requests share parseTextResponse, so the cache and direct replies are read
        // the same way.
        return ResponseParser.parseTextResponse(client.getRequest(path, argsList));
    }

    /**
     * 订阅章节
     *
     * @param isNoTip 是否勾选不再提示
     */
    public SubscribeInfo subscribeChapter(String bookId, String chapterId, boolean isNoTip) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bookId, chapterId, new Byte(isNoTip ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 78,
                new Class[]{String.class, String.class, boolean.class}, SubscribeInfo.class);
        if (proxy.isSupported) {
            return (SubscribeInfo) proxy.result;
        }
        String path = "/api4/chapter_subscribe/";
        List<NameValuePair> argsList = new ArrayList<NameValuePair>(3);
        argsList.add(new BasicNameValuePair("book_id", bookId));
        // The key here is chapter_ID with upper-case ID, unlike chapter_id in the chapter
        // requests; the two must not be merged when editing.
        argsList.add(new BasicNameValuePair("chapter_ID", chapterId));
        // The do-not-remind choice is sent as the text true or false.
        argsList.add(new BasicNameValuePair("is_notip", isNoTip + ""));
        return ResponseParser.parseSubscribe(client.getRequest(path, argsList));
    }

    /**
     * 订阅分区
     */
    public SubscribeInfo subscribeZone(String zoneId) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{zoneId}, this, changeQuickRedirect, false, 79, new Class[]{String.class},
                SubscribeInfo.class);
        if (proxy.isSupported) {
            return (SubscribeInfo) proxy.result;
        }
        String path = "/api4/zone_subscribe/";
        List<NameValuePair> argsList = new ArrayList<NameValuePair>(1);
        argsList.add(new BasicNameValuePair("zone_id", zoneId));
        // Zone subscriptions are read by parseSubscribeTip, a different parser from the chapter
        // and book subscriptions, although all three return SubscribeInfo.
        return ResponseParser.parseSubscribeTip(client.getRequest(path, argsList));
    }

    /**
     * 订阅图书
     */
    public SubscribeInfo subscribeBook(String bookId) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bookId}, this, changeQuickRedirect, false, 80, new Class[]{String.class},
                SubscribeInfo.class);
        if (proxy.isSupported) {
            return (SubscribeInfo) proxy.result;
        }
        String path = "/api4/book_subscribe/";
        List<NameValuePair> argsList = new ArrayList<NameValuePair>(1);
        argsList.add(new BasicNameValuePair("book_id", bookId));
        // parseSubscribeWithBook reads the reply of the book subscription endpoint.
        return ResponseParser.parseSubscribeWithBook(client.getRequest(path, argsList));
    }

    /**
     * 微信支付参数获取
     */
    public WeChatPayInfo payWeChat(String money, String code) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{money, code}, this, changeQuickRedirect, false, 81,
                new Class[]{String.class, String.class}, WeChatPayInfo.class);
        if (proxy.isSupported) {
            return (WeChatPayInfo) proxy.result;
        }
        String path = "/api4/wxPay/";
        List<NameValuePair> argsList = new ArrayList<NameValuePair>(2);
        argsList.add(new BasicNameValuePair("money", money));
        argsList.add(new BasicNameValuePair("code", code));
        // Both values are sent as the given strings; no numeric check or formatting of the amount
        // happens here.
        return ResponseParser.parseWeChatPay(client.getText(path, argsList));
    }

    /**
     * 第三方登录请求
     *
     * @param type 第三方平台类型
     * @param uuid 第三方用户ID
     * @param nick 用户昵称
     */
    public RegisterLoginInfo loginThirdParty(String type, String uuid, String uurl, String nick, String oauth, boolean filter, String authCode)
            throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{type, uuid, uurl, nick, oauth, new Byte(filter ? (byte) 1 : (byte) 0), authCode}, this,
                changeQuickRedirect, false, 82, new Class[]{String.class, String.class, String.class, String.class, String.class, boolean.class,
                String.class}, RegisterLoginInfo.class);
        if (proxy.isSupported) {
            return (RegisterLoginInfo) proxy.result;
        }
        String path = "/api4/third_party_login_new/";
        List<NameValuePair> argsList = new ArrayList<NameValuePair>(3);
        argsList.add(new BasicNameValuePair("third_type", type));
        argsList.add(new BasicNameValuePair("third_uid", uuid));
        // The five third-party fields are sent unchanged under third_ keys, with no null check.
        argsList.add(new BasicNameValuePair("third_url", uurl));
        argsList.add(new BasicNameValuePair("third_nickname", nick));
        argsList.add(new BasicNameValuePair("third_photo", oauth));
        // filter becomes the text true or false under flag, and authCode is sent under third_bind.
        argsList.add(new BasicNameValuePair("flag", "" + filter));
        argsList.add(new BasicNameValuePair("third_bind", authCode));
        // The reply is read with the same parser as the other login calls.
        return ResponseParser.parseRegisterLogin(client.getText(path, argsList));
    }

    /**
     * 手机验证码获取
     *
     * @param phoneNumber 手机号
     * @param userName    用户名
     * @param captchaType 验证码获取类型
     * @param isContinue  是否为继续获取验证码
     */

    public ResponseInfo getPhoneCaptcha(String phoneNumber, String userName, String captchaType, boolean isContinue) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{phoneNumber, userName, captchaType, new Byte(isContinue ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 83, new Class[]{String.class, String.class, String.class, boolean.class},
                ResponseInfo.class);
        if (proxy.isSupported) {
            return (ResponseInfo) proxy.result;
        }
        String path = "/api4/get_phone_captcha/";
        List<NameValuePair> argsList = new ArrayList<NameValuePair>(3);
        argsList.add(new BasicNameValuePair("phone_number", phoneNumber));
        argsList.add(new BasicNameValuePair("username", userName));
        argsList.add(new BasicNameValuePair("captcha_type", captchaType));
        // The isContinue pair is added only when the flag is true; when it is false the key is
        // left out instead of being sent as 0.
        if (isContinue) {
            argsList.add(new BasicNameValuePair("isContinue", "1"));
        }
        // parseResponseOrNull reads the reply here and in checkPhoneRegistered.
        return ResponseParser.parseResponseOrNull(client.getText(path, argsList));
    }

    /**
     * 验证码检测
     *
     * @param captchaToken 验证码token
     * @param userName     用户名
     * @param captchaType  验证码获取类型
     */
    public BoundPhoneInfo checkPhoneCaptcha(String captchaToken, String userName, String captchaType) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{captchaToken, userName, captchaType}, this, changeQuickRedirect, false, 84,
                new Class[]{String.class, String.class, String.class}, BoundPhoneInfo.class);
        if (proxy.isSupported) {
            return (BoundPhoneInfo) proxy.result;
        }
        String path = "/api4/check_phone_captcha/";
        List<NameValuePair> argsList = new ArrayList<NameValuePair>(4);
        // Sends a token instead of the phone number and code; checkPhoneCaptchaWithCode uses the
        // same path and parser.
        argsList.add(new BasicNameValuePair("token", captchaToken));
        argsList.add(new BasicNameValuePair("username", userName));
        argsList.add(new BasicNameValuePair("captcha_type", captchaType));
        return ResponseParser.parseBoundPhone(client.getText(path, argsList));
    }

    /**
     * Variant of checkPhoneCaptcha that uses the code itself: it calls the same endpoint and
     * parser, but sends the phone number and the typed captcha instead of a token.
     */
    public BoundPhoneInfo checkPhoneCaptchaWithCode(String phone, String username, String captchaType, String captcha) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{phone, username, captchaType, captcha}, this, changeQuickRedirect, false, 85,
                new Class[]{String.class, String.class, String.class, String.class}, BoundPhoneInfo.class);
        if (proxy.isSupported) {
            return (BoundPhoneInfo) proxy.result;
        }
        String path = "/api4/check_phone_captcha/";
        List<NameValuePair> argsList = new ArrayList<NameValuePair>(4);
        argsList.add(new BasicNameValuePair("phone_number", phone));
        argsList.add(new BasicNameValuePair("username", username));
        argsList.add(new BasicNameValuePair("captcha_type", captchaType));
        argsList.add(new BasicNameValuePair("captcha", captcha));
        return ResponseParser.parseBoundPhone(client.getText(path, argsList));
    }

    /**
     * 手机号是否注册检测
     *
     * @param phoneNum 手机号
     */
    public ResponseInfo checkPhoneRegistered(String phoneNum) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{phoneNum}, this, changeQuickRedirect, false, 86, new Class[]{String.class},
                ResponseInfo.class);
        if (proxy.isSupported) {
            return (ResponseInfo) proxy.result;
        }
        String path = "/api4/phone_hasregister/";
        List<NameValuePair> argsList = new ArrayList<NameValuePair>(1);
        // The phone number is the only parameter and is sent unchanged.
        argsList.add(new BasicNameValuePair("phone_number", phoneNum));
        return ResponseParser.parseResponseOrNull(client.getText(path, argsList));
    }

    /**
     * 直接设置密码
     *
     * @param phoneNumber 手机号
     * @param password    新密码
     * @param requestFlag 请求标志
     */

    public RegisterLoginInfo setPassword(String phoneNumber, String password, String requestFlag) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{phoneNumber, password, requestFlag}, this, changeQuickRedirect, false, 87,
                new Class[]{String.class, String.class, String.class}, RegisterLoginInfo.class);
        if (proxy.isSupported) {
            return (RegisterLoginInfo) proxy.result;
        }
        String path = "/api4/set_password/";
        String formatPwd;
        // Same null-or-empty rule and suffix encoding as loginWithPassword, so an empty password
        // is sent as empty text and null stays null.
        if (("").equals(password) || password == null) {
            formatPwd = password;
        } else {
            formatPwd = new String(BookIdUtil.encode((password + "exampleapp").getBytes()), "utf-8");
        }
        List<NameValuePair> argsList = new ArrayList<NameValuePair>(3);
        argsList.add(new BasicNameValuePair("phone_number", phoneNumber));
        argsList.add(new BasicNameValuePair("password", formatPwd));
        // requestFlag is sent as request_flag, and the reply is read as a login result.
        argsList.add(new BasicNameValuePair("request_flag", requestFlag));
        return ResponseParser.parseRegisterLogin(client.getText(path, argsList));
    }

    /**
     * 按Bean的url和参数请求，并将结果解析回Bean
     */
    public BaseBeen postBean(BaseBeen baseBeen) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{baseBeen}, this, changeQuickRedirect, false, 88, new Class[]{BaseBeen.class},
                BaseBeen.class);
        if (proxy.isSupported) {
            return (BaseBeen) proxy.result;
        }
        // The bean supplies both the url, used as given with no server prefix, and the parameters,
        // built from it by HttpTools.getNameValuePair; the request goes through getRequest.
        String response = client.getRequest(baseBeen.getUrl(), HttpTools.getNameValuePair(baseBeen));
        // The reply is mapped by json2Object with the passed bean as its target, and that call's
        // return value is returned.
        return HttpTools.json2Object(response, baseBeen);
    }

    /**
     * 按Bean的url和参数获取文本，并将结果解析回Bean
     */
    public BaseBeen getBean(BaseBeen baseBeen) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{baseBeen}, this, changeQuickRedirect, false, 89, new Class[]{BaseBeen.class},
                BaseBeen.class);
        if (proxy.isSupported) {
            return (BaseBeen) proxy.result;
        }
        // The only difference from postBean is that the request is sent through getText instead of
        // getRequest.
        String response = client.getText(baseBeen.getUrl(), HttpTools.getNameValuePair(baseBeen));
        return HttpTools.json2Object(response, baseBeen);
    }
}
