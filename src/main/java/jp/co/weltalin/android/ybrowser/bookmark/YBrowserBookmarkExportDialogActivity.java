/*
 * Shows a dialog for exporting bookmarks to a file. It checks external storage, proposes a dated
 * file name and a directory, and lets the user pick another directory through a file-selector
 * activity. On OK it runs a background task that writes the bookmarks with BookmarkExporter.
 * Errors appear in a second dialog, and dismissing it finishes the activity with RESULT_CANCELED.
 * The directory button's text is the state shared by the dialog, the selector result and the OK
 * handler, so the chosen directory lives only in that label.
 */
package jp.co.weltalin.android.ybrowser.bookmark;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.weltalin.android.common.CommonProgressDialog;
import jp.co.weltalin.android.ybrowser.AppBadge;
import jp.co.weltalin.android.ybrowser.BaseActivity;
import jp.co.weltalin.android.ybrowser.CustomDialog;
import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.common.ExternalStorage;
import jp.co.weltalin.android.ybrowser.util.FileResolver;

public class YBrowserBookmarkExportDialogActivity extends BaseActivity {

    /**
     * Formats today as year, month and day digits for the suggested file name. It is only used on
     * the main thread while the dialog is being built.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    /**
     * Its text is the export directory. The OK handler reads it back, and onActivityResult
     * replaces it with the selector's choice.
     */
    private Button directoryButton;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Without mounted external storage, the export dialog is skipped and the
        // storage-unavailable error (-3) is shown instead; dismissing it finishes the activity.
        if (ExternalStorage.isMounted()) {
            showExportDialog();
        } else {
            showErrorDialog(-3);
        }
    }

    private void showExportDialog() {
        View view = getLayoutInflater().inflate(R.layout.ybrowser_dialog_export_bookmark, null);
        final EditText filenameEdit = (EditText) view.findViewById(R.id.bookmark_export_filename);
        // Suggested name: the resource prefix, then today's date, then the resource suffix.
        filenameEdit.setText(getString(R.string.bookmark_export_filename_prefix) +
                dateFormat.format(new Date()) +
                getString(R.string.bookmark_export_filename_suffix));

        directoryButton = (Button) view.findViewById(R.id.bookmark_export_dir);
        try {
            File file;
            // The extra defaults to true, so primary external storage is used unless the caller
            // passes false.
            if (getIntent().getBooleanExtra("intent_extra_key_is_primary", true)) {
                file = ExternalStorage.getDirectory("/download/ExampleApp/Bookmarks");
            } else {
                file = FileResolver.getSecondaryStorageDirectory(this, "/download/ExampleApp/Bookmarks");
            }
            // A missing directory is created together with its parents. If that fails, the
            // unknown-error dialog is shown instead of the export dialog.
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    showErrorDialog(-1);
                    return;
                }
            }
            directoryButton.setText(file.getPath());
        } catch (Exception e) {
            showErrorDialog(-3);
            return;
        }
        directoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        YBrowserBookmarkExportFileSelectorActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                // The current label is passed so the selector starts browsing there; the selector
                // reads this same key. Its answer comes back under request code 108.
                intent.putExtra("jp.co.weltalin.android.ybrowser.common.directory.path", directoryButton.getText());
                startActivityForResult(intent, 108);
            }
        });

        final CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(R.string.bookmark_export_title);
        dialog.setPositiveButton(R.string.button_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String directory = directoryButton.getText().toString();
                String filename = filenameEdit.getText().toString().trim();
                // An existing file is not overwritten; resolveUniqueFile picks a numbered name
                // beside it instead.
                File file = resolveUniqueFile(directory, filename);
                new ExportTask().execute(file.getPath());
            }
        });
        dialog.setNegativeButton(R.string.button_cancel, null);
        dialog.setCancelable(true);
        dialog.setCustomView(view);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling sets RESULT_CANCELED and posts message 3, so resultHandler finishes
                // the activity 300 ms later.
                setResult(RESULT_CANCELED, null);
                resultHandler.sendEmptyMessageDelayed(3, 300L);
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // The search key cancels the dialog just as back does. Returning false lets normal
                // key handling continue.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    dialogInterface.cancel();
                }
                return false;
            }
        });
        dialog.show();
        // The positive button is fetched after show(). OK starts enabled only if the suggested
        // name is non-empty, and the watcher keeps it in step with every edit.
        final Button okButton = dialog.getPositiveButton();
        okButton.setEnabled(filenameEdit.getText().length() > 0);
        filenameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                okButton.setEnabled(charSequence.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private File resolveUniqueFile(String directory, String filename) {
        // Starts with directory/filename and tries numbered variants only when that file already
        // exists.
        File file = new File(directory, filename);
        if (file.exists()) {
            String suffix = getString(R.string.bookmark_export_filename_suffix);
            // If the suffix occurs, the name is cut at its last occurrence. Example: for base +
            // suffix, the candidates are base-1 + suffix, base-2 + suffix, and so on. A name
            // without the suffix gets base-1, base-2, and so on.
            int index = filename.lastIndexOf(suffix);
            // a name without the suffix gets the number at its end
            String base = index < 0 ? filename : filename.substring(0, index);
            String ending = index < 0 ? "" : suffix;
            // n runs from 1 to 99. If every candidate exists, the loop stops and the base-99
            // candidate is returned as it is.
            int n = 1;
            do {
                String rename = base +
                        "-" + n++ + ending;
                file = new File(directory, rename);
                if (!file.exists()) {
                    break;
                }
            } while (n != 100);
        }
        return file;
    }

    // -1: unknown error, -2: too many bookmarks, -3: storage unavailable
    private void showErrorDialog(int errorCode) {
        // Only -1, -2 and -3 are mapped, and every call in this class passes one of them.
        int msgId = -1;
        int titleId = -1;
        switch (errorCode) {
            case -1:
                msgId = R.string.error_unknown;
                titleId = R.string.error_unkunown_title;
                break;
            case -2:
                msgId = R.string.error_over_1000_bookmarks;
                titleId = R.string.error_over_1000_bookmarks_title;
                break;
            case -3:
                msgId = R.string.error_bookmark_export_sd_card_unavailable;
                titleId = R.string.bookmark_export_title;
                break;
        }

        final CustomDialog dialog = new CustomDialog(this);
        dialog.setMessageResource(msgId);
        dialog.setTitle(titleId);
        dialog.setPositiveButton(R.string.button_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // However the error dialog is closed, its dismissal ends the activity with
        // RESULT_CANCELED.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(RESULT_CANCELED, null);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Runs the export on a worker thread between a non-cancelable progress dialog and either a
     * toast or an error dialog on the main thread. The Boolean result is always true, so the
     * outcome is carried in failed instead.
     */
    class ExportTask extends AsyncTask<String, Void, Boolean> {

        private CommonProgressDialog progressDialog;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible to the main thread.
         */
        private boolean failed = false;

        @Override
        public void onPreExecute() {
            // Progress表示開始
            progressDialog = new CommonProgressDialog(YBrowserBookmarkExportDialogActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.bookmark_export_progress_string));
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... objects) {
            return exportBookmarks(objects);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            finishExport(aBoolean);
        }

        protected Boolean exportBookmarks(String... params) {
            BookmarkExporter exporter = new BookmarkExporter(YBrowserBookmarkExportDialogActivity.this);
            // params[0] is the unique path chosen by the OK handler.
            if (!exporter.exportToPath(params[0])) {
                failed = true;
            }
            return true;
        }

        protected void finishExport(Boolean b) {
            // The progress dialog is closed before either outcome is shown.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (!failed) {
                Toast.makeText(YBrowserBookmarkExportDialogActivity.this, getResources().getString(R.string.bookmark_export_finish_toast), Toast.LENGTH_LONG).show();
                finish();
            } else {
                showErrorDialog(-1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 108:
                // Result code 1 carries a chosen directory. -1, which is the value of RESULT_OK,
                // carries a message that is shown as a toast. Any other code leaves the label as
                // it is.
                if (resultCode == 1) {
                    String pathString = data.getStringExtra("jp.co.weltalin.android.ybrowser.common.directory.path");
                    directoryButton.setText(pathString);
                } else if (resultCode == -1) {
                    Toast.makeText(this, data.getStringExtra("jp.co.weltalin.android.ybrowser.common.directory.message"), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Dispatches on what: 0 shows the added toast and finishes, 3 just finishes, and -1 and -2
     * open the matching error dialogs. Within this class only 3 is posted, from the cancel
     * listener.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                AppBadge.showToast(YBrowserBookmarkExportDialogActivity.this, getString(R.string.toast_add));
                finish();
            } else if (msg.what == 3) {
                finish();
            } else if (msg.what == -1) {
                showErrorDialog(-1);
            } else if (msg.what == -2) {
                showErrorDialog(-2);
            }
        }
    };

}
