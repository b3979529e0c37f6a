/*
 * Lists the camera search modes with their stable numeric index and tab label. It maps stored
 * indices back to modes, falling back to FASHION, and answers per-mode capability questions. It
 * also maps each mode to the shortcut source it corresponds to.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import android.content.Context
import androidx.annotation.StringRes
import jp.co.weltalin.android.ybrowser.R

/**
 * カメラ検索の種類
 */
enum class CameraMode(val index: Int, @StringRes private val tabText: Int) {
    SPOT(index = 0, tabText = R.string.camera_search_tab_spot),
    SIMILAR_PERSON(index = 1, tabText = R.string.camera_search_tab_similar_person),
    FASHION(index = 2, tabText = R.string.camera_search_tab_search),
    WASHING_MARK(index = 3, tabText = R.string.camera_search_tab_washing_mark),
    OCR(index = 4, tabText = R.string.camera_search_tab_ocr),
    QR(index = 5, tabText = R.string.camera_search_tab_qr);

    companion object {
        /**
         * An unknown index falls back to FASHION; for example, fromIndex(9) returns FASHION, while
         * fromIndexOrNull(9) returns null.
         */
        fun fromIndex(cameraSearchForm: Int) = fromIndexOrNull(cameraSearchForm) ?: FASHION

        fun fromIndexOrNull(cameraSearchForm: Int) = values().firstOrNull { it.index == cameraSearchForm }

        fun getDefault() = FASHION

        fun getTextByIndex(context: Context, cameraSearchForm: Int) = fromIndex(cameraSearchForm).getText(context)

        /**
         * Returns true only for indices 0 to 4. QR (5), null or an unknown index gives false.
         */
        fun isNeedRestoreCameraMenu(tabPosition: Int?): Boolean {
            return listOf(SPOT, SIMILAR_PERSON, FASHION, WASHING_MARK, OCR).any { it.index == tabPosition }
        }
    }

    fun getText(context: Context): String = context.getString(tabText)

    fun isQr() = this == QR

    fun isFashion() = this == FASHION

    fun notUseQrGuide() = !isQr()

    fun isSpot() = this == SPOT

    fun isWashingMark() = this == WASHING_MARK

    fun isOcr() = this == OCR

    fun isSimilarPerson() = this == SIMILAR_PERSON

    fun isSupportSampleImage(): Boolean {
        return isFashion() || isOcr() || isSpot() || isWashingMark()
    }

    fun isSupportSwitchCamera(): Boolean {
        return isFashion() || isSimilarPerson() || isSpot()
    }

    fun isSupportBarcodeScanning(): Boolean {
        return isFashion() || isQr()
    }

    fun isSupportInCameraBalloon(): Boolean {
        return isSimilarPerson()
    }

    fun getCameraSearchFromShortcut(): CameraSearchFrom {
        // This when has no else branch, so adding a mode without a mapping fails to compile.
        val from = when (this) {
            FASHION -> CameraSearchFrom.CAMERA_SHORTCUT
            SPOT -> CameraSearchFrom.SPOT_SHORTCUT
            SIMILAR_PERSON -> CameraSearchFrom.SIMILAR_PERSON_SHORTCUT
            QR -> CameraSearchFrom.QR_SHORTCUT
            WASHING_MARK -> CameraSearchFrom.WASHING_MARK_SHORTCUT
            OCR -> CameraSearchFrom.OCR_SHORTCUT
        }
        return from
    }
}
