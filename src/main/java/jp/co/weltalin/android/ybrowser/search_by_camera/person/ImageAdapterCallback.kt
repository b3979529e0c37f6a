/*
 * A no-op string callback that ignores every value it is given.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.person

object ImageAdapterCallback : (String) -> Unit {
    override fun invoke(value: String) {
        // Do nothing
    }
}
