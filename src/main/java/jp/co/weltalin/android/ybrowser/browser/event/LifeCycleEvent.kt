/*
 * Signals a lifecycle situation. Its single Situation value can only be created through the
 * companion factory, because the constructor is private.
 */
package jp.co.weltalin.android.ybrowser.browser.event

class LifeCycleEvent private constructor(val situation: Situation) {
    enum class Situation {
        STOPPED_WHILE_NO_STARTED_ACTIVITY
    }

    companion object LifeCycleEventFactory {
        fun stoppedWhileNoStartedActivity(): LifeCycleEvent {
            return LifeCycleEvent(Situation.STOPPED_WHILE_NO_STARTED_ACTIVITY)
        }
    }
}
