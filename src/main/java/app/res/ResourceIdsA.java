package app.res;

// Resource identifiers used by the app.
public abstract class ResourceIdsA {
    /**
     * Fields are static but not final, so each read goes through the field at run time, and none
     * can serve as a switch case label.
     */
    public static int resId_2130771980 = 2130771980;
    public static int resId_2130771981 = 2130771981;
}
