package jp.co.weltalin.android.ybrowser

import android.view.View
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * The host's WebView takes the frame its parent lays it out in, as the engine's view delegate does on
 * a phone (Robolectric's stand-in engine left every WebView 0 px high, and the main screen, which
 * recreates itself for a WebView without height, did so without end).
 */
@Implements(WebView::class)
class HostWebView : ShadowWebView() {
    @RealObject
    private lateinit var webView: WebView

    @Implementation
    protected fun setFrame(left: Int, top: Int, right: Int, bottom: Int): Boolean =
        reflector(ViewFrame::class.java, webView).setFrame(left, top, right, bottom)

    @ForType(View::class)
    private interface ViewFrame {
        @Direct
        fun setFrame(left: Int, top: Int, right: Int, bottom: Int): Boolean
    }
}
