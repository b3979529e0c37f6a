/*
 * Turns punycode host labels back into Unicode for display, unless a decoded label contains a
 * character from a fixed list, in which case its xn-- form is kept. decodeUrlHost pulls the host
 * out of a URL with Uri, runs it through decodeIdnDomain label by label, and splices the result
 * back into the original string.
 */
package jp.co.weltalin.android.ybrowser.util;

import android.net.Uri;
import android.text.TextUtils;

import java.net.IDN;

/**
 * IDNUtilsクラスです。
 * IDNドメインのデコード処理やURLのデコードコードに関する機能を提供します。
 */

public class IdnUtils {

    /**
     * デコード結果に含まれる場合はデコードせずにそのまま表示する文字。
     */
    private static final char[] blockedChars = {
            0x00A0, 0x00BC, 0x00BD, 0x00BE, 0x01C3, 0x02D0, 0x0337, 0x0338,
            0x0589, 0x05C3, 0x05F4, 0x0609, 0x060A, 0x066A, 0x06D4, 0x0701,
            0x0702, 0x0703, 0x0704, 0x115F, 0x1160,
            0x1735,
            0x2000, 0x2001, 0x2002, 0x2003, 0x2004, 0x2005, 0x2006, 0x2007,
            0x2008, 0x2009, 0x200A, 0x200B, 0x200E, 0x200F, 0x2024, 0x2027,
            0x2028, 0x2029, 0x202A, 0x202B, 0x202C, 0x202D, 0x202E, 0x202F,
            0x2039, 0x203A, 0x2041, 0x2044, 0x2052, 0x205F,
            0x2153, 0x2154, 0x2155, 0x2156, 0x2157, 0x2158, 0x2159, 0x215A,
            0x215B, 0x215C, 0x215D, 0x215E, 0x215F, 0x2215,
            0x2236,
            0x23AE,
            0x2571, 0x29F6, 0x29F8, 0x2AFB, 0x2AFD,
            0x2FF0, 0x2FF1, 0x2FF2, 0x2FF3, 0x2FF4, 0x2FF5, 0x2FF6, 0x2FF7,
            0x2FF8, 0x2FF9, 0x2FFA, 0x2FFB,
            0x3000, 0x3002, 0x3014, 0x3015, 0x3033, 0x3164, 0x321D, 0x321E,
            0x33AE, 0x33AF, 0x33C6, 0x33DF,
            0xA789,
            0xFE14, 0xFE15, 0xFE3F, 0xFE5D, 0xFE5E,
            0xFEFF,
            0xFF0E, 0xFF0F,
            0xFF61,
            0xFFA0, 0xFFF9, 0xFFFA, 0xFFFB, 0xFFFC, 0xFFFD,
    };

    /**
     * Runs one indexOf scan per listed character; an empty string returns false.
     */
    private static boolean containsBlockedChar(String str) {
        for(char b : blockedChars) {
            if(str.indexOf(b) >= 0) {
                return true;
            }
        }
        return false;
    }

    public static String decodeIdnDomain(String domain) {
        StringBuilder sb = new StringBuilder();
        // String.split drops trailing empty pieces, so a trailing dot is lost; a leading empty
        // label appends nothing and the next label then skips its separator, so ".a" becomes "a".
        String [] cs = domain.split("\\.");
        for(String c : cs) {
            if (sb.length() != 0) {
                sb.append(".");
            }
            // The prefix test is case-sensitive, so labels starting XN-- stay as they are;
            // IDN.toUnicode returns its input unchanged when conversion fails.
            if (c.startsWith("xn--")) {
                String decoded = IDN.toUnicode(c);
                if (containsBlockedChar(decoded)) {
                    sb.append(c);
                } else {
                    sb.append(decoded);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String decodeUrlHost(String url) {
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        // Replaces the first occurrence of the host text in the URL, keeping scheme, port, path
        // and query as written.
        int start = url.indexOf(host);
        if (start >= 0 && start + host.length() <= url.length()) {
            String before = url.substring(0, start);
            String after = url.substring(start + host.length());
            String decoded = decodeIdnDomain(host);
            url = before + decoded + after;
        }
        return url;
    }

}
