package app.crashlytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import services.ServiceRoot

/**
 * Ignores the receiver; every ServiceRoot returns the same default FirebaseCrashlytics instance.
 */
val ServiceRoot.crashlytics: FirebaseCrashlytics get() = FirebaseCrashlytics.getInstance()
