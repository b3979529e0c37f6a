/*
 * Sends one view log for the similar-person step: a single SLK_INIT link at position "1" with
 * default page parameters. The sender is built with a different identifier string than the other
 * loggers here.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class SimilarPersonStepLogger(context: Context) : UltLogSender(context, "2080166485") {

    /**
     * Overloads the inherited sendViewLog with a parameterless version; the inner call resolves to
     * the two-argument one.
     */
    fun sendViewLog() {
        CustomLogLinkModuleCreator(UltConst.SEC_SHARING_IMAGE_SIMILAR_PERSON_STEP.value).apply {
            addLinks(UltConst.SLK_INIT.value, "1")
        }.let { module ->
            sendViewLog(CustomLogList<CustomLogMap>().apply { add(module.get()) }, createPageParams())
        }
    }
}
