/*
 * Exposes launcher and notification icon ids copied from R.mipmap, plus mutable numeric fields
 * that are unrelated to those copies.
 */
package app.res;

import com.tool.optimizer.dnschange.R;

// Resource identifiers used by the app.
public abstract class ResourceIdsI {
    public static int resId_2131689483 = 2131689483;
    public static int resId_2131689495 = 2131689495;
    public static int resId_2131689496 = 2131689496;
    public static int resId_2131689521 = 2131689521;
    public static int resId_2131689543 = 2131689543;
    public static int resId_2131689480 = 2131689480;
    public static int resId_2131689509 = 2131689509;
    public static int resId_2131689481 = 2131689481;
    public static int resId_2131689510 = 2131689510;

    // Named resources the callers read.
    public static final int appIcon = R.mipmap.app_icon;
    /**
     * This holds the same id as appIcon, because both copy R.mipmap.app_icon. Pointing one at
     * another mipmap leaves the other unchanged.
     */
    public static final int largeIcon = R.mipmap.app_icon;
    public static final int smallIcon = R.mipmap.ic_notification;
}
