/*
 * Links area changes to activities: register installs one lifecycle callback on the application,
 * and each FragmentActivity it sees created starts observing the shared area LiveData, passing
 * every value it receives to the handler together with that activity. Other activities are
 * ignored, and all other lifecycle events do nothing.
 */
package valrivel

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.yrequiredcondition.valrivel.AreaType

/**
 * Activityのライフサイクルを監視して地域の変化をハンドラに通知します。
 */
internal class AreaChangeRegistrar(
    currentAreaEvent: CurrentAreaEvent,
    areaChangeHandler: AreaChangeHandler
) {

    private val callbacks = ActivityCallbacks(currentAreaEvent, areaChangeHandler)

    fun register(application: Application) {
        // Removing before adding keeps a repeated register call on the same application from
        // installing the callbacks twice.
        application.unregisterActivityLifecycleCallbacks(callbacks)
        application.registerActivityLifecycleCallbacks(callbacks)
    }

    private class ActivityCallbacks(
        private val currentAreaEvent: CurrentAreaEvent,
        private val areaChangeHandler: AreaChangeHandler,
    ) : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (activity is FragmentActivity) {
                // The activity is the observer's lifecycle owner, so values arrive only while it
                // is at least started, and the observer is dropped when the activity is destroyed.
                currentAreaEvent.area.observe(activity) { notifyAreaChange(areaChangeHandler, activity, it) }
            }
        }

        /**
         * 地域の変化を通知する
         */
        private fun notifyAreaChange(
            areaChangeHandler: AreaChangeHandler,
            activity: Activity,
            area: AreaType
        ) {
            // この関数は`activity is FragmentActivity`であることを前提としているため、
            // このキャストは失敗しない
            val fragmentActivity = activity as FragmentActivity

            areaChangeHandler.onAreaChanged(fragmentActivity, area)
        }

        override fun onActivityStarted(activity: Activity) { /* 何もしない */
        }

        override fun onActivityResumed(activity: Activity) { /* 何もしない */
        }

        override fun onActivityPaused(activity: Activity) { /* 何もしない */
        }

        override fun onActivityStopped(activity: Activity) { /* 何もしない */
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { /* 何もしない */
        }

        override fun onActivityDestroyed(activity: Activity) { /* 何もしない */
        }
    }
}
