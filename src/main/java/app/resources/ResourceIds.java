/*
 * Holds a fixed catalogue of integer ids as shared static data: 135 int arrays, then 344 int
 * constants whose values lie between 0 and 66. Every array keeps its ids in strictly ascending
 * order with no repeats inside it. No method exists, so nothing is computed here at run time;
 * readers only fetch an array or a constant and index into or compare with it. All arrays are
 * built together in the static initializer the first time the class is initialized, and every
 * reader then shares those same array objects. The int constants are compile-time constants, so
 * the compiler copies their values into reading classes instead of loading this one.
 */
package app.resources;

/**
 * Declared final so no subclass can add or shadow members. Every member is static, so callers
 * reach the data through the class name and never need an instance. Touching any one array field
 * initializes the class and therefore builds all 135 arrays at once, because class initialization
 * runs every static initializer in order.
 */
public final class ResourceIds {

    /**
     * Holds 29 ids, so valid positions run 0 to 28; reading position 29 or any negative position
     * throws ArrayIndexOutOfBoundsException. The final modifier fixes only the reference, not the
     * elements. Writing into this array would change the value every other reader of the field
     * sees, so it must be treated as read-only.
     */
    public static final int[] attrIdsPrimary = new int[]{ 2130968647, 2130968654, 2130968655, 2130968858, 2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968901, 2130968922, 2130968923, 2130968958, 2130969068, 2130969075, 2130969081, 2130969082, 2130969086, 2130969106, 2130969128, 2130969262, 2130969383, 2130969437, 2130969445, 2130969446, 2130969556, 2130969560, 2130969694, 2130969707 };
    /**
     * A one-element array, so position 0 is its only valid index. Its id, 16842931, also opens
     * attrIdsSetF2, attrIdsQuadB3 and attrIdsSetZ4, so position 0 yields the same id in all four
     * arrays.
     */
    public static final int[] attrIdsAndroidBase = new int[]{ 16842931 };
    /**
     * A single id. 16843071 also appears at position 0 of attrIdsQ0Set but at position 11 of
     * attrIdsLargeA2, after eleven smaller ids. An id's position is therefore a property of each
     * array, not of the id.
     */
    public static final int[] attrIdsAndroidFlag = new int[]{ 16843071 };
    /**
     * A zero-length array. Any indexed read throws ArrayIndexOutOfBoundsException, a for-each loop
     * over it runs no iterations, and a binary search on it finds nothing.
     */
    public static final int[] attrIdsEmpty = new int[]{};
    /**
     * Six ids. Its first two, 2130968647 and 2130968654, also open attrIdsPrimary, but the third
     * differs: 2130968792 here against 2130968655 there. The two arrays agree only up to position
     * 1.
     */
    public static final int[] attrIdsSmallSet = new int[]{ 2130968647, 2130968654, 2130968792, 2130969068, 2130969560, 2130969707 };
    public static final int[] attrIdsPair = new int[]{ 2130968982, 2130969112 };
    /**
     * Mixes the two bands of ids used throughout this class: one value near 16.8 million, then
     * seven values above 2.13 billion. Because every array is ascending, the lower band always
     * comes before the higher one in any array that holds both.
     */
    public static final int[] attrIdsMedium = new int[]{ 16842994, 2130968710, 2130968711, 2130969251, 2130969252, 2130969378, 2130969507, 2130969511 };
    /**
     * Holds the same six values, in the same order, as attrIdsSetN5b. The two fields are still
     * distinct array objects: == between them is false while Arrays.equals is true, and writing an
     * element of one leaves the other unchanged.
     */
    public static final int[] attrIdsAndroidSizes = new int[]{ 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    /**
     * 16843161 sits at position 1 here but at position 0 in attrIdsAndroidBounds and
     * attrIdsSingleO5. Code reading that id must use the index that matches the array it reads.
     */
    public static final int[] attrIdsAndroidLayout = new int[]{ 16842960, 16843161 };
    public static final int[] attrIdsAndroidBounds = new int[]{ 16843161, 16843849, 16843850, 16843851 };
    /**
     * Eight ids: three from the lower band at positions 0 to 2, then five from the higher band at
     * positions 3 to 7. Adding a lower-band id in order would shift every higher-band entry up by
     * one position.
     */
    public static final int[] attrIdsAndroidText = new int[]{ 16842964, 16843919, 16844096, 2130968958, 2130968983, 2130969241, 2130969242, 2130969546 };
    public static final int[] attrIdsTintGroup = new int[]{ 2130969540, 2130969541, 2130969543, 2130969544 };
    public static final int[] attrIdsTriple = new int[]{ 2130969236, 2130969237, 2130969238 };
    public static final int[] attrIdsAndroidColor = new int[]{ 16843033, 2130969530, 2130969692, 2130969693 };
    public static final int[] attrIdsAndroidGravity = new int[]{ 16843074, 2130969688, 2130969689, 2130969690 };
    /**
     * Seven ids. The four consecutive values 16843117 to 16843120 fill positions 1 to 4, between
     * 16842804 at position 0 and the pair 16843666 and 16843667 at positions 5 and 6.
     */
    public static final int[] attrIdsAndroidPadding = new int[]{ 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
    /**
     * Holds 22 ids, positions 0 to 21. Its last four, 2130969046, 2130969055, 2130969606 and
     * 2130969663, are also the last four of attrIdsSetU6, where they sit at positions 12 to 15
     * instead of 18 to 21.
     */
    public static final int[] attrIdsLargeSet = new int[]{ 16842804, 2130968641, 2130968642, 2130968643, 2130968644, 2130968645, 2130968939, 2130968940, 2130968941, 2130968942, 2130968944, 2130968945, 2130968946, 2130968947, 2130968962, 2130969013, 2130969046, 2130969055, 2130969155, 2130969244, 2130969606, 2130969663 };
    /**
     * The longest mostly higher-band array. Its only lower-band ids, 16842839 and 16842926, take
     * positions 0 and 1, so its first higher-band id, 2130968579, is at position 2. That value is
     * also the smallest higher-band id in the class.
     */
    public static final int[] attrIdsHuge = new int[]{ 16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968615, 2130968619, 2130968620, 2130968621, 2130968622, 2130968640, 2130968683, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707, 2130968713, 2130968714, 2130968740, 2130968750, 2130968805, 2130968806, 2130968807, 2130968809, 2130968810, 2130968811, 2130968813, 2130968831, 2130968833, 2130968845, 2130968873, 2130968919, 2130968920, 2130968921, 2130968928, 2130968933, 2130968951, 2130968952, 2130968955, 2130968956, 2130968957, 2130969081, 2130969099, 2130969247, 2130969248, 2130969249, 2130969250, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969409, 2130969410, 2130969411, 2130969436, 2130969438, 2130969453, 2130969457, 2130969458, 2130969459, 2130969483, 2130969484, 2130969485, 2130969486, 2130969521, 2130969522, 2130969568, 2130969629, 2130969631, 2130969632, 2130969633, 2130969635, 2130969636, 2130969637, 2130969638, 2130969649, 2130969650, 2130969709, 2130969710, 2130969712, 2130969713, 2130969746, 2130969761, 2130969762, 2130969763, 2130969764, 2130969765, 2130969766, 2130969767, 2130969768, 2130969769, 2130969770 };
    public static final int[] attrIdsMidSet = new int[]{ 2130968648, 2130968658, 2130968659, 2130968661, 2130968662, 2130968663, 2130969083, 2130969084, 2130969327, 2130969390, 2130969744, 2130969745 };
    public static final int[] attrIdsQuad = new int[]{ 16843065, 2130969073, 2130969107, 2130969339, 2130969497, 2130969499, 2130969721, 2130969724, 2130969726 };
    public static final int[] attrIdsSetR = new int[]{ 2130968656, 2130968958, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004, 2130969076, 2130969382, 2130969402, 2130969404, 2130969405 };
    public static final int[] attrIdsDuo = new int[]{ 16843072, 2130969122 };
    /**
     * Holds 22 ids, positions 0 to 21. The pair 2130969491 and 2130969494 closes it at positions
     * 20 and 21.
     */
    public static final int[] attrIdsTextStyle = new int[]{ 16843039, 16843040, 16843840, 2130968656, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674, 2130968676, 2130968677, 2130968678, 2130969061, 2130969284, 2130969285, 2130969286, 2130969402, 2130969404, 2130969405, 2130969408, 2130969491, 2130969494 };
    public static final int[] attrIdsSingleP0 = new int[]{ 2130968625 };
    /**
     * 2130968867 sits at position 10 here but at position 3 in attrIdsSetZ5. This array skips
     * 2130968866 and 2130968869, which attrIdsSetZ5 includes, and adds two lower-band ids and six
     * others before them.
     */
    public static final int[] attrIdsQ0Set = new int[]{ 16843071, 16843072, 2130968717, 2130968718, 2130968719, 2130968721, 2130968722, 2130968723, 2130968864, 2130968865, 2130968867, 2130968868, 2130968870 };
    /**
     * Holds 42 ids, valid positions 0 to 41. Seven lower-band ids fill positions 0 to 6, so the
     * first higher-band id, 2130968743, is at position 7.
     */
    public static final int[] attrIdsLongSet = new int[]{ 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968743, 2130968744, 2130968748, 2130968749, 2130968751, 2130968752, 2130968753, 2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968766, 2130968767, 2130968768, 2130968770, 2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968972, 2130969074, 2130969087, 2130969091, 2130969470, 2130969491, 2130969494, 2130969504, 2130969653, 2130969669 };
    public static final int[] attrIdsH1Set = new int[]{ 2130968742, 2130968762, 2130968763, 2130968764, 2130969488, 2130969512, 2130969513 };
    public static final int[] attrIdsTrioP1 = new int[]{ 2130969108, 2130969110, 2130969111 };
    public static final int[] attrIdsPairQ1 = new int[]{ 2130968781, 2130968784 };
    public static final int[] attrIdsTrioT1 = new int[]{ 2130968782, 2130969315, 2130969489 };
    /**
     * Holds 23 ids. The eight consecutive values 2130968985 to 2130968992 fill positions 4 to 11,
     * after three consecutive ids and 2130968871, and before 2130968999.
     */
    public static final int[] attrIdsLongX1 = new int[]{ 2130968796, 2130968797, 2130968798, 2130968871, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968999, 2130969057, 2130969331, 2130969478, 2130969480, 2130969547, 2130969694, 2130969696, 2130969697, 2130969704, 2130969708 };
    public static final int[] attrIdsPairV1 = new int[]{ 2130969166, 2130969167 };
    public static final int[] attrIdsQuintY1 = new int[]{ 16843173, 16843551, 16844359, 2130968626, 2130969151 };
    public static final int[] attrIdsQuadZ1 = new int[]{ 16843015, 2130968708, 2130968715, 2130968716 };
    /**
     * Shares long runs with attrIdsLargeB2 and attrIdsLargeD2 but equals neither. For example,
     * 2130969168 is at position 55 here, 57 in attrIdsLargeB2 and 59 in attrIdsLargeD2, because
     * each array has a different set of smaller ids before it.
     */
    public static final int[] attrIdsLargeA2 = new int[]{ 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968629, 2130968630, 2130968665, 2130968666, 2130968667, 2130968736, 2130968853, 2130968854, 2130968937, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969040, 2130969041, 2130969042, 2130969043, 2130969044, 2130969064, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969215, 2130969216, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969229, 2130969240, 2130969372, 2130969373, 2130969417, 2130969425, 2130969430, 2130969447, 2130969448, 2130969449, 2130969729, 2130969731, 2130969733, 2130969751 };
    /**
     * Unlike attrIdsLargeA2, this array includes the lower-band run 16842965 to 16842969 and
     * 16842998, which push its shared higher-band ids to later positions. It also stops after
     * 2130969240 without the larger ids attrIdsLargeA2 ends with.
     */
    public static final int[] attrIdsLargeB2 = new int[]{ 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968665, 2130968666, 2130968667, 2130968736, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968850, 2130968853, 2130968854, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969040, 2130969041, 2130969042, 2130969043, 2130969044, 2130969064, 2130969159, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969215, 2130969216, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969229, 2130969234, 2130969240 };
    public static final int[] attrIdsPairC2 = new int[]{ 2130968856, 2130969429 };
    /**
     * Compared with attrIdsLargeA2, this array adds 16843189, 16843190, 2130968849 and 2130968917,
     * but omits 2130969186 and 2130969209. Positions of shared ids therefore drift both ways along
     * the array.
     */
    public static final int[] attrIdsLargeD2 = new int[]{ 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968629, 2130968630, 2130968665, 2130968666, 2130968667, 2130968736, 2130968849, 2130968853, 2130968854, 2130968917, 2130968937, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969040, 2130969041, 2130969042, 2130969043, 2130969044, 2130969064, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969210, 2130969211, 2130969212, 2130969213, 2130969215, 2130969216, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969229, 2130969240, 2130969372, 2130969373, 2130969417, 2130969425, 2130969430, 2130969449, 2130969731, 2130969733 };
    public static final int[] attrIdsPairE2 = new int[]{ 2130969150, 2130969545 };
    /**
     * Seven ids beginning with 16842931, the same id that makes up all of attrIdsAndroidBase. The
     * rest are higher-band values from 2130969163 to 2130969228.
     */
    public static final int[] attrIdsSetF2 = new int[]{ 16842931, 2130969163, 2130969164, 2130969165, 2130969214, 2130969227, 2130969228 };
    /**
     * Eleven ids. 2130968901, which would fall between 2130968900 and 2130968902, is absent here
     * but present in attrIdsPrimary, so the run of consecutive values breaks at position 7.
     */
    public static final int[] attrIdsSetG2 = new int[]{ 2130968638, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968900, 2130968902, 2130968903, 2130968904, 2130969337 };
    public static final int[] attrIdsSetH2 = new int[]{ 2130968636, 2130968637, 2130968664, 2130968804, 2130968943, 2130969060, 2130969520, 2130969676 };
    public static final int[] attrIdsSingleI2 = new int[]{ 2130968958 };
    public static final int[] attrIdsSetJ2 = new int[]{ 2130968795, 2130968958, 2130968993, 2130969074, 2130969504, 2130969508 };
    public static final int[] attrIdsPairK2 = new int[]{ 2130968668, 2130968669 };
    /**
     * Holds 17 ids, with 16842766 alone in the lower band at position 0. 2130968958 sits at
     * position 4 here, and the same value also appears in many other arrays, including
     * attrIdsSingleI2, where it is at position 0.
     */
    public static final int[] attrIdsSetN2 = new int[]{ 16842766, 2130968656, 2130968657, 2130968682, 2130968958, 2130968972, 2130969005, 2130969006, 2130969074, 2130969085, 2130969329, 2130969444, 2130969470, 2130969491, 2130969494, 2130969504, 2130969741 };
    public static final int[] attrIdsSingleD2 = new int[]{ 2130968668 };
    public static final int[] attrIdsPairF2 = new int[]{ 2130969139, 2130969245 };
    public static final int[] attrIdsSetI2 = new int[]{ 2130969047, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053 };
    public static final int[] attrIdsSetJ2b = new int[]{ 16844082, 16844083, 16844095, 16844143, 16844144, 2130969045, 2130969054, 2130969055, 2130969056, 2130969738 };
    public static final int[] attrIdsTrioK2 = new int[]{ 16843017, 16843264, 2130969058 };
    /**
     * Three ids. attrIdsPairP2 is this array without the middle one, so position 1 means 16842960
     * here but 16842961 there.
     */
    public static final int[] attrIdsTrioO2 = new int[]{ 16842755, 16842960, 16842961 };
    public static final int[] attrIdsPairP2 = new int[]{ 16842755, 16842961 };
    /**
     * Twelve lower-band ids with no higher-band entry. Positions 8 to 11 hold the consecutive
     * values 16844048 to 16844051.
     */
    public static final int[] attrIdsSetQ2 = new int[]{ 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
    public static final int[] attrIdsPairR2 = new int[]{ 16843173, 16844052 };
    public static final int[] attrIdsSetS2 = new int[]{ 2130968628, 2130968679, 2130968702, 2130968872, 2130968892, 2130969100, 2130969101, 2130969102, 2130969103, 2130969400, 2130969472, 2130969473, 2130969474, 2130969753 };
    /**
     * Seven ids that also occur, in the same order, at positions 13 to 19 of attrIdsTextStyle.
     * Reading them by position here needs indexes 0 to 6, not the offsets they have there.
     */
    public static final int[] attrIdsSetT2 = new int[]{ 2130969284, 2130969285, 2130969286, 2130969402, 2130969404, 2130969405, 2130969408 };
    /**
     * Starts with the full run 16843551 to 16843560 at positions 0 to 9. attrIdsSetV2 and
     * attrIdsSetX2 drop 16843552 and 16843553 from that run, so their later entries sit two
     * positions earlier relative to it.
     */
    public static final int[] attrIdsSetU2 = new int[]{ 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968894, 2130969059, 2130969372, 2130969374, 2130969729, 2130969731, 2130969733 };
    /**
     * Matches attrIdsSetX2 in its first 16 ids, then ends 2130969756 to 2130969760. attrIdsSetX2
     * instead has 2130969754 and stops at 2130969759. Both hold 21 ids, but positions 16 to 20
     * differ.
     */
    public static final int[] attrIdsSetV2 = new int[]{ 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968894, 2130969059, 2130969372, 2130969374, 2130969731, 2130969733, 2130969756, 2130969757, 2130969758, 2130969759, 2130969760 };
    public static final int[] attrIdsSetW2 = new int[]{ 2130968894, 2130968937, 2130969059, 2130969148, 2130969374, 2130969417, 2130969420, 2130969421, 2130969422, 2130969423, 2130969514, 2130969731 };
    public static final int[] attrIdsSetX2 = new int[]{ 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968894, 2130969059, 2130969372, 2130969374, 2130969731, 2130969733, 2130969754, 2130969756, 2130969757, 2130969758, 2130969759 };
    public static final int[] attrIdsSetY2 = new int[]{ 2130969059, 2130969374, 2130969375, 2130969376, 2130969392, 2130969394, 2130969395, 2130969735, 2130969736, 2130969737, 2130969748, 2130969749, 2130969750 };
    /**
     * Holds 76 ids. Its consecutive run from 2130969168 breaks after 2130969201 because 2130969202
     * is missing, and it resumes at 2130969203.
     */
    public static final int[] attrIdsSetZ2 = new int[]{ 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968665, 2130968666, 2130968667, 2130968736, 2130968853, 2130968854, 2130969064, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969215, 2130969216, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969229, 2130969240, 2130969328, 2130969333, 2130969338, 2130969342 };
    public static final int[] attrIdsSetA3 = new int[]{ 16842927, 16842948, 16843046, 16843047, 16843048, 2130968923, 2130968931, 2130969334, 2130969503 };
    public static final int[] attrIdsQuadB3 = new int[]{ 16842931, 16842996, 16842997, 16843137 };
    public static final int[] attrIdsPairC3 = new int[]{ 2130969105, 2130969109 };
    public static final int[] attrIdsPairD3 = new int[]{ 16843436, 16843437 };
    /**
     * Four consecutive ids, 2130968649 to 2130968652. Position k holds 2130968649 plus k; for
     * example, position 3 holds 2130968652.
     */
    public static final int[] attrIdsQuadE3 = new int[]{ 2130968649, 2130968650, 2130968651, 2130968652 };
    /**
     * Six consecutive ids, so position k holds 2130969287 plus k; position 5 holds 2130969292.
     */
    public static final int[] attrIdsSextetF3 = new int[]{ 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292 };
    public static final int[] attrIdsTrioG3 = new int[]{ 16843296, 2130969509, 2130969510 };
    /**
     * Holds 21 ids. 2130968880 sits at position 9 here and is the value attrIdsSetO5 skips between
     * 2130968879 and 2130968881.
     */
    public static final int[] attrIdsSetK3 = new int[]{ 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968656, 2130968657, 2130968880, 2130968958, 2130969086, 2130969088, 2130969089, 2130969090, 2130969092, 2130969093, 2130969470, 2130969491, 2130969494, 2130969548, 2130969549 };
    public static final int[] attrIdsTrioE3 = new int[]{ 2130968741, 2130969488, 2130969513 };
    /**
     * Its last entry, 2130969777, is the largest id in the class. It still lies 16513870 below
     * Integer.MAX_VALUE (2147483647), so every id fits in a signed int without wrapping.
     */
    public static final int[] attrIdsSetI3 = new int[]{ 16843277, 2130968907, 2130968908, 2130968909, 2130968910, 2130969388, 2130969454, 2130969775, 2130969776, 2130969777 };
    public static final int[] attrIdsSetR3 = new int[]{ 16843191, 16843192, 16843193, 16843194, 2130969120, 2130969132, 2130969133, 2130969140, 2130969141, 2130969145 };
    public static final int[] attrIdsSetC4 = new int[]{ 16843237, 2130968720, 2130968743, 2130968745, 2130968746, 2130968747, 2130968748, 2130969470, 2130969491, 2130969494, 2130969542, 2130969548, 2130969549 };
    /**
     * Three ids. attrIdsPairS4 drops the middle one, so 2130969742 is at position 2 here but at
     * position 1 there. It is also the only entry of attrIdsSingleR5, at position 0.
     */
    public static final int[] attrIdsTrioN4 = new int[]{ 2130968715, 2130968735, 2130969742 };
    public static final int[] attrIdsSetR4 = new int[]{ 2130968924, 2130968929, 2130968930, 2130968932, 2130969156 };
    public static final int[] attrIdsPairS4 = new int[]{ 2130968715, 2130969742 };
    /**
     * Holds just the two ids 2130969491 and 2130969494, which also appear together in many larger
     * arrays. For example, they are at positions 20 and 21 of attrIdsTextStyle and at positions 7
     * and 8 of attrIdsSetZ5.
     */
    public static final int[] attrIdsPairV4 = new int[]{ 2130969491, 2130969494 };
    /**
     * Differs from attrIdsTrioC4 only at position 0, holding 16843958 there instead of 16842804.
     * Positions 1 and 2 hold the same two ids in both arrays.
     */
    public static final int[] attrIdsTrioY4 = new int[]{ 16843958, 16844159, 2130969244 };
    public static final int[] attrIdsTrioC4 = new int[]{ 16842804, 16844159, 2130969244 };
    public static final int[] attrIdsPairG4 = new int[]{ 2130968783, 2130969149 };
    public static final int[] attrIdsSetH4 = new int[]{ 2130969263, 2130969265, 2130969382, 2130969557, 2130969695 };
    /**
     * Shares its first five ids with attrIdsSetO4 in the same relative order, then ends with
     * 16843232, which attrIdsSetO4 lacks because it jumps from 16843231 to 16843233.
     */
    public static final int[] attrIdsSetN4 = new int[]{ 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
    public static final int[] attrIdsSetO4 = new int[]{ 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968627, 2130968857, 2130969092, 2130969093, 2130969391, 2130969498, 2130969715 };
    public static final int[] attrIdsSetP4 = new int[]{ 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969443, 2130969550 };
    public static final int[] attrIdsSetQ4 = new int[]{ 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348 };
    public static final int[] attrIdsSetR4b = new int[]{ 2130968629, 2130968630, 2130968937, 2130969371, 2130969373, 2130969417, 2130969447, 2130969448, 2130969449, 2130969731 };
    public static final int[] attrIdsPairS4b = new int[]{ 2130969393, 2130969396 };
    public static final int[] attrIdsSetT4 = new int[]{ 2130968633, 2130968893, 2130969159, 2130969349, 2130969372, 2130969505 };
    public static final int[] attrIdsPairU4 = new int[]{ 2130968911, 2130969160 };
    public static final int[] attrIdsTrioV4 = new int[]{ 2130969603, 2130969604, 2130969605 };
    public static final int[] attrIdsSetW4 = new int[]{ 16843093, 16843097, 16843173, 2130969283, 2130969491 };
    public static final int[] attrIdsSetX4 = new int[]{ 2130968656, 2130968958, 2130969118, 2130969119, 2130969124, 2130969125, 2130969129, 2130969130, 2130969131, 2130969143, 2130969144, 2130969145, 2130969154, 2130969335 };
    public static final int[] attrIdsSetY4 = new int[]{ 2130969067, 2130969127, 2130969336, 2130969402, 2130969408 };
    /**
     * Holds 35 ids, positions 0 to 34. Four lower-band ids lead, so the higher-band entries start
     * at position 4 with 2130968687.
     */
    public static final int[] attrIdsSetZ4 = new int[]{ 16842931, 16842964, 16842973, 16843039, 2130968687, 2130968929, 2130968930, 2130968949, 2130968958, 2130969067, 2130969119, 2130969121, 2130969123, 2130969124, 2130969125, 2130969126, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969142, 2130969145, 2130969146, 2130969335, 2130969491, 2130969494, 2130969551, 2130969552, 2130969553, 2130969554, 2130969716 };
    public static final int[] attrIdsPairA5 = new int[]{ 2130968780, 2130969601 };
    public static final int[] attrIdsSetB5 = new int[]{ 2130968639, 2130968934, 2130968935, 2130968936, 2130969243, 2130969324, 2130969332, 2130969377, 2130969386, 2130969398, 2130969471, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969717, 2130969718, 2130969719 };
    public static final int[] attrIdsTrioC5 = new int[]{ 16843126, 16843465, 2130969399 };
    public static final int[] attrIdsSingleD5 = new int[]{ 2130969539 };
    public static final int[] attrIdsSetE5 = new int[]{ 16842972, 16843551, 2130969202, 2130969372, 2130969751 };
    public static final int[] attrIdsSingleF5 = new int[]{ 2130969315 };
    public static final int[] attrIdsPairH5 = new int[]{ 2130969340, 2130969743 };
    public static final int[] attrIdsPairI5 = new int[]{ 2130969401, 2130969407 };
    public static final int[] attrIdsSetJ5 = new int[]{ 16842948, 16842987, 16842993, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969161, 2130969469, 2130969519, 2130969531 };
    public static final int[] attrIdsSingleK5 = new int[]{ 2130969113 };
    public static final int[] attrIdsSingleL5 = new int[]{ 2130968675 };
    public static final int[] attrIdsSetN5 = new int[]{ 16842970, 16843039, 16843296, 16843364, 2130968785, 2130968848, 2130968913, 2130969062, 2130969094, 2130969158, 2130969450, 2130969451, 2130969481, 2130969482, 2130969555, 2130969564, 2130969752 };
    /**
     * Ten ids forming two consecutive runs, 2130968875 to 2130968879 and 2130968881 to 2130968885.
     * Position k equals 2130968875 plus k for k up to 4, and plus k plus 1 after that.
     */
    public static final int[] attrIdsSetO5 = new int[]{ 2130968875, 2130968876, 2130968877, 2130968878, 2130968879, 2130968881, 2130968882, 2130968883, 2130968884, 2130968885 };
    /**
     * Seven consecutive ids, 2130968864 to 2130968870, at positions 0 to 6, followed by four
     * scattered ids at positions 7 to 10.
     */
    public static final int[] attrIdsSetZ5 = new int[]{ 2130968864, 2130968865, 2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130969491, 2130969494, 2130969548, 2130969549 };
    public static final int[] attrIdsSetA5 = new int[]{ 16842766, 16842788, 16843078, 16843486, 16843487, 2130969065, 2130969066, 2130969152, 2130969153, 2130969677, 2130969678, 2130969679, 2130969680, 2130969681, 2130969685, 2130969686, 2130969687, 2130969691, 2130969721, 2130969722, 2130969723, 2130969725 };
    public static final int[] attrIdsTrioB5 = new int[]{ 2130969516, 2130969517, 2130969518 };
    public static final int[] attrIdsSetC5 = new int[]{ 16843039, 2130968613, 2130968631, 2130968653, 2130968656, 2130968657, 2130968958, 2130969325 };
    public static final int[] attrIdsSetL5 = new int[]{ 16842930, 16843126, 16843131, 16843362, 2130969437 };
    public static final int[] attrIdsPairM5 = new int[]{ 16842960, 2130968855 };
    /**
     * Identical in content to attrIdsAndroidSizes, yet a separate array object. Updating the
     * values of one does not update the other.
     */
    public static final int[] attrIdsSetN5b = new int[]{ 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    public static final int[] attrIdsSingleO5 = new int[]{ 16843161 };
    public static final int[] attrIdsSingleP5 = new int[]{ 2130968914 };
    public static final int[] attrIdsSetQ5 = new int[]{ 16843044, 16843045, 16843074, 2130969506, 2130969524, 2130969566, 2130969567, 2130969569, 2130969682, 2130969683, 2130969684, 2130969720, 2130969727, 2130969728 };
    public static final int[] attrIdsSingleR5 = new int[]{ 2130969742 };
    public static final int[] attrIdsTrioS5 = new int[]{ 16842754, 16842994, 16843087 };
    /**
     * Holds 26 ids. Positions 0 to 21 run consecutively from 2130969570 to 2130969591. After that
     * the run breaks: 2130969593 is at position 22, and 2130969595 to 2130969597 fill positions 23
     * to 25.
     */
    public static final int[] attrIdsSetT5 = new int[]{ 2130969570, 2130969571, 2130969572, 2130969573, 2130969574, 2130969575, 2130969576, 2130969577, 2130969578, 2130969579, 2130969580, 2130969581, 2130969582, 2130969583, 2130969584, 2130969585, 2130969586, 2130969587, 2130969588, 2130969589, 2130969590, 2130969591, 2130969593, 2130969595, 2130969596, 2130969597 };
    /**
     * Sixteen ids. The twelve lower-band ones take positions 0 to 11, and the four it shares with
     * attrIdsLargeSet take positions 12 to 15.
     */
    public static final int[] attrIdsSetU6 = new int[]{ 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969046, 2130969055, 2130969606, 2130969663 };
    public static final int[] attrIdsSingleI6 = new int[]{ 2130969658 };
    /**
     * Holds 67 ids, so valid positions run 0 to 66, and the last, 2130969563, is at position 66.
     * Seven lower-band ids lead, so 2130968691 opens the higher-band part at position 7.
     */
    public static final int[] attrIdsSetK6 = new int[]{ 16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968886, 2130968887, 2130968888, 2130968889, 2130968890, 2130968891, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968984, 2130969069, 2130969070, 2130969071, 2130969072, 2130969077, 2130969078, 2130969079, 2130969080, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969426, 2130969427, 2130969428, 2130969440, 2130969441, 2130969442, 2130969491, 2130969494, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538, 2130969561, 2130969562, 2130969563 };
    public static final int[] attrIdsTrioY7 = new int[]{ 16842804, 2130968970, 2130968971 };
    /**
     * Holds 30 ids. The consecutive values 2130968858 to 2130968863 sit at positions 5 to 10 here,
     * but at positions 3 to 8 of attrIdsPrimary.
     */
    public static final int[] attrIdsSetC8 = new int[]{ 16842927, 16843072, 2130968709, 2130968793, 2130968794, 2130968858, 2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130969262, 2130969264, 2130969326, 2130969335, 2130969380, 2130969381, 2130969437, 2130969556, 2130969558, 2130969559, 2130969694, 2130969698, 2130969699, 2130969700, 2130969701, 2130969702, 2130969703, 2130969705, 2130969706 };
    public static final int[] attrIdsSetD8 = new int[]{ 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968656 };
    public static final int[] attrIdsSetE8 = new int[]{ 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969729 };
    public static final int[] attrIdsSetF8 = new int[]{ 16842960, 2130968646, 2130968851, 2130968852, 2130968953, 2130969160, 2130969369, 2130969417, 2130969532, 2130969730, 2130969732 };
    public static final int[] attrIdsSetG8 = new int[]{ 2130968855, 2130969465, 2130969466, 2130969467, 2130969468 };
    /**
     * Begins with 16842752, the smallest id in the class, so no array here holds a value below it.
     */
    public static final int[] attrIdsSetH8 = new int[]{ 16842752, 16842970, 2130969403, 2130969406, 2130969674 };
    public static final int[] attrIdsSetI8 = new int[]{ 16842964, 2130968656, 2130968657 };
    /**
     * A single lower-band id, so position 0 is its only valid index. 16842948 also opens
     * attrIdsLargeA2, attrIdsLargeB2, attrIdsLargeD2 and attrIdsSetZ2.
     */
    public static final int[] attrIdsSingleJ8 = new int[]{ 16842948 };
    public static final int[] attrIdsTrioK8 = new int[]{ 16842960, 16842994, 16842995 };
    /**
     * From here to the end each field is a compile-time constant. A reading class keeps its own
     * copy of the value, so a change here reaches it only after that class is recompiled. Reading
     * one of these constants does not trigger this class's static initialization.
     */
    public static final int attrIndexA0 = 8;
    public static final int attrIndexA1 = 2;
    public static final int attrIndexA2 = 12;
    public static final int attrIndexA3 = 15;
    public static final int attrIndexA4 = 1;
    public static final int attrIndexA6 = 5;
    /**
     * Constants ending in 7 climb by one from 41 here to attrIndexP7 = 56, then jump to 59 at
     * attrIndexQ7. No name with that ending holds 57 or 58, and there is no attrIndexY7.
     */
    public static final int attrIndexA7 = 41;
    public static final int attrIndexB0 = 9;
    public static final int attrIndexB1 = 3;
    public static final int attrIndexB2 = 15;
    public static final int attrIndexB3 = 16;
    public static final int attrIndexB4 = 2;
    public static final int attrIndexB6 = 6;
    public static final int attrIndexB7 = 42;
    public static final int attrIndexC0 = 10;
    public static final int attrIndexC1 = 4;
    public static final int attrIndexC2 = 16;
    public static final int attrIndexC3 = 19;
    public static final int attrIndexC6 = 7;
    public static final int attrIndexC7 = 43;
    public static final int attrIndexD0 = 11;
    public static final int attrIndexD1 = 5;
    public static final int attrIndexD3 = 20;
    /**
     * attrIndexD4 and attrIndexD5 both hold 0, as do attrIndexE and others further down. An equal
     * value shared by two names does not tie those names to each other.
     */
    public static final int attrIndexD4 = 0;
    public static final int attrIndexD5 = 0;
    public static final int attrIndexD6 = 8;
    public static final int attrIndexD7 = 44;
    /**
     * The digit-free names from attrIndexE to attrIndexP step from 0 to 11. attrIndexU to
     * attrIndexZ restart at 0 and reach 5, so alphabetical order of names is not numeric order.
     */
    public static final int attrIndexE = 0;
    public static final int attrIndexE0 = 12;
    public static final int attrIndexE1 = 6;
    public static final int attrIndexE2 = 0;
    public static final int attrIndexE4 = 1;
    public static final int attrIndexE5 = 1;
    public static final int attrIndexE6 = 9;
    public static final int attrIndexE7 = 45;
    public static final int attrIndexF = 1;
    public static final int attrIndexF0 = 13;
    public static final int attrIndexF1 = 7;
    public static final int attrIndexF3 = 0;
    public static final int attrIndexF4 = 2;
    public static final int attrIndexF5 = 2;
    public static final int attrIndexF6 = 10;
    public static final int attrIndexF7 = 46;
    public static final int attrIndexG = 2;
    public static final int attrIndexG0 = 14;
    public static final int attrIndexG1 = 8;
    public static final int attrIndexG2 = 0;
    public static final int attrIndexG3 = 1;
    public static final int attrIndexG5 = 3;
    public static final int attrIndexG6 = 12;
    public static final int attrIndexG7 = 47;
    public static final int attrIndexH = 3;
    public static final int attrIndexH0 = 15;
    public static final int attrIndexH1 = 9;
    public static final int attrIndexH2 = 1;
    public static final int attrIndexH3 = 2;
    public static final int attrIndexH5 = 4;
    public static final int attrIndexH6 = 14;
    public static final int attrIndexH7 = 48;
    public static final int attrIndexI = 4;
    public static final int attrIndexI0 = 16;
    public static final int attrIndexI1 = 10;
    /**
     * The constants ending in 4 restart here at 0 after attrIndexF4 = 2. They climb again to
     * attrIndexM4 = 4, and lowercase names later restart at 0 several more times.
     */
    public static final int attrIndexI4 = 0;
    public static final int attrIndexI5 = 5;
    public static final int attrIndexI7 = 49;
    public static final int attrIndexJ = 5;
    public static final int attrIndexJ0 = 17;
    public static final int attrIndexJ1 = 11;
    public static final int attrIndexJ3 = 1;
    public static final int attrIndexJ4 = 1;
    public static final int attrIndexJ5 = 6;
    public static final int attrIndexJ6 = 0;
    public static final int attrIndexJ7 = 50;
    public static final int attrIndexK = 6;
    public static final int attrIndexK0 = 18;
    public static final int attrIndexK1 = 12;
    public static final int attrIndexK3 = 2;
    public static final int attrIndexK4 = 2;
    public static final int attrIndexK5 = 7;
    public static final int attrIndexK7 = 51;
    public static final int attrIndexL = 7;
    public static final int attrIndexL0 = 19;
    public static final int attrIndexL1 = 13;
    public static final int attrIndexL2 = 0;
    public static final int attrIndexL3 = 3;
    public static final int attrIndexL4 = 3;
    public static final int attrIndexL6 = 0;
    public static final int attrIndexL7 = 52;
    public static final int attrIndexM = 8;
    public static final int attrIndexM0 = 20;
    public static final int attrIndexM1 = 14;
    public static final int attrIndexM2 = 1;
    public static final int attrIndexM3 = 4;
    public static final int attrIndexM4 = 4;
    public static final int attrIndexM6 = 1;
    public static final int attrIndexM7 = 53;
    public static final int attrIndexN = 9;
    public static final int attrIndexN0 = 21;
    public static final int attrIndexN1 = 15;
    public static final int attrIndexN2 = 2;
    public static final int attrIndexN3 = 6;
    public static final int attrIndexN6 = 2;
    public static final int attrIndexN7 = 54;
    public static final int attrIndexO = 10;
    public static final int attrIndexO0 = 22;
    public static final int attrIndexO1 = 16;
    public static final int attrIndexO3 = 7;
    public static final int attrIndexO6 = 3;
    public static final int attrIndexO7 = 55;
    public static final int attrIndexP = 11;
    public static final int attrIndexP0 = 23;
    public static final int attrIndexP1 = 17;
    public static final int attrIndexP3 = 8;
    public static final int attrIndexP6 = 4;
    public static final int attrIndexP7 = 56;
    public static final int attrIndexQ0 = 24;
    public static final int attrIndexQ1 = 18;
    public static final int attrIndexQ3 = 9;
    public static final int attrIndexQ6 = 5;
    /**
     * Holds 59, where attrIndexP7 = 56 comes just before it. Code stepping through these constants
     * one value at a time must not expect 57 and 58.
     */
    public static final int attrIndexQ7 = 59;
    public static final int attrIndexR0 = 25;
    public static final int attrIndexR1 = 19;
    public static final int attrIndexR6 = 6;
    public static final int attrIndexR7 = 60;
    public static final int attrIndexS0 = 26;
    public static final int attrIndexS1 = 20;
    public static final int attrIndexS3 = 0;
    public static final int attrIndexS6 = 7;
    public static final int attrIndexS7 = 61;
    public static final int attrIndexT0 = 27;
    public static final int attrIndexT1 = 21;
    public static final int attrIndexT3 = 1;
    public static final int attrIndexT6 = 8;
    public static final int attrIndexT7 = 62;
    public static final int attrIndexU = 0;
    public static final int attrIndexU0 = 28;
    public static final int attrIndexU1 = 22;
    public static final int attrIndexU3 = 2;
    public static final int attrIndexU5 = 0;
    public static final int attrIndexU6 = 9;
    public static final int attrIndexU7 = 63;
    public static final int attrIndexV = 1;
    public static final int attrIndexV0 = 29;
    public static final int attrIndexV3 = 3;
    public static final int attrIndexV5 = 1;
    public static final int attrIndexV6 = 10;
    public static final int attrIndexV7 = 64;
    public static final int attrIndexW = 2;
    public static final int attrIndexW0 = 30;
    /**
     * The constants ending in 1 ran from attrIndexA1 = 2 to attrIndexU1 = 22 and restart here at
     * 0. attrIndexX1 follows at 1, and there is no attrIndexV1.
     */
    public static final int attrIndexW1 = 0;
    public static final int attrIndexW3 = 4;
    public static final int attrIndexW5 = 2;
    public static final int attrIndexW6 = 11;
    public static final int attrIndexW7 = 65;
    public static final int attrIndexX = 3;
    public static final int attrIndexX0 = 31;
    public static final int attrIndexX1 = 1;
    public static final int attrIndexX3 = 5;
    public static final int attrIndexX5 = 3;
    public static final int attrIndexX6 = 12;
    public static final int attrIndexX7 = 66;
    public static final int attrIndexY = 4;
    public static final int attrIndexY0 = 32;
    public static final int attrIndexY3 = 6;
    public static final int attrIndexY5 = 4;
    public static final int attrIndexY6 = 13;
    public static final int attrIndexZ = 5;
    public static final int attrIndexZ0 = 33;
    public static final int attrIndexZ3 = 7;
    public static final int attrIndexZ5 = 5;
    public static final int attrIndexZ6 = 14;
    /**
     * Breaks the ending-7 run with 0. The lowercase names from attrIndexa7 = 15 to attrIndexz7 =
     * 40 then lead into attrIndexA7 = 41, so no ending-7 name holds 1 to 14.
     */
    public static final int attrIndexZ7 = 0;
    /**
     * Lowercase names ending in 0 run from 6 here to attrIndexo0 = 20, overlapping the uppercase
     * run attrIndexA0 = 8 to attrIndexZ0 = 33. For example, attrIndexA0 and attrIndexc0 both hold
     * 8.
     */
    public static final int attrIndexa0 = 6;
    /**
     * Lowercase names ending in 1 start again at 34 and continue the uppercase run, which stopped
     * at 22, with a gap. They end at attrIndexg1 = 41.
     */
    public static final int attrIndexa1 = 34;
    public static final int attrIndexa4 = 8;
    public static final int attrIndexa6 = 6;
    public static final int attrIndexa7 = 15;
    public static final int attrIndexa8 = 1;
    public static final int attrIndexb0 = 7;
    public static final int attrIndexb1 = 35;
    public static final int attrIndexb4 = 9;
    public static final int attrIndexb6 = 7;
    public static final int attrIndexb7 = 16;
    public static final int attrIndexb8 = 2;
    public static final int attrIndexc0 = 8;
    public static final int attrIndexc1 = 36;
    public static final int attrIndexc6 = 8;
    public static final int attrIndexc7 = 17;
    public static final int attrIndexd0 = 9;
    public static final int attrIndexd1 = 37;
    public static final int attrIndexd4 = 0;
    public static final int attrIndexd6 = 9;
    public static final int attrIndexd7 = 18;
    public static final int attrIndexe0 = 10;
    /**
     * Holds 39, one past attrIndexd1 = 37, so no name ending in 1 holds 38.
     */
    public static final int attrIndexe1 = 39;
    public static final int attrIndexe4 = 1;
    public static final int attrIndexe6 = 10;
    public static final int attrIndexe7 = 19;
    public static final int attrIndexf0 = 11;
    public static final int attrIndexf1 = 40;
    public static final int attrIndexf4 = 2;
    public static final int attrIndexf6 = 11;
    public static final int attrIndexf7 = 20;
    public static final int attrIndexg0 = 12;
    public static final int attrIndexg1 = 41;
    public static final int attrIndexg4 = 3;
    public static final int attrIndexg5 = 0;
    public static final int attrIndexg6 = 12;
    public static final int attrIndexg7 = 21;
    public static final int attrIndexh0 = 13;
    public static final int attrIndexh3 = 0;
    public static final int attrIndexh4 = 4;
    public static final int attrIndexh6 = 13;
    public static final int attrIndexh7 = 22;
    public static final int attrIndexi0 = 14;
    public static final int attrIndexi1 = 0;
    public static final int attrIndexi3 = 1;
    public static final int attrIndexi4 = 5;
    public static final int attrIndexi6 = 14;
    public static final int attrIndexi7 = 23;
    public static final int attrIndexj0 = 15;
    public static final int attrIndexj1 = 1;
    public static final int attrIndexj3 = 2;
    public static final int attrIndexj4 = 6;
    public static final int attrIndexj6 = 15;
    public static final int attrIndexj7 = 24;
    public static final int attrIndexk0 = 16;
    public static final int attrIndexk1 = 2;
    public static final int attrIndexk4 = 7;
    public static final int attrIndexk6 = 16;
    public static final int attrIndexk7 = 25;
    /**
     * attrIndexl, attrIndexl2 and attrIndexl3 all hold 0. The digit suffix changes the name but
     * not necessarily the value.
     */
    public static final int attrIndexl = 0;
    public static final int attrIndexl0 = 17;
    public static final int attrIndexl1 = 3;
    public static final int attrIndexl2 = 0;
    public static final int attrIndexl3 = 0;
    /**
     * Jumps to 11 straight after attrIndexk4 = 7. No lowercase name ending in 4 holds 8, 9 or 10,
     * though the uppercase-free names attrIndexa4 and attrIndexb4 hold 8 and 9.
     */
    public static final int attrIndexl4 = 11;
    public static final int attrIndexl6 = 17;
    public static final int attrIndexl7 = 26;
    public static final int attrIndexm = 1;
    public static final int attrIndexm0 = 18;
    public static final int attrIndexm1 = 4;
    public static final int attrIndexm2 = 1;
    public static final int attrIndexm3 = 1;
    public static final int attrIndexm4 = 12;
    public static final int attrIndexm5 = 0;
    public static final int attrIndexm6 = 18;
    public static final int attrIndexm7 = 27;
    public static final int attrIndexn = 2;
    public static final int attrIndexn0 = 19;
    public static final int attrIndexn1 = 5;
    public static final int attrIndexn3 = 2;
    public static final int attrIndexn6 = 19;
    public static final int attrIndexn7 = 28;
    public static final int attrIndexo = 3;
    public static final int attrIndexo0 = 20;
    public static final int attrIndexo1 = 6;
    public static final int attrIndexo2 = 0;
    public static final int attrIndexo3 = 3;
    public static final int attrIndexo4 = 0;
    public static final int attrIndexo6 = 20;
    public static final int attrIndexo7 = 29;
    public static final int attrIndexp = 4;
    public static final int attrIndexp2 = 1;
    public static final int attrIndexp3 = 4;
    public static final int attrIndexp4 = 1;
    public static final int attrIndexp5 = 0;
    public static final int attrIndexp6 = 21;
    public static final int attrIndexp7 = 30;
    public static final int attrIndexq = 5;
    public static final int attrIndexq2 = 2;
    public static final int attrIndexq3 = 5;
    public static final int attrIndexq4 = 2;
    public static final int attrIndexq5 = 1;
    public static final int attrIndexq6 = 22;
    public static final int attrIndexq7 = 31;
    public static final int attrIndexr = 6;
    /**
     * Holds 3, the same value as attrIndexv0 further down, even though attrIndexs0 does not exist
     * and attrIndext0 restarts the lowercase zero run at 0.
     */
    public static final int attrIndexr0 = 3;
    public static final int attrIndexr1 = 0;
    public static final int attrIndexr2 = 3;
    public static final int attrIndexr3 = 6;
    public static final int attrIndexr5 = 2;
    public static final int attrIndexr6 = 23;
    public static final int attrIndexr7 = 32;
    public static final int attrIndexs = 7;
    public static final int attrIndexs1 = 1;
    public static final int attrIndexs2 = 4;
    public static final int attrIndexs3 = 7;
    public static final int attrIndexs5 = 3;
    public static final int attrIndexs6 = 24;
    public static final int attrIndexs7 = 33;
    /**
     * Restarts the lowercase ending-0 run at 0. attrIndexu0 to attrIndexz0 then climb to 7, apart
     * from attrIndexv0 = 3.
     */
    public static final int attrIndext0 = 0;
    public static final int attrIndext2 = 5;
    public static final int attrIndext3 = 8;
    public static final int attrIndext4 = 0;
    public static final int attrIndext5 = 4;
    public static final int attrIndext6 = 25;
    public static final int attrIndext7 = 34;
    public static final int attrIndexu0 = 1;
    public static final int attrIndexu1 = 0;
    public static final int attrIndexu2 = 6;
    public static final int attrIndexu3 = 9;
    public static final int attrIndexu4 = 1;
    public static final int attrIndexu5 = 5;
    public static final int attrIndexu7 = 35;
    /**
     * The digit-free lowercase names restart here at 0, after attrIndexl to attrIndexs covered 0
     * to 7. attrIndexw and attrIndexx follow with 1 and 2.
     */
    public static final int attrIndexv = 0;
    public static final int attrIndexv0 = 3;
    public static final int attrIndexv1 = 1;
    public static final int attrIndexv2 = 7;
    public static final int attrIndexv3 = 10;
    public static final int attrIndexv5 = 6;
    public static final int attrIndexv6 = 0;
    public static final int attrIndexv7 = 36;
    public static final int attrIndexw = 1;
    public static final int attrIndexw0 = 4;
    public static final int attrIndexw1 = 2;
    public static final int attrIndexw2 = 8;
    public static final int attrIndexw3 = 11;
    public static final int attrIndexw4 = 0;
    public static final int attrIndexw5 = 7;
    public static final int attrIndexw6 = 1;
    public static final int attrIndexw7 = 37;
    public static final int attrIndexx = 2;
    public static final int attrIndexx0 = 5;
    public static final int attrIndexx2 = 9;
    public static final int attrIndexx3 = 12;
    public static final int attrIndexx4 = 1;
    public static final int attrIndexx5 = 8;
    public static final int attrIndexx6 = 2;
    public static final int attrIndexx7 = 38;
    public static final int attrIndexy0 = 6;
    public static final int attrIndexy1 = 0;
    public static final int attrIndexy2 = 10;
    public static final int attrIndexy3 = 13;
    public static final int attrIndexy5 = 9;
    public static final int attrIndexy6 = 3;
    public static final int attrIndexy7 = 39;
    public static final int attrIndexz0 = 7;
    public static final int attrIndexz1 = 1;
    public static final int attrIndexz2 = 11;
    public static final int attrIndexz3 = 14;
    public static final int attrIndexz4 = 0;
    public static final int attrIndexz6 = 4;
    /**
     * Holds 40, the last of the lowercase ending-7 run. The largest value among all constants is
     * attrIndexX7 = 66. Used on any array shorter than 67 entries, 66 is out of range; against
     * attrIdsSetK6 it names the final position.
     */
    public static final int attrIndexz7 = 40;

}
