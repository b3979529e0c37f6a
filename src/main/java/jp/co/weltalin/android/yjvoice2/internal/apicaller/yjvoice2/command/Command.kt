package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.command

/** Commands of the speech API's command request; command is the name sent. */
internal enum class Command(val command: String) {
    Close("close"),
    Terminate("terminate")
}
