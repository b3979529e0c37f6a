/*
 * Carries the command the user picked in the camera search try dialog.
 */
package jp.co.weltalin.android.ybrowser.browser.event

class CameraSearchTryDialogEvent(val command: Command) {
    enum class Command {
        IN_CAMERA, CLOSE_DIALOG, WASHING_SAMPLE
    }
}
