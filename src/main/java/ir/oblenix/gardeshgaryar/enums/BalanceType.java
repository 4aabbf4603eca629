/*
 * Integer levels 1 to 3 for low, medium and high balance.
 */
package ir.oblenix.gardeshgaryar.enums;

public class BalanceType {
    public static final int LOW = 1;
    public static final int MEDIUM = 2;
    public static final int HIGH = 3;
}
