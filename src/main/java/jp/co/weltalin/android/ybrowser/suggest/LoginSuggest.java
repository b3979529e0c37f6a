/*
 * Holds an enum of suggestion target site domains; each constant stores a host string that
 * toString returns instead of the constant's name.
 */
package jp.co.weltalin.android.ybrowser.suggest;

/**
 * ログイン済み時のサジェスト用
 *
 */
public class LoginSuggest {
    // サジェスト対象サイトのドメイン
    public enum Domain {
        AUCTION("auctions.example"), // オークション
        SHOPPING("shopping.example"), // ショッピング
        FINANCE("finance.example"), // ファイナンス
        CHIEBUKURO("answers.example"), // 知恵袋
        ;

        private String mValue;

        Domain(String value) {
            mValue = value;
        }

        @Override
        public String toString() {
            return mValue;
        }
    }
}
