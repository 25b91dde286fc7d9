// Stand-in for the app's server: one request, with query and form values merged and the caller's session.
package com.tallatix.android.standin;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Req {
    final StandInServer s;
    final Store st;
    final HttpExchange x;
    final String path;
    final Map<String, String> p = new HashMap<>();
    final byte[] raw;
    final String body;

    Req(StandInServer s, HttpExchange x) throws IOException {
        this.s = s; this.st = s.st; this.x = x;
        path = StandInServer.norm(x.getRequestURI().getRawPath());
        parse(x.getRequestURI().getRawQuery());
        raw = x.getRequestBody().readAllBytes();
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        body = type.contains("multipart") ? "" : new String(raw, StandardCharsets.UTF_8);
        if (type.contains("form-urlencoded")) parse(body);
    }

    private void parse(String q) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = dec(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : dec(kv.substring(i + 1));
            p.put(k, v);
        }
    }

    private static String dec(String v) { return URLDecoder.decode(v, StandardCharsets.UTF_8); }

    /** A value, "" when absent. */
    String s(String k) { return p.getOrDefault(k, ""); }
    String s(String k, String d) { String v = p.get(k); return v == null || v.isEmpty() ? d : v; }
    int i(String k, int d) { try { return Integer.parseInt(s(k).trim()); } catch (NumberFormatException e) { return d; } }
    long l(String k, long d) { try { return Long.parseLong(s(k).trim()); } catch (NumberFormatException e) { return d; } }

    /** This server's address as the caller reached it, e.g. http://host:port */
    String base() {
        String h = x.getRequestHeaders().getFirst("Host");
        return "http://" + (h != null ? h : x.getLocalAddress().getAddress().getHostAddress() + ":" + s.port());
    }

    /** The session id from the "sessionid" cookie, or a sessionid/s parameter. */
    String session() {
        for (String c : x.getRequestHeaders().getOrDefault("Cookie", java.util.List.of()))
            for (String part : c.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equalsIgnoreCase("sessionid") && !kv[1].isEmpty() && !kv[1].equals("null")) return kv[1];
            }
        return s("sessionid", s("s"));
    }

    Store.User user() { return st.bySession(session()); }

    Store.User need() {
        Store.User u = user();
        if (u == null) throw new StandInServer.Fail(152, "请先登录");
        return u;
    }
}
