package acookie

import app.ads.consent.ConsentStatusJobLauncher
import app.ads.consent.ConsentStatusRetryLauncherB
import app.ads.consent.ConsentStatusRetryLauncherC

/**
 * Watches the sign-in and runs the consent jobs on login, logout and account switch.
 */
interface LoginObservable {
    fun setLoginCallbacks(
        onLoginSuccess: ConsentStatusJobLauncher,
        onLogoutSuccess: ConsentStatusRetryLauncherB,
        onSwitchSuccess: ConsentStatusRetryLauncherC
    )

    fun startObserving()
}
