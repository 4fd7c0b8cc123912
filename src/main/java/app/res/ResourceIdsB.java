package app.res;

// Resource identifiers used by the app.
public abstract class ResourceIdsB {
    /**
     * Each field name repeats its value, so changing a value without renaming the field makes the
     * name wrong.
     */
    public static int resId_2130903040 = 2130903040;
    public static int resId_2130903041 = 2130903041;
}
