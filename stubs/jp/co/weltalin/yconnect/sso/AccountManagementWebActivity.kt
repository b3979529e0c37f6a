// Stand-in for the YConnect SDK's account-management web screen: the account's list of
// authentication devices, opened like ChromeCustomTabsActivity.
package jp.co.weltalin.yconnect.sso

import android.content.Context
import android.content.Intent

class AccountManagementWebActivity : ChromeCustomTabsActivity() {
    companion object {
        private const val DEVICE_LIST_URL = "https://account.edit.weltalin.co.jp/authdevice/list"

        fun createIntent(context: Context): Intent =
            ChromeCustomTabsActivity.createIntent(context, DEVICE_LIST_URL, AccountManagementWebActivity::class.java)
    }
}
