package app.res;

import com.tool.optimizer.dnschange.R;

// Resource identifiers used by the app.
public abstract class ResourceIdsL {
    /**
     * Static, not final: the value is read at run time rather than inlined.
     */
    public static int resId_2132082688 = 2132082688;

    // Named resources the callers read.
    public static final int 破解_local_config = R.xml.local_config;
}
