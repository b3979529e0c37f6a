/*
 * Serializable pair of a view id and a title, passed as an ArrayList extra to build context menu
 * buttons.
 */
package jp.co.weltalin.android.ybrowser;

import java.io.Serializable;

/**
 * コンテキストメニュー項目の状態を保持するクラス
 *
 */
public class YBrowserContextMenuItemData implements Serializable {

    private static final long serialVersionUID = 1L;
    public int mId;
    public String mTitle;
    public YBrowserContextMenuItemData(int id, String title) {
        mId = id;
        mTitle = title;
    }
}
