// Stand-in for the app's server: start-up config, app update, speakers, push, community, ads, DNS and web pages.
package com.tallatix.android.standin;

import static com.tallatix.android.standin.StandInServer.*;

import com.google.gson.JsonObject;
import java.util.*;

final class MiscHandlers {
    private MiscHandlers() {}

    static void register(StandInServer s) {
        H before = s.fallback;
        // HTTP DNS lookups ("/<account>/d?host=") resolve nothing, so the app keeps its configured address.
        s.fallback = r -> r.path.endsWith("/d") ? m("host", r.s("host"), "ips", List.of(), "ttl", 0) : before.on(r);
        s.on("/d", r -> new Raw(200, "text/plain", new byte[0]));
        s.on("/ci/user/adControl", r -> {
            Map<String, Object> none = m("shortVideo", 0, "userMember", 0);
            return ok(m("interval", List.of(), "flipChapterWeight", none, "flipPageWeight", none, "insertPageWeight", none,
                    "showTime", "0", "notAdTime", "0", "readerStyle", 0, "isCsjOrGdt", 0, "readerVideoIsShow", 0));
        });
        s.on("/ci/LoadingLogo/list", r -> ok(m("loadingPicDtoList", new ArrayList<>(r.st.adverts))));
        s.on("/domain/getInfo", r -> ok(m("isSwitchDomain", false, "isModifyTimeInterval", false, "timeInterval", 0)));
        s.on("/ci/cdn/pool", r -> {
            List<Object> pool = new ArrayList<>();
            for (String[] c : r.st.cdn) pool.add(m("url", c[0], "type", c[1], "httpdns", ""));
            return ok(m("cdnList", pool));
        });
        s.on("/ci/patch/patchList", r -> ok(m("patch", List.of())));
        s.on("/ci/packagemove/get", r -> ok(m("imgUrl", "", "downloadLink", "")));
        s.on("/ci/user/addUserNotice", r -> { r.need().notices.add(r.st.book(r.s("bookId")).id); return ok(null); });
        s.on("/api4/update", r -> {
            JsonObject u = r.st.update;
            return legacy(100, "ok", "updateVersion", u.get("updateVersion").getAsString(), "updateInfo", u.get("updateInfo").getAsString(),
                    "isForceUpdate", u.get("isForceUpdate").getAsBoolean(), "src", r.base() + "/app/update.apk", "MD5", "");
        });
        s.on("/api4/get_speaker", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject sp : r.st.speakers)
                out.add(m("ID", sp.get("ID").getAsString(), "Name", sp.get("Name").getAsString(), "Size", sp.get("Size").getAsLong(),
                        "downLoadUrl", r.base() + "/speaker/" + sp.get("ID").getAsString() + ".zip"));
            return legacy(100, "ok", "speakerInfoList", out);
        });
        s.on("/api4/push", r -> {
            // New chapters of the books on the user's shelf since the app last asked.
            Store.User u = r.user();
            long since = Math.max(r.l("privateTime", 0), r.l("publicTime", 0));
            List<Object> out = new ArrayList<>();
            if (u != null)
                for (Store.Shelf sh : u.shelf.values()) {
                    if (sh.deleted) continue;
                    Store.Book b = r.st.book(sh.bookId);
                    Store.Chapter last = b.chapters.get(b.chapters.size() - 1);
                    if (last.updated > since)
                        out.add(m("pushTitle", b.title + "更新了", "pushInfo", last.title, "pushUrl", r.base() + "/android/book/" + b.id, "pushTime", String.valueOf(last.updated)));
                }
            return legacy(100, "ok", "pushSpaceTime", 3_600_000L, "pushInfoList", out);
        });
        s.on("/ci/community/qualified", r -> ok(m("qualified", r.user() != null && !r.user().phone.isEmpty() ? 1 : 0))); // a user signed in by phone may ask
        s.on("/ci/community/getAndroidUrl", r -> ok(m("url", r.base() + "/android/community/?from=" + r.s("from"))));
        s.on("/ci/community/getNavigationBar", r -> {
            String b = r.base();
            // the pages' paths, which the app puts on bookbarDomain
            return ok(m("bookbarDomain", b, "isHadMessage", 0, "messageUrl", "/android/message/unread/", "myUrl", "/android/community/my/",
                    "questionUrl", "/android/community/question/", "answerUrl", "/android/community/answer/",
                    "messageScreen", false, "myScreen", false, "questionScreen", false, "answerScreen", false,
                    "buttons", List.of(m("id", 1, "name", "推荐", "type", 1, "url", b + "/android/community/")),
                    "hotWords", top(r)));
        });
        s.on("/ci/community/userPersonalSet", r -> {
            Store.User u = r.need();
            u.labels.clear();
            u.labels.addAll(Arrays.asList(r.s("ids").split("[^0-9A-Za-z]+")));
            return ok(null);
        });
        s.on("/ci/community/getLabels", r -> {
            Store.User u = r.user();
            Map<Integer, List<Object>> by = new HashMap<>();
            for (Store.Cat c : r.st.categories)
                // type: "1" for a label this user chose, "0" for one not chosen
                by.computeIfAbsent(c.readLike, k -> new ArrayList<>()).add(m("id", c.id, "name", c.name, "type", u != null && u.labels.contains(c.id) ? "1" : "0", "url", ""));
            return ok(m("bookbarDomain", r.base(), "boyLabels", by.getOrDefault(1, List.of()), "girlLabels", by.getOrDefault(2, List.of()),
                    "genreLabels", by.getOrDefault(3, List.of())));
        });
        s.on("/ci/community/getHotWords", r -> ok(m("hotWords", top(r), "qualified", true)));
        s.on("/ci/community/search", r -> {
            String k = r.s("keyWord");
            List<Object> docs = new ArrayList<>();
            int skip = r.i("count", 0); // the app sends how many results it already shows
            for (Store.Comment c : r.st.comments)
                if (!k.isEmpty() && c.bookId.startsWith("topic") && c.text.contains(k) && skip-- <= 0 && docs.size() < 20)
                    docs.add(m("id", c.id, "title", c.text, "content", c.text, "url", r.base() + "/android/community/" + c.bookId.substring(5)));
            return ok(m("communityDocss", docs, "hotWords", top(r), "isEnd", true, "qualified", true,
                    "questionUrl", r.base() + "/android/community/question/", "communityScreen", false, "questionScreen", false));
        });
        s.on("/eleven", r -> ad(m("ads", List.of())));
        s.on("/config", r -> ad(m("directDownload", 0)));
        s.on("/token", r -> ad(m("token", UUID.nameUUIDFromBytes((r.s("sessionid") + r.s("userid")).getBytes()).toString())));
        s.on("/impress", r -> ad(null));
        s.on("/click", r -> ad(null));
        s.on("/upload", r -> {
            Store.User u = r.need();
            r.st.files.put("upload" + u.id, AccountHandlers.firstPart(r.raw));
            return ok(m("url", r.base() + "/avatar/" + u.id));
        });
        s.onPrefix("/android/", MiscHandlers::page);
        s.onPrefix("/tip", MiscHandlers::page);
        s.onPrefix("/client/", MiscHandlers::page);
        s.onPrefix("/speaker/", r -> new Raw(404, "text/plain", new byte[0]));
        s.onPrefix("/app/", r -> new Raw(404, "text/plain", new byte[0]));
    }

    static List<String> top(Req r) {
        return r.st.hot.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).map(Map.Entry::getKey).limit(8).toList();
    }

    /** The app's web pages: a plain page naming what it stands for, with the data of the book, book list or comment that it names. */
    static Object page(Req r) {
        String[] part = r.path.split("/");
        if (part.length > 3 && part[2].equals("book")) {
            Store.Book b = r.st.book(part[3]);
            if (part.length > 4 && part[4].equals("comments")) {
                // the book's comments (its page's 全部N条评论), each as its own page shows it
                StringBuilder list = new StringBuilder();
                for (Store.Comment c : CommentHandlers.ofBook(r.st, b.id)) list.append("<h4>").append(title(c)).append("</h4>").append(comment(c));
                return html(b.title + " 的评论", list.toString());
            }
            return html(b.title, "<p>" + b.author + "</p><p>" + b.intro + "</p>");
        }
        if (part.length > 3 && part[2].equals("booklist")) {
            Store.Book b = r.st.book(part[3]);
            return html(b.title, "<p>1本</p><p><a href=\"" + r.base() + "/android/book/" + b.id + "\">" + b.title + "</a> " + b.author + "</p><p>" + b.intro + "</p>");
        }
        if (part.length > 3 && part[2].equals("comment")) {
            Store.Comment c = CommentHandlers.find(r.st, part[3]);
            if (c == null) throw new Fail(101, "评论不存在");
            return html(title(c), comment(c));
        }
        Store.User u = r.user();
        return html("Stand-in page " + r.path, u == null ? "" : "<p>" + u.nick + ": " + u.tadou + " / " + u.taquan + "</p>");
    }

    static String title(Store.Comment c) {
        return c.title.isEmpty() ? c.nick + "的评论" : c.title;
    }

    /** A comment as its page shows it: its author, date and likes, its text, then its replies. */
    static String comment(Store.Comment c) {
        StringBuilder replies = new StringBuilder();
        for (Store.Comment x : c.replies) replies.append("<p>").append(x.nick).append("：").append(x.text).append("</p>");
        return "<p>" + c.nick + " " + CommentHandlers.date(c.time) + " " + c.zan.size() + "赞</p><p>" + c.text + "</p>" + replies;
    }
}
