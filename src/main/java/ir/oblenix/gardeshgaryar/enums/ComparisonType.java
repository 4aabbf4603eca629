/*
 * Integer codes 0 to 2 for equal, more and lower comparisons.
 */
package ir.oblenix.gardeshgaryar.enums;

public class ComparisonType {
    public static final int EQUAL = 0;
    public static final int MORE = 1;
    public static final int LOWER = 2;

}
