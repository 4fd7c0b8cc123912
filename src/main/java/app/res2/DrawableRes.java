/*
 * Ten integer identifiers as public static, reassignable fields of an abstract class; callers use
 * DrawableRes.drawableIdN with no instance.
 */
package app.res2;

public abstract class DrawableRes {

    public static int drawableId1 = 2131231003;
    public static int drawableId2 = 2131231011;
    public static int drawableId3 = 2131231012;
    public static int drawableId4 = 2131231023;
    public static int drawableId5 = 2131231025;
    public static int drawableId6 = 2131231047;
    public static int drawableId7 = 2131230950;
    public static int drawableId8 = 2131231013;
    public static int drawableId9 = 2131231001;
    public static int drawableId10 = 2131231022;
}
