// Stand-in for the app's server: comments, replies, likes, reports, votes and tips.
package com.tallatix.android.standin;

import static com.tallatix.android.standin.StandInServer.*;

import java.text.SimpleDateFormat;
import java.util.*;

final class CommentHandlers {
    private CommentHandlers() {}

    static void register(StandInServer s) {
        s.on("/ci/book/newcomment/list", r -> {
            List<Store.Comment> all = ofBook(r.st, r.s("bookId"));
            int page = Math.max(1, r.i("nextPageNO", r.i("page", 1)));
            boolean more = page * BookHandlers.PAGE < all.size();
            return ok(m("commentList", json(BookHandlers.page(all, page), r.user()), "hasNextPage", more, "nextPageNO", page + 1,
                    "commentCount", String.valueOf(all.size()), "comment100More", all.size() > 100));
        });
        s.on("/ci/book/newcomment/addBookComment", r -> {
            Store.User u = r.need();
            r.st.book(r.s("bookId"));
            List<String> badText = bad(r, r.s("commentContent")), badTitle = bad(r, r.s("commentTitle"));
            Map<String, Object> check = m("discordContent", r.s("commentContent"), "discordTitle", r.s("commentTitle"),
                    "contentDisableWordList", badText, "titleDisableWordList", badTitle, "contentSpecialCharList", List.of(), "titleSpecialCharList", List.of());
            if (r.s("commentContent").isBlank()) throw new Fail(101, "评论内容不能为空", check);
            if (!badText.isEmpty() || !badTitle.isEmpty()) throw new Fail(101, "评论含有敏感词", check);
            Store.Comment c = add(r, u, r.s("bookId"), null, r.s("commentTitle"), r.s("commentContent"));
            c.chapterId = r.s("chapterId");
            return m("code", 100, "message", "评论发表成功", "data", check);
        });
        s.on("/api4/add_comment", r -> {
            Store.User u = r.need();
            r.st.book(r.s("book_id"));
            if (!bad(r, r.s("comment")).isEmpty() || r.s("comment").isBlank()) throw new Fail(101, "评论含有敏感词或为空");
            Map<String, Object> out = legacy(100, "评论成功");
            out.putAll(json(List.of(add(r, u, r.s("book_id"), null, "", r.s("comment"))), u).get(0));
            return out;
        });
        s.on("/api4/add_childComment", r -> {
            Store.User u = r.need();
            Store.Comment c = reply(r, u, r.s("comment_id"), r.s("child_comment"));
            return legacy(100, "回复成功", "childCommentHeadUrl", u.image, "childCommentName", u.nick, "childCommentText", c.text, "childCommentTime", date(c.time));
        });
        s.on("/android/addOrReplyComment", r -> {
            Store.User u = r.need();
            List<String> badText = bad(r, r.s("content"));
            if (!badText.isEmpty()) throw new Fail(101, "回复含有敏感词", m("content", r.s("content"), "contentDisableWordList", badText, "contentSpecialCharList", List.of()));
            return ok(reply(r, u, r.s("commentId"), r.s("content")).id);
        });
        s.on("/communitytopic/addComment", r -> {
            Store.User u = r.need();
            if (r.s("comment").isBlank() || !bad(r, r.s("comment")).isEmpty()) throw new Fail(101, "内容为空或含有敏感词");
            return ok(add(r, u, "topic" + r.s("id"), null, "", r.s("comment")).id);
        });
        s.on("/ci/comment/like/zan", r -> {
            Store.User u = r.need();
            Store.Comment c = find(r.st, r.s("id"));
            if (c == null) throw new Fail(101, "评论不存在");
            if (r.i("operate", 1) == 0) c.zan.remove(u.id); else c.zan.add(u.id);
            return ok(m("zanCount", c.zan.size(), "zanStatus", c.zan.contains(u.id)));
        });
        s.on("/ci/book/comment/report/showContent", r -> {
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < r.st.reportReasons.size(); i++) out.add(m("id", i + 1, "type", i + 1, "content", r.st.reportReasons.get(i)));
            return ok(m("list", out));
        });
        s.on("/ci/book/comment/report/add", r -> {
            Store.User u = r.need();
            if (find(r.st, r.s("objectId")) == null) throw new Fail(101, "评论不存在");
            for (var rep : r.st.reports) if (u.id.equals(rep.get("userId")) && r.s("objectId").equals(rep.get("objectId"))) throw new Fail(101, "您已举报过该评论");
            report(r, u, "comment");
            return m("code", 100, "message", "举报成功", "data", m());
        });
        s.on("/ci/bookPartError/addError", r -> { report(r, r.user(), "chapter"); return m("code", 100, "message", "提交成功，感谢您的反馈", "data", m()); });
        s.on("/ci/chapter/error/report", r -> { report(r, r.user(), "download"); return ok(null); });
        s.on("/ci/userVote/entrance", r -> {
            Store.User u = r.user();
            Store.Book b = r.st.book(r.s("bookId"));
            int total = r.st.votes.getOrDefault(b.id, 0);
            long rank = 1 + r.st.books.stream().filter(x -> r.st.votes.getOrDefault(x.id, 0) > total).count();
            return ok(m("bookMonthNum", total, "bookTotalNum", total, "bookRankNum", rank, "isBinding", u != null && !u.phone.isEmpty() ? 1 : 0,
                    "isMember", u == null ? 0 : u.member, "isNewUser", u == null || u.votesUsed == 0 ? 1 : 0, "userVoteNum", u == null ? 0 : r.st.votesLeft(u)));
        });
        s.on("/ci/userVote/doing", r -> {
            Store.User u = r.need();
            Store.Book b = r.st.book(r.s("bookId"));
            int n = Math.max(1, r.i("num", 1));
            if (r.st.votesLeft(u) < n) throw new Fail(101, "票数不足");
            u.votesUsed += n;
            r.st.votes.merge(b.id, n, Integer::sum);
            return ok(m("userVoteNum", r.st.votesLeft(u), "bookTotalNum", r.st.votes.get(b.id)));
        });
        s.on("/ci/tip/add", r -> {
            Store.User u = r.need();
            r.st.book(r.s("book_id"));
            int amount = r.i("tadou", 0);
            if (amount <= 0) throw new Fail(101, "打赏数量不正确");
            r.st.spend(u, amount);
            List<String> badWords = bad(r, r.s("comment"));
            String text = r.s("comment");
            for (String w : badWords) text = text.replace(w, "*".repeat(w.length()));
            if (!text.isBlank()) add(r, u, r.s("book_id"), null, "打赏" + amount, text);
            return ok(m("tipStruct", m("haveBadWord", !badWords.isEmpty(), "filterComment", text)));
        });
    }

    static List<Store.Comment> ofBook(Store st, String bookId) {
        List<Store.Comment> out = new ArrayList<>();
        for (Store.Comment c : st.comments) if (c.bookId.equals(bookId) && c.parentId == null) out.add(c);
        out.sort(Comparator.comparing((Store.Comment c) -> !c.top).thenComparing(c -> -c.time));
        return out;
    }

    static Store.Comment find(Store st, String id) {
        for (Store.Comment c : st.comments) if (c.id.equals(id)) return c;
        return null;
    }

    static List<String> bad(Req r, String text) {
        List<String> out = new ArrayList<>();
        for (String w : r.st.bannedWords) if (text.contains(w)) out.add(w);
        return out;
    }

    static Store.Comment add(Req r, Store.User u, String bookId, String parentId, String title, String text) {
        Store.Comment c = new Store.Comment();
        c.id = r.st.next(); c.bookId = bookId; c.parentId = parentId; c.userId = u.id; c.nick = u.nick;
        c.title = title; c.text = text; c.time = Store.now();
        r.st.comments.add(c);
        u.comments.merge(Store.today(), 1, Integer::sum);
        return c;
    }

    static Store.Comment reply(Req r, Store.User u, String commentId, String text) {
        Store.Comment parent = find(r.st, commentId);
        if (parent == null) throw new Fail(101, "评论不存在");
        if (text.isBlank() || !bad(r, text).isEmpty()) throw new Fail(101, "回复为空或含有敏感词");
        Store.Comment c = add(r, u, parent.bookId, parent.id, "", text);
        parent.replies.add(c);
        return c;
    }

    static void report(Req r, Store.User u, String kind) {
        Map<String, Object> rep = m("kind", kind, "userId", u == null ? "" : u.id, "time", Store.now());
        rep.putAll(r.p);
        r.st.reports.add(rep);
    }

    static String date(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t)); }

    static List<Map<String, Object>> json(List<Store.Comment> cs, Store.User viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Comment c : cs) {
            List<Object> replies = new ArrayList<>();
            for (Store.Comment x : c.replies) replies.add(m("commentId", x.id, "nickname", x.nick, "comment", x.text, "submitDate", date(x.time)));
            out.add(m("commentId", c.id, "comment", c.text, "commentTitle", c.title, "nickname", c.nick, "userHeadImage", "",
                    "isAuthor", false, "isTop", c.top, "isTip", c.title.startsWith("打赏"), "isHighLight", false, "tipTadou", 0,
                    "submitDate", date(c.time), "zanCount", c.zan.size(), "zanStatus", viewer != null && c.zan.contains(viewer.id),
                    "replyCount", c.replies.size(), "commentList", replies, "detailUrl", "/android/comment/" + c.id, "authorFlag", 0, "isMember", false, "titleList", List.of()));
        }
        return out;
    }
}
