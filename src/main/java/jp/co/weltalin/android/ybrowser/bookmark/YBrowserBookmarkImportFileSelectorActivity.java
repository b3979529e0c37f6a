/*
 * Shows a file browser that opens in the bookmarks download folder so the user can pick a bookmark
 * file. View ids, the starting directory and the callback are all set on FileBrowserActivity
 * before its onCreate is called. Choosing a regular file starts
 * YBrowserBookmarkImportFromFileActivity with the path as an extra (request 105). Its result code
 * and data are relayed back to this activity's caller, while choosing a directory is handed to the
 * base class.
 */
package jp.co.weltalin.android.ybrowser.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import java.io.File;

import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.common.ExternalStorage;
import jp.co.weltalin.android.ybrowser.common.FileBrowserActivity;
import jp.co.weltalin.android.ybrowser.util.FileResolver;

/**
 * ブックマークファイルを選択するActivity
 */
public class YBrowserBookmarkImportFileSelectorActivity extends FileBrowserActivity {

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.ybrowser_bookmark_import_selector);

        ((ImageView) findViewById(R.id.bookmarkImportTitleIcon)).setImageResource(R.drawable.yb_common_icn_ac_bookmark_white);

        super.setFileListViewId(R.id.bookmarkImportFileListView);
        super.setCancelButtonId(R.id.bookmarkImportFileCancelButton);
        super.setBackButtonId(R.id.bookmarkImportFileBackButton);
        super.setDirectoryTextViewId(R.id.bookmarkImportDirectoryTextView);

        // Any exception while resolving a directory is caught and ignored, and setup continues
        // without a setCurrentDirectory call.
        try {
            // When the extra is true, primary external storage is used. Otherwise a secondary
            // storage directory is used only if FileResolver reports more than one storage
            // directory, and primary storage is used again if not.
            if (getIntent().getBooleanExtra("intent_extra_key_is_primary", false)) {
                super.setCurrentDirectory(ExternalStorage.getDirectory("/download/YahooBrowser/Bookmarks"));
            } else {
                if (FileResolver.getStorageDirectories(this).size() > 1) {
                    super.setCurrentDirectory(FileResolver.getSecondaryStorageDirectory(this, "/download/YahooBrowser/Bookmarks"));
                } else {
                    super.setCurrentDirectory(ExternalStorage.getDirectory("/download/YahooBrowser/Bookmarks"));
                }
            }
        } catch (Exception e) {
        }

        super.setFileSelectorCallback(new FileSelectorCallback());

        // Called last, after every setter above has run.
        super.onCreate(savedInstanceState);
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.weltalin.android.ybrowser.common.FileBrowserActivity#onFileSelected(java.io.File)
     */
    @Override
    public void onFileSelected(File file) {
        // Only regular files start an import; anything else, such as a directory, goes to the base
        // implementation.
        if (file.isFile()) {
            String fullPath = file.toString();
            Intent intent = new Intent(getApplicationContext(), YBrowserBookmarkImportFromFileActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("jp.co.weltalin.android.ybrowser.common.directory.path", fullPath);
            startActivityForResult(intent, 105);
        } else {
            super.onFileSelected(file);
        }
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 105:
            if (resultCode == Activity.RESULT_OK) {
                // The import activity's data is passed on unchanged with a matching result code,
                // and this selector finishes in both cases.
                setResult(Activity.RESULT_OK, data);
            } else {
                setResult(Activity.RESULT_CANCELED, data);
            }
            finish();
            break;

            default:
            break;
        }
    }
}
