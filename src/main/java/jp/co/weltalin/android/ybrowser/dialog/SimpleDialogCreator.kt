/*
 * Builds AlertDialogs in a shared custom layout with an optional title, a message and one or two
 * buttons. Every public function ends in messageDialog. The resource-id forms go through
 * simpleDialog, which turns the ids into strings, and the other forms are thin wrappers that fix
 * button texts or callbacks. A null title hides the title view and a null negative id leaves out
 * the second button. The dialogs are only created, never shown here; callers call show()
 * themselves.
 */
package jp.co.weltalin.android.ybrowser.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import jp.co.weltalin.android.ybrowser.R

/**
 * シンプルなAlertDialogを生成する。
 * - message/title が文字列リソースからのダイアログ
 * - 共通メッセージのダイアログ
 */
object SimpleDialogCreator {

    /**
     * TitleとMessageが文字列リソースからのダイアログ
     * * @param context コンテキスト
     * @param titleId タイトルのリソースID（任意）
     * @param messageId メッセージのリソースID
     */
    @JvmStatic
    fun simpleDialogDefault(
        context: Context,
        @StringRes titleId: Int?,
        @StringRes messageId: Int
    ): AlertDialog {
        // Gets OK and Cancel buttons; neither does anything beyond closing the dialog.
        return simpleDialog(context, titleId, messageId)
    }

    /**
     * TitleとMessageが文字列リソースからのダイアログ
     * * @param context コンテキスト
     * @param titleId タイトルのリソースID（任意）
     * @param messageId メッセージのリソースID
     * @param positiveBtnId ポジティブボタンのテキスト
     * @param negativeBtnId ネガティブボタンのテキスト（任意）
     * @param onPositiveClick ポジティブボタン押下時の挙動
     */
    @JvmStatic
    fun simpleDialogWithPositive(
        context: Context,
        @StringRes titleId: Int?,
        @StringRes messageId: Int,
        @StringRes positiveBtnId: Int,
        @StringRes negativeBtnId: Int?,
        onPositiveClick: () -> Unit
    ): AlertDialog {
        // The negative button, when there is one, runs no callback.
        return simpleDialog(context, titleId, messageId, positiveBtnId, negativeBtnId, onPositiveClick)
    }

    /**
     * The only place where title and message ids become strings. A null titleId gives a null
     * title, which hides the title view.
     */
    @JvmStatic
    fun simpleDialog(
        context: Context,
        @StringRes titleId: Int?,
        @StringRes messageId: Int,
        @StringRes positiveId: Int = R.string.ok,
        @StringRes negativeId: Int? = R.string.cancel,
        onPositiveClick: () -> Unit = {},
        onNegativeClick: () -> Unit = {}
    ): AlertDialog {
        val title = titleId?.let { context.getString(it) }
        return messageDialog(
            context,
            title,
            context.getString(messageId),
            positiveId,
            negativeId,
            onPositiveClick,
            onNegativeClick
        )
    }

    /**
    * TitleとMessageを文字列で渡すダイアログ
    * 第一引数でcontextを渡すことにより引数のテキストを表示させる
    * @param context コンテキスト
     * @param title タイトル（任意）
     * @param message メッセージ
     * @param positiveBtnId ポジティブボタンのテキスト
     */
    @JvmStatic
    fun messageDialogDefault(
        context: Context,
        title: String?,
        message: String,
        @StringRes positiveBtnId: Int
    ): AlertDialog {
        // negativeId keeps its default, so this dialog also has a Cancel button with no action.
        return messageDialog(context, title, message, positiveBtnId)
    }

    /**
     * Inflated with no parent because the dialog places the view itself.
     */
    @SuppressLint("InflateParams")
    @JvmStatic
    fun messageDialog(
        context: Context,
        title: String?,
        message: String,
        @StringRes positiveId: Int = R.string.ok,
        @StringRes negativeId: Int? = R.string.cancel,
        onPositiveClick: () -> Unit = {},
        onNegativeClick: () -> Unit = {}
    ): AlertDialog {
        val layout = LayoutInflater.from(context).inflate(R.layout.layout_simple_alert_dialog, null)
        layout.findViewById<TextView>(R.id.text_title).apply {
            visibility = if (title == null) View.GONE else View.VISIBLE
            // When title is null the text is left as the layout has it, but the view is hidden
            // anyway.
            title?.let { text = it }
        }
        layout.findViewById<TextView>(R.id.text_message).apply {
            text = message
        }
        // Holds the Builder, not the dialog, until the optional negative button has been added.
        val dialog = AlertDialog.Builder(context, R.style.SettingAlertDialogStyleN)
            .setView(layout)
            .setPositiveButton(positiveId) { dialog, which -> onPositiveClick() }
        // Passing null for negativeId gives a one-button dialog.
        negativeId?.let {
            dialog.setNegativeButton(it) { dialog, which -> onNegativeClick() }
        }
        return dialog.create()
    }

    /*
     * The forms the screens call: each builds the same dialog as simpleDialog/messageDialog, with
     * the parameter names those callers use.
     */

    /** A dismiss listener, when given, runs however the dialog closes. */
    @JvmStatic
    @JvmOverloads
    fun create(
        context: Context,
        @StringRes title: Int,
        @StringRes message: Int,
        @StringRes positiveId: Int = R.string.ok,
        @StringRes negativeId: Int? = R.string.cancel,
        onPositiveClick: () -> Unit = {},
        onNegativeClick: () -> Unit = {},
        onDismiss: (() -> Unit)? = null
    ): AlertDialog = simpleDialog(context, title, message, positiveId, negativeId, onPositiveClick, onNegativeClick).apply {
        // Set on the created dialog, so it runs the same way after either button, a back press or
        // a dismiss() call.
        onDismiss?.let { listener -> setOnDismissListener { listener() } }
    }

    /** A single-button dialog with texts given as strings. */
    @JvmStatic
    fun create(context: Context, title: String?, message: String, @StringRes positiveId: Int): AlertDialog =
        messageDialog(context, title, message, positiveId, null)

    @JvmStatic
    @JvmOverloads
    fun createDialog(
        context: Context, @StringRes titleId: Int, @StringRes messageId: Int,
        @StringRes acceptTextId: Int = R.string.ok, @StringRes cancelTextId: Int? = R.string.cancel,
        acceptAction: () -> Unit = {}, cancelAction: () -> Unit = {}
    ): AlertDialog = simpleDialog(context, titleId, messageId, acceptTextId, cancelTextId, acceptAction, cancelAction)

    /**
     * Always uses OK and Cancel texts; only the callbacks vary.
     */
    @JvmStatic
    @JvmOverloads
    fun createDialog(
        context: Context,
        title: String?,
        message: String,
        onPositiveButtonFunc: () -> Unit = {},
        onNegativeButtonFunc: () -> Unit = {}
    ): AlertDialog = messageDialog(context, title, message, R.string.ok, R.string.cancel, onPositiveButtonFunc, onNegativeButtonFunc)

    /**
     * negativeId is non-null here, so the dialog always has two buttons.
     */
    @JvmStatic
    @JvmOverloads
    fun createConfirmDialog(
        context: Context, @StringRes titleId: Int, @StringRes messageId: Int,
        @StringRes positiveId: Int = R.string.ok, @StringRes negativeId: Int = R.string.cancel,
        onPositive: () -> Unit = {}, onNegative: () -> Unit = {}
    ): AlertDialog = createDialog(context, titleId, messageId, positiveId, negativeId, onPositive, onNegative)

    /**
     * Same as the overload above, but the texts are strings and every argument is required.
     */
    @JvmStatic
    fun createConfirmDialog(
        context: Context,
        title: String?,
        message: String,
        @StringRes positiveId: Int,
        @StringRes negativeId: Int,
        onPositive: () -> Unit,
        onNegative: () -> Unit
    ): AlertDialog = messageDialog(context, title, message, positiveId, negativeId, onPositive, onNegative)

    /** The positive button leads to the settings screen; the negative one to [onCancel]. */
    @JvmStatic
    @JvmOverloads
    fun createSettingDialog(
        context: Context,
        @StringRes titleId: Int,
        @StringRes messageId: Int,
        @StringRes settingsTextId: Int,
        @StringRes cancelTextId: Int,
        onSettings: () -> Unit,
        onCancel: () -> Unit = {}
    ): AlertDialog = simpleDialog(context, titleId, messageId, settingsTextId, cancelTextId, onSettings, onCancel)

    /** A message with a single OK button. */
    @JvmStatic
    fun createMessageDialog(context: Context, @StringRes titleId: Int, @StringRes messageId: Int): AlertDialog =
        simpleDialog(context, titleId, messageId, R.string.ok, null)

    /**
     * Only OK gets the callback; Cancel runs nothing.
     */
    @JvmStatic
    fun createSimpleDialog(context: Context, @StringRes titleId: Int, @StringRes messageId: Int, onPositiveClick: () -> Unit): AlertDialog =
        simpleDialogWithPositive(context, titleId, messageId, R.string.ok, R.string.cancel, onPositiveClick)
}
