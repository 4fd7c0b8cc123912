/*
 * A single public, static, reassignable integer identifier, read as IntegerRes.integerId1.
 */
package app.res2;

public abstract class IntegerRes {

    public static int integerId1 = 2131361844;
}
