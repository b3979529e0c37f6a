/*
 * Final class with no members.
 */
package jp.co.weltalin.android.ybrowser.setting.home_page;

public final class HomePageConstants {}
