/*
 * Declares 201 public static int fields, each a small non-negative number from 0 to 126, and 34
 * public static int arrays of large numbers. None of the fields is final, so callers read them at
 * run time, any code can reassign them, and any array's elements can be overwritten in place. The
 * index fields repeat values freely, while each non-empty array lists its numbers in strictly
 * ascending order without repeats. The small numbers fit as positions in these arrays: the
 * largest, 126, is the last position of styleable13, the longest array with 127 entries.
 */
package app.resources;

public abstract class StyleableArrays {
    public static int index1 = 1;
    public static int index2 = 2;
    /**
     * A value of 19 needs an array of at least 20 entries; six arrays qualify (styleable1, 12, 13,
     * 22, 27 and 31), and in styleable1, for example, it selects 2130969221.
     */
    public static int index3 = 19;
    public static int index4 = 2;
    /**
     * 0 is the first position of every non-empty array and is out of range only for the empty
     * styleable4 and styleable8.
     */
    public static int index5 = 0;
    public static int index6 = 1;
    public static int index7 = 2;
    public static int index8 = 20;
    public static int index9 = 3;
    public static int index10 = 5;
    public static int index11 = 6;
    public static int index12 = 7;
    /**
     * 118 is a valid position only in styleable13, the single array with more than 30 entries,
     * where it selects 2130969934; in any other array it throws ArrayIndexOutOfBoundsException,
     * and the same holds for index22 (119) through index49 (125).
     */
    public static int index13 = 118;
    public static int index14 = 8;
    public static int index15 = 21;
    public static int index16 = 9;
    public static int index17 = 10;
    public static int index18 = 11;
    public static int index19 = 12;
    public static int index20 = 4;
    public static int index21 = 0;
    public static int index22 = 119;
    public static int index23 = 22;
    public static int index24 = 120;
    public static int index25 = 7;
    public static int index26 = 1;
    public static int index27 = 2;
    public static int index28 = 3;
    public static int index29 = 10;
    public static int index30 = 12;
    public static int index31 = 121;
    public static int index32 = 122;
    public static int index33 = 1;
    public static int index34 = 2;
    public static int index35 = 13;
    public static int index36 = 14;
    public static int index37 = 15;
    public static int index38 = 17;
    public static int index39 = 5;
    public static int index40 = 20;
    public static int index41 = 3;
    public static int index42 = 123;
    public static int index43 = 6;
    public static int index44 = 124;
    public static int index45 = 4;
    public static int index46 = 7;
    public static int index47 = 8;
    public static int index48 = 13;
    public static int index49 = 125;
    public static int index50 = 0;
    public static int index51 = 0;
    public static int index52 = 1;
    public static int index53 = 0;
    public static int index54 = 1;
    public static int index55 = 7;
    public static int index56 = 5;
    public static int index57 = 7;
    public static int index58 = 8;
    public static int index59 = 0;
    public static int index60 = 1;
    public static int index61 = 22;
    public static int index62 = 0;
    public static int index63 = 2;
    public static int index64 = 2;
    public static int index65 = 5;
    public static int index66 = 8;
    public static int index67 = 3;
    /**
     * 126 is the largest value among these fields and the last position of styleable13, where it
     * selects 2130969942; one more would run past the end of every array.
     */
    public static int index68 = 126;
    public static int index69 = 10;
    public static int index70 = 11;
    public static int index71 = 9;
    public static int index72 = 10;
    public static int index73 = 0;
    public static int index74 = 1;
    public static int index75 = 6;
    public static int index76 = 2;
    public static int index77 = 7;
    public static int index78 = 11;
    public static int index79 = 0;
    public static int index80 = 12;
    /**
     * 25 fits only arrays with at least 26 entries, namely styleable1, 13, 27 and 31; in
     * styleable27 it selects 2130969709.
     */
    public static int index81 = 25;
    public static int index82 = 26;
    public static int index83 = 3;
    public static int index84 = 0;
    public static int index85 = 1;
    public static int index86 = 2;
    public static int index87 = 1;
    public static int index88 = 13;
    public static int index89 = 12;
    public static int index90 = 13;
    public static int index91 = 0;
    public static int index92 = 14;
    public static int index93 = 3;
    public static int index94 = 15;
    public static int index95 = 4;
    public static int index96 = 5;
    public static int index97 = 0;
    public static int index98 = 1;
    public static int index99 = 0;
    public static int index100 = 1;
    public static int index101 = 2;
    public static int index102 = 1;
    public static int index103 = 3;
    public static int index104 = 0;
    public static int index105 = 1;
    public static int index106 = 0;
    public static int index107 = 14;
    public static int index108 = 2;
    public static int index109 = 1;
    public static int index110 = 0;
    public static int index111 = 1;
    public static int index112 = 0;
    public static int index113 = 2;
    public static int index114 = 3;
    public static int index115 = 4;
    public static int index116 = 3;
    public static int index117 = 2;
    public static int index118 = 4;
    public static int index119 = 5;
    public static int index120 = 5;
    public static int index121 = 6;
    public static int index122 = 7;
    public static int index123 = 2;
    public static int index124 = 8;
    public static int index125 = 9;
    public static int index126 = 10;
    public static int index127 = 6;
    public static int index128 = 15;
    public static int index129 = 3;
    public static int index130 = 2;
    public static int index131 = 18;
    public static int index132 = 0;
    public static int index133 = 2;
    public static int index134 = 3;
    public static int index135 = 19;
    public static int index136 = 3;
    public static int index137 = 11;
    public static int index138 = 2;
    public static int index139 = 3;
    public static int index140 = 4;
    public static int index141 = 0;
    /**
     * Among index142 to index174, the values 12 through 29 appear in rising order, interleaved
     * with smaller values; each field is separate, so editing one leaves its neighbours unchanged.
     */
    public static int index142 = 12;
    public static int index143 = 13;
    public static int index144 = 14;
    public static int index145 = 15;
    public static int index146 = 9;
    public static int index147 = 3;
    public static int index148 = 5;
    public static int index149 = 6;
    public static int index150 = 7;
    public static int index151 = 4;
    public static int index152 = 16;
    public static int index153 = 17;
    public static int index154 = 18;
    public static int index155 = 19;
    public static int index156 = 8;
    public static int index157 = 20;
    public static int index158 = 21;
    public static int index159 = 0;
    public static int index160 = 22;
    public static int index161 = 23;
    public static int index162 = 0;
    public static int index163 = 9;
    public static int index164 = 24;
    public static int index165 = 25;
    public static int index166 = 10;
    public static int index167 = 26;
    public static int index168 = 27;
    public static int index169 = 11;
    public static int index170 = 28;
    public static int index171 = 1;
    public static int index172 = 12;
    public static int index173 = 13;
    /**
     * 29 is the last position of styleable31 (30 entries) and one past the end of styleable1 and
     * styleable27 (29 entries each), so it throws there.
     */
    public static int index174 = 29;
    public static int index175 = 14;
    public static int index176 = 1;
    public static int index177 = 27;
    /**
     * 86 lies within styleable13 only, where it selects 2130969518; index181 (116) and index185
     * (117) likewise fit nowhere else.
     */
    public static int index178 = 86;
    public static int index179 = 4;
    public static int index180 = 2;
    public static int index181 = 116;
    public static int index182 = 5;
    public static int index183 = 3;
    public static int index184 = 4;
    public static int index185 = 117;
    public static int index186 = 0;
    public static int index187 = 5;
    public static int index188 = 0;
    public static int index189 = 15;
    public static int index190 = 4;
    public static int index191 = 1;
    public static int index192 = 2;
    public static int index193 = 6;
    public static int index194 = 3;
    public static int index195 = 16;
    public static int index196 = 0;
    public static int index197 = 17;
    public static int index198 = 4;
    public static int index199 = 18;
    public static int index200 = 28;
    public static int index201 = 1;
    /**
     * Has 29 entries, positions 0 to 28. Its first two values, 2130968658 and 2130968665, also
     * open styleable5, and its run 2130968912 to 2130968917 at positions 3 to 8 recurs in
     * styleable31 at positions 5 to 10.
     */
    public static int[] styleable1 = {2130968658, 2130968665, 2130968666, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968958, 2130968985, 2130968986, 2130969021, 2130969152, 2130969160, 2130969166, 2130969167, 2130969171, 2130969192, 2130969221, 2130969351, 2130969487, 2130969546, 2130969566, 2130969567, 2130969710, 2130969714, 2130969857, 2130969871};
    /**
     * Single entry, so only position 0 is valid; the same value, 16842931, is also the first entry
     * of styleable19.
     */
    public static int[] styleable2 = {16842931};
    public static int[] styleable3 = {16843071};
    /**
     * Zero entries, so every position, 0 included, throws ArrayIndexOutOfBoundsException, and a
     * loop over it runs zero times.
     */
    public static int[] styleable4 = new int[0];
    /**
     * Five of its six values also occur in styleable1; only 2130968827 does not.
     */
    public static int[] styleable5 = {2130968658, 2130968665, 2130968827, 2130969152, 2130969714, 2130969871};
    public static int[] styleable6 = {2130969052, 2130969203};
    public static int[] styleable7 = {16842994, 2130968733, 2130968736, 2130969340, 2130969341, 2130969483, 2130969646, 2130969654};
    /**
     * Also empty, like styleable4, so any index into it throws ArrayIndexOutOfBoundsException.
     */
    public static int[] styleable8 = new int[0];
    public static int[] styleable9 = {16843033, 2130969679, 2130969854, 2130969855};
    /**
     * Its first value, 16843074, is also position 2 of styleable29.
     */
    public static int[] styleable10 = {16843074, 2130969848, 2130969849, 2130969850};
    /**
     * styleable11, styleable12 and styleable27 all start with 16842804.
     */
    public static int[] styleable11 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static int[] styleable12 = {16842804, 2130968651, 2130968652, 2130968653, 2130968654, 2130968655, 2130968999, 2130969000, 2130969001, 2130969002, 2130969004, 2130969005, 2130969006, 2130969007, 2130969025, 2130969092, 2130969128, 2130969138, 2130969253, 2130969333, 2130969763, 2130969818};
    /**
     * Has 127 entries, positions 0 to 126, far more than any other array; all 36 values in AttrIds
     * occur here, for example attr1's 2130969612 at position 96 and attr33's 2130969519 at
     * position 87.
     */
    public static int[] styleable13 = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968616, 2130968620, 2130968621, 2130968622, 2130968623, 2130968648, 2130968706, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968738, 2130968739, 2130968770, 2130968781, 2130968840, 2130968841, 2130968842, 2130968844, 2130968845, 2130968846, 2130968847, 2130968872, 2130968874, 2130968896, 2130968927, 2130968976, 2130968981, 2130968982, 2130968988, 2130968993, 2130969012, 2130969013, 2130969017, 2130969018, 2130969020, 2130969166, 2130969186, 2130969336, 2130969337, 2130969338, 2130969339, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969518, 2130969519, 2130969520, 2130969545, 2130969547, 2130969574, 2130969577, 2130969578, 2130969579, 2130969607, 2130969612, 2130969615, 2130969616, 2130969666, 2130969667, 2130969726, 2130969786, 2130969788, 2130969789, 2130969790, 2130969792, 2130969793, 2130969794, 2130969795, 2130969806, 2130969807, 2130969874, 2130969875, 2130969877, 2130969878, 2130969918, 2130969933, 2130969934, 2130969935, 2130969936, 2130969937, 2130969938, 2130969939, 2130969940, 2130969941, 2130969942};
    public static int[] styleable14 = {2130968628};
    public static int[] styleable15 = {16843016, 2130968767, 2130968768, 2130968769};
    public static int[] styleable16 = {16843015, 2130968730, 2130968740, 2130968741};
    public static int[] styleable17 = {2130968643, 2130968644, 2130968686, 2130968839, 2130969003, 2130969145, 2130969665, 2130969829};
    public static int[] styleable18 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968986, 2130968991, 2130969419, 2130969638};
    public static int[] styleable19 = {16842931, 16842996, 16842997, 16843137};
    public static int[] styleable20 = {16843436, 16843437};
    /**
     * Every value here except the last, 16843232, also appears in styleable22, which holds
     * 16843233 instead.
     */
    public static int[] styleable21 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static int[] styleable22 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968630, 2130968911, 2130969178, 2130969179, 2130969495, 2130969636, 2130969880};
    public static int[] styleable23 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969563, 2130969704};
    public static int[] styleable24 = {16843126, 16843465, 2130969507};
    public static int[] styleable25 = {2130969689};
    public static int[] styleable26 = {2130969509, 2130969516};
    /**
     * Has 29 entries like styleable1, so positions 0 to 28; its 2130968667 at position 11 also
     * appears in styleable33.
     */
    public static int[] styleable27 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968634, 2130968635, 2130968650, 2130968657, 2130968667, 2130968820, 2130968901, 2130968968, 2130969147, 2130969151, 2130969159, 2130969180, 2130969255, 2130969571, 2130969572, 2130969604, 2130969605, 2130969606, 2130969709, 2130969718, 2130969912, 2130969924};
    /**
     * Ends with 2130969546, a value also found at position 22 of styleable1 and position 17 of
     * styleable31; its 16843126 at position 1 is styleable24's first entry.
     */
    public static int[] styleable28 = {16842930, 16843126, 16843131, 16843362, 2130969546};
    public static int[] styleable29 = {16843044, 16843045, 16843074, 2130969645, 2130969673, 2130969722, 2130969723, 2130969727, 2130969840, 2130969841, 2130969842, 2130969885, 2130969897, 2130969898};
    /**
     * Has 16 entries; its last four values, 2130969128, 2130969138, 2130969763 and 2130969818,
     * also appear in styleable12.
     */
    public static int[] styleable30 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969128, 2130969138, 2130969763, 2130969818};
    /**
     * Has 30 entries, the second longest array, so position 29 is its last; its first value,
     * 16842927, also opens styleable18.
     */
    public static int[] styleable31 = {16842927, 16843072, 2130968731, 2130968828, 2130968829, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130969351, 2130969353, 2130969410, 2130969420, 2130969484, 2130969485, 2130969546, 2130969710, 2130969712, 2130969713, 2130969857, 2130969861, 2130969862, 2130969863, 2130969864, 2130969865, 2130969866, 2130969868, 2130969869};
    public static int[] styleable32 = {16842752, 16842970, 2130969511, 2130969514, 2130969828};
    public static int[] styleable33 = {16842964, 2130968667, 2130968668};
    /**
     * Three entries; 16842960 is shared with styleable21 and styleable22, and 16842994 opens
     * styleable7.
     */
    public static int[] styleable34 = {16842960, 16842994, 16842995};
}
