package ir.oblenix.gardeshgaryar.utility.gallery;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class SessionIdentifierGenerator {
    private static SecureRandom random = new SecureRandom();

    /**
     * Generates new session identifier
     *
     * @return Random identifier string with all digits removed
     */
    public static String nextSessionId() {
        // A new SecureRandom is created on every call, replacing the shared instance.
        random = new SecureRandom();
        // Produces 130 random bits written in base 32, with every digit removed, so the result
        // contains only the letters a to v and its length varies.
        return new BigInteger(130, random).toString(32).replaceAll("[0-9]+", "");
    }
}
