/*
 * Unchecked exception that carries only a message for a rejected setting or parameter; callers
 * need not declare it.
 */
package jp.co.weltalin.android.commonbrowser;

/** 
 * 不正なパラメーターが渡されたときにスローされる例外です。
 */
public class IllegalSettingException extends RuntimeException {

    /** 
     * メッセージをセットするコンストラクタ
     * 
     * @param message 発生箇所情報などのエラーメッセージの文字列
     */
    public IllegalSettingException(String message) {
        super(message);
    }
}
