/*
 * Nine public static, non-final int values in two numeric clusters, 2131165206 to 2131165245 and
 * 2131166100 to 2131166104.
 */
package app.resources;

public abstract class Dimens {
    public static int dimen1 = 2131165243;
    public static int dimen2 = 2131165244;
    public static int dimen3 = 2131165245;
    public static int dimen4 = 2131166103;
    public static int dimen5 = 2131166104;
    public static int dimen6 = 2131165206;
    public static int dimen7 = 2131166100;
    public static int dimen8 = 2131165207;
    public static int dimen9 = 2131166101;
}
