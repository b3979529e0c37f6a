package jp.co.weltalin.android.commonbrowser;

import android.view.View;

import java.util.List;

/**
 * タブ情報提供インターフェイス
 * <p>
 * CommonBrowserのgetTabList()より取得できます。<br>
 *     取得される{@code TabList}は、タブの増減に応じて内部状況が変化します。
 * </p>
 */
public interface TabList {
    /**
     * 現在アクティブになっているタブの情報を取得する
     */
    Tab.TabInfo getCurrentTab();
    /**
     * 現在アクティブになっているタブのindex位置を取得する
     */
    int getCurrentIndex();
    /**
     * 指定したindex位置の情報を取得する
     * @param index 横展開している際のタブ位置
     */
    Tab.TabInfo getTab(int index);

    /**
     * タブ情報を取得する
     * @return タブ情報のList
     */
    List<Tab.TabInfo> getTabs();

    /**
     * 現在の登録されているタブ数を取得する
     */
    int getTabCount();

    /**
     * TabListに対応したViewを取得する
     */
    View getView();
}
