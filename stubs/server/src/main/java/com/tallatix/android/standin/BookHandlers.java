// Stand-in for the app's server: books, chapters and their text, categories, rankings, search and book lists.
package com.tallatix.android.standin;

import static com.tallatix.android.standin.StandInServer.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;
import javax.imageio.ImageIO;

final class BookHandlers {
    private BookHandlers() {}
    static final int PAGE = 10;

    static void register(StandInServer s) {
        s.on("/ci/book/info", r -> {
            Store.Book b = r.st.book(r.s("bookId"));
            Store.User u = r.user();
            b.pop++;
            List<Store.Comment> cs = CommentHandlers.ofBook(r.st, b.id);
            String base = r.base();
            // the notice (ms) only for a book that has one: the app shows its row for any notice it is given
            return ok(m("bookInfo", detail(r, b), "ms", b.notice == null ? null : m("msTitle", b.notice, "msUrl", base + b.noticeUrl),
                    "commentList", CommentHandlers.json(cs.subList(0, Math.min(3, cs.size())), u),
                    "comment100More", cs.size() > 100, "hasNextPage", cs.size() > 3, "nextPageNO", 2,
                    "authorOtherBooks", cards(r, x -> x != b && x.author.equals(b.author)),
                    "similarBooks", cards(r, x -> x != b && x.category.equals(b.category)), "relatedBooksList", List.of(),
                    "memberRelation", m("discount", "100", "memberCenterUrl", base + "/android/userMembers/?detail=true", "memberOpenUrl", base + "/android/buyMemberPage/"),
                    "isMember", u != null && u.member > 0, "level", false, "binding", u != null && !u.phone.isEmpty(), "isOnlyWhole", 0,
                    "commentCount", String.valueOf(cs.size()), "commentUrl", base + "/android/book/" + b.id + "/comments"));
        });
        s.on("/ci/book/info/endPage520", r -> {
            Store.Book b = r.st.book(r.s("bookId"));
            Store.User u = r.user();
            List<Store.Comment> cs = CommentHandlers.ofBook(r.st, b.id);
            return ok(m("isSerial", b.serial, "ms", m("msTitle", "", "msUrl", ""), "tipUrl", r.base() + "/tip/?bookId=" + b.id,
                    "commentInfo", m("commentCount", cs.size(), "commentList", CommentHandlers.json(cs.subList(0, Math.min(3, cs.size())), u)),
                    "communityInfo", List.of(), "relatedBooksList", List.of(),
                    "authorOtherBooks", cards(r, x -> x != b && x.author.equals(b.author)),
                    "similarBooks", cards(r, x -> x != b && x.readLike == b.readLike), "hasNextPage", false,
                    "userVoteNum", u == null ? 0 : r.st.votesLeft(u)));
        });
        s.on("/ci/qingmeng/book/directory/list", r -> {
            Store.Book b = r.st.book(r.s("book_id"));
            Store.User u = r.user();
            List<Object> out = new ArrayList<>();
            for (Store.Chapter c : b.chapters)
                out.add(m("chapterId", c.id, "chapterName", c.title, "chapterNum", c.num, "status", r.st.owns(u, b, c) ? 1 : 0,
                        "isFree", c.price == 0 ? 1 : 0, "price", c.price, "updateTime", c.updated));
            if ("desc".equals(r.s("sort"))) Collections.reverse(out);
            return ok(m("chapters", out, "bookId", b.id, "bookName", b.title));
        });
        s.on("/api4/get_directory", r -> {
            Store.Book b = r.st.book(r.s("book_id"));
            Store.User u = r.user();
            List<Object> out = new ArrayList<>();
            for (Store.Chapter c : b.chapters) out.add(r.st.chapterInfo(b, c, u, r.base()));
            return legacy(100, "ok", "bookId", b.id, "bookName", b.title, "list", out);
        });
        s.on("/api4/get_chapter_tdz", BookHandlers::chapterText);
        s.on("/api4/get_chapterCache_tdz", BookHandlers::chapterText);
        s.on("/api4/get_free_chapter_reader", r -> {
            Store.Book b = r.st.book(r.s("book_id"));
            Store.Chapter c = r.st.chapter(b, r.i("chapter_num", 1));
            return legacy(100, "ok", "canRead", r.st.owns(r.user(), b, c) ? 1 : 0, "freeEndTime", 0);
        });
        s.on("/api4/get_bookCover", r -> {
            Map<String, Object> out = legacy(100, "ok");
            out.putAll(r.st.bookInfo(r.st.book(r.s("book_id")), r.user(), r.base()));
            return out;
        });
        s.onPrefix("/chapter/", r -> {
            String[] part = r.path.split("/");
            Store.Book b = r.st.bookOrNull(part.length > 3 ? part[2] : "");
            if (b == null) return new Raw(404, "text/plain", new byte[0]);
            Store.Chapter c = r.st.chapter(b, Integer.parseInt(part[3].replaceAll("\\D", "")));
            if (!r.st.owns(r.user(), b, c)) return new Raw(403, "text/plain", new byte[0]);
            return new Raw(200, "application/octet-stream", tdz("\u3000\u3000" + c.text.replace("\n", "\n\u3000\u3000")));
        });
        s.onPrefix("/cover/", r -> {
            Store.Book b = r.st.bookOrNull(r.path.replaceAll(".*/|\\.png$", ""));
            if (b == null) return new Raw(404, "text/plain", new byte[0]);
            return new Raw(200, "image/png", r.st.files.computeIfAbsent("cover" + b.id, k -> png(Color.decode(b.color))));
        });
        s.on("/ci/chapterChange/getChanges", r -> {
            Store.Book b = r.st.book(r.s("bookId"));
            long since = r.l("pullTime", 0);
            if (since < 100_000_000_000L) since *= 1000;
            List<Object> out = new ArrayList<>();
            for (Store.Chapter c : b.chapters)
                if (c.updated > since) out.add(m("partId", c.id, "chapterId", c.id, "chapterNum", c.num, "chapterName", c.title, "bookId", b.id, "type", 1));
            return ok(m("chapterChange", m("deleteAllChapterCache", false, "pullDate", Store.now(), "chapterChanges", out)));
        });
        s.on("/ci/categories/firstLevel", r -> {
            Map<String, Object> out = m("topMarketingSlot", List.of(), "categoryMarketingSlot", List.of(),
                    "maleCategories", group(r, 1), "femaleCategories", group(r, 2), "publishCategories", group(r, 3));
            out.put("quadraticElement", group(r, Math.max(1, r.i("readlike", 1))));
            return ok(out);
        });
        // a third-category tab (here a sibling category; 0 全部) takes the place of the list's category
        s.on("/ci/categories/secondCategorys", r -> list(r, inCat(r, r.s("thirdcategory", "0").equals("0") ? r.s("categoryid") : r.s("thirdcategory"))
                .and(status(r)).and(chars(r)).and(fee(r.s("bookType"))).and(fee(r.s("activitytype"))), r.s("sorttype")));
        s.on("/ci/categories/geneCategorys", r -> list(r, readLike(r.i("readLike", -1)).and(status(r)).and(chars(r)).and(fee(r.s("activitytype"))), ""));
        s.on("/ci/categories/newBook", r -> list(r, inCat(r, r.s("categoryid")), "new"));
        s.on("/ci/categories/filterCategorys", r -> {
            Store.Cat c = r.st.cat(r.s("categoryid"));
            int like = c == null ? r.i("categoryid", 1) : c.readLike;
            return ok(m("bookStatus", options("全部", "完结", "连载"), "bookType", options("全部", "免费", "付费"),
                    "thirdCategory", tabs(r, like)));
        });
        // MemberLibCatFilterData: each row a list of tabs {id, name}; the channels carry the app's ids (98, 122, 79)
        s.on("/ci/userMembers/categories", r -> ok(m("firstCatgory", List.of(m("id", "98", "name", "男频"), m("id", "122", "name", "女频"), m("id", "79", "name", "出版")),
                "bookStatus", options("全部", "完结", "连载"), "chars", options("全部", "50万字以下", "50万字以上"),
                "maleCategories", tabs(r, 1), "femaleCategories", tabs(r, 2), "publishCategories", tabs(r, 3))));
        // secondCategory "0" (全部) takes the whole channel of firstCategoryid; chars 1 (50万字以下) as the category lists, 2 (50万字以上) from 50万 up
        s.on("/ci/userMembers/booksResult", r -> list(r, ((Predicate<Store.Book>) b -> b.member).and(inCat(r, r.s("firstCategoryid")))
                .and(inCat(r, r.s("secondCategory"))).and(status(r)).and(r.i("chars", 0) == 2 ? b -> r.st.words(b) >= 500_000 : chars(r)), ""));
        // categoryChannelId: the ranking's channel (男生榜 98, 女生榜 122, 出版榜 79, 二次元 270); countType the board (RankNode):
        // free and wholebook narrow to the free and the finished books, manNew, manPraised and sale sort, the rest by popularity;
        // 好评榜's rows show (scroe) the votes that it sorts by
        s.on("/ci/bookrank/list", r -> {
            String type = r.s("countType");
            Predicate<Store.Book> f = inCat(r, r.s("categoryId")).and(inCat(r, r.s("categoryChannelId")))
                    .and(fee(type.equals("free") ? "1" : "")).and(b -> !type.equals("wholebook") || !b.serial);
            List<Store.Book> all = sorted(r, r.st.books.stream().filter(f).collect(Collectors.toList()),
                    switch (type) { case "manNew" -> "new"; case "manPraised" -> "2"; default -> type; });
            int page = r.i("pageNo", 1);
            return ok(m("isEnd", page * PAGE >= all.size(), "bookList", page(all, page).stream().map(b -> {
                Map<String, Object> card = r.st.card(b, r.base());
                if (type.equals("manPraised")) card.put("scroe", String.valueOf(r.st.votes.getOrDefault(b.id, 0)));
                return card;
            }).toList()));
        });
        s.on("/ci/presetBooks", r -> ok(m("booksInfo", cards(r, readLike(r.i("readLike", -1))))));
        s.on("/ci/search/index", r -> {
            List<String> top = r.st.hot.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).map(Map.Entry::getKey).toList();
            return ok(m("highlightWord", String.join("/", top.subList(0, Math.min(2, top.size()))),
                    "hotWord", String.join("/", top.subList(Math.min(2, top.size()), top.size()))));
        });
        s.on("/ci/search/result", r -> {
            String q = r.s("searchcontent").trim();
            if (!q.isEmpty()) r.st.hot.merge(q, 1, Integer::sum);
            // a book whose title or author is the word itself comes first, and the result's type 3 says so
            Predicate<Store.Book> exact = b -> b.title.equalsIgnoreCase(q) || b.author.equalsIgnoreCase(q);
            List<Store.Book> all = r.st.books.stream().filter(matches(q)).sorted(Comparator.comparing(b -> !exact.test(b))).toList();
            int page = Math.max(1, r.i("page", 1));
            boolean more = page * PAGE < all.size();
            return ok(m("type", !all.isEmpty() && exact.test(all.get(0)) ? 3 : r.i("type", 0), "rowCount", all.size(), "nextPageNum", more ? page + 1 : page, "hasNextPage", more,
                    "bookList", page(all, page).stream().map(b -> r.st.card(b, r.base())).toList(),
                    "hotSearchBookList", all.isEmpty() ? sorted(r, new ArrayList<>(r.st.books), "").stream().limit(5).map(b -> r.st.card(b, r.base())).toList() : List.of(),
                    "resultHref", ""));
        });
        s.on("/ci/search/lenovo", r -> {
            String q = r.s("searchcontent").trim().toLowerCase();
            Set<String> words = new LinkedHashSet<>();
            for (Store.Book b : r.st.books) for (String w : List.of(b.title, b.author)) if (!q.isEmpty() && w.toLowerCase().contains(q)) words.add(w);
            return ok(m("searchLeno", words.stream().map(w -> m("name", w, "type", 0)).toList()));
        });
        s.on("/ci/search/operate", r -> {
            Store.Book b = sorted(r, new ArrayList<>(r.st.books), "").get(0);
            return ok(m("picture", r.st.cover(b, r.base()), "linkUrl", r.base() + "/android/book/" + b.id));
        });
        s.on("/ci/selectedBook/categories", r -> ok(m("categoryList", r.st.categories.stream()
                .filter(c -> channel(r) == 0 || c.readLike == channel(r)).map(c -> m("id", c.id, "name", c.name, "tag", "", "type", 0)).toList())));
        s.on("/ci/selectedBook/resultList", r -> bookList(r, inCat(r, r.s("categoryId", "")).and(b -> channel(r) == 0 || b.readLike == channel(r))));
        s.on("/ci/selectedBook/userPvSelectBookList", r -> bookList(r, b -> true));
        s.on("/ci/selectedBook/search", r -> bookList(r, matches(r.s("searchcontent").trim())));
        s.on("/ci/selectedBook/mySelectedBooks", r -> {
            Store.User u = r.need();
            return bookList(r, b -> u.shelf.containsKey(b.id) && !u.shelf.get(b.id).deleted);
        });
    }

    static Object chapterText(Req r) {
        Store.Book b = r.st.book(r.s("book_id"));
        Store.Chapter c = r.st.chapterById(b, r.s("chapter_id"));
        // the chapter after the last of a book still being written is not out yet: 121, which the reader shows as the book's end
        if (c == null && b.serial && r.i("chapter_num", 1) > b.chapters.size()) throw new Fail(121, "已是最新章节");
        if (c == null) c = r.st.chapter(b, r.i("chapter_num", 1));
        Store.User u = r.user();
        if (!r.st.owns(u, b, c)) {
            if (u == null) throw new Fail(152, "请先登录");
            if (("true".equals(r.s("isautopay")) || u.autoPay.contains(b.id)) && u.tadou + u.taquan >= c.price) { r.st.spend(u, c.price); u.bought.add(c.id); }
        }
        String base = r.base();
        int status = r.st.owns(u, b, c) ? 100 : 149;
        if (status == 100 && u != null) u.read.add(b.id);
        Store.Chapter prev = c.num > 1 ? r.st.chapter(b, c.num - 1) : null, next = c.num < b.chapters.size() ? r.st.chapter(b, c.num + 1) : null;
        return legacy(status, status == 100 ? "ok" : "本章为付费章节，请订阅后阅读", "bookInfo", r.st.bookInfo(b, u, base),
                "chapterInfo", r.st.chapterInfo(b, c, u, base), "preChapterNum", prev == null ? 0 : prev.num, "preChapterID", prev == null ? "" : prev.id,
                "nextChapterNum", next == null ? 0 : next.num, "nextChapterID", next == null ? "" : next.id,
                "bookEndInfo", m("title", b.serial ? "未完待续" : "全书完", "content", b.intro, "isCopyRight", true, "rewardURL", base + "/tip/?bookId=" + b.id),
                "orderURL", base + "/android/order/?bookId=" + b.id + "&chapterId=" + c.id, "rechargeURL", base + "/android/recharge_type/");
    }

    static Map<String, Object> detail(Req r, Store.Book b) {
        Store.Chapter last = b.chapters.get(b.chapters.size() - 1);
        Map<String, Object> d = r.st.card(b, r.base());
        d.putAll(m("authorUrl", "", "categoryNextId", b.category, "price", last.price, "totalView", String.valueOf(b.pop),
                "commentCount", String.valueOf(CommentHandlers.ofBook(r.st, b.id).size()), "bookPartsCount", String.valueOf(b.chapters.size()),
                "newPartTitle", last.title, "newPartId", last.id, "newPartNum", last.num, "newPartUpdateDate", CommentHandlers.date(last.updated),
                "copyrightOwner", "", "hbookDetailUrl", "", "isFree", b.wholePrice == 0, "freePeriod", false, "isSpecial", false,
                "isWhole", false, "wholePrice", b.wholePrice, "onlyWholePrice", b.wholePrice, "tipUrl", r.base() + "/tip/?bookId=" + b.id,
                "commentUrl", r.base() + "/android/book/" + b.id + "/comments", "commentMore", false, "newPartIsCharge", last.price > 0,
                "vipPrice", last.price, "bookType", 0, "voteTotal", String.valueOf(r.st.votes.getOrDefault(b.id, 0))));
        d.put("numOfChars", String.valueOf(r.st.words(b)));
        return d;
    }

    static List<Object> cards(Req r, Predicate<Store.Book> f) {
        return r.st.books.stream().filter(f).map(b -> (Object) r.st.card(b, r.base())).toList();
    }

    static Map<String, Object> group(Req r, int like) {
        List<Object> tags = new ArrayList<>();
        for (Store.Cat c : r.st.categories) {
            if (c.readLike != like) continue;
            Store.Book first = r.st.books.stream().filter(b -> b.category.equals(c.id)).findFirst().orElse(null);
            long n = r.st.books.stream().filter(b -> b.category.equals(c.id)).count();
            tags.add(m("categoryId", c.id, "categoryName", c.name, "info", c.info + " · " + n + "本", "image", first == null ? "" : r.st.cover(first, r.base())));
        }
        return m("parentId", String.valueOf(like), "newbookCount", r.st.books.stream().filter(b -> b.readLike == like).count(), "categoriesList", tags);
    }

    /** The app's reading like (the guide's choice): 0-2 for men and 3-5 for women, each network, both or publish (3 = publish here); else all. */
    static Predicate<Store.Book> readLike(int k) {
        return b -> k < 0 || k > 5 || (k % 3 != 2 && b.readLike == k / 3 + 1) || (k % 3 != 0 && b.readLike == 3);
    }

    /** The member library's tabs of a channel: 全部 ("0"), then its categories. */
    static List<Object> tabs(Req r, int like) {
        List<Object> out = new ArrayList<>(List.of(m("id", "0", "name", "全部")));
        for (Store.Cat c : r.st.categories) if (c.readLike == like) out.add(m("id", c.id, "name", c.name));
        return out;
    }

    /** A category id, or a channel id (1 male, 2 female, 3 published, or the app's 98, 122, 79); "" or 0 for all. */
    static Predicate<Store.Book> inCat(Req r, String id) {
        if (id.isEmpty() || id.equals("0")) return b -> true;
        String like = channel(id);
        if (r.st.cat(id) == null) return b -> String.valueOf(b.readLike).equals(like);
        return b -> b.category.equals(id);
    }

    /** The book lists' channel: the app sends 98 (men), 122 (women) or 79 (published); 1-3 here, 0 all. */
    static int channel(Req r) {
        return Integer.parseInt(channel(String.valueOf(r.i("readlike", 0))));
    }

    /** The app's channel id (98, 122, 79) as the stand-in's (1-3); any other id as it is. */
    static String channel(String id) {
        return id.equals("98") ? "1" : id.equals("122") ? "2" : id.equals("79") ? "3" : id;
    }

    /** The app's book status: 0 all, 1 finished (完结), 2 serial (连载). */
    static Predicate<Store.Book> status(Req r) {
        String st = r.s("bookstatus");
        return b -> st.isEmpty() || st.equals("0") || st.equals("2") == b.serial;
    }

    /** The app's word count tabs (FilterView): 0 all, 1 under 50万, 2 50万-100万, 3 100万-200万, 4 over 200万 characters. */
    static Predicate<Store.Book> chars(Req r) {
        int k = r.i("chars", 0);
        int[] from = {0, 0, 50, 100, 200}, to = {Integer.MAX_VALUE, 50, 100, 200, Integer.MAX_VALUE};
        return b -> k < 1 || k > 4 || from[k] <= r.st.words(b) / 10_000 && r.st.words(b) / 10_000 < to[k];
    }

    /** The fee tabs (bookType, and the gene list's activitytype): 0 all, 1 免费 (a book free of charge), 2 付费. */
    static Predicate<Store.Book> fee(String k) {
        return b -> !k.equals("1") && !k.equals("2") || k.equals("1") == (b.wholePrice == 0);
    }

    static Predicate<Store.Book> matches(String q) {
        String k = q.toLowerCase();
        return b -> !k.isEmpty() && (b.title.toLowerCase().contains(k) || b.author.toLowerCase().contains(k) || b.intro.toLowerCase().contains(k));
    }

    static List<Store.Book> sorted(Req r, List<Store.Book> all, String how) {
        Comparator<Store.Book> c = switch (how) {
            // books loaded together tie: the later one (the higher id) is the newer
            case "new" -> Comparator.<Store.Book>comparingLong(b -> -b.chapters.get(b.chapters.size() - 1).updated).thenComparing(b -> b.id, Comparator.reverseOrder());
            case "2" -> Comparator.comparingInt(b -> -r.st.votes.getOrDefault(b.id, 0));
            case "3" -> Comparator.comparingInt(b -> -CommentHandlers.ofBook(r.st, b.id).size());
            case "4" -> Comparator.comparingInt(b -> -r.st.words(b));
            // 畅销: the users who bought the book or a chapter of it, then popularity
            case "sale" -> Comparator.<Store.Book>comparingLong(b -> -r.st.users.values().stream().filter(u -> u.wholeBooks.contains(b.id)
                    || b.chapters.stream().anyMatch(ch -> u.bought.contains(ch.id))).count()).thenComparingInt(b -> -b.pop);
            default -> Comparator.comparingInt(b -> -b.pop);
        };
        all.sort(c);
        return all;
    }

    static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (page - 1) * PAGE);
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    static Object list(Req r, Predicate<Store.Book> f, String sort) {
        List<Store.Book> all = sorted(r, r.st.books.stream().filter(f).collect(Collectors.toList()), sort);
        int page = Math.max(1, r.i("page", 1));
        return ok(m("bookList", page(all, page).stream().map(b -> r.st.card(b, r.base())).toList(), "page", page,
                "sumPage", Math.max(1, (all.size() + PAGE - 1) / PAGE), "userFreePeriod", false));
    }

    static Object bookList(Req r, Predicate<Store.Book> f) {
        // 最新 (sortType 0) newest first; the other sort types as sorted() takes them
        List<Store.Book> all = sorted(r, r.st.books.stream().filter(f).collect(Collectors.toList()), r.s("sortType").equals("0") ? "new" : r.s("sortType"));
        int page = Math.max(1, r.i("pageNo", 1));
        Store.User u = r.user();
        // each book stands for a list that holds it, with its page; the list names its book (bookTitle) to a user who has read it
        return ok(m("selectedBooks", page(all, page).stream().map(b -> {
            Map<String, Object> c = r.st.card(b, r.base());
            c.put("bookCount", "1");
            c.put("detailUrl", r.base() + "/android/booklist/" + b.id);
            if (u == null || !u.read.contains(b.id)) c.remove("bookTitle");
            return c;
        }).toList(), "count", all.size(),
                "selectedBookCount", all.size(), "hasNextPage", page * PAGE < all.size()));
    }

    static List<Object> options(String... names) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < names.length; i++) out.add(m("id", String.valueOf(i), "name", names[i]));
        return out;
    }

    /** The reader's chapter file: the 4-byte tag GzipChapterLoader checks, a 28-byte header, then gzip of UTF-16LE text. */
    static byte[] tdz(String text) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{0x74, 0x61, 0x64, 0x75});
            out.write(new byte[28]);
            try (GZIPOutputStream z = new GZIPOutputStream(out)) { z.write(text.getBytes(StandardCharsets.UTF_16LE)); }
            return out.toByteArray();
        } catch (java.io.IOException e) { throw new IllegalStateException(e); }
    }

    static byte[] png(Color c) {
        try {
            BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
            var g = img.createGraphics();
            g.setColor(c); g.fillRect(0, 0, 120, 160); g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) { throw new IllegalStateException(e); }
    }
}
