/*
 * Entity types, each with a fixed priority from 0 for URL up to 7 for ARTIFACT.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data

enum class AsagiType(val priority: Int) {
    URL(0), PHONE_NUMBER(1), EMAIL(2), POSTAL_CODE(3), LOCATION(4), ORGANIZATION(5), PERSON(6), ARTIFACT(7)
}
