/*
 * Stores forty-two integer identifiers in public static fields of an abstract class, read by class
 * name without creating an object. The fields lack final, so they are plain runtime variables
 * rather than compile-time constants: they cannot label switch cases, and any code can overwrite
 * one, changing it for every later reader.
 */
package app.res2;

public abstract class IdRes {

    /**
     * Numbering does not follow value: idId15 has the lowest value, 2131296408, and idId31 the
     * highest, 2131297044; every value is distinct.
     */
    public static int idId1 = 2131296912;
    public static int idId2 = 2131296913;
    public static int idId3 = 2131296715;
    public static int idId4 = 2131296425;
    public static int idId5 = 2131296434;
    public static int idId6 = 2131296465;
    public static int idId7 = 2131296584;
    public static int idId8 = 2131296686;
    public static int idId9 = 2131296979;
    public static int idId10 = 2131296980;
    public static int idId11 = 2131296687;
    public static int idId12 = 2131296688;
    public static int idId13 = 2131296691;
    public static int idId14 = 2131296693;
    public static int idId15 = 2131296408;
    public static int idId16 = 2131296694;
    public static int idId17 = 2131296982;
    public static int idId18 = 2131296983;
    public static int idId19 = 2131296466;
    public static int idId20 = 2131296716;
    public static int idId21 = 2131296722;
    public static int idId22 = 2131296696;
    public static int idId23 = 2131296723;
    public static int idId24 = 2131296984;
    public static int idId25 = 2131296423;
    public static int idId26 = 2131296985;
    public static int idId27 = 2131296986;
    public static int idId28 = 2131296703;
    public static int idId29 = 2131296711;
    public static int idId30 = 2131296987;
    public static int idId31 = 2131297044;
    public static int idId32 = 2131296724;
    public static int idId33 = 2131296725;
    public static int idId34 = 2131296726;
    public static int idId35 = 2131296729;
    public static int idId36 = 2131296540;
    public static int idId37 = 2131296736;
    public static int idId38 = 2131296713;
    public static int idId39 = 2131296738;
    public static int idId40 = 2131296742;
    public static int idId41 = 2131296883;
    public static int idId42 = 2131296714;
}
