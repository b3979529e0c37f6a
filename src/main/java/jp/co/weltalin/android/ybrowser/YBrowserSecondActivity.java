package jp.co.weltalin.android.ybrowser;

import android.app.Activity;

/**
 * セカンドウィンドウ用
 *
 */
public class YBrowserSecondActivity extends Activity
{
}
