/*
 * Maps each genre to its lowercase string value.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api.enums

enum class Genre(val value: String) {
    FASHION("fashion"),
    INTERIOR("interior"),
    ;
}
