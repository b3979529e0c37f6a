package app.browser

/** Posted when the settings screen closes: the browser screens apply the settings again. */
class ReloadSettingsEvent
