/*
 * Wraps a MailCountResult in an immutable holder exposed as result.
 */
package app.mail

import jp.co.weltalin.android.ybrowser.mail.MailCountResult

class MailCountHolder(val result: MailCountResult)
