/*
 * Maps between camera modes and sharing types. Only the FASHION, OCR and SIMILAR_PERSON modes have
 * a sharing counterpart.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

/**
 * カメラ検索のシェア種別を表すenum
 */
enum class SharingType {
    NONE,
    FASHION,
    OCR,
    SIMILAR_PERSON;

    fun isFashion() = this == FASHION

    fun isOcr() = this == OCR

    fun isSimilarPerson(): Boolean = this == SIMILAR_PERSON

    fun getCameraMode(): CameraMode = when (this) {
        FASHION -> CameraMode.FASHION
        OCR -> CameraMode.OCR
        SIMILAR_PERSON -> CameraMode.SIMILAR_PERSON
        // NONE maps to FASHION, so a round trip is not exact: QR becomes NONE, then comes back as
        // FASHION.
        NONE -> CameraMode.FASHION
    }

    companion object {
        fun fromCameraMode(cameraMode: CameraMode): SharingType = when (cameraMode) {
            CameraMode.FASHION -> FASHION
            CameraMode.OCR -> OCR
            CameraMode.SIMILAR_PERSON -> SIMILAR_PERSON
            // WASHING_MARK, QR and SPOT have no sharing type and all become NONE.
            CameraMode.WASHING_MARK -> NONE
            CameraMode.QR -> NONE
            CameraMode.SPOT -> NONE
        }
    }
}
