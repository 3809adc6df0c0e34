/*
 * XORs data in place with the repeating key and each byte's index, returning the same array; a
 * second pass with the same key restores the input.
 */
package com.umeng.union.internal;

public class XorCipher {

    public static byte[] xor(byte[] data, byte[] keySecret) {

        // Null or empty data, or a null or empty key, returns the input untouched.
        if (data == null || data.length == 0) {
            return data;
        }

        if (keySecret == null || keySecret.length == 0) {
            return data;
        }

        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ keySecret[i % keySecret.length] ^ (i & 0xff));
        }

        return data;
    }

}
