package events

/** Asks the main screen to open the footer's submenu. */
class SubmenuEvent
