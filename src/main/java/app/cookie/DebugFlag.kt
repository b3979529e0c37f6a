package app.cookie

/**
 * Whether the A-cookie library runs as a debug build (set by its init).
 */
class DebugFlag {
    var value: Boolean = false
}
