/*
 * Keeps fifty-one integer identifiers as public static fields of an abstract class that is never
 * instantiated for them; code reads DimenRes.dimenIdN directly. Because none is final, each read
 * fetches the field's current value at runtime instead of an inlined constant, and these names
 * can't be used where Java demands a constant expression, such as a switch case label.
 */
package app.res2;

public abstract class DimenRes {

    /**
     * Values are not sorted by field number: the smallest, 2131165314, sits in dimenId15 and the
     * largest, 2131166018, in dimenId35, and no value repeats.
     */
    public static int dimenId1 = 2131165877;
    public static int dimenId2 = 2131165878;
    public static int dimenId3 = 2131165813;
    public static int dimenId4 = 2131165339;
    public static int dimenId5 = 2131165340;
    public static int dimenId6 = 2131165346;
    public static int dimenId7 = 2131165422;
    public static int dimenId8 = 2131165423;
    public static int dimenId9 = 2131165880;
    public static int dimenId10 = 2131165884;
    public static int dimenId11 = 2131165424;
    public static int dimenId12 = 2131165483;
    public static int dimenId13 = 2131165485;
    public static int dimenId14 = 2131165487;
    public static int dimenId15 = 2131165314;
    public static int dimenId16 = 2131165488;
    public static int dimenId17 = 2131165885;
    public static int dimenId18 = 2131165886;
    public static int dimenId19 = 2131165418;
    public static int dimenId20 = 2131165814;
    public static int dimenId21 = 2131165815;
    public static int dimenId22 = 2131165579;
    public static int dimenId23 = 2131165816;
    public static int dimenId24 = 2131165898;
    public static int dimenId25 = 2131165324;
    /**
     * dimenId26, dimenId28, dimenId33 and dimenId35 hold the consecutive values 2131166015 to
     * 2131166018, with other fields declared between them.
     */
    public static int dimenId26 = 2131166015;
    public static int dimenId27 = 2131165899;
    public static int dimenId28 = 2131166016;
    public static int dimenId29 = 2131165900;
    public static int dimenId30 = 2131165797;
    public static int dimenId31 = 2131165798;
    public static int dimenId32 = 2131165901;
    public static int dimenId33 = 2131166017;
    public static int dimenId34 = 2131165902;
    public static int dimenId35 = 2131166018;
    public static int dimenId36 = 2131165924;
    public static int dimenId37 = 2131165817;
    public static int dimenId38 = 2131165818;
    public static int dimenId39 = 2131165819;
    public static int dimenId40 = 2131165926;
    public static int dimenId41 = 2131165820;
    public static int dimenId42 = 2131165955;
    public static int dimenId43 = 2131165419;
    public static int dimenId44 = 2131165821;
    public static int dimenId45 = 2131165989;
    public static int dimenId46 = 2131166002;
    public static int dimenId47 = 2131165799;
    public static int dimenId48 = 2131165822;
    public static int dimenId49 = 2131165826;
    public static int dimenId50 = 2131165827;
    public static int dimenId51 = 2131165805;
}
