/*
 * Holds forty-five public static int fields whose values are all distinct, so no two names share a
 * number. None is final, so the values are read at run time, can be reassigned by any code, and
 * cannot serve as switch case labels. Declaration order does not follow value order: the values
 * run from 2131230770 to 2131230847 but jump about between fields.
 */
package app.resources;

public abstract class Drawables {
    public static int drawable1 = 2131230833;
    public static int drawable2 = 2131230834;
    public static int drawable3 = 2131230801;
    public static int drawable4 = 2131230773;
    public static int drawable5 = 2131230774;
    public static int drawable6 = 2131230777;
    public static int drawable7 = 2131230780;
    public static int drawable8 = 2131230785;
    public static int drawable9 = 2131230835;
    public static int drawable10 = 2131230836;
    public static int drawable11 = 2131230786;
    public static int drawable12 = 2131230787;
    public static int drawable13 = 2131230789;
    public static int drawable14 = 2131230790;
    /**
     * drawable15 holds the smallest value in the class, 2131230770.
     */
    public static int drawable15 = 2131230770;
    public static int drawable16 = 2131230791;
    public static int drawable17 = 2131230837;
    public static int drawable18 = 2131230839;
    public static int drawable19 = 2131230778;
    public static int drawable20 = 2131230807;
    public static int drawable21 = 2131230818;
    public static int drawable22 = 2131230794;
    public static int drawable23 = 2131230819;
    public static int drawable24 = 2131230840;
    public static int drawable25 = 2131230772;
    public static int drawable26 = 2131230841;
    public static int drawable27 = 2131230842;
    public static int drawable28 = 2131230796;
    public static int drawable29 = 2131230797;
    public static int drawable30 = 2131230843;
    public static int drawable31 = 2131230844;
    public static int drawable32 = 2131230845;
    public static int drawable33 = 2131230820;
    public static int drawable34 = 2131230821;
    public static int drawable35 = 2131230822;
    public static int drawable36 = 2131230846;
    public static int drawable37 = 2131230828;
    /**
     * drawable38 holds the largest value, 2131230847; the fields holding 2131230833 and up
     * (drawable1, 2, 9, 10, 17, 18, 24, 26, 27, 30, 31, 32, 36 and 38) rise in the same order as
     * their names.
     */
    public static int drawable38 = 2131230847;
    public static int drawable39 = 2131230779;
    public static int drawable40 = 2131230829;
    public static int drawable41 = 2131230799;
    public static int drawable42 = 2131230830;
    public static int drawable43 = 2131230831;
    public static int drawable44 = 2131230832;
    public static int drawable45 = 2131230800;
}
