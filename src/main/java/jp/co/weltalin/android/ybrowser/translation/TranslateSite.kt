/*
 * Maps each supported translation site to its title, icon, host path and log constant, and builds
 * a URL that translates a query into the device's language or a given one. The one-argument
 * makeUrl reads the current locale and passes it to the two-argument form. findByName turns a
 * stored name back into a site, and NOT_SPECIFY marks that no site has been chosen yet.
 */
package jp.co.weltalin.android.ybrowser.translation

import android.content.res.Resources
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.os.ConfigurationCompat
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ult.UltConst
import java.util.Locale
import java.util.regex.Pattern

enum class TranslateSite(
    @StringRes val titleResId: Int,
    @DrawableRes val iconResId: Int,
    val path: String,
    val ultSlk: UltConst
) {
    GOOGLE(R.string.translate_google, R.drawable.ic_translate_google, "translate.google.co.jp", UltConst.SLK_TRANSLATE_SITE_GOOGLE),
    DEEPL(R.string.translate_deepl, R.drawable.ic_translate_deepl, "www.deepl.com/translator-mobile", UltConst.SLK_TRANSLATE_SITE_DEEPL),
    BING(R.string.translate_bing, R.drawable.ic_translate_bing, "www.bing.com/translator", UltConst.SLK_TRANSLATE_SITE_BING),
    NOT_SPECIFY(R.string.translate_setting_not_specify, R.drawable.ic_launcher, "", UltConst.SLK_TRANSLATE_SITE_NOT_SPECIFY);

    /**
     * 現在のロケールを元にURLを作る
     */
    fun makeUrl(query: String): String {
        return makeUrl(query, currentLocale())
    }

    /**
     * 与えられたロケールを元にURLを作る
     */
    fun makeUrl(query: String, locale: Locale): String {
        // path carries no scheme, so https is prefixed here; appendQueryParameter below
        // percent-encodes each value it adds.
        val base = Uri.parse("https://$path")
        val lang = locale.language
        return when (this) {
            GOOGLE -> {
                base.buildUpon().apply {
                    appendQueryParameter("sl", "auto")
                    appendQueryParameter("tl", lang)
                    appendQueryParameter("text", query)
                }.build().toString()
            }
            DEEPL -> "$base#auto/$lang/$query"
            BING -> {
                base.buildUpon().apply {
                    appendQueryParameter("from", "auto")
                    appendQueryParameter("to", lang)
                    appendQueryParameter("text", query)
                }.build().toString()
            }
            // Empty result; shouldShowTranslateSiteSelectDialog is true for this value only.
            NOT_SPECIFY -> ""
        }
    }

    fun shouldShowTranslateSiteSelectDialog(): Boolean {
        return this == NOT_SPECIFY
    }

    companion object {

        // Falls back to Japan when the system has no locale
        private fun currentLocale(): Locale {
            return ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0) ?: Locale.JAPAN
        }

        private val defaultSite: TranslateSite = GOOGLE

        /**
         * siteName で指定されたサイトを返す。
         */
        @JvmStatic
        fun findByName(siteName: String?): TranslateSite {
            // Exact, case-sensitive match on the constant name; a null or unknown name gives
            // GOOGLE.
            return values().find { siteName == it.name } ?: defaultSite
        }

        fun isSimpleAscii(target: String): Boolean {
            // Spaces are stripped first and at least one character must remain, so an empty or
            // all-space string gives false; e.g. "Hi, you!" becomes "Hi,you!" and matches.
            val pattern = Pattern.compile("^[A-Za-z0-9'\"!?,.#%&:;+=@\\-]+$")
            val matcher = pattern.matcher(target.replace(" ", ""))
            return matcher.matches()
        }
    }
}
