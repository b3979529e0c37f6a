/*
 * Shows a popup that offers to turn on the memory-optimization notification, slides it in and
 * hides it by itself after five seconds. autoHideTask is both the timer and a marker: hidePopup
 * removes and nulls it, and canShow requires it to be non-null. So once the popup is closed, set
 * or timed out, showIfAllowed never shows it again. A rotation to landscape, or a configuration
 * change during the entry animation, only suppresses it and keeps the task. The next configuration
 * change in portrait shows it again with a fresh five-second timer.
 */
package jp.co.weltalin.android.ybrowser.optimize;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.ybrowser.util.OrientationUtils;
import jp.co.weltalin.android.ybrowser.R;

public class OptimizeNotificationPopup extends RelativeLayout {
    private static final long AUTO_HIDE_DELAY_MS = TimeUnit.SECONDS.toMillis(5);

    /**
     * ポップアップに対するアクションイベントを受け付けるリスナ
     */
    public interface OptimizeNotificationPopupActionListener {
        // `OptimizeNotificationPopup` が表示されるとき
        void onShown();

        // `OptimizeNotificationPopup` を自動的または手動で非表示にしたとき
        void onHidden();

        // `OptimizeNotificationPopup` を手動で閉じたとき
        void onCloseClick();

        // `OptimizeNotificationPopup` の設定ボタンが押されたとき
        void onSettingClick();
    }

    private Runnable autoHideTask;
    private OptimizeNotificationPopupActionListener actionListener;

    private Animation enterAnimation;
    private Animation exitAnimation;

    /**
     * Set when a configuration change put the popup away and it should come back in portrait.
     */
    private boolean suppressed = false;

    public OptimizeNotificationPopup(Context context) {
        this(context, null);
    }

    public OptimizeNotificationPopup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptimizeNotificationPopup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.layout_optimize_popup, this);

        // ポップアップへのタッチが下のViewに抜けないようにする
        setClickable(true);

        // 設定ボタン
        View optimizeSettingButton = findViewById(R.id.button_optimize_setting);
        // The listener hears onSettingClick before the popup starts hiding and the notification is
        // enabled.
        optimizeSettingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onSettingClick();
                }
                enableNotificationAndHide();
            }
        });

        // 閉じるボタン
        View closeButton = findViewById(R.id.button_optimize_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onCloseClick();
                }
                hidePopup();
            }
        });

        initAnimations(context);

        setVisibility(View.GONE);
        autoHideTask = new Runnable() {
            @Override
            public void run() {
                hidePopup();
            }
        };
    }

    /**
     * Runs at most once per instance because it nulls autoHideTask; later calls from the timer or
     * the buttons return at this guard.
     */
    private void hidePopup() {
        if (autoHideTask == null) {
            // 既に非表示処理済み
            return;
        }
        removeCallbacks(autoHideTask);
        autoHideTask = null;

        // The view stays VISIBLE until the exit animation ends and its listener sets GONE;
        // onHidden is reported at the start of that animation.
        startAnimation(exitAnimation);

        if (actionListener != null) {
            actionListener.onHidden();
        }
    }

    private void showPopup() {
        setVisibility(View.VISIBLE);
        startAnimation(enterAnimation);

        // Each showing starts a new five-second timer; suppressUntilConfigChange removes it so it
        // cannot fire while the popup is away.
        postDelayed(autoHideTask, AUTO_HIDE_DELAY_MS);
    }

    private void initAnimations(Context context) {
        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.enter_from_bottom);
        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.exit_to_bottom);

        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }
        });
    }

    private void enableNotificationAndHide() {
        hidePopup();

        OptimizeNotificationSettings.enableNotification();

        String message = getResources().getString(R.string.message_turn_on_optimize_notification);
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * 次のConfiguration変化までポップアップを非表示にします。
     */
    private void suppressUntilConfigChange() {
        // Unlike hidePopup, this keeps autoHideTask, so canShow can pass again and the popup can
        // return.
        setVisibility(View.GONE);
        suppressed = true;
        // 自動非表示を取り消す
        removeCallbacks(autoHideTask);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // An entry animation still running is cut short and suppressed even in portrait, so the
        // next configuration change in portrait shows the popup again.
        if (enterAnimation.hasStarted() && !enterAnimation.hasEnded()) {
            // アニメーション中は完了を待たずにアニメーションをリセットして非表示化する
            clearAnimation();
            suppressUntilConfigChange();
        } else {
            boolean portrait = OrientationUtils.isPortrait(getContext());
            int visibility = getVisibility();

            // In landscape, a visible popup is suppressed; in portrait after a suppression, the
            // flag is cleared and the popup is shown again, still subject to canShow.
            if (!portrait && visibility == View.VISIBLE) {
                // 表示できない状態になったので、このタイミングで隠す
                suppressUntilConfigChange();
            } else if (suppressed && portrait) {
                // 抑制を解除して再表示する
                suppressed = false;
                showIfAllowed();
            }
        }
    }

    public boolean canShow(Context context) {
        // True only in portrait, while the popup is GONE, and before hidePopup has ever run.
        return OrientationUtils.isPortrait(context) && getVisibility() == View.GONE && autoHideTask != null;
    }

    /**
     * 表示可能な場合のみpopupの表示を行います。
     *
     * @see #canShow(android.content.Context)
     */
    public void showIfAllowed() {
        if (canShow(getContext())) {
            // onShown is sent before the popup becomes visible.
            if (actionListener != null) {
                actionListener.onShown();
            }
            showPopup();
        }
    }

    public void setOptimizeNotificationPopupActionListener(OptimizeNotificationPopupActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
