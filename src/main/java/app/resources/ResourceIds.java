/*
 * Holds only fixed data: integer id arrays that serve as attribute sets, and named int positions
 * into some of them, with no methods and no state that changes. Code elsewhere passes one array to
 * a styled-attribute lookup and reads the results by position, using the matching index constant
 * where one is declared. So the position of every id inside its array is part of the contract: an
 * index constant means nothing once the entries before it move. Many sets repeat ids found in
 * other sets, often at different positions, so a constant from one set must never be applied to
 * another.
 */
package app.resources;

/**
 * Attribute id sets for obtaining styled attributes. Each index constant
 * is a position within the attribute set declared directly above it.
 */
public final class ResourceIds {
    /**
     * This set has 29 entries, positions 0 to 28, and none are named here. Each array field is one
     * object, built when the class initializes and shared by every reader. Final fixes the field,
     * not the elements, so a write to an element would be seen everywhere the array is used.
     */
    public static final int[] ATTRS_1 = {2130968638, 2130968645, 2130968646, 2130968782, 2130968783, 2130968784,
            2130968785, 2130968786, 2130968787, 2130968837, 2130968861, 2130968862, 2130968888, 2130968988,
            2130968994, 2130969000, 2130969001, 2130969004, 2130969016, 2130969031, 2130969148, 2130969222,
            2130969269, 2130969286, 2130969287, 2130969371, 2130969374, 2130969482, 2130969492};
    /**
     * A one-entry set. The same id also opens ATTRS_32 and ATTRS_46, so position 0 holds it in all
     * three.
     */
    public static final int[] ATTRS_2 = {16842931};
    /**
     * Its only id is also the first entry of ATTRS_24, so position 0 of either set refers to the
     * same value.
     */
    public static final int[] ATTRS_3 = {16843071};
    /**
     * An empty set, so a lookup with it has no positions at all. Indexing this array with any
     * value, even 0, throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] ATTRS_4 = {};
    /**
     * Five of these six ids also occur in ATTRS_1, but at other positions. For example, 2130968988
     * is position 3 here but position 13 in ATTRS_1, because ATTRS_1 has ten entries before it and
     * this set has only three.
     */
    public static final int[] ATTRS_5 = {2130968638, 2130968645, 2130968746, 2130968988, 2130969374, 2130969492};
    public static final int[] ATTRS_6 = {2130968911, 2130969017};
    public static final int[] ATTRS_7 = {16842994, 2130968692, 2130968693, 2130969137, 2130969138, 2130969219,
            2130969334, 2130969336};
    /**
     * Holds the same six ids in the same order as ATTRS_78, yet the two are separate array
     * objects. Comparing them with == gives false while Arrays.equals gives true, and a write to
     * one leaves the other unchanged.
     */
    public static final int[] ATTRS_8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Its second id, 16843161, is the only entry of ATTRS_79 and the first entry of ATTRS_10. That
     * value is therefore position 1 here but position 0 in those two sets.
     */
    public static final int[] ATTRS_9 = {16842960, 16843161};
    public static final int[] ATTRS_10 = {16843161, 16843849, 16843850, 16843851};

    /**
     * Eight entries, and ATTRS_11_INDEX_0 through ATTRS_11_INDEX_7 name every one of them.
     */
    public static final int[] ATTRS_11 = {16842964, 16843919, 16844096, 2130968888, 2130968912, 2130969128,
            2130969129, 2130969365};
    /**
     * Each index constant is a static final int set from a literal, which makes it a compile-time
     * constant that javac copies into every class using it. A changed value here only takes effect
     * in those classes after they are recompiled too.
     */
    public static final int ATTRS_11_INDEX_0 = 0;
    public static final int ATTRS_11_INDEX_1 = 1;
    public static final int ATTRS_11_INDEX_2 = 2;
    public static final int ATTRS_11_INDEX_3 = 3;
    public static final int ATTRS_11_INDEX_4 = 4;
    public static final int ATTRS_11_INDEX_5 = 5;
    public static final int ATTRS_11_INDEX_6 = 6;
    public static final int ATTRS_11_INDEX_7 = 7;

    public static final int[] ATTRS_12 = {2130969359, 2130969360, 2130969362, 2130969363};

    public static final int[] ATTRS_13 = {2130969125, 2130969126};
    public static final int ATTRS_13_INDEX_0 = 0;
    public static final int ATTRS_13_INDEX_1 = 1;

    public static final int[] ATTRS_14 = {16843033, 2130969350, 2130969480, 2130969481};
    public static final int[] ATTRS_15 = {16843074, 2130969477, 2130969478, 2130969479};
    /**
     * Opens with 16842804, which is also the first id of ATTRS_17, ATTRS_25, ATTRS_60, ATTRS_87
     * and ATTRS_89. Position 0 of each of those sets therefore refers to the same value.
     */
    public static final int[] ATTRS_16 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] ATTRS_17 = {16842804, 2130968632, 2130968633, 2130968634, 2130968635, 2130968636,
            2130968870, 2130968871, 2130968872, 2130968873, 2130968875, 2130968876, 2130968877, 2130968878,
            2130968934, 2130968957, 2130968965, 2130969061, 2130969131, 2130969435, 2130969463};
    /**
     * The largest set here, with more than a hundred entries and no index constants. Inserting or
     * removing an id moves every later id to a new position.
     */
    public static final int[] ATTRS_18 = {16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579,
            2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587,
            2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596,
            2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604,
            2130968605, 2130968606, 2130968610, 2130968612, 2130968613, 2130968614, 2130968615, 2130968631,
            2130968668, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968694, 2130968695,
            2130968709, 2130968716, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757,
            2130968758, 2130968765, 2130968766, 2130968772, 2130968795, 2130968852, 2130968857, 2130968858,
            2130968863, 2130968865, 2130968880, 2130968881, 2130968884, 2130968885, 2130968887, 2130969000,
            2130969014, 2130969133, 2130969134, 2130969135, 2130969136, 2130969139, 2130969140, 2130969141,
            2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969245, 2130969246,
            2130969247, 2130969268, 2130969270, 2130969290, 2130969292, 2130969293, 2130969294, 2130969314,
            2130969317, 2130969319, 2130969320, 2130969347, 2130969348, 2130969386, 2130969446, 2130969448,
            2130969449, 2130969450, 2130969452, 2130969453, 2130969454, 2130969455, 2130969458, 2130969459,
            2130969494, 2130969495, 2130969496, 2130969497, 2130969524, 2130969534, 2130969535, 2130969536,
            2130969537, 2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543};
    public static final int[] ATTRS_19 = {2130968639, 2130968649, 2130968651, 2130969002, 2130969174, 2130969226,
            2130969523};
    /**
     * Its last three ids, at positions 8 to 10, are the whole of ATTRS_44 in the same order. So
     * position 0 of ATTRS_44 matches position 8 here.
     */
    public static final int[] ATTRS_20 = {2130968647, 2130968888, 2130968922, 2130968923, 2130968924, 2130968925,
            2130968926, 2130968995, 2130969239, 2130969241, 2130969242};

    /**
     * Shares its first two ids with ATTRS_20 at positions 0 and 1. From position 2 on the two sets
     * differ, so only ATTRS_21_INDEX_0 and ATTRS_21_INDEX_1 line up with positions in ATTRS_20.
     * All 12 positions here have constants.
     */
    public static final int[] ATTRS_21 = {2130968647, 2130968888, 2130969023, 2130969026, 2130969028, 2130969029,
            2130969032, 2130969044, 2130969045, 2130969046, 2130969058, 2130969199};
    public static final int ATTRS_21_INDEX_0 = 0;
    public static final int ATTRS_21_INDEX_1 = 1;
    public static final int ATTRS_21_INDEX_2 = 2;
    public static final int ATTRS_21_INDEX_3 = 3;
    public static final int ATTRS_21_INDEX_4 = 4;
    public static final int ATTRS_21_INDEX_5 = 5;
    public static final int ATTRS_21_INDEX_6 = 6;
    public static final int ATTRS_21_INDEX_7 = 7;
    public static final int ATTRS_21_INDEX_8 = 8;
    public static final int ATTRS_21_INDEX_9 = 9;
    public static final int ATTRS_21_INDEX_10 = 10;
    public static final int ATTRS_21_INDEX_11 = 11;

    /**
     * This set has 13 entries, but its constants stop at ATTRS_22_INDEX_11. Position 12, which
     * holds 2130969325, has no name here.
     */
    public static final int[] ATTRS_22 = {16843840, 2130968647, 2130968658, 2130968659, 2130968660, 2130968661,
            2130968662, 2130968664, 2130968665, 2130968666, 2130968981, 2130969322, 2130969325};
    public static final int ATTRS_22_INDEX_0 = 0;
    public static final int ATTRS_22_INDEX_1 = 1;
    public static final int ATTRS_22_INDEX_2 = 2;
    public static final int ATTRS_22_INDEX_3 = 3;
    public static final int ATTRS_22_INDEX_4 = 4;
    public static final int ATTRS_22_INDEX_5 = 5;
    public static final int ATTRS_22_INDEX_6 = 6;
    public static final int ATTRS_22_INDEX_7 = 7;
    public static final int ATTRS_22_INDEX_8 = 8;
    public static final int ATTRS_22_INDEX_9 = 9;
    public static final int ATTRS_22_INDEX_10 = 10;
    public static final int ATTRS_22_INDEX_11 = 11;

    public static final int[] ATTRS_23 = {2130968619};
    public static final int[] ATTRS_24 = {16843071, 16843072, 2130968699, 2130968700, 2130968701, 2130968703,
            2130968704, 2130968705, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792};

    /**
     * This set has 41 entries, positions 0 to 40, and every position has a constant except 37.
     */
    public static final int[] ATTRS_25 = {16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968712,
            2130968713, 2130968714, 2130968715, 2130968717, 2130968718, 2130968719, 2130968721, 2130968722,
            2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968732, 2130968733, 2130968734,
            2130968736, 2130968739, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745,
            2130968901, 2130968993, 2130969005, 2130969010, 2130969301, 2130969322, 2130969325, 2130969330,
            2130969460, 2130969464};
    public static final int ATTRS_25_INDEX_0 = 0;
    public static final int ATTRS_25_INDEX_1 = 1;
    public static final int ATTRS_25_INDEX_2 = 2;
    public static final int ATTRS_25_INDEX_3 = 3;
    public static final int ATTRS_25_INDEX_4 = 4;
    public static final int ATTRS_25_INDEX_5 = 5;
    public static final int ATTRS_25_INDEX_6 = 6;
    public static final int ATTRS_25_INDEX_7 = 7;
    public static final int ATTRS_25_INDEX_8 = 8;
    public static final int ATTRS_25_INDEX_9 = 9;
    public static final int ATTRS_25_INDEX_10 = 10;
    public static final int ATTRS_25_INDEX_11 = 11;
    public static final int ATTRS_25_INDEX_12 = 12;
    public static final int ATTRS_25_INDEX_13 = 13;
    public static final int ATTRS_25_INDEX_14 = 14;
    public static final int ATTRS_25_INDEX_15 = 15;
    public static final int ATTRS_25_INDEX_16 = 16;
    public static final int ATTRS_25_INDEX_17 = 17;
    public static final int ATTRS_25_INDEX_18 = 18;
    public static final int ATTRS_25_INDEX_19 = 19;
    public static final int ATTRS_25_INDEX_20 = 20;
    public static final int ATTRS_25_INDEX_21 = 21;
    public static final int ATTRS_25_INDEX_22 = 22;
    public static final int ATTRS_25_INDEX_23 = 23;
    public static final int ATTRS_25_INDEX_24 = 24;
    public static final int ATTRS_25_INDEX_25 = 25;
    public static final int ATTRS_25_INDEX_26 = 26;
    public static final int ATTRS_25_INDEX_27 = 27;
    public static final int ATTRS_25_INDEX_28 = 28;
    public static final int ATTRS_25_INDEX_29 = 29;
    public static final int ATTRS_25_INDEX_30 = 30;
    public static final int ATTRS_25_INDEX_31 = 31;
    public static final int ATTRS_25_INDEX_32 = 32;
    public static final int ATTRS_25_INDEX_33 = 33;
    public static final int ATTRS_25_INDEX_34 = 34;
    public static final int ATTRS_25_INDEX_35 = 35;
    public static final int ATTRS_25_INDEX_36 = 36;
    /**
     * The names jump from 36 to 38 because position 37, which holds 2130969325, has no constant.
     * ATTRS_25_INDEX_38 still equals the array position, not the number of named entries before
     * it.
     */
    public static final int ATTRS_25_INDEX_38 = 38;
    public static final int ATTRS_25_INDEX_39 = 39;
    public static final int ATTRS_25_INDEX_40 = 40;

    /**
     * Seven entries, all named. ATTRS_52 reuses this set's ids from positions 4 and 6.
     */
    public static final int[] ATTRS_26 = {2130968711, 2130968728, 2130968729, 2130968730, 2130969321, 2130969337,
            2130969339};
    public static final int ATTRS_26_INDEX_0 = 0;
    public static final int ATTRS_26_INDEX_1 = 1;
    public static final int ATTRS_26_INDEX_2 = 2;
    public static final int ATTRS_26_INDEX_3 = 3;
    public static final int ATTRS_26_INDEX_4 = 4;
    public static final int ATTRS_26_INDEX_5 = 5;
    public static final int ATTRS_26_INDEX_6 = 6;

    public static final int[] ATTRS_27 = {2130968749, 2130968750, 2130968793, 2130968913, 2130968914, 2130968915,
            2130968916, 2130968917, 2130968918, 2130968919, 2130969177, 2130969309, 2130969311, 2130969366,
            2130969482, 2130969483, 2130969493};
    public static final int[] ATTRS_28 = {2130969069, 2130969070};
    public static final int[] ATTRS_29 = {16843173, 16843551, 2130968620};
    public static final int[] ATTRS_30 = {16843015, 2130968690, 2130968696, 2130968697};
    public static final int[] ATTRS_31 = {2130969049, 2130969364};
    public static final int[] ATTRS_32 = {16842931, 2130969066, 2130969067, 2130969068, 2130969113, 2130969122,
            2130969123};
    public static final int[] ATTRS_33 = {2130968628, 2130968629, 2130968652, 2130968751, 2130968874, 2130968980,
            2130969346, 2130969467};
    public static final int[] ATTRS_34 = {2130968888, 2130968920, 2130968993, 2130969330, 2130969335};

    /**
     * 2130968656 is position 0 both here and in ATTRS_37, so ATTRS_35_INDEX_0 and ATTRS_37_INDEX_0
     * are both 0 and pick the same id. ATTRS_35_INDEX_1 has no counterpart in the one-entry
     * ATTRS_37 and would throw if used on it.
     */
    public static final int[] ATTRS_35 = {2130968656, 2130968657};
    public static final int ATTRS_35_INDEX_0 = 0;
    public static final int ATTRS_35_INDEX_1 = 1;

    /**
     * Seventeen entries and no constants. The ids 2130969322 and 2130969325 sit next to each other
     * at positions 13 and 14.
     */
    public static final int[] ATTRS_36 = {16842766, 2130968647, 2130968648, 2130968667, 2130968888, 2130968901,
            2130968927, 2130968928, 2130968993, 2130969003, 2130969176, 2130969285, 2130969301, 2130969322,
            2130969325, 2130969330, 2130969520};

    public static final int[] ATTRS_37 = {2130968656};
    public static final int ATTRS_37_INDEX_0 = 0;

    public static final int[] ATTRS_38 = {2130969040, 2130969132};
    public static final int ATTRS_38_INDEX_0 = 0;
    public static final int ATTRS_38_INDEX_1 = 1;

    public static final int[] ATTRS_39 = {2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963};
    public static final int[] ATTRS_40 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968956, 2130968964,
            2130968965, 2130968966, 2130969518};

    public static final int[] ATTRS_41 = {16843017, 16843264, 2130968967};
    public static final int ATTRS_41_INDEX_0 = 0;
    public static final int ATTRS_41_INDEX_1 = 1;
    public static final int ATTRS_41_INDEX_2 = 2;

    public static final int[] ATTRS_42 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
            16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] ATTRS_43 = {16843173, 16844052};
    public static final int[] ATTRS_44 = {2130969239, 2130969241, 2130969242};
    public static final int[] ATTRS_45 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968862, 2130968864,
            2130969198, 2130969329};
    public static final int[] ATTRS_46 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] ATTRS_47 = {16843436, 16843437};
    public static final int[] ATTRS_48 = {2130968640, 2130968641, 2130968642, 2130968643};
    public static final int[] ATTRS_49 = {2130969151, 2130969152, 2130969153, 2130969154, 2130969155};

    /**
     * A one-entry set whose id is position 2 of ATTRS_71. ATTRS_50_INDEX_0 is therefore 0 here but
     * does not match that id's position in ATTRS_71.
     */
    public static final int[] ATTRS_50 = {16843296};
    public static final int ATTRS_50_INDEX_0 = 0;

    /**
     * This set has 21 entries, positions 0 to 20. Constants exist for 0 to 16, 19 and 20.
     * Positions 17 and 18 hold 2130969322 and 2130969325.
     */
    public static final int[] ATTRS_51 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968647,
            2130968648, 2130968803, 2130968888, 2130969004, 2130969006, 2130969007, 2130969008, 2130969011,
            2130969012, 2130969301, 2130969322, 2130969325, 2130969367, 2130969368};
    public static final int ATTRS_51_INDEX_0 = 0;
    public static final int ATTRS_51_INDEX_1 = 1;
    public static final int ATTRS_51_INDEX_2 = 2;
    public static final int ATTRS_51_INDEX_3 = 3;
    public static final int ATTRS_51_INDEX_4 = 4;
    public static final int ATTRS_51_INDEX_5 = 5;
    public static final int ATTRS_51_INDEX_6 = 6;
    public static final int ATTRS_51_INDEX_7 = 7;
    public static final int ATTRS_51_INDEX_8 = 8;
    public static final int ATTRS_51_INDEX_9 = 9;
    public static final int ATTRS_51_INDEX_10 = 10;
    public static final int ATTRS_51_INDEX_11 = 11;
    public static final int ATTRS_51_INDEX_12 = 12;
    public static final int ATTRS_51_INDEX_13 = 13;
    public static final int ATTRS_51_INDEX_14 = 14;
    public static final int ATTRS_51_INDEX_15 = 15;
    public static final int ATTRS_51_INDEX_16 = 16;
    /**
     * The names skip from 16 to 19. Positions 17 and 18 are still in the array, and the constants
     * after the gap still equal array positions.
     */
    public static final int ATTRS_51_INDEX_19 = 19;
    public static final int ATTRS_51_INDEX_20 = 20;

    /**
     * Its ids 2130969321 and 2130969339 are positions 4 and 6 of ATTRS_26 but positions 1 and 2
     * here. ATTRS_26_INDEX_4 used on this three-entry array would run past its end.
     */
    public static final int[] ATTRS_52 = {2130968710, 2130969321, 2130969339};

    /**
     * Nine entries. Constants name positions 1 to 8; position 0, which holds 16843277, has none.
     */
    public static final int[] ATTRS_53 = {16843277, 2130968840, 2130968841, 2130968842, 2130968843, 2130969291,
            2130969544, 2130969545, 2130969546};
    /**
     * Naming starts at 1, so ATTRS_53_INDEX_1 picks the second entry, 2130968840, not the first.
     */
    public static final int ATTRS_53_INDEX_1 = 1;
    public static final int ATTRS_53_INDEX_2 = 2;
    public static final int ATTRS_53_INDEX_3 = 3;
    public static final int ATTRS_53_INDEX_4 = 4;
    public static final int ATTRS_53_INDEX_5 = 5;
    public static final int ATTRS_53_INDEX_6 = 6;
    public static final int ATTRS_53_INDEX_7 = 7;
    public static final int ATTRS_53_INDEX_8 = 8;

    /**
     * Its first four ids are positions 1 to 4 of ATTRS_51, each shifted down by one.
     * ATTRS_54_INDEX_0 and ATTRS_51_INDEX_1 both pick 16843191, so using a constant from the wrong
     * set reads the neighbouring id. All ten positions here are named.
     */
    public static final int[] ATTRS_54 = {16843191, 16843192, 16843193, 16843194, 2130969024, 2130969033,
            2130969034, 2130969041, 2130969042, 2130969046};
    public static final int ATTRS_54_INDEX_0 = 0;
    public static final int ATTRS_54_INDEX_1 = 1;
    public static final int ATTRS_54_INDEX_2 = 2;
    public static final int ATTRS_54_INDEX_3 = 3;
    public static final int ATTRS_54_INDEX_4 = 4;
    public static final int ATTRS_54_INDEX_5 = 5;
    public static final int ATTRS_54_INDEX_6 = 6;
    public static final int ATTRS_54_INDEX_7 = 7;
    public static final int ATTRS_54_INDEX_8 = 8;
    public static final int ATTRS_54_INDEX_9 = 9;

    public static final int[] ATTRS_55 = {16843237, 2130968702, 2130968712, 2130968714, 2130969301, 2130969322,
            2130969325, 2130969361, 2130969367, 2130969368};

    /**
     * 2130969521 is position 1 here but position 0 in ATTRS_57 and ATTRS_81. ATTRS_56_INDEX_1 and
     * ATTRS_57_INDEX_0 therefore refer to the same id.
     */
    public static final int[] ATTRS_56 = {2130968696, 2130969521};
    public static final int ATTRS_56_INDEX_0 = 0;
    public static final int ATTRS_56_INDEX_1 = 1;

    /**
     * Same content as ATTRS_81, but the two are separate array objects.
     */
    public static final int[] ATTRS_57 = {2130969521};
    public static final int ATTRS_57_INDEX_0 = 0;

    /**
     * This pair, in this order, also appears next to each other in ATTRS_22, ATTRS_25, ATTRS_36,
     * ATTRS_51, ATTRS_55 and ATTRS_86. In ATTRS_22, ATTRS_25, ATTRS_51 and ATTRS_86, the position
     * holding 2130969325 has no index constant.
     */
    public static final int[] ATTRS_58 = {2130969322, 2130969325};
    public static final int ATTRS_58_INDEX_0 = 0;
    public static final int ATTRS_58_INDEX_1 = 1;

    /**
     * ATTRS_60 below is this set with 16842804 put in front, so each ATTRS_60 constant is one more
     * than the ATTRS_59 constant for the same id. For example, 16844159 is ATTRS_59_INDEX_0 = 0
     * but ATTRS_60_INDEX_1 = 1.
     */
    public static final int[] ATTRS_59 = {16844159, 2130969131};
    public static final int ATTRS_59_INDEX_0 = 0;
    public static final int ATTRS_59_INDEX_1 = 1;

    public static final int[] ATTRS_60 = {16842804, 16844159, 2130969131};
    public static final int ATTRS_60_INDEX_0 = 0;
    public static final int ATTRS_60_INDEX_1 = 1;
    public static final int ATTRS_60_INDEX_2 = 2;

    public static final int[] ATTRS_61 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] ATTRS_62 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
            16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968607, 2130968609,
            2130968621, 2130968781, 2130969011, 2130969012, 2130969227, 2130969328, 2130969499};
    public static final int[] ATTRS_63 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
            2130969284, 2130969369};
    public static final int[] ATTRS_64 = {16842964, 16842973, 16843039, 2130968888, 2130968987, 2130969023,
            2130969025, 2130969027, 2130969028, 2130969029, 2130969030, 2130969033, 2130969034, 2130969035,
            2130969036, 2130969037, 2130969038, 2130969039, 2130969043, 2130969046, 2130969199};
    public static final int[] ATTRS_65 = {16843126, 16843465, 2130969236};
    public static final int[] ATTRS_66 = {2130969358};
    public static final int[] ATTRS_67 = {2130969238, 2130969244};
    public static final int[] ATTRS_68 = {16842948, 16842987, 16842993, 2130968929, 2130968930, 2130968931,
            2130968932, 2130968933, 2130969065, 2130969300, 2130969345, 2130969351};
    public static final int[] ATTRS_69 = {2130969019};

    public static final int[] ATTRS_70 = {2130968663};
    public static final int ATTRS_70_INDEX_0 = 0;

    /**
     * Seventeen entries and no constants. Its position 2 holds the only id of ATTRS_50.
     */
    public static final int[] ATTRS_71 = {16842970, 16843039, 16843296, 16843364, 2130968739, 2130968773,
            2130968845, 2130968982, 2130969013, 2130969062, 2130969288, 2130969289, 2130969312, 2130969313,
            2130969370, 2130969378, 2130969526};

    /**
     * Ten entries, each named by ATTRS_72_INDEX_0 through ATTRS_72_INDEX_9.
     */
    public static final int[] ATTRS_72 = {2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130968806,
            2130968807, 2130968808, 2130968809, 2130968810};
    public static final int ATTRS_72_INDEX_0 = 0;
    public static final int ATTRS_72_INDEX_1 = 1;
    public static final int ATTRS_72_INDEX_2 = 2;
    public static final int ATTRS_72_INDEX_3 = 3;
    public static final int ATTRS_72_INDEX_4 = 4;
    public static final int ATTRS_72_INDEX_5 = 5;
    public static final int ATTRS_72_INDEX_6 = 6;
    public static final int ATTRS_72_INDEX_7 = 7;
    public static final int ATTRS_72_INDEX_8 = 8;
    public static final int ATTRS_72_INDEX_9 = 9;

    public static final int[] ATTRS_73 = {2130969367, 2130969368};
    public static final int[] ATTRS_74 = {16842788, 16843078, 16843486, 16843487, 2130968985, 2130968986,
            2130969050, 2130969051, 2130969468, 2130969469, 2130969470, 2130969474, 2130969475, 2130969476,
            2130969504, 2130969505, 2130969506, 2130969507};
    public static final int[] ATTRS_75 = {2130969342, 2130969343, 2130969344};

    /**
     * Eight entries, all named. Position 0 holds 16843039, which is also position 3 of ATTRS_25
     * and position 2 of ATTRS_64.
     */
    public static final int[] ATTRS_76 = {16843039, 2130968608, 2130968624, 2130968644, 2130968647, 2130968648,
            2130968888, 2130969172};
    public static final int ATTRS_76_INDEX_0 = 0;
    public static final int ATTRS_76_INDEX_1 = 1;
    public static final int ATTRS_76_INDEX_2 = 2;
    public static final int ATTRS_76_INDEX_3 = 3;
    public static final int ATTRS_76_INDEX_4 = 4;
    public static final int ATTRS_76_INDEX_5 = 5;
    public static final int ATTRS_76_INDEX_6 = 6;
    public static final int ATTRS_76_INDEX_7 = 7;

    public static final int[] ATTRS_77 = {16842930, 16843126, 16843131, 16843362, 2130969269};
    /**
     * Identical in content to ATTRS_8 but a separate object, so the two may be changed or compared
     * independently.
     */
    public static final int[] ATTRS_78 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] ATTRS_79 = {16843161};
    public static final int[] ATTRS_80 = {16843044, 16843045, 16843074, 2130969333, 2130969349, 2130969382,
            2130969383, 2130969387, 2130969471, 2130969472, 2130969473, 2130969503, 2130969508, 2130969509};
    public static final int[] ATTRS_81 = {2130969521};
    public static final int[] ATTRS_82 = {16842754, 16842994, 16843087};
    /**
     * This set has 25 entries and none are named here.
     */
    public static final int[] ATTRS_83 = {2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395,
            2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403,
            2130969404, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411,
            2130969413, 2130969414, 2130969415};

    /**
     * This set has 16 entries. Constants cover positions 0 to 10, 12 and 14; positions 11, 13 and
     * 15 have none.
     */
    public static final int[] ATTRS_84 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105,
            16843106, 16843107, 16843108, 16843692, 16844165, 2130968957, 2130968965, 2130969435, 2130969463};
    public static final int ATTRS_84_INDEX_0 = 0;
    public static final int ATTRS_84_INDEX_1 = 1;
    public static final int ATTRS_84_INDEX_2 = 2;
    public static final int ATTRS_84_INDEX_3 = 3;
    public static final int ATTRS_84_INDEX_4 = 4;
    public static final int ATTRS_84_INDEX_5 = 5;
    public static final int ATTRS_84_INDEX_6 = 6;
    public static final int ATTRS_84_INDEX_7 = 7;
    public static final int ATTRS_84_INDEX_8 = 8;
    public static final int ATTRS_84_INDEX_9 = 9;
    public static final int ATTRS_84_INDEX_10 = 10;
    /**
     * After ATTRS_84_INDEX_10 the names jump to 12 and then 14. These pick 2130968957 and
     * 2130969435, because each constant is an array position and not a running count of named
     * entries.
     */
    public static final int ATTRS_84_INDEX_12 = 12;
    public static final int ATTRS_84_INDEX_14 = 14;

    public static final int[] ATTRS_85 = {2130969461};
    public static final int ATTRS_85_INDEX_0 = 0;

    /**
     * This set has 62 entries, positions 0 to 61, and all of them are named except 52 and 53.
     */
    public static final int[] ATTRS_86 = {16842766, 16842906, 16843088, 2130968673, 2130968674, 2130968675,
            2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683,
            2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968893, 2130968894,
            2130968895, 2130968896, 2130968897, 2130968898, 2130968904, 2130968905, 2130968906, 2130968907,
            2130968908, 2130968909, 2130968910, 2130968989, 2130968990, 2130968991, 2130968992, 2130968996,
            2130968997, 2130968998, 2130968999, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252,
            2130969263, 2130969264, 2130969265, 2130969281, 2130969282, 2130969283, 2130969322, 2130969325,
            2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969375, 2130969376, 2130969377};
    public static final int ATTRS_86_INDEX_0 = 0;
    public static final int ATTRS_86_INDEX_1 = 1;
    public static final int ATTRS_86_INDEX_2 = 2;
    public static final int ATTRS_86_INDEX_3 = 3;
    public static final int ATTRS_86_INDEX_4 = 4;
    public static final int ATTRS_86_INDEX_5 = 5;
    public static final int ATTRS_86_INDEX_6 = 6;
    public static final int ATTRS_86_INDEX_7 = 7;
    public static final int ATTRS_86_INDEX_8 = 8;
    public static final int ATTRS_86_INDEX_9 = 9;
    public static final int ATTRS_86_INDEX_10 = 10;
    public static final int ATTRS_86_INDEX_11 = 11;
    public static final int ATTRS_86_INDEX_12 = 12;
    public static final int ATTRS_86_INDEX_13 = 13;
    public static final int ATTRS_86_INDEX_14 = 14;
    public static final int ATTRS_86_INDEX_15 = 15;
    public static final int ATTRS_86_INDEX_16 = 16;
    public static final int ATTRS_86_INDEX_17 = 17;
    public static final int ATTRS_86_INDEX_18 = 18;
    public static final int ATTRS_86_INDEX_19 = 19;
    public static final int ATTRS_86_INDEX_20 = 20;
    public static final int ATTRS_86_INDEX_21 = 21;
    public static final int ATTRS_86_INDEX_22 = 22;
    public static final int ATTRS_86_INDEX_23 = 23;
    public static final int ATTRS_86_INDEX_24 = 24;
    public static final int ATTRS_86_INDEX_25 = 25;
    public static final int ATTRS_86_INDEX_26 = 26;
    public static final int ATTRS_86_INDEX_27 = 27;
    public static final int ATTRS_86_INDEX_28 = 28;
    public static final int ATTRS_86_INDEX_29 = 29;
    public static final int ATTRS_86_INDEX_30 = 30;
    public static final int ATTRS_86_INDEX_31 = 31;
    public static final int ATTRS_86_INDEX_32 = 32;
    public static final int ATTRS_86_INDEX_33 = 33;
    public static final int ATTRS_86_INDEX_34 = 34;
    public static final int ATTRS_86_INDEX_35 = 35;
    public static final int ATTRS_86_INDEX_36 = 36;
    public static final int ATTRS_86_INDEX_37 = 37;
    public static final int ATTRS_86_INDEX_38 = 38;
    public static final int ATTRS_86_INDEX_39 = 39;
    public static final int ATTRS_86_INDEX_40 = 40;
    public static final int ATTRS_86_INDEX_41 = 41;
    public static final int ATTRS_86_INDEX_42 = 42;
    public static final int ATTRS_86_INDEX_43 = 43;
    public static final int ATTRS_86_INDEX_44 = 44;
    public static final int ATTRS_86_INDEX_45 = 45;
    public static final int ATTRS_86_INDEX_46 = 46;
    public static final int ATTRS_86_INDEX_47 = 47;
    public static final int ATTRS_86_INDEX_48 = 48;
    public static final int ATTRS_86_INDEX_49 = 49;
    public static final int ATTRS_86_INDEX_50 = 50;
    public static final int ATTRS_86_INDEX_51 = 51;
    /**
     * INDEX_54 follows INDEX_51 directly. Positions 52 and 53, which hold 2130969322 and
     * 2130969325, have no names, and the constants after the gap still equal array positions.
     */
    public static final int ATTRS_86_INDEX_54 = 54;
    public static final int ATTRS_86_INDEX_55 = 55;
    public static final int ATTRS_86_INDEX_56 = 56;
    public static final int ATTRS_86_INDEX_57 = 57;
    public static final int ATTRS_86_INDEX_58 = 58;
    public static final int ATTRS_86_INDEX_59 = 59;
    public static final int ATTRS_86_INDEX_60 = 60;
    public static final int ATTRS_86_INDEX_61 = 61;

    /**
     * Three entries, all named. Its first id, 16842804, is also position 0 of ATTRS_16, ATTRS_17,
     * ATTRS_25, ATTRS_60 and ATTRS_89.
     */
    public static final int[] ATTRS_87 = {16842804, 2130968899, 2130968900};
    public static final int ATTRS_87_INDEX_0 = 0;
    public static final int ATTRS_87_INDEX_1 = 1;
    public static final int ATTRS_87_INDEX_2 = 2;

    /**
     * Thirty entries and none named. Positions 5 to 10 hold the same six ids as positions 3 to 8
     * of ATTRS_1, each offset by two.
     */
    public static final int[] ATTRS_88 = {16842927, 16843072, 2130968691, 2130968747, 2130968748, 2130968782,
            2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130969148, 2130969149, 2130969173,
            2130969199, 2130969220, 2130969221, 2130969269, 2130969371, 2130969372, 2130969373, 2130969482,
            2130969484, 2130969485, 2130969486, 2130969487, 2130969488, 2130969489, 2130969490, 2130969491};
    public static final int[] ATTRS_89 = {16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968647};
    public static final int[] ATTRS_90 = {16842752, 16842970, 2130969240, 2130969243, 2130969465};
    public static final int[] ATTRS_91 = {16842964, 2130968647, 2130968648};
    /**
     * A one-entry set whose id is position 1 of ATTRS_45 and position 0 of ATTRS_68.
     */
    public static final int[] ATTRS_92 = {16842948};
    /**
     * Its first id, 16842960, also opens ATTRS_9, while 16842994 is position 1 here and position 0
     * of ATTRS_30's neighbour ATTRS_82 only at position 1 there too.
     */
    public static final int[] ATTRS_93 = {16842960, 16842994, 16842995};
}
