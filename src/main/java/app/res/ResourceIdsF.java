/*
 * Collects drawable ids copied from R.drawable under the names callers use. Before them are
 * mutable static int fields whose names repeat their own values. The class holds no logic and,
 * being abstract, is never instantiated directly.
 */
package app.res;

import com.tool.optimizer.dnschange.R;

// Resource identifiers used by the app.
public abstract class ResourceIdsF {
    /**
     * These fields are not read by anything in this class, and their order has no effect because
     * each is reached by name.
     */
    public static int resId_2131230908 = 2131230908;
    public static int resId_2131230952 = 2131230952;
    public static int resId_2131230956 = 2131230956;
    public static int resId_2131231071 = 2131231071;
    public static int resId_2131231072 = 2131231072;
    public static int resId_2131231076 = 2131231076;
    public static int resId_2131231078 = 2131231078;
    public static int resId_2131230906 = 2131230906;
    public static int resId_2131230958 = 2131230958;
    public static int resId_2131230907 = 2131230907;
    public static int resId_2131231070 = 2131231070;

    // Named resources the callers read.
    public static final int dms_dropdown = R.drawable.dms_dropdown;
    public static final int layer1 = R.drawable.layer1;
    public static final int layer22 = R.drawable.layer22;
    /**
     * The hide and show variants are two separate drawable ids, and each copy compiles only while
     * its drawable exists. Removing or renaming either file breaks this line.
     */
    public static final int wifi_item_header_hide_bg = R.drawable.wifi_item_header_hide_bg;
    public static final int wifi_item_header_show_bg = R.drawable.wifi_item_header_show_bg;
}
