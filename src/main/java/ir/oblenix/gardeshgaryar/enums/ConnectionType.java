/*
 * String labels for network connection states, plus Android's broadcast action string for
 * connectivity changes.
 */
package ir.oblenix.gardeshgaryar.enums;

public class ConnectionType {
    public static final String NOT_CONNECT = "NOT_CONNECT";
    public static final String CONNECT_TO_WIFI = "WIFI";
    public static final String CONNECT_TO_MOBILE = "MOBILE_NUMBER";
    public static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
}
