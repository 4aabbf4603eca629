/*
 * Integer code for notification kinds; only news, value 1, is defined.
 */
package ir.oblenix.gardeshgaryar.enums;

public class NotificationType {
    public static final int NEWS = 1;
}
