/*
 * Callbacks for a camera search error: the error shown and the user's replies.
 */
package app.camera.logging

import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchErrorType

interface CameraSearchErrorListener {

    fun onError(errorType: CameraSearchErrorType)

    fun onClose()

    fun onBack()

    fun onConfirm()

    fun onRetry()
}
