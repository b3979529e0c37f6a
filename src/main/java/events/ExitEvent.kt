package events

/** Posted when the user quits from the quick menu: the main screen asks to close the app. */
class ExitEvent
