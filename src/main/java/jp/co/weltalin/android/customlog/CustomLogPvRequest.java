/*
 * A deprecated wrapper around the YJPvLibrary singleton for page-view requests and the cookie it
 * keeps. The constructor picks a context, sets a test flag when the environment is not
 * "production", and passes any extra user-agent text to the library. Later calls forward to the
 * library with that context and flag. Each call catches Throwable and logs the full stack trace as
 * text through Logger.logError.
 */
package jp.co.weltalin.android.customlog;

import android.content.Context;

import androidx.annotation.Nullable;

import java.io.PrintWriter;
import java.io.StringWriter;

import jp.co.weltalin.customlogpv.YJPvLibrary;

/**
 * PV送信に関するクラス.
 */
@Deprecated
public class CustomLogPvRequest {

    /**
     * Remains null if both the given context and AppEnvironment's context are null.
     */
    private Context mContext;
    private final YJPvLibrary yjPvLibrary;
    /**
     * Passed to every request so that non-production builds send test traffic.
     */
    private boolean test = false;

    /**
     * コンストラクタ。extra user agent文字列の設定を行う。
     *
     * @param context コンテキスト
     */
    @Deprecated
    public CustomLogPvRequest(Context context) {
        // Fetched outside the try, so a failure here escapes the constructor.
        yjPvLibrary = YJPvLibrary.getInstance();
        try {
            mContext = context;
            if(context != null) {
                // The application context is stored instead of the given one, so this object does
                // not keep an Activity alive.
                mContext = context.getApplicationContext();
            } else if(AppEnvironment.getInstance().context != null) {
                mContext = AppEnvironment.getInstance().context;
            }
            // If getEnvironment throws or returns null, the catch below logs it, test stays false,
            // and the extra user agent is never set.
            if(!AppEnvironment.getInstance().getEnvironment().equals("production")) { // production 以外
                test = true;
            }

            if(Logger.isNotEmpty(AppEnvironment.getInstance().getExtraUserAgent())) {
                yjPvLibrary.setExtraUAString(AppEnvironment.getInstance().getExtraUserAgent());
            }
        } catch (Throwable e) {
            // The whole stack trace is turned into one string so that it is logged as a single
            // error entry.
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            printWriter.flush();
            Logger.logError(stringWriter.toString());
        }
    }

    @Deprecated
    void generateEICookie(String bCookieTime) {
        try {
            // Sends a no-pv request with the test flag.
            yjPvLibrary.requestNopv(mContext, test);
        } catch (Throwable e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            printWriter.flush();
            Logger.logError(stringWriter.toString());
        }
    }

    @Deprecated
    @Nullable
    public final String getEICookie() {
        try {
            // The in-memory cookie is used first, then the shared value from preferences. The
            // result is null when both are missing or when an error is caught.
            String bCookie = yjPvLibrary.getBCookie();
            if(bCookie == null) {
                bCookie = yjPvLibrary.getSharedBCookieFromPreferences(mContext);
            }
            return bCookie;
        } catch (Throwable e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            printWriter.flush();
            Logger.logError(stringWriter.toString());
        }
        return null;
    }

    @Deprecated
    public final void setCustomLogPvRequestListener(CustomLogPvRequestListener listener) {
        try {
            // The listener is registered with the library itself, which is a process-wide
            // singleton.
            yjPvLibrary.setYJPvRequestListener(listener);
        } catch (Throwable e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            printWriter.flush();
            Logger.logError(stringWriter.toString());
        }
    }

    @Deprecated
    public final void startEICookieSync() {
        try {
            // Starts cookie syncing in the library. stopEICookieSync is the matching call to end
            // it.
            yjPvLibrary.startBcookieSync(mContext);
        } catch (Throwable e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            printWriter.flush();
            Logger.logError(stringWriter.toString());
        }
    }

    @Deprecated
    public final void stopEICookieSync() {
        try {
            yjPvLibrary.stopBcookieSync(mContext);
        } catch (Throwable e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            printWriter.flush();
            Logger.logError(stringWriter.toString());
        }
    }

    @Deprecated
    public final void pvRequest(String type, String sub) {
        try {
            // Delegates with synchronous set to false.
            pvRequest(type, sub, false);
        } catch (Throwable e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            printWriter.flush();
            Logger.logError(stringWriter.toString());
        }
    }

    /**
     * PVを送信します。
     *
     * @param type        未使用
     * @param content     未使用
     * @param synchronous PV送信時にライブラリへ渡すフラグ
     */
    @Deprecated
    public final void pvRequest(String type, String content, boolean synchronous) {
        try {
            // Only the context, the synchronous flag and the test flag reach the library.
            yjPvLibrary.requestPv(mContext, synchronous, test);
        } catch (Throwable e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            printWriter.flush();
            Logger.logError(stringWriter.toString());
        }
    }
}
