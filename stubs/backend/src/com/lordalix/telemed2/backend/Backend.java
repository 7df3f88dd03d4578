/*
 * Stand-in for the app's backend web service (telemed.example) and for the other hosts the app
 * names (emr.example, videostorage.example, the payment gateway, Google's translation and token
 * endpoints): one HTTPS server on 127.0.0.1:443 that answers each host by its Host header.
 */
package com.lordalix.telemed2.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The server and its router. Area classes (Auth, Companies, Visits, Sessions, Exam, Forms,
 * ServiceRequests, Documents, Payment, Lookups, Logs) each have a static register() that adds
 * their routes with api, sr or route; start() calls the register() of every area class present,
 * so areas are added side by side without touching this file.
 * <p>
 * A handler gets the Call and returns the value of "d": the server answers 200 with {"d": value},
 * as the app's ASMX services do. A handler returns a Reply for any other body (a bare array, a
 * file, plain text), and throws Fail for an error reply: that status with {"Message": text},
 * which DataModel shows before it sends the user back to Login. A GET that no route takes is
 * answered from the files the backend wrote (Store.filesDir) or from data/static.
 * <p>
 * Tests see the backend through the app, or read the codes and messages it sent with lastOtp
 * and outbox (kept in system properties, so any class loader reads the same ones).
 */
public class Backend {

    /** The app backend's host and the base paths of its two APIs. */
    public static final String HOST = "telemed.example";
    public static final String API = "/ws_webrtc/";
    public static final String SR_API = "/TelemedWebAPI2/";

    static final String[] AREAS = {"Auth", "Companies", "Visits", "Sessions", "Exam", "Forms",
            "ServiceRequests", "Documents", "Payment", "Lookups", "Logs", "FutureVisits", "Guests", "Providers", "MAExam", "Translate"};

    /** Handles one request; returns the value of "d" or a Reply. */
    public interface Handler {
        Object handle(Call c) throws Exception;
    }

    /** A reply body other than {"d": ...}. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        /** 200 with the value itself as the JSON body (no "d" around it). */
        public static Reply json(Object v) {
            return new Reply(200, "application/json; charset=utf-8", Json.write(v).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String t) {
            return new Reply(200, "text/plain; charset=utf-8", t.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An error reply: the status with {"Message": message}. */
    public static class Fail extends RuntimeException {
        final int status;

        public Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final Map<String, Handler> routes = new LinkedHashMap<>();
    private static final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private static final Map<String, Handler> objectTypes = new LinkedHashMap<>();
    private static HttpsServer server;

    /** Adds a route for host and path (any method); paths match without regard to case. */
    public static void route(String host, String path, Handler h) {
        routes.put(key(host, path), h);
    }

    /** Adds a route for every path under a prefix of host, such as the video container. */
    public static void prefix(String host, String pathPrefix, Handler h) {
        prefixes.put(key(host, pathPrefix), h);
    }

    /** Adds an ASMX method of the app backend, e.g. api("Telemed.asmx/isAppValid", h). */
    public static void api(String method, Handler h) {
        route(HOST, API + method, h);
    }

    /** Adds a method of the service-request Web API, e.g. sr("ServiceRequest/Get", h). */
    public static void sr(String method, Handler h) {
        route(HOST, SR_API + method, h);
    }

    /** Adds an sType of Util.asmx/returnObject (contact, form_facesheet, credit_card...). */
    public static void objectType(String sType, Handler h) {
        objectTypes.put(sType.toLowerCase(), h);
    }

    private static String key(String host, String path) {
        return host.toLowerCase() + " " + normalize(path).toLowerCase();
    }

    private static String normalize(String path) {
        String p = path.replaceAll("/+", "/");
        if (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.startsWith("/") ? p : "/" + p;
    }

    /**
     * Starts the server once per JVM: seeds the store, registers the areas and listens on
     * 127.0.0.1:443 with the key in the PKCS12 keystore named by system property stubs.keystore
     * (password "changeit"). Later calls return at once. The server's threads are daemons.
     */
    public static synchronized void start() {
        if (server != null || System.getProperty("stubs.backend.started") != null) {
            return;
        }
        try {
            // Under Robolectric this class may be loaded again by a sandbox class loader; the
            // server then runs in the copy of the system class loader, so there is one per JVM.
            ClassLoader system = ClassLoader.getSystemClassLoader();
            if (Backend.class.getClassLoader() != system) {
                Class<?> shared = null;
                try {
                    shared = Class.forName(Backend.class.getName(), true, system);
                } catch (ClassNotFoundException e) {
                    // not on the system class path: this copy runs the server
                }
                if (shared != null && shared != Backend.class) {
                    shared.getMethod("start").invoke(null);
                    return;
                }
            }
            Store.get();
            objectTypes.clear();
            api("Util.asmx/returnObject", Backend::returnObject);
            for (String area : AREAS) {
                Class<?> c;
                try {
                    c = Class.forName("com.lordalix.telemed2.backend." + area);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                c.getDeclaredMethod("register").invoke(null);
            }
            String keystore = System.getProperty("stubs.keystore");
            if (keystore == null) {
                throw new IllegalStateException("system property stubs.keystore is not set");
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 443), 64);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", Backend::exchange);
            s.setExecutor(Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            // The server's dispatcher thread takes the daemon flag of the thread that starts it.
            Thread starter = new Thread(s::start, "backend-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            System.setProperty("stubs.backend.started", "127.0.0.1:443");
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start: " + e, e);
        }
    }

    private static void exchange(HttpExchange ex) {
        Reply reply;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
            byte[] raw;
            try (InputStream in = ex.getRequestBody()) {
                raw = in.readAllBytes();
            }
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
            Call c = new Call(ex.getRequestMethod(), host, normalize(path), ex.getRequestURI().getRawQuery(), raw);
            synchronized (Store.get()) {
                reply = dispatch(c);
            }
        } catch (Fail f) {
            reply = new Reply(f.status, "application/json; charset=utf-8",
                    Json.write(Json.map("Message", f.getMessage())).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "application/json; charset=utf-8",
                    Json.write(Json.map("Message", e.toString())).getBytes(StandardCharsets.UTF_8));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static Reply dispatch(Call c) throws Exception {
        String k = key(c.host, c.path);
        Handler h = routes.get(k);
        if (h == null) {
            String best = null;
            for (String p : prefixes.keySet()) {
                if (k.startsWith(p) && (best == null || p.length() > best.length())) {
                    best = p;
                }
            }
            h = best == null ? null : prefixes.get(best);
        }
        if (h != null) {
            Object v = h.handle(c);
            return v instanceof Reply ? (Reply) v : Reply.json(Json.map("d", v));
        }
        if (c.method.equals("GET") && c.host.equals(HOST)) {
            Reply f = file(c.path);
            if (f != null) {
                return f;
            }
            throw new Fail(404, "The resource cannot be found: " + c.path);
        }
        System.err.println("backend stand-in: no route for " + c.method + " https://" + c.host + c.path);
        throw new Fail(500, "Unknown web method " + c.path);
    }

    /** A file the backend wrote, else one of data/static; null when neither has the path. */
    static Reply file(String path) throws IOException {
        String rel = path.replaceFirst("^/+", "");
        for (Path base : new Path[]{Store.get().filesDir(), Store.get().dataDir().resolve("static")}) {
            Path f = base.resolve(rel).normalize();
            if (f.startsWith(base) && Files.isRegularFile(f)) {
                return new Reply(200, contentType(f), Files.readAllBytes(f));
            }
        }
        return null;
    }

    static String contentType(Path f) {
        String n = f.getFileName().toString().toLowerCase();
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    /**
     * Util.asmx/returnObject: the object of type sType (see objectType), e.g. the caller's
     * contact, a new-visit template or a stored credit card.
     */
    static Object returnObject(Call c) throws Exception {
        c.session();
        Handler h = objectTypes.get(c.str("sType").toLowerCase());
        if (h == null) {
            throw new Fail(500, "Unknown object type " + c.str("sType"));
        }
        return h.handle(c);
    }

    /**
     * Records a text the backend sends by SMS, e-mail or push to a topic ("/topics/NAME"), and the
     * code in it if any. Tests read them back with lastOtp and outbox; they are kept in system
     * properties, so a test reads them whatever class loader it runs in.
     */
    static void send(String to, String text, String code) {
        String k = address(to);
        System.setProperty("stubs.backend.outbox." + k, text);
        if (code != null) {
            System.setProperty("stubs.backend.otp." + k, code);
        }
    }

    private static String address(String to) {
        String t = to == null ? "" : to.trim().toLowerCase();
        return t.contains("@") || t.startsWith("/topics/") ? t : t.replaceAll("[^0-9]", "");
    }

    /**
     * The last code the backend sent to a phone number ("+1-5550100001", or its last digits) or
     * e-mail address; null when none was sent.
     */
    public static String lastOtp(String phoneOrEmail) {
        return lookup("stubs.backend.otp.", phoneOrEmail);
    }

    /** The last SMS, e-mail or push text the backend sent to a phone number, e-mail address or topic. */
    public static String outbox(String phoneOrEmail) {
        return lookup("stubs.backend.outbox.", phoneOrEmail);
    }

    private static String lookup(String prefix, String to) {
        String k = address(to);
        String v = System.getProperty(prefix + k);
        if (v != null || k.isEmpty() || k.contains("@")) {
            return v;
        }
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(prefix) && name.endsWith(k)) {
                return System.getProperty(name);
            }
        }
        return null;
    }
}
