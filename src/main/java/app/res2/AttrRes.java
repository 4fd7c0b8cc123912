/*
 * Holds a fixed table of integer identifiers as public static fields on an abstract class, so
 * callers read them as AttrRes.attrIdN without making an instance. The fields are not final, so
 * they are not compile-time constants: the compiler doesn't inline them, they can't serve as
 * switch case labels or annotation values, and an assignment anywhere changes what every later
 * reader sees.
 */
package app.res2;

public abstract class AttrRes {

    /**
     * Field order is not value order: attrId15 holds the smallest value, 2130968648, and attrId30
     * the largest, 2130969875; no two fields share a value.
     */
    public static int attrId1 = 2130969464;
    public static int attrId2 = 2130969493;
    public static int attrId3 = 2130969381;
    public static int attrId4 = 2130968770;
    public static int attrId5 = 2130968800;
    public static int attrId6 = 2130968844;
    public static int attrId7 = 2130968863;
    public static int attrId8 = 2130968872;
    public static int attrId9 = 2130969574;
    public static int attrId10 = 2130969661;
    public static int attrId11 = 2130968879;
    public static int attrId12 = 2130968886;
    public static int attrId13 = 2130969020;
    public static int attrId14 = 2130969022;
    public static int attrId15 = 2130968648;
    public static int attrId16 = 2130969023;
    public static int attrId17 = 2130969693;
    public static int attrId18 = 2130969694;
    public static int attrId19 = 2130968845;
    public static int attrId20 = 2130969389;
    public static int attrId21 = 2130969403;
    public static int attrId22 = 2130969024;
    public static int attrId23 = 2130969443;
    public static int attrId24 = 2130969787;
    public static int attrId25 = 2130968712;
    public static int attrId26 = 2130969817;
    public static int attrId27 = 2130969828;
    public static int attrId28 = 2130969208;
    public static int attrId29 = 2130969209;
    public static int attrId30 = 2130969875;
    public static int attrId31 = 2130969447;
    public static int attrId32 = 2130969449;
    public static int attrId33 = 2130969451;
    public static int attrId34 = 2130969452;
    public static int attrId35 = 2130968847;
    public static int attrId36 = 2130969453;
    public static int attrId37 = 2130969367;
    public static int attrId38 = 2130969458;
    public static int attrId39 = 2130969459;
    public static int attrId40 = 2130969461;
    public static int attrId41 = 2130969368;
}
