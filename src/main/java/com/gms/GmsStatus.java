package com.gms;

/** The obfuscator's status table (see GmsCheck); it holds none and answers 0. */
public class GmsStatus {
    public static int statusCode() {
        return 0;
    }
}
