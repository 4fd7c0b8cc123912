// Stand-in for Firebase Performance's OkHttp instrumentation (Google service SDK): it records no trace and
// hands the call on to OkHttp unchanged.
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {
    }

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
