/*
 * Enum that lists each kind of stored data that can be cleared.
 */
package jp.co.weltalin.android.ybrowser.browser.event

enum class ClearStoredDataEvent() {
    COOKIE, CACHE, LOCATION_PERMISSION, FORM_DATA, PASSWORD
}
