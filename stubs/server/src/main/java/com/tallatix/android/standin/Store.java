// Stand-in for the app's server: its whole state in memory, loaded from catalogue.json at start.
package com.tallatix.android.standin;

import static com.tallatix.android.standin.StandInServer.m;

import com.google.gson.JsonObject;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.*;

/** Callers hold the Store's lock (the server takes it for every request). */
final class Store {
    static final class Cat { String id, name, info; int readLike; }
    static final class Chapter { String id, title, text; int num, price; long updated; }
    static final class Book {
        String id, title, author, category, intro, color;
        /** The book page's notice and the path of its page; none for most books. */
        String notice, noticeUrl;
        boolean serial, member;
        int readLike, pop, wholePrice;
        List<Chapter> chapters = new ArrayList<>();
    }
    static final class Shelf { String bookId, partId; int partNum; long opTime, backupTime, delTime; boolean deleted; }
    static final class Comment {
        String id, bookId, chapterId, parentId, userId, nick, title, text;
        long time; boolean top;
        Set<String> zan = new HashSet<>();
        List<Comment> replies = new ArrayList<>();
    }
    static final class Order { String id, userId, channel, money, kind; long time; boolean paid; }
    static final class User {
        /** The day the user was registered: a user registered today is new (a free period's days and its dialog). */
        String registered = today();
        String id, name, phone = "", pwd = "", nick, gender = "0", email = "", birthday = "", image = "", genes = "", session;
        boolean guest = true;
        int tadou, taquan, score, growth, spent, votesUsed, member, readType;
        long memberUntil;
        final Set<String> bought = new HashSet<>(), wholeBooks = new HashSet<>(), fonts = new HashSet<>(), claimed = new HashSet<>(),
                giftCodes = new HashSet<>(), labels = new HashSet<>(), shares = new HashSet<>(), notices = new HashSet<>();
        final Map<String, Shelf> shelf = new LinkedHashMap<>();
        final TreeSet<String> checkins = new TreeSet<>();
        final Map<String, Integer> readSec = new HashMap<>(), comments = new HashMap<>();
        /** Books whose next chapters are bought as they are fetched (the reader's 自动订阅后续章节). */
        final Set<String> autoPay = new HashSet<>();
        /** Books whose chapter text the reader fetched for the user: what the user has read. */
        final Set<String> read = new HashSet<>();
    }

    List<Cat> categories;
    List<Book> books;
    List<String> bannedWords, reportReasons;
    List<JsonObject> fonts, speakers, tasks, recharge;
    Map<String, JsonObject> giftCodes;
    JsonObject update;
    int newUserVotes;
    List<Integer> signRewards;
    final Map<String, Integer> hot = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>(), codes = new HashMap<>();
    final Set<String> verified = new HashSet<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    final List<JsonObject> popups = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Integer> packets = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, Integer> votes = new HashMap<>();
    final Random rnd = new Random();
    int seq = 10000;

    private static final class Catalogue {
        List<Cat> categories; List<Book> books; List<String> hotWords, bannedWords, reportReasons;
        List<JsonObject> fonts, speakers, tasks, recharge; Map<String, JsonObject> giftCodes; JsonObject update;
        int newUserVotes; List<Integer> signRewards;
    }

    static Store load() {
        Catalogue c;
        try (var in = Store.class.getResourceAsStream("/catalogue.json")) {
            c = StandInServer.G.fromJson(new InputStreamReader(Objects.requireNonNull(in), StandardCharsets.UTF_8), Catalogue.class);
        } catch (java.io.IOException e) { throw new IllegalStateException(e); }
        Store s = new Store();
        s.categories = c.categories; s.bannedWords = c.bannedWords; s.reportReasons = c.reportReasons;
        s.fonts = c.fonts; s.speakers = c.speakers; s.tasks = c.tasks; s.recharge = c.recharge;
        s.giftCodes = c.giftCodes; s.update = c.update; s.newUserVotes = c.newUserVotes; s.signRewards = c.signRewards;
        s.books = new ArrayList<>();
        for (Book b : c.books) {
            List<Chapter> chs = b.chapters; b.chapters = new ArrayList<>();
            for (Chapter ch : chs) s.addChapter(b, ch.title, ch.text, ch.price);
            s.books.add(b);
        }
        for (String w : c.hotWords) s.hot.put(w, 0);
        return s;
    }

    String next() { return String.valueOf(++seq); }
    static long now() { return System.currentTimeMillis(); }
    static String today() { return LocalDate.now().toString(); }

    void addChapter(Book b, String title, String text, int price) {
        Chapter ch = new Chapter();
        ch.num = b.chapters.size() + 1;
        ch.id = b.id + String.format("%03d", ch.num);
        ch.title = title; ch.text = text; ch.price = price; ch.updated = now();
        b.chapters.add(ch);
    }

    Book book(String id) {
        for (Book b : books) if (b.id.equals(id)) return b;
        throw new StandInServer.Fail(101, "书籍不存在");
    }
    Book bookOrNull(String id) { for (Book b : books) if (b.id.equals(id)) return b; return null; }
    Cat cat(String id) { for (Cat c : categories) if (c.id.equals(id)) return c; return null; }

    /** By number (1-based); a number out of range gives the nearest chapter. */
    Chapter chapter(Book b, int num) { return b.chapters.get(Math.max(0, Math.min(num, b.chapters.size()) - 1)); }
    Chapter chapterById(Book b, String id) { for (Chapter c : b.chapters) if (c.id.equals(id)) return c; return null; }

    User byName(String name) {
        for (User u : users.values()) if (name.equals(u.name) || (!u.phone.isEmpty() && name.equals(u.phone))) return u;
        return null;
    }
    User bySession(String sid) { String id = sid == null ? null : sessions.get(sid); return id == null ? null : users.get(id); }

    User newUser(String name) {
        User u = new User();
        u.id = next(); u.name = name == null ? "reader" + u.id : name; u.nick = "读者" + u.id;
        users.put(u.id, u);
        return u;
    }

    /** A fresh session for the user; the previous one stops working. */
    String login(User u) {
        sessions.values().removeIf(u.id::equals);
        u.session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(u.session, u.id);
        return u.session;
    }

    boolean owns(User u, Book b, Chapter c) {
        return c.price == 0 || u != null && (u.wholeBooks.contains(b.id) || u.bought.contains(c.id) || u.member > 0 && b.member && u.memberUntil > now());
    }

    /** Vouchers go first, then coins; 141 when the two together are too few. */
    void spend(User u, int price) {
        if (u.taquan + u.tadou < price) throw new StandInServer.Fail(141, "余额不足，请充值", account(u));
        int q = Math.min(u.taquan, price);
        u.taquan -= q; u.tadou -= price - q; u.spent += price - q;
    }

    int words(Book b) { int n = 0; for (Chapter c : b.chapters) n += c.text.length(); return n; }
    String cover(Book b, String base) { return base + "/cover/" + b.id + ".png"; }
    String catName(Book b) { Cat c = cat(b.category); return c == null ? "" : c.name; }

    /** A book as the list screens read it; one map carries the names of each list's model. */
    Map<String, Object> card(Book b, String base) {
        String cover = cover(b, base), cat = catName(b);
        int words = words(b);
        Chapter last = b.chapters.get(b.chapters.size() - 1);
        return m("bookId", b.id, "id", b.id, "title", b.title, "name", b.title, "bookName", b.title, "bookTitle", b.title,
                "authors", b.author, "author", b.author, "bookAuthor", b.author, "coverImage", cover, "picUrl", cover,
                "bookCoverPicUrl", cover, "bookCoverImageList", List.of(cover), "intro", b.intro, "description", b.intro,
                "categoryId", b.category, "categoryName", cat, "categoryNextName", cat, "numOfChars", words,
                "countOfChars", String.valueOf(words), "isSerial", b.serial, "status", b.serial ? 0 : 1, "pop", String.valueOf(b.pop),
                "scroe", String.valueOf(b.pop), "readingRate", b.pop / 100 + "%", "limitFree", 0, "isMember", b.member,
                "maxPartNum", last.num, "maxPartName", last.title, "maxPartId", Integer.parseInt(last.id),
                "bookDetailUrl", base + "/android/book/" + b.id);
    }

    /** The legacy BookInfo model. */
    Map<String, Object> bookInfo(Book b, User u, String base) {
        Chapter last = b.chapters.get(b.chapters.size() - 1);
        Shelf sh = u == null ? null : u.shelf.get(b.id);
        Chapter at = sh == null ? chapter(b, 1) : chapter(b, sh.partNum);
        return m("bookId", b.id, "bookName", b.title, "bookAuthor", b.author, "bookCoverPicUrl", cover(b, base),
                "bookCoverPageUrl", cover(b, base), "chapterTotalSize", b.chapters.size(), "isSerial", b.serial,
                "bookStatus", !b.serial, "classify", catName(b), "bookType", 0, "bookFreeType", b.wholePrice == 0 ? 1 : 0,
                "bookTotalSize", words(b), "lineText", b.intro, "bookCopyrightOwner", "", "updataChaperTime", last.updated,
                "timeStamp", String.valueOf(last.updated), "canRead", 1, "chapterInfo", chapterInfo(b, at, u, base));
    }

    /** The legacy ChapterInfo model; the text itself is fetched from chapterUrl. */
    /** The CDN pool handed to the app ({url, type}), in order; chapter files are linked on its first domain. */
    final List<String[]> cdn = new ArrayList<>();
    /** Splash logos: name, start, stop, display time (ms), link. */
    final List<String[]> logos = new ArrayList<>();
    /** The operator's adverts of the app's advert table (/ci/LoadingLogo/list), with the app's field names. */
    final List<Map<String, Object>> adverts = new ArrayList<>();

    Map<String, Object> chapterInfo(Book b, Chapter c, User u, String base) {
        boolean own = owns(u, b, c);
        return m("bookId", b.id, "chapterId", c.id, "chapterName", c.title, "chapterNum", c.num, "size", c.text.length(),
                "isFree", c.price == 0 ? 1 : 0, "isVipChapter", c.price > 0, "price", String.valueOf(c.price),
                "costprice", String.valueOf(c.price), "accountTadou", String.valueOf(u == null ? 0 : u.tadou),
                "accountTaquan", String.valueOf(u == null ? 0 : u.taquan),
                "needRecharge", !own && (u == null || u.tadou + u.taquan < c.price) ? 1 : 0,
                "isLastChapter", c.num == b.chapters.size() ? 1 : 0, "wholePrice", b.wholePrice, "onlyWholePrice", b.wholePrice,
                "isOnlyWhole", 0, "chapterStatus", own ? 1 : 0, "userStatus", u == null || u.guest ? 0 : 1,
                "chapterUrl", own ? chapterUrl(b, c, u, base) : "");
    }

    /** A chapter file's address; the chapter path serves it to a user who owns the chapter. */
    String chapterUrl(Book b, Chapter c, User u, String base) {
        return (cdn.isEmpty() ? base : cdn.get(0)[0]) + "/chapter/" + b.id + "/" + c.num + ".tdz" + (u == null ? "" : "?s=" + u.session);
    }

    Map<String, Object> account(User u) {
        return m("account", m("id", Integer.parseInt(u.id), "tadou", u.tadou, "taquan", u.taquan, "spendTadou", u.spent,
                "recharged", false, "vipEndTime", "", "realTadou", u.tadou, "virtualTadou", 0));
    }

    /** The UserInfo model returned on sign-in. */
    Map<String, Object> userInfo(User u) {
        return m("username", u.name, "nickname", u.nick, "sessionId", u.session, "userId", Integer.parseInt(u.id),
                "accountBalance", String.valueOf(u.tadou), "isBunding", u.phone.isEmpty() ? "0" : "1",
                "serialNumber", u.phone, "userStatus", u.guest ? 0 : 1, "accessToken", u.session,
                "isAndroid40User", isNew(u) ? 1 : 0, "freePeriodDays", isNew(u) ? NEW_USER_FREE_DAYS : 0, "isShowFreePeriodDialog", isNew(u) ? 1 : 0,
                "expireTime", isNew(u) ? freePeriodEnd(u) : u.memberUntil);
    }

    /** A new user's free period ends NEW_USER_FREE_DAYS after the day it was registered (ms). */
    static long freePeriodEnd(User u) {
        return LocalDate.parse(u.registered).plusDays(NEW_USER_FREE_DAYS).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Days free of charge that a new user is given. */
    static final int NEW_USER_FREE_DAYS = 7;

    static boolean isNew(User u) {
        return today().equals(u.registered);
    }

    int votesLeft(User u) { return Math.max(0, newUserVotes + u.growth / 100 - u.votesUsed); }
}
