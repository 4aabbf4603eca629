/*
 * Integer codes 1 to 3 for daily, weekly and monthly periods.
 */
package ir.oblenix.gardeshgaryar.enums;

public class PeriodType {

    public static final int DAILY = 1;
    public static final int WEEKLY = 2;
    public static final int MONTHLY = 3;
}
