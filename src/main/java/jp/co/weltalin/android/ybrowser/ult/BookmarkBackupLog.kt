/*
 * Logs a bookmark backup settings screen through the inherited UltLogSender. The view log lists
 * five links in one section, each at position "1", and each matching click method logs that link
 * at the same position. Confirming a backup is logged instead as a named event with an empty
 * parameter map.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

class BookmarkBackupLog(context: Context): UltLogSender(context) {
    companion object {
        private val section = UltConst.SEC_BOOKMARK_SET
    }

    fun sendViewLog() {
        val pageParam = createPageParams(UltConst.PAGE_PARAM_SETTINGS)
        val secBuilder = SecLinkBuilder(section.value)
        arrayOf(UltConst.SLK_DELETE,
                UltConst.SLK_MEMORY,
                UltConst.SLK_AUTO_BACKUP,
                UltConst.SLK_NOTIFY,
                UltConst.SLK_DIALOG).forEach {
            secBuilder.addLinks(SlkPos(it.value, "1"))
        }
        sendViewLog(pageParam, secBuilder)
    }

    fun sendBackupConfirmClick() {
        sendEventLog("bookmark_backup_confirm_click", HashMap())
    }

    fun sendAutoBackupClick() = sendSettingClick(UltConst.SLK_AUTO_BACKUP)
    fun sendDeleteClick() = sendSettingClick(UltConst.SLK_DELETE)
    fun sendMemoryClick() = sendSettingClick(UltConst.SLK_MEMORY)
    fun sendNotifyClick() = sendSettingClick(UltConst.SLK_NOTIFY)
    fun sendDialogClick() = sendSettingClick(UltConst.SLK_DIALOG)

    /**
     * All five click methods share this helper, so they all use the companion section and position
     * "1".
     */
    private fun sendSettingClick(uc: UltConst) {
        sendClickLog(section, uc, "1")
    }
}
