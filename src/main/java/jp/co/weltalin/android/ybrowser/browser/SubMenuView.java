/*
 * Provides a full-screen dimmed overlay that holds a bottom menu panel and an optimize panel; each
 * button tap goes to a SubMenuListener and is also reported to SubMenuUsageTracker. show()
 * animates the panel in and dismiss() animates it out. The panel's visibility is the open/closed
 * state, and the exiting flag marks an exit in progress. A touch that ends on the dim area outside
 * the panels calls dismiss. showOptimizePanel opens the menu and, once the optimize button has
 * been laid out, starts the optimize panel; its callbacks spin the optimize icon and re-run the
 * fragmentation analysis that picks the button's label.
 */
package jp.co.weltalin.android.ybrowser.browser;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.appcompat.widget.AppCompatDrawableManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import jp.co.weltalin.android.optimizer.sdk.app.OptimizeHelper;
import jp.co.weltalin.android.optimizer.sdk.analysis.FragmentationAnalyzer;
import jp.co.weltalin.android.optimizer.sdk.analysis.FragmentationListener;
import jp.co.weltalin.android.optimizer.sdk.analysis.FragmentationResult;
import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.browser.event.OptimizeClickEvent;
import jp.co.weltalin.android.ybrowser.defrag.DefragConfig;
import jp.co.weltalin.android.ybrowser.defrag.DefragNotifier;
import jp.co.weltalin.android.ybrowser.defrag.ui.DefragActivity;
import jp.co.weltalin.android.ybrowser.optimize.BannerOptimizeNotificationView;
import jp.co.weltalin.android.ybrowser.optimize.OptimizeLayout;
import jp.co.weltalin.android.ybrowser.ult.SubMenuUsageTracker;

public class SubMenuView extends FrameLayout {

    /**
     * Gets one call per menu button tap. onShow comes right after the enter animation is started,
     * and onHide comes when the exit animation ends.
     */
    public interface SubMenuListener {
        void onShow();
        void onHide();
        void onOptimize();
        void onFindInPage();
        void onShare();
        void onTools();
        void onReload();
        void onSettings();
        void onQrCode();
        void onShutdown();
    }

    /**
     * No-op listener used as the default and in place of null, so the click handlers can call
     * listener without null checks.
     */
    private static final SubMenuListener emptyListener = new SubMenuListener() {
        @Override
        public void onShow() { }
        @Override
        public void onHide() { }
        @Override
        public void onOptimize() { }
        @Override
        public void onFindInPage() { }
        @Override
        public void onShare() { }
        @Override
        public void onTools() { }
        @Override
        public void onReload() { }
        @Override
        public void onQrCode() { }
        @Override
        public void onSettings() { }
        @Override
        public void onShutdown() { }
    };

    private SubMenuListener listener = emptyListener;
    private final SubMenuUsageTracker tracker;

    private final View panel;
    private final OptimizeLayout optimizePanel;
    private final View optimizeBadge;
    private final ImageView optimizeImage;
    private final TextView optimizeText;
    private BannerOptimizeNotificationView notificationView;
    private final View optimizeButton;
    private final TextView toolsButton;
    /**
     * Set when dismiss starts its exit animation and cleared when that animation ends or show runs
     * again.
     */
    private boolean exiting;
    /**
     * Non-null only between startBrinkAnimation and stopBrinkAnimation.
     */
    private ValueAnimator brinkAnimator;

    public SubMenuView(Context context) {
        this(context, null);
    }

    public SubMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tracker = new SubMenuUsageTracker(context);

        LayoutInflater.from(context).inflate(R.layout.view_sub_menu, this);

        // 全体の背景色を決める (Viewを重ねて縁の部分をタップした時にメニューOFFになるように半透明をつける)
        setBackgroundColor(ContextCompat.getColor(context, R.color.background_dim));

        panel = findViewById(R.id.view_sub_menu_panel);

        optimizePanel = (OptimizeLayout)findViewById(R.id.view_sub_menu_optimize_panel);
        optimizeBadge = findViewById(R.id.view_sub_menu_optimize_badge);
        optimizeImage = (ImageView)findViewById(R.id.view_sub_menu_optimize_image);
        optimizeText = (TextView)findViewById(R.id.view_sub_menu_optimize_text);

        // 通知バナーの表示状態を受け取るイベントをセットする
        notificationView = (BannerOptimizeNotificationView) findViewById(R.id.relative_optimize_notification);
        // The banner is scheduled only if it may show and the optimize panel is visible. Otherwise
        // it is reset, so no banner stays pending for a hidden panel.
        notificationView.setBannerOptimizeNotificationListener(new BannerOptimizeNotificationView.BannerOptimizeNotificationListener() {
            @Override
            public void onStateChanged(boolean show) {
                // 表示可能状態になった時かつ最適化パネルが表示されている状態か
                if (show && optimizePanel != null && optimizePanel.getVisibility() == VISIBLE) {
                    // 通知バナーの表示をscheduleする
                    notificationView.scheduleShow();
                } else {
                    // 表示条件を満たさなかったらリセット
                    notificationView.resetBanner();
                }
            }

            @Override
            public void onEnabled() {
                // ULTの送信をする
                tracker.sendOptimizeBannerOkClick();
            }

            @Override
            public void onShown() {
                // ULTの送信をする
                tracker.sendOptimizeBannerView();
            }
        });

        // サブメニューパネルの幅を画面の短辺に合わせる
        fitPanelToScreen();

        // 無視用のtouchイベント
        OnTouchListener doNothingListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch that reaches the panels keeps it from falling through to
                // this view's onTouchEvent, which would dismiss the menu. Only the dimmed margin
                // closes it.
                return true;
            }
        };
        panel.setOnTouchListener(doNothingListener);
        optimizePanel.setOnTouchListener(doNothingListener);

        optimizePanel.setOnClickOptimizeTextListener(new OptimizeLayout.OptimizeTextClickListener() {
            @Override
            public void onOptimizeClick() {
                // メモリ最適化をする
                Context context = getContext();
                // Opens DefragActivity and records the click; this handler does not dismiss the
                // menu.
                context.startActivity(new Intent(context, DefragActivity.class));
                tracker.sendOptimizeClick();
            }

            @Override
            public void onPowerSaveClick() {
                // 省電力をする
                Context context = getContext();
                // If the helper reports its app installed, that app is launched; otherwise
                // DefragNotifier shows an alternative. Either way the click is tracked.
                OptimizeHelper helper = new OptimizeHelper(context, context.getPackageManager());

                // アプリがインストールされている場合
                if (helper.isAppInstalled()) {
                    // アプリを起動する
                    helper.launchApp();
                } else { // アプリがインストールされていない場合
                    // 代替の動線をだす
                    DefragNotifier defragNotifier = new DefragNotifier(context);
                    defragNotifier.showAlternative();
                }
                tracker.sendPowerSaveClick();
            }

            @Override
            public void onSecurityScanClick() {
                // セキュリティスキャンをする
                EventBus.getDefault().post(new OptimizeClickEvent());
                // The scan itself is not run here; handling is left to subscribers of
                // OptimizeClickEvent on the default EventBus.
                tracker.sendSecurityScanClick();
            }
        });

        // 最適化ボタン
        optimizeButton = findViewById(R.id.view_sub_menu_optimize);
        // Kept as a field because showOptimizePanel checks its width and the blink animation
        // recolors its background.
        setUpOptimizeButton(optimizeButton);
        // ページ内検索ボタン
        setUpFindInPageButton(findViewById(R.id.view_sub_menu_find_in_page));
        // 共有メタアイコン押下
        setUpShareButton(findViewById(R.id.view_sub_menu_share));
        // QRコードアイコン押下
        setUpQrCodeButton(findViewById(R.id.view_sub_menu_qr_code));
        // ツールアイコン押下
        toolsButton = (TextView) findViewById(R.id.view_sub_menu_tools);
        // Kept as a field so setToolsButtonEnabled can change its enabled state and icon tint
        // later.
        setUpToolsButton(toolsButton);
        // リロードボタンの設定
        setUpReloadButton(findViewById(R.id.view_sub_menu_reload));
        // 設定ボタンの設定
        setUpSettingsButton(findViewById(R.id.view_sub_menu_settings));
        // 終了ボタンの設定
        setUpShutdownButton(findViewById(R.id.view_sub_menu_shutdown));
    }

    /**
     * No icon is applied to this button here, unlike the other buttons.
     */
    private void setUpOptimizeButton(View optimizeButton) {
        optimizeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptimize();
                tracker.sendOptimizeButtonClick();
            }
        });
    }

    /**
     * Each setUp method below tints the button's top icon, then on click calls the matching
     * listener method followed by the matching tracker send.
     */
    private void setUpFindInPageButton(View findInPageButton) {
        setButtonIcon((TextView) findInPageButton, R.drawable.yb_common_icn_ac_pagesearch);
        findInPageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFindInPage();
                tracker.sendFindInPageClick();
            }
        });
    }

    private void setUpShareButton(View shareButton) {
        setButtonIcon((TextView) shareButton, R.drawable.yb_common_icn_ac_share);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShare();
                tracker.sendShareClick();
            }
        });
    }

    private void setUpQrCodeButton(View qrcodeButton) {
        setButtonIcon((TextView) qrcodeButton, R.drawable.yb_common_icn_ac_qrcode);
        qrcodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onQrCode();
                tracker.sendQrCodeClick();
            }
        });
    }

    private void setUpToolsButton(View toolsButton) {
        setButtonIcon((TextView) toolsButton, R.drawable.yb_common_icn_ac_tool);
        toolsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTools();
                tracker.sendToolsClick();
            }
        });
    }

    private void setUpReloadButton(View reloadButton) {
        setButtonIcon((TextView) reloadButton, R.drawable.yb_common_icn_ac_reload);
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReload();
                tracker.sendReloadClick();
            }
        });
    }

    private void setUpSettingsButton(View settingsButton) {
        setButtonIcon((TextView) settingsButton, R.drawable.yb_common_icn_ac_setting);
        settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSettings();
                tracker.sendSettingsClick();
            }
        });
    }

    private void setUpShutdownButton(View shutdownButton) {
        setButtonIcon((TextView) shutdownButton, R.drawable.yb_common_icn_ac_end);
        shutdownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShutdown();
                tracker.sendShutdownClick();
            }
        });
    }

    /**
     * Tints the drawable with icon_tint and places it in the top compound-drawable slot at its
     * intrinsic size. setEnabledWithTint later reads that same slot.
     */
    private void setButtonIcon(TextView button, int resId) {
        Context context = getContext();
        Drawable icon = AppCompatDrawableManager.get().getDrawable(context, resId);
        DrawableCompat.setTint(icon, ContextCompat.getColor(context, R.color.icon_tint));
        button.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
    }

    private void fitPanelToScreen() {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        // Uses the shorter screen side, so the panel is 1080 px wide on both a 1080x1920 and a
        // 1920x1080 display. It is measured once, in the constructor.
        final int size = width >= height ? height : width;

        final ViewGroup.LayoutParams panelParams = panel.getLayoutParams();
        panelParams.width = size;
        panel.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass handling runs first; this view then consumes every event whatever super
        // returned.
        super.onTouchEvent(event);

        // Only the end of a gesture dismisses, so pressing and dragging on the dim area closes the
        // menu when the finger lifts or the gesture is cancelled.
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dismiss();
            break;
        default:
            break;
        }
        // Returning true even for ACTION_DOWN is what makes this view receive the later UP or
        // CANCEL events.
        return true;
    }

    public void setSubMenuListener(SubMenuListener listener) {
        // Passing null restores the no-op listener.
        this.listener = (listener == null) ? emptyListener : listener;
    }

    public void show() {
        show(null);
    }

    public void show(final Runnable task) {
        // Does nothing while the panel is visible, so repeated calls neither restart the animation
        // nor send onShow or tracking twice.
        if (isPanelVisible() == false) {
            // Clears any exit in progress so that a later dismiss is not blocked.
            exiting = false;
            setVisibility(VISIBLE);
            // Both the overlay and the panel must be made visible, because dismiss leaves the
            // overlay INVISIBLE.
            panel.setVisibility(VISIBLE);

            Animation enterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.enter_from_bottom);
            if (task != null) {
                enterAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // アニメーション開始時にやることは無い
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The optional task runs only once the panel has finished sliding in.
                        task.run();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // アニメーションのリピートは無い
                    }
                });
            }
            panel.startAnimation(enterAnim);
            // onShow and the view tracking fire as soon as the animation starts, not when it ends.
            listener.onShow();
            tracker.sendSubMenuView();
        }
    }

    public boolean isPanelVisible() {
        // dismiss sets the panel INVISIBLE before its exit animation runs, so this already returns
        // false during the exit.
        return (panel.getVisibility() == VISIBLE);
    }

    public void dismiss() {
        // Runs only while the panel is open and no exit is in progress, so a second dismiss during
        // the animation does nothing.
        if (isPanelVisible() && exiting == false) {
            exiting = true;
            panel.setVisibility(INVISIBLE);

            Animation exitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.exit_to_bottom);
            exitAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // アニメーション開始時にやることは無い
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The overlay is hidden only after the panel has slid out. Then the optimize
                    // panel and banner are hidden, exiting is cleared and onHide is called, in
                    // that order.
                    setVisibility(INVISIBLE);
                    optimizePanel.hide();
                    //最適化パネルを非表示にするタイミングで通知バナーを非表示にする処理を実行する
                    notificationView.hide();
                    exiting = false;
                    listener.onHide();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // アニメーションのリピートは無い
                }
            });
            panel.startAnimation(exitAnim);
        }
    }

    //最適化パネル表示時の処理
    public void setUpOptimizePanel() {
        // Hands the menu panel to startOptimize. The callback spins the optimize icon during the
        // defrag and stops it on completion or failure; on completion it also re-analyzes to
        // refresh the label.
        optimizePanel.startOptimize(panel, new OptimizeLayout.DefragCallback() {
            @Override
            public void onStart() {
                startIconAnimation();
            }

            @Override
            public void onComplete() {
                stopIconAnimation();
                updateDefragStatus();
            }

            @Override
            public void onFailure() {
                stopIconAnimation();
            }
        });
        // Each time the optimize panel becomes visible, the view is tracked and the notification
        // banner is rescheduled.
        optimizePanel.setOnOptimizeLayoutVisibilityListener(new OptimizeLayout.VisibilityListener() {
            @Override
            public void onVisible() {
                tracker.sendOptimizePanelView();
                //最適化パネルの表示状態の変化を検知し通知バナーの更新をする
                notificationView.scheduleShow();
            }

            @Override
            public void onInvisible() {
                // 処理なし
            }

            @Override
            public void onGone() {
                // 処理なし
            }
        });
    }

    public void showOptimizePanel() {
        // show() does nothing if the menu is already open, so this also works while the menu is
        // up.
        show();
        // A zero width means the button has not been laid out yet, so setup waits for the next
        // global layout pass.
        if (optimizeButton.getWidth() != 0) {
            setUpOptimizePanel();
        } else {
            // ボタンのレイアウト完了後に初期化するため、一時的なリスナーを設定する
            final ViewTreeObserver observer = optimizeButton.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // After setup, the listener removes itself from the button's current observer,
                    // since the one captured earlier may no longer be alive. Setup therefore runs
                    // once per call.
                    setUpOptimizePanel();
                    // 一度だけ実行するためremoveする
                    removeLayoutListener(optimizeButton.getViewTreeObserver(), this);
                }
            });
        }
    }

    private static void removeLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener victim) {
        // removeOnGlobalLayoutListener exists from API 16; older versions only offer
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= 16) {
            observer.removeOnGlobalLayoutListener(victim);
        } else {
            observer.removeGlobalOnLayoutListener(victim);
        }
    }

    public void updateDefragStatus() {
        FragmentationAnalyzer analyzer = new FragmentationAnalyzer(getContext());
        // The result arrives through the listener; if the analysis fails, the label is left
        // unchanged.
        analyzer.analyze(new FragmentationListener() {
            @Override
            public void onAnalyzed(FragmentationResult fragmentationResult) {
                // 解析によって得られた断片化率に応じて表示するテキストの切り替えを行う
                if (fragmentationResult.getRateCalculator().calculate(fragmentationResult.getMeasurement()) < DefragConfig.RATE_THRESHOLD) {
                    // A computed rate below DefragConfig.RATE_THRESHOLD selects the _high string;
                    // a rate at or above it selects the _low string.
                    optimizeText.setText(R.string.ybrowser_defrag_submenu_high);
                } else {
                    optimizeText.setText(R.string.ybrowser_defrag_submenu_low);
                }
            }

            @Override
            public void onFailed() {
                // 処理なし
            }
        });
    }

    public void startBrinkAnimation() {
        int fromColor = ContextCompat.getColor(getContext(), R.color.brink_from);
        int toColor = ContextCompat.getColor(getContext(), R.color.brink_to);

        // ArgbEvaluator blends each color channel separately rather than interpolating the packed
        // int.
        brinkAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        brinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                optimizeButton.setBackgroundColor((int) valueAnimator.getAnimatedValue());
            }
        });
        brinkAnimator.setDuration(800);
        brinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
        brinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // reverse() starts the first run backwards, from brink_to to brink_from. With REVERSE and
        // INFINITE, each later 800 ms cycle swaps direction, so the button blinks until
        // stopBrinkAnimation.
        brinkAnimator.reverse();
    }

    public void stopBrinkAnimation() {
        // Does nothing when no blink is running. Otherwise it cancels the animator and detaches
        // its listener so no late update recolors the button, then sets the background to
        // transparent.
        if (brinkAnimator != null) {
            brinkAnimator.cancel();
            brinkAnimator.removeAllUpdateListeners();
            optimizeButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            brinkAnimator = null;
        }
    }

    public void setOptimizeBadgeVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden badge takes no space.
        optimizeBadge.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void startIconAnimation() {
        // Started from DefragCallback.onStart; it keeps running until stopIconAnimation.
        final Animation animation = createIconAnimation();
        optimizeImage.startAnimation(animation);
    }

    private Animation createIconAnimation() {
        // Grows the icon from 1.0x to 1.5x about its center in 200 ms; fillAfter keeps it at 1.5x
        // while the rotation continues.
        ScaleAnimation scale = new ScaleAnimation(
                1.0f, 1.5f, 1.0f, 1.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(200);
        scale.setFillAfter(true);

        // The division is done on ints before conversion, so a 49 px wide icon pivots at 24, not
        // 24.5. The size is read when the animation is created.
        final float px = optimizeImage.getWidth() / 2;
        final float py = optimizeImage.getHeight() / 2;
        RotateAnimation rotate = new RotateAnimation(0, 360, px, py);
        // One full turn every 250 ms at constant speed, repeated without end.
        rotate.setDuration(250);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);

        // Passing false lets each child animation keep its own interpolator.
        final AnimationSet set = new AnimationSet(false);
        set.addAnimation(scale);
        set.addAnimation(rotate);
        return set;
    }

    private void stopIconAnimation() {
        // Cancels the running set, then clears it from the view, which also drops the 1.5x scale
        // that fillAfter kept.
        Animation point = optimizeImage.getAnimation();
        if (point != null) point.cancel();
        optimizeImage.clearAnimation();
        optimizeImage.setAnimation(null);
    }

    public void setToolsButtonEnabled(boolean enabled) {
        setEnabledWithTint(toolsButton, enabled);
    }

    private void setEnabledWithTint(TextView view, boolean enabled) {
        view.setEnabled(enabled);
        // Index 1 is the top drawable, the slot setButtonIcon fills; if that slot is empty, only
        // the enabled state changes.
        final Drawable d = view.getCompoundDrawables()[1];
        if (d != null) {
            // Enabled gives opaque black rather than the icon_tint color from setButtonIcon.
            // Disabled gives black at alpha 63 of 255, about 25% opacity.
            final int color = enabled ? Color.BLACK : Color.argb(63, 0, 0, 0);
            // The wrapped drawable carries the tint and is set back into the top slot at its
            // intrinsic size.
            final Drawable wrapped = DrawableCompat.wrap(d);
            DrawableCompat.setTint(wrapped, color);
            view.setCompoundDrawablesWithIntrinsicBounds(null, wrapped, null, null);
        }
    }
}
