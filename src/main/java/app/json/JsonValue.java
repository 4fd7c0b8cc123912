/*
 * Defines a typed JSON value holder with type checks and conversions.
 */
package app.json;

public interface JsonValue {
	
	JsonType getType();
	
	boolean isValid();
	
	boolean isNull();
	
	String getString();
	
	JsonArray toJsonArray();
	
	JsonObject toJsonObject();
	
	String toString();
	
	Object getValue();

}
