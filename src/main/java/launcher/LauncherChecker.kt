package launcher

/**
 * Whether the home app can take widget pin requests. LauncherPackageHelper reports "unknown" when
 * no home app resolves; any resolved launcher is asked through AppWidgetManager's own pin support
 * check, which PinWidgetHelper makes beside this one.
 */
object LauncherChecker {
    fun canPinWidget(launcherPackage: String?): Boolean =
        !launcherPackage.isNullOrEmpty() && launcherPackage != "unknown"
}
