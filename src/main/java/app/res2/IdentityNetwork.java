/*
 * Holds two kinds of lookup data and no behaviour: a long run of int fields whose values are small
 * positions, and a set of int arrays of id values that those positions can be read against. The
 * class is abstract and declares only static fields, so all access goes through the class name.
 * Java runs the field initializers once, in the order written, when the class is first
 * initialized. None of them reads another field, so reordering them changes no value. Every field
 * is public and non-final, so any code can assign to it and every later reader sees the new value.
 */
package app.res2;

// Attribute index constants and attribute id arrays.
public abstract class IdentityNetwork {
    /**
     * Each resIdNNN field is a static int that is not final, so it is not a compile-time constant.
     * It cannot serve as a switch case label, and each read fetches the current value at run time
     * instead of a copy fixed into the caller when it was compiled. Explicit values in this block
     * run from 1 to 73, and several fields are left at 0. Equal values, such as resId004 and
     * resId009 both being 1, do not clash, since a position only has meaning next to the array it
     * is applied to.
     */
    public static int resId001 = 24;
    /**
     * With no initializer, Java gives this field the default 0, the first position of whatever
     * array it is applied to. The same holds for resId010, resId030, resId061 and every other
     * field below written without a value. Reading position 0 of an empty array such as
     * styleable004 throws ArrayIndexOutOfBoundsException.
     */
    public static int resId002;
    public static int resId003 = 25;
    public static int resId004 = 1;
    public static int resId005 = 26;
    public static int resId006 = 27;
    public static int resId007 = 7;
    public static int resId008 = 2;
    public static int resId009 = 1;
    public static int resId010;
    public static int resId011 = 28;
    public static int resId012 = 1;
    public static int resId013 = 2;
    public static int resId014 = 3;
    public static int resId015 = 4;
    public static int resId016 = 2;
    public static int resId017 = 8;
    public static int resId018 = 19;
    public static int resId019 = 29;
    public static int resId020 = 20;
    public static int resId021 = 30;
    public static int resId022 = 3;
    public static int resId023 = 4;
    public static int resId024 = 21;
    public static int resId025 = 29;
    public static int resId026 = 31;
    public static int resId027 = 5;
    public static int resId028 = 32;
    public static int resId029 = 6;
    public static int resId030;
    public static int resId031 = 1;
    public static int resId032 = 33;
    public static int resId033 = 34;
    public static int resId034 = 35;
    public static int resId035 = 36;
    public static int resId036 = 2;
    public static int resId037 = 3;
    public static int resId038 = 7;
    public static int resId039 = 9;
    public static int resId040 = 7;
    public static int resId041 = 8;
    public static int resId042 = 30;
    public static int resId043 = 37;
    public static int resId044 = 31;
    public static int resId045 = 32;
    public static int resId046 = 33;
    public static int resId047 = 9;
    public static int resId048 = 10;
    public static int resId049 = 10;
    public static int resId050 = 8;
    public static int resId051 = 11;
    public static int resId052 = 34;
    public static int resId053 = 11;
    public static int resId054 = 35;
    public static int resId055 = 12;
    public static int resId056 = 9;
    public static int resId057 = 38;
    public static int resId058 = 39;
    public static int resId059 = 36;
    public static int resId060 = 40;
    public static int resId061;
    public static int resId062 = 1;
    public static int resId063 = 41;
    public static int resId064 = 2;
    public static int resId065 = 1;
    public static int resId066 = 12;
    public static int resId067 = 2;
    public static int resId068 = 42;
    public static int resId069 = 3;
    public static int resId070 = 4;
    public static int resId071 = 43;
    public static int resId072 = 5;
    /**
     * resId073 and resId074 both default to 0, so they name the same first slot; that is fine only
     * while each is used with its own array.
     */
    public static int resId073;
    public static int resId074;
    public static int resId075 = 6;
    public static int resId076 = 3;
    public static int resId077 = 1;
    public static int resId078 = 44;
    public static int resId079 = 4;
    public static int resId080 = 2;
    public static int resId081 = 3;
    public static int resId082 = 45;
    public static int resId083 = 46;
    public static int resId084 = 13;
    public static int resId085 = 13;
    public static int resId086 = 47;
    public static int resId087 = 5;
    public static int resId088;
    public static int resId089 = 48;
    public static int resId090 = 37;
    public static int resId091 = 4;
    public static int resId092 = 7;
    public static int resId093 = 8;
    public static int resId094 = 1;
    public static int resId095 = 14;
    public static int resId096 = 5;
    public static int resId097 = 49;
    public static int resId098 = 50;
    public static int resId099 = 15;
    public static int resId100 = 51;
    public static int resId101 = 52;
    public static int resId102 = 14;
    public static int resId103 = 39;
    public static int resId104 = 15;
    public static int resId105 = 16;
    public static int resId106 = 2;
    public static int resId107 = 9;
    public static int resId108 = 16;
    public static int resId109 = 1;
    public static int resId110 = 17;
    public static int resId111 = 3;
    public static int resId112 = 10;
    public static int resId113 = 17;
    public static int resId114 = 18;
    public static int resId115 = 53;
    public static int resId116 = 54;
    public static int resId117 = 55;
    public static int resId118 = 56;
    public static int resId119 = 40;
    /**
     * Another pair left at the default 0, like resId129 and resId130 further down; a value of 0
     * here is the language default, not an assignment that ran.
     */
    public static int resId120;
    public static int resId121;
    public static int resId122 = 4;
    public static int resId123 = 6;
    public static int resId124 = 7;
    public static int resId125 = 57;
    public static int resId126 = 8;
    public static int resId127 = 41;
    public static int resId128 = 1;
    public static int resId129;
    public static int resId130;
    public static int resId131 = 9;
    public static int resId132 = 18;
    public static int resId133;
    public static int resId134 = 1;
    public static int resId135;
    public static int resId136 = 5;
    public static int resId137 = 10;
    public static int resId138 = 19;
    public static int resId139;
    public static int resId140 = 58;
    public static int resId141 = 6;
    public static int resId142 = 12;
    public static int resId143 = 7;
    public static int resId144 = 14;
    public static int resId145 = 2;
    public static int resId146 = 59;
    public static int resId147 = 3;
    public static int resId148 = 60;
    public static int resId149 = 4;
    public static int resId150 = 5;
    public static int resId151;
    public static int resId152 = 8;
    public static int resId153 = 1;
    public static int resId154;
    public static int resId155 = 61;
    public static int resId156 = 6;
    public static int resId157;
    public static int resId158 = 3;
    public static int resId159 = 7;
    public static int resId160 = 8;
    public static int resId161 = 1;
    public static int resId162 = 9;
    public static int resId163 = 4;
    public static int resId164 = 20;
    public static int resId165;
    public static int resId166 = 9;
    public static int resId167;
    public static int resId168 = 1;
    public static int resId169 = 21;
    public static int resId170 = 1;
    public static int resId171 = 19;
    public static int resId172 = 5;
    public static int resId173 = 2;
    public static int resId174 = 22;
    public static int resId175 = 23;
    public static int resId176 = 2;
    public static int resId177;
    /**
     * Values jump here from the low twenties to 64. The block is not sorted by value, so the
     * neighbours of a field say nothing about its range.
     */
    public static int resId178 = 64;
    public static int resId179;
    public static int resId180 = 2;
    public static int resId181 = 20;
    public static int resId182 = 24;
    public static int resId183 = 1;
    public static int resId184 = 65;
    public static int resId185 = 1;
    public static int resId186 = 2;
    public static int resId187 = 2;
    public static int resId188 = 66;
    public static int resId189 = 67;
    public static int resId190 = 68;
    public static int resId191 = 69;
    public static int resId192;
    public static int resId193 = 3;
    public static int resId194 = 4;
    public static int resId195 = 1;
    public static int resId196 = 2;
    public static int resId197 = 3;
    public static int resId198 = 4;
    public static int resId199 = 3;
    public static int resId200 = 4;
    public static int resId201 = 5;
    public static int resId202 = 6;
    public static int resId203 = 70;
    public static int resId204 = 71;
    public static int resId205 = 5;
    public static int resId206 = 6;
    public static int resId207 = 7;
    public static int resId208 = 8;
    public static int resId209 = 7;
    public static int resId210 = 8;
    public static int resId211 = 9;
    public static int resId212 = 3;
    public static int resId213 = 9;
    public static int resId214 = 72;
    /**
     * 73 is the largest value in the block. As a position it needs an array of at least 74
     * entries, and only the longest arrays below reach that, for example styleable019 with 127
     * entries or styleable133 with 81.
     */
    public static int resId215 = 73;
    public static int resId216 = 10;
    public static int resId217 = 10;
    public static int resId218 = 11;
    public static int resId219 = 6;
    public static int resId220 = 7;
    public static int resId221 = 8;
    public static int resId222 = 9;
    public static int resId223 = 2;
    public static int resId224 = 21;
    public static int resId225 = 12;
    public static int resId226 = 13;
    public static int resId227 = 10;
    public static int resId228 = 14;
    public static int resId229 = 23;
    public static int resId230;
    public static int resId231 = 1;
    public static int resId232;
    public static int resId233 = 11;
    public static int resId234 = 3;
    public static int resId235 = 1;
    public static int resId236 = 15;
    public static int resId237;
    public static int resId238 = 16;
    public static int resId239 = 2;
    public static int resId240 = 4;
    public static int resId241 = 5;
    public static int resId242 = 17;
    public static int resId243 = 1;
    public static int resId244 = 25;
    public static int resId245 = 18;
    public static int resId246 = 26;
    public static int resId247 = 4;
    public static int resId248 = 27;
    public static int resId249 = 5;
    public static int resId250 = 6;
    public static int resId251 = 28;
    public static int resId252;
    public static int resId253 = 19;
    public static int resId254 = 12;
    public static int resId255 = 1;
    public static int resId256 = 13;
    public static int resId257 = 14;
    public static int resId258 = 20;
    public static int resId259 = 2;
    public static int resId260 = 21;
    public static int resId261 = 15;
    public static int resId262 = 22;
    public static int resId263 = 16;
    public static int resId264 = 23;
    public static int resId265 = 6;
    public static int resId266;
    /**
     * Last position field. Adding a new field does not shift any existing value, because each
     * field holds its own number rather than a place in a sequence.
     */
    public static int resId267 = 6;
    /**
     * Each styleableNNN field refers to its own int array, built by a separate new int[] when the
     * class is initialized. The reference is not final and the elements can be written, so
     * replacing the array or assigning an element is seen by every later reader. Values fall in
     * two groups, those beginning 0x0101 and those beginning 0x7f04. This array has 29 entries,
     * all 0x7f04, in ascending order, so positions 0 to 28 are valid.
     */
    public static int[] styleable001 = new int[] {
        0x7f040052, 0x7f040059, 0x7f04005a, 0x7f040150, 0x7f040151, 0x7f040152, 0x7f040153,
        0x7f040154, 0x7f040155, 0x7f04017e, 0x7f040199, 0x7f04019a, 0x7f0401bd, 0x7f040240,
        0x7f040248, 0x7f04024e, 0x7f04024f, 0x7f040253, 0x7f040268, 0x7f040285, 0x7f040307,
        0x7f04038f, 0x7f0403ca, 0x7f0403de, 0x7f0403df, 0x7f04046e, 0x7f040472, 0x7f040501,
        0x7f04050f
    };
    /**
     * One entry, so only position 0 is valid. The same value 0x010100b3 opens styleable044,
     * styleable069 and styleable102, but those are separate array objects, so writing an element
     * of one leaves the others unchanged.
     */
    public static int[] styleable002 = new int[] {
        0x010100b3
    };
    /**
     * Single entry 0x0101013f. styleable027 also starts with this value and then continues with
     * 0x01010140, so the shared value sits at position 0 in both.
     */
    public static int[] styleable003 = new int[] {
        0x0101013f
    };
    /**
     * An empty array: its length is 0, so a loop over it runs zero times and any indexed read
     * throws ArrayIndexOutOfBoundsException. styleable014 is empty too, yet the two are distinct
     * objects, so == between them is false.
     */
    public static int[] styleable004 = new int[] {
    };
    /**
     * Five of these six values (0x7f040052, 0x7f040059, 0x7f040240, 0x7f040472, 0x7f04050f) also
     * occur in styleable001, but at different positions. For example, 0x7f040240 is at position 3
     * here and at position 13 there, so a position found for one array cannot be reused for the
     * other.
     */
    public static int[] styleable005 = new int[] {
        0x7f040052, 0x7f040059, 0x7f0400fb, 0x7f040240, 0x7f040472, 0x7f04050f
    };
    public static int[] styleable006 = new int[] {
        0x7f0401dc, 0x7f040273
    };
    /**
     * Eight entries: one 0x0101 value at position 0, then seven 0x7f04 values at positions 1 to 7,
     * in ascending order.
     */
    public static int[] styleable007 = new int[] {
        0x010100f2, 0x7f04009d, 0x7f0400a0, 0x7f0402fc, 0x7f0402fd, 0x7f04038b, 0x7f04042e,
        0x7f040436
    };
    /**
     * Holds the same six values, in the same order, as styleable124. Because each is its own
     * object, java.util.Arrays.equals on the two returns true while == returns false.
     */
    public static int[] styleable008 = new int[] {
        0x0101011c, 0x01010194, 0x01010195, 0x01010196, 0x0101030c, 0x0101030d
    };
    /**
     * 0x01010199 is at position 1 here but at position 0 in styleable010 and styleable125;
     * positions belong to an array, not to a value.
     */
    public static int[] styleable009 = new int[] {
        0x010100d0, 0x01010199
    };
    public static int[] styleable010 = new int[] {
        0x01010199, 0x01010449, 0x0101044a, 0x0101044b
    };
    /**
     * Nine entries in ascending order: three 0x0101 values at positions 0 to 2, then six 0x7f04
     * values at positions 3 to 8.
     */
    public static int[] styleable011 = new int[] {
        0x010100d4, 0x0101048f, 0x01010540, 0x7f0401bd, 0x7f0401e1, 0x7f0402f0, 0x7f0402f1,
        0x7f0402f2, 0x7f040463
    };
    public static int[] styleable012 = new int[] {
        0x7f04045a, 0x7f04045b, 0x7f04045f, 0x7f040460
    };
    public static int[] styleable013 = new int[] {
        0x7f0402ec, 0x7f0402ed, 0x7f0402ee
    };
    /**
     * Second empty array. Its length is 0, so no position, not even a default 0, can be read from
     * it.
     */
    public static int[] styleable014 = new int[] {
    };
    /**
     * Four entries with the only 0x0101 value at position 0; styleable016 below has the same
     * layout with different values.
     */
    public static int[] styleable015 = new int[] {
        0x01010119, 0x7f04044f, 0x7f0404fe, 0x7f0404ff
    };
    public static int[] styleable016 = new int[] {
        0x01010142, 0x7f0404f8, 0x7f0404f9, 0x7f0404fa
    };
    /**
     * Seven entries, all 0x0101, ascending from 0x01010034 to 0x01010393.
     */
    public static int[] styleable017 = new int[] {
        0x01010034, 0x0101016d, 0x0101016e, 0x0101016f, 0x01010170, 0x01010392, 0x01010393
    };
    /**
     * 22 entries: 0x01010034 at position 0, then 21 0x7f04 values at positions 1 to 21.
     */
    public static int[] styleable018 = new int[] {
        0x01010034, 0x7f04004b, 0x7f04004c, 0x7f04004d, 0x7f04004e, 0x7f04004f, 0x7f0401a7,
        0x7f0401a8, 0x7f0401a9, 0x7f0401aa, 0x7f0401ac, 0x7f0401ad, 0x7f0401ae, 0x7f0401af,
        0x7f0401c1, 0x7f040204, 0x7f040228, 0x7f040232, 0x7f0402a5, 0x7f0402f5, 0x7f0404a3,
        0x7f0404da
    };
    /**
     * The longest array here, with 127 entries: two 0x0101 values at positions 0 and 1, then 125
     * 0x7f04 values. The 0x7f04 values mostly rise by one but skip some, so a position cannot be
     * computed as an offset. For example, 0x7f040002 is at position 2 and 0x7f04000e at 14, but
     * 0x7f040010 comes next at 15, where counting up from the first value would predict 16.
     */
    public static int[] styleable019 = new int[] {
        0x01010057, 0x010100ae, 0x7f040002, 0x7f040003, 0x7f040004, 0x7f040005, 0x7f040006,
        0x7f040007, 0x7f040008, 0x7f040009, 0x7f04000a, 0x7f04000b, 0x7f04000c, 0x7f04000d,
        0x7f04000e, 0x7f040010, 0x7f040011, 0x7f040012, 0x7f040013, 0x7f040014, 0x7f040015,
        0x7f040016, 0x7f040017, 0x7f040018, 0x7f040019, 0x7f04001a, 0x7f04001b, 0x7f04001c,
        0x7f04001d, 0x7f04001e, 0x7f04001f, 0x7f040020, 0x7f040021, 0x7f040022, 0x7f040028,
        0x7f04002c, 0x7f04002d, 0x7f04002e, 0x7f04002f, 0x7f040048, 0x7f040082, 0x7f040095,
        0x7f040096, 0x7f040097, 0x7f040098, 0x7f040099, 0x7f0400a2, 0x7f0400a3, 0x7f0400c2,
        0x7f0400cd, 0x7f040108, 0x7f040109, 0x7f04010a, 0x7f04010c, 0x7f04010d, 0x7f04010e,
        0x7f04010f, 0x7f040128, 0x7f04012a, 0x7f040140, 0x7f04015f, 0x7f040190, 0x7f040195,
        0x7f040196, 0x7f04019c, 0x7f0401a1, 0x7f0401b4, 0x7f0401b5, 0x7f0401b9, 0x7f0401ba,
        0x7f0401bc, 0x7f04024e, 0x7f040262, 0x7f0402f8, 0x7f0402f9, 0x7f0402fa, 0x7f0402fb,
        0x7f0402fe, 0x7f0402ff, 0x7f040300, 0x7f040301, 0x7f040302, 0x7f040303, 0x7f040304,
        0x7f040305, 0x7f040306, 0x7f0403ae, 0x7f0403af, 0x7f0403b0, 0x7f0403c9, 0x7f0403cb,
        0x7f0403e6, 0x7f0403e9, 0x7f0403ea, 0x7f0403eb, 0x7f040407, 0x7f04040c, 0x7f04040f,
        0x7f040410, 0x7f040442, 0x7f040443, 0x7f04047e, 0x7f0404ba, 0x7f0404bc, 0x7f0404bd,
        0x7f0404be, 0x7f0404c0, 0x7f0404c1, 0x7f0404c2, 0x7f0404c3, 0x7f0404ce, 0x7f0404cf,
        0x7f040512, 0x7f040513, 0x7f040515, 0x7f040516, 0x7f04053e, 0x7f04054d, 0x7f04054e,
        0x7f04054f, 0x7f040550, 0x7f040551, 0x7f040552, 0x7f040553, 0x7f040554, 0x7f040555,
        0x7f040556
    };
    /**
     * 27 entries, all 0x7f04, opening with 0x7f040046 and ending with 0x7f04053d.
     */
    public static int[] styleable020 = new int[] {
        0x7f040046, 0x7f040053, 0x7f04005d, 0x7f04005e, 0x7f04005f, 0x7f040060, 0x7f040061,
        0x7f040063, 0x7f040064, 0x7f040065, 0x7f040066, 0x7f040067, 0x7f040068, 0x7f040069,
        0x7f04006a, 0x7f04006b, 0x7f04006c, 0x7f04006d, 0x7f040250, 0x7f040251, 0x7f0402a4,
        0x7f040344, 0x7f040348, 0x7f040396, 0x7f040398, 0x7f04053c, 0x7f04053d
    };
    /**
     * Ten entries: 0x01010139 at position 0, then nine 0x7f04 values.
     */
    public static int[] styleable021 = new int[] {
        0x01010139, 0x7f040245, 0x7f040269, 0x7f040271, 0x7f040353, 0x7f040423, 0x7f040425,
        0x7f04051e, 0x7f040521, 0x7f040528
    };
    /**
     * 17 entries. The consecutive values 0x7f0401f3 to 0x7f0401f9 fill positions 3 to 9, after
     * 0x7f04002a, 0x7f04005b and 0x7f0401bd at positions 0 to 2.
     */
    public static int[] styleable022 = new int[] {
        0x7f04002a, 0x7f04005b, 0x7f0401bd, 0x7f0401f3, 0x7f0401f4, 0x7f0401f5, 0x7f0401f6,
        0x7f0401f7, 0x7f0401f8, 0x7f0401f9, 0x7f040249, 0x7f04034d, 0x7f04038e, 0x7f0403a6,
        0x7f0403a8, 0x7f0403a9, 0x7f0403f5
    };
    public static int[] styleable023 = new int[] {
        0x01010140, 0x7f040146, 0x7f04027f, 0x7f040415, 0x7f04041d
    };
    /**
     * 24 entries: three 0x0101 values at positions 0 to 2, then 21 0x7f04 values. The run
     * 0x7f04030d, 0x7f04030e, 0x7f04030f, 0x7f0403a6, 0x7f0403a8, 0x7f0403a9 also appears in
     * styleable061.
     */
    public static int[] styleable024 = new int[] {
        0x0101011f, 0x01010120, 0x01010440, 0x7f04005b, 0x7f040074, 0x7f040075, 0x7f040076,
        0x7f040077, 0x7f040078, 0x7f04007a, 0x7f04007b, 0x7f04007c, 0x7f04007d, 0x7f04023a,
        0x7f04030d, 0x7f04030e, 0x7f04030f, 0x7f0403a6, 0x7f0403a8, 0x7f0403a9, 0x7f0403ad,
        0x7f040415, 0x7f04041d, 0x7f040422
    };
    /**
     * Single entry, so the only valid position is 0.
     */
    public static int[] styleable025 = new int[] {
        0x7f040034
    };
    public static int[] styleable026 = new int[] {
        0x7f0403e5, 0x7f040420
    };
    /**
     * 13 entries: 0x0101013f and 0x01010140 at positions 0 and 1, then eleven 0x7f04 values.
     */
    public static int[] styleable027 = new int[] {
        0x0101013f, 0x01010140, 0x7f0400a6, 0x7f0400a9, 0x7f0400aa, 0x7f0400ac, 0x7f0400ad,
        0x7f0400af, 0x7f040156, 0x7f040157, 0x7f040159, 0x7f04015a, 0x7f04015c
    };
    /**
     * Eleven gap-free values, 0x7f0400b1 to 0x7f0400bb. Only because there is no gap does position
     * equal value minus 0x7f0400b1 here, for example 0x7f0400b6 at position 5. That shortcut fails
     * for arrays with gaps, such as styleable019.
     */
    public static int[] styleable028 = new int[] {
        0x7f0400b1, 0x7f0400b2, 0x7f0400b3, 0x7f0400b4, 0x7f0400b5, 0x7f0400b6, 0x7f0400b7,
        0x7f0400b8, 0x7f0400b9, 0x7f0400ba, 0x7f0400bb
    };
    public static int[] styleable029 = new int[] {
        0x01010108, 0x7f0400bf, 0x7f0400c0, 0x7f0400c1
    };
    /**
     * 42 entries in six full rows: seven 0x0101 values at positions 0 to 6, then 35 0x7f04 values
     * from position 7.
     */
    public static int[] styleable030 = new int[] {
        0x01010034, 0x01010095, 0x01010098, 0x010100ab, 0x0101011f, 0x0101014f, 0x010101e5,
        0x7f0400c5, 0x7f0400c6, 0x7f0400ca, 0x7f0400cb, 0x7f0400ce, 0x7f0400cf, 0x7f0400d0,
        0x7f0400d2, 0x7f0400d3, 0x7f0400d4, 0x7f0400d5, 0x7f0400d6, 0x7f0400d7, 0x7f0400d8,
        0x7f0400dd, 0x7f0400de, 0x7f0400df, 0x7f0400e1, 0x7f0400f4, 0x7f0400f5, 0x7f0400f6,
        0x7f0400f7, 0x7f0400f8, 0x7f0400f9, 0x7f0400fa, 0x7f0401cf, 0x7f040246, 0x7f040254,
        0x7f040259, 0x7f0403fa, 0x7f040415, 0x7f04041d, 0x7f04042a, 0x7f0404d0, 0x7f0404df
    };
    /**
     * Seven entries, all 0x7f04.
     */
    public static int[] styleable031 = new int[] {
        0x7f0400c4, 0x7f0400d9, 0x7f0400da, 0x7f0400db, 0x7f040412, 0x7f040437, 0x7f040439
    };
    public static int[] styleable032 = new int[] {
        0x7f04026c, 0x7f04026e, 0x7f04026f
    };
    public static int[] styleable033 = new int[] {
        0x7f0400f0, 0x7f0400f3
    };
    public static int[] styleable034 = new int[] {
        0x7f0400f1, 0x7f04032c, 0x7f040413
    };
    /**
     * 24 entries, all 0x7f04, including the consecutive values 0x7f0401e3 to 0x7f0401ea at
     * positions 4 to 11.
     */
    public static int[] styleable035 = new int[] {
        0x7f0400ff, 0x7f040100, 0x7f040101, 0x7f04015d, 0x7f0401e3, 0x7f0401e4, 0x7f0401e5,
        0x7f0401e6, 0x7f0401e7, 0x7f0401e8, 0x7f0401e9, 0x7f0401ea, 0x7f0401f2, 0x7f040234,
        0x7f040347, 0x7f040401, 0x7f040403, 0x7f040464, 0x7f040501, 0x7f040503, 0x7f040504,
        0x7f04050b, 0x7f04050e, 0x7f040511
    };
    public static int[] styleable036 = new int[] {
        0x7f0402ae, 0x7f0402af
    };
    public static int[] styleable037 = new int[] {
        0x010101a5, 0x0101031f, 0x01010647, 0x7f040035, 0x7f04029d
    };
    public static int[] styleable038 = new int[] {
        0x01010107, 0x7f04009a, 0x7f0400a4, 0x7f0400a5
    };
    /**
     * 131 entries. With styleable040, styleable042 and styleable067 it shares a long run of values
     * between 0x7f0402b0 and 0x7f0402ef, but each array has its own gaps and extras. This one has
     * no 0x7f0402de, and its run from 0x7f040214 goes from 0x7f040220 straight to 0x7f040222. As a
     * result, a value the four arrays share usually sits at a different position in each.
     */
    public static int[] styleable039 = new int[] {
        0x010100c4, 0x010100d0, 0x010100dc, 0x010100f4, 0x010100f5, 0x010100f7, 0x010100f8,
        0x010100f9, 0x010100fa, 0x0101011f, 0x01010120, 0x0101013f, 0x01010140, 0x0101031f,
        0x01010320, 0x01010321, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326,
        0x01010327, 0x01010328, 0x010103b5, 0x010103b6, 0x010103fa, 0x01010440, 0x7f040039,
        0x7f04003c, 0x7f04006f, 0x7f040070, 0x7f040071, 0x7f0400bd, 0x7f04014b, 0x7f04014c,
        0x7f0401a6, 0x7f040214, 0x7f040215, 0x7f040216, 0x7f040217, 0x7f040218, 0x7f040219,
        0x7f04021a, 0x7f04021b, 0x7f04021c, 0x7f04021d, 0x7f04021e, 0x7f04021f, 0x7f040220,
        0x7f040222, 0x7f040223, 0x7f040224, 0x7f040225, 0x7f040226, 0x7f04023c, 0x7f0402b0,
        0x7f0402b1, 0x7f0402b2, 0x7f0402b3, 0x7f0402b4, 0x7f0402b5, 0x7f0402b6, 0x7f0402b7,
        0x7f0402b8, 0x7f0402b9, 0x7f0402ba, 0x7f0402bb, 0x7f0402bc, 0x7f0402bd, 0x7f0402be,
        0x7f0402bf, 0x7f0402c0, 0x7f0402c1, 0x7f0402c2, 0x7f0402c3, 0x7f0402c4, 0x7f0402c5,
        0x7f0402c6, 0x7f0402c7, 0x7f0402c8, 0x7f0402c9, 0x7f0402ca, 0x7f0402cb, 0x7f0402cc,
        0x7f0402cd, 0x7f0402ce, 0x7f0402cf, 0x7f0402d0, 0x7f0402d1, 0x7f0402d2, 0x7f0402d3,
        0x7f0402d4, 0x7f0402d5, 0x7f0402d6, 0x7f0402d7, 0x7f0402d8, 0x7f0402d9, 0x7f0402da,
        0x7f0402db, 0x7f0402dc, 0x7f0402dd, 0x7f0402df, 0x7f0402e0, 0x7f0402e1, 0x7f0402e2,
        0x7f0402e3, 0x7f0402e4, 0x7f0402e5, 0x7f0402e6, 0x7f0402e7, 0x7f0402ea, 0x7f0402ef,
        0x7f040385, 0x7f040386, 0x7f0403b6, 0x7f0403be, 0x7f0403c7, 0x7f0403e0, 0x7f0403e1,
        0x7f0403e2, 0x7f04052b, 0x7f04052d, 0x7f04052f, 0x7f040543
    };
    /**
     * 122 entries. The first 25 are 0x0101 values at positions 0 to 24, and 0x7f04006f follows at
     * position 25. It shares the 0x7f040214 to 0x7f040226 run, with the same missing 0x7f040221,
     * with styleable039.
     */
    public static int[] styleable040 = new int[] {
        0x010100c4, 0x010100d5, 0x010100d6, 0x010100d7, 0x010100d8, 0x010100d9, 0x010100dc,
        0x010100f4, 0x010100f5, 0x010100f6, 0x010100f7, 0x010100f8, 0x010100f9, 0x010100fa,
        0x0101011f, 0x01010120, 0x0101013f, 0x01010140, 0x010103b3, 0x010103b4, 0x010103b5,
        0x010103b6, 0x01010440, 0x0101053b, 0x0101053c, 0x7f04006f, 0x7f040070, 0x7f040071,
        0x7f0400bd, 0x7f0400e6, 0x7f0400e7, 0x7f0400e8, 0x7f0400e9, 0x7f0400ea, 0x7f040148,
        0x7f04014b, 0x7f04014c, 0x7f040214, 0x7f040215, 0x7f040216, 0x7f040217, 0x7f040218,
        0x7f040219, 0x7f04021a, 0x7f04021b, 0x7f04021c, 0x7f04021d, 0x7f04021e, 0x7f04021f,
        0x7f040220, 0x7f040222, 0x7f040223, 0x7f040224, 0x7f040225, 0x7f040226, 0x7f04023c,
        0x7f0402a8, 0x7f0402b0, 0x7f0402b1, 0x7f0402b2, 0x7f0402b3, 0x7f0402b4, 0x7f0402b5,
        0x7f0402b6, 0x7f0402b7, 0x7f0402b8, 0x7f0402b9, 0x7f0402ba, 0x7f0402bb, 0x7f0402bc,
        0x7f0402bd, 0x7f0402be, 0x7f0402bf, 0x7f0402c0, 0x7f0402c1, 0x7f0402c2, 0x7f0402c3,
        0x7f0402c4, 0x7f0402c5, 0x7f0402c6, 0x7f0402c7, 0x7f0402c8, 0x7f0402c9, 0x7f0402ca,
        0x7f0402cb, 0x7f0402cc, 0x7f0402cd, 0x7f0402ce, 0x7f0402cf, 0x7f0402d0, 0x7f0402d1,
        0x7f0402d2, 0x7f0402d3, 0x7f0402d4, 0x7f0402d5, 0x7f0402d6, 0x7f0402d7, 0x7f0402d8,
        0x7f0402d9, 0x7f0402da, 0x7f0402db, 0x7f0402dc, 0x7f0402dd, 0x7f0402df, 0x7f0402e0,
        0x7f0402e1, 0x7f0402e2, 0x7f0402e3, 0x7f0402e4, 0x7f0402e5, 0x7f0402e6, 0x7f0402e7,
        0x7f0402ea, 0x7f0402eb, 0x7f0402ef
    };
    public static int[] styleable041 = new int[] {
        0x7f04014e, 0x7f0403c3
    };
    /**
     * Starts like styleable039, and both hold 0x01010140 at position 12. After that, this array
     * inserts 0x010101b5 and 0x010101b6, so 0x0101031f is at position 15 here but at 13 there. It
     * also lacks values that styleable039 has, such as 0x7f0402c2, 0x7f0402d9 and 0x7f040543, so
     * the offset between the two changes more than once.
     */
    public static int[] styleable042 = new int[] {
        0x010100c4, 0x010100d0, 0x010100dc, 0x010100f4, 0x010100f5, 0x010100f7, 0x010100f8,
        0x010100f9, 0x010100fa, 0x0101011f, 0x01010120, 0x0101013f, 0x01010140, 0x010101b5,
        0x010101b6, 0x0101031f, 0x01010320, 0x01010321, 0x01010322, 0x01010323, 0x01010324,
        0x01010325, 0x01010326, 0x01010327, 0x01010328, 0x010103b5, 0x010103b6, 0x010103fa,
        0x01010440, 0x7f040039, 0x7f04003c, 0x7f04006f, 0x7f040070, 0x7f040071, 0x7f0400bd,
        0x7f040147, 0x7f04014b, 0x7f04014c, 0x7f04018f, 0x7f0401a6, 0x7f040214, 0x7f040215,
        0x7f040216, 0x7f040217, 0x7f040218, 0x7f040219, 0x7f04021a, 0x7f04021b, 0x7f04021c,
        0x7f04021d, 0x7f04021e, 0x7f04021f, 0x7f040220, 0x7f040222, 0x7f040223, 0x7f040224,
        0x7f040225, 0x7f040226, 0x7f04023c, 0x7f0402b0, 0x7f0402b1, 0x7f0402b2, 0x7f0402b3,
        0x7f0402b4, 0x7f0402b5, 0x7f0402b6, 0x7f0402b7, 0x7f0402b8, 0x7f0402b9, 0x7f0402ba,
        0x7f0402bb, 0x7f0402bc, 0x7f0402bd, 0x7f0402be, 0x7f0402bf, 0x7f0402c0, 0x7f0402c1,
        0x7f0402c3, 0x7f0402c4, 0x7f0402c5, 0x7f0402c6, 0x7f0402c7, 0x7f0402c8, 0x7f0402c9,
        0x7f0402ca, 0x7f0402cb, 0x7f0402cc, 0x7f0402cd, 0x7f0402ce, 0x7f0402cf, 0x7f0402d0,
        0x7f0402d1, 0x7f0402d2, 0x7f0402d3, 0x7f0402d4, 0x7f0402d5, 0x7f0402d6, 0x7f0402d7,
        0x7f0402d8, 0x7f0402da, 0x7f0402db, 0x7f0402dc, 0x7f0402dd, 0x7f0402df, 0x7f0402e0,
        0x7f0402e1, 0x7f0402e2, 0x7f0402e3, 0x7f0402e4, 0x7f0402e5, 0x7f0402e6, 0x7f0402e7,
        0x7f0402ea, 0x7f0402ef, 0x7f040385, 0x7f040386, 0x7f0403b6, 0x7f0403be, 0x7f0403c7,
        0x7f0403e2, 0x7f04052d, 0x7f04052f
    };
    /**
     * Two entries, positions 0 and 1.
     */
    public static int[] styleable043 = new int[] {
        0x7f04029c, 0x7f040462
    };
    /**
     * Seven entries: 0x010100b3 at position 0, then six 0x7f04 values. Among them is 0x7f0402de,
     * the value styleable039 leaves out of its run.
     */
    public static int[] styleable044 = new int[] {
        0x010100b3, 0x7f0402ab, 0x7f0402ac, 0x7f0402ad, 0x7f0402de, 0x7f0402e8, 0x7f0402e9
    };
    /**
     * Eleven entries, all 0x7f04, with 0x7f040178 to 0x7f04017d at positions 1 to 6.
     */
    public static int[] styleable045 = new int[] {
        0x7f040045, 0x7f040178, 0x7f040179, 0x7f04017a, 0x7f04017b, 0x7f04017c, 0x7f04017d,
        0x7f04017f, 0x7f040180, 0x7f040181, 0x7f04034f
    };
    /**
     * Eight entries, all 0x7f04.
     */
    public static int[] styleable046 = new int[] {
        0x7f040043, 0x7f040044, 0x7f04006e, 0x7f040107, 0x7f0401ab, 0x7f040239, 0x7f040441,
        0x7f0404e5
    };
    /**
     * Single entry 0x7f0401bd, a value also found in styleable001, styleable011, styleable022,
     * styleable048, styleable050 and several arrays further down.
     */
    public static int[] styleable047 = new int[] {
        0x7f0401bd
    };
    /**
     * Seven entries, with 0x7f0401bd at position 1 rather than 0 as in styleable047.
     */
    public static int[] styleable048 = new int[] {
        0x7f0400fe, 0x7f0401bd, 0x7f0401eb, 0x7f0401ec, 0x7f040246, 0x7f04042a, 0x7f04042f
    };
    /**
     * Two consecutive values. styleable051 below holds only the first of them, 0x7f040072, which
     * is at position 0 in both.
     */
    public static int[] styleable049 = new int[] {
        0x7f040072, 0x7f040073
    };
    /**
     * 17 entries: 0x0101000e at position 0, then sixteen 0x7f04 values.
     */
    public static int[] styleable050 = new int[] {
        0x0101000e, 0x7f04005b, 0x7f04005c, 0x7f040081, 0x7f0401bd, 0x7f0401cf, 0x7f0401fa,
        0x7f0401fb, 0x7f040246, 0x7f040252, 0x7f040346, 0x7f0403dc, 0x7f0403fa, 0x7f040415,
        0x7f04041d, 0x7f04042a, 0x7f040537
    };
    public static int[] styleable051 = new int[] {
        0x7f040072
    };
    public static int[] styleable052 = new int[] {
        0x7f040290, 0x7f0402f6
    };
    /**
     * Eight gap-free values, 0x7f040229 to 0x7f040230, at positions 0 to 7.
     */
    public static int[] styleable053 = new int[] {
        0x7f040229, 0x7f04022a, 0x7f04022b, 0x7f04022c, 0x7f04022d, 0x7f04022e, 0x7f04022f,
        0x7f040230
    };
    /**
     * Ten entries: five 0x0101 values at positions 0 to 4, then five 0x7f04 values at positions 5
     * to 9.
     */
    public static int[] styleable054 = new int[] {
        0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f040227, 0x7f040231,
        0x7f040232, 0x7f040233, 0x7f040534
    };
    public static int[] styleable055 = new int[] {
        0x01010109, 0x01010200, 0x7f040236
    };
    /**
     * Three 0x0101 values. styleable057 below is this list without its middle entry, so 0x010100d1
     * is at position 2 here and at position 1 there. Removing one value moves every later entry
     * down by one.
     */
    public static int[] styleable056 = new int[] {
        0x01010003, 0x010100d0, 0x010100d1
    };
    public static int[] styleable057 = new int[] {
        0x01010003, 0x010100d1
    };
    /**
     * Twelve entries, all 0x0101, in ascending order.
     */
    public static int[] styleable058 = new int[] {
        0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201,
        0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513
    };
    public static int[] styleable059 = new int[] {
        0x010101a5, 0x01010514
    };
    /**
     * 14 entries, all 0x7f04, from 0x7f040037 to 0x7f040545.
     */
    public static int[] styleable060 = new int[] {
        0x7f040037, 0x7f04007e, 0x7f040094, 0x7f04015e, 0x7f040173, 0x7f040263, 0x7f040264,
        0x7f040265, 0x7f040266, 0x7f0403a4, 0x7f0403fc, 0x7f0403fd, 0x7f0403fe, 0x7f040545
    };
    /**
     * Eight entries: the six values shared with styleable024, then 0x7f0403ab and 0x7f0403ad.
     */
    public static int[] styleable061 = new int[] {
        0x7f04030d, 0x7f04030e, 0x7f04030f, 0x7f0403a6, 0x7f0403a8, 0x7f0403a9, 0x7f0403ab,
        0x7f0403ad
    };
    /**
     * 19 entries: twelve 0x0101 values at positions 0 to 11, then seven 0x7f04 values at positions
     * 12 to 18.
     */
    public static int[] styleable062 = new int[] {
        0x0101031f, 0x01010320, 0x01010321, 0x01010322, 0x01010323, 0x01010324, 0x01010325,
        0x01010326, 0x01010327, 0x01010328, 0x010103fa, 0x01010440, 0x7f040177, 0x7f040238,
        0x7f040385, 0x7f040387, 0x7f04052b, 0x7f04052d, 0x7f04052f
    };
    /**
     * 21 entries. Its last five values are 0x7f040547 to 0x7f04054b, while styleable065 ends with
     * 0x7f040546 to 0x7f04054a. So 0x7f040547 is at position 16 here and at position 17 there,
     * although both arrays have the same length.
     */
    public static int[] styleable063 = new int[] {
        0x0101031f, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327,
        0x01010328, 0x010103fa, 0x01010440, 0x7f040177, 0x7f040238, 0x7f040385, 0x7f040387,
        0x7f04052d, 0x7f04052f, 0x7f040547, 0x7f040548, 0x7f040549, 0x7f04054a, 0x7f04054b
    };
    /**
     * Twelve entries, all 0x7f04.
     */
    public static int[] styleable064 = new int[] {
        0x7f040177, 0x7f0401a6, 0x7f040238, 0x7f04029a, 0x7f040387, 0x7f0403b6, 0x7f0403b8,
        0x7f0403b9, 0x7f0403ba, 0x7f0403bb, 0x7f04043a, 0x7f04052d
    };
    /**
     * 21 entries, the same as styleable063 up to position 15; from position 16 the values are
     * 0x7f040546 to 0x7f04054a.
     */
    public static int[] styleable065 = new int[] {
        0x0101031f, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327,
        0x01010328, 0x010103fa, 0x01010440, 0x7f040177, 0x7f040238, 0x7f040385, 0x7f040387,
        0x7f04052d, 0x7f04052f, 0x7f040546, 0x7f040547, 0x7f040548, 0x7f040549, 0x7f04054a
    };
    /**
     * 13 entries, all 0x7f04.
     */
    public static int[] styleable066 = new int[] {
        0x7f040238, 0x7f040387, 0x7f040388, 0x7f040389, 0x7f040399, 0x7f04039b, 0x7f04039c,
        0x7f040531, 0x7f040532, 0x7f040533, 0x7f040540, 0x7f040541, 0x7f040542
    };
    /**
     * 83 entries: nine 0x0101 values at positions 0 to 8, then 74 0x7f04 values. Its copy of the
     * 0x7f0402b0 run has no 0x7f0402d2, unlike styleable039.
     */
    public static int[] styleable067 = new int[] {
        0x010100c4, 0x010100f4, 0x010100f5, 0x010100f7, 0x010100f8, 0x010100f9, 0x010100fa,
        0x010103b5, 0x010103b6, 0x7f04006f, 0x7f040070, 0x7f040071, 0x7f0400bd, 0x7f04014b,
        0x7f04014c, 0x7f04023c, 0x7f0402b0, 0x7f0402b1, 0x7f0402b2, 0x7f0402b3, 0x7f0402b4,
        0x7f0402b5, 0x7f0402b6, 0x7f0402b7, 0x7f0402b8, 0x7f0402b9, 0x7f0402ba, 0x7f0402bb,
        0x7f0402bc, 0x7f0402bd, 0x7f0402be, 0x7f0402bf, 0x7f0402c0, 0x7f0402c1, 0x7f0402c2,
        0x7f0402c3, 0x7f0402c4, 0x7f0402c5, 0x7f0402c6, 0x7f0402c7, 0x7f0402c8, 0x7f0402c9,
        0x7f0402ca, 0x7f0402cb, 0x7f0402cc, 0x7f0402cd, 0x7f0402ce, 0x7f0402cf, 0x7f0402d0,
        0x7f0402d1, 0x7f0402d3, 0x7f0402d4, 0x7f0402d5, 0x7f0402d6, 0x7f0402d7, 0x7f0402d8,
        0x7f0402d9, 0x7f0402da, 0x7f0402db, 0x7f0402dc, 0x7f0402dd, 0x7f0402df, 0x7f0402e0,
        0x7f0402e1, 0x7f0402e2, 0x7f0402e3, 0x7f0402e4, 0x7f0402e5, 0x7f0402e6, 0x7f0402e7,
        0x7f0402ea, 0x7f0402ef, 0x7f040345, 0x7f04034a, 0x7f040352, 0x7f040356
    };
    /**
     * Nine entries: five 0x0101 values, then four 0x7f04 values from position 5.
     */
    public static int[] styleable068 = new int[] {
        0x010100af, 0x010100c4, 0x01010126, 0x01010127, 0x01010128, 0x7f04019a, 0x7f04019f,
        0x7f04034b, 0x7f040426
    };
    /**
     * Four entries, all 0x0101.
     */
    public static int[] styleable069 = new int[] {
        0x010100b3, 0x010100f4, 0x010100f5, 0x01010181
    };
    public static int[] styleable070 = new int[] {
        0x7f040267, 0x7f04026d, 0x7f040527
    };
    /**
     * Two 0x0101 values at positions 0 and 1.
     */
    public static int[] styleable071 = new int[] {
        0x010102ac, 0x010102ad
    };
    /**
     * Five entries, with the consecutive values 0x7f040054 to 0x7f040057 at positions 0 to 3.
     */
    public static int[] styleable072 = new int[] {
        0x7f040054, 0x7f040055, 0x7f040056, 0x7f040057, 0x7f04005b
    };
    /**
     * Six gap-free values, 0x7f040310 to 0x7f040315.
     */
    public static int[] styleable073 = new int[] {
        0x7f040310, 0x7f040311, 0x7f040312, 0x7f040313, 0x7f040314, 0x7f040315
    };
    public static int[] styleable074 = new int[] {
        0x01010220, 0x0101048c, 0x7f0401b3, 0x7f040432, 0x7f040433, 0x7f040434, 0x7f040435
    };
    /**
     * 22 entries. It contains 0x7f040167, the one value missing from the run in styleable116.
     */
    public static int[] styleable075 = new int[] {
        0x010100d4, 0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba, 0x010101e5, 0x7f04005b,
        0x7f04005c, 0x7f040167, 0x7f0401bd, 0x7f040253, 0x7f040255, 0x7f040256, 0x7f040257,
        0x7f04025a, 0x7f04025b, 0x7f0403fa, 0x7f040415, 0x7f04041d, 0x7f040466, 0x7f040467,
        0x7f040510
    };
    public static int[] styleable076 = new int[] {
        0x0101000e, 0x7f0400c3, 0x7f040412, 0x7f040439
    };
    /**
     * Eleven entries, ending with the three consecutive values 0x7f04057a to 0x7f04057c at
     * positions 8 to 10.
     */
    public static int[] styleable077 = new int[] {
        0x0101020d, 0x7f04005b, 0x7f040182, 0x7f040183, 0x7f040184, 0x7f040185, 0x7f040395,
        0x7f0403e8, 0x7f04057a, 0x7f04057b, 0x7f04057c
    };
    /**
     * Ten entries: four 0x0101 values at positions 0 to 3, then six 0x7f04 values.
     */
    public static int[] styleable078 = new int[] {
        0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba, 0x7f04027d, 0x7f040289, 0x7f04028a,
        0x7f040291, 0x7f040292, 0x7f040297
    };
    public static int[] styleable079 = new int[] {
        0x010101e5, 0x7f0400ab, 0x7f0400c5, 0x7f0400c7, 0x7f0400c8, 0x7f0400c9, 0x7f0400ca,
        0x7f0403fa, 0x7f040415, 0x7f04041d, 0x7f04045c, 0x7f040466, 0x7f040467
    };
    /**
     * Eleven entries with 0x7f040539 last, at position 10. The same value is at position 1 in
     * styleable083 and at position 0 in styleable128.
     */
    public static int[] styleable080 = new int[] {
        0x01010107, 0x7f04009a, 0x7f04009c, 0x7f04009e, 0x7f04009f, 0x7f0400a4, 0x7f0400bc,
        0x7f0400cc, 0x7f0401d2, 0x7f0401d9, 0x7f040539
    };
    public static int[] styleable081 = new int[] {
        0x7f04045d, 0x7f04045e
    };
    public static int[] styleable082 = new int[] {
        0x7f04019b, 0x7f04019d, 0x7f04019e, 0x7f0401a0, 0x7f0402a6
    };
    public static int[] styleable083 = new int[] {
        0x7f0400a4, 0x7f040539
    };
    /**
     * The pair 0x7f040415 and 0x7f04041d, at positions 0 and 1 here. The same pair also appears
     * side by side in styleable023, styleable024, styleable030, styleable050, styleable075,
     * styleable079, styleable117, styleable133 and others, at different positions in each.
     */
    public static int[] styleable084 = new int[] {
        0x7f040415, 0x7f04041d
    };
    /**
     * Seven entries: four consecutive values from 0x7f0404e9, then three from 0x7f040522.
     */
    public static int[] styleable085 = new int[] {
        0x7f0404e9, 0x7f0404ea, 0x7f0404eb, 0x7f0404ec, 0x7f040522, 0x7f040523, 0x7f040524
    };
    /**
     * Differs from styleable087 only at position 0; positions 1 and 2 hold 0x0101057f and
     * 0x7f0402f5 in both arrays.
     */
    public static int[] styleable086 = new int[] {
        0x010104b6, 0x0101057f, 0x7f0402f5
    };
    public static int[] styleable087 = new int[] {
        0x01010034, 0x0101057f, 0x7f0402f5
    };
    public static int[] styleable088 = new int[] {
        0x7f04005b, 0x7f0400f2, 0x7f04029b
    };
    public static int[] styleable089 = new int[] {
        0x7f040308, 0x7f04030a, 0x7f04038e, 0x7f04046f, 0x7f040502
    };
    /**
     * Six entries, all 0x0101.
     */
    public static int[] styleable090 = new int[] {
        0x0101000e, 0x010100d0, 0x01010194, 0x010101de, 0x010101df, 0x010101e0
    };
    /**
     * 23 entries: thirteen 0x0101 values at positions 0 to 12, then ten 0x7f04 values.
     */
    public static int[] styleable091 = new int[] {
        0x01010002, 0x0101000e, 0x010100d0, 0x01010106, 0x01010194, 0x010101de, 0x010101df,
        0x010101e1, 0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5, 0x0101026f, 0x7f04000f,
        0x7f040023, 0x7f040025, 0x7f040036, 0x7f04014f, 0x7f04025a, 0x7f04025b, 0x7f040397,
        0x7f040424, 0x7f040518
    };
    public static int[] styleable092 = new int[] {
        0x010100ae, 0x0101012c, 0x0101012d, 0x0101012e, 0x0101012f, 0x01010130, 0x01010131,
        0x7f0403db, 0x7f040468
    };
    /**
     * Six gap-free values, 0x7f040357 to 0x7f04035c.
     */
    public static int[] styleable093 = new int[] {
        0x7f040357, 0x7f040358, 0x7f040359, 0x7f04035a, 0x7f04035b, 0x7f04035c
    };
    public static int[] styleable094 = new int[] {
        0x7f040039, 0x7f04003c, 0x7f0401a6, 0x7f040384, 0x7f040386, 0x7f0403b6, 0x7f0403e0,
        0x7f0403e1, 0x7f0403e2, 0x7f04052d
    };
    public static int[] styleable095 = new int[] {
        0x7f04039a, 0x7f04039d
    };
    public static int[] styleable096 = new int[] {
        0x7f040041, 0x7f040174, 0x7f0402a8, 0x7f04035d, 0x7f040385, 0x7f04042b
    };
    public static int[] styleable097 = new int[] {
        0x7f040186, 0x7f0402a9
    };
    public static int[] styleable098 = new int[] {
        0x7f0404a0, 0x7f0404a1, 0x7f0404a2
    };
    /**
     * Five entries: three 0x0101 values, then 0x7f04030c and 0x7f040415. It holds only the first
     * of the 0x7f040415 and 0x7f04041d pair.
     */
    public static int[] styleable099 = new int[] {
        0x01010155, 0x01010159, 0x010101a5, 0x7f04030c, 0x7f040415
    };
    public static int[] styleable100 = new int[] {
        0x7f040026, 0x7f04005b, 0x7f0401bd, 0x7f04027b, 0x7f04027c, 0x7f040281, 0x7f040282,
        0x7f040286, 0x7f040287, 0x7f040288, 0x7f040294, 0x7f040295, 0x7f040296, 0x7f040297,
        0x7f0402a3, 0x7f04034c
    };
    public static int[] styleable101 = new int[] {
        0x7f04023f, 0x7f040284, 0x7f04034e, 0x7f0403a6, 0x7f0403ab, 0x7f0403ad, 0x7f040415,
        0x7f04041d
    };
    /**
     * 36 entries: four 0x0101 values at positions 0 to 3, then 32 0x7f04 values.
     */
    public static int[] styleable102 = new int[] {
        0x010100b3, 0x010100d4, 0x010100dd, 0x0101011f, 0x7f040084, 0x7f04019d, 0x7f04019e,
        0x7f0401b1, 0x7f0401bd, 0x7f04023f, 0x7f04027c, 0x7f04027e, 0x7f040280, 0x7f040281,
        0x7f040282, 0x7f040283, 0x7f040288, 0x7f040289, 0x7f04028a, 0x7f04028b, 0x7f04028c,
        0x7f04028d, 0x7f04028e, 0x7f04028f, 0x7f040293, 0x7f040295, 0x7f040297, 0x7f040298,
        0x7f04034c, 0x7f040415, 0x7f04041d, 0x7f040469, 0x7f04046a, 0x7f04046b, 0x7f04046c,
        0x7f040519
    };
    public static int[] styleable103 = new int[] {
        0x7f0400ef, 0x7f04049f
    };
    public static int[] styleable104 = new int[] {
        0x7f040047, 0x7f0401a2, 0x7f0401a3, 0x7f0401a4, 0x7f0402f3, 0x7f040340, 0x7f040349,
        0x7f04038a, 0x7f040393, 0x7f04039f, 0x7f0403fb, 0x7f04044a, 0x7f04044b, 0x7f04044c,
        0x7f04044d, 0x7f04044e, 0x7f04051a, 0x7f04051b, 0x7f04051c
    };
    /**
     * Three entries. 0x01010176 at position 0 here is at position 1 in styleable122.
     */
    public static int[] styleable105 = new int[] {
        0x01010176, 0x010102c9, 0x7f0403a3
    };
    public static int[] styleable106 = new int[] {
        0x7f040459
    };
    public static int[] styleable107 = new int[] {
        0x010100dc, 0x0101031f, 0x7f0402d2, 0x7f040385, 0x7f040543
    };
    public static int[] styleable108 = new int[] {
        0x7f04032c
    };
    public static int[] styleable109 = new int[] {
        0x7f040354, 0x7f04053b
    };
    public static int[] styleable110 = new int[] {
        0x7f0403a5, 0x7f0403ac
    };
    /**
     * Twelve entries: three 0x0101 values, then nine 0x7f04 values.
     */
    public static int[] styleable111 = new int[] {
        0x010100c4, 0x010100eb, 0x010100f1, 0x7f0401fc, 0x7f0401fd, 0x7f0401fe, 0x7f0401ff,
        0x7f040200, 0x7f0402aa, 0x7f0403f9, 0x7f040440, 0x7f040450
    };
    public static int[] styleable112 = new int[] {
        0x7f040275
    };
    public static int[] styleable113 = new int[] {
        0x7f040079
    };
    public static int[] styleable114 = new int[] {
        0x01010034, 0x0101014f, 0x01010150, 0x7f04005b, 0x7f040187, 0x7f040189, 0x7f0401bd,
        0x7f040235, 0x7f040247, 0x7f04038e, 0x7f040466, 0x7f040467, 0x7f040500
    };
    /**
     * 29 entries in ascending order: seven 0x0101 values at positions 0 to 6, then 22 0x7f04
     * values.
     */
    public static int[] styleable115 = new int[] {
        0x01010034, 0x010100da, 0x0101011f, 0x0101014f, 0x01010150, 0x01010220, 0x01010264,
        0x7f04003a, 0x7f04003b, 0x7f04004a, 0x7f040051, 0x7f04005b, 0x7f0400f4, 0x7f040145,
        0x7f040188, 0x7f04023b, 0x7f04023f, 0x7f040247, 0x7f04025c, 0x7f0402a7, 0x7f0403e3,
        0x7f0403e4, 0x7f040404, 0x7f040405, 0x7f040406, 0x7f04046d, 0x7f040476, 0x7f040538,
        0x7f040544
    };
    /**
     * Ten values from 0x7f040162 to 0x7f04016c with 0x7f040167 missing. So 0x7f040168 is at
     * position 5, not 6.
     */
    public static int[] styleable116 = new int[] {
        0x7f040162, 0x7f040163, 0x7f040164, 0x7f040165, 0x7f040166, 0x7f040168, 0x7f040169,
        0x7f04016a, 0x7f04016b, 0x7f04016c
    };
    public static int[] styleable117 = new int[] {
        0x7f040156, 0x7f040157, 0x7f040158, 0x7f040159, 0x7f04015a, 0x7f04015b, 0x7f04015c,
        0x7f040415, 0x7f04041d, 0x7f040466, 0x7f040467
    };
    public static int[] styleable118 = new int[] {
        0x0101011f, 0x01010120, 0x01010440, 0x7f04005b, 0x7f040074, 0x7f040161, 0x7f040415,
        0x7f04041d
    };
    /**
     * 30 entries: five 0x0101 values, then 25 0x7f04 values.
     */
    public static int[] styleable119 = new int[] {
        0x0101000e, 0x01010024, 0x01010146, 0x010102de, 0x010102df, 0x7f04023d, 0x7f04023e,
        0x7f04029e, 0x7f0402a1, 0x7f040355, 0x7f0404e6, 0x7f0404e7, 0x7f0404e8, 0x7f0404ed,
        0x7f0404ee, 0x7f0404ef, 0x7f0404f3, 0x7f0404f4, 0x7f0404f5, 0x7f0404f6, 0x7f0404f7,
        0x7f0404fb, 0x7f0404fc, 0x7f0404fd, 0x7f04051e, 0x7f04051f, 0x7f040520, 0x7f040525,
        0x7f040526, 0x7f040527
    };
    public static int[] styleable120 = new int[] {
        0x7f04043c, 0x7f04043d, 0x7f04043e
    };
    public static int[] styleable121 = new int[] {
        0x0101011f, 0x7f040024, 0x7f04003e, 0x7f040058, 0x7f04005b, 0x7f04005c, 0x7f0401bd,
        0x7f040341, 0x7f040415, 0x7f04041d
    };
    public static int[] styleable122 = new int[] {
        0x010100b2, 0x01010176, 0x0101017b, 0x01010262, 0x7f0403ca
    };
    public static int[] styleable123 = new int[] {
        0x010100d0, 0x7f04014d
    };
    /**
     * Identical in content to styleable008 but a separate object.
     */
    public static int[] styleable124 = new int[] {
        0x0101011c, 0x01010194, 0x01010195, 0x01010196, 0x0101030c, 0x0101030d
    };
    public static int[] styleable125 = new int[] {
        0x01010199
    };
    public static int[] styleable126 = new int[] {
        0x7f04018a
    };
    /**
     * 14 entries: three 0x0101 values, then eleven 0x7f04 values.
     */
    public static int[] styleable127 = new int[] {
        0x01010124, 0x01010125, 0x01010142, 0x7f04042d, 0x7f040449, 0x7f04047a, 0x7f04047b,
        0x7f04047f, 0x7f0404f0, 0x7f0404f1, 0x7f0404f2, 0x7f04051d, 0x7f040529, 0x7f04052a
    };
    public static int[] styleable128 = new int[] {
        0x7f040539
    };
    public static int[] styleable129 = new int[] {
        0x01010002, 0x010100f2, 0x0101014f
    };
    /**
     * 27 values between 0x7f040482 and 0x7f04049e, with 0x7f040498 and 0x7f04049b missing. So
     * 0x7f040499 is at position 22, where counting from the first value would give 23.
     */
    public static int[] styleable130 = new int[] {
        0x7f040482, 0x7f040483, 0x7f040484, 0x7f040485, 0x7f040486, 0x7f040487, 0x7f040488,
        0x7f040489, 0x7f04048a, 0x7f04048b, 0x7f04048c, 0x7f04048d, 0x7f04048e, 0x7f04048f,
        0x7f040490, 0x7f040491, 0x7f040492, 0x7f040493, 0x7f040494, 0x7f040495, 0x7f040496,
        0x7f040497, 0x7f040499, 0x7f04049a, 0x7f04049c, 0x7f04049d, 0x7f04049e
    };
    /**
     * 16 entries: twelve 0x0101 values at positions 0 to 11, then four 0x7f04 values.
     */
    public static int[] styleable131 = new int[] {
        0x01010095, 0x01010096, 0x01010097, 0x01010098, 0x0101009a, 0x0101009b, 0x01010161,
        0x01010162, 0x01010163, 0x01010164, 0x010103ac, 0x01010585, 0x7f040228, 0x7f040232,
        0x7f0404a3, 0x7f0404da
    };
    public static int[] styleable132 = new int[] {
        0x7f0404d5
    };
    /**
     * 81 entries: seven 0x0101 values at positions 0 to 6, then 74 0x7f04 values ending with
     * 0x7f040475 at position 80.
     */
    public static int[] styleable133 = new int[] {
        0x0101000e, 0x0101009a, 0x0101011f, 0x0101013f, 0x01010150, 0x01010157, 0x0101015a,
        0x7f040089, 0x7f04008a, 0x7f04008b, 0x7f04008c, 0x7f04008d, 0x7f04008e, 0x7f04008f,
        0x7f040090, 0x7f040091, 0x7f040092, 0x7f040093, 0x7f04016d, 0x7f04016e, 0x7f04016f,
        0x7f040170, 0x7f040171, 0x7f040172, 0x7f040175, 0x7f040176, 0x7f0401c5, 0x7f0401c6,
        0x7f0401c7, 0x7f0401c8, 0x7f0401c9, 0x7f0401ca, 0x7f0401cb, 0x7f0401cc, 0x7f0401d3,
        0x7f0401d4, 0x7f0401d5, 0x7f0401d6, 0x7f0401d7, 0x7f0401d8, 0x7f0401da, 0x7f0401db,
        0x7f0401e2, 0x7f040241, 0x7f040242, 0x7f040243, 0x7f040244, 0x7f04024a, 0x7f04024b,
        0x7f04024c, 0x7f04024d, 0x7f0403b1, 0x7f0403b2, 0x7f0403b3, 0x7f0403b4, 0x7f0403b5,
        0x7f0403c0, 0x7f0403c1, 0x7f0403c2, 0x7f0403d8, 0x7f0403d9, 0x7f0403da, 0x7f040415,
        0x7f04041d, 0x7f040452, 0x7f040453, 0x7f040454, 0x7f040455, 0x7f040456, 0x7f040457,
        0x7f040458, 0x7f040473, 0x7f040474, 0x7f040475
    };
    public static int[] styleable134 = new int[] {
        0x01010034, 0x7f0401cd, 0x7f0401ce
    };
    /**
     * 30 entries: two 0x0101 values, then 28 0x7f04 values.
     */
    public static int[] styleable135 = new int[] {
        0x010100af, 0x01010140, 0x7f04009b, 0x7f0400fc, 0x7f0400fd, 0x7f040150, 0x7f040151,
        0x7f040152, 0x7f040153, 0x7f040154, 0x7f040155, 0x7f040307, 0x7f040309, 0x7f040342,
        0x7f04034c, 0x7f04038c, 0x7f04038d, 0x7f0403ca, 0x7f04046e, 0x7f040470, 0x7f040471,
        0x7f040501, 0x7f040505, 0x7f040506, 0x7f040507, 0x7f040508, 0x7f040509, 0x7f04050a,
        0x7f04050c, 0x7f04050d
    };
    public static int[] styleable136 = new int[] {
        0x01010034, 0x01010098, 0x010100d5, 0x010100f6, 0x0101013f, 0x01010140, 0x0101014f,
        0x7f04005b, 0x7f040429
    };
    /**
     * Twelve entries: eleven 0x0101 values, then 0x7f04052b at position 11.
     */
    public static int[] styleable137 = new int[] {
        0x01010320, 0x01010321, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326,
        0x01010327, 0x01010328, 0x010103fa, 0x01010440, 0x7f04052b
    };
    public static int[] styleable138 = new int[] {
        0x010100d0, 0x7f040050, 0x7f040149, 0x7f04014a, 0x7f0401b7, 0x7f0402a9, 0x7f040382,
        0x7f0403b6, 0x7f040451, 0x7f04052c, 0x7f04052e
    };
    /**
     * Five entries. 0x7f04014d is at position 0 here and at position 1 in styleable123.
     */
    public static int[] styleable139 = new int[] {
        0x7f04014d, 0x7f0403f1, 0x7f0403f2, 0x7f0403f3, 0x7f0403f4
    };
    public static int[] styleable140 = new int[] {
        0x01010000, 0x010100da, 0x7f0403a7, 0x7f0403aa, 0x7f0404e4
    };
    public static int[] styleable141 = new int[] {
        0x010100d4, 0x7f04005b, 0x7f04005c
    };
    public static int[] styleable142 = new int[] {
        0x010100c4
    };
    /**
     * Last array, with three 0x0101 values. Adding an array after it, or a field anywhere, leaves
     * every existing position unchanged. Inserting a value inside any array moves every later
     * entry of that array up by one.
     */
    public static int[] styleable143 = new int[] {
        0x010100d0, 0x010100f2, 0x010100f3
    };
}
