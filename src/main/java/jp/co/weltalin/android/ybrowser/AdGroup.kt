/*
 * Two ad group labels, with helpers that report whether a group string contains either label as a
 * substring.
 */
package jp.co.weltalin.android.ybrowser

enum class AdGroup(val groupName: String) {
    PERSON("似ている有名人検索"),
    CAMERA("カメラ検索");

    companion object {
        fun containsPersonGroup(adGroup: String): Boolean =
            adGroup.contains(PERSON.groupName)

        fun containsCameraGroup(adGroup: String): Boolean =
            adGroup.contains(CAMERA.groupName)
    }
}
