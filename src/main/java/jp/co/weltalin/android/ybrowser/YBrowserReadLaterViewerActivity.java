/*
 * Shows the images of one read-later item in a vertical list and lets the user send its URL back
 * to the caller. The start methods launch it in a separate task with an optional toast, while
 * startForResult opens it for request code 209. Choosing the open-in-new-window menu item returns
 * the URL under EXTRA_URL with RESULT_OK. A viewer logger, created in onResume, records views,
 * menu display and the new-window action.
 */
package jp.co.weltalin.android.ybrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.a.d;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import jp.co.weltalin.android.ybrowser.bookmark.ReadLaterImageAdapter;
import jp.co.weltalin.android.ybrowser.ult.ReadLaterViewerUltLogger;

public class YBrowserReadLaterViewerActivity extends d {

    public static String EXTRA_DATA = "data";
    public static String EXTRA_URL = "url";
    public static String EXTRA_TOAST = "toast";

    private Toolbar toolbar;
    private ReadLaterViewerUltLogger ultLogger;
    private String url;

    public static void start(Activity activity, YBrowserReadLaterData data) {
        start(activity, data, true);
    }

    /**
     * NEW_TASK together with MULTIPLE_TASK starts a fresh task on each call, and because nothing
     * waits for a result, no URL comes back to this caller.
     */
    public static void start(Activity activity, YBrowserReadLaterData data, boolean showToast) {
        Intent intent = new Intent(activity.getApplicationContext(), YBrowserReadLaterViewerActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(EXTRA_DATA, data);
        intent.putExtra(EXTRA_TOAST, showToast);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        activity.startActivity(intent);
    }

    /**
     * The toast is always off on this path; the result reaches the fragment with request code 209.
     */
    public static void startForResult(Fragment fragment, YBrowserReadLaterData data) {
        Intent intent = new Intent(fragment.l().getApplicationContext(), YBrowserReadLaterViewerActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(EXTRA_DATA, data);
        intent.putExtra(EXTRA_TOAST, false);
        fragment.a(intent, 209);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ybrowser_bookmark_read_later_viewer);

        YBrowserReadLaterData data = getIntent().getParcelableExtra(EXTRA_DATA);
        // Missing or invalid data leaves only the bare layout on screen: no toolbar setup, list or
        // toast, and url stays null.
        if (data == null || !data.isValid()) {
            return;
        }
        this.url = data.url;
        setupToolbar();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_read_later_image);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ReadLaterImageAdapter adapter = new ReadLaterImageAdapter(data.images);
        recyclerView.setAdapter(adapter);
        // A fixed size lets the RecyclerView skip measuring itself again when the adapter's
        // contents change.
        recyclerView.setHasFixedSize(true);

        // 呼び出し元の指定に応じてトーストを表示
        if (getIntent().getBooleanExtra(EXTRA_TOAST, true))
            AppBadge.showToast(this, getString(R.string.read_later_show_image));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new logger is made on each resume, so it exists before any menu tap or toolbar
        // callback uses it.
        ultLogger = new ReadLaterViewerUltLogger(getApplicationContext());
        ultLogger.logView();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.read_later_detail, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Unknown items report false so that other handlers may process them.
        boolean consume = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.open_read_later_new_window:
                ultLogger.logOpenNewWindow();
                final Intent intent = new Intent();
                // Only a caller that used startForResult receives this URL.
                intent.putExtra(EXTRA_URL, this.url);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                consume = false;
                break;
        }
        return consume;
    }

    private void setupToolbar() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.read_later);
        a(toolbar);
        h().b(true);
        h().a(true);

        // The callback gets a flag and logs the menu as shown and viewed only when the flag is
        // true.
        h().a(new android.support.v7.a.a.b() {
            @Override
            public void a_(boolean overlayMenuItem) {
                if (overlayMenuItem) {
                    ultLogger.logMenuShown();
                    ultLogger.logMenuView();
                }
            }
        });

        invalidateOptionsMenu();
    }
}
