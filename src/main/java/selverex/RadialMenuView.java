/*
 * Draws a fan of menu items in concentric rings anchored at the left or right screen edge, and
 * drives it from touch events. Callers register items with addItem, and setVisible(true) lays them
 * out ring by ring from the per-level counts, giving each item an angular span and a radial range.
 * Touches are converted to polar coordinates around the shared center point and matched against
 * those spans. A down on an item shows a pressed overlay, and an up on the same item performs its
 * click and closes the fan. placeCenter can shrink the whole fan through scalePercent so that it
 * fits the listener's bounds.
 */
package selverex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.selverex.menu.QuickMenuItem;
import jp.co.weltalin.android.ybrowser.selverex.menu.MenuLevel;
import jp.co.weltalin.android.ybrowser.util.DrawableUtils;

public class RadialMenuView extends FrameLayout implements QuickMenuView {
    private final Paint paint = new Paint();

    // item list
    private List<QuickMenuItem> items;

    // deepest level among the added items
    private int maxLevel;

    // counter of level-wise items. levelCounts[n] means the number of items in level-n.
    private int[] levelCounts;

    private Context context;

    // radius of the first circle
    private int radiusStart;
    /**
     * Unscaled distance between consecutive rings; ringStep holds this value after scaling by
     * scalePercent.
     */
    private int radiusStep;

    // radius of quick control panel
    private int radius;
    private int ringStep;

    // the distance from edge such that an area is judged that touch event occurs
    private int slop;

    // offset subtracted from the item radii when hit testing a touch
    private int touchOffset;

    // whether Quick Control panel is open or not.
    private boolean open;

    /**
     * Anchor of the fan, from which layout, drawing and hit testing all measure; placeCenter sets
     * x to 0 or the view width and y to the clamped touch height.
     */
    private Point center;
    private Point touchPoint;

    /**
     * Percentage applied to radii, item views and the background; it is 100 unless placeCenter had
     * to shrink the fan to fit the listener's region.
     */
    private int scalePercent = 100;

    private Drawable backgroundDrawable;
    private Drawable pressedDrawable;
    /**
     * Overlays indexed by selectPressedDrawable; slot 0 stays null and means no overlay.
     */
    private Drawable[] pressedDrawables;

    // menu that is pressed (not executed but selected)
    private QuickMenuItem openItem;

    private int marginTop = 0;
    private MenuListener menuListener = null;
    private float density;

    // menu item representing inner open/close menu
    private final QuickMenuItem innerMenuItem = new QuickMenuItem(null, null, MenuLevel.INNER, -1);

    public RadialMenuView(Context context) {
        super(context);
        init(context);
    }

    private void relayout() {
        layoutItems(null);
    }

    /**
     * Places each item's view at the middle of its ring and stores its angular span and radial
     * range for findItemAt; the canvas argument is not read.
     */
    private void layoutItems(Canvas canvas) {
        float scale = scalePercent / 100f;
        // bias. width of separation
        int bias = (int)(2 * scale);
        // inner radius
        int rs = radius + bias;
        // outer radius
        int re = radius + ringStep - bias;
        int r = 0;
        // Rings start at level 1, so items counted under level 0 are never positioned.
        while (r < maxLevel) {
            r++;
            // angle of each item; an arc of pi/8 is left free, items start at pi/16
            float deg = (float) (Math.PI - 0.3926991f) / levelCounts[r];
            // With three level-1 items, deg = (π − π/8)/3 ≈ 0.916, giving item angles of about
            // 0.654, 1.571 and 2.487, so the middle item sits level with the center.
            float rad = 0.19634955f + deg / 2;

            for (QuickMenuItem item : items) {
                if (item.getLevel().getValue() == r) {
                    // radiate
                    View v = item.getView();
                    v.measure(v.getLayoutParams().width, v.getLayoutParams().height);
                    // view size
                    int sx = (int) (v.getMeasuredWidth() * scale);
                    int sy = (int) (v.getMeasuredHeight() * scale);
                    // radiation
                    double t = (re - rs) / 2 + rs;
                    int x = (int) (t * Math.sin(rad));
                    // Angles are measured from straight up: sin gives the distance inward from the
                    // edge and cos gives the height above the center, which matches toPolar.
                    int y = (int) (t * Math.cos(rad));

                    int cx = x;
                    int cy = center.y - y - sy / 2;
                    // On the left edge items extend rightwards from the center; on the right edge
                    // they extend leftwards.
                    int lx = isOnLeftSide() ?
                            center.x + cx - sx / 2 :
                            center.x - cx - (sx / 2);
                    v.layout(lx, cy, lx + sx, cy + sy);
                    item.setBounds(rad - deg / 2, deg, rs, re);
                    rad += deg;
                }
            }
            // next ring
            re += ringStep;
            rs += ringStep;
        }
    }

    @Override
    public void setSize(int width, int height) {
        // Sets the center directly without snapping it to an edge as placeCenter does.
        center.x = width;
        center.y = height;
    }

    private void init(Context context) {
        this.context = context;
        Resources res = context.getResources();
        items = new ArrayList<>();
        maxLevel = 0;
        // Sized for level values 0 to 4; addItem indexes this array by level.
        levelCounts = new int[5];

        radiusStart = (int)res.getDimension(R.dimen.qc_radius_start);
        radiusStep = (int)res.getDimension(R.dimen.qc_radius_increment);
        radius = radiusStart;
        ringStep = radiusStep;

        slop = (int)res.getDimension(R.dimen.qc_slop);
        touchOffset = (int)res.getDimension(R.dimen.qc_touch_offset);

        open = false;
        setWillNotDraw(false);
        setDrawingCacheEnabled(false);

        center = new Point(0, 0);
        touchPoint = new Point(0,0);

        backgroundDrawable = ContextCompat.getDrawable(this.context, R.drawable.bg_quick_control_normal);
        pressedDrawables = new Drawable[8];
        pressedDrawables[0] = null;
        pressedDrawables[1] = DrawableUtils.getDrawable(this.context, R.drawable.bg_quick_control_01_pressed);
        pressedDrawables[2] = DrawableUtils.getDrawable(this.context, R.drawable.bg_quick_control_02_pressed);
        pressedDrawables[3] = DrawableUtils.getDrawable(this.context, R.drawable.bg_quick_control_03_pressed);
        pressedDrawables[4] = DrawableUtils.getDrawable(this.context, R.drawable.bg_quick_control_04_pressed);
        pressedDrawables[5] = DrawableUtils.getDrawable(this.context, R.drawable.bg_quick_control_05_pressed);
        pressedDrawables[6] = DrawableUtils.getDrawable(this.context, R.drawable.bg_quick_control_06_pressed);
        pressedDrawables[7] = DrawableUtils.getDrawable(this.context, R.drawable.bg_quick_control_07_pressed);
        pressedDrawables[1].setCallback(null);
        pressedDrawables[2].setCallback(null);
        pressedDrawables[3].setCallback(null);
        pressedDrawables[4].setCallback(null);
        pressedDrawables[5].setCallback(null);
        pressedDrawables[6].setCallback(null);
        pressedDrawables[7].setCallback(null);
        // Start with no pressed overlay.
        pressedDrawable = pressedDrawables[0];

        Paint paint = new Paint();

        paint.setColor(ContextCompat.getColor(this.context, R.color.qc_normal));
        paint.setAntiAlias(true);

        Paint paint1 = new Paint();
        paint1.setColor(ContextCompat.getColor(this.context, R.color.qc_selected));
        paint1.setAntiAlias(true);

        density = res.getDisplayMetrics().density;
        titleContainer = new RelativeLayout(context);
        titleContainer.setVisibility(GONE);
        titleContainer.setBackgroundColor(0xB2000000);
        LayoutParams titleParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParam.gravity = Gravity.TOP;
        addView(titleContainer, titleParam);

        titleView = new TextView(context);
        titleView.setTextSize(14.0f);
        titleView.setTextColor(0xFFFFFFFF);
        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParam.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        titleContainer.addView(titleView, textParam);
    }

    private boolean isInTouchZone(float x, float y) {
        // Avoid Quick Control circle appearing in a position invisible
        return (x > getWidth() - slop || x < slop) &&
                y > marginTop;
    }

    private boolean isOnLeftSide() {
        // True when placeCenter snapped the center to x = 0.
        return center.x < slop;
    }

    private void setScalePercent(Integer integer) {
        scalePercent = integer;
        // For example, radiusStart 100 at 80 percent gives radius 80.
        radius = radiusStart * scalePercent / 100;
        ringStep = radiusStep * scalePercent / 100;
    }

    /**
     * Snaps the center to the nearer edge and keeps the fan's full height inside the listener's
     * region, shrinking it when the region is shorter than the background drawable.
     */
    private void placeCenter(int x, int y) {
        if (x < slop) {
            center.x = 0;
        } else {
            center.x = getWidth();
        }
        center.y = y;

        boolean requiresResize = false;
        Rect region;

        int height = backgroundDrawable.getIntrinsicHeight();
        int top = 0;
        int bottom = 0;

        // A region whose left is -1 skips clamping, so the center stays at the touch height.
        if (menuListener != null && (region = menuListener.getBounds()).left != -1) {
            top = region.top;
            bottom = region.bottom;

            if (y < top + height / 2) {
                center.y = top + height / 2;
                if ((top + height) > bottom) {
                    requiresResize = true;
                }
            }

            if (bottom < (y + height / 2)) {
                center.y = bottom - height / 2;
                if ((bottom - height) < top) {
                    requiresResize = true;
                }
            }
        }

        // For example, with top 100, bottom 400, height 500 and y 150, the center first moves to
        // 350; the fan then needs resizing, so scale becomes 300·100/500 = 60 and the center
        // becomes 250.
        if (requiresResize) {
            setScalePercent(((bottom - top) * 100) / height);
            center.y = top + (bottom - top) / 2;
        } else {
            setScalePercent(100);
        }
    }

    private void drawItem(Canvas canvas, QuickMenuItem item) {
        View view = item.getView();
        int sc = canvas.save();
        // The view is drawn at its laid-out origin and scaled around that point, because child
        // views are painted here rather than by the framework.
        canvas.translate(leftOf(view), topOf(view));
        canvas.scale(scalePercent / 100f, scalePercent / 100f);
        // disabled item should be drawn in alpha = 50%
        if (view instanceof ImageView) {
            boolean enabled = view.isEnabled();
            ((ImageView) view).setImageAlpha(enabled ? 255 : 128);
        }
        view.draw(canvas);
        canvas.restoreToCount(sc);
    }

    private static float leftOf(View v) {
        return v.getLeft();
    }

    private static float topOf(View v) {
        return v.getTop();
    }

    /**
     * Searches an item (on or below a given point)
     */
    private QuickMenuItem findTouchedItem(MotionEvent event) {
        if (!open) {
            return null;
        }
        return findItemAt(toPolar(
                event.getX(), event.getY()));
    }

    /**
     * Items are tested in insertion order and the first match wins; getX to getX + getY is treated
     * as the angular range and getWidth to getHeight, less touchOffset, as the radial range.
     */
    QuickMenuItem findItemAt(PointF polar) {
        for (QuickMenuItem i : items) {
            if (i.getWidth() - touchOffset < polar.y &&
                    i.getHeight() - touchOffset > polar.y &&
                    i.getX() < polar.x &&
                    i.getX() + i.getY() > polar.x) {
                return i;
            }
        }
        return null;
    }

    /**
     * Returns the angle in x and the distance in y, measured from the center; dx is flipped on the
     * left edge so that it always counts inward.
     */
    PointF toPolar(float x, float y) {
        PointF point = new PointF();
        point.x = (float)Math.PI / 2;
        float dx = center.x - x;
        if (center.x < slop) {
            dx = -dx;
        }
        float dy = center.y - y;
        float r = (float)Math.sqrt(dx * dx + dy * dy);
        point.y = r;
        // When dy is 0 the angle stays π/2, which also avoids dividing by zero when the touch is
        // exactly on the center; for a right-edge center at (1080, 500), a touch at (950, 500)
        // gives angle π/2 and r = 130.
        if (dy > 0) {
            point.x = (float)Math.asin(dx / r);
        } else if (dy < 0){
            point.x = (float)(Math.PI - Math.asin(dx / r));
        }
        return point;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (open) {
            float scale = scalePercent / 100f;
            int sx = (int)(backgroundDrawable.getIntrinsicWidth() * scale);
            int sy = (int)(backgroundDrawable.getIntrinsicHeight() * scale);
            // The right edge of the background is aligned with center.x, and the drawable is
            // centered vertically on center.y.
            int x = center.x - sx;
            int y = center.y - sy / 2;
            backgroundDrawable.setBounds(x, y, x + sx, y + sy);
            int sc = canvas.save();
            if (isOnLeftSide()) {
                // With the center at x = 0, mirroring around x = 0 flips the drawable from [-sx,
                // 0] into [0, sx] on screen.
                canvas.scale(-1f, 1f);
            }
            backgroundDrawable.draw(canvas);
            if (pressedDrawable != null) {
                pressedDrawable.setBounds(x, y, x + sx, y + sy);
                pressedDrawable.draw(canvas);
            }
            canvas.restoreToCount(sc);
            // Items are drawn without mirroring because layoutItems already placed them for the
            // active side.
            for (QuickMenuItem item : items) {
                int sh = canvas.save();
                if (isOnLeftSide()) {
                    canvas.scale(-1f, 1f);
                }
                canvas.restoreToCount(sh);
                drawItem(canvas, item);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // get the coordinates where touched
        float x = event.getX();
        float y = event.getY();
        // Looked up before the switch, so a down that opens the fan finds no item, because open is
        // still false at that point.
        QuickMenuItem mi = findTouchedItem(event);
        boolean processed = false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isInTouchZone(x, y)) {
                    touchPoint.x = (int)x;
                    touchPoint.y = (int)y;
                    // The center is also moved when the fan is already open; that touch then falls
                    // through to the close branch below unless it hit an item.
                    placeCenter(touchPoint.x, touchPoint.y);
                    if (!open) {
                        setVisible(true);
                        // Marks the fan as freshly opened with no real item pressed.
                        openItem = innerMenuItem;
                        processed = true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (open) {
                    openItem = null;
                    setVisible(false);
                }
                return false;
            case MotionEvent.ACTION_UP:
                // if menu item is pressed and released without movement
                if (openItem != null &&
                    mi == openItem) {

                    // select pressed item
                    openItem.setSelected(false);
                    selectPressedDrawable(0, 0);
                    openItem.getView().performClick();
                    openItem = null;
                    invalidate();

                    setVisible(false);

                    return true;
                }
                return false;
            // All other actions, including moves, return false without changing the selection.
            default:
                return false;
        }

        // menu item is pressed (selected, not executed yet)
        if (mi != null) {
            mi.setSelected(true);
            selectPressedDrawable(mi.getLevel().getValue(), mi.getPosition());
            openItem = mi;
            invalidate();
            processed = true;
        }

        // if touched on somewhere except pie UI on pie menu, to close the pie menu silently.
        if (open &&
                mi == null &&
                !processed) {
            if (openItem != null && openItem != innerMenuItem) {
                openItem.setSelected(false);
            }
            selectPressedDrawable(0, 0);
            openItem = null;
            setVisible(false);
            return true;
        }
        return processed;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible && menuListener != null) {
            // The listener may refill items here, before relayout reads the per-level counts.
            menuListener.onItemsChanged(items);
        }
        open = visible;
        if (visible) {
            relayout();
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)titleContainer.getLayoutParams();

        if (visible) {
            if (menuListener != null) {
                // The title bar's top margin is taken from the listener's getMaxItems value.
                params.topMargin = menuListener.getMaxItems();
            }
            // A 32 dp title bar while the fan is open; it collapses to zero height when the fan is
            // closed.
            params.height = (int)(32 * density);
        } else {
            params.height = 0;
        }

        titleContainer.setLayoutParams(params);
        invalidate();
    }

    @Override
    public boolean open() {
        return open;
    }

    /**
     * Level 1 positions 1 to 3 map to overlays 1 to 3, and level 2 positions 1 to 4 map to
     * overlays 4 to 7; any other pair, such as (0, 0), clears the overlay.
     */
    void selectPressedDrawable(int level, int index) {
        Drawable pressedDrawableNext = null;
        if (level == 1) {
            if (index == 1) {
                pressedDrawableNext = pressedDrawables[1];
            } else if (index == 2) {
                pressedDrawableNext = pressedDrawables[2];
            } else if (index == 3) {
                pressedDrawableNext = pressedDrawables[3];
            }
        } else if (level == 2) {
            if (index == 1) {
                pressedDrawableNext = pressedDrawables[4];
            } else if (index == 2) {
                pressedDrawableNext = pressedDrawables[5];
            } else if (index == 3) {
                pressedDrawableNext = pressedDrawables[6];
            } else if (index == 4) {
                pressedDrawableNext = pressedDrawables[7];
            }
        }
        pressedDrawable = pressedDrawableNext;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams p) {
        super.setLayoutParams(p);
    }

    @Override
    public void setMarginTop(int value) {
        marginTop = value;
    }

    @Override
    public void setOnMenuListener(MenuListener listener) {
        menuListener = listener;
    }

    @Override
    public void setBackwardView(View view) {
        // do nothing
    }

    @Override
    public void setTitleText(String text) {
        titleView.setText(text);
    }

    @Override
    public void setTitleVisibility(int visibility) {
        titleContainer.setVisibility(visibility);
    }

    @Override
    public int getTitleHeight() {
        return titleView.getHeight();
    }

    // reset component layout. this method enables you to change menu contents on the fly.
    @Override
    public void hide() {

        // Empties items and resets the level counts so that addItem can rebuild the menu.
        items.clear();
        levelCounts = new int[5];
    }

    @Override
    public void addItem(QuickMenuItem item, View.OnClickListener listener) {
        // The click listener runs through performClick when an up completes a press on this item.
        item.getView().setOnClickListener(listener);
        items.add(item);
        int level = item.getLevel().getValue();
        maxLevel = Math.max(maxLevel, level);
        // A level value outside 0 to 4 throws ArrayIndexOutOfBoundsException here.
        levelCounts[level]++;
    }

    @Override
    public void destroy() {
        // Detaches every drawable's callback so that none of them refers back to a view after
        // teardown.
        if (backgroundDrawable != null) {
            backgroundDrawable.setCallback(null);
        }
        for (int i = pressedDrawables.length - 1; i >= 0; --i) {
            Drawable d = pressedDrawables[i];
            if (d != null) {
                d.setCallback(null);
            }
        }
        if (pressedDrawable != null) {
            pressedDrawable.setCallback(null);
        }
    }

    @Override
    public ViewParent getParentLayout() {
        return this.getParent();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public Drawable getMenuBackgroundDrawable() {
        return backgroundDrawable;
    }

    @Override
    public List<QuickMenuItem> getItems() {
        return items;
    }

    @Override
    public Point getCenterPosition() {
        // Returns a copy, so callers cannot move the fan's center through it.
        Point ret = new Point();
        ret.x = center.x;
        ret.y = center.y;
        return ret;
    }


    private RelativeLayout titleContainer;
    private TextView titleView;

}
