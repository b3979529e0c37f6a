package app.crashlytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.Firebase

/**
 * Ignores the receiver; it returns the same default FirebaseCrashlytics instance.
 */
val Firebase.crashlytics: FirebaseCrashlytics get() = FirebaseCrashlytics.getInstance()
