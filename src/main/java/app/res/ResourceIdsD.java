/*
 * Gives callers final int fields copied from R.color, with the app's R chosen by the import, so
 * those colors can be reached through this class. The numeric fields above them are plain static
 * ints whose names repeat their own values.
 */
package app.res;

import com.tool.optimizer.dnschange.R;

// Resource identifiers used by the app.
public abstract class ResourceIdsD {
    /**
     * Not final, so any code can reassign it and every later reader sees the new value.
     */
    public static int resId_2131100444 = 2131100444;
    public static int resId_2131100445 = 2131100445;
    public static int resId_2131099783 = 2131099783;
    public static int resId_2131100443 = 2131100443;

    // Named resources the callers read.
    public static final int dns_latency_ex_slow_color = R.color.dns_latency_ex_slow_color;
    public static final int dns_latency_fast_color = R.color.dns_latency_fast_color;
    public static final int dns_latency_slow_color = R.color.dns_latency_slow_color;
    public static final int latency_high = R.color.latency_high;
    public static final int latency_low = R.color.latency_low;
    public static final int latency_mid = R.color.latency_mid;
}
