/*
 * Computes the MD5 digest of a non-empty string and returns it as lowercase hex, two digits per
 * byte, so 32 characters in all.
 */
package jp.co.weltalin.android.ybrowser.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * 文字列のMD5ハッシュを16進文字列で返します
     */
    public static String md5(String str) throws NoSuchAlgorithmException {
        // Null or empty input is rejected with IllegalArgumentException before any digest is made.
        if (str == null || str.length() == 0) {
            throw new IllegalArgumentException("String to encrypt cannot be null or zero length");
        }

        MessageDigest md = MessageDigest.getInstance("MD5");
        // getBytes() uses the platform default charset, so for non-ASCII text the digest follows
        // that charset.
        md.update(str.getBytes());

        byte[] mb = md.digest();
        return toHexString(mb);
    }

    private static String toHexString(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            // Masking turns the signed byte into 0..255, e.g. byte -1 becomes 255 and prints "ff".
            int integer = b & 0xff;
            // Values below 16 get a leading zero, e.g. 10 prints "0a", keeping every byte two
            // digits wide.
            if (integer < 16) {
                hexString.append("0");
                hexString.append(Integer.toHexString(integer));
            } else {
                hexString.append(Integer.toHexString(integer));
            }
        }
        return hexString.toString();
    }

}
