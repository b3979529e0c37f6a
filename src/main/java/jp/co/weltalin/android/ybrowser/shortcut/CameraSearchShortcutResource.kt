/*
 * Maps each camera search shortcut to its shortcut id string, pin icon, label text and the
 * CameraMode it opens in. Each of the six entries has its own id and its own mode.
 */
package jp.co.weltalin.android.ybrowser.shortcut

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode

enum class CameraSearchShortcutResource(
    val shortcutId: String,
    @DrawableRes val iconRes: Int,
    @StringRes val labelRes: Int,
    val cameraMode: CameraMode
) {
    /**
     * The general camera shortcut opens in CameraMode.FASHION.
     */
    CAMERA("Camera_Shortcut", R.drawable.ic_pin_camera_shortcut, R.string.camera_search, CameraMode.FASHION),
    QR("Camera_QR_Shortcut", R.drawable.ic_pin_qr_search_shortcut, R.string.setting_place_qr_search_shortcut, CameraMode.QR),
    OCR("Camera_Character_Shortcut", R.drawable.ic_pin_character_search_shortcut, R.string.setting_place_character_search_shortcut, CameraMode.OCR),
    PERSON("Camera_Similar_Shortcut", R.drawable.ic_pin_similar_person_search_shortcut, R.string.setting_place_similar_search_shortcut, CameraMode.SIMILAR_PERSON),
    WASHING_MARK("Camera_Washing_Mark_Shortcut", R.drawable.ic_pin_washing_mark_search_shortcut, R.string.setting_place_washing_mark_shortcut, CameraMode.WASHING_MARK),
    SPOT("Camera_Spot_Shortcut", R.drawable.ic_pin_spot_search_shortcut, R.string.setting_place_spot_shortcut, CameraMode.SPOT)
}
