package app.browser

/** Posted when the browser settings changed, so that open web views apply them again. */
class ReloadSettingsEvent
