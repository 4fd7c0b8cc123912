package app.json;

import java.util.List;

import org.json.JSONObject;

/**
 * Key-value JSON object with typed getters that return the given default when a key is missing or
 * cannot be converted.
 */
public interface JsonObject {
	
	public String getString(String key, String defaultValue);
	
	int length();
	
	boolean remove(String key);
	
	/**
	 * Returns the JSON object as a string without any spaces. Use {@link JsonObject#toPrettyString()} for a pretty format.
	 */
	@Override
	String toString();
	
	Double getDouble(String key, Double defaultValue);
	
	public JsonObject getJsonObject(String key, boolean createIfNotExists);
	
	Long getLong(String key, Long defaultValue);

	boolean putBoolean(String key, boolean value);
	
	boolean putJsonObject(String key, JsonObject value);

	boolean has(String key);
	
	Integer getInt(String key, Integer defaultValue);
	
	/**
	 * Returns the JSON object as a pretty formatted string (with spaces). 
	 * Slashes are not escaped.
	 */
	String toPrettyString();

	Boolean getBoolean(String key, Boolean defaultValue);
	
	JsonObject copy();
	
	boolean putLong(String key, long value);
	
	boolean putValue(String key, JsonValue value);
	
	boolean putInt(String key, int value);
	
	boolean putString(String key, String value);

	public JsonArray getJsonArray(String key, boolean createIfNotExists);

	public boolean putJsonArray(String key, JsonArray value);

	public JsonValue getJsonValue(String key, boolean initializeIfNull);

	public void putAll(JsonObject jsonObject);
	
	/**
	 * Returns a snapshot list, so later changes to the object do not alter a list already
	 * returned.
	 */
	List<String> keys();

	public boolean putDouble(String key, double value);
	
	/**
	 * Compares this object with 'compareTo' and returns a new object that includes the keys in compareTo that have different values or keys that are only in compareTo.
	 */
	public JsonObject diff(JsonObject compareTo);
	
	public JsonValue asValue();
	
	public JSONObject getRaw();
}
