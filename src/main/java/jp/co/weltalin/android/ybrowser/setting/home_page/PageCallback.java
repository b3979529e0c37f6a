/*
 * One-method callback that registerCallback hands to the host activity.
 */
package jp.co.weltalin.android.ybrowser.setting.home_page;

public interface PageCallback {
    void onPageSelected();
}
