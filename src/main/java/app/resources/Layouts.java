/*
 * Eighteen public static, non-final int fields with distinct values, read at run time and not
 * usable as switch case labels. layout10 holds the smallest, 2131492864, and layout18 the largest,
 * 2131493064, which is 200 above it.
 */
package app.resources;

public abstract class Layouts {
    public static int layout1 = 2131492867;
    public static int layout2 = 2131492869;
    public static int layout3 = 2131492875;
    public static int layout4 = 2131492878;
    public static int layout5 = 2131492879;
    public static int layout6 = 2131492880;
    public static int layout7 = 2131492881;
    public static int layout8 = 2131492882;
    public static int layout9 = 2131492883;
    public static int layout10 = 2131492864;
    public static int layout11 = 2131492885;
    public static int layout12 = 2131492876;
    public static int layout13 = 2131492886;
    public static int layout14 = 2131492866;
    public static int layout15 = 2131492887;
    public static int layout16 = 2131492891;
    public static int layout17 = 2131492877;
    public static int layout18 = 2131493064;
}
