/*
 * Implements the preference store over Android SharedPreferences. Reads take the raw value from
 * the full preference map and convert it through JsonConverter, and writes go through an editor
 * that is applied in the background. Every overridden method holds the instance lock. Every write,
 * every removal and the change callback first check the volatile readOnly flag and do nothing
 * while it is set. On a preference change, the listener list obtained from copyList is posted to
 * the dispatcher, so notification runs outside the callback.
 */
package app.prefs2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.concurrency.TaskManager;
import app.json.JsonArray;
import app.json.JsonObject;

import app.util.NullChecks;

import app.device.JsonConverter;

public final class SharedPreferencesStore
    implements PreferenceStore,
               SharedPreferences.OnSharedPreferenceChangeListener {

    public final SharedPreferences preferences;
    public final TaskManager dispatcher;
    /**
     * Wrapped in a synchronized list, so adds and removes from different threads are serialized.
     */
    public final List listeners;
    public boolean listening;
    /**
     * Volatile, so a change made on any thread is seen by writers and by posted notifications.
     * While it is true, every put, remove and notification returns early.
     */
    public volatile boolean readOnly = false;

    public SharedPreferencesStore(SharedPreferences preferences, TaskManager dispatcher) {
        this.listeners = Collections.synchronizedList(new ArrayList<>());
        this.listening = false;
        this.preferences = preferences;
        this.dispatcher = dispatcher;
    }

    /**
     * MODE_PRIVATE opens the named file so that only the calling app can access it.
     */
    public static PreferenceStore open(Context context, TaskManager dispatcher, String name) {
        return new SharedPreferencesStore(context.getSharedPreferences(name, Context.MODE_PRIVATE), dispatcher);
    }

    public final void notifyListeners(List listeners, String key) {
        // Checked again here because readOnly may be set between posting the task and running it.
        if (readOnly) {
            return;
        }
        Iterator iterator = listeners.iterator();
        if (iterator.hasNext()) {
            NullChecks.check(iterator.next());
            throw null;
        }
    }

    @Override public synchronized boolean contains(String key) {
        return preferences.contains(key);
    }

    @Override public synchronized String getString(String key, String defaultValue) {
        // getAll() hands the converter whatever type is stored, where getString would throw
        // ClassCastException on a non-string. A missing key gives null from the map.
        return JsonConverter.asString(preferences.getAll().get(key), defaultValue);
    }

    @Override public synchronized void putString2(String key, String value) {
        if (readOnly) {
            return;
        }
        // apply() updates the in-memory values at once and writes to disk in the background, so it
        // neither blocks nor reports a write failure.
        preferences.edit().putString(key, value).apply();
    }

    @Override public synchronized Long getLong(String key, Long defaultValue) {
        return JsonConverter.asLong(preferences.getAll().get(key), defaultValue);
    }

    @Override public synchronized void putLong2(String key, long value) {
        if (readOnly) {
            return;
        }
        preferences.edit().putLong(key, value).apply();
    }

    @Override public synchronized Integer getInt(String key, Integer defaultValue) {
        return JsonConverter.asInteger(preferences.getAll().get(key), defaultValue);
    }

    @Override public synchronized void putInt2(String key, int value) {
        if (readOnly) {
            return;
        }
        preferences.edit().putInt(key, value).apply();
    }

    @Override public synchronized Boolean getBoolean(String key, Boolean defaultValue) {
        return JsonConverter.asBoolean(preferences.getAll().get(key), defaultValue);
    }

    @Override public synchronized void putBoolean2(String key, boolean value) {
        if (readOnly) {
            return;
        }
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override public synchronized void remove(String key) {
        if (readOnly) {
            return;
        }
        preferences.edit().remove(key).apply();
    }

    @Override public synchronized JsonObject getValue(String key, boolean lenient) {
        // The stored text is read as a string with a null default, then parsed with the caller's
        // lenient flag.
        return JsonConverter.toJsonObject(JsonConverter.asString(preferences.getAll().get(key), null), lenient);
    }

    @Override public synchronized void putValue(String key, JsonObject type) {
        if (readOnly) {
            return;
        }
        // Stored as its toString text, which getValue later reads back as a string and parses. A
        // null argument throws NullPointerException before any edit is made.
        final String value = type.toString();
        preferences.edit().putString(key, value).apply();
    }

    @Override public synchronized JsonArray getFlag(String key, boolean lenient) {
        return JsonConverter.toJsonArray(JsonConverter.asString(preferences.getAll().get(key), null), lenient);
    }

    @Override public synchronized void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (readOnly) {
            return;
        }
        // Taken under the instance lock, so the posted task gets the list returned by copyList and
        // not the live field.
        final List listeners = JsonConverter.copyList(this.listeners);
        // Nothing is posted when no listeners are registered.
        if (listeners.isEmpty()) {
            return;
        }
        dispatcher.post(() -> notifyListeners(listeners, key));
    }
}
