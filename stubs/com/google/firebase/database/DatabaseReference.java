// Replacement for the Firebase Realtime Database client: a path in FirebaseDatabase's in-memory
// tree. Values are stored as their Gson JSON tree; listeners are called back on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Walks the slash-separated path through FirebaseDatabase's shared JSON tree, creating objects
 * when writing; single reads are delivered later on the main looper.
 */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    /**
     * Writes synchronously and returns nothing, unlike the Firebase client, whose setValue returns
     * a Task.
     */
    public void setValue(Object value) {
        JsonElement tree = new Gson().toJsonTree(value);
        synchronized (database) {
            JsonObject node = database.root;
            String[] keys = keys();
            for (int i = 0; i < keys.length - 1; i++) {
                JsonElement next = node.get(keys[i]);
                if (next == null || !next.isJsonObject()) {
                    next = new JsonObject();
                    node.add(keys[i], next);
                }
                node = next.getAsJsonObject();
            }
            node.add(keys[keys.length - 1], tree);
        }
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(read());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private JsonElement read() {
        synchronized (database) {
            JsonElement node = database.root;
            for (String key : keys()) {
                if (node == null || !node.isJsonObject()) {
                    return null;
                }
                node = node.getAsJsonObject().get(key);
            }
            return node == null ? null : node.deepCopy();
        }
    }

    private String[] keys() {
        return path.replaceAll("^/+|/+$", "").split("/+");
    }
}
