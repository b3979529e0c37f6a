package app.cookie

/**
 * Whether a debug build sends requests without the login token (set by the library's init).
 */
class DisabledLoginAuthFlag {
    var value: Boolean = false
}
