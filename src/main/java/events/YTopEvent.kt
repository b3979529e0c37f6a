package events

/** Posted by the quick menu's top-page item: the main screen loads the portal's top page. */
class YTopEvent
