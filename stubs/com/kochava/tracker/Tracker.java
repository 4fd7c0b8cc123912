// Stand-in for Kochava's Tracker (attribution SDK, not served by a public registry): starting it does nothing,
// as on a device that sends no attribution data.
package com.kochava.tracker;

import android.content.Context;

public final class Tracker {
    private static final Tracker INSTANCE = new Tracker();

    private Tracker() {
    }

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public void startWithAppGuid(Context context, String appGuid) {
    }
}
