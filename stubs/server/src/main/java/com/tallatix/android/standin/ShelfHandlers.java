// Stand-in for the app's server: each user's cloud shelf (upload, sync, delete) and shelf update checks.
package com.tallatix.android.standin;

import static com.tallatix.android.standin.StandInServer.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ShelfHandlers {
    private ShelfHandlers() {}

    static void register(StandInServer s) {
        s.on("/ci/synBookShelf/getBookShelfList", r -> sync(r, false, r.l("lastSynTime", 0)));
        s.on("/ci/synBookShelf/getDelBookShelfList", r -> sync(r, true, r.l("delLastSynTime", 0)));
        s.on("/ci/synBookShelf/addOrUpdate", ShelfHandlers::addOrUpdate);
        s.on("/ci/synBookShelf/addOrUpdateBatch", ShelfHandlers::addOrUpdate);
        s.on("/ci/synBookShelf/delBatch", r -> {
            Store.User u = r.need();
            for (String id : r.s("delBookList").split("\\D+")) {
                Store.Shelf sh = u.shelf.get(id);
                if (sh != null && sh.opTime <= r.l("operateTime", Long.MAX_VALUE)) { sh.deleted = true; sh.delTime = Store.now(); }
            }
            return ok(null);
        });
        s.on("/ci/bookshelfBook/upload", r -> {
            Store.User u = r.need();
            for (String id : r.s("bookIds").split("\\D+")) if (r.st.bookOrNull(id) != null) put(u, id, null, 0, Store.now());
            return ok(m("showTab", 0));
        });
        s.on("/api4/add_favorite", r -> {
            Store.User u = r.need();
            Store.Book b = r.st.book(r.s("book_id"));
            put(u, b.id, r.s("readPartId"), r.i("readPartNum", 1), r.l("operateTime", Store.now()));
            Map<String, Object> out = legacy(100, "已加入书架");
            out.putAll(r.st.bookInfo(b, u, r.base()));
            return out;
        });
        s.on("/api4/book_update_info", r -> {
            Store.User u = r.user();
            List<Object> out = new ArrayList<>();
            for (String id : r.s("book_id_list").split("\\D+")) {
                Store.Book b = r.st.bookOrNull(id);
                if (b != null) out.add(r.st.bookInfo(b, u, r.base()));
            }
            return legacy(100, "ok", "list", out);
        });
    }

    static Store.Shelf put(Store.User u, String bookId, String partId, int partNum, long opTime) {
        Store.Shelf sh = u.shelf.computeIfAbsent(bookId, k -> { Store.Shelf n = new Store.Shelf(); n.bookId = k; n.partNum = 1; return n; });
        if (sh.deleted || opTime >= sh.opTime) {
            sh.opTime = opTime; sh.deleted = false;
            if (partNum > 0) sh.partNum = partNum;
            if (partId != null && !partId.isEmpty()) sh.partId = partId;
        }
        sh.backupTime = Store.now();
        return sh;
    }

    static Object addOrUpdate(Req r) {
        Store.User u = r.need();
        JsonObject req = G.fromJson(r.body.isEmpty() ? "{}" : r.body, JsonObject.class);
        long now = Store.now();
        if (req.has("synBookList"))
            for (JsonElement e : req.getAsJsonArray("synBookList")) {
                JsonObject o = e.getAsJsonObject();
                String id = str(o, "bookId");
                if (r.st.bookOrNull(id) == null) continue;
                put(u, id, str(o, "readPartId"), (int) num(o, "readPartNum"), num(o, "operateTime") == 0 ? now : num(o, "operateTime"));
            }
        return ok(m("backupTime", now));
    }

    static Object sync(Req r, boolean deleted, long since) {
        Store.User u = r.need();
        boolean all = "true".equals(r.s("isSwitchUser"));
        List<Object> out = new ArrayList<>();
        for (Store.Shelf sh : u.shelf.values()) {
            if (sh.deleted != deleted || !all && (deleted ? sh.delTime : sh.backupTime) <= since) continue;
            Store.Book b = r.st.book(sh.bookId);
            Store.Chapter at = r.st.chapter(b, sh.partNum);
            Map<String, Object> c = r.st.card(b, r.base());
            c.putAll(m("userId", Integer.parseInt(u.id), "bookId", Integer.parseInt(b.id), "operateTime", sh.opTime, "backupTime", sh.backupTime,
                    "readPartNum", at.num, "readPartId", Integer.parseInt(at.id), "status", deleted ? 1 : 0, "isCopyrighted", true, "copyrightOwner", ""));
            out.add(c);
        }
        return ok(m("synBookList", out, "synTime", Store.now(), "hasNext", false));
    }

    static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }
    static long num(JsonObject o, String k) { try { return Long.parseLong(str(o, k)); } catch (NumberFormatException e) { return 0; } }
}
