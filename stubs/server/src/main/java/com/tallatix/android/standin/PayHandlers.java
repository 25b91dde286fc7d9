// Stand-in for the app's server: balances, buying chapters, books and fonts, and recharge orders (which stay unpaid).
package com.tallatix.android.standin;

import static com.tallatix.android.standin.StandInServer.*;

import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class PayHandlers {
    private PayHandlers() {}

    static void register(StandInServer s) {
        s.on("/ci/user/account/get", r -> ok(r.st.account(r.need())));
        // BatchDownloadListResultInfo: status -1 not bought, 0 free, 1 bought; downloadStatus -1 none (the app keeps its own);
        // each chapter carries its own address, which the app downloads from once it has bought the chapter
        s.on("/ci/book/batch/listNew", r -> {
            Store.User u = r.need();
            Store.Book b = r.st.book(r.s("book_id"));
            List<Object> chs = new ArrayList<>();
            for (Store.Chapter c : b.chapters) {
                chs.add(m("bookId", b.id, "chapterId", c.id, "chapterNum", c.num, "chapterName", c.title, "isFree", c.price == 0 ? 1 : 0,
                        "freeEndTime", 0, "status", c.price == 0 ? 0 : r.st.owns(u, b, c) ? 1 : -1, "downloadStatus", -1, "price", c.price,
                        "chapterUrl", r.st.chapterUrl(b, c, u, r.base()), "chapterAbsoluteOffset", 0, "resourceUrl", "", "md5", "", "resourceType", 0));
            }
            return ok(m("chapters", chs, "discounts", List.of(m("chapterCount", 10, "discountValue", 90), m("chapterCount", 50, "discountValue", 80)),
                    "memberDiscounts", 100, "account", r.st.account(u).get("account"), "bookInfo", r.st.card(b, r.base()),
                    "tadou", u.tadou, "taquan", u.taquan, "isOnlyWhole", 0, "wholePrice", b.wholePrice, "onlyWholePrice", b.wholePrice,
                    "vipPrice", 0, "userStatus", u.guest ? 0 : 1, "activity", false, "free", false, "memberUser", u.member > 0,
                    "firstRechargeMsg", "", "domain", r.base()));
        });
        s.on("/ci/book/batch/freeToLog", r -> { r.need(); return ok(null); });
        s.on("/ci/book/batch/checkPay", r -> {
            Store.User u = r.need();
            Store.Book b = r.st.book(r.s("book_id"));
            List<Store.Chapter> chs = pick(r, u, b, r.s("chapterIds"));
            int[] p = price(chs);
            if (r.i("payment", 0) != 0) buy(r, u, chs, p[1]);
            return ok(m("account", r.st.account(u).get("account"), "sum", p[1], "discountTadou", p[0] - p[1], "discountValue", p[2]));
        });
        s.on("/ci/book/directory/calculate", r -> {
            Store.User u = r.need();
            int[] p = price(pick(r, u, r.st.book(r.s("book_id")), r.s("chapter_ids")));
            return ok(m("sum", p[1], "price", p[1], "oriPrice", p[0], "discountTadou", p[0] - p[1], "discountValue", p[2]));
        });
        s.on("/ci/chapters/getOrderConfirm", r -> {
            Store.User u = r.need();
            Store.Book b = r.st.book(r.s("bookId"));
            List<Store.Chapter> rest = unowned(r, u, b, r.i("chapterNum", 1), Integer.MAX_VALUE);
            if (r.s("buyType").isEmpty())
                return ok(m("canBuyNums", String.valueOf(rest.size()), "canBuyMostPart", rest.size(), "accountTadou", String.valueOf(u.tadou),
                        "accountTaquan", String.valueOf(u.taquan), "isMember", u.member, "discount", 100, "userStatus", u.guest ? 0 : 1,
                        "price", String.valueOf(rest.isEmpty() ? 0 : rest.get(0).price),
                        "discountDataList", List.of(m("buyType", 1, "text", "后10章", "supText", "9折", "type", "10"),
                                m("buyType", 2, "text", "后50章", "supText", "8折", "type", "50"), m("buyType", 3, "text", "剩余全部", "supText", "", "type", "all"))));
            int bt = r.i("buyType", 1), n = bt == 1 ? 10 : bt == 2 ? 50 : bt == 3 ? rest.size() : bt;
            List<Store.Chapter> chs = rest.subList(0, Math.min(n, rest.size()));
            int[] p = price(chs);
            return ok(m("bookId", b.id, "partId", chs.isEmpty() ? "" : chs.get(0).id, "orderCount", chs.size(), "oriPrice", p[0], "price", p[1],
                    "isEnoughTadou", u.tadou + u.taquan >= p[1] ? 1 : 0, "isSale", p[2] < 100 ? 1 : 0, "isVip", u.member, "type", bt));
        });
        s.on("/ci/subscribe/chapterSubscribe", r -> {
            Store.User u = r.need();
            Store.Book b = r.st.book(r.s("bookId"));
            Store.Chapter from = r.st.chapterById(b, r.s("partId"));
            List<Store.Chapter> chs = unowned(r, u, b, from == null ? 1 : from.num, Math.max(1, r.i("orderCount", 1)));
            if (chs.isEmpty()) throw new Fail(101, "这些章节已购买");
            buy(r, u, chs, price(chs)[1]);
            return ok(r.st.account(u));
        });
        s.on("/ci/wholeBookPay/getOrderConfirm", r -> {
            Store.User u = r.need();
            Store.Book b = r.st.book(r.s("bookid"));
            Map<String, Object> order = m("accountTadou", String.valueOf(u.tadou), "accountTaquan", String.valueOf(u.taquan), "bookTitle", b.title,
                    "isEnoughTadou", u.tadou + u.taquan >= b.wholePrice ? 1 : 0, "isShowFreePeriodDialog", 0, "numOfChars", String.valueOf(r.st.words(b)),
                    "oriPrice", String.valueOf(price(b.chapters)[0]), "price", String.valueOf(b.wholePrice), "userStatus", u.guest ? 0 : 1);
            // 143: the user bought the whole book already (/api4/book_subscribe)
            if (u.wholeBooks.contains(b.id)) throw new Fail(143, "您已购买本书", order);
            return ok(order);
        });
        s.on("/api4/chapter_subscribe", r -> {
            Store.User u = r.need();
            Store.Book b = r.st.book(r.s("book_id"));
            Store.Chapter c = r.st.chapterById(b, r.s("chapter_ID"));
            if (c == null) throw new Fail(101, "章节不存在");
            if (!r.st.owns(u, b, c)) buy(r, u, List.of(c), c.price);
            if ("true".equals(r.s("is_notip"))) u.autoPay.add(b.id);
            return legacy(100, "订阅成功", "bookInfo", r.st.bookInfo(b, u, r.base()), "tip", "订阅成功，消费" + c.price, "rechargeUrl", r.base() + "/android/recharge_type/");
        });
        s.on("/api4/book_subscribe", r -> {
            Store.User u = r.need();
            Store.Book b = r.st.book(r.s("book_id"));
            if (!u.wholeBooks.contains(b.id)) { r.st.spend(u, b.wholePrice); u.wholeBooks.add(b.id); }
            return legacy(100, "购买成功", "bookInfo", r.st.bookInfo(b, u, r.base()), "tip", "全本购买成功", "bookDownloadURL", "", "bookDownloadSize", 0);
        });
        s.on("/api4/zone_subscribe", r -> { throw new Fail(101, "分区不存在"); });
        s.on("/ci/font/list", r -> ok(fonts(r)));
        s.on("/ci/font/pay", r -> {
            Store.User u = r.need();
            JsonObject f = r.st.fonts.stream().filter(x -> x.get("id").getAsString().equals(r.s("font_id"))).findFirst()
                    .orElseThrow(() -> new Fail(101, "字体不存在"));
            if (!u.fonts.contains(r.s("font_id"))) { r.st.spend(u, f.get("price").getAsInt()); u.fonts.add(r.s("font_id")); }
            return ok(fonts(r));
        });
        // A listed font's package: the stand-in's one font file (standin/AndroidClock.ttf, Android's, Apache 2.0) zipped under
        // the name the app unpacks, <hash of the name>#<id>.ttf (SettingFontModel.getHashFontName: the name's String hash).
        s.onPrefix("/font/", r -> {
            String id = r.path.substring(6).replaceFirst("\\.ttf$", "");
            JsonObject f = r.st.fonts.stream().filter(x -> x.get("id").getAsString().equals(id)).findFirst().orElse(null);
            if (f == null) return new Raw(404, "text/plain", new byte[0]);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out); InputStream ttf = PayHandlers.class.getResourceAsStream("/standin/AndroidClock.ttf")) {
                zip.putNextEntry(new ZipEntry(f.get("name").getAsString().hashCode() + "#" + id + ".ttf"));
                zip.write(ttf.readAllBytes());
            }
            return new Raw(200, "application/zip", out.toByteArray());
        });
        s.on("/ci/recharge/getTypes", r -> ok(m("nativeList", List.of(m("type", 6001, "infotext", "支付宝", "url", ""),
                m("type", 6004, "infotext", "微信支付", "url", ""), m("type", 3011, "infotext", "QQ钱包", "url", "")), "webList", List.of())));
        s.on("/ci/recharge/choose", r -> ok(m("amountList", r.st.recharge, "isBindPhone", !r.need().phone.isEmpty())));
        s.on("/ci/recharge/qq/wallet", r -> ok(payParams(order(r, "qq", r.s("money"), "coins"))));
        s.on("/ci/chargeAjax/alipayorder", r -> ok(payParams(order(r, "alipay", r.s("money"), "coins"))));
        // Unlike UnionPay, whose tn is a transaction number that UnionPay's own backend issues for
        // the merchant's order, tn here is simply the local order id.
        s.on("/ci/recharge/union_sdk", r -> { Store.Order o = order(r, "union", r.s("money"), "coins"); return ok(m("orderid", o.id, "tn", o.id)); });
        s.on("/ci/buyMember/alipay", r -> ok(payParams(order(r, "alipay", r.s("amount"), "member"))));
        s.on("/ci/buyMember/qqwalletPay", r -> ok(payParams(order(r, "qq", r.s("amount"), "member"))));
        s.on("/ci/buyMember/webchatPay", r -> ok(wechat(order(r, "wechat", r.s("amount"), "member"))));
        s.on("/api4/wxPay", r -> {
            Map<String, Object> out = legacy(100, "ok");
            out.putAll(wechat(order(r, "wechat", r.s("money"), "coins")));
            return out;
        });
        s.on("/ci/askOrderStatus/ajax/getOrderStatus", PayHandlers::status);
        s.on("/ci/askOrderStatus/ajax/getMemberOrderStatus", PayHandlers::status);
    }

    static List<Store.Chapter> unowned(Req r, Store.User u, Store.Book b, int from, int count) {
        List<Store.Chapter> out = new ArrayList<>();
        for (Store.Chapter c : b.chapters) if (c.num >= from && out.size() < count && !r.st.owns(u, b, c)) out.add(c);
        return out;
    }

    static List<Store.Chapter> pick(Req r, Store.User u, Store.Book b, String ids) {
        List<Store.Chapter> out = new ArrayList<>();
        for (String id : ids.split("[^0-9]+")) {
            Store.Chapter c = r.st.chapterById(b, id);
            if (c != null && !r.st.owns(u, b, c) && !out.contains(c)) out.add(c);
        }
        return out;
    }

    /** {full price, price after the count discount, discount percent}. */
    static int[] price(List<Store.Chapter> chs) {
        int full = 0;
        for (Store.Chapter c : chs) full += c.price;
        int pct = chs.size() >= 50 ? 80 : chs.size() >= 10 ? 90 : 100;
        return new int[]{full, full * pct / 100, pct};
    }

    static void buy(Req r, Store.User u, List<Store.Chapter> chs, int total) {
        r.st.spend(u, total);
        for (Store.Chapter c : chs) u.bought.add(c.id);
    }

    static Map<String, Object> fonts(Req r) {
        Store.User u = r.user();
        List<Object> out = new ArrayList<>();
        for (JsonObject f : r.st.fonts) {
            String id = f.get("id").getAsString();
            int price = f.get("price").getAsInt();
            out.add(m("id", Integer.parseInt(id), "taskId", 0, "name", f.get("name").getAsString(), "fileUrl", r.base() + "/font/" + id + ".ttf",
                    "image", "", "fileLength", f.get("fileLength").getAsInt(), "price", price, "sale", price,
                    "isCharged", price == 0 ? 1 : u != null && u.fonts.contains(id) ? 0 : 4));
        }
        return m("fontList", out);
    }

    static Store.Order order(Req r, String channel, String money, String kind) {
        Store.User u = r.need();
        if (!money.matches("\\d+(\\.\\d+)?")) throw new Fail(101, "金额不正确");
        Store.Order o = new Store.Order();
        o.id = "SO" + r.st.next(); o.userId = u.id; o.channel = channel; o.money = money; o.kind = kind; o.time = Store.now();
        r.st.orders.put(o.id, o);
        return o;
    }

    static Map<String, Object> payParams(Store.Order o) {
        // Unlike an Alipay order string, which the merchant's server signs with its private key
        // before the app hands it to the Alipay SDK, payInfo here is an unsigned query string of
        // the order id, channel and amount.
        return m("orderid", o.id, "payInfo", "order_id=" + o.id + "&channel=" + o.channel + "&amount=" + o.money);
    }

    static Map<String, Object> wechat(Store.Order o) {
        // Unlike WeChat Pay, where prepayid comes from its unified order API and sign is a digest
        // of these fields made with the merchant's API key, prepayid and noncestr here are just
        // the order id, appid and partnerid are the fixed "standin", and sign is the hex of the
        // id's String hash.
        return m("orderid", o.id, "appid", "standin", "partnerid", "standin", "prepayid", o.id, "noncestr", o.id,
                "timestamp", String.valueOf(o.time / 1000), "package", "Sign=WXPay", "sign", Integer.toHexString(o.id.hashCode()));
    }

    static Object status(Req r) {
        Store.User u = r.need();
        Store.Order o = r.st.orders.get(r.s("orderid"));
        if (o == null || !o.userId.equals(u.id)) throw new Fail(101, "订单不存在");
        Map<String, Object> out = m("orderid", o.id, "tadou", String.valueOf(u.tadou), "taquan", String.valueOf(u.taquan), "showLoginDialog", u.guest ? 1 : 0);
        if (!o.paid) throw new Fail(101, "订单尚未支付", out);
        return ok(out);
    }
}
