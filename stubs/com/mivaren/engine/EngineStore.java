// Replacement for the state of the native engine (libengine), which can't be had: one user's
// engine data as JSON collections, persisted to a file under the app's files dir. Used by
// ShadowContextEngine.
package com.mivaren.engine;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class EngineStore {

    /** A refused engine call: reaches the caller's OnFail with this code and message. */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static final int NOT_FOUND = 404;
    static final int BAD_REQUEST = 400;

    private final File file;
    JSONObject root;

    EngineStore(File file) {
        this.file = file;
        JSONObject loaded = new JSONObject();
        if (file.exists()) {
            try {
                loaded = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Engine state unreadable: " + file, e);
            }
        }
        root = loaded;
    }

    void save() {
        try {
            File dir = file.getParentFile();
            if (dir != null) dir.mkdirs();
            File tmp = new File(file.getPath() + ".tmp");
            Files.write(tmp.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new Fail(500, "Engine state not saved: " + e);
        }
    }

    void clear() {
        root = new JSONObject();
        file.delete();
    }

    JSONArray list(String kind) {
        JSONArray a = root.optJSONArray(kind);
        if (a == null) {
            a = new JSONArray();
            put(root, kind, a);
        }
        return a;
    }

    JSONObject obj(String kind) {
        JSONObject o = root.optJSONObject(kind);
        if (o == null) {
            o = new JSONObject();
            put(root, kind, o);
        }
        return o;
    }

    int nextId(String kind) {
        JSONObject seq = obj("seq");
        int id = seq.optInt(kind, 0) + 1;
        put(seq, kind, id);
        return id;
    }

    static List<JSONObject> items(JSONArray a) {
        ArrayList<JSONObject> out = new ArrayList<>();
        if (a == null) return out;
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null) out.add(o);
        }
        return out;
    }

    List<JSONObject> all(String kind) { return items(list(kind)); }

    static JSONObject find(JSONArray a, String key, Object value) {
        for (JSONObject o : items(a)) {
            if (String.valueOf(value).equals(o.optString(key, null))) return o;
        }
        return null;
    }

    JSONObject find(String kind, String key, Object value) { return find(list(kind), key, value); }

    JSONObject get(String kind, Object id) {
        JSONObject o = find(kind, "id", id);
        if (o == null) throw new Fail(NOT_FOUND, kind + " " + id + " not found");
        return o;
    }

    static boolean remove(JSONArray a, String key, Object value) {
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && String.valueOf(value).equals(o.optString(key, null))) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    void removeOrFail(String kind, Object id) {
        if (!remove(list(kind), "id", id)) throw new Fail(NOT_FOUND, kind + " " + id + " not found");
    }

    /** Replaces the element with the same value under key, or appends. */
    static void upsert(JSONArray a, String key, JSONObject o) {
        for (int i = 0; i < a.length(); i++) {
            JSONObject cur = a.optJSONObject(i);
            if (cur != null && cur.optString(key, "").equals(o.optString(key, null))) {
                try { a.put(i, o); } catch (JSONException e) { throw new IllegalStateException(e); }
                return;
            }
        }
        a.put(o);
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new Fail(BAD_REQUEST, "Bad value for " + key + ": " + value);
        }
    }

    static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        return o;
    }

    static JSONObject parse(String s) {
        try {
            return new JSONObject(s);
        } catch (JSONException | NullPointerException e) {
            throw new Fail(BAD_REQUEST, "Malformed JSON");
        }
    }

    static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
