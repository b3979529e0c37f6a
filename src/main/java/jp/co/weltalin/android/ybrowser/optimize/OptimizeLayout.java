/*
 * Displays a memory panel with a progress bar and free and used percentage texts, runs an
 * optimization through DefragChecker and reports how much memory it freed. The constructor creates
 * a DefragMonitor and a DefragChecker, reads the starting status, inflates the views with the
 * panel GONE, and then observes memory updates. On success, startOptimize moves currentStatus into
 * previousStatus and stores the new result. It then reveals the panel if needed, animates the bar
 * and toasts the change in available memory. The optimizing flag blocks a second run and makes
 * monitor updates be ignored during a run.
 */
package jp.co.weltalin.android.ybrowser.optimize;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.ProgressConverter;
import jp.co.weltalin.android.ybrowser.defrag.DefragChecker;
import jp.co.weltalin.android.ybrowser.defrag.DefragConfig;
import jp.co.weltalin.android.ybrowser.defrag.DefragMonitor;
import jp.co.weltalin.android.ybrowser.defrag.MemoryStatusProvider;
import jp.co.weltalin.android.ybrowser.defrag.animation.ProgressAnimator;
import jp.co.weltalin.android.ybrowser.defrag.animation.ViewAnimator;
import jp.co.weltalin.android.ybrowser.defrag.ui.HorizontalProgressBar;

public class OptimizeLayout extends RelativeLayout {

    /**
     * Receives taps on the three text buttons; a tap is dropped when no listener is set.
     */
    public interface OptimizeTextClickListener {
        void onOptimizeClick();
        void onPowerSaveClick();
        void onSecurityScanClick();
    }

    /**
     * Receives the value passed to setLayoutVisibility, which applies to the memory panel, not to
     * this layout itself.
     */
    public interface VisibilityListener {
        /**
         * setLayoutVisibility() が VISIBLEを渡した場合にcallback
         */
        void onVisible();
        void onInvisible();
        void onGone();
    }

    /**
     * Latest memory status, replaced by optimization results and, when no run is in progress, by
     * monitor updates.
     */
    private DefragConfig currentStatus;
    /**
     * Status before the last successful optimization; while it is null, showResultToast treats the
     * freed amount as 0.
     */
    private DefragConfig previousStatus;
    /**
     * True from startOptimize until the result is shown, a failure arrives or the bar reports a
     * progress change.
     */
    private boolean optimizing;

    private RelativeLayout memoryArea;
    private TextView freeRateView;
    private TextView usedRateView;
    private HorizontalProgressBar memoryProgress;

    private DefragMonitor monitor;
    private DefragChecker checker;

    private OptimizeTextClickListener textClickListener;
    private VisibilityListener visibilityListener;

    public OptimizeLayout(Context context) {
        this(context, null);
    }

    public OptimizeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptimizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initDependencies(context);
    }

    private void initDependencies(Context context) {
        monitor = new DefragMonitor(context);
        checker = new DefragChecker(context);

        // Gives currentStatus its starting value, which becomes previousStatus on the first
        // successful run.
        currentStatus = DefragMonitor.getCurrentStatus();

        // Views are inflated before observing, because the observer's callback reads memoryArea
        // and memoryProgress.
        initViews(context);
        observeMemoryStatus();
    }

    private void initViews(Context context) {
        inflate(context, R.layout.optimize_layout, this);
        memoryArea = (RelativeLayout) findViewById(R.id.relative_optimize_area);
        freeRateView = (TextView) findViewById(R.id.text_memory_free_rate);
        usedRateView = (TextView) findViewById(R.id.text_memory_used_rate);
        memoryProgress = (HorizontalProgressBar) memoryArea.findViewById(R.id.progress_memory_state);

        memoryProgress.setOnProgressChangeListener(new HorizontalProgressBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(int progress) {
                // The bar position is converted back to a free-memory percentage, and the used
                // percentage is its complement; for example, free 35 gives used 65.
                int freeRate = ProgressConverter.toRate(progress);

                setFreeRateText(freeRate);
                setUsedRateText(100 - freeRate);
                // Any progress change on the bar ends the optimizing state.
                optimizing = false;
            }
        });

        // 設定ボタン
        TextView optimizeSettingText = (TextView) findViewById(R.id.text_optimize_setting);
        optimizeSettingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textClickListener != null) {
                    textClickListener.onOptimizeClick();
                }
            }
        });

        // 省バッテリボタン
        TextView powerSaveText = (TextView) findViewById(R.id.text_power_save);
        powerSaveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textClickListener != null) {
                    textClickListener.onPowerSaveClick();
                }
            }
        });

        // スキャンボタン
        TextView securityScanText = (TextView) findViewById(R.id.text_security_scan);
        securityScanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textClickListener != null) {
                    textClickListener.onSecurityScanClick();
                }
            }
        });

        // The visibility listener is still null during construction, so no callback fires here.
        setLayoutVisibility(View.GONE);
    }

    /**
     * 最適化の開始、完了、失敗を受け取るコールバック
     */
    public interface DefragCallback {
        void onStart();
        void onComplete();
        void onFailure();
    }

    /**
     * Does nothing while a run is in progress. The caller view's width is given to the panel when
     * it has to be revealed.
     */
    public void startOptimize(final View caller, final DefragCallback callback) {
        if (this.optimizing) {
            // 既に実行中なのでnop
            return;
        }

        this.optimizing = true;

        this.checker.optimize(new MemoryStatusProvider.Callback() {
            @Override
            public void onSuccess(DefragConfig config) {
                // Only a non-null config updates the statuses, the panel and the callback.
                if (config != null) {
                    previousStatus = currentStatus;
                    currentStatus = config;

                    if (memoryArea.getVisibility() != View.VISIBLE) {
                        // 非表示状態の場合、表示アニメーションの完了後に表示内容を更新する
                        showMemoryArea(caller, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                updateMemoryStatus(currentStatus, true);
                                optimizing = false;
                                showResultToast(true);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    } else {
                        updateMemoryStatus(currentStatus, true);
                        optimizing = false;
                        showResultToast(true);
                    }

                    // onComplete is reported right away, so when the panel was hidden it comes
                    // before the bar update and the toast.
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }

            @Override
            public void onFailure() {
                // With false passed, releasedAmount stays 0, so a failure always shows the
                // sufficient-memory message.
                optimizing = false;
                showResultToast(false);

                if (callback != null) {
                    callback.onFailure();
                }
            }
        });

        // onStart is reported after checker.optimize has been called, not before it.
        if (callback != null) {
            callback.onStart();
        }
    }

    private void observeMemoryStatus() {
        this.monitor.observe(new MemoryStatusProvider.Callback() {
            @Override
            public void onSuccess(DefragConfig config) {
                // Monitor updates are dropped while the checker or this view is optimizing, so
                // they cannot overwrite a result before it is shown. previousStatus is never
                // changed here.
                if (!checker.isRunning() && !optimizing) {
                    currentStatus = config;
                    updateMemoryStatus(config, true);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void updateMemoryStatus(DefragConfig config, boolean animated) {
        // Nothing is drawn while the panel is not VISIBLE; the next update after it appears
        // supplies the values.
        if (memoryArea.getVisibility() == View.VISIBLE) {
            // Level 2 or lower uses the good drawable; for example, level 3 uses the poor one.
            int resId = (config.getLevel() <= 2) ? R.drawable.defrag_free_memory_progress_good : R.drawable.defrag_free_memory_progress_poor;
            Drawable drawable = ContextCompat.getDrawable(getContext(), resId);

            memoryProgress.setForegroundProgress(drawable);

            int avail = config.getAvailableMemory();
            // Available memory is mapped to a bar position with ProgressConverter.toProgress; the
            // progress listener maps positions back with toRate.
            int progress = ProgressConverter.toProgress(avail);

            if (animated) {
                animateProgress(progress);
            } else {
                memoryProgress.setProgress(progress);
            }
        }
    }

    private void animateProgress(int progress) {
        // The animator is set to run from 0 up to the target over one second with deceleration, so
        // the bar refills from empty.
        ProgressAnimator animatedProgress = new ProgressAnimator(memoryProgress, 0, progress);
        animatedProgress.setDuration(1000L);
        animatedProgress.setInterpolator(new DecelerateInterpolator());
        animatedProgress.setListener(new ViewAnimator.Listener() {
            @Override
            public void onStart(View v) {
            }

            @Override
            public void onUpdate(View v, int value) {
                // Only updates for the memory progress view are applied to the bar.
                if (v.getId() == R.id.progress_memory_state) {
                    memoryProgress.setProgress(value);
                }
            }

            @Override
            public void onEnd(View v) {
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void setFreeRateText(int value) {
        String text;

        // Values below 10 get two padding zeros and values below 100 get one, so 7 becomes 007%
        // and 42 becomes 042%, with the padding colored white.
        if (value < 10) {
            text = String.format("空き:<font color='#ffffff'>00</font>%d%%", value); // 白色の0を付けて3桁と位置をそろえる
        } else if (value < 100) {
            text = String.format("空き:<font color='#ffffff'>0</font>%d%%", value);  // 白色の0を付けて3桁と位置をそろえる
        } else {
            text = String.format("空き:%d%%", value);
        }

        // A value of 100 or more has no markup and is set as plain text. Other values are parsed
        // as HTML, with the mode flag on Android N and later and the single-argument call before
        // that.
        freeRateView.setText((value >= 100) ? text : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(text));
    }

    @SuppressWarnings("deprecation")
    private void setUsedRateText(int value) {
        String text;

        if (value < 10) {
            text = String.format("使用中:<font color='#ffffff'>00</font>%d%%", value);
        } else if (value < 100) {
            text = String.format("使用中:<font color='#ffffff'>0</font>%d%%", value);
        } else {
            text = String.format("使用中:%d%%", value);
        }

        // Makes the same choice as setFreeRateText: plain text at 100 or more, HTML below that.
        usedRateView.setText((value >= 100) ? text : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(text));
    }

    private void showMemoryArea(View anchor, Animation.AnimationListener listener) {
        // 幅を呼び出し元のViewに合わせる
        ViewGroup.LayoutParams params = memoryArea.getLayoutParams();
        // The anchor must already be laid out, since a view that has not been laid out reports
        // width 0.
        params.width = anchor.getWidth();
        memoryArea.setLayoutParams(params);

        final Context context = getContext();
        // The panel is made visible before the animation starts, which also fires the visibility
        // listener's onVisible.
        setLayoutVisibility(View.VISIBLE);
        Animation showAnimation = AnimationUtils.loadAnimation(context, R.anim.enter_from_bottom);
        showAnimation.setAnimationListener(listener);
        memoryArea.startAnimation(showAnimation);
    }

    public void hide() {
        setLayoutVisibility(View.GONE);
    }

    private void showResultToast(boolean optimized) {
        int releasedAmount = 0;
        // Freed memory is the change in available memory across the last run, or 0 with no
        // previous status. Example: 800 before and 950 after gives 150.
        int amount = (this.previousStatus != null) ? this.currentStatus.getAvailableMemory() - this.previousStatus.getAvailableMemory() : 0;

        // A negative change or a failed run counts as nothing freed, so the message without a
        // number is shown.
        if (optimized && amount >= 0) {
            releasedAmount = amount;
        }

        Context context = getContext();
        String message;

        if (releasedAmount > 0) {
            message = String.format(context.getString(R.string.defrag_optimize_toast), releasedAmount);
        } else {
            message = context.getString(R.string.defrag_optimize_sufficient_toast);
        }

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Layout のvisibilityを変更する
     *
     * @param visibility {@link View#VISIBLE}, {@link View#INVISIBLE} or {@link View#GONE}
     */
    public void setLayoutVisibility(int visibility) {
        // Only the memory panel's visibility changes; this layout's own visibility is left as it
        // is.
        this.memoryArea.setVisibility(visibility);

        if (visibilityListener != null) {
            // Any value other than the three View constants fires no callback.
            switch (visibility) {
                case View.VISIBLE:
                    visibilityListener.onVisible();
                    break;

                case View.INVISIBLE:
                    visibilityListener.onInvisible();
                    break;

                case View.GONE:
                    visibilityListener.onGone();
                    break;

                default:
                    break;
            }
        }
    }

    public void setOnOptimizeLayoutVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public void setOnClickOptimizeTextListener(OptimizeTextClickListener optimizeTextListener) {
        this.textClickListener = optimizeTextListener;
    }

}
