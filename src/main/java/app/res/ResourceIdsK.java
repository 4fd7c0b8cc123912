package app.res;

// Resource identifiers used by the app.
public abstract class ResourceIdsK {
    /**
     * Static, not final: callers read the field at run time.
     */
    public static int resId_2131951919 = 2131951919;
    public static int resId_2131952066 = 2131952066;
}
