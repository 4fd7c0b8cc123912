/*
 * Fifteen integer identifiers in public static, non-final fields of an abstract class, read by
 * class name.
 */
package app.res2;

public abstract class StyleRes {

    /**
     * The lowest value, 2131952072, is in styleId10 and the highest, 2131952791, in styleId13; all
     * fifteen differ.
     */
    public static int styleId1 = 2131952490;
    public static int styleId2 = 2131952497;
    public static int styleId3 = 2131952498;
    public static int styleId4 = 2131952691;
    public static int styleId5 = 2131952705;
    public static int styleId6 = 2131952715;
    public static int styleId7 = 2131952716;
    public static int styleId8 = 2131952723;
    public static int styleId9 = 2131952724;
    public static int styleId10 = 2131952072;
    public static int styleId11 = 2131952783;
    public static int styleId12 = 2131952640;
    public static int styleId13 = 2131952791;
    public static int styleId14 = 2131952423;
    public static int styleId15 = 2131952683;
}
