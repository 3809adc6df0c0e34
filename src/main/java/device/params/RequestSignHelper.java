/*
 * Signing helpers: a salted MD5 of lowercased text, a nonce of Unix seconds joined to a random
 * UUID, and the timestamp as String or Long.
 */
package device.params;

import java.util.UUID;

public class RequestSignHelper {
    public static String signString(String s) {
        String str = BaseHttpParamUtils.md5Hex("YOUR_SIGN_SALT");
        return BaseHttpParamUtils.md5Hex(s.toLowerCase() + str);
    }

    public static String generateNonce() {
        String str = getTimestampSeconds();
        UUID uuid = UUID.randomUUID();
        // For example, "1700000000," followed by a UUID, with the UUID's hex letters lowercased.
        return (str + "," + uuid).toLowerCase();
    }

    public static String getTimestampSeconds() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static Long getTimestampSecondsBoxed() {
        return System.currentTimeMillis() / 1000;
    }
}
