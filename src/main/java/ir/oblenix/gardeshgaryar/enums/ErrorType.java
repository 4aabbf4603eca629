/*
 * Holds error code 52, which marks a user as already VIP.
 */
package ir.oblenix.gardeshgaryar.enums;

public class ErrorType {
    public static final int ERROR_CODE_USER_ALREADY_VIP = 52;
}
