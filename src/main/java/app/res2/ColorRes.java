/*
 * Six integer identifiers kept as public, static, non-final fields of an abstract class and read
 * directly by class name.
 */
package app.res2;

public abstract class ColorRes {

    public static int colorId1 = 2131100409;
    public static int colorId2 = 2131100436;
    public static int colorId3 = 2131100437;
    public static int colorId4 = 2131099763;
    public static int colorId5 = 2131100440;
    public static int colorId6 = 2131100384;
}
