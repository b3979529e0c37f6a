/*
 * ImageView that shows the R.drawable.download resource as a frame animation. Each constructor
 * chains to the three-argument one, which casts that drawable to AnimationDrawable and installs
 * it. startAnimation and stopAnimation drive that same drawable instance.
 */
package jp.co.weltalin.android.ybrowser;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ダウンロードで使用するアニメーションのImageView
 *
 */
public class YBrowserDownloadGifImageView extends ImageView {

    private AnimationDrawable animation;

    public YBrowserDownloadGifImageView(final Context context) {
        this(context, null);
    }

    public YBrowserDownloadGifImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YBrowserDownloadGifImageView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        // アニメーションが設定されたリソース
        animation = (AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.download);
        // 上記で設定したリソースを画像として設定
        setImageDrawable(animation);

    }

    public void startAnimation() {
        setImageDrawable(animation);
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the UI thread. start() runs 50 ms after the drawable is set again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                animation.start();
            }
        }, 50);
    }

    public void stopAnimation() {
        animation.stop();
    }
}
