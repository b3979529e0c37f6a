/*
 * Shows a version-check alert described by a YVersionData from the launching intent, with up to
 * three buttons, either in the standard dialog slots or in an inflated vertical layout. A click
 * records the button's action, order and type in resultIntent and updates VersionCheckPrefs
 * according to the notification type. On dismiss, after a short delay, the calling activity named
 * in the extras is brought to front with a close action, and this activity finishes. onDestroy
 * then opens the clicked action when it is a market, http or https link, and may move the task to
 * back.
 */
package jp.co.weltalin.android.ybrowser.common.versioncheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ybrowser.R;

public class YVersionCheckDialogActivity extends Activity {

    /**
     * Null when the intent lacks the extra, in which case onCreate shows no dialog.
     */
    private YVersionData mData;
    /**
     * Read from prefs in onCreate; together with mIsCompleted it decides whether onDestroy moves
     * the task to back.
     */
    private boolean mMoveTaskToBackEnabled = true;
    /**
     * Set on dismiss only when the notification type is 0.
     */
    private boolean mIsCompleted = false;
    /**
     * Collects the clicked button's extras; onDestroy reads it, and when a calling activity is
     * named it is also sent there on dismiss.
     */
    private Intent resultIntent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras this activity reads are version_info, is_vertical, calling_activity_name and
        // skip_button_action.
        mData = (YVersionData) getIntent().getParcelableExtra("version_info");

        if (mData != null) {
            VersionCheckPrefs prefs = new VersionCheckPrefs(getApplicationContext());
            mMoveTaskToBackEnabled = prefs.isMoveTaskToBackEnabled();

            final AlertDialog dialog;
            // is_vertical selects the inflated three-button layout; otherwise the standard
            // positive, negative and neutral slots are used.
            if (getIntent().getBooleanExtra("is_vertical", false)) {
                dialog = createVerticalDialog();
            } else {
                dialog = createListDialog();
            }

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        //検索キーでDialogが解除されるのを回避
                        return true;
                    }

                    return false;
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Type 0 marks the check complete, which lets onDestroy move the task to back.
                    if (mData.notificationType == 0) {
                        mIsCompleted = true;
                    }
                    // 呼び出し元のアクティビティに通知
                    Handler handler = new Handler();
                    // The relaunch of the caller and the finish run 200 ms after the dismiss, not
                    // inside the dismiss callback.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = getIntent();
                            if (intent.hasExtra("calling_activity_name")) {
                                // REORDER_TO_FRONT brings the named activity forward, carrying the
                                // close action and the click extras, if there are any.
                                resultIntent.setClassName(getApplicationContext(), intent.getStringExtra("calling_activity_name"));
                                resultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                resultIntent.setAction("jp.co.weltalin.android.common.YVersionCheckDialogActivity.closedialog");
                                startActivity(resultIntent);
                            }
                            finish();
                        }
                    }, 200);
                }
            });
            dialog.show();
        }
    }

    /**
     * If every entry has an order key, orders 1, 2 and 3 map to positive, negative and neutral,
     * and any other value is skipped. Otherwise list position decides, and the loop stops at the
     * fourth entry. For example, orders "2" and "1" give a negative first button and a positive
     * second; if one entry lacks an order key, entries 0 and 1 go to positive and negative by
     * position.
     */
    private AlertDialog createListDialog() {
        AlertDialog dialog = null;
        List<Map<String, String>> buttons = mData.buttons;

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(mData.title)
                .setMessage(Html.fromHtml(mData.message)).setCancelable(false);
        dialog = builder.create();

        int len = buttons.size();
        // A single missing order key switches every button to placement by position.
        boolean useOrder = true;
        for (int i = 0; i < len; i++) {
            Map<String, String> button = buttons.get(i);
            if (!button.containsKey("order")) {
                useOrder = false;
            }
        }

        for (int i = 0; i < len; i++) {
            Map<String, String> button = buttons.get(i);

            final String orderText;
            if (button.containsKey("order")) {
                orderText = button.get("order").trim();
            } else {
                // Without an order key, the reported order is the 1-based list position, for
                // example "3" for index 2.
                orderText = i + 1 + "";
            }
            final String typeText;
            if (button.containsKey("type")) {
                typeText = button.get("type").trim();
            } else {
                typeText = null;
            }
            // A type of "cancel", in any letter case, marks the button that skips this version for
            // notification type 2.
            final boolean isCancelType = typeText != null ? "cancel".equalsIgnoreCase(typeText) : false;

            int order;
            if (useOrder) {
                if ("1".equals(orderText)) {
                    order = DialogInterface.BUTTON_POSITIVE;
                } else if ("2".equals(orderText)) {
                    order = DialogInterface.BUTTON_NEGATIVE;
                } else if ("3".equals(orderText)) {
                    order = DialogInterface.BUTTON_NEUTRAL;
                } else {
                    continue;
                }
            } else {
                if (i == 0) {
                    order = DialogInterface.BUTTON_POSITIVE;
                } else if (i == 1) {
                    order = DialogInterface.BUTTON_NEGATIVE;
                } else if (i == 2) {
                    order = DialogInterface.BUTTON_NEUTRAL;
                } else {
                    // A fourth entry placed by position ends placement, so later entries are
                    // ignored.
                    return dialog;
                }
            }

            dialog.setButton(order, button.get("title"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String action = button.get("action");
                    // Only records the result; the AlertDialog's own button handling closes the
                    // dialog, which fires the dismiss listener.
                    resultIntent.putExtra("clicked_button_action", action);
                    resultIntent.putExtra("clicked_button_order", orderText);
                    resultIntent.putExtra("clicked_button_type", typeText);
                    resultIntent.putExtra("extra_notification_type", mData.notificationType);

                    VersionCheckPrefs p = new VersionCheckPrefs(getApplicationContext());
                    // Type 1 stores the close time; type 2 marks the prompt answered and, for a
                    // cancel button, stores this version as skipped. Every click stores the click
                    // time.
                    if (mData.notificationType == 1) {
                        p.setLastCloseTime(new Date().getTime());
                    } else if (mData.notificationType == 2) {
                        p.setAnswered(true);
                        if (isCancelType) {
                            p.setSkippedVersion(mData.version);
                        }
                    }
                    p.setLastClickTime(new Date().getTime());
                }
            });
        }
        return dialog;
    }

    /**
     * Uses the same placement rules as createListDialog, but fills three Buttons in an inflated
     * layout and shows only the filled slots. The message is set as plain text here, not parsed as
     * HTML.
     */
    private AlertDialog createVerticalDialog() {
        List<Map<String, String>> buttons = mData.buttons;

        View root = getLayoutInflater().inflate(R.layout.common_dialog_update_vertical, null);

        final Button buttons3[] = { //index 0-2
        (Button) root.findViewById(R.id.YVersionCheckDialogButton1),
                (Button) root.findViewById(R.id.YVersionCheckDialogButton2),
                (Button) root.findViewById(R.id.YVersionCheckDialogButton3) };

        // All three are hidden first, so unused slots take up no space.
        for (Button b : buttons3) {
            b.setVisibility(View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(mData.title)
        .setMessage(mData.message).setView(root).setCancelable(false);
        final AlertDialog dialog = builder.create();

        int len = buttons.size();

        boolean useOrder = true;
        for (int i = 0; i < len; i++) {
            Map<String, String> button = buttons.get(i);
            if (!button.containsKey("order")) {
                useOrder = false;
            }
        }

        for (int i = 0; i < len; i++) {
            Map<String, String> button = buttons.get(i);

            final String orderText;
            if (button.containsKey("order")) {
                orderText = button.get("order").trim();
            } else {
                orderText = i + 1 + "";
            }
            final String typeText;
            if (button.containsKey("type")) {
                typeText = button.get("type").trim();
            } else {
                typeText = null;
            }
            final boolean isCancelType = typeText != null ? "cancel".equalsIgnoreCase(typeText) : false;


            int order;
            if (useOrder) {
                if ("1".equals(orderText)) {
                    order = 0;
                    buttons3[0].setVisibility(View.VISIBLE);
                } else if ("2".equals(orderText)) {
                    order = 1;
                    buttons3[1].setVisibility(View.VISIBLE);
                } else if ("3".equals(orderText)) {
                    order = 2;
                    buttons3[2].setVisibility(View.VISIBLE);
                } else {
                    continue;
                }
            } else {
                if (i == 0) {
                    order = 0;
                    buttons3[0].setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    order = 1;
                    buttons3[1].setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    order = 2;
                    buttons3[2].setVisibility(View.VISIBLE);
                } else {
                    return dialog;
                }
            }

            // Here order is the array index 0 to 2, not a DialogInterface button constant.
            buttons3[order].setText(button.get("title"));

            buttons3[order].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String action = button.get("action");
                    resultIntent.putExtra("clicked_button_action", action);
                    resultIntent.putExtra("clicked_button_order", orderText);
                    resultIntent.putExtra("clicked_button_type", typeText);

                    VersionCheckPrefs prefs = new VersionCheckPrefs(getApplicationContext());
                    // Unlike the list dialog, every notification type marks the prompt answered,
                    // no click time is stored, and the notification type is not added to
                    // resultIntent.
                    if (mData.notificationType == 2 && isCancelType) {
                        prefs.setSkippedVersion(mData.version);
                    } else if (mData.notificationType == 1) {
                        prefs.setLastCloseTime(new Date().getTime());
                    }
                    prefs.setAnswered(true);
                    // Custom buttons do not close the dialog on their own, so dismiss is called to
                    // reach the dismiss listener.
                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        String buttonAction = resultIntent.getStringExtra("clicked_button_action");

        // The action is checked by prefix only; when no button was clicked the extra is null and
        // nothing is opened.
        if (getIntent().getBooleanExtra("skip_button_action", false) != true
                && buttonAction != null
                && (buttonAction.startsWith("market://")
                        || buttonAction.startsWith("http://")
                || buttonAction.startsWith("https://"))) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(buttonAction));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // Only a dismissed type-0 dialog with the pref enabled moves the task to back.
        if (mIsCompleted && mMoveTaskToBackEnabled) {
            moveTaskToBack(true);
        }
    }

    /**
     * Starts from the application context, which requires FLAG_ACTIVITY_NEW_TASK; REORDER_TO_FRONT
     * brings an existing instance forward instead of stacking another. The extras must include
     * version_info for a dialog to appear.
     */
    public static void launch(Context context, Bundle extras) {
        Intent intent = new Intent(context.getApplicationContext(), YVersionCheckDialogActivity.class);
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }
}
