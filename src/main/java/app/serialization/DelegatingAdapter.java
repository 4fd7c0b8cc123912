package app.serialization;

import u491.u5d5_2;

/**
 * Adapter that exposes the adapter it hands serialization over to.
 */
public abstract class DelegatingAdapter extends u5d5_2 {
    /**
     * Each subclass supplies the adapter that serialization is handed over to.
     */
    public abstract u5d5_2 getSerializationDelegate();
}
