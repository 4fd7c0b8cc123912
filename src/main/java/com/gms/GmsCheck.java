package com.gms;

/**
 * One of the obfuscator's lookup tables (com.gms.* is not Play services). Kept so the code that
 * asks it compiles; it holds no table and answers 0 to every lookup.
 */
public class GmsCheck {
    public static int lookupValue(String key) {
        return 0;
    }

    public static int checkCode() {
        return 0;
    }
}
