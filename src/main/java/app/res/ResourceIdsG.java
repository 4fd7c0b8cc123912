package app.res;

// Resource identifiers used by the app.
public abstract class ResourceIdsG {
    /**
     * Fields are declared in no numeric order, and nothing depends on their position. Each value
     * is reached only through its own field name.
     */
    public static int resId_2131297068 = 2131297068;
    /**
     * Because the fields are static and not final, the compiler does not fold these values into
     * callers. Callers read each field at run time, so an assignment made anywhere is seen by
     * every later read.
     */
    public static int resId_2131297070 = 2131297070;
    /**
     * None of these can be a switch case label, since a case label needs a constant expression.
     * Compare with if and equals-style int tests instead.
     */
    public static int resId_2131296827 = 2131296827;
    public static int resId_2131296594 = 2131296594;
    public static int resId_2131297080 = 2131297080;
    public static int resId_2131297081 = 2131297081;
    public static int resId_2131296832 = 2131296832;
    public static int resId_2131296597 = 2131296597;
    public static int resId_2131296933 = 2131296933;
    public static int resId_2131296934 = 2131296934;
    public static int resId_2131296938 = 2131296938;
    public static int resId_2131296618 = 2131296618;
    public static int resId_2131296939 = 2131296939;
    public static int resId_2131296834 = 2131296834;
    public static int resId_2131296943 = 2131296943;
    public static int resId_2131296947 = 2131296947;
    public static int resId_2131296950 = 2131296950;
    public static int resId_2131296951 = 2131296951;
    public static int resId_2131296598 = 2131296598;
    /**
     * The name of each field spells out its value. When a value has to change, rename the field
     * too, or the name and the value will disagree.
     */
    public static int resId_2131296499 = 2131296499;
    public static int resId_2131296502 = 2131296502;
    public static int resId_2131296620 = 2131296620;
    public static int resId_2131296836 = 2131296836;
    public static int resId_2131296621 = 2131296621;
    public static int resId_2131296441 = 2131296441;
    public static int resId_2131296653 = 2131296653;
    public static int resId_2131296338 = 2131296338;
    public static int resId_2131296339 = 2131296339;
    public static int resId_2131296352 = 2131296352;
    public static int resId_2131296374 = 2131296374;
    public static int resId_2131296375 = 2131296375;
    public static int resId_2131296622 = 2131296622;
    public static int resId_2131296623 = 2131296623;
    public static int resId_2131296506 = 2131296506;
    public static int resId_2131296512 = 2131296512;
    public static int resId_2131296392 = 2131296392;
    public static int resId_2131296404 = 2131296404;
    public static int resId_2131296414 = 2131296414;
    public static int resId_2131296419 = 2131296419;
    /**
     * The smallest value in this class sits here, out of order. Range checks over this class must
     * use the actual minimum and maximum, not the first and last lines.
     */
    public static int resId_2131296273 = 2131296273;
    public static int resId_2131296599 = 2131296599;
    public static int resId_2131296421 = 2131296421;
    public static int resId_2131296513 = 2131296513;
    public static int resId_2131296624 = 2131296624;
    public static int resId_2131296600 = 2131296600;
    public static int resId_2131296625 = 2131296625;
    public static int resId_2131296518 = 2131296518;
    public static int resId_2131296353 = 2131296353;
    public static int resId_2131296654 = 2131296654;
    public static int resId_2131296953 = 2131296953;
    public static int resId_2131296626 = 2131296626;
    public static int resId_2131296838 = 2131296838;
    public static int resId_2131296655 = 2131296655;
    public static int resId_2131296967 = 2131296967;
    public static int resId_2131296969 = 2131296969;
    public static int resId_2131296659 = 2131296659;
    public static int resId_2131296671 = 2131296671;
    public static int resId_2131296673 = 2131296673;
    public static int resId_2131296444 = 2131296444;
    public static int resId_2131296853 = 2131296853;
    public static int resId_2131296601 = 2131296601;
    public static int resId_2131296854 = 2131296854;
    public static int resId_2131296454 = 2131296454;
    public static int resId_2131296855 = 2131296855;
    public static int resId_2131296856 = 2131296856;
    public static int resId_2131296860 = 2131296860;
    public static int resId_2131296674 = 2131296674;
    public static int resId_2131296884 = 2131296884;
    public static int resId_2131296970 = 2131296970;
    public static int resId_2131296422 = 2131296422;
    public static int resId_2131296460 = 2131296460;
    public static int resId_2131296989 = 2131296989;
    public static int resId_2131296885 = 2131296885;
    public static int resId_2131296519 = 2131296519;
    public static int resId_2131296602 = 2131296602;
    public static int resId_2131296990 = 2131296990;
    public static int resId_2131296886 = 2131296886;
    public static int resId_2131296627 = 2131296627;
    public static int resId_2131296991 = 2131296991;
    public static int resId_2131296996 = 2131296996;
    public static int resId_2131296887 = 2131296887;
    public static int resId_2131296603 = 2131296603;
    public static int resId_2131296604 = 2131296604;
    /**
     * Values near each other are not always adjacent: some numbers between them appear nowhere in
     * this class. Do not step from one identifier to the next by adding one.
     */
    public static int resId_2131296274 = 2131296274;
    public static int resId_2131296563 = 2131296563;
    public static int resId_2131296520 = 2131296520;
    public static int resId_2131296565 = 2131296565;
    public static int resId_2131296629 = 2131296629;
    public static int resId_2131296531 = 2131296531;
    public static int resId_2131296605 = 2131296605;
    public static int resId_2131296888 = 2131296888;
    public static int resId_2131296997 = 2131296997;
    public static int resId_2131296426 = 2131296426;
    public static int resId_2131296435 = 2131296435;
    public static int resId_2131296532 = 2131296532;
    public static int resId_2131296566 = 2131296566;
    public static int resId_2131296677 = 2131296677;
    public static int resId_2131296533 = 2131296533;
    public static int resId_2131296679 = 2131296679;
    public static int resId_2131296680 = 2131296680;
    public static int resId_2131296889 = 2131296889;
    /**
     * All values here stay below the largest positive int. A plain int comparison orders them the
     * same way their numbers do, with no overflow or sign flip.
     */
    public static int resId_2131297000 = 2131297000;
    public static int resId_2131296606 = 2131296606;
    public static int resId_2131296607 = 2131296607;
    public static int resId_2131296630 = 2131296630;
    public static int resId_2131297001 = 2131297001;
    public static int resId_2131296567 = 2131296567;
    public static int resId_2131296706 = 2131296706;
    public static int resId_2131297014 = 2131297014;
    public static int resId_2131296890 = 2131296890;
    public static int resId_2131296707 = 2131296707;
    public static int resId_2131296708 = 2131296708;
    public static int resId_2131296631 = 2131296631;
    public static int resId_2131297015 = 2131297015;
    public static int resId_2131296568 = 2131296568;
    public static int resId_2131296571 = 2131296571;
    public static int resId_2131296632 = 2131296632;
    public static int resId_2131296633 = 2131296633;
    public static int resId_2131296635 = 2131296635;
    public static int resId_2131296745 = 2131296745;
    public static int resId_2131296534 = 2131296534;
    public static int resId_2131296636 = 2131296636;
    public static int resId_2131296746 = 2131296746;
    public static int resId_2131296637 = 2131296637;
    public static int resId_2131296747 = 2131296747;
    public static int resId_2131296891 = 2131296891;
    public static int resId_2131296638 = 2131296638;
    public static int resId_2131296608 = 2131296608;
    public static int resId_2131296574 = 2131296574;
    /**
     * Duplicate values would make two names mean the same identifier, and int equality could not
     * tell them apart. Every value in this class is distinct.
     */
    public static int resId_2131296639 = 2131296639;
    public static int resId_2131296896 = 2131296896;
    public static int resId_2131296897 = 2131296897;
    public static int resId_2131297016 = 2131297016;
    public static int resId_2131297017 = 2131297017;
    public static int resId_2131297018 = 2131297018;
    public static int resId_2131297019 = 2131297019;
    public static int resId_2131296476 = 2131296476;
    public static int resId_2131296585 = 2131296585;
    public static int resId_2131296898 = 2131296898;
    public static int resId_2131296586 = 2131296586;
    public static int resId_2131297020 = 2131297020;
    public static int resId_2131296587 = 2131296587;
    public static int resId_2131297021 = 2131297021;
    public static int resId_2131297022 = 2131297022;
    public static int resId_2131296640 = 2131296640;
    public static int resId_2131297023 = 2131297023;
    public static int resId_2131297024 = 2131297024;
    public static int resId_2131297025 = 2131297025;
    public static int resId_2131296588 = 2131296588;
    public static int resId_2131296609 = 2131296609;
    public static int resId_2131296478 = 2131296478;
    public static int resId_2131296899 = 2131296899;
    public static int resId_2131296748 = 2131296748;
    public static int resId_2131296610 = 2131296610;
    public static int resId_2131296479 = 2131296479;
    public static int resId_2131296541 = 2131296541;
    public static int resId_2131296589 = 2131296589;
    public static int resId_2131296749 = 2131296749;
    public static int resId_2131296611 = 2131296611;
    public static int resId_2131296612 = 2131296612;
    public static int resId_2131296641 = 2131296641;
    public static int resId_2131297026 = 2131297026;
    public static int resId_2131296480 = 2131296480;
    public static int resId_2131296560 = 2131296560;
    public static int resId_2131296765 = 2131296765;
    public static int resId_2131296613 = 2131296613;
    public static int resId_2131296642 = 2131296642;
    public static int resId_2131297027 = 2131297027;
    public static int resId_2131297028 = 2131297028;
    public static int resId_2131297029 = 2131297029;
    /**
     * The gap after this field is real: no field in this class holds the value one below it. Code
     * that iterates by increment would hit a value with no name.
     */
    public static int resId_2131297031 = 2131297031;
    public static int resId_2131296356 = 2131296356;
    public static int resId_2131296481 = 2131296481;
    public static int resId_2131296766 = 2131296766;
    public static int resId_2131296767 = 2131296767;
    public static int resId_2131296768 = 2131296768;
    public static int resId_2131296900 = 2131296900;
    public static int resId_2131297032 = 2131297032;
    public static int resId_2131297033 = 2131297033;
    public static int resId_2131297034 = 2131297034;
    public static int resId_2131297035 = 2131297035;
    public static int resId_2131296771 = 2131296771;
    public static int resId_2131296561 = 2131296561;
    public static int resId_2131297036 = 2131297036;
    public static int resId_2131296643 = 2131296643;
    public static int resId_2131297037 = 2131297037;
    public static int resId_2131296562 = 2131296562;
    public static int resId_2131297038 = 2131297038;
    public static int resId_2131297039 = 2131297039;
    public static int resId_2131296644 = 2131296644;
    public static int resId_2131296778 = 2131296778;
    public static int resId_2131297040 = 2131297040;
    public static int resId_2131296901 = 2131296901;
    public static int resId_2131297041 = 2131297041;
    public static int resId_2131296779 = 2131296779;
    public static int resId_2131297042 = 2131297042;
    public static int resId_2131297043 = 2131297043;
    public static int resId_2131296797 = 2131296797;
    public static int resId_2131297050 = 2131297050;
    public static int resId_2131296614 = 2131296614;
    public static int resId_2131296807 = 2131296807;
    public static int resId_2131296811 = 2131296811;
    public static int resId_2131297051 = 2131297051;
    public static int resId_2131296812 = 2131296812;
    public static int resId_2131296647 = 2131296647;
    public static int resId_2131296436 = 2131296436;
    public static int resId_2131296615 = 2131296615;
    public static int resId_2131296482 = 2131296482;
    public static int resId_2131296648 = 2131296648;
    public static int resId_2131296616 = 2131296616;
    public static int resId_2131297053 = 2131297053;
    public static int resId_2131296491 = 2131296491;
    public static int resId_2131296649 = 2131296649;
    public static int resId_2131296650 = 2131296650;
    public static int resId_2131296617 = 2131296617;
    public static int resId_2131297054 = 2131297054;
    public static int resId_2131296651 = 2131296651;
    public static int resId_2131296902 = 2131296902;
    public static int resId_2131296813 = 2131296813;
    public static int resId_2131297055 = 2131297055;
    public static int resId_2131296907 = 2131296907;
    public static int resId_2131296919 = 2131296919;
    public static int resId_2131297056 = 2131297056;
    public static int resId_2131296652 = 2131296652;
    public static int resId_2131296920 = 2131296920;
    public static int resId_2131296816 = 2131296816;
    public static int resId_2131297057 = 2131297057;
    public static int resId_2131296824 = 2131296824;
    public static int resId_2131296932 = 2131296932;
    public static int resId_2131296492 = 2131296492;
    public static int resId_2131296825 = 2131296825;
    public static int resId_2131296439 = 2131296439;
    /**
     * The last field declared is not the largest value. Any code that treats declaration order as
     * a bound would get the range wrong.
     */
    public static int resId_2131296590 = 2131296590;
}
