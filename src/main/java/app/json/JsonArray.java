/*
 * Defines a JSON array contract: indexed typed reads that take a caller default, appends that can
 * reject duplicates, text output, and access to the underlying org.json array.
 */
package app.json;

import org.json.JSONArray;

public interface JsonArray {
	
	int length();
	
	String toPrettyString();
	
	boolean addJsonObject(JsonObject addValue, boolean allowDuplicates);
	
	boolean addString(String addValue, boolean allowDuplicates);
	
	String getString(int index, String defaultValue);

	Integer getInt(int index, Integer defaultValue);
	
	Double getDouble(int index, Double defaultValue);

	JsonObject getJsonObject(int index, boolean createIfNotExists);

	JSONArray getRaw();
}
