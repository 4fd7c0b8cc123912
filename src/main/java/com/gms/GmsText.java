package com.gms;

/**
 * The obfuscator's text table, which reads strings the code hides. The hidden strings stay
 * hidden: it decodes nothing and gives an empty string.
 */
public class GmsText {
    public static String decode(short[] data, int offset, int length, int key) {
        return "";
    }
}
