/*
 * Thirty-two public static, non-final int fields with distinct values between 2131296312 and
 * 2131296999; they are read at run time rather than inlined and cannot be used as switch case
 * labels. Field order is not value order: id1 holds the largest value and id12 the smallest.
 */
package app.resources;

public abstract class Ids {
    public static int id1 = 2131296999;
    public static int id2 = 2131296864;
    public static int id3 = 2131296314;
    public static int id4 = 2131296317;
    public static int id5 = 2131296318;
    public static int id6 = 2131296326;
    public static int id7 = 2131296327;
    public static int id8 = 2131296342;
    public static int id9 = 2131296405;
    public static int id10 = 2131296439;
    public static int id11 = 2131296440;
    public static int id12 = 2131296312;
    public static int id13 = 2131296450;
    public static int id14 = 2131296320;
    public static int id15 = 2131296865;
    public static int id16 = 2131296866;
    public static int id17 = 2131296451;
    public static int id18 = 2131296894;
    public static int id19 = 2131296313;
    public static int id20 = 2131296458;
    public static int id21 = 2131296548;
    public static int id22 = 2131296917;
    public static int id23 = 2131296923;
    public static int id24 = 2131296945;
    public static int id25 = 2131296974;
    public static int id26 = 2131296324;
    public static int id27 = 2131296975;
    public static int id28 = 2131296705;
    /**
     * id29, id30 and id31 hold the consecutive values 2131296991 to 2131296993.
     */
    public static int id29 = 2131296991;
    public static int id30 = 2131296992;
    public static int id31 = 2131296993;
    public static int id32 = 2131296804;
}
