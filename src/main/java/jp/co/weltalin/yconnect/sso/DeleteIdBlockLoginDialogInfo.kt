/*
 * Holds dialog texts passed as a Serializable intent extra under EXTRA_KEY; only message is
 * required to be non-null.
 */
package jp.co.weltalin.yconnect.sso

import java.io.Serializable

data class DeleteIdBlockLoginDialogInfo(
    val title: String?,
    val message: String,
    val positiveButtonTitle: String?,
    val negativeButtonTitle: String?,
) : Serializable {
    companion object {
        const val EXTRA_KEY = "DELETE_ID_BLOCK_LOGIN_DIALOG_INFO"
    }
}
