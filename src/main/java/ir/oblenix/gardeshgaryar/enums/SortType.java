/*
 * Integer codes 0 to 3 for default, distance, price and dimensions sorting.
 */
package ir.oblenix.gardeshgaryar.enums;

public class SortType {
    public static final int DEFAULT = 0;
    public static final int DISTANCE = 1;
    public static final int PRICE = 2;
    public static final int DIMENSIONS = 3;
}
