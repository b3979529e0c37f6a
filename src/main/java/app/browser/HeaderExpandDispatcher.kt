package app.browser

/**
 * Posted by GeolocationPrompt when a page asks for the location: the main screen asks for the
 * location permission, or answers the prompt at once when it is already granted.
 */
class HeaderExpandDispatcher
