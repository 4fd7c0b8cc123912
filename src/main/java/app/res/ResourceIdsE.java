/*
 * Exposes dimension ids by copying them from R.dimen into final fields, next to mutable static int
 * fields whose names repeat their values. Nothing here reads or converts a dimension.
 */
package app.res;

import com.tool.optimizer.dnschange.R;

// Resource identifiers used by the app.
public abstract class ResourceIdsE {
    /**
     * Mutable and public, so its value is whatever was last assigned anywhere, not necessarily the
     * literal shown.
     */
    public static int resId_2131165286 = 2131165286;
    public static int resId_2131165376 = 2131165376;
    public static int resId_2131165393 = 2131165393;
    public static int resId_2131166088 = 2131166088;
    public static int resId_2131166091 = 2131166091;
    public static int resId_2131165282 = 2131165282;
    public static int resId_2131166063 = 2131166063;
    public static int resId_2131165283 = 2131165283;
    public static int resId_2131166087 = 2131166087;

    // Named resources the callers read.
    public static final int cornerRadius = R.dimen.cornerRadius;
    /**
     * Only the id is stored here. Callers must turn it into a size, for example through
     * Resources.getDimensionPixelSize, which applies the screen density.
     */
    public static final int dialog_width = R.dimen.dialog_width;
    public static final int dimen_8 = R.dimen.dimen_8;
    public static final int dimen_12 = R.dimen.dimen_12;
    public static final int icon_view_size = R.dimen.icon_view_size;
}
