/*
 * Names a share target, and each target carries a packageName. The title and url are private and
 * read through explicit getters, and both default to an empty string.
 */
package jp.co.weltalin.android.ybrowser.browser.event

class ShareEvent(val to: To, private val title: String = "", private val url: String = "") {
    fun getTitle(): String = title

    fun getUrl(): String = url
    enum class To(val packageName: String) {
        TWITTER("com.twitter.android"),
        FACEBOOK("com.facebook.katana"),
        LINE("jp.naver.line.android"),
        OTHER("")
    }
}
