/*
 * Wraps an org.json JSONObject behind getters that take a default and put methods, and every
 * interface method holds the instance lock. Reads go through getNative and then a JsonConverter
 * method that applies the caller's default. Writes go through putNative, which reports failure as
 * false instead of throwing. diff, putAll and equals reuse these helpers, and matchesValue is
 * their shared per-key comparison.
 */
package app.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.device.JsonConverter;
import org.json.JSONObject;

public final class JsonObjectImpl implements JsonObject {
	
	/**
	 * The wrapped object; getRaw returns this same instance, and the extra wrappers built in diff
	 * and putAll read it directly.
	 */
	public final JSONObject jsonObject;

	public JsonObjectImpl(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}
	
	public static JsonObject create() {
		return new JsonObjectImpl(new JSONObject());
	}
	
	public static JsonObject wrap(JSONObject jsonObject) {
		return new JsonObjectImpl(jsonObject);
	}
	
	/**
	 * Never returns null: text that fails to parse gives an empty object.
	 */
	public static JsonObject parse(String json) {
		return parseOrEmpty(json, true);
	}
	
	public static JsonObject parseOrEmpty(String json, boolean createEmptyIfParseFailed) {
		try {
			return new JsonObjectImpl(new JSONObject(json));
		}
		catch (Exception ex) {
			if (createEmptyIfParseFailed) {
				return new JsonObjectImpl(new JSONObject());
			}
			else {
				return null;
			}
		}
	}

	@Override
	public synchronized List<String> keys() {
		// The keys are copied into a new list, so changing the list leaves the object untouched.
		List<String> result = new ArrayList<String>();
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			result.add(keys.next());
		}
		return result;
	}

	@Override
	public synchronized JsonObject diff(JsonObject compareTo) {
		JsonObjectImpl result = new JsonObjectImpl(new JSONObject());
		// Rewrapping the raw object gives access to getNative, which the interface does not offer.
		JsonObjectImpl compareToImpl = new JsonObjectImpl(compareTo.getRaw());
		Iterator<String> keys = compareToImpl.jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Only the keys of compareTo are visited, so keys found only in this object never
			// appear in the result; with this {a:1,b:2} and compareTo {a:1,b:3}, a is dropped when
			// matchesValue finds it equal and the result is {b:3}.
			Object otherValue = compareToImpl.getNative(key);
			if (otherValue == null) {
				continue;
			}
            if ( !matchesValue(key, otherValue) ) {
      			result.putNative(key, otherValue);
            }
		}
		return result;
	}

	@Override
	public synchronized String getString(String key, String defaultValue) {
		return JsonConverter.asString(getNative(key), defaultValue);
	}

	@Override
	public synchronized int length() {
		return jsonObject.length();
	}

	@Override
	public synchronized boolean remove(String key) {
		// True only if the key was present; org.json stores a JSON null as JSONObject.NULL rather
		// than Java null, so an explicit null entry also counts.
		return jsonObject.remove(key) != null;
	}

	@Override
	public synchronized String toString() {
		String result = jsonObject.toString();
		if (result == null) {
			result = "{}";
		}
		return result;
	}
	
	@Override
	public synchronized int hashCode() {
		return toString().hashCode();
	}
	
	@Override
	public synchronized Double getDouble(String key, Double defaultValue) {
		return JsonConverter.asDouble(getNative(key), defaultValue);
	}

	@Override
	public synchronized JsonObject getJsonObject(String key, boolean createIfNotExists) {
		return JsonConverter.asJsonObject(getNative(key), createIfNotExists);
	}

	@Override
	public synchronized boolean equals(Object obj) { 
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        JsonObjectImpl other = (JsonObjectImpl)obj; 
        if (length() != other.length()) {
            return false;
        }
        if (length() == 0) {
            return true;
     	}
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = getNative(key);
            if (value == null || !other.matchesValue(key, value)) {
                return false;
            }
        }
        return true;
	}
	
	public synchronized boolean matchesValue(String key, Object otherValue) {
        Object value = getNative(key);
        // When the caller passes a JsonValue, the stored value is wrapped with JsonValueImpl.of so
        // that valuesEqual compares values of the same form.
        if (otherValue instanceof JsonValue) {
            value = JsonValueImpl.of(value);
        }
        return JsonConverter.valuesEqual(otherValue, value);
	}
	
	@Override
	public synchronized JsonValue asValue() {
		return JsonValueImpl.ofObject(this);
	}

	@Override
	public synchronized Long getLong(String key, Long defaultValue) {
		return JsonConverter.asLong(getNative(key), defaultValue);
	}

	@Override
	public synchronized boolean putBoolean(String key, boolean value) {
		return putNative(key, value);
	}

	@Override
	public synchronized boolean putJsonObject(String key, JsonObject value) {
		return putNative(key, value);
	}

	@Override
	public synchronized boolean has(String key) {
		return jsonObject.has(key);
	}

	@Override
	public synchronized Integer getInt(String key, Integer defaultValue) {
		return JsonConverter.asInt(getNative(key), defaultValue);
	}

	@Override
	public synchronized String toPrettyString() {
		try {
			// Two-space indentation with escaped slashes turned back into plain ones; a formatting
			// exception gives empty object text.
			return jsonObject.toString(2).replace("\\/", "/");
		} catch (Exception ex) {
			return "{}";
		}
	}

	@Override
	public synchronized Boolean getBoolean(String key, Boolean defaultValue) {
		return JsonConverter.asBoolean(getNative(key), defaultValue);
	}

	@Override
	public synchronized JsonObject copy() {
		// Copies through text: the object is serialised and reparsed, so the copy shares no nested
		// objects or arrays with this one.
		return parse(jsonObject.toString());
	}

	@Override
	public synchronized boolean putLong(String key, long value) {
		return putNative(key, value);
	}

	@Override
	public synchronized boolean putValue(String key, JsonValue value) {
		// Stores the payload held by the JsonValue rather than the JsonValue itself.
		return putNative(key, value.getValue());
	}

	@Override
	public synchronized boolean putInt(String key, int value) {
		return putNative(key, value);
	}

	@Override
	public synchronized boolean putString(String key, String value) {
		return putNative(key, value);
	}

	@Override
	public synchronized JsonArray getJsonArray(String key, boolean createifNotExists) {
		return JsonConverter.asJsonArray(getNative(key), createifNotExists);
	}

	@Override
	public synchronized boolean putJsonArray(String key, JsonArray value) {
		return putNative(key, value);
	}
	
	@Override
	public synchronized JSONObject getRaw() {
		return jsonObject;
	}

	@Override
	public synchronized boolean putDouble(String key, double value) {
		return putNative(key, value);
	}

	@Override
	public synchronized JsonValue getJsonValue(String key, boolean initializeIfNull) {
		Object value = getNative(key);
		// A missing key gives null unless initializeIfNull is set, in which case JsonValueImpl.of
		// turns the null into a JSON-null value.
		if (value == null && !initializeIfNull) {
			return null;
		}
		return JsonValueImpl.of(value);
	}
	
	@Override
	public synchronized void putAll(JsonObject jsonObject) {
		// Existing keys are overwritten and keys found only in this object stay; entries whose
		// native value is null are skipped, and a failing putNative leaves that key as it was.
		JsonObjectImpl otherImpl = new JsonObjectImpl(jsonObject.getRaw());
		Iterator<String> keys = otherImpl.jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object valueNative = otherImpl.getNative(key);
			if (valueNative == null) {
				continue;
			}
			putNative(key, valueNative);
		}
		
	}
	
	// Reads the raw value and converts it to the wrapper representation.
	public final Object getNative(String key) {
		// opt returns null for an absent key, and that null is passed on without going through
		// unwrap.
		Object result = jsonObject.opt(key);
		if (result == null) {
			return null;
		}
	    return JsonConverter.unwrap(result);
	}
	
	// Converts the value to its raw org.json form before storing it.
	public final boolean putNative(String key, Object value) {
		// Exceptions from wrap, or from org.json rejecting the key or the value (a null key, for
		// example), become a false return.
		try {
			jsonObject.put(key, JsonConverter.wrap(value));
			return true;
		}
		catch (Exception ex) {
			return false;
		}
	}
	
	
	
}
