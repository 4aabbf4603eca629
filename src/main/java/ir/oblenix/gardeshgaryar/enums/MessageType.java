/*
 * Integer codes separating the user's own messages (1) from others' (2).
 */
package ir.oblenix.gardeshgaryar.enums;

public class MessageType {
    public static final int MY_MESSAGE = 1;
    public static final int YOUR_MESSAGE = 2;
}
