/*
 * One public static int that is not final, so it is read at run time.
 */
package app.resources;

public abstract class Bools {
    public static int bool1 = 2131034112;
}
