package app.res;

// Resource identifiers used by the app.
public abstract class ResourceIdsC {
    /**
     * Not final, so code compiled against this class reads the current value rather than inlining
     * it.
     */
    public static int resId_2131034116 = 2131034116;
}
