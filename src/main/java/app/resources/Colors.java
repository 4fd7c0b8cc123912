/*
 * Eight public static, non-final int values read at run time; color5 and color7 sit below the
 * other six.
 */
package app.resources;

public abstract class Colors {
    public static int color1 = 2131099667;
    public static int color2 = 2131099668;
    public static int color3 = 2131099669;
    public static int color4 = 2131099672;
    public static int color5 = 2131099653;
    public static int color6 = 2131099670;
    public static int color7 = 2131099654;
    public static int color8 = 2131099671;
}
