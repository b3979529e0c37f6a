package jp.co.weltalin.android.ybrowser.ult

/** The main screen's logger under the name its menus, dialogs and snackbars use. */
typealias UltMenuLogger = jp.co.weltalin.android.ybrowser.MainLogger

/** The same logger under the name the main activity imports. */
typealias YBrowserBrowserUltLogger = jp.co.weltalin.android.ybrowser.MainLogger
