/*
 * Thirteen public static, non-final int fields with distinct values from 2131886083 (style10) to
 * 2131886099 (style9); declaration order differs from value order, and each is read at run time.
 */
package app.resources;

public abstract class Styles {
    public static int style1 = 2131886089;
    public static int style2 = 2131886090;
    public static int style3 = 2131886091;
    public static int style4 = 2131886094;
    public static int style5 = 2131886095;
    public static int style6 = 2131886096;
    public static int style7 = 2131886097;
    public static int style8 = 2131886098;
    public static int style9 = 2131886099;
    public static int style10 = 2131886083;
    public static int style11 = 2131886092;
    public static int style12 = 2131886088;
    public static int style13 = 2131886093;
}
