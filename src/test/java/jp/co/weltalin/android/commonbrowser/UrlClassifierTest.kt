/*
 * Tests UrlClassifier.classify against Robolectric's package manager, which install fills with
 * fake VIEW activities. Shadow packages accumulate within a test, so a test often classifies the
 * same URL before and after an install to show the installed app is what changes the result. The
 * last test covers GuessFileNameUseCase's download names.
 */
package jp.co.weltalin.android.commonbrowser

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.commonbrowser.internal.util.GuessFileNameUseCase
import jp.co.weltalin.android.commonbrowser.util.UrlClassifier
import jp.co.weltalin.android.commonbrowser.util.UrlClassifier.Type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UrlClassifierTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val classifier = UrlClassifier(context)

    /** Installs an app whose activity opens VIEW intents of the given scheme (and host). */
    private fun install(pkg: String, scheme: String, host: String? = null) {
        // The activity is registered first and the filter attached to it. A null host leaves the
        // filter open to every host of the scheme.
        val component = ComponentName(pkg, "$pkg.Main")
        val pm = shadowOf(context.packageManager)
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addCategory(Intent.CATEGORY_BROWSABLE)
            addDataScheme(scheme)
            // A null port accepts any port.
            host?.let { addDataAuthority(it, null) }
        })
    }

    @Test
    fun webPagesStayInTheBrowserUnlessAnAppClaimsThem() {
        // An app claiming every https URL does not pull web pages out of the browser, so isMatch
        // stays false.
        install("com.other.browser", "https")
        assertEquals(Type.WEB_URL, classifier.classify("https://example.com/").type)
        assertFalse(classifier.classify("https://example.com/").isMatch)

        // A filter naming the host turns the URL into an APP_LINK whose intent is pinned to that
        // package.
        install("com.shop.app", "https", "shop.example")
        val link = classifier.classify("https://shop.example/item/1")
        assertEquals(Type.APP_LINK, link.type)
        assertEquals("com.shop.app", link.intent!!.`package`)
    }

    @Test
    fun mapsAndPlayGoToTheirAppsOnlyWhenInstalled() {
        // Before the store package is installed, a Play URL is an ordinary web URL.
        assertEquals(Type.WEB_URL, classifier.classify("https://play.google.com/store/apps/details?id=a.b").type)
        install("com.android.vending", "https", "play.google.com")
        assertEquals(Type.WEB_URL_GOOGLE_PLAY, classifier.classify("https://play.google.com/store/apps/details?id=a.b").type)
        install("com.google.android.apps.maps", "https", "www.google.com")
        assertEquals(Type.WEB_URL_GOOGLE_MAPS, classifier.classify("https://www.google.com/maps/place/Tokyo").type)
    }

    @Test
    fun otherSchemesBelongToApps() {
        // A tel: URI becomes an APP_SCHEME intent that carries the URI unchanged as its data.
        val tel = classifier.classify("tel:0312345678")
        assertEquals(Type.APP_SCHEME, tel.type)
        assertEquals(Uri.parse("tel:0312345678"), tel.intent!!.data)
        assertEquals(Type.GOOGLE_PLAY_FOR_INSTALL, classifier.classify("market://details?id=a.b").type)
        // javascript: and file: URLs produce no match, so they are handled in the page or not at
        // all.
        assertFalse(classifier.classify("javascript:void(0)").isMatch)
        assertFalse(classifier.classify("file:///sdcard/a.html").isMatch)
    }

    @Test
    fun intentUrlOfMissingAppOpensItsStorePage() {
        // The intent: URL names a package that is not installed, so the result points to that
        // package's store page instead.
        val result = classifier.classify("intent://scan/#Intent;scheme=zxing;package=com.google.zxing.client.android;end")
        assertEquals(Type.GOOGLE_PLAY_FOR_INSTALL, result.type)
        assertEquals("market://details?id=com.google.zxing.client.android", result.intent!!.dataString)
        install("com.google.zxing.client.android", "zxing")
        val installed = classifier.classify("intent://scan/#Intent;scheme=zxing;package=com.google.zxing.client.android;end")
        // Once the package is installed, the same URL becomes an app intent that carries the
        // BROWSABLE category.
        assertEquals(Type.APP_SCHEME, installed.type)
        assertTrue(installed.intent!!.hasCategory(Intent.CATEGORY_BROWSABLE))
    }

    @Test
    fun downloadFileNamesKeepShortNamesAndHashLongOnes() {
        assertEquals("report.pdf", GuessFileNameUseCase.guessFileName("https://a.example/report.pdf", null, "application/pdf"))
        // A long name from Content-Disposition becomes 32 lowercase hex digits that keep the full
        // .tar.gz extension. The actual name is the failure message.
        val long = GuessFileNameUseCase.guessFileName("https://a.example/x", "attachment; filename=\"a-very-long-file-name-2024.tar.gz\"", null)
        assertTrue(long, long.matches(Regex("[0-9a-f]{32}\\.tar\\.gz")))
    }
}
