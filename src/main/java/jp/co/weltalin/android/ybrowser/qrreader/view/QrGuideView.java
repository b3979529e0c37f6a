/*
 * Draws a scanning guide: a square frame sized from the view's dimensions, four bands painted over
 * everything outside it, and a target drawable set slightly larger than the frame. All geometry is
 * recomputed in onSizeChanged, and onDraw only paints what was stored there.
 */
package jp.co.weltalin.android.ybrowser.qrreader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.b;
import android.support.v7.widget.m;
import android.util.AttributeSet;
import android.view.View;

import jp.co.weltalin.android.ybrowser.R;

public class QrGuideView extends View {

    /**
     * Stays empty until the first size change, so a draw before layout paints no bands.
     */
    private Rect[] guideRects = new Rect[0];
    private Drawable targetIcon;
    private Paint paint;

    public QrGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);

        targetIcon = m.a().a(context, R.drawable.qr_target);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(b.c(context, R.color.qrreader_guide_smoke));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Rect frame = computeFrame(w, h);
        guideRects = computeDimRects(computeFrame(w, h), w, h);
        targetIcon.setBounds(expandRect(frame));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (Rect rect : guideRects) {
            canvas.drawRect(rect, paint);
        }
        targetIcon.draw(canvas);
    }

    /**
     * The square side is 60% of the shorter edge, centred horizontally and at 47% of the height.
     * For example, 1080×1920 gives size 648 and centre (540, 902), so the frame is (216, 578, 864,
     * 1226).
     */
    private static Rect computeFrame(int w, int h) {
        int wh = Math.min(w, h);
        int size = (int) (wh * 0.6f);

        Point center = new Point(w / 2, (int) (h * 0.47f));

        return new Rect(
                center.x - size / 2,
                center.y - size / 2,
                center.x + size / 2,
                center.y + size / 2);
    }

    private static Rect expandRect(Rect r) {
        // Grows each side by a share of the width. For example, a width of 600 gives 600 ×
        // 0.06666672 / 2 ≈ 20.00, truncated to 20, so the rectangle becomes 40 pixels wider and
        // taller.
        int exp = (int) (r.width() * 0.06666672f / 2);

        return new Rect(
                r.left - exp,
                r.top - exp,
                r.right + exp,
                r.bottom + exp);
    }

    private static Rect[] computeDimRects(Rect center, int w, int h) {
        Rect[] rects = new Rect[4];
        // The top and bottom bands span the full width, while the side bands fill only between the
        // frame's top and bottom, so the four bands cover the area outside the frame without
        // overlapping.
        rects[0] = new Rect(0, 0, w, center.top);
        rects[1] = new Rect(0, center.bottom, w, h);
        rects[2] = new Rect(0, center.top, center.left, center.bottom);
        rects[3] = new Rect(center.right, center.top, w, center.bottom);

        return rects;
    }

}
