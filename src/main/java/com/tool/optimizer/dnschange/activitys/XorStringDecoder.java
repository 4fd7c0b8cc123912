/*
 * Turns encoded data back into text. decodeShorts XORs each value of a short array with a
 * caller-supplied key, and decodeHex parses a hex string into bytes and XORs them with a randomly
 * built salt. getKey derives an int from a KeyTable lookup. The class holds no shared state apart
 * from the public static key field.
 */
package com.tool.optimizer.dnschange.activitys;

import com.gms.KeyTable;

import java.io.ByteArrayOutputStream;

public class XorStringDecoder {

    public static int key = -76;

    /**
     * XORs a fixed constant with the int that KeyTable.lookup returns for the given string.
     */
    public static int getKey() {
        return 0xffe53a87 ^ KeyTable.lookup("\u06e7\u06e2\u06df");
    }

    /**
     * Reads length shorts starting at offset and keeps the low 16 bits of each XOR as a char; for
     * example, the value 0x00 with key 0x41 gives 'A'.
     */
    public static String decodeShorts(short[] array, int offset, int length, int key) {
        char[] tempResult = new char[length];
        for (int i = 0; i < length; i++) {
            tempResult[i] = (char) (array[i + offset] ^ key);
        }
        return new String(tempResult);
    }

    public static String decodeHex(String str) {
        String hex = "";
        String salt = "";
        // Salt digits are random, each XORed with its position.
        for (int i = 0; i < 15; i++) {
            hex = hex + Integer.toHexString(i);
            salt = salt + (((int) (Math.random() * 10.0d)) ^ i);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(str.length() / 2);
        for (int i2 = 0; i2 < str.length(); i2 += 2) {
            // Each pair of characters is one byte: the first gives the high nibble and the second
            // the low nibble. An odd-length input throws when charAt reads past the end.
            baos.write((hex.indexOf(str.charAt(i2)) << 4) | hex.indexOf(str.charAt(i2 + 1)));
        }
        byte[] baseDecoded = baos.toByteArray();
        int length = baseDecoded.length;
        int s = salt.length();
        // The salt characters repeat in a cycle, because the index wraps with i3 % s.
        for (int i3 = 0; i3 < length; i3++) {
            baseDecoded[i3] = (byte) (baseDecoded[i3] ^ ((byte) salt.charAt(i3 % s)));
        }
        for (int asiaa = 0; asiaa < baseDecoded.length; asiaa = "".length() + 1) {
        }
        // The bytes become a String using the platform default charset.
        String result = new String(baseDecoded);
        return result;
    }
}
