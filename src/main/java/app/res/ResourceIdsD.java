package app.res;

// Resource identifiers used by the app.
public abstract class ResourceIdsD {
    /**
     * Declaration order carries no meaning here, because every value is reached by field name.
     * Keeping values distinct avoids two names resolving to the same identifier.
     */
    public static int resId_2131100444 = 2131100444;
    public static int resId_2131100445 = 2131100445;
    public static int resId_2131099783 = 2131099783;
    public static int resId_2131100443 = 2131100443;
}
