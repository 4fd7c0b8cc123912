/*
 * Twenty-three integer identifiers live as public static fields of an abstract class and are read
 * by class name. None is final, so each is a runtime variable, not an inlined constant, and any
 * code may reassign it.
 */
package app.res2;

public abstract class StringRes {

    /**
     * Field numbers don't follow values: stringId11 holds the lowest, 2131886137, stringId17 the
     * highest, 2131886394, and no value appears twice.
     */
    public static int stringId1 = 2131886342;
    public static int stringId2 = 2131886150;
    public static int stringId3 = 2131886151;
    public static int stringId4 = 2131886153;
    public static int stringId5 = 2131886301;
    public static int stringId6 = 2131886302;
    public static int stringId7 = 2131886303;
    public static int stringId8 = 2131886304;
    public static int stringId9 = 2131886317;
    public static int stringId10 = 2131886318;
    public static int stringId11 = 2131886137;
    public static int stringId12 = 2131886323;
    public static int stringId13 = 2131886213;
    public static int stringId14 = 2131886343;
    public static int stringId15 = 2131886364;
    public static int stringId16 = 2131886324;
    public static int stringId17 = 2131886394;
    public static int stringId18 = 2131886149;
    public static int stringId19 = 2131886332;
    public static int stringId20 = 2131886339;
    public static int stringId21 = 2131886219;
    public static int stringId22 = 2131886340;
    public static int stringId23 = 2131886341;
}
