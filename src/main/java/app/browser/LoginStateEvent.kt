package app.browser

/** Posted when the sign-in state changes: the browser screens refresh what depends on it. */
object LoginStateEvent
