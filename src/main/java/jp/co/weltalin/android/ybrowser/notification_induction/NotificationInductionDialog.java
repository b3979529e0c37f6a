/*
 * Holds the title, message, button labels, target URL and ID for a dialog that offers to open a
 * URL. It is built directly or from a JSON object through createFromJsonObject. show turns the
 * stored fields into a non-cancelable AlertDialog. Its Yes button opens the URL and reports an
 * event tagged with the ID, while No and the back key only dismiss it. All state is held in String
 * fields of a Serializable class.
 */
package jp.co.weltalin.android.ybrowser.notification_induction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import java.io.Serializable;

import jp.co.weltalin.android.ybrowser.AppBadge;
import jp.co.weltalin.android.ybrowser.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知誘導ダイアログクラスです。
 */
public class NotificationInductionDialog implements Serializable {

    /** JSONデータのタイトル部分を示すキー */
    public static final String JSON_TITLE_PARAM = "dialogTitle";

    /** JSONデータのメッセージ部分を示すキー */
    public static final String JSON_MESSAGE_PARAM = "dialogMessage";

    /** JSONデータのYesボタンメッセージ部分を示すキー */
    public static final String JSON_YES_PARAM = "dialogYes";

    /** JSONデータのNoボタンメッセージ部分を示すキー */
    public static final String JSON_NO_PARAM = "dialogNo";

    /** JSONデータのURL部分を示すキー */
    public static final String JSON_URL_PARAM = "url";

    /** 通知誘導ダイアログ ID */
    private String mId;

    /** 通知誘導ダイアログのタイトル文字列 */
    private String mTitle;

    /** 通知誘導ダイアログのメッセージ文字列 */
    private String mMessage;

    /** 通知誘導ダイアログのYesボタンメッセージ文字列 */
    private String mYesMessage;

    /** 通知誘導ダイアログのNoボタンメッセージ文字列 */
    private String mNoMessage;

    /** 通知誘導ダイアログで表示するURL */
    private String mUrlString;

    /** Serialize id */
    private static final long serialVersionUID = -463822099302545049L;

    /**
     * Stores the values unchecked; createFromJsonObject is the path that ensures title, message
     * and url were present in the source JSON.
     */
    public NotificationInductionDialog(String id, String title, String message, String yesMessage, String noMessage, String url) {
        mId = id;
        mTitle = title;
        mMessage = message;
        mYesMessage = yesMessage;
        mNoMessage = noMessage;
        mUrlString = url;
    }

    /**
     * 通知誘導ダイアログを表示します。
     * @param activity Activityクラス
     */
    public void show(final Activity activity) {
        // The dialog is built and shown at once, so the activity must still be running and this
        // must be called on its UI thread.
        new AlertDialog.Builder(activity)
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setIcon(R.drawable.icon)
                .setCancelable(false)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Because the dialog is not cancelable, back would otherwise do nothing;
                        // here back dismisses it and returns true to consume the event, while
                        // other keys pass through.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                })
                .setPositiveButton(mYesMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrlString));
                        // NEW_TASK starts the viewing activity in a task of its own.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        // Reports the Yes tap with mId embedded in the event path, then closes the
                        // dialog.
                        AppBadge.sendEvent(String.format("http://beacon.example/smartphone/app/android/browser/apprecomend/%s/notification/dialog/yes", mId));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(mNoMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The identity string is the ID alone; the texts and URL play no part in it.
     */
    public String toIdentityString() {
        return mId;
    }

    /**
     * JSONオブジェクトから通知誘導ダイアログを作成します。
     * @param id ダイアログにユニークなID
     * @param jobj JSONオブジェクト
     * @return 通知誘導ダイアログ
     */
    public static NotificationInductionDialog createFromJsonObject(final String id, final JSONObject jobj) {
        String title, message, yes, no, url;
        // A missing title, message or url returns null instead of a partial dialog, so callers
        // must check for null; for example, an object with only dialogTitle and url yields null.
        try {
            title = jobj.getString(NotificationInductionDialog.JSON_TITLE_PARAM);
            message = jobj.getString(NotificationInductionDialog.JSON_MESSAGE_PARAM);
            url = jobj.getString(NotificationInductionDialog.JSON_URL_PARAM);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        try {
            yes = jobj.getString(NotificationInductionDialog.JSON_YES_PARAM);
        } catch (JSONException e) {
            // yesmessageがない場合、デフォルトの文言を使用
            yes = "ダウンロード";
        }
        try {
            no = jobj.getString(NotificationInductionDialog.JSON_NO_PARAM);
        } catch (JSONException e) {
            // noMessageがない場合、デフォルトの文言を使用
            no = "キャンセル";
        }
        return new NotificationInductionDialog(id, title, message, yes, no, url);
    }
}
