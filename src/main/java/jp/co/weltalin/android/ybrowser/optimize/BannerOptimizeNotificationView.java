/*
 * Shows a banner that asks the user to turn on the memory-optimization notification. scheduleShow
 * checks canShow and, if it passes, sets pendingShow and posts a one-second delayed task; that
 * task shows the banner only if pendingShow is still set, so hide() or a configuration change
 * cancels the wait by clearing the flag. Showing the banner stores the current time in
 * preferences, and canShow refuses until 72 hours have passed since that time. Storing 0 instead
 * lets the banner show again at once. The button enables the notification and slides the banner
 * out, and hide() then makes it GONE.
 */
package jp.co.weltalin.android.ybrowser.optimize;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.ybrowser.util.OrientationUtils;
import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.YBrowserPreferenceManager;

/**
 * メモリ最適化通知の有効化を促すバナーです。<br>
 * 表示は一定時間待ってから行い、前回の表示から72時間経過するまでは再表示しません。
 */
public class BannerOptimizeNotificationView extends RelativeLayout {

    public static interface BannerOptimizeNotificationListener {
        // バナーが表示されたとき
        void onShown();

        // メモリ最適化通知を有効化したとき
        void onEnabled();

        // Configurationが変化したとき
        void onStateChanged(boolean portrait);
    }

    /**
     * Evaluates to 1000 ms, the wait between scheduleShow and the banner appearing.
     */
    private static final long SHOW_DELAY_MS = TimeUnit.MILLISECONDS.toMillis(1000);
    /**
     * 72 hours is 259,200,000 ms, compared against the current time minus the stored display time.
     */
    private static final long REDISPLAY_INTERVAL_MS = TimeUnit.HOURS.toMillis(72);

    private BannerOptimizeNotificationListener listener;
    private final YBrowserPreferenceManager preferences = YBrowserPreferenceManager.getInstance();

    private Animation enterAnimation;
    private Animation exitAnimation;

    // 表示待ちであること
    private boolean pendingShow = false;

    public BannerOptimizeNotificationView(Context context) {
        this(context, null);
    }

    public BannerOptimizeNotificationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerOptimizeNotificationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initLayout(context);
    }

    private void initLayout(Context context) {
        inflate(context, R.layout.layout_optimize_banner, this);

        // 設定ボタン
        Button optimizeEnableButton = (Button) findViewById(R.id.button_optimize_setting);
        optimizeEnableButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                enableOptimizeNotification();
            }
        });

        // The banner starts GONE, and show() is what makes it visible.
        hide();

        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.enter_from_bottom);

        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.exit_to_bottom);
        // The banner stays visible while the slide-out plays and becomes GONE when it ends.
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hide();
            }
        });
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the first matching case applies, so the listener hears about the new orientation
        // only when the banner was neither waiting nor entering.
        if (pendingShow) {
            // 表示待ち状態のときは表示待ちを取り消す
            pendingShow = false;
        } else if (enterAnimation.hasStarted() && !enterAnimation.hasEnded()) {
            // アニメーション中は完了を待たずにアニメーションをリセットして非表示化する
            clearAnimation();
            hide();
            // 表示しきれなかったのでバナー表示時間をクリアする
            clearLastDisplayTime();
        } else {
            if (listener != null) {
                // 変化後の状態をlistenerに通知する
                boolean portrait = OrientationUtils.isPortrait(getContext());
                listener.onStateChanged(portrait);
            }
        }
    }

    /**
     * Acts only on a visible banner: it hides it and stores 0 as the display time, so
     * isRedisplayIntervalElapsed becomes true and a later scheduleShow need not wait 72 hours.
     */
    public void resetBanner() {
        if (getVisibility() == View.VISIBLE) {
            hide();
            clearLastDisplayTime();
        }
    }

    /**
     * All four checks must pass: notification not yet enabled, not suppressed by
     * OptimizeNotificationSettings, 72 hours since the last display, and portrait orientation. The
     * first failing check returns false.
     */
    private boolean canShow(Context context) {
        if (OptimizeNotificationSettings.isNotificationEnabled(context)) {
            return false;
        }

        if (OptimizeNotificationSettings.isSuppressed()) {
            return false;
        }

        if (!isRedisplayIntervalElapsed()) {
            return false;
        }

        if (!OrientationUtils.isPortrait(context)) {
            return false;
        }

        return true;
    }

    /**
     * 表示可能であれば、一定時間後にバナーを表示するよう予約します。
     */
    public void scheduleShow() {
        if (canShow(getContext())) {
            this.pendingShow = true;
            // canShow is not checked again when the task runs; only pendingShow is.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pendingShow) {
                        show();
                    }
                }
            }, SHOW_DELAY_MS);
        }
    }

    private void show() {
        setVisibility(View.VISIBLE);
        startAnimation(enterAnimation);
        // Recording the time here starts the 72-hour wait that canShow checks.
        recordDisplayTime();
        pendingShow = false;

        if (listener != null) {
            listener.onShown();
        }
    }

    private void enableOptimizeNotification() {
        OptimizeNotificationSettings.enableNotification();

        String message = getResources().getString(R.string.message_turn_on_optimize_notification);
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();

        // The toast and the listener call happen at once, while the banner is still sliding out.
        startAnimation(exitAnimation);

        if (listener != null) {
            listener.onEnabled();
        }
    }

    /**
     * Also clears pendingShow, so calling it during the one-second wait stops the banner from
     * appearing.
     */
    public void hide() {
        setVisibility(View.GONE);
        pendingShow = false;
    }

    private void clearLastDisplayTime() {
        // With 0 stored, the current time minus the stored time exceeds 72 hours, so the next
        // check passes.
        preferences.putLongAsync("last_time_display_banner_optimize_notification", 0L);
    }

    private void recordDisplayTime() {
        long now = System.currentTimeMillis();
        preferences.putLongAsync("last_time_display_banner_optimize_notification", now);
    }

    private boolean isRedisplayIntervalElapsed() {
        long lastDisplayTime = preferences.getLong("last_time_display_banner_optimize_notification", 0L);
        long now = System.currentTimeMillis();

        // Example: shown at 1,000,000 ms and checked at 1,000,000 + 259,199,999 ms, the difference
        // is one millisecond short, so the result is false; one millisecond later it is true. With
        // nothing stored, the default 0 is used.
        return (now - lastDisplayTime) >= REDISPLAY_INTERVAL_MS;
    }

    public void setBannerOptimizeNotificationListener(BannerOptimizeNotificationListener listener) {
        this.listener = listener;
    }

}
