/*
 * Holds the portal settings in serialized form. @Keep preserves the class and field names under
 * code shrinking, so the JSON keys stay stable.
 */
package jp.co.weltalin.android.ybrowser.appwidget.base

import androidx.annotation.Keep

@Keep
class PortalWidgetAttribute(
        @Keep var displaying: WidgetDisplayingPortal? = null, // 表示状態
        @Keep var dynamicModules: Array<String>? = null,
        @Keep var newsCategories: String? = null,
        @Keep var isSearchWindowEnable: Boolean = true,
)
