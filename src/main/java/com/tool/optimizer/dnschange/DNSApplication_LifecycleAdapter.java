/*
 * Relays lifecycle events to the held DNSApplication: ON_START calls onAppForegrounded, ON_STOP
 * calls onAppBackgrounded, and every other event is ignored.
 */
package com.tool.optimizer.dnschange;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class DNSApplication_LifecycleAdapter implements GeneratedAdapter {
    public final DNSApplication application;

    public DNSApplication_LifecycleAdapter(DNSApplication application) {
        this.application = application;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The ON_ANY pass is skipped because neither method is registered for it.
        if (!onAny) {
            if (event == Lifecycle.Event.ON_STOP) {
                // Without a logger the method always runs; with one, approveCall decides from the
                // name and mask whether it still needs to run for this dispatch.
                if (!hasLogger || logger.approveCall("onAppBackgrounded", 1)) {
                    application.onAppBackgrounded();
                }
            } else if (event == Lifecycle.Event.ON_START) {
                if (!hasLogger || logger.approveCall("onAppForegrounded", 1)) {
                    application.onAppForegrounded();
                }
            }
        }
    }
}
