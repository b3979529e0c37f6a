/*
 * Reads claims from an ID token and clears cached data tied to a token; an instance also records
 * its creation time for expiry arithmetic. The static claim getters return null for a null or
 * empty token and when parsing fails.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;

import java.util.Date;

import data.WebDataCleaner;
import idtoken.IdTokenParser;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenException;

/**
 * IDトークンに関する機能を提供する。
 */
public class IdTokenUtil {

    /**
     * Set once in the constructor and never changed, so every expiry value from this instance uses
     * the same base time.
     */
    private Date issuedAt;

    public IdTokenUtil() {
        issuedAt = DateUtil.now();
    }

    /**
     * 指定されたIDトークンに関連するキャッシュをクリアする。
     * @param context コンテキスト
     * @param idToken IDトークン
     */
    public static void clearCachedData(Context context, String idToken) {
        WebDataCleaner cleaner = WebDataCleaner.getInstance();
        cleaner.clearTokenData(context, idToken);
        cleaner.clearProfileData(context, idToken);
        cleaner.clearSessionData(context, idToken);
        cleaner.clearSettingsData(context, idToken);
    }

    /**
     * IDトークンからSubject(sub)クレームの値を取得。
     * @param idToken IDトークン
     * @return Subjectクレームの値
     */
    public static String getIdTokenSubject(String idToken) {
        if (TextUtils.isEmpty(idToken)) {
            return null;
        }
        try {
            IdTokenParser parser = new IdTokenParser(idToken);
            return parser.getSubject();
        } catch (IdTokenException e) {
            return null;
        }
    }

    /**
     * IDトークンからNonce(nonce)クレームの値を取得。
     * @param idToken IDトークン
     * @return Nonceクレームの値
     */
    public static String getIdTokenNonce(String idToken) {
        if (TextUtils.isEmpty(idToken)) {
            return null;
        }
        try {
            IdTokenParser parser = new IdTokenParser(idToken);
            return parser.getNonce();
        } catch (IdTokenException e) {
            return null;
        }
    }

    public long getExpiryWithMargin(long value) {
        // Adds value to the creation time in whole seconds and subtracts a 60-second margin; for
        // example, a creation time of 1,000,000 seconds and a value of 3,600 give 1,003,540.
        return value + issuedAt.getTime() / 1000L - 60L;
    }

}
