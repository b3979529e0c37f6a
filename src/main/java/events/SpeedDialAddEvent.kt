package events

/** Posted by the quick menu's speed-dial item: the main screen adds the current page to the speed dial. */
class SpeedDialAddEvent
