// Stand-in for the app's server: the JDK's HTTP server on 127.0.0.1, answering from the Store.
package com.tallatix.android.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;

/**
 * Envelopes: /ci/... and other Retrofit paths answer {"code":100,"message":..,"data":..};
 * /api4/... answer the model's own fields at top level plus "responseInfo"/"respInfo"
 * {"status","message"}; the ad server paths answer {"code":200,"msg":..,"reqid":..,"data":..}.
 */
public final class StandInServer {
    public interface H { Object on(Req r) throws Exception; }

    /** A refusal with the app's code (152 no session, 141 balance too low, ...). */
    static final class Fail extends RuntimeException {
        final int code; final Object data;
        Fail(int code, String msg) { this(code, msg, null); }
        Fail(int code, String msg, Object data) { super(msg); this.code = code; this.data = data; }
    }

    /** A non-JSON answer. */
    record Raw(int status, String type, byte[] body) {}

    static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
    static final Set<String> AD_PATHS = Set.of("/eleven", "/impress", "/click", "/token", "/config");
    final Store st;
    private final HttpServer http;
    private final Map<String, H> exact = new HashMap<>();
    private final Map<String, H> prefix = new LinkedHashMap<>();
    /** Answers paths no handler names; MiscHandlers may replace it. */
    H fallback = r -> r.path.startsWith("/api4/") ? legacy(100, "ok") : AD_PATHS.contains(r.path) ? ad(m()) : ok(m());

    private StandInServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        st = Store.load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::handle);
        AccountHandlers.register(this);
        BookHandlers.register(this);
        ShelfHandlers.register(this);
        CommentHandlers.register(this);
        TaskHandlers.register(this);
        UserHandlers.register(this);
        PayHandlers.register(this);
        MiscHandlers.register(this);
        AdHandlers.register(this);
        SplashHandlers.register(this);
        CoreHandlers.register(this);
        PopupHandlers.register(this);
        CdnHandlers.register(this);
        SettingsHandlers.register(this);
    }

    void on(String path, H h) { exact.put(norm(path), h); }
    void onPrefix(String p, H h) { prefix.put(p, h); }

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port() + "/"; }
    public void stop() { http.stop(0); ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow(); }

    /** For tests only: sets a user's balance (paid coins and vouchers). */
    public void setBalance(String username, int coins, int vouchers) {
        synchronized (st) { Store.User u = st.byName(username); if (u == null) throw new IllegalArgumentException(username); u.tadou = coins; u.taquan = vouchers; }
    }
    /** For tests only: the CDN pool (base URLs, no trailing slash); chapter files are linked on the first. None: the server itself. */
    public void setCdnPool(String... urls) {
        synchronized (st) { st.cdn.clear(); for (int i = 0; i < urls.length; i++) st.cdn.add(new String[]{urls[i], "cdn" + (i + 1)}); }
    }
    /** The last phone code handed out for this number (also printed to the log). */
    public String lastCode(String phone) { synchronized (st) { return st.codes.get(phone); } }
    public int userCount() { synchronized (st) { return st.users.size(); } }
    /** The reading like (readType) the backend keeps for a user. */
    public int readType(String username) { synchronized (st) { return st.byName(username).readType; } }
    /** The recharge and member orders placed so far, with their channel; none is ever paid here. */
    public List<String> orderChannels() { synchronized (st) { List<String> out = new ArrayList<>(); for (Store.Order o : st.orders.values()) out.add(o.channel); return out; } }
    /** For tests only: the app version that /api4/update offers. */
    public void offerUpdate(String version) { synchronized (st) { st.update.addProperty("updateVersion", version); } }
    /** For tests only: the one splash logo published, shown from start to stop (ms) for displayTime, linking to link ("" none). */
    public void setLoadingLogo(String name, long start, long stop, long displayTime, String link) {
        synchronized (st) { st.logos.clear(); st.logos.add(new String[]{name, "" + start, "" + stop, "" + displayTime, link}); }
    }
    /** Adds an operator's advert of the given type (the app's TDAdvertType), shown now and on. */
    public void addAdvert(String id, int type, String imageUrl, String imageLink) {
        synchronized (st) { st.adverts.add(m("id", id, "type", "" + type, "startDate", "0", "endDate", "" + Long.MAX_VALUE, "imageUrl", imageUrl, "imageLink", imageLink)); }
    }
    /** Strategy requests (/eleven) answered so far. */
    public int adRequests() { return AdHandlers.requests; }
    /** Adds a chapter to a book now, so chapter-update calls have something to report. */
    public void addChapter(String bookId, String title, String text, int price) {
        synchronized (st) { st.addChapter(st.book(bookId), title, text, price); }
    }

    /** For tests only: publishes a book now in a category of the catalogue, with one free chapter (a list or page more to show). */
    public void addBook(String id, String title, String category) {
        synchronized (st) {
            Store.Book b = new Store.Book();
            b.id = id; b.title = title; b.author = "佚名"; b.intro = title; b.color = "#808080"; b.category = category; b.readLike = st.cat(category).readLike;
            st.addChapter(b, "第一章", title, 0);
            st.books.add(b);
        }
    }

    /** The push settings the app last sent (reminder flags by name). */
    public Map<String, String> pushSettings() { synchronized (st) { return new HashMap<>(SettingsHandlers.pushSettings); } }

    public static void main(String[] args) throws Exception {
        String v = System.getProperty("standin.port", System.getenv().getOrDefault("STANDIN_PORT", "8931"));
        StandInServer s = start(Integer.parseInt(v.trim()));
        System.out.println("Stand-in server listening on " + s.baseUrl());
    }

    static String norm(String p) {
        p = p.replaceAll("/{2,}", "/");
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private void handle(HttpExchange x) throws IOException {
        Object out;
        Req r = null;
        try {
            r = new Req(this, x);
            synchronized (st) { out = route(r); }
        } catch (Fail f) {
            out = failure(r == null ? "" : r.path, f);
        } catch (Exception e) {
            e.printStackTrace();
            out = failure(r == null ? "" : r.path, new Fail(500, String.valueOf(e)));
        }
        Raw raw = out instanceof Raw rw ? rw : new Raw(200, "application/json; charset=utf-8", G.toJson(out).getBytes(StandardCharsets.UTF_8));
        x.getResponseHeaders().set("Content-Type", raw.type());
        x.sendResponseHeaders(raw.status(), raw.body().length == 0 ? -1 : raw.body().length);
        try (var os = x.getResponseBody()) { os.write(raw.body()); }
    }

    private Object route(Req r) throws Exception {
        H h = exact.get(r.path);
        if (h == null) for (var e : prefix.entrySet()) if (r.path.startsWith(e.getKey())) { h = e.getValue(); break; }
        return (h != null ? h : fallback).on(r);
    }

    static Object failure(String path, Fail f) {
        if (path.startsWith("/api4/")) return legacy(f.code, f.getMessage());
        if (AD_PATHS.contains(path)) return m("code", f.code, "msg", f.getMessage());
        return m("code", f.code, "message", f.getMessage(), "data", f.data);
    }

    /** Map in insertion order from key, value, key, value, ... */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    static Map<String, Object> ok(Object data) { return m("code", 100, "message", "ok", "data", data == null ? m() : data); }
    static Map<String, Object> legacy(int status, String msg, Object... kv) {
        Map<String, Object> ri = m("status", status, "message", msg);
        Map<String, Object> out = m("responseInfo", ri, "respInfo", ri);
        out.putAll(m(kv));
        return out;
    }
    static Map<String, Object> ad(Object data) { return m("code", 200, "msg", "ok", "reqid", UUID.randomUUID().toString(), "data", data); }
    static Raw html(String title, String body) {
        String s = "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
        return new Raw(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }
}
