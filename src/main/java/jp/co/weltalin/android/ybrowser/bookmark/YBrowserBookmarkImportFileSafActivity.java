/*
 * Lets the user pick an HTML bookmark file through the system content picker, then hands it to
 * YBrowserBookmarkImportFromFileActivity. FileResolver turns the picker result (request 109) into
 * a File, and its path is passed on in an intent extra. The import activity's result (request 106)
 * is copied back to this activity's caller before this activity finishes.
 */
package jp.co.weltalin.android.ybrowser.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

import jp.co.weltalin.android.ybrowser.util.FileResolver;

/**
 * ブックマークファイルをSAFで選択するActivity
 */
public class YBrowserBookmarkImportFileSafActivity extends Activity {

    /*
      (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Restricts the picker to content stored on the device, since the chosen Uri is later
        // resolved to a local File.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.setType("text/html");

        startActivityForResult(intent, 109);
        super.onCreate(savedInstanceState);
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 106:
                if (resultCode == Activity.RESULT_OK) {
                    // Passes the import activity's data through with the same OK or cancel code.
                    setResult(Activity.RESULT_OK, data);
                } else {
                    setResult(Activity.RESULT_CANCELED, data);
                }
                finish();
                break;

            case 109:
                if (resultCode == Activity.RESULT_OK) {
                    File selectedFile = FileResolver.resolveFile(this, data.getData());
                    if (selectedFile != null) {
                        String fullPath = selectedFile.toString();
                        Intent intent = new Intent(getApplicationContext(), YBrowserBookmarkImportFromFileActivity.class);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.putExtra("jp.co.weltalin.android.ybrowser.common.directory.path", fullPath);
                        startActivityForResult(intent, 106);
                    } else {
                        // When the Uri cannot be turned into a File, the activity finishes without
                        // calling setResult, so the caller gets the default RESULT_CANCELED. A
                        // cancelled pick below ends the same way.
                        finish();
                    }
                } else {
                    finish();
                }
                break;

            default:
                break;
        }
    }
}
