/*
 * Draws a horizontal progress bar from a LayerDrawable resource, whose background layer is shown
 * in full and whose foreground layer is wrapped in a ClipDrawable. Progress is kept inside
 * [minProgress, maxProgress], with maxProgress capped at 10000. updateProgressLevel maps progress
 * onto the 0–10000 drawable level, which sets how much of the foreground is revealed. Padding
 * captured in onMeasure sizes the layer in onSizeChanged and offsets it in onDraw, and direction
 * -2 rotates the drawing 180 degrees so it runs right to left. The listener is told the clamped
 * progress after each level update.
 */
package jp.co.weltalin.android.ybrowser.defrag.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import jp.co.weltalin.android.ybrowser.R;

/**
 * プログレスbarクラス
 */
public class HorizontalProgressBar extends View {

    private static final String TAG = HorizontalProgressBar.class.getSimpleName();

    private Drawable foregroundDrawable;
    private Drawable backgroundDrawable;

    /**
     * Always lies between minProgress and maxProgress, because setProgress and both bound setters
     * clamp it.
     */
    private int progress;
    private int minProgress;
    private int maxProgress;
    private int direction;

    /**
     * False while the constructor runs, so updateProgressLevel skips its work and the listener is
     * not called during setup.
     */
    private boolean initialized = false;
    /**
     * Filled in onMeasure, which runs before the size change and the draw that read it.
     */
    private Rect padding = new Rect();
    private LayerDrawable layerDrawable;
    private OnProgressChangeListener progressListener;

    // -----------------------

    public HorizontalProgressBar(final Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.horizontal_progress_bar);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBar, defStyle, 0);

        // Max is set before min and progress because all three start at 0, and setting min first
        // would clamp it against a max of 0. For example, min 100 and max 5000 set in this order
        // give [100, 5000]; in the reverse order min would become 0.
        setMaxProgress(a.getInt(R.styleable.HorizontalProgressBar_progressBarMaxProgress, 10000));
        setMinProgress(a.getInt(R.styleable.HorizontalProgressBar_progressBarMinProgress, 0));
        setProgress(a.getInt(R.styleable.HorizontalProgressBar_progressBarProgress, 0));
        // Any attribute value other than -1 or -2 makes setDirection throw from the constructor.
        setDirection(a.getInt(R.styleable.HorizontalProgressBar_progressBarDirection, -1));
        setForegroundProgress(a.getDrawable(R.styleable.HorizontalProgressBar_progressBarForeground));
        setBackgroundProgress(a.getDrawable(R.styleable.HorizontalProgressBar_progressBarBackground));

        a.recycle();

        initialized = true;
    }

    // -----------------------

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // The layer is sized to the content area and placed at the origin, because onDraw
        // translates by the left and top padding. For example, width 200 with 10 px padding on
        // each side gives a layer 180 px wide.
        final int actualWidth = w - padding.right - padding.left;
        final int actualHeight = h - padding.bottom - padding.top;

        layerDrawable.setBounds(0, 0, actualWidth, actualHeight);
        layerDrawable.invalidateSelf();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        padding.left = getPaddingLeft();
        padding.top = getPaddingTop();
        padding.right = getPaddingRight();
        padding.bottom = getPaddingBottom();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        {
            canvas.translate(padding.left, padding.top);
            // 右から左へ進む場合は中心で180度回転して描画する
            if (direction == -2) {
                // The rotation is about the content area's center, so the left-anchored clip
                // appears to grow from the right edge.
                canvas.rotate(180, (getMeasuredWidth() - padding.left - padding.right) / 2, (getMeasuredHeight() - padding.top - padding.bottom) / 2);
            }
            layerDrawable.draw(canvas);
        }
        canvas.restore();
    }

    // -----------------------

    public void setForegroundProgress(final Drawable drawable) {
        // A null drawable becomes a transparent ColorDrawable, so the layer always has something
        // to draw.
        final Drawable d = drawable != null ? drawable : new ColorDrawable(Color.TRANSPARENT);

        if (d != foregroundDrawable) {
            if (foregroundDrawable != null) {
                // The previous drawable is detached from this view before the new one takes the
                // callback.
                foregroundDrawable.setCallback(null);
            }
            d.setCallback(this);
            setLayerDrawable(R.id.ForegroundProgress, d);
            updateProgressLevel();
        }
    }

    public void setBackgroundProgress(Drawable drawable) {
        drawable = drawable != null ? drawable : new ColorDrawable(Color.TRANSPARENT);

        if (drawable != backgroundDrawable) {
            if (backgroundDrawable != null) {
                backgroundDrawable.setCallback(null);
            }
            drawable.setCallback(this);
            setLayerDrawable(R.id.BackgroundProgress, drawable);
            updateProgressLevel();
        }
    }

    private void setLayerDrawable(final int type, Drawable drawable) {
        // The background is stored as given, while the foreground field stores the ClipDrawable
        // wrapper rather than the caller's drawable.
        if (type == R.id.BackgroundProgress) {
            backgroundDrawable = drawable;
        } else {
            // 前景は進捗に応じて横方向に切り取って表示する
            foregroundDrawable = drawable = new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        }
        // A new layer takes the current layer bounds, so a drawable swapped in after the size is
        // set is drawn at the right size.
        drawable.setBounds(layerDrawable.getBounds());

        layerDrawable.setDrawableByLayerId(type, drawable);
        layerDrawable.invalidateSelf();
    }

    /**
     * 進捗度を更新する
     *
     * @param progress 進捗度（minProgress〜maxProgress）
     */
    public void setProgress(final int progress) {
        if (progress != this.progress) {
            // Clamps into [minProgress, maxProgress]; with a range of 0–10000, 12000 becomes 10000
            // and -5 becomes 0. The early test compares the unclamped argument with the stored
            // value.
            final int prog = progress < this.minProgress ? this.minProgress : progress > this.maxProgress ? this.maxProgress : progress;
            this.progress = prog;
            updateProgressLevel();
        }
    }

    public int getProgress() {
        return this.progress;
    }

    /**
     * @param level 最小進捗度
     */
    public void setMinProgress(final int level) {
        if (level != this.minProgress) {
            // Min is clamped into [0, maxProgress], and progress is raised to it if it fell below.
            this.minProgress = level < 0 ? 0 : level > this.maxProgress ? this.maxProgress : level;
            this.progress = this.progress < this.minProgress ? this.minProgress : this.progress;
            updateProgressLevel();
        }
    }

    public int getMinProgress() {
        return this.minProgress;
    }

    /**
     * @param level 最大進捗度（10000以下）
     */
    public void setMaxProgress(final int level) {
        if (level != this.maxProgress) {
            // Max is clamped into [minProgress, 10000] because the drawable level scale stops at
            // 10000; progress is lowered to it if needed.
            this.maxProgress = level > 10000 ? 10000 : level < this.minProgress ? this.minProgress : level;
            this.progress = this.progress > this.maxProgress ? this.maxProgress : this.progress;
            updateProgressLevel();
        }
    }

    public int getMaxProgress() {
        return this.maxProgress;
    }

    /**
     * @param direction -1（左から右）または -2（右から左）
     */
    public void setDirection(final int direction) {
        // The value is read only in onDraw, and this setter does not invalidate, so a new
        // direction shows on the next draw.
        if (direction == -1 || direction == -2) {
            this.direction = direction;
        } else {
            throw new IllegalArgumentException("Direction is allowed DIRECTION_LTR or DIRECTION_RTL:" + direction);
        }
    }

    public int getDirection() {
        return this.direction;
    }

    /**
     * プログレス更新
     */
    private void updateProgressLevel() {
        if (initialized) {
            // Equal bounds give 0 to avoid dividing by zero. Otherwise the fraction of the range
            // is scaled to 0–10000: min 0, max 200 and progress 50 give 0.25, level 2500,
            // revealing a quarter of the foreground width.
            final float movement = (minProgress == maxProgress) ? 0f :
                    (float) (progress - minProgress) / (float) (maxProgress - minProgress);
            final int level = (int) (movement * 10000);
            final Drawable foreGround = layerDrawable.findDrawableByLayerId(R.id.ForegroundProgress);

            if (foreGround != null) {
                foreGround.setLevel(level);
            }
            if (progressListener != null) {
                // The listener receives the progress value, not the level.
                progressListener.onProgressChanged(progress);
            }

            invalidate();
        }
    }

    // -----------------------

    public void setOnProgressChangeListener(final OnProgressChangeListener l) {
        progressListener = l;
    }

    /**
     * 進捗度変更リスナー
     */
    public interface OnProgressChangeListener {
        void onProgressChanged(int per);
    }
}
