package app.serialization;

import com.google.gson.TypeAdapter;

/**
 * Adapter that exposes the adapter it hands serialization over to.
 */
public abstract class DelegatingAdapter extends TypeAdapter {
    /**
     * Each subclass supplies the adapter that serialization is handed over to.
     */
    public abstract TypeAdapter getSerializationDelegate();
}
