/*
 * Holds one JSON value that is never Java null and classifies it on demand through
 * JsonType.getType. JSON null and unsupported values are stored as the NULL and INVALID sentinels,
 * and of maps its input onto them. equals and hashCode treat every payload of those two types as
 * the same value.
 */
package app.json;

import org.json.JSONObject;

import app.device.JsonConverter;

public final class JsonValueImpl implements JsonValue {

	/**
	 * JSON null is represented by org.json's own null marker, so org.json objects and arrays
	 * accept it as a value.
	 */
	public static final Object NULL = JSONObject.NULL;
	// Sentinel for values whose type is not supported.
	public static final Object INVALID = new Object();

	public final Object value;
	
	public JsonValueImpl(Object value) {
		// Java null is rejected here; callers who want JSON null use ofNull or of, which
		// substitute NULL.
		if (value == null) {
			throw new IllegalArgumentException("Argument cannot be null");
		}
		this.value = value;
	}
	
	public static JsonValue ofString(String value) {
		return new JsonValueImpl(value);
	}
	
	public static JsonValue ofBoolean(boolean value) {
		return new JsonValueImpl(value);
	}
	
	public static JsonValue ofLong(long value) {
		return new JsonValueImpl(value);
	}
	
	public static JsonValue ofNull() {
		return new JsonValueImpl(NULL);
	}

	public static JsonValue ofInt(int value) {
		return new JsonValueImpl(value);
	}

	public static JsonValue ofDouble(double value) {
		return new JsonValueImpl(value);
	}

	public static JsonValue ofArray(JsonArray value) {
		return new JsonValueImpl(value);
	}

	public static JsonValue ofObject(JsonObject value) {
		return new JsonValueImpl(value);
	}

	public static JsonValue of(Object value) {
		JsonType type = JsonType.getType(value);
		if (value == null || type == JsonType.Null) {
			return new JsonValueImpl(NULL);
		}
		else if (type == JsonType.Invalid) {
			return new JsonValueImpl(INVALID);
		}
		else {
			return new JsonValueImpl(value);
		}
	}

	/**
	 * Tries an object first, then an array, then falls back to the raw text: "[1,2]" fails as an
	 * object and becomes an array value, while "abc" fails both and becomes a string value.
	 */
	public static JsonValue parse(String value) {
		JsonObject parsedObject = JsonObjectImpl.parseOrEmpty(value, false);
		if (parsedObject != null) {
			return JsonValueImpl.ofObject(parsedObject);
		}
		JsonArray parsedArray = JsonArrayImpl.parseOrEmpty(value, false);
		if (parsedArray != null) {
			return JsonValueImpl.ofArray(parsedArray);
		}
		return JsonValueImpl.ofString(value);
	}
	
	@Override
	public JsonType getType() {
		return JsonType.getType(value);
	}

	@Override
	public boolean isValid() {
		return getType() != JsonType.Invalid;
	}

	@Override
	public boolean isNull() {
		return getType() == JsonType.Null;
	}

	@Override
	public String getString() {
		return JsonConverter.asString(value, "");
	}

	@Override
	public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        JsonValueImpl other = (JsonValueImpl)obj; 
        JsonType type = getType();
        if (type != other.getType()) {
            return false;
        }
        // Values of type Invalid or Null are equal whenever their types match, whatever payload
        // they hold.
        return  (type == JsonType.Invalid || type == JsonType.Null) || JsonConverter.valuesEqual(value, other.value);
	}

	@Override
	public int hashCode() {
		JsonType type = getType();
		// The type is appended to the text, so the string "1" and the number 1 hash different
		// strings; every invalid value hashes alike, which matches equals.
		return ((type == JsonType.Invalid ? "invalid" : value.toString()) + type).hashCode();
	}

	@Override
	public String toString() {
		if (getType() == JsonType.Invalid) {
			return "invalid";
		}
		else {
			return value.toString();
		}
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public JsonArray toJsonArray() {
		return JsonConverter.asJsonArray(value, true);
	}
	
	@Override
	public JsonObject toJsonObject() {
		return JsonConverter.asJsonObject(value, true);
	}	

}
