/*
 * Package-private contract for supplying an IntentFilter within the device package.
 */
package jp.co.weltalin.android.ybrowser.appwidget.device;

import android.content.IntentFilter;

interface IntentFilterProvider {
    IntentFilter getIntentFilter();
}
