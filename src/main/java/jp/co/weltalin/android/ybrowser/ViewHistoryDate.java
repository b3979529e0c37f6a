/*
 * Holds one date string for a view-history entry; the no-argument constructor leaves date null.
 */
package jp.co.weltalin.android.ybrowser;

/**
 * ページ閲覧履歴
 */
public class ViewHistoryDate extends ViewHistory {
    String date;

    public ViewHistoryDate(String date){
        this.date = date;
    }

    /**
     * 日付取得
     */
    public String getDate() {
        return date;
    }

    public ViewHistoryDate() {
        super();
    }
}
