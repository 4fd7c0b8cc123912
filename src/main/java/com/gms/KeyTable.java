package com.gms;

/** The obfuscator's key table (see GmsCheck); it holds none and answers 0 to every lookup. */
public class KeyTable {
    public static int lookup(String key) {
        return 0;
    }
}
