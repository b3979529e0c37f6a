/*
 * Each time any activity resumes, this restarts the login observer and launches a consent-status
 * retry job on a background coroutine. Every other lifecycle callback is left empty.
 */
package app.acookie

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.ads.consent.ConsentStatusRetryJob
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ActivityTracker(private val manager: CookieLibrary,
                               private val context: Context) : Application.ActivityLifecycleCallbacks {

    override fun onActivityResumed(activity: Activity) {
        manager.loginObserver.startObserving()
        // The job runs in GlobalScope, so it is not tied to the activity's lifetime. Nothing here
        // cancels an earlier launch before starting another one.
        GlobalScope.launch { ConsentStatusRetryJob(manager, context).run() }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

}
