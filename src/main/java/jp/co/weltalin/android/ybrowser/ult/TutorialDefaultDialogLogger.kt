/*
 * Logs the default-browser tutorial dialog in two ways. A/B test events go under a fixed event
 * name and carry the lowercased DefaultSuggestPattern name. Click and view logs go under the
 * dialog section, with OK and close links both at position 0.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.baum.BaumActivity.DefaultSuggestPattern

class TutorialDefaultDialogLogger(context: Context) :
    UltLogSender(context) {
    companion object {
        private val tutorialDialogSection = UltConst.SEC_TUTORIAL_DEFAULT_DIALOG
        private const val abTestEventName = "ttrl_default_dlg_abtest_2"
    }

    /** A/Bテストを判定したときに送るログを送信します。 */
    private fun sendPatternLog(uc: UltConst, pattern: DefaultSuggestPattern) {
        // The key is the given UltConst value (setting or show) and the value is the pattern name
        // lowercased, so a pattern named ABC is sent as "abc".
        sendEventLog(abTestEventName, hashMapOf(uc.value to pattern.name.lowercase()))
    }

    fun logSetting(pattern: DefaultSuggestPattern) {
        sendPatternLog(UltConst.EVENT_PARAM_SETTING, pattern)
    }

    fun logShow(pattern: DefaultSuggestPattern) {
        sendPatternLog(UltConst.EVENT_PARAM_SHOW, pattern)
    }

    fun logCloseClick() {
        sendClickLog(tutorialDialogSection, UltConst.SLK_CLOSE, UltConst.POS_0.value)
    }

    fun logOkClick() {
        sendClickLog(tutorialDialogSection, UltConst.SLK_OK, UltConst.POS_0.value)
    }

    fun sendViewLog() {
        // The view log must declare the same OK and close links at position 0 that logOkClick and
        // logCloseClick report.
        val secLinks = UltLogSender.SecLinkBuilder(tutorialDialogSection.value)
        secLinks.addLinks(UltLogSender.SlkPos(UltConst.SLK_OK.value, UltConst.POS_0.value))
        secLinks.addLinks(UltLogSender.SlkPos(UltConst.SLK_CLOSE.value, UltConst.POS_0.value))

        // This two-argument call resolves to the inherited sendViewLog, not to this method,
        // because the argument lists differ.
        sendViewLog(createPageParams(), secLinks)
    }
}
