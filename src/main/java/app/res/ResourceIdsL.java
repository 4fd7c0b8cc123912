package app.res;

// Resource identifiers used by the app.
public abstract class ResourceIdsL {
    /**
     * Static, not final: the value is read at run time rather than inlined.
     */
    public static int resId_2132082688 = 2132082688;
}
