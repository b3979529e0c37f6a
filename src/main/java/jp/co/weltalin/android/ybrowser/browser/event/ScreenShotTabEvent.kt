/*
 * Asks for the tab screenshot to be shown or hidden. The constructor is public, and only hide is
 * marked @JvmStatic for Java callers.
 */
package jp.co.weltalin.android.ybrowser.browser.event

class ScreenShotTabEvent(val command: Command) {
    enum class Command {
        SHOW, HIDE
    }

    companion object ScreenShotTabEventFactory {
        fun show(): ScreenShotTabEvent {
            return ScreenShotTabEvent(Command.SHOW)
        }

        @JvmStatic
        fun hide(): ScreenShotTabEvent {
            return ScreenShotTabEvent(Command.HIDE)
        }
    }
}
