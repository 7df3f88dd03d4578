/*
 * Stand-in for the app's backend web service: its database, kept in memory and seeded from the
 * JSON files in stubs/backend/data.
 */
package com.lordalix.telemed2.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend's records. Each data/NAME.json holding an array is the table NAME (rows are
 * objects); one holding an object is the document NAME. Inserts and updates change the rows in
 * place, so later reads see them. Files the backend writes (uploads, PDFs) go to filesDir and are
 * served under the same relative path. Callers hold the Store lock while they work: Backend runs
 * every request inside synchronized (Store.get()).
 */
public class Store {

    private static Store instance;

    private final Path dataDir;
    private final Path filesDir;
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> docs = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private Store(Path dataDir, Path filesDir) throws IOException {
        this.dataDir = dataDir;
        this.filesDir = filesDir;
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dataDir, "*.json")) {
            for (Path f : files) {
                String name = f.getFileName().toString().replaceAll("\\.json$", "");
                Object v = Json.parse(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
                if (v instanceof List) {
                    List<Map<String, Object>> rows = new ArrayList<>();
                    for (Object o : (List<?>) v) {
                        rows.add(asMap(o));
                    }
                    tables.put(name, rows);
                } else {
                    docs.put(name, asMap(v));
                }
            }
        }
    }

    /**
     * The store, seeded on first use from the folder in system property stubs.backend.data
     * (default stubs/backend/data under the working directory). Written files go to the folder in
     * stubs.backend.files, or to a fresh temporary folder.
     */
    public static synchronized Store get() {
        if (instance == null) {
            try {
                Path data = Paths.get(System.getProperty("stubs.backend.data", "stubs/backend/data")).toAbsolutePath();
                String files = System.getProperty("stubs.backend.files");
                Path out = files != null ? Files.createDirectories(Paths.get(files)) : Files.createTempDirectory("telemed-backend");
                instance = new Store(data, out);
            } catch (IOException e) {
                throw new IllegalStateException("backend data: " + e, e);
            }
        }
        return instance;
    }

    /** Drops every change: the next get() seeds the store anew from the data files. */
    public static synchronized void reset() {
        instance = null;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> asMap(Object o) {
        if (!(o instanceof Map)) {
            throw new IllegalArgumentException("expected a JSON object, got " + o);
        }
        return (Map<String, Object>) o;
    }

    public Path dataDir() {
        return dataDir;
    }

    public Path filesDir() {
        return filesDir;
    }

    /** The rows of a table; an unknown table starts empty. */
    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A document (a data file holding one object); an unknown one starts empty. */
    public Map<String, Object> doc(String name) {
        return docs.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** The first row whose key equals value (compared as text), or null. */
    public Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> r : table(table)) {
            if (Json.same(r.get(key), value)) {
                return r;
            }
        }
        return null;
    }

    /** All rows whose key equals value (compared as text). */
    public List<Map<String, Object>> where(String table, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table(table)) {
            if (Json.same(r.get(key), value)) {
                out.add(r);
            }
        }
        return out;
    }

    /** One more than the largest idKey in the table. */
    public long nextId(String table, String idKey) {
        long max = 0;
        for (Map<String, Object> r : table(table)) {
            max = Math.max(max, Json.num(r.get(idKey)));
        }
        return max + 1;
    }

    /** Adds a row, giving it the next idKey when it has none (or 0); returns the row. */
    public Map<String, Object> insert(String table, String idKey, Map<String, Object> row) {
        if (idKey != null && Json.num(row.get(idKey)) == 0) {
            row.put(idKey, nextId(table, idKey));
        }
        table(table).add(row);
        return row;
    }

    /** A random code of the given number of digits, such as an SMS code. */
    public String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < n; k++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    /** A random opaque token, used for session keys. */
    public String token() {
        byte[] b = new byte[18];
        random.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) {
            t.append(String.format("%02x", x));
        }
        return t.toString();
    }

    /**
     * Opens a session for the user and returns its key. The user's earlier sessions stay known
     * but are superseded: a call with one of them is told the user logged in on another device.
     */
    public String openSession(Map<String, Object> user) {
        String key = token();
        for (Map<String, Object> s : where("sessions", "user_id", user.get("user_id"))) {
            if (Json.bool(s.get("active"))) {
                s.put("active", false);
                s.put("ended", "superseded");
            }
        }
        insert("sessions", null, Json.map("key", key, "user_id", user.get("user_id"), "active", true,
                "started", System.currentTimeMillis()));
        return key;
    }

    /** Ends a session (sign-out); later calls with its key are told the session expired. */
    public void closeSession(String key) {
        Map<String, Object> s = find("sessions", "key", key);
        if (s != null && Json.bool(s.get("active"))) {
            s.put("active", false);
            s.put("ended", "signout");
        }
    }

    /**
     * The active session of a key. An unknown, ended or superseded key throws the error reply
     * DataModel shows before it returns the user to Login.
     */
    public Map<String, Object> session(String key) {
        Map<String, Object> s = key == null || key.isEmpty() ? null : find("sessions", "key", key);
        if (s != null && Json.bool(s.get("active"))) {
            return s;
        }
        if (s != null && "superseded".equals(s.get("ended"))) {
            throw new Backend.Fail(500, "You already logged in another device.");
        }
        throw new Backend.Fail(500, "Your session has expired. Please log in again.");
    }

    /** The user row of a user_id, or null. */
    public Map<String, Object> user(Object userId) {
        return find("users", "user_id", userId);
    }

    /** The user row of an e-mail address (any case), or null. */
    public Map<String, Object> userByEmail(String email) {
        for (Map<String, Object> u : table("users")) {
            if (Json.str(u.get("email_address")).equalsIgnoreCase(email == null ? "" : email.trim())) {
                return u;
            }
        }
        return null;
    }
}
