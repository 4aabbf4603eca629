/*
 * Integer codes 0 to 3 for none, back, navigation and back-primary toolbar modes.
 */
package ir.oblenix.gardeshgaryar.enums;

public class ToolbarMode {
    public static final int NONE = 0;
    public static final int BACK = 1;
    public static final int NAVIGATION = 2;
    public static final int BACK_PRIMARY = 3;
}
