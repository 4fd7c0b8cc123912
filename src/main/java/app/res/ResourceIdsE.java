package app.res;

// Resource identifiers used by the app.
public abstract class ResourceIdsE {
    /**
     * All of these values share leading digits with their neighbours. Each must still stay unique,
     * because callers tell identifiers apart only by exact int equality.
     */
    public static int resId_2131165286 = 2131165286;
    public static int resId_2131165376 = 2131165376;
    public static int resId_2131165393 = 2131165393;
    public static int resId_2131166088 = 2131166088;
    public static int resId_2131166091 = 2131166091;
    public static int resId_2131165282 = 2131165282;
    public static int resId_2131166063 = 2131166063;
    public static int resId_2131165283 = 2131165283;
    public static int resId_2131166087 = 2131166087;
}
