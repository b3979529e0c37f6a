/*
 * A directory picker for the bookmark export dialog. It binds the shared FileBrowserActivity to
 * this layout's list, buttons and path label. Browsing starts at the directory passed in the
 * intent extra, or at the default bookmarks folder on external storage when no extra is given.
 */
package jp.co.weltalin.android.ybrowser.bookmark;

import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import java.io.File;

import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.common.ExternalStorage;
import jp.co.weltalin.android.ybrowser.common.FileBrowserActivity;

public class YBrowserBookmarkExportFileSelectorActivity extends FileBrowserActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ybrowser_bookmark_export_selector);
        ImageView imageView = (ImageView) findViewById(R.id.bookmarkExportTitleIcon);
        imageView.setImageResource(R.drawable.yb_common_icn_ac_bookmark_white);
        setListViewId(R.id.bookmarkExportFileListView);
        setOkButtonId(R.id.bookmarkExportFileOkButton);
        setCancelButtonId(R.id.bookmarkExportFileCancelButton);
        setBackButtonId(R.id.bookmarkExportFileBackButton);
        setDirectoryTextViewId(R.id.bookmarkExportDirectoryTextView);
        // If resolving the start directory throws, the exception is ignored and no initial
        // directory is set here.
        try {
            if (getIntent() == null || !getIntent().hasExtra("jp.co.weltalin.android.ybrowser.common.directory.path")) {
                setInitialDirectory(ExternalStorage.getDirectory("/download/ExampleApp/Bookmarks"));
            } else {
                setInitialDirectory(new File(getIntent().getStringExtra("jp.co.weltalin.android.ybrowser.common.directory.path")));
            }
        } catch (Exception e) {
            //NO-OP
        }
        setFileSelectorAdapter(new FileSelectorAdapter());
        // super.onCreate runs only after the view ids, the initial directory and the adapter have
        // all been set.
        super.onCreate(savedInstanceState);
    }
}
