/*
 * Creates an AudioRecord from an AudioConfig; SuppressLint silences the record-permission lint
 * check, so callers must hold that permission.
 */
package jp.co.weltalin.android.yjvoice2.internal.recorder

import android.annotation.SuppressLint
import android.media.AudioRecord

import jp.co.weltalin.android.yjvoice2.recognizer.upstream.AudioConfig

@SuppressLint("MissingPermission")
interface AudioRecordFactory {
    fun create(audioConfig: AudioConfig): AudioRecord
}
