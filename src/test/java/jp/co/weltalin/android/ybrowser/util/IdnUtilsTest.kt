/*
 * Checks that IdnUtils.decodeIdnDomain decodes punycode one label at a time, and leaves encoded
 * any label whose decoded form holds a blocked character.
 */
package jp.co.weltalin.android.ybrowser.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IdnUtilsTest {
    @Test
    fun decodesPunycodeLabelsButKeepsLabelsWithBlockedCharacters() {
        assertEquals("日本語.jp", IdnUtils.decodeIdnDomain("xn--wgv71a119e.jp"))
        // U+3002 (ideographic full stop) is blocked: that label stays encoded, the others decode
        val spoof = java.net.IDN.toASCII("a\u3002b", java.net.IDN.ALLOW_UNASSIGNED)
        assertEquals("$spoof.日本語", IdnUtils.decodeIdnDomain("$spoof.xn--wgv71a119e"))
        // An upper-case XN-- prefix is not decoded here, so the whole domain comes back unchanged.
        assertEquals("XN--wgv71a119e.example", IdnUtils.decodeIdnDomain("XN--wgv71a119e.example"))
    }
}
