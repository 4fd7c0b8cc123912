/*
 * Declares a key-value preference contract: typed getters take a caller default, typed puts store
 * values, and the JSON object and array reads take a lenient flag that the implementation hands to
 * its parser.
 */
package app.prefs2;

import app.json.JsonArray;
import app.json.JsonObject;

public interface PreferenceStore {
    boolean contains(String key);

    String getString(String key, String defaultValue);
    void putString2(String key, String value);

    Long getLong(String key, Long defaultValue);
    void putLong2(String key, long value);

    Integer getInt(String key, Integer defaultValue);
    void putInt2(String key, int value);

    Boolean getBoolean(String key, Boolean defaultValue);
    void putBoolean2(String key, boolean value);

    void remove(String key);

    JsonObject getValue(String key, boolean lenient);
    void putValue(String key, JsonObject type);

    JsonArray getFlag(String key, boolean lenient);
}
