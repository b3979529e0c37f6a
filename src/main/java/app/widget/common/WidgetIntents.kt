/*
 * Builds bare Intents that carry only an action string, one each for the search, voice search and
 * QR widget actions; no component, extras or flags are set.
 */
package app.widget.common

import android.content.Intent

object WidgetIntents {
    fun createSearchIntent(): Intent {
        return Intent("com.buzzpia.aqua.launcher.buzzhome.ybrowser.widget.search")
    }

    fun createVoiceSearchIntent(): Intent {
        return Intent("com.buzzpia.aqua.launcher.buzzhome.ybrowser.widget.voice_search")
    }

    fun createQrIntent(): Intent {
        return Intent("com.buzzpia.aqua.launcher.buzzhome.ybrowser.widget.qr")
    }

}
