package app.browser

/**
 * Posted when the user allows a page to use the location: the browser screen then asks for the
 * location permission, or answers the page's prompt at once when it is already granted.
 */
class HeaderExpandDispatcher
