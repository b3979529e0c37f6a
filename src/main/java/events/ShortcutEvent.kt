package events

/** Asks the main screen to pin a home-screen shortcut to the current search. */
class ShortcutEvent
