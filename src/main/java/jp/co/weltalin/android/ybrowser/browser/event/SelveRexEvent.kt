/*
 * Commands to attach, customize or show a list of QuickMenuItem. Instances come only from the
 * companion factories.
 */
package jp.co.weltalin.android.ybrowser.browser.event

import jp.co.weltalin.android.ybrowser.selverex.menu.QuickMenuItem

class SelveRexEvent private constructor(val command: Command, val items: List<QuickMenuItem> = emptyList()) {
    enum class Command {
        ATTACH, CUSTOMIZE, SHOW
    }

    companion object SelveRexEventFactory {
        @JvmStatic
        fun attach(): SelveRexEvent {
            return SelveRexEvent(Command.ATTACH)
        }

        fun customize(): SelveRexEvent {
            return SelveRexEvent(Command.CUSTOMIZE)
        }

        /**
         * Only show carries items. attach and customize get an empty list, never null.
         */
        fun show(items: List<QuickMenuItem>): SelveRexEvent {
            return SelveRexEvent(Command.SHOW, items)
        }
    }
}
