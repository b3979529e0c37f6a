/*
 * Four load states: in progress, succeeded, failed or cancelled.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api.enums

enum class LoadingState {
    LOADING,
    SUCCESS,
    ERROR,
    CANCEL;
}
