/*
 * Integer codes 1 to 4 for map modes: places, services, all, none.
 */
package ir.oblenix.gardeshgaryar.enums;

public class MapType {

    public static final int PLACES = 1;
    public static final int SERVICES = 2;
    public static final int ALL = 3;
    public static final int NONE = 4;


}
