package jp.co.weltalin.android.ybrowser

import android.content.Intent

/** The broadcasts YBrowserBootReceiver acts on: the device finished booting, or this app was updated. */
enum class IntentAction(val action: String) {
    BOOT(Intent.ACTION_BOOT_COMPLETED),
    REPLACE(Intent.ACTION_MY_PACKAGE_REPLACED);

    companion object {
        /** Null for any other action. */
        fun fromIntent(intent: Intent): IntentAction? = values().find { it.action == intent.action }
    }
}
