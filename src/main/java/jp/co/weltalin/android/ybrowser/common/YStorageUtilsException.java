/*
 * A checked exception that either carries a plain message or copies another exception's message
 * and cause, not that exception itself.
 */
package jp.co.weltalin.android.ybrowser.common;

public class YStorageUtilsException extends Exception {

    /**
     * 外部から渡された例外のメッセージと原因を引き継ぐ。
     * @param root 外部から投げられた例外
     */
    public YStorageUtilsException(Exception root) {
        super(root.getMessage(), root.getCause());
    }

    public YStorageUtilsException(String msg) {
        super(msg);
    }
}
