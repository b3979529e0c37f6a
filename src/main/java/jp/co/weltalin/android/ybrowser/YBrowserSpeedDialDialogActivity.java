/*
 * Hosts short-lived dialogs for managing speed dial entries: adding the current page, adding or
 * editing one by hand, deleting one, picking one from bookmarks, history or hot lists, and copying
 * a URL to the clipboard. Static start methods put a dialog type and its data into an Intent and
 * launch this activity for a result, each with its own request code. onCreate reads the type and
 * opens the matching dialog. Storage goes through SpeedDialManager, and outcomes come back through
 * a UI-thread Handler: work posted there sets the result with an "updateData" extra, then sends a
 * delayed message that shows a toast and finishes, or opens an error dialog whose dismissal
 * finishes.
 */
package jp.co.weltalin.android.ybrowser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

import jp.co.weltalin.android.ybrowser.browser.BrowserSettings;
import jp.co.weltalin.android.ybrowser.util.UrlUtils;

public class YBrowserSpeedDialDialogActivity extends BaseActivity {

    /**
     * Values of the "dialogType" extra. Each start method puts one, and onCreate compares against
     * them to pick the dialog. EDIT and DIRECT are not tested by name and reach the final else
     * branch.
     */
    private static final String SPEED_DIAL_DIALOG_TYPE_ADD = "speedDialDialogTypeAdd";
    private static final String SPEED_DIAL_DIALOG_TYPE_DELETE = "speedDialDialogTypeDelete";
    private static final String SPEED_DIAL_DIALOG_TYPE_EDIT = "speedDialDialogTypeEdit";
    private static final String SPEED_DIAL_DIALOG_TYPE_BOOKMARK = "speedDialDialogTypeBookmark";
    private static final String SPEED_DIAL_DIALOG_TYPE_HISTORY = "speedDialDialogTypeHistory";
    private static final String SPEED_DIAL_DIALOG_TYPE_HOT = "speedDialDialogTypeHot";
    private static final String SPEED_DIAL_DIALOG_TYPE_DIRECT = "speedDialDialogTypeDirect";
    private static final String SPEED_DIAL_DIALOG_TYPE_COPY_URL = "speedDialDialogTypeCopyUrl";

    /**
     * Codes passed to setResult. 0 and -1 equal Activity.RESULT_CANCELED and Activity.RESULT_OK,
     * so callers can compare against either set.
     */
    private static final int SPEED_DIAL_RESULT_CANCELED = 0;
    private static final int SPEED_DIAL_RESULT_OK = -1;

    /**
     * Message codes for the handler. The non-negative codes end the activity: ADD, DELETE, UPDATE
     * and COPY_OK show a toast first, and CLOSE_DIALOG shows none. The two negative codes open
     * showErrorDialog instead, and dismissing that dialog ends the activity.
     */
    private static final int RESULT_IS_ADD = 0;
    private static final int RESULT_IS_DELETE = 1;
    private static final int RESULT_IS_UPDATE = 2;
    private static final int CLOSE_DIALOG = 3;
    private static final int COPY_OK = 4;
    private static final int RESULT_IS_ERROR = -1;
    private static final int RESULT_IS_OVER_MAX_SPEED_DIAL = -2;

    /**
     * Set lazily in showResourceDialog, so it is non-null only on the history and hot paths.
     */
    private HotHistoryManager hotHistoryManager;
    /**
     * Fetched lazily by the delete, bookmark and resource paths, in the delete case on a worker
     * thread. showAddDialog and showEditDialog use a local instance from the same getInstance call
     * instead.
     */
    private SpeedDialManager speedDialManager;
    /**
     * Set only in onCreate's bookmark branch. It is read by showBookmarkDialog and
     * navigateToFolder.
     */
    private YBrowserBookmarkManager bookmarkManager;
    /**
     * Holds the dialog most recently built by any show method; each one replaces it. onDestroy
     * dismisses it if it is still showing. Click listeners that call dialog.dismiss() read this
     * field when the click happens.
     */
    private CustomDialog dialog;
    /**
     * Stack of bookmark list pages, one child per folder level with the root first. It exists only
     * for the bookmark type, and the page shown is always its last child.
     */
    private ViewFlipper flipper;
    /**
     * Lets saveSpeedDial add at most one entry per launch. It is set after the first add attempt
     * and cleared only in onCreate, so a second tap on a list row or on OK does nothing.
     */
    private boolean addInProgress;

    /**
     * The Handler is created together with the activity on the main thread, so messages and posted
     * runnables run on the UI thread. Worker threads hand their results here before any view or
     * result is touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RESULT_IS_ADD) {
                AppBadge.showToast(YBrowserSpeedDialDialogActivity.this, getString(R.string.toast_add));
                YBrowserSpeedDialDialogActivity.this.finish();
            } else if (msg.what == RESULT_IS_DELETE) {
                AppBadge.showToast(YBrowserSpeedDialDialogActivity.this, getString(R.string.toast_delete));
                YBrowserSpeedDialDialogActivity.this.finish();
            } else if (msg.what == RESULT_IS_UPDATE) {
                AppBadge.showToast(YBrowserSpeedDialDialogActivity.this, getString(R.string.toast_update));
                YBrowserSpeedDialDialogActivity.this.finish();
            } else if (msg.what == COPY_OK) {
                AppBadge.showToast(YBrowserSpeedDialDialogActivity.this, getString(R.string.toast_copied));
                YBrowserSpeedDialDialogActivity.this.finish();
            } else if (msg.what == CLOSE_DIALOG) {
                YBrowserSpeedDialDialogActivity.this.finish();
            } else if (msg.what == RESULT_IS_ERROR) {
                showErrorDialog(RESULT_IS_ERROR);
            } else if (msg.what == RESULT_IS_OVER_MAX_SPEED_DIAL) {
                showErrorDialog(RESULT_IS_OVER_MAX_SPEED_DIAL);
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Start each launch with the add guard open.
        addInProgress = false;
        // Reads every extra that any start method may put. Missing ones come back as null or
        // false; for example, startBookmarkActivity supplies only dialogType and dialogTitle.
        Intent inIntent = getIntent();
        String titleText = inIntent.getStringExtra("title");
        String urlText = inIntent.getStringExtra("url");
        Bitmap favicon = inIntent.getParcelableExtra("favicon");
        YBrowserSpeedDialData speedDial = inIntent.getParcelableExtra("updateData");
        String dialogType = inIntent.getStringExtra("dialogType");
        String dialogTitle = inIntent.getStringExtra("dialogTitle");
        boolean hideFlag = inIntent.getBooleanExtra("dialogHideFlag", false);

        // dialogType must be present because equals is called on it. The flipper and bookmark
        // manager are created only here, since only the bookmark path and its folder navigation
        // use them.
        if (dialogType.equals(SPEED_DIAL_DIALOG_TYPE_BOOKMARK)) {
            flipper = new ViewFlipper(getApplicationContext());
            bookmarkManager = YBrowserBookmarkManager.getInstance(getApplicationContext());
            showBookmarkDialog(dialogTitle);
        } else if (dialogType.equals(SPEED_DIAL_DIALOG_TYPE_HISTORY)) {
            showResourceDialog(dialogTitle, SPEED_DIAL_DIALOG_TYPE_HISTORY);
        } else if (dialogType.equals(SPEED_DIAL_DIALOG_TYPE_HOT)) {
            showResourceDialog(dialogTitle, SPEED_DIAL_DIALOG_TYPE_HOT);
        } else if (dialogType.equals(SPEED_DIAL_DIALOG_TYPE_COPY_URL)) {
            showCopyUrlDialog(dialogTitle, urlText, hideFlag);
        } else if (dialogType.equals(SPEED_DIAL_DIALOG_TYPE_ADD)) {
            showAddDialog(titleText, urlText, favicon, false, hideFlag);
        } else if (dialogType.equals(SPEED_DIAL_DIALOG_TYPE_DELETE)) {
            showDeleteDialog(speedDial);
        } else { // SPEED_DIAL_DIALOG_TYPE_EDIT, SPEED_DIAL_DIALOG_TYPE_DIRECT
            // startDirectActivity sends no title, url or updateData. For DIRECT the edit dialog
            // therefore opens empty with speedDial null, and OK saves a new entry.
            showEditDialog(titleText, urlText, favicon, speedDial, false);
        }
    }

    @Override
    public void onDestroy() {
        // Dismiss any open dialog before destruction so its window is not left attached to a
        // finished activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * 新規追加ダイアログ。
     *
     * @param speedDialTitle スピードダイアルのタイトル
     * @param url 現在のURL
     * @param favicon お気に入りへ登録するfavicon
     * @param showError URLバリデーションエラー表示フラグ
     * @param drawHideCheckBox trueの場合はダイアログを表示せずに登録する
     */
    private void showAddDialog(String speedDialTitle, final String url, final Bitmap favicon,
            final boolean showError, final boolean drawHideCheckBox) {

        final SpeedDialManager speedDialManager = SpeedDialManager
                .getInstance(getApplicationContext());

        // この場合ダイアログは開かない。
        if (drawHideCheckBox) {
            // With the hide flag set no dialog is shown. The title is cut to 100 characters (a
            // 150-character title keeps its first 100), and the entry is saved with true reported
            // as the checkbox state.
            if (speedDialTitle != null && speedDialTitle.length() > 100) {
                speedDialTitle = speedDialTitle.substring(0, 100);
            }
            saveSpeedDial(speedDialManager, speedDialTitle, url, favicon,
                    Boolean.valueOf(true));
            return;
        }
        // In this layout the title is in an editable field and the URL is plain text, so only the
        // title can be changed here.
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(
                R.layout.ybrowser_dialog_add_current_url, null);
        final EditText titleEdit = (EditText) dialogView
                .findViewById(R.id.EditTextAddCurrentTitle);
        TextView urlEdit = (TextView) dialogView
                .findViewById(R.id.TextViewAddCurrentUrl);

        titleEdit.setText(speedDialTitle);
        urlEdit.setText(url);

        TextView urlErrorEdit = (TextView) dialogView
                .findViewById(R.id.TextViewAddErrorInvalidCurrentUrl);
        // The invalid-URL line appears only when the caller passes showError true; otherwise it is
        // removed from the layout.
        int errorVisibility = (showError) ? View.VISIBLE : View.GONE;
        urlErrorEdit.setVisibility(errorVisibility);

        dialog = new CustomDialog(this);
        dialog.setTitle(R.string.popup_browser_header_add_speed_dial);
        dialog.setPositiveButton(R.string.button_ok, new OnClickListener() {
            private String text;

            @Override
            public void onClick(View v) {
                boolean isInvalidUrl = false;
                // The title is trimmed, then cut to the same 100-character limit as the hidden
                // path. The URL checked below is the fixed one passed in, not anything typed.
                text = titleEdit.getText().toString().trim();
                if (text != null && text.length() > 100) {
                    text = text.substring(0, 100);
                }
                isInvalidUrl = !AppBadge.isValidUrl(url);
                if (isInvalidUrl) {
                    showAddDialog(text, url, favicon, isInvalidUrl,
                            true);
                } else {
                    // A ticked checkbox is stored with setHideAddDialog(true) in BrowserSettings.
                    // Its state is also returned to the caller as the checkBoxChecked extra.
                    boolean checked = ((CheckBox) dialogView
                            .findViewById(R.id.CheckBoxAddCurrentUrlNoMore))
                            .isChecked();
                    if (checked) {
                        BrowserSettings browserSettings = new BrowserSettings(
                                YBrowserSpeedDialDialogActivity.this);
                        browserSettings.setHideAddDialog(true);
                    }

                    saveSpeedDial(speedDialManager, text, url, favicon,
                            Boolean.valueOf(checked));
                }
                // The dialog closes at once. saveSpeedDial finishes the activity later, through
                // the handler, after a 300 ms delay.
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.button_cancel, null);
        dialog.setCancelable(true);
        dialog.setView(dialogView);
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A cancel (back key, outside touch or the search key below) reports
                // RESULT_CANCELED and finishes 300 ms later through CLOSE_DIALOG.
                setResult(SPEED_DIAL_RESULT_CANCELED, null);
                handler.sendEmptyMessageDelayed(CLOSE_DIALOG, 300);
            }
        });
        dialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The search key cancels the dialog, which runs the cancel listener. Returning
                // false leaves the key event unconsumed. Here `dialog` is the callback parameter,
                // not the field.
                if (keyCode == KeyEvent.KEYCODE_SEARCH && dialog != null) {
                    dialog.cancel();
                }
                return false;
            }
        });
        // The positive button is read only after show(). It starts disabled when the title is
        // empty and is then kept in step with the title field.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            final Button button = dialog.getPositiveButton();
            button.setEnabled(titleEdit.getText().length() > 0);
            titleEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                    // Checked again on each edit; OK stays enabled only while the title has text.
                    button.setEnabled(s.length() > 0 && titleEdit.getText().length() > 0);
                }
            });
        }
    }

    /**
     * 編集。
     * @param speedDialTitle スピードダイアルタイトル
     * @param urlStr URL
     * @param favicon お気に入りへ登録するfavicon
     * @param speedDial スピードダイアルData
     * @param showError URLバリデーションエラー表示フラグ
     * (speedDialがnullの場合は、新規とみなす)
     */
    private void showEditDialog(String speedDialTitle, String urlStr,
            final Bitmap favicon, final YBrowserSpeedDialData speedDial,
            final boolean showError) {

        final SpeedDialManager speedDialManager = SpeedDialManager
                .getInstance(getApplicationContext());
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(
                R.layout.ybrowser_dialog_add_speed_dial, null);
        final EditText titleEdit = (EditText) dialogView
                .findViewById(R.id.EditTextAddSpeedDialTitle);
        final EditText urlEdit = (EditText) dialogView
                .findViewById(R.id.EditTextAddSpeedDialUrl);
        // The layout has a hide checkbox, but manual add and edit have no hide option, so it is
        // removed.
        CheckBox hideCheckBox = (CheckBox) dialogView
                .findViewById(R.id.CheckBoxSpeedDialAddNoMore);
        hideCheckBox.setVisibility(View.GONE);

        titleEdit.setText(speedDialTitle);
        urlEdit.setText(urlStr);

        TextView urlErrorEdit = (TextView) dialogView
                .findViewById(R.id.TextViewAddSpeedDialErrorInvalidUrl);
        int errorVisibility = (showError) ? View.VISIBLE : View.GONE;
        urlErrorEdit.setVisibility(errorVisibility);

        dialog = new CustomDialog(this);
        // A null speedDial means a new entry, so the title reads add instead of edit.
        dialog.setTitle((speedDial == null) ? R.string.speed_dial_add : R.string.speed_dial_edit);
        dialog.setPositiveButton(R.string.button_ok, new OnClickListener() {
            private String urlText;
            private String text;

            @Override
            public void onClick(View v) {
                boolean isInvalidUrl = false;
                // Both fields are trimmed, and the title is cut to 100 characters before the URL
                // typed by the user is validated.
                text = titleEdit.getText().toString().trim();
                urlText = urlEdit.getText().toString().trim();
                if (text != null && text.length() > 100) {
                    text = text.substring(0, 100);
                }
                isInvalidUrl = !AppBadge.isValidUrl(urlText);
                // The dialog is dismissed before branching. An invalid URL reopens a fresh dialog
                // that keeps the trimmed text and shows the error line. A valid one is saved as
                // new when speedDial is null, or applied as an update otherwise.
                dialog.dismiss();
                if (isInvalidUrl) {
                    showEditDialog(text, urlText, favicon, speedDial, isInvalidUrl);
                } else {
                    if (speedDial == null) {
                        saveSpeedDial(speedDialManager, text, urlText, favicon);
                    } else {
                        updateSpeedDial(speedDialManager, text, urlText, favicon, speedDial);
                    }
                }
            }
        });
        dialog.setNegativeButton(R.string.button_cancel, null);
        dialog.setCancelable(true);
        dialog.setView(dialogView);
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setResult(SPEED_DIAL_RESULT_CANCELED, null);
                handler.sendEmptyMessageDelayed(CLOSE_DIALOG, 300);
            }
        });
        dialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH && dialog != null) {
                    dialog.cancel();
                }
                return false;
            }
        });
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            final Button button = dialog.getPositiveButton();
            // OK starts enabled only when both the title and the URL have text.
            button.setEnabled(titleEdit.getText().length() > 0 && urlEdit.getText().length() > 0);
            titleEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                    // Here s is the title's new text, checked together with the URL field's
                    // current text.
                    button.setEnabled(s.length() > 0 && urlEdit.getText().length() > 0);
                }
            });
            urlEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                    // Here s is the URL's new text, checked together with the title field's
                    // current text.
                    button.setEnabled(s.length() > 0 && titleEdit.getText().length() > 0);
                }
            });
        }
    }

    /**
     * 登録したデータをスピードダイアルに表示する。
     *
     * @param speedDialManager スピードダイアルDB
     * @param speedDialTitle スピードダイアルのタイトル
     * @param url スピードダイアルのURL
     * @param favicon お気に入りへ登録するfavicon
     * @param hideCheckBoxIsChecked チェックボックスの状態。nullの場合は結果に含めない。
     */
    public void saveSpeedDial(final SpeedDialManager speedDialManager, final String speedDialTitle,
            final String url, final Bitmap favicon, final Boolean hideCheckBoxIsChecked) {
        // After one add attempt in this launch, later calls return without touching the store.
        if (addInProgress) {
            return;
        }
        // addSpeedDial runs on the caller's thread before anything is posted. The branches below
        // read -2 as over the speed dial limit and -1 as a failure; any other value is taken as
        // the new entry's id.
        final long id = speedDialManager.addSpeedDial(speedDialTitle, url, favicon);
        // The guard is set whatever the add returned, so a failed add also blocks further adds in
        // this launch.
        addInProgress = true;
        // UI thread handler
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The outcome is handled in a runnable posted to the UI-thread handler, so
                // setResult and the follow-up messages always run there.
                if (id == -2L) {
                    handler.sendEmptyMessage(RESULT_IS_OVER_MAX_SPEED_DIAL);
                } else if (id == -1L) {
                    handler.sendEmptyMessage(RESULT_IS_ERROR);
                } else {
                    // The returned data carries the id from the store. A favicon is attached only
                    // when one was given; otherwise hasFavicon stays as the constructor set it.
                    YBrowserSpeedDialData data = new YBrowserSpeedDialData(id, speedDialTitle, url, false);
                    if (favicon != null) {
                        data.hasFavicon = true;
                        data.favicon = favicon;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("updateData", data);
                    // Null means the caller had no checkbox, as with bookmark and list picks or
                    // the manual dialog, so the extra is left out.
                    if (hideCheckBoxIsChecked != null) {
                        intent.putExtra("checkBoxChecked", hideCheckBoxIsChecked);
                    }
                    setResult(SPEED_DIAL_RESULT_OK, intent);
                    // Short delay before the add toast appears and the activity finishes.
                    handler.sendEmptyMessageDelayed(RESULT_IS_ADD, 300);
                }
            }
        });
    }

    // チェックボックスの状態を結果に含めない場合。
    public void saveSpeedDial(final SpeedDialManager speedDialManager, final String speedDialTitle,
            final String url, final Bitmap favicon) {
        saveSpeedDial(speedDialManager, speedDialTitle, url, favicon, null);
    }

    /**
     * 更新したデータをスピードダイアルに表示する。
     * @param speedDialManager スピードダイアルDB
     * @param speedDialTitle スピードダイアルのタイトル
     * @param url スピードダイアルのURL
     * @param favicon お気に入りへ登録するfavicon
     * @param speedDial スピードダイアルData
     */
    public void updateSpeedDial(final SpeedDialManager speedDialManager, final String speedDialTitle,
            final String url, final Bitmap favicon, final YBrowserSpeedDialData speedDial) {
        // The passed object is changed in place before it is stored, so the caller's instance
        // holds the new title and URL even when the store rejects them. The favicon is replaced
        // only when a new one is given; otherwise the old one stays.
        speedDial.url = url;
        speedDial.title = speedDialTitle;
        if (favicon != null) {
            speedDial.hasFavicon = true;
            speedDial.favicon = favicon;
        }
        // On failure the error dialog opens, and its dismissal sets RESULT_CANCELED and finishes.
        // On success the updated object goes back as "updateData", and the update toast shows 300
        // ms later before the activity finishes.
        boolean isUpdated = speedDialManager.updateSpeedDial(speedDial);
        if (!isUpdated) {
            handler.sendEmptyMessage(RESULT_IS_ERROR);
        } else {
            // UI thread handler
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("updateData", speedDial);
                    setResult(SPEED_DIAL_RESULT_OK, intent);
                    handler.sendEmptyMessageDelayed(RESULT_IS_UPDATE, 300);
                }
            });
        }
    }

    /**
     * 削除確認ダイアログ
     * @param speedDial 削除するスピードダイアルData
     */
    public void showDeleteDialog(final YBrowserSpeedDialData speedDial) {
        dialog = new CustomDialog(this);
        // The confirmation shows the entry's title as its heading and a fixed delete question as
        // its message.
        dialog.setTitle(speedDial.title);
        dialog.setMessage(R.string.speed_dial_delete);
        dialog.setCancelable(true);
        dialog.setPositiveButton(R.string.button_ok, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs on a worker thread. The manager field is fetched there if no
                // earlier path has set it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (speedDialManager == null) {
                            speedDialManager = SpeedDialManager.getInstance(YBrowserSpeedDialDialogActivity.this);
                        }
                        final boolean deleted = speedDialManager.deleteSpeedDial(speedDial.id);

                        // UI thread handler
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Back on the UI thread, a failed delete opens the error dialog. A
                                // successful one returns the removed entry itself as "updateData"
                                // so the caller knows which one went.
                                if (!deleted) {
                                    handler.sendEmptyMessage(RESULT_IS_ERROR);
                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("updateData", speedDial);
                                    setResult(SPEED_DIAL_RESULT_OK, intent);
                                    handler.sendEmptyMessageDelayed(RESULT_IS_DELETE, 300);
                                }
                            }
                        });
                    }
                }).start();
                // The dialog closes right after the thread starts, before the delete finishes; the
                // handler ends the activity afterwards.
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.button_cancel, null);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setResult(SPEED_DIAL_RESULT_CANCELED, null);
                handler.sendEmptyMessageDelayed(CLOSE_DIALOG, 300);
            }
        });
        dialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH && dialog != null) {
                    dialog.cancel();
                }
                return false;
            }
        });
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * ブックマークから追加。
     * @param title ダイアログのタイトル
     */
    public void showBookmarkDialog(final String title) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Root bookmarks are loaded off the UI thread. A null or empty list goes straight
                // to the error dialog, and no list is shown.
                List<YBrowserBookmarkData> bookmarkRootList = bookmarkManager.getRootBookmarks();
                if (bookmarkRootList == null || bookmarkRootList.size() == 0) {
                    handler.sendEmptyMessage(RESULT_IS_ERROR);
                    return;
                }
                // UI Thread handler
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The first page is built with no folder, so its back header is hidden. It
                        // becomes the flipper's first child.
                        View bookmarkListView = createBookmarkListView(bookmarkRootList, null);
                        flipper.addView(bookmarkListView);
                        dialog = new CustomDialog(YBrowserSpeedDialDialogActivity.this);
                        dialog.setTitle(title);
                        dialog.setCancelable(true);
                        // The flipper is the dialog content, so folder navigation swaps pages
                        // inside the same dialog. There is no OK button: tapping a bookmark saves
                        // it at once.
                        dialog.setView(flipper);
                        dialog.setNegativeButton(R.string.button_cancel, null);
                        dialog.setCancelable(true);
                        dialog.setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                setResult(SPEED_DIAL_RESULT_CANCELED, null);
                                handler.sendEmptyMessageDelayed(CLOSE_DIALOG, 300);
                            }
                        });
                        dialog.setOnKeyListener(new OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_SEARCH && dialog != null) {
                                    dialog.cancel();
                                }
                                return false;
                            }
                        });
                        if (dialog != null && !dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                });
            }
        }).start();
    }

    private View createBookmarkListView(final List<YBrowserBookmarkData> bookmarkList,
            final YBrowserBookmarkData folderData) {

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // scaledDensity, which includes the user's font scale, is handed to the adapter for sizing
        // rows.
        final float density = outMetrics.scaledDensity;
        final ListAdapter adapter = new BookmarkListAdapter(
                this,
                R.layout.ybrowser_dialog_add_speed_dial_from_resource_at,
                R.id.TextViewResourceListAtTitle, bookmarkList, density);
        final View subView = getLayoutInflater().inflate(
                R.layout.ybrowser_dialog_add_speed_dial_from_bookmark, null);
        final ListView listView = (ListView) subView.findViewById(R.id.ListViewForSpeedDialDialog);
        RelativeLayout folderTitle = (RelativeLayout) subView
                .findViewById(R.id.RelativeLayoutFolderTitleForSpeedDialDialog);
        // The header with its back button is shown only on nested pages, that is, when the flipper
        // already holds a page and a folder was given. The root page is built while the flipper is
        // empty, so its header stays hidden.
        if (flipper.getChildCount() > 0 && folderData != null) {
            ((TextView) folderTitle
                    .findViewById(R.id.TextViewBookmarkListHeaderTitleForSpeedDialDialog))
                    .setText(folderData.title);
            LinearLayout layout = (LinearLayout) folderTitle
                    .findViewById(R.id.ImageLayoutBookmarkListHeaderReturnForSpeedDialDialog);
            layout.setBackgroundResource(R.drawable.ypc_touch_default);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the header's back area pops this page and returns to the parent
                    // folder.
                    navigateBack();
                }
            });
            folderTitle.setVisibility(View.VISIBLE);
            folderTitle.setBackgroundColor(ContextCompat
                    .getColor(this, R.color.background_header));
        } else {
            folderTitle.setVisibility(View.GONE);
        }
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                // arg2 is the tapped position, used to fetch that row's bookmark from the list.
                YBrowserBookmarkData bookmark = (YBrowserBookmarkData) listView
                        .getItemAtPosition(arg2);
                // Taps on a null item, or on a row view tagged "NoBookmarks", are ignored.
                if (bookmark == null
                        || (view.getTag() != null && view.getTag().equals("NoBookmarks"))) {
                    return;
                }

                // This runs before the folder test, so even a folder needs a non-null url and
                // title; otherwise the error dialog opens.
                if (bookmark.url == null || bookmark.title == null) {
                    handler.sendEmptyMessage(RESULT_IS_ERROR);
                    return;
                }
                // A folder pushes a page of its children. Any other entry is saved at once, with
                // no checkbox extra in the result.
                if (bookmark.isFolder) {
                    navigateToFolder(bookmark);
                } else {
                    if (speedDialManager == null) {
                        speedDialManager = SpeedDialManager
                                .getInstance(YBrowserSpeedDialDialogActivity.this);
                    }
                    saveSpeedDial(speedDialManager, bookmark.title, bookmark.url, bookmark.favicon);
                }
            }
        });
        listView.setAdapter(adapter);
        return subView;
    }

    /**
     * 履歴またはホットから追加。
     * @param title ダイアログタイトル
     * @param type ダイアログ種別
     */
    public void showResourceDialog(final String title, final String type) {

        // The manager is fetched once and reused if this dialog is opened again in the same
        // instance.
        if (hotHistoryManager == null) {
            hotHistoryManager = HotHistoryManager.getInstance(getApplicationContext());
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ResourceItem> hotItems = null;
                // onCreate passes these same constants as type, so exactly one source is read. If
                // neither matched, hotItems would stay null and take the error path.
                if (type == SPEED_DIAL_DIALOG_TYPE_HOT) {
                    hotItems = hotHistoryManager.getHotItems();
                }
                if (type == SPEED_DIAL_DIALOG_TYPE_HISTORY) {
                    hotItems = hotHistoryManager.getHistoryItems();
                }
                // Only a null list is an error; an empty list still opens the dialog.
                if (hotItems == null) { // nullの場合はエラーダイアログを表示する。
                    handler.sendEmptyMessage(RESULT_IS_ERROR);
                    return;
                }
                // The adapter is built on the worker thread with the display's scaled density.
                // Creating the views is then posted to the UI thread.
                DisplayMetrics outMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                final float density = outMetrics.scaledDensity;
                final ListAdapter adapter = new ResourceListAdapter(
                        YBrowserSpeedDialDialogActivity.this,
                        R.layout.ybrowser_dialog_add_speed_dial_from_resource_at,
                        R.id.TextViewResourceListAtTitle, hotItems, density);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list is built in code: no dividers, a white background, scrolling
                        // cache off, and a cache color hint that matches the white background.
                        ListView listView = new ListView(getApplicationContext());
                        listView.setDividerHeight(0);
                        listView.setBackgroundColor(Color.WHITE);
                        listView.setScrollingCacheEnabled(false);
                        listView.setCacheColorHint(Color.WHITE);
                        listView.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                                // The item is read from the adapter by position. A null item, or
                                // one missing its url or title, opens the error dialog instead of
                                // saving.
                                ResourceItem listItem = (ResourceItem) adapter.getItem(position);
                                if (listItem == null) {
                                    handler.sendEmptyMessage(RESULT_IS_ERROR);
                                    return;
                                }
                                if (listItem.url == null
                                        || listItem.title == null) {
                                    handler.sendEmptyMessage(RESULT_IS_ERROR);
                                    return;
                                }

                                if (speedDialManager == null) {
                                    speedDialManager = SpeedDialManager
                                            .getInstance(YBrowserSpeedDialDialogActivity.this);
                                }
                                // Saved without a checkbox state, so the result carries only
                                // updateData.
                                saveSpeedDial(speedDialManager, listItem.title, listItem.url, listItem.favicon);
                            }
                        });
                        listView.setAdapter(adapter);

                        // There is no OK button; a tap on a row is the only way to add from this
                        // list.
                        dialog = new CustomDialog(YBrowserSpeedDialDialogActivity.this);
                        dialog.setTitle(title);
                        dialog.setCancelable(true);
                        dialog.setView(listView);
                        dialog.setNegativeButton(R.string.button_cancel, null);
                        dialog.setCancelable(true);
                        dialog.setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                setResult(SPEED_DIAL_RESULT_CANCELED, null);
                                handler.sendEmptyMessageDelayed(CLOSE_DIALOG, 300);
                            }
                        });
                        dialog.setOnKeyListener(new OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_SEARCH && dialog != null) {
                                    dialog.cancel();
                                }
                                return false;
                            }
                        });
                        if (dialog != null && !dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * copy url .
     * @param dialogTitle ダイアログのタイトル
     * @param speedDialUrl スピードダイアルURL
     * @param hideFlag trueの場合はダイアログを表示せずにコピーする
     */
    public void showCopyUrlDialog(final String dialogTitle, final String speedDialUrl, final boolean hideFlag) {
        // With hideFlag true the URL is copied right away with no dialog, and COPY_OK shows the
        // copied toast 300 ms later. setResult is not called on this path.
        if (hideFlag) {
            copyToClipboard(speedDialUrl);
            handler.sendEmptyMessageDelayed(COPY_OK, 300);
        } else {
            LayoutInflater inflater = getLayoutInflater();
            final View copyView = inflater.inflate(R.layout.ybrowser_dialog_copy_speed_dial_url,
                    null);
            ((TextView) copyView.findViewById(R.id.SpeedDialUrl)).setText(speedDialUrl);
            dialog = new CustomDialog(this);
            dialog.setTitle(dialogTitle);
            dialog.setCancelable(true);
            dialog.setView(copyView);
            dialog.setPositiveButton(R.string.button_ok, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The copy happens before the checkbox is read. A ticked box stores the
                    // "YBrowser_CopyUrlDialogHideFlag" preference as true.
                    copyToClipboard(speedDialUrl);
                    CheckBox checkBox = (CheckBox) copyView
                            .findViewById(R.id.CheckBoxCopySpeedDialUrlNoMore);
                    boolean checked = checkBox.isChecked();
                    if (checked) {
                        YBrowserPreferenceManager.getInstance().putBoolean(
                                    "YBrowser_CopyUrlDialogHideFlag", true);
                    }

                    Intent intent = new Intent();
                    // checkBoxChecked is always put on this path, as true or false, together with
                    // RESULT_OK.
                    intent.putExtra("checkBoxChecked", checked);
                    setResult(SPEED_DIAL_RESULT_OK, intent);
                    handler.sendEmptyMessageDelayed(COPY_OK, 300);
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton(R.string.button_cancel, null);
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    setResult(SPEED_DIAL_RESULT_CANCELED, null);
                    handler.sendEmptyMessageDelayed(CLOSE_DIALOG, 300);
                }
            });
            dialog.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH && dialog != null) {
                        dialog.cancel();
                    }
                    return false;
                }
            });
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * フォルダ階層を戻る。
     */
    private void navigateBack() {
        // Going back, the parent page slides in from the left and the current page leaves to the
        // right.
        Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.enter_from_left);
        Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.exit_to_right);
        flipper.setInAnimation(inAnimation);
        flipper.setOutAnimation(outAnimation);
        // The previous page is shown first, then the last child (the page just left) is removed,
        // so the flipper keeps one child per level. With root, A and B (three children, B shown),
        // back shows A and removes B, leaving two.
        flipper.showPrevious();
        flipper.removeViewAt(flipper.getChildCount() - 1);
    }

    /**
     * フォルダ階層に移動。
     * @param bookmarkFolder 移動先のフォルダ
     */
    private void navigateToFolder(final YBrowserBookmarkData bookmarkFolder) {
        // Child bookmarks are loaded on the calling thread, which is the UI thread of the list
        // click.
        List<YBrowserBookmarkData> childBookmarkList = bookmarkManager
                .getChildBookmarks(bookmarkFolder.id);
        // The new page is appended. Because the page shown is always the last child, showNext
        // moves to it, with the new page entering from the right.
        flipper.addView(createBookmarkListView(childBookmarkList, bookmarkFolder));
        Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.enter_from_right);
        Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.exit_to_left);
        flipper.setInAnimation(inAnimation);
        flipper.setOutAnimation(outAnimation);
        flipper.showNext();
    }

    private void copyToClipboard(String url) {
        // Uses the older android.text.ClipboardManager, which stores the URL as plain text through
        // setText.
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cm.setText(url);
    }

    @SuppressWarnings("deprecation")
    private void showErrorDialog(int type) {
        // The -1 values stay only for a type other than the two handled codes; the handler passes
        // only those two.
        int messageId = -1;
        int titleId = -1;
        switch (type) {
        case RESULT_IS_ERROR:
            messageId = R.string.error_unknown;
            titleId = R.string.error_unkunown_title;
            break;
        case RESULT_IS_OVER_MAX_SPEED_DIAL:
            messageId = R.string.error_over_speed_dial;
            titleId = R.string.error_over_speed_dial_title;
            break;
        }
        dialog = new CustomDialog(this);
        dialog.setMessage(messageId);
        dialog.setTitle(titleId);
        // OK only dismisses the dialog; the dismiss listener below does the rest.
        dialog.setPositiveButton(R.string.button_ok, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Every dismissal, by OK or otherwise, reports RESULT_CANCELED and finishes, so any error
        // ends the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(SPEED_DIAL_RESULT_CANCELED, null);
                YBrowserSpeedDialDialogActivity.this.finish();
            }
        });

        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * アクティビティ開始
     * @param activity 呼び出し元のActivity
     * @param title ページタイトル
     * @param url ページURL
     * @param favicon ファビコン
     * @param hideFlag trueの場合はダイアログを表示せずに追加する
     */
    public static void startAddActivity(final Activity activity, final String title,
            final String url, Bitmap favicon, boolean hideFlag) {

        // A null or invalid URL returns before anything is launched, so the caller gets no result.
        if (url == null || UrlUtils.isInvalidUrl(url)) {
            return;
        }

        Intent intent = new Intent(activity.getApplicationContext(), YBrowserSpeedDialDialogActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("favicon", favicon);
        intent.putExtra("dialogHideFlag", hideFlag);
        intent.putExtra("dialogType", SPEED_DIAL_DIALOG_TYPE_ADD);
        // If this activity is already in the task, REORDER_TO_FRONT brings that instance to the
        // front instead of starting another.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request code 201. The other start methods use 202 to 208, so the caller's
        // onActivityResult can tell the dialogs apart.
        activity.startActivityForResult(intent, 201);
    }

    /**
     * アクティビティ開始
     * @param activity 呼び出し元のActivity
     * @param speedDial 削除するスピードダイアルData
     */
    public static void startDeleteActivity(final Activity activity, final YBrowserSpeedDialData speedDial) {

        Intent intent = new Intent(activity.getApplicationContext(), YBrowserSpeedDialDialogActivity.class);
        // Only the entry and the type are sent; the delete branch of onCreate reads nothing else.
        // Request code 202.
        intent.putExtra("updateData", speedDial);
        intent.putExtra("dialogType", SPEED_DIAL_DIALOG_TYPE_DELETE);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, 202);
    }

    /**
     * アクティビティ開始
     * @param activity 呼び出し元のActivity
     * @param speedDial 編集画面での初期データ
     */
    public static void startEditActivity(final Activity activity, final YBrowserSpeedDialData speedDial) {

        Intent intent = new Intent(activity.getApplicationContext(), YBrowserSpeedDialDialogActivity.class);
        // speedDial must be non-null. The separate title, url and favicon extras fill the form,
        // while the whole object is the update target passed on to showEditDialog. Request code
        // 203.
        intent.putExtra("title", speedDial.title);
        intent.putExtra("url", speedDial.url);
        intent.putExtra("favicon", speedDial.favicon);
        intent.putExtra("updateData", speedDial);
        intent.putExtra("dialogType", SPEED_DIAL_DIALOG_TYPE_EDIT);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, 203);
    }

    /**
     * アクティビティ開始
     * @param activity 呼び出し元のActivity
     * @param dialogTitle ダイアログタイトル
     */
    public static void startBookmarkActivity(final Activity activity, String dialogTitle) {

        Intent intent = new Intent(activity.getApplicationContext(), YBrowserSpeedDialDialogActivity.class);
        // List dialogs need only a type and a heading. Bookmarks use request code 204, history 205
        // and hot 206.
        intent.putExtra("dialogType", SPEED_DIAL_DIALOG_TYPE_BOOKMARK);
        intent.putExtra("dialogTitle", dialogTitle);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, 204);
    }

    /**
     * アクティビティ開始
     * @param activity 呼び出し元のActivity
     * @param dialogTitle ダイアログタイトル
     */
    public static void startHistoryActivity(final Activity activity, String dialogTitle) {

        Intent intent = new Intent(activity.getApplicationContext(), YBrowserSpeedDialDialogActivity.class);
        intent.putExtra("dialogType", SPEED_DIAL_DIALOG_TYPE_HISTORY);
        intent.putExtra("dialogTitle", dialogTitle);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, 205);
    }

    /**
     * アクティビティ開始
     * @param activity 呼び出し元のActivity
     * @param dialogTitle ダイアログタイトル
     */
    public static void startHotActivity(final Activity activity, String dialogTitle) {

        Intent intent = new Intent(activity.getApplicationContext(), YBrowserSpeedDialDialogActivity.class);
        intent.putExtra("dialogType", SPEED_DIAL_DIALOG_TYPE_HOT);
        intent.putExtra("dialogTitle", dialogTitle);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, 206);
    }

    /**
     * アクティビティ開始
     * @param activity 呼び出し元のActivity
     * @param dialogTitle ダイアログタイトル
     */
    public static void startDirectActivity(final Activity activity, String dialogTitle) {

        Intent intent = new Intent(activity.getApplicationContext(), YBrowserSpeedDialDialogActivity.class);
        // Sends no entry data, so onCreate opens an empty edit dialog that adds a new entry.
        // Request code 208.
        intent.putExtra("dialogType", SPEED_DIAL_DIALOG_TYPE_DIRECT);
        intent.putExtra("dialogTitle", dialogTitle);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, 208);
    }

    /**
     * アクティビティ開始
     * @param activity 呼び出し元のActivity
     * @param url スピードダイアルURL
     * @param dialogTitle ダイアログタイトル
     * @param hideFlag trueの場合はダイアログを表示せずにコピーする
     */
    public static void startCopyUrlActivity(final Activity activity, String url, String dialogTitle, boolean hideFlag) {

        Intent intent = new Intent(activity.getApplicationContext(), YBrowserSpeedDialDialogActivity.class);
        // With hideFlag true the URL is copied without showing a dialog. Request code 207.
        intent.putExtra("dialogType", SPEED_DIAL_DIALOG_TYPE_COPY_URL);
        intent.putExtra("dialogTitle", dialogTitle);
        intent.putExtra("dialogHideFlag", hideFlag);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, 207);
    }
}
