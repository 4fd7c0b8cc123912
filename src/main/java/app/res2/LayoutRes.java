/*
 * Eighteen integer identifiers held as public static non-final fields of an abstract class, read
 * by class name; being non-final, they can't act as switch labels.
 */
package app.res2;

public abstract class LayoutRes {

    /**
     * Values run from 2131492924 in layoutId10 to 2131493020 in layoutId18, out of field order and
     * without repeats.
     */
    public static int layoutId1 = 2131492926;
    public static int layoutId2 = 2131492972;
    public static int layoutId3 = 2131492973;
    public static int layoutId4 = 2131492977;
    public static int layoutId5 = 2131492978;
    public static int layoutId6 = 2131493004;
    public static int layoutId7 = 2131493005;
    public static int layoutId8 = 2131493006;
    public static int layoutId9 = 2131493008;
    public static int layoutId10 = 2131492924;
    public static int layoutId11 = 2131493010;
    public static int layoutId12 = 2131492974;
    public static int layoutId13 = 2131493013;
    public static int layoutId14 = 2131492925;
    public static int layoutId15 = 2131493014;
    public static int layoutId16 = 2131493019;
    public static int layoutId17 = 2131492976;
    public static int layoutId18 = 2131493020;
}
