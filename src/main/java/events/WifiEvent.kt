package events

/** Posted by the quick menu's Wi-Fi item: the main screen switches Wi-Fi (or opens its settings). */
class WifiEvent
