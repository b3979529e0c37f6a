/*
 * Lists detection types, each paired with a string key, and groups them through predicate helpers.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api.enums

enum class DetectionType(val ultCustomKey: String) {
    PRODUCT_SEARCH("product_search"),
    RECOGNIZE("recognize"),
    PERSON("similar_person_99"),
    SIMILAR_PERSON("similar_person_98"),
    LANDMARK("spot"),
    WASHING_MARK("washing_mark"),
    CAR("car");

    fun isProductSearch(): Boolean = this == PRODUCT_SEARCH

    fun isRecognize(): Boolean = this == RECOGNIZE

    /**
     * WASHING_MARK belongs both to this group and to isFullScreen, so the two groups overlap.
     */
    fun isShowItemFilter() = this == PRODUCT_SEARCH || this == RECOGNIZE || this == WASHING_MARK

    fun isPerson(): Boolean = this == PERSON

    fun isSimilarPerson(): Boolean = this == SIMILAR_PERSON

    fun isLandmark(): Boolean = this == LANDMARK

    private fun isWashingMark() = this == WASHING_MARK

    fun isCar() = this == CAR

    /**
     * Only LANDMARK, WASHING_MARK and CAR are full screen.
     */
    fun isFullScreen() = isLandmark() || isWashingMark() || isCar()

    companion object {
        // PRODUCT_SEARCH serves as the default type.
        val default = PRODUCT_SEARCH
    }
}
