/*
 * Checks that getTypeFromErrorCode turns the API's numeric error codes into error screen types,
 * one assertion per code, including a three-digit code and an unlisted one.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchErrorType.Companion.getTypeFromErrorCode
import org.junit.Assert.assertEquals
import org.junit.Test

class CameraSearchErrorTypeTest {

    /** The API's error codes map by their last two digits, in the order the checks are made. */
    @Test
    fun errorCodesMapToErrorScreens() {
        // 5034 and 5031 differ only in the last digit and still reach the same server-down screen,
        // while 5032 reaches a different one.
        assertEquals(CameraSearchErrorType.SERVER_DOWN_ERROR, getTypeFromErrorCode(5034))
        assertEquals(CameraSearchErrorType.SERVER_DOWN_ERROR, getTypeFromErrorCode(5031))
        assertEquals(CameraSearchErrorType.NO_ITEM_ERROR, getTypeFromErrorCode(5032))
        assertEquals(CameraSearchErrorType.DETECTION_ERROR, getTypeFromErrorCode(5022))
        assertEquals(CameraSearchErrorType.OTHERS_ERROR, getTypeFromErrorCode(5000))
        // A three-digit code still maps, here to the size error.
        assertEquals(CameraSearchErrorType.MAX_SIZE_ERROR, getTypeFromErrorCode(510))
        // A code that matches no case falls back to OTHERS_ERROR.
        assertEquals(CameraSearchErrorType.OTHERS_ERROR, getTypeFromErrorCode(404))
    }
}
