/*
 * Stand-in for the app's backend web service: one request as a route handler sees it.
 */
package com.lordalix.telemed2.backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host, path, query and JSON body of one request, with readers that accept the forms the
 * app sends (ids as "12" or 12, flags as true or "true"), and the session and user of its sKey.
 */
public class Call {
    public final String method;
    public final String host;
    public final String path;
    public final Map<String, String> query = new LinkedHashMap<>();
    public final byte[] raw;
    public final Map<String, Object> body;

    Call(String method, String host, String path, String rawQuery, byte[] raw) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.raw = raw;
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        Map<String, Object> b = new LinkedHashMap<>();
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            b = Store.asMap(Json.parse(text));
        }
        this.body = b;
    }

    /** A body value as text ("" when absent); a query parameter when the body lacks it. */
    public String str(String key) {
        if (body.containsKey(key)) {
            return Json.str(body.get(key)).trim();
        }
        return query.getOrDefault(key, "").trim();
    }

    public long num(String key) {
        return Json.num(body.containsKey(key) ? body.get(key) : query.get(key));
    }

    public boolean flag(String key) {
        return Json.bool(body.containsKey(key) ? body.get(key) : query.get(key));
    }

    /** A nested object of the body, such as oLTrack or oFormFS; empty when absent. */
    public Map<String, Object> obj(String key) {
        Object v = body.get(key);
        return v instanceof Map ? Store.asMap(v) : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    public List<Object> list(String key) {
        Object v = body.get(key);
        return v instanceof List ? (List<Object>) v : new java.util.ArrayList<>();
    }

    /** The session of the body's sKey; throws the session error reply when it is not active. */
    public Map<String, Object> session() {
        return Store.get().session(str("sKey"));
    }

    /** The user of the body's sKey; throws the session error reply when it is not active. */
    public Map<String, Object> user() {
        Map<String, Object> u = Store.get().user(session().get("user_id"));
        if (u == null) {
            throw new Backend.Fail(500, "Your session has expired. Please log in again.");
        }
        return u;
    }
}
