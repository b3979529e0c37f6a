/*
 * Imports bookmarks from the file whose path arrives in an intent extra, once the user confirms.
 * onStart shows the confirm dialog, and its OK button starts ImportTask with that path. The task
 * runs importFromFile off the UI thread, then either shows a toast and finishes with RESULT_OK or
 * shows the unknown-error dialog. The Cancel and error buttons finish with RESULT_CANCELED, and
 * every exit returns the same empty resultIntent. Both file-selection activities launch this
 * screen and relay its result.
 */
package jp.co.weltalin.android.ybrowser.bookmark;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import jp.co.weltalin.android.common.CommonProgressDialog;
import jp.co.weltalin.android.ybrowser.BaseActivity;
import jp.co.weltalin.android.ybrowser.CustomDialog;
import jp.co.weltalin.android.ybrowser.R;

/**
 * ブックマークファイルインポート画面
 */
public class YBrowserBookmarkImportFromFileActivity extends BaseActivity {
    /**
     * プログレスダイアログ
     */
    protected CommonProgressDialog progressDialog;

    /**
     * ブックマークインポートクラス
     */
    protected BookmarkImporter importer;

    /**
     * 戻り値を格納しておく
     */
    private Intent resultIntent = new Intent();

    /**
     * 確認ダイアログを表示済みかどうか
     */
    private boolean confirmShown = false;

    /*
     * (非 Javadoc)
     * @see jp.co.weltalin.android.ybrowser.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same getInstance call as the other import screen, but this class calls importFromFile
        // rather than importBookmarks.
        importer = BookmarkImporter.getInstance(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // No error-state or count check is made first. The confirm dialog opens once per instance.
        if (!confirmShown) {
            // Set before showDialog so that later onStart calls, such as after returning from
            // another app, leave the dialog or the running import alone.
            confirmShown = true;
            showDialog(1);
        }
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        // 実行中のプログレスダイアログはdismissしとく
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Setting the field to null lets onImportFinished skip its own dismiss once this has
            // run.
            progressDialog = null;
        }

        super.onPause();
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // 実行中のプログレスダイアログはdismissしとく
        if (progressDialog != null && progressDialog.isShowing()) {
            // Same cleanup as onPause, for when the activity is destroyed while the dialog is
            // still showing.
            progressDialog.dismiss();
            progressDialog = null;
        }

        super.onDestroy();
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Managed dialogs are built once per id and reused, so dialog 2's message reflects the
        // bookmark count when it was first created.
        return createDialog(id);
    }

    /**
     * ダイアログ作成
     * @param id
     * @return
     */
    private Dialog createDialog(int id) {
        // Id 1 is the confirmation, 2 means the import is not possible, and 3 is the unknown
        // error. Any other id returns null.
        Dialog dialog = null;
        if (id == 1) {
            CustomDialog cDialog = new CustomDialog(this);
            dialog = cDialog;
            cDialog.setTitleText(getResources().getString(R.string.bookmark_import_title));
            cDialog.setMessageText(getResources().getString(R.string.bookmark_import_file_string));
            cDialog.setCancelable(false);

            cDialog.setPositiveButton(R.string.button_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The task is not kept in a field, so onStart does not show its progress
                    // dialog again after onPause dismisses it. If the path extra is absent,
                    // getStringExtra returns null and that null is passed to importFromFile.
                    new ImportTask().execute(getIntent().getStringExtra("jp.co.weltalin.android.ybrowser.common.directory.path"));
                }
            });
            cDialog.setNegativeButton(R.string.button_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED, resultIntent);
                    finish();
                }
            });

        }
        else if (id == 2) {
            CustomDialog cDialog = new CustomDialog(this);
            dialog = cDialog;
            cDialog.setTitleText(getResources().getString(R.string.bookmark_import_error_title));
            // 件数が0件かどうかで表示を変える
            if (importer.getBookmarkCount() == 0) {
                cDialog.setMessageText(getResources().getString(R.string.bookmark_import_count_no_error));
            } else {
                cDialog.setMessageText(getResources().getString(R.string.bookmark_import_count_full_error));
            }
            cDialog.setCancelable(false);

            cDialog.setPositiveButton(R.string.button_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED, resultIntent);
                    finish();
                }
            });
        }
        else if (id == 3) {
            CustomDialog cDialog = new CustomDialog(this);
            dialog = cDialog;
            cDialog.setTitleText(getResources().getString(R.string.bookmark_import_error_title));
            cDialog.setMessageText(getResources().getString(R.string.error_unknown));
            cDialog.setCancelable(false);

            cDialog.setPositiveButton(R.string.button_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED, resultIntent);
                    finish();
                }
            });
        }
        return dialog;
    }

    /**
     * インポートのタスクを非同期で実行するクラス
     */
    class ImportTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Set on the worker thread in doInBackground and read on the UI thread in
         * onImportFinished. It alone decides between the success toast and the error dialog.
         */
        private boolean failed = false;

        /*
         * (非 Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        public void onPreExecute() {
            // プログレスバーを表示
            progressDialog = new CommonProgressDialog(YBrowserBookmarkImportFromFileActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.bookmark_import_progress_string));
            // Cannot be cancelled, so the back key cannot dismiss it while importFromFile runs.
            progressDialog.show();
        }

        /*
         * (非 Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Boolean doInBackground(String... params) {
            // ブックマークインポートの実行
            if (!importer.importFromFile(YBrowserBookmarkImportFromFileActivity.this, params[0])) {
                this.failed = true;
            }

            // Returns true whatever happened; onImportFinished ignores this value and checks
            // failed.
            return true;
        }

        /*
         * (非 Javadoc)
         * @see android.os.AsyncTask#onPostExecute(Result)
         */
        @Override
        protected void onPostExecute(Boolean result) {
            onImportFinished(result);
        }

        /**
         * インポートの完了処理
         * @param result
         */
        protected void onImportFinished(Boolean result) {
            // プログレスバーを消す
            if (progressDialog != null && progressDialog.isShowing()) {
                // The dialog may already be gone if onPause ran during the import, hence the
                // check.
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (!this.failed) {
                // 完了を表示
                Toast.makeText(YBrowserBookmarkImportFromFileActivity.this,
                        getResources().getString(R.string.bookmark_import_finish_toast),
                        Toast.LENGTH_LONG).show();

                // 戻り値を設定して終了
                setResult(RESULT_OK, resultIntent);
                finish();
                // The return keeps the error dialog from appearing after a successful finish.
                return;
            }

            // エラーダイアログ（共通でUnknownErrorを表示）
            showDialog(3);
        }
    }
}
