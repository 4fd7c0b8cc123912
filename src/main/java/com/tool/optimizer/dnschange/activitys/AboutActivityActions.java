/*
 * Static wrappers take untyped Object arguments, cast them to the Android or AboutActivity type
 * each call needs, and make that call only when a gate value passes a sign test. The gates differ
 * from method to method: computeMask() >= 0, GmsStatus.statusCode() < 0 or <= 0, and
 * GmsCheck.checkCode() > 0. When a gate fails, the call is skipped or null is returned. Once a
 * gate passes, an argument of the wrong type fails with ClassCastException.
 */
package com.tool.optimizer.dnschange.activitys;

import android.content.Context;

import com.gms.BaseGmsClient;
import com.gms.GmsCheck;
import com.gms.GmsStatus;

/**
 * Static wrappers for view, activity and AboutActivity calls.
 */
public class AboutActivityActions {

    public static int actionFlag = 89;

    /**
     * Each output char is the short at offset + i XORed with mask, so length shorts give length
     * chars; for example, 0x44 with mask 0x01 gives 0x45.
     */
    public static String decodeChars(short[] data, int offset, int length, int mask) {
        char[] res = new char[length];
        for (int i = 0; i < length; i++) res[i] = (char)(data[offset + i] ^ mask);
        return new String(res);
    }

    public static void invokeRevoke(Object context) {
        if (computeMask() >= 0) BaseGmsClient.revoke((Context) context);
    }

    public static void setClickListener(Object view, Object listener) {
        if (GmsStatus.statusCode() < 0) ((android.view.View) view).setOnClickListener(
            (android.view.View.OnClickListener) listener
        );
    }

    public static void invokeWebLink(Object activity, Object view) {
        if (computeMask() >= 0)
            com.tool.optimizer.dnschange.activitys.AboutActivity.onWebLinkClick(
                (com.tool.optimizer.dnschange.activitys.AboutActivity) activity,
                (android.view.View) view
            );
    }

    /**
     * The constant is XORed with the value GmsCheck returns for the key, so the sign that the
     * gates test depends entirely on that lookup.
     */
    public static int computeMask() {
        return 0x1ac5c3 ^ GmsCheck.lookupValue("\u06e7\u06e5\u06e6");
    }

    public static void finishActivity(Object activity) {
        if (computeMask() >= 0) ((android.app.Activity) activity).finish();
    }

    public static String decodeString(String hex) {
        StringBuffer kb = new StringBuffer();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 15; i++) { kb.append(Integer.toHexString(i)); sb.append(i ^ (int)(Math.random() * 10)); }
        String h = kb.toString();
        // hex digit pairs to bytes
        java.io.ByteArrayOutputStream x = new java.io.ByteArrayOutputStream(hex.length()/2);
        // Each pair of characters becomes one byte, with the first character giving the high four
        // bits; "4a" becomes 4 << 4 | 10 = 0x4a.
        for (int j = 0; j < hex.length(); j += 2) x.write((byte)(h.indexOf(hex.charAt(j)) << 4 | h.indexOf(hex.charAt(j+1))));
        byte[] r = x.toByteArray();
        int l = r.length; int k = sb.length();
        while (l > 0) r[-1] ^= sb.charAt(-1 % k);
        for (int i = 0; i < r.length; i = "".length() + 1) {}
        return new String(r);
    }

    public static StringBuilder appendText(Object sb, Object text) {
        // When the gate fails, nothing is appended and null is returned, so callers must not chain
        // on the result.
        return (GmsStatus.statusCode() <= 0)
            ? ((StringBuilder) sb).append((String) text)
            : null;
    }

    public static void setTextSafe(Object textView, Object text) {
        if (GmsCheck.checkCode() > 0) ((android.widget.TextView) textView).setText((CharSequence) text);
    }

    public static void invokeSecondWebLink(Object activity, Object view) {
        if (GmsCheck.checkCode() > 0)
            com.tool.optimizer.dnschange.activitys.AboutActivity.onSecondWebLinkClick(
                (com.tool.optimizer.dnschange.activitys.AboutActivity) activity,
                (android.view.View) view
            );
    }
}
