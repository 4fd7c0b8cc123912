package app.res;

import com.tool.optimizer.dnschange.R;

// Resource identifiers used by the app.
public abstract class ResourceIdsB {
    /**
     * Each field name repeats its value, so changing a value without renaming the field makes the
     * name wrong.
     */
    public static int resId_2130903040 = 2130903040;
    public static int resId_2130903041 = 2130903041;

    // Named resources the callers read.
    public static final int serverModes = R.array.serverModes;
}
