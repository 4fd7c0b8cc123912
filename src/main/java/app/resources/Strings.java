/*
 * Four non-final public static int fields; string1 and string2 hold consecutive values.
 */
package app.resources;

public abstract class Strings {
    public static int string1 = 2131952201;
    public static int string2 = 2131952202;
    public static int string3 = 2131951620;
    public static int string4 = 2131952189;
}
