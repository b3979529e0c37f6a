package app.browser

/** Posted when the sign-in state may have changed (a page of the sign-in service finished). */
object LoginStateEvent
