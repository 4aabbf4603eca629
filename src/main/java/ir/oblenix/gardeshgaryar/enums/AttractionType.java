/*
 * Integer constants 0 to 3 classifying attractions, used as int codes.
 */
package ir.oblenix.gardeshgaryar.enums;

public class AttractionType {
    public static final int DEFAULT = 0;
    public static final int DEFA = 1;
    public static final int NATURAL = 2;
    public static final int INDUSTRIAL = 3;
}
