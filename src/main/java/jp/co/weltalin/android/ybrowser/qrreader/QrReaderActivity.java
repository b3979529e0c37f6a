/*
 * Runs a camera screen that decodes codes and passes the decoded text to a QrResultHandler, which
 * is given this activity as its QrResultListener. Plain text goes on to QrDetailActivity under
 * request code 902. A URL, whether it comes straight from the handler or back from the detail
 * screen, is returned to the caller as a "url" extra with RESULT_OK, and then the activity
 * finishes. A torch toggle appears only on devices that report a camera flash. Its on/off state
 * lives in torchEnabled, which is saved and restored when the activity is recreated.
 */
package jp.co.weltalin.android.ybrowser.qrreader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.a.d;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.m;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.DecodeHintType;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.e;
import com.journeyapps.barcodescanner.f;

import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ybrowser.AdInitializer;
import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.qrreader.result.QrResultHandler;
import jp.co.weltalin.android.ybrowser.qrreader.result.QrResultListener;
import jp.co.weltalin.android.ybrowser.qrreader.detail.QrDetailActivity;
import jp.co.weltalin.android.ybrowser.shortcut.ShortcutHelper;
import jp.co.weltalin.android.ybrowser.ult.ReaderUsageTracker;
import jp.co.weltalin.android.ybrowser.util.PermissionHelper;

public class QrReaderActivity extends d implements com.journeyapps.barcodescanner.a, QrResultListener {

    private BarcodeView barcodeView;
    private QrResultHandler resultHandler;
    private ImageView flashButton;
    private Drawable flashOnIcon;
    private Drawable flashOffIcon;
    private ReaderUsageTracker tracker;

    /**
     * No shown code reads the torch state back from the view, so this flag must change together
     * with setTorch, as it does in toggleTorch and onRestoreInstanceState.
     */
    private boolean torchEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrreader);

        setupToolbar();

        tracker = new ReaderUsageTracker(this);
        tracker.sendView();

        AdInitializer.init(this, "YOUR_READER_SPACE_ID");
        barcodeView = createBarcodeView();
        // The handler receives the window's root content FrameLayout and this activity as its
        // listener.
        resultHandler = new QrResultHandler(this, (FrameLayout) findViewById(android.R.id.content), this);
        flashButton = (ImageView) findViewById(R.id.imageview_qrreader_flash);
        // The flash icons are loaded only in this branch, so on devices without a flash both stay
        // null and the button is hidden.
        if (hasFlash()) {
            flashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tracker.sendFlashClick();
                    toggleTorch();
                }
            });
            m drawableManager = m.a();
            flashOnIcon = drawableManager.a(this, R.drawable.ic_flash_on_white_24dp);
            flashOffIcon = drawableManager.a(this, R.drawable.ic_flash_off_white_24dp);
        } else {
            flashButton.setVisibility(View.GONE);
        }

        // The permission answer arrives later in onRequestPermissionsResult under code 140, while
        // the setup below goes on regardless.
        if (!PermissionHelper.hasCameraPermission(this)) {
            PermissionHelper.requestCameraPermission(this, 140);
        }
        barcodeView.b(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        barcodeView.e();
    }

    @Override
    public void onPause() {
        barcodeView.d();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are left to the superclass. For 140, any refusal shows a long toast
        // and closes the reader without setting a result.
        if (requestCode == 140) {
            if (!PermissionHelper.isAllGranted(grantResults)) {
                Toast.makeText(this, R.string.qrreader_permission_denied_message, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_qrreader);
        // メニューアイコンを白くする
        Drawable overflowIcon = android.support.v4.b.a.a.f(toolbar.getOverflowIcon());
        android.support.v4.b.a.a.a(overflowIcon, 0xffffffff);
        toolbar.setOverflowIcon(overflowIcon);

        // Empties the title so no text appears in the toolbar.
        toolbar.setTitle("");
        a(toolbar);
    }

    private BarcodeView createBarcodeView() {
        BarcodeView view = (BarcodeView) findViewById(R.id.barcodeview_qrreader);
        // The factory ignores the hints map it receives and builds each decoder around a new
        // com.google.zxing.qrcode.a, so hints from the view have no effect.
        view.setDecoderFactory(new f() {

            @Override
            public e a(Map<DecodeHintType, ?> hints) {
                com.google.zxing.qrcode.a reader = new com.google.zxing.qrcode.a();
                return new e(reader);
            }

        });

        return view;
    }

    /**
     * A null result is ignored. A result whose b() text is null shows the unsupported-format
     * toast, and any other text goes to the handler.
     */
    @Override
    public void a(com.journeyapps.barcodescanner.b result) {
        if (result != null) {
            String text = result.b();
            if (text == null) {
                Toast.makeText(this, R.string.qrreader_unsupported_format, Toast.LENGTH_LONG).show();
            } else {
                resultHandler.handle(text);
            }
        }
    }

    @Override
    public void a(List<com.google.zxing.h> resultPoints) {
    }

    private void closeReader() {
        tracker.sendCloseClick();
        finish();
    }

    private void addShortcut() {
        tracker.sendShortcutClick();
        ShortcutHelper.createReaderShortcut(this);
    }

    /**
     * The detail screen runs under 902, so its link choice comes back through onActivityResult.
     */
    @Override
    public void onTextResult(String text) {
        tracker.sendDetailOpen();
        QrDetailActivity.start(this, text, 902);
    }

    @Override
    public void onUrlResult(Uri uri) {
        tracker.sendUrlOpen();
        returnResult(uri);
    }

    /**
     * Only RESULT_OK from the detail screen is acted on. A back press there sets no result, so the
     * reader stays open for another scan.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 902) {
            Uri uri = Uri.parse(data.getStringExtra("url"));
            returnResult(uri);
        }
    }

    /**
     * Both URL paths exit here: the caller of start receives the URI string under "url".
     */
    private void returnResult(Uri uri) {
        Intent result = new Intent();
        result.putExtra("url", uri.toString());
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The new state is applied to the view and the icon first and is stored last.
     */
    private void toggleTorch() {
        boolean enable = !torchEnabled;
        barcodeView.setTorch(enable);
        updateFlashIcon(enable);
        torchEnabled = enable;
    }

    private void updateFlashIcon(boolean enabled) {
        Drawable icon = enabled ? flashOnIcon : flashOffIcon;
        flashButton.setImageDrawable(icon);
    }

    private boolean hasFlash() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qrreader, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
        case R.id.qrreader_shortcut:
            addShortcut();
            break;

        case R.id.qrreader_close:
            closeReader();
            break;

        default:
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isTorchEnabled", torchEnabled);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The torch is switched back on only when the saved flag is true. The icon is updated
        // either way, and it defaults to off when the key is absent.
        if (savedInstanceState != null) {
            torchEnabled = savedInstanceState.getBoolean("isTorchEnabled", false);
            if (torchEnabled) {
                barcodeView.setTorch(true);
            }
        }
        updateFlashIcon(torchEnabled);
    }

    /**
     * The chosen request code is what the caller sees in its own onActivityResult, together with
     * the "url" extra.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, QrReaderActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

}
