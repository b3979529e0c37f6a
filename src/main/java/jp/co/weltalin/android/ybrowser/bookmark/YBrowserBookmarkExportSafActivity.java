/*
 * Exports bookmarks through the system document picker. onCreate asks the user to create an HTML
 * document with a dated default name, and the picked URI comes back in onActivityResult, which
 * starts a background export. The task writes through that URI and uses its path argument only
 * when no URI is set. Success shows a toast and finishes; failure shows an error dialog whose
 * dismissal finishes with RESULT_CANCELED.
 */
package jp.co.weltalin.android.ybrowser.bookmark;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.weltalin.android.common.CommonProgressDialog;
import jp.co.weltalin.android.ybrowser.BaseActivity;
import jp.co.weltalin.android.ybrowser.CustomDialog;
import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.util.FileResolver;

public class YBrowserBookmarkExportSafActivity extends BaseActivity {

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    /**
     * Set from the picker result before the task starts; the task checks it to choose between
     * exporting to a URI or to a path.
     */
    private Uri exportUri = null;

    @Override
    public void onCreate(Bundle savedInstance) {
        String filename = getString(R.string.bookmark_export_filename_prefix) +
                dateFormat.format(new Date()) +
                getString(R.string.bookmark_export_filename_suffix);
        //Create a file with the requested MIME type.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        // EXTRA_LOCAL_ONLY limits the picker to documents on the device. The type and title give
        // the new document's MIME type and suggested name.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_TITLE, filename);
        // Only the first creation launches the picker. After recreation from saved state, the
        // pending result still arrives in onActivityResult, so no second picker opens.
        if (savedInstance == null) {
            startActivityForResult(intent, 109);
        }
        super.onCreate(savedInstance);
    }


    private void showErrorDialog(int errorCode) {
        int msgId = -1;
        // Only -1 is mapped. Any other code returns without a dialog and leaves the activity open.
        switch (errorCode) {
            case -1:
                msgId = R.string.error_unknown;
                break;
        }

        if (msgId == -1) {
            return;
        }

        final CustomDialog dialog = new CustomDialog(this);
        // Message and title are fixed to the unknown-error strings, whatever msgId holds.
        dialog.setMessageResource(R.string.error_unknown);
        dialog.setTitle(R.string.error_unkunown_title);
        dialog.setPositiveButton(R.string.button_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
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
     * Same flow as the dialog activity's task: a progress dialog, a background export, then a
     * toast and finish, or an error dialog. The returned Boolean is always true, and the outcome
     * travels in failed.
     */
    class ExportTask extends AsyncTask<String, Void, Boolean> {

        private CommonProgressDialog progressDialog;
        private boolean failed = false;

        @Override
        public void onPreExecute() {
            // Progress表示開始
            progressDialog = new CommonProgressDialog(YBrowserBookmarkExportSafActivity.this);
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
            BookmarkExporter exporter = new BookmarkExporter(YBrowserBookmarkExportSafActivity.this);
            // params[0] is read only when exportUri is null. Otherwise the arguments are ignored
            // and the export goes through the URI.
            if(exportUri == null) {
                if (!exporter.exportToPath(params[0])) {
                    failed = true;
                }
            } else {
                if (!exporter.exportToUri(exportUri)) {
                    failed = true;
                }
            }
            return true;
        }

        protected void finishExport(Boolean b) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (!failed) {
                Toast.makeText(YBrowserBookmarkExportSafActivity.this,
                        getResources().getString(R.string.bookmark_export_finish_toast),
                        Toast.LENGTH_LONG).show();
                finish();
            } else {
                showErrorDialog(-1);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        switch (requestCode) {
            case 109:
                // data is read only on RESULT_OK. Any other result, such as backing out of the
                // picker, finishes at once with nothing written.
                if (resultCode == Activity.RESULT_OK) {
                    exportUri = data.getData();
                    // The path is passed when the URI maps to a file. Otherwise the export
                    // writes through exportUri alone.
                    File dataFile = FileResolver.getFileFromUri(this, exportUri);
                    // The file path only matters as the task argument. With exportUri set here,
                    // exportBookmarks writes through the URI in both branches.
                    if(dataFile != null) {
                        new ExportTask().execute(dataFile.getPath());
                    } else {
                        new ExportTask().execute();
                    }
                } else {
                    finish();
                }
                break;
        }
    }

}
