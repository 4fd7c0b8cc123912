/*
 * Holds thirty-six named int values as public static fields that any code can read and, since none
 * is final, also reassign at run time. Because they are not constant expressions, callers read
 * them at run time instead of inlining them, and they cannot be used as switch case labels. Every
 * one of these values also appears in StyleableArrays.styleable13; for example, attr1's 2130969612
 * sits at position 96 there.
 */
package app.resources;

public abstract class AttrIds {
    public static int attr1 = 2130969612;
    public static int attr2 = 2130969667;
    public static int attr3 = 2130968845;
    public static int attr4 = 2130968583;
    public static int attr5 = 2130968587;
    public static int attr6 = 2130968588;
    public static int attr7 = 2130968609;
    public static int attr8 = 2130968610;
    public static int attr9 = 2130969726;
    public static int attr10 = 2130969874;
    public static int attr11 = 2130968621;
    public static int attr12 = 2130968622;
    public static int attr13 = 2130968623;
    public static int attr14 = 2130968648;
    public static int attr15 = 2130968580;
    public static int attr16 = 2130968738;
    public static int attr17 = 2130969875;
    public static int attr18 = 2130968602;
    public static int attr19 = 2130968846;
    public static int attr20 = 2130968896;
    public static int attr21 = 2130968770;
    public static int attr22 = 2130968982;
    public static int attr23 = 2130968581;
    public static int attr24 = 2130968781;
    public static int attr25 = 2130968840;
    public static int attr26 = 2130969012;
    public static int attr27 = 2130969020;
    public static int attr28 = 2130969186;
    public static int attr29 = 2130969342;
    public static int attr30 = 2130968606;
    public static int attr31 = 2130969343;
    public static int attr32 = 2130968842;
    public static int attr33 = 2130969519;
    public static int attr34 = 2130969574;
    public static int attr35 = 2130969577;
    public static int attr36 = 2130968844;
}
