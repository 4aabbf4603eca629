/*
 * Integer codes 1 to 3 for province, offer and favorite place pages.
 */
package ir.oblenix.gardeshgaryar.enums;

public class PlacesPageType {
    public static final int PROVINCE = 1;
    public static final int OFFER = 2;
    public static final int FAVORITE = 3;
}
