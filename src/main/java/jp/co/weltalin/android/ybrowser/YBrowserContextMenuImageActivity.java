/*
 * Shows an image picked from a browser context menu above a scrollable list of menu buttons, and
 * reports the chosen action back before finishing. onCreate builds the buttons from the serialized
 * menu items. Once the window gains focus, loadRunnable runs on a new thread to fetch imageUrl,
 * save it through CacheFileStore and decode it. The outcome reaches the UI through callback, which
 * onCreate sets to this activity, and each callback posts its view changes through uiHandler.
 * imagePath and imageContentType are written by the load thread and read later by onClick; share
 * and download stay disabled until a load succeeds.
 */
package jp.co.weltalin.android.ybrowser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.a.d;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import jp.co.weltalin.android.common.ImageDecoder;
import jp.co.weltalin.android.ybrowser.common.CacheFileStore;
import jp.co.weltalin.android.ybrowser.common.YImageExLayout;
import jp.co.weltalin.android.ybrowser.util.ThemeUtils;

/**
 * コンテキストメニュー画像の画像表示画面
 *
 */
public class YBrowserContextMenuImageActivity extends d implements View.OnClickListener, ImageLoadListener {

    /**
     * The whole extras bundle of the starting intent, including the keys createIntent added.
     * onClick forwards it unchanged as EXTRA_MESSAGE.
     */
    public Bundle extras = null;
    /**
     * Receives load results from loadRunnable. It is null until the end of onCreate, where it is
     * set to this activity, so onCreate must finish before any load starts.
     */
    private ImageLoadListener callback = null;
    private String imageUrl = null;
    private String referrerUrl = null;

    /**
     * Full path of the cached image file. saveImage sets it on the load thread, and onClick reads
     * it for share and download.
     */
    private String imagePath = null;
    /**
     * Size of the progress frame, measured in onWindowFocusChanged once layout has run.
     * onImageLoaded uses it as the target size when scaling the bitmap.
     */
    private int frameWidth;
    private int frameHeight;

    /**
     * Content-Type header of the image response, or null when the server sends none. It feeds both
     * the cache file name and the result intent.
     */
    private String imageContentType;

    // UIスレッド
    private Handler uiHandler;

    /**
     * Assigned only in onImageLoaded, in the same UI step that makes the image frame visible.
     * onDestroy relies on that pairing.
     */
    private YImageExLayout imageLayout = null;

    /**
     * Packs the image URL, referrer and menu list under fixed keys, then merges the caller's
     * extras into the same top-level bundle. onCreate reads the three keys back, and keeps the
     * merged bundle as extras. The menu list must be non-null, because onCreate calls size() on
     * it.
     */
    public static Intent createIntent(final Context context, final String imageUrl, final String referrerUrl, final ArrayList<YBrowserContextMenuItemData> menuList, final Bundle extras) {
        final Intent intent = new Intent(context, YBrowserContextMenuImageActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("EXTRA_IMG_URL", imageUrl);
        intent.putExtra("EXTRA_REFERRER_URL", referrerUrl);
        intent.putExtra("EXTRA_MENU_ITEM_LIST", menuList);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ybrowser_context_menu_image);
        // Must come after setContentView, because initToolbar looks up the toolbar view in the
        // inflated layout.
        initToolbar();
        AppInitializer.init();

        final Intent intent = getIntent();
        imageUrl = intent.getStringExtra("EXTRA_IMG_URL");
        referrerUrl = intent.getStringExtra("EXTRA_REFERRER_URL");
        final ArrayList<YBrowserContextMenuItemData> menuItemList = (ArrayList<YBrowserContextMenuItemData>) intent.getSerializableExtra("EXTRA_MENU_ITEM_LIST");
        extras = intent.getExtras();

        final ImageButton closeButton = (ImageButton) findViewById(R.id.YBrowserContextMenuImageTitleBarClose);
        closeButton.setOnClickListener(this);
        closeButton.setBackgroundResource(R.drawable.ypc_touch_default);

        RelativeLayout.LayoutParams layoutParamsMatchParent = null;
        RelativeLayout.LayoutParams layoutParamsMatchParent48 = null;
        int buttonPadding = 0;
        int menuFrameHeight = 0;

        // scaledDensity includes the user's font scale, so every size below grows with both screen
        // density and text size. For example, at 3.0 a 48-unit row is 144 px and a divider is 3
        // px.
        final float scaledDensity = getDensity();
        layoutParamsMatchParent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (1 * scaledDensity));
        layoutParamsMatchParent48 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (48 * scaledDensity));
        buttonPadding = (int) (16 * scaledDensity);
        // The size check runs before the Facebook and Twitter entries are removed below. Two rows
        // of 48 plus two 1-unit dividers need exactly 98, and three rows need 147, which fits in
        // 171. Any further rows scroll inside the ScrollView.
        if (menuItemList.size() > 2) {
            menuFrameHeight = (int) (171 * scaledDensity);
        } else {
            menuFrameHeight = (int) (98 * scaledDensity);
        }

        final RelativeLayout menuFrame = (RelativeLayout) findViewById(R.id.YBrowserMenuContextImageMenuFrame);
        final RelativeLayout.LayoutParams layoutParamsMenuFrame = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, menuFrameHeight);
        final ScrollView scrollView = new ScrollView(getApplicationContext());
        scrollView.setLayoutParams(layoutParamsMenuFrame);
        menuFrame.addView(scrollView);

        final RelativeLayout.LayoutParams layoutParamsWrapContent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        final LinearLayout contetFrame = new LinearLayout(this);
        contetFrame.setLayoutParams(layoutParamsWrapContent);
        contetFrame.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(contetFrame);

        // The removal below changes both the list and its size while the loop runs. Because size()
        // is re-read on each pass, the index adjustment keeps the loop in step with the list.
        for (int i = 0; i < menuItemList.size(); i++) {
            final int id = menuItemList.get(i).mId;

            if (id == R.id.yb_menu_context_share_facebook || id == R.id.yb_menu_context_share_twitter) {
                // 画像ポップアップではFacebook／Twitterは使用しない。
                menuItemList.remove(menuItemList.get(i));
                // 削除で詰められた次の項目を飛ばさない
                i--;
                continue;
            }
            // Each item is a 48-unit wrapper holding a tinted background view, with the button
            // stacked on top of it. Each item is followed by a 1-unit divider.
            final RelativeLayout wrapper = new RelativeLayout(this);
            wrapper.setLayoutParams(layoutParamsMatchParent48);

            final View background = new View(getApplicationContext());
            background.setBackgroundColor(Color.parseColor("#e8ecf3"));
            background.setLayoutParams(layoutParamsMatchParent48);
            wrapper.addView(background);

            final Button menu = new Button(this);
            menu.setText(menuItemList.get(i).mTitle);
            menu.setSingleLine(true);
            menu.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            menu.setPadding(buttonPadding, 0, buttonPadding, 0);
            menu.setLayoutParams(layoutParamsMatchParent48);
            // The button takes the menu item's id. onClick switches on it, and onImageLoaded uses
            // findViewById with the same ids to re-enable download and share.
            menu.setId(id);
            menu.setTextSize(14.f);
            menu.setBackgroundResource(R.drawable.selector_image_menu_item_touch_default);
            menu.setOnClickListener(this);

            // 初期状態ではダウンロード、シェアは無効の色にしておく
            if (id == R.id.ycb_menu_context_download_image || id == R.id.yb_menu_context_share_image) {
                menu.setEnabled(false);
                menu.setTextColor(Color.GRAY);
            } else {
                getResources();
                menu.setTextColor(ThemeUtils.getAttrColor(this, android.R.attr.textColorPrimary));
            }
            wrapper.addView(menu);
            contetFrame.addView(wrapper);

            final View space = new View(getApplicationContext());
            space.setLayoutParams(layoutParamsMatchParent);
            space.setBackgroundColor(ThemeUtils.getAttrColor(this, R.attr.colorDivider));
            contetFrame.addView(space);
        }

        // コールバックに自分をセット
        setCallback(this);
    }

    public void initToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.ybrowser_menu_image_toolbar);
        a(toolbar);
        h().a(0.0F);
        h().c(false);
    }

    public float getDensity() {
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.scaledDensity;
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs each time focus is gained, so every regain of focus measures the frame again and
        // starts another load thread.
        if (hasFocus) {
            // 画像表示領域のサイズを取得
            final RelativeLayout frame = (RelativeLayout) findViewById(R.id.YBrowserContextMenuImageProgress);
            frameWidth = frame.getWidth();
            frameHeight = frame.getHeight();
            // Created here on the UI thread before the load thread starts. Every later post from
            // the worker threads therefore lands on the UI thread.
            uiHandler = new Handler();

            // UI配置完了後に画像ロードを開始
            new Thread(loadRunnable).start();
        }
    }

    @Override
    protected void onDestroy() {
        // 表示中の画像を解放
        if (findViewById(R.id.YBrowserContextMenuImageframe).getVisibility() == View.VISIBLE) {
            imageLayout.clearImage();
            imageLayout = null;
        }
        if (uiHandler != null && loadRunnable != null) {
            uiHandler.removeCallbacks(loadRunnable);
        }

        super.onDestroy();
    }

    /**
     * Runs on a plain worker thread, so views must not be touched here. Failure before the URL
     * exists reports null; later failures report the URL, so the title can still show the file
     * name.
     */
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            // 保存領域確保
            CacheFileStore cStore = new CacheFileStore(getApplicationContext());
            cStore.prepare(true);
            // 画像ロード開始
            final URL url;
            try {
                // A malformed imageUrl ends here and reports null. With a null URL, onImageFailed
                // skips setting the title.
                url = new URL(imageUrl);
            } catch (Exception e) {
                e.printStackTrace();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageFailed(null); // Fail
                    }
                });
                return;
            }
            Bitmap bitmap = null;
            try {
                // 画像ロード開始
                final HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // Redirects are not followed, so the response from imageUrl itself is what gets
                // saved. Connect and read each time out after 10000 ms, that is 10 s.
                con.setInstanceFollowRedirects(false);
                con.setConnectTimeout(10000);
                con.setReadTimeout(10000);
                if (!TextUtils.isEmpty(referrerUrl)) {
                    con.setRequestProperty("Referer", referrerUrl);
                }
                con.connect();
                // HttpURLConnection returns null here when the header is absent. The null is
                // passed on to saveImage and to the result intent as is.
                imageContentType = con.getContentType();

                // 画像保存
                final InputStream is = con.getInputStream();
                imagePath = saveImage(imageUrl, imageContentType, is);

                // 画像確認
                bitmap = ImageDecoder.decodeFile(imagePath);

            } catch (final Exception e) {
                e.printStackTrace();
                // Covers any failure in connect, reading the stream, saving or decoding.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageFailed(url); // Fail
                    }
                });
                return;
            }

            final Bitmap b = bitmap;
            // A file that saved but could not be decoded counts as a failure. The call stays on
            // this worker thread, but onImageFailed moves its view changes onto uiHandler itself.
            if (b == null) {
                callback.onImageFailed(url); // Fail
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(url, b); // Success
                    }
                });
            }
        }
    };

    /**
     * url.getFile() includes any query string, so "/img/photo.jpg?x=1" yields "photo.jpg?x=1". A
     * path of "/" splits into an empty array and yields "". A path of "/dir/" yields "dir",
     * because trailing empty pieces are dropped.
     */
    private String getFileName(final URL url) {
        final String[] tmp = url.getFile().split("/");
        return tmp.length == 0 ? "" : tmp[tmp.length - 1];
    }

    /**
     * Hops through a new thread and then uiHandler, so it works from any thread. uiHandler must
     * already be set, which onWindowFocusChanged does before any load starts.
     */
    private void setTitleText(final String title) {
        // 別スレッドで実行
        new Thread(new Runnable() {

            @Override
            public void run() {
                // UIスレッドでファイル名をセット
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        final TextView titleView = (TextView) findViewById(R.id.YBrowserContextMenuImageTitleBarTitle);
                        titleView.setText(title);
                    }
                });
            }
        }).start();
    }

    /**
     * The file name comes from DownloadDatabase using the URL and content type. The stream is
     * written through CacheFileStore, and the full path of the stored file is returned.
     */
    private String saveImage(final String url, final String type, final InputStream stream) {
        // 保存ファイル用名前生成
        String path = DownloadDatabase.createFileName(url, type);
        int index = path.indexOf(".");
        if (index != -1) {
            final String tempName = "tempImage." + path.substring(index + 1);
        }

        // 保存領域確保
        final CacheFileStore cStore = new CacheFileStore(getApplicationContext());
        cStore.save(path, true, stream);
        path = cStore.getFilePath(path, true);

        return path;
    }

    /**
     * 画像表示のコールバックをセット
     *
     * @param l ImageLoadListener
     */
    public void setCallback(final ImageLoadListener l) {
        this.callback = l;
    }

    /**
     * All ids not listed, such as the toolbar close button, fall to default and reach the cancel
     * result below.
     */
    @Override
    public void onClick(final View v) {
        final Intent intent = new Intent();
        switch (v.getId()) {

        case R.id.yb_menu_context_share_image:
        case R.id.ycb_menu_context_download_image:
            // The cached file path is added only for share and download. Those buttons are enabled
            // only in onImageLoaded, and by then saveImage has already set imagePath.
            intent.putExtra("EXTRA_MENU_SHARE_FILE_TEMP_PATH", imagePath);
            intent.putExtra("EXTRA_MESSAGE", extras);
            intent.putExtra("EXTRA_MENU_ITEM_ID", v.getId());
            intent.putExtra("EXTRA_IMG_URL", imageUrl);
            intent.putExtra("EXTRA_CONTENT_TYPE", imageContentType);

            setResult(RESULT_OK, intent);
            finish();
            break;

        case R.id.ycb_menu_context_open:
        case R.id.ycb_menu_context_open_background:
        case R.id.ycb_menu_context_open_new_window:
        case R.id.ycb_menu_context_add_bookmark_link:
        case R.id.ycb_menu_context_share_link:
        case R.id.ycb_menu_context_copy_link:
        case R.id.ycb_menu_context_set_wallpaper:

            intent.putExtra("EXTRA_MESSAGE", extras);
            intent.putExtra("EXTRA_MENU_ITEM_ID", v.getId());
            intent.putExtra("EXTRA_IMG_URL", imageUrl);
            intent.putExtra("EXTRA_CONTENT_TYPE", imageContentType);

            setResult(RESULT_OK, intent);
            finish();
            break;

        default:
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Called on the load thread. The display work is posted to uiHandler.
     */
    @Override
    public void onImageLoaded(final URL url, final Bitmap bitmap) {
        // 別スレッドで実行
        new Thread(new Runnable() {

            @Override
            public void run() {
                // UIスレッドで表示
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        findViewById(R.id.YBrowserContextMenuImageProgress).setVisibility(View.GONE);
                        findViewById(R.id.YBrowserContextMenuImageframe).setVisibility(View.VISIBLE);
                        findViewById(R.id.YBrowserContextMenuImageNoImageFrame).setVisibility(View.GONE);

                        // ファイル名上書き設定です。
                        setTitleText(getFileName(url));

                        imageLayout = (YImageExLayout) findViewById(R.id.YBrowserContextMenuImageImage);
                        // Scales the bitmap to the frame size measured when focus was gained, not
                        // to the current size.
                        imageLayout.setImageBitmapScaled(bitmap, frameWidth, frameHeight, 1.0f);
                        imageLayout.setMode(16);
                        imageLayout.setImagePadding(4, 4, 4, 4);

                        // 画像が正常に表示されたらダウンロード、シェアを有効にする
                        getResources();
                        // findViewById returns null when the caller's menu list had no download or
                        // share entry, so both buttons are checked before use.
                        final Button dlBtn = (Button) findViewById(R.id.ycb_menu_context_download_image);
                        if (dlBtn != null) {
                            dlBtn.setEnabled(true);
                            dlBtn.setTextColor(ThemeUtils.getAttrColor(YBrowserContextMenuImageActivity.this, android.R.attr.textColorPrimary));
                        }
                        final Button shareBtn = (Button) findViewById(R.id.yb_menu_context_share_image);
                        if (shareBtn != null) {
                            shareBtn.setEnabled(true);
                            shareBtn.setTextColor(ThemeUtils.getAttrColor(YBrowserContextMenuImageActivity.this, android.R.attr.textColorPrimary));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Swaps the progress frame for the no-image frame on the UI thread.
     */
    @Override
    public void onImageFailed(final URL url) {
        // 別スレッドで実行
        new Thread(new Runnable() {

            @Override
            public void run() {
                // UIスレッドで表示します。
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        findViewById(R.id.YBrowserContextMenuImageProgress).setVisibility(View.GONE);
                        findViewById(R.id.YBrowserContextMenuImageframe).setVisibility(View.GONE);
                        findViewById(R.id.YBrowserContextMenuImageNoImageFrame).setVisibility(View.VISIBLE);
                    }
                });
            }
        }).start();

        // The title is set only when the URL had parsed. A malformed-URL failure leaves the
        // existing title unchanged.
        if (url != null) {
            // ファイル名上書き設定です。
            setTitleText(getFileName(url));
        }
    }
}
