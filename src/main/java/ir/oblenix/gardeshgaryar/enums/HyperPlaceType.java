/*
 * Integer codes 1 to 15 for top-level place categories. ALL is 1, not 0, and the codes run in
 * sequence with no gaps.
 */
package ir.oblenix.gardeshgaryar.enums;

public class HyperPlaceType {

    public static final int ALL = 1;
    public static final int ATTRACTION = 2;
    public static final int RESIDENT = 3;
    public static final int FOOD = 4;
    public static final int TRANSPORT = 5;
    public static final int TRAVEL_AGENCY= 6;
    public static final int HEALTH = 7;
    public static final int CURRENCY = 8;
    public static final int GOVERNMENT_SERVICE = 9;
    /**
     * POLICE10 (10) and POLICE (11) are separate codes, so a check against one does not match the
     * other.
     */
    public static final int POLICE10 = 10;
    public static final int POLICE = 11;
    public static final int RECREATIONAL = 12;
    public static final int SHOP = 13;
    public static final int GOVERNMENT_OFFICE = 14;
    public static final int COMPLEX_SERVICE = 15;


}
