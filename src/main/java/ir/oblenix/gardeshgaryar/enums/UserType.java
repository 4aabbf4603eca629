/*
 * Integer tiers 1 to 3 for bronze, silver and gold users.
 */
package ir.oblenix.gardeshgaryar.enums;

public class UserType {
    public static final int BRONZE = 1;
    public static final int SILVER = 2;
    public static final int GOLD = 3;
}
