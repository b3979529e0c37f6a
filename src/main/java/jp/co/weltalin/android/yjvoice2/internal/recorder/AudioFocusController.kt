/*
 * Requests transient speech audio focus, but only while music is playing, and tracks in hasFocus
 * whether this controller holds it. One request object is built at construction and reused for
 * both request and abandon, as the platform matches them by that object. Both public methods are
 * synchronized on the instance, so calls from several threads run one at a time.
 */
package jp.co.weltalin.android.yjvoice2.internal.recorder

import android.content.Context
import android.media.AudioManager

import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat

class AudioFocusController(
    internal val audioManager: AudioManager
) {
    constructor(context: Context) : this(
        context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    )

    private var hasFocus = false
    private val audioFocusRequest: AudioFocusRequestCompat = createAudioFocusRequest()

    private fun createAudioFocusRequest(): AudioFocusRequestCompat {
        val audioAttributes = AudioAttributesCompat.Builder()
            .setContentType(AudioAttributesCompat.CONTENT_TYPE_SPEECH)
            .setUsage(AudioAttributesCompat.USAGE_VOICE_COMMUNICATION)
            .build()

        return AudioFocusRequestCompat
            .Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            .setAudioAttributes(audioAttributes)
            .setOnAudioFocusChangeListener {}
            .build()
    }

    @Synchronized
    fun abandonAudioFocus(): Boolean =
        if (hasFocus) {
            AudioManagerCompat.abandonAudioFocusRequest(audioManager, audioFocusRequest)
                .let { it == AudioManager.AUDIOFOCUS_REQUEST_GRANTED }
                .also {
                    // Focus counts as released only when abandoning is granted; otherwise hasFocus
                    // stays true.
                    hasFocus = !it
                }
        } else {
            // Nothing is held, so success is reported without calling the platform.
            true
        }

    @Synchronized
    fun requestAudioFocus(): Boolean {
        // Held focus is dropped first; the result of that abandon is ignored.
        if (hasFocus) abandonAudioFocus()
        // With no music active, no focus is requested and true is returned while hasFocus stays
        // false.
        audioManager.isMusicActive.takeIf { it } ?: return true
        hasFocus = AudioManagerCompat.requestAudioFocus(audioManager, audioFocusRequest)
            .let { it == AudioManager.AUDIOFOCUS_REQUEST_GRANTED }
        return hasFocus
    }
}
