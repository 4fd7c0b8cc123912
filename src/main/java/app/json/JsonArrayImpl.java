/*
 * Wraps an org.json JSONArray, and every interface method holds the instance lock. Typed getters
 * read an element through getNative and pass it to a JsonConverter method along with the caller's
 * default. Appends go through addValue, which can first scan the array with containsValue. equals
 * compares the two arrays index by index through matchesAt, and hashCode hashes the compact text.
 */
package app.json;

import org.json.JSONArray;

import app.device.JsonConverter;

public final class JsonArrayImpl implements JsonArray {
	
	/**
	 * The wrapped array itself; getRaw hands out this same instance, so changes made through it
	 * show up here.
	 */
	public JSONArray array;
	
	public JsonArrayImpl(JSONArray array) {
		this.array = array;
	}
	
	public static JsonArray create() {
		return new JsonArrayImpl(new JSONArray());
	}
	
	public static JsonArray wrap(JSONArray array) {
		return new JsonArrayImpl(array);
	}
	
	/**
	 * Any parse exception gives a fresh empty array when the flag is set and null otherwise;
	 * JsonValueImpl.parse uses the null form to test whether text is an array.
	 */
	public static JsonArray parseOrEmpty(String json, boolean createEmptyIfParseFailed) {
		try {
			return new JsonArrayImpl(new JSONArray(json));
		}
		catch (Exception ex) {
			if (createEmptyIfParseFailed) {
				return create();
			}
			else {
				return null;
			}
		}
	}
	
	@Override
	public synchronized int length() {
		return array.length();
	}

	@Override
	public synchronized String toString() {
		String result = array.toString();
		if (result == null) {
			return "[]";
		}
		return result;
	}
	
	@Override
	public synchronized int hashCode() {
		return toString().hashCode();
	}

	@Override
	public synchronized String toPrettyString() {
		try {
			// Indents by two spaces and turns each escaped slash back into a plain slash; if
			// formatting throws, empty array text is returned.
			return array.toString(2).replace("\\/", "/");
		} catch (Exception ex) {
			return "[]";
		}
	}

	@Override
	public synchronized boolean addJsonObject(JsonObject value, boolean allowDuplicates) {
		return addValue(value, allowDuplicates);
	}

	@Override
	public synchronized String getString(int index, String defaultValue) {
		return JsonConverter.asString(getNative(index), defaultValue);
	}

	@Override
	public synchronized Integer getInt(int index, Integer defaultValue) {
		return JsonConverter.asInt(getNative(index), defaultValue);
	}
	
	@Override
	public synchronized Double getDouble(int index, Double defaultValue) {
		return JsonConverter.asDouble(getNative(index), defaultValue);
	}

	@Override
	public synchronized JsonObject getJsonObject(int index, boolean createIfNotExists) {
		return JsonConverter.asJsonObject(getNative(index), createIfNotExists);
	}

	@Override
	public synchronized boolean addString(String value, boolean allowDuplicates) {
		return addValue(value, allowDuplicates);
	}

	@Override
	public synchronized boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        JsonArrayImpl other = (JsonArrayImpl)obj;
        if (length() != other.length()) {
            return false;
        }
        // The lengths already match, so two empty arrays are equal without any element check.
        if (length() == 0) {
            return true;
     	}
        for (int i = 0; i < length(); i++) {
			Object value = getNative(i);
			if (value == null || !other.matchesAt(value, i)) {
				return false;
			}
		}
        return true;
	}
	
	// Reads the raw value and converts it to the wrapper representation.
	public final Object getNative(int index) {
		// opt returns null instead of throwing for an index outside the array, so a bad index
		// reaches the typed getters as a missing value and they fall back to their default.
		Object result = array.opt(index);
		if (result == null) {
			return null;
	    }
	    return JsonConverter.unwrap(result);
	}

	@Override
	public synchronized JSONArray getRaw() {
		return array;
	}

	public synchronized boolean containsValue(Object value) {
        for (int i = 0; i < length(); i++) {
            Object compareValue = getNative(i);
            // A JsonValue argument is compared against the element wrapped by JsonValueImpl.of, so
            // both sides of valuesEqual have the same form.
            if (value instanceof JsonValue) {
                compareValue = JsonValueImpl.of(compareValue);
            }
            if (JsonConverter.valuesEqual(value, compareValue)) {
                return true;
            }
        }
		return false;
	}
	
	public final boolean addValue(Object value, boolean allowDuplicates) {
		// With duplicates disallowed, each append scans the whole array first; a value already
		// present leaves the array unchanged and returns false.
		if (!allowDuplicates && containsValue(value)) {
			return false;
		}
		array.put(JsonConverter.wrap(value));
		return true;
	}

	public synchronized boolean matchesAt(Object otherValue, int index) {
        Object value = getNative(index);
        if (otherValue instanceof JsonValue) {
            value = JsonValueImpl.of(value);
        }
        return JsonConverter.valuesEqual(otherValue, value);
    }
}
