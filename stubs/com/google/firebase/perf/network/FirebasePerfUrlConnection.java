// Stand-in for Firebase Performance Monitoring's URL connection wrapper (not served by a registry
// here): the connection is handed back unwrapped, so nothing is measured.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
