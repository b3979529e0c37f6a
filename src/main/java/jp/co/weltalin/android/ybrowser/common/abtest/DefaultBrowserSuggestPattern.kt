package jp.co.weltalin.android.ybrowser.common.abtest

/** The default-browser suggestion runs under the same A/B bucket as the settings row. */
typealias DefaultBrowserSuggestPattern = DefaultBrowserSettingPattern
