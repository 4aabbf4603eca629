/*
 * Integer codes 1 to 3 for cover, student and adviser toggles.
 */
package ir.oblenix.gardeshgaryar.enums;

public class ToggleType {
    public static final int COVER = 1;
    public static final int STUDENT = 2;
    public static final int ADVISER = 3;
}
