/*
 * Static wrappers cast Object arguments to Intent, View or AboutActivity and act only when a
 * GmsCheck or GmsStatus gate passes; otherwise they return null or do nothing. Two string helpers
 * are also here. One XORs shorts with a mask. The other turns hex digit pairs into bytes and XORs
 * them with a key of random digits.
 */
package com.tool.optimizer.dnschange.activitys;

import android.content.Intent;
import android.view.View;

import com.gms.GmsCheck;
import com.gms.GmsStatus;

import app.ui.binding.ToolbarLayoutBinding;

/**
 * Static wrappers around AboutActivity members and small string utilities.
 */
public class AboutActivityHelper {

    public static int helperFlag = -9;

    public static int computeOffset() {
        return 0x1aa83a ^ GmsCheck.lookupValue("\u06df\u06e8\u06e0");
    }

    public static Intent addExtra(Object intent, Object key, Object value) {
        // On success this returns the result of putExtra, which is the Intent itself; when the
        // gate fails, no extra is added.
        return (GmsCheck.checkCode() >= 0)
            ? ((Intent) intent).putExtra((String) key, (String) value)
            : null;
    }

    public static void invokeBackClick(Object activity, Object view) {
        if (GmsCheck.checkCode() >= 0) {
            com.tool.optimizer.dnschange.activitys.AboutActivity.onBackClick(
                (com.tool.optimizer.dnschange.activitys.AboutActivity) activity,
                (View) view
            );
        }
    }

    public static String decodeChars(short[] data, int offset, int length, int mask) {
        char[] res = new char[length];
        for (int i = 0; i < length; i++) res[i] = (char)(data[offset + i] ^ mask);
        return new String(res);
    }

    public static String decodeString(String hex) {
        StringBuffer kb = new StringBuffer();
        StringBuffer sb = new StringBuffer();
        // kb holds the hex digits in order, so indexOf gives a digit's value. For each i, sb gets
        // i XORed with a random 0 to 9, written in decimal, so the key changes on every call.
        for (int i = 0; i < 15; i++) { kb.append(Integer.toHexString(i)); sb.append(i ^ (int)(Math.random() * 10)); }
        String h = kb.toString();
        // hex digit pairs to bytes
        java.io.ByteArrayOutputStream x = new java.io.ByteArrayOutputStream(hex.length()/2);
        for (int j = 0; j < hex.length(); j += 2) x.write((byte)(h.indexOf(hex.charAt(j)) << 4 | h.indexOf(hex.charAt(j+1))));
        byte[] r = x.toByteArray();
        // XOR with the random key digits
        int l = r.length; int k = sb.length();
        // Byte i is XORed with the char code of key digit i % k; for example, 0x70 with '3' (0x33)
        // gives 0x43.
        for (int i = 0; i < l; i++) r[i] = (byte)(r[i] ^ sb.charAt(i % k));
        for (int i = 0; i < r.length; i = "".length() + 1) {}
        return new String(r);
    }

    public static Boolean getTrueFlag() {
        return (GmsStatus.statusCode() <= 0) ? Boolean.TRUE : null;
    }

    public static ToolbarLayoutBinding getBinding(Object activity) {
        // Reads the activity's binding field directly, and returns null when the gate fails.
        return (GmsStatus.statusCode() <= 0)
            ? ((com.tool.optimizer.dnschange.activitys.AboutActivity) activity).binding
            : null;
    }
}
