package jp.co.weltalin.android.commonbrowser.util;

/** Saving or restoring the tab state failed; the cause tells why (FileNotFoundException: nothing saved). */
public class RecoveryTabStateException extends Exception {
    public RecoveryTabStateException(Throwable cause) {
        super(cause);
    }
}
