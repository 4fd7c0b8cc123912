package app.res;

import com.tool.optimizer.dnschange.R;

// Resource identifiers used by the app.
public abstract class ResourceIdsK {
    /**
     * Static, not final: callers read the field at run time.
     */
    public static int resId_2131951919 = 2131951919;
    public static int resId_2131952066 = 2131952066;

    // Named resources the callers read.
    public static final int countdownDialogTheme = R.style.countdownDialogTheme;
    public static final int dialogAnimation = R.style.dialogAnimation;
}
