package com.optimizer.dnsManage.database.dnsmss;

/**
 * Turns a field value of type T into the text stored in its column and back.
 */
public abstract class Serializer<T> {

    public abstract String serialize(T value);

    /**
     * Must undo serialize, so a stored value reads back equal.
     */
    public abstract T deserialize(String stored);

    /**
     * The stored text used when a column has no value.
     */
    public String defaultValue() {
        // Null means the column gets no default value.
        return null;
    }

    /**
     * The SQLite type of the stored text.
     */
    public String storageType() {
        return "TEXT";
    }
}
