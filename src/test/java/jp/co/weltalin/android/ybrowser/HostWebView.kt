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
 * The WebView engine's view part under Robolectric: WebView hands its frame to the engine, which
 * this host lacks, so a WebView never took the place its parent lays out (it stayed 0x0: it could
 * not be drawn for a screenshot, and the main screen, which recreates itself for a WebView without
 * height, did so without end). As the engine does, the frame is set on the view itself.
 */
@Implements(WebView::class)
class HostWebView : ShadowWebView() {
    @field:RealObject private lateinit var web: WebView

    @Implementation
    protected fun setFrame(left: Int, top: Int, right: Int, bottom: Int): Boolean =
        reflector(Frame::class.java, web).setFrame(left, top, right, bottom)

    @ForType(View::class)
    interface Frame {
        @Direct
        fun setFrame(left: Int, top: Int, right: Int, bottom: Int): Boolean
    }
}
