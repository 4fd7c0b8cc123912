package com.gms;

import android.content.Context;

/** The obfuscator's client table (see GmsCheck); revoking does nothing. */
public class BaseGmsClient {
    public static void revoke(Context context) {
    }
}
