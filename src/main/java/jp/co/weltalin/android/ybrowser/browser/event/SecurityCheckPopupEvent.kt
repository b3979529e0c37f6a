/*
 * Maps the secure and not-secure states to the drawable and string resource ids that the security
 * popup uses.
 */
package jp.co.weltalin.android.ybrowser.browser.event

import jp.co.weltalin.android.ybrowser.R

enum class SecurityCheckPopupEvent(val drawableId: Int, val stringResId: Int) {
    SECURE(R.drawable.ic_bottomsheet_security_key, R.string.message_balloon_https),
    NOT_SECURE(R.drawable.ic_nossl, R.string.message_balloon_http)
}
