/*
 * Shows a semicircular, multi-ring quick menu fixed to the left or right screen edge, and turns
 * one touch gesture into a menu choice. A down touch inside either edge strip opens the menu at
 * the touch height: showAt fixes the center and scale, and setVisible lets the listener refresh
 * the items before layoutItems places them. layoutItems records each item's angular and radial
 * bounds. While the finger moves, computeTouchPolar and findItemAt use those bounds to pick the
 * item under the finger, and selectItem shows its highlight sector and title. On release the
 * chosen enabled item is clicked, and a tap that stayed near its start point is replayed to the
 * backward view.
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
import android.view.SoundEffectConstants;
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
import jp.co.weltalin.android.ybrowser.util.DrawableUtils;

public class SelveRexView extends FrameLayout implements QuickMenuView {
    /**
     * Unscaled radius of the innermost ring; radius is this value scaled by setScale.
     */
    private int radiusStart;
    /**
     * Unscaled ring thickness; radiusStep is this value scaled by setScale.
     */
    private int radiusIncrement;
    private int radius;
    private int radiusStep;
    private float density;
    private int slop;      // 画面の近い方とみなす片側の領域の幅
    private int touchOffset;
    /**
     * Indexed directly by level, so every level passed to addItem must be 0 to 4.
     */
    private int[] itemsPerRing; // 階層ごとのアイテム数
    private boolean opened;
    /**
     * Highest level added so far; layoutItems lays out rings 1 to ringCount.
     */
    private int ringCount;
    /**
     * Menu anchor; after showAt, x is 0 on the left edge or the view width on the right.
     */
    private Point center;
    private Point touchDownPoint;
    private List<QuickMenuItem> items;
    private final Paint paint = new Paint();
    private Context context;
    private Drawable backgroundDrawable;
    private Drawable[] sectorDrawables;
    private Drawable selectedDrawable;
    /**
     * Menu size as a percentage, 100 meaning intrinsic size.
     */
    private int scale = 100;
    /**
     * Half the side of the square around the down point where a release counts as a tap to pass
     * through.
     */
    private int throughTouch;
    private QuickMenuItem selectedItem;
    private RelativeLayout titleContainer;
    private TextView titleView;
    private int marginTop = 0;
    /**
     * Vertical limits taken from the listener's rect; they keep their previous values if no rect
     * is supplied, and the move handler closes the menu outside them.
     */
    private int topBound = 0;
    private int bottomBound = 0;
    private MenuListener menuListener = null;
    private View backwardView;

    public SelveRexView(Context context) {
        super(context);
        initViews(context);
    }

    private void deselectItem() {
        if (selectedItem != null) {
            selectedItem.setSelected(false);
        }
        selectedItem = null;
    }

    private void relayout() {
        layoutItems(null);
    }

    // layoutItems : void : private
    // メニューアイテムの位置とコントロールの半径を調整する。
    //      Canvas : キャンバス : IN
    //
    private void layoutItems(Canvas canvas) {
        // Item sizes and ring gaps shrink with the current scale percentage.
        float ratio = (float) scale / 100.0f;
        // Each ring's band is inset by 2 px times the scale at both edges, leaving a small gap
        // between neighbouring rings.
        int inner = radius + (int) ((float)2 * ratio);
        int outer = radius + radiusStep - (int) ((float)2 * ratio);
        int midPoint = 0;
        // The arc between this margin angle and PI minus it is split evenly among a ring's items,
        // so a strip at the top and bottom of the half circle stays empty.
        final float HALF_A_TOUCH_SLOP = 0.19634955f;
        for(int i = 0; i < ringCount; i++) {
            int level = i + 1;
            // For 3 items, sector = (PI - 2m) / 3 and the first item centers at m + sector / 2,
            // with angle 0 pointing straight up from the center.
            float sector = (float)(Math.PI - 2 * HALF_A_TOUCH_SLOP) / itemsPerRing[level];
            float angle = sector / 2 + HALF_A_TOUCH_SLOP;
            for (QuickMenuItem item : items) {
                if (item.getLevel().getValue() == level) {
                    View view = item.getView();
                    // The view is measured before layout so that its measured size can be scaled
                    // and used for the layout box.
                    view.measure(view.getLayoutParams().width, view.getLayoutParams().height);
                    int width = (int)((float)view.getMeasuredWidth() * ratio);
                    int height = (int)((float)view.getMeasuredHeight() * ratio);
                    // compute item x, y
                    midPoint = (outer - inner) / 2 + inner;
                    // Items sit on the radial midpoint of their band; sin gives the horizontal
                    // offset and cos the vertical one above the center.
                    int x = (int) (midPoint * Math.sin(angle));
                    int y = center.y - (int) (midPoint * Math.cos(angle)) - height/2;
                    // On the left edge items extend rightwards from x 0; on the right edge they
                    // extend leftwards from the view width.
                    if (isOnLeft()) {
                        x = center.x + x - width/2;
                    } else {
                        x = center.x - x - width/2;
                    }
                    view.layout(x, y, x + width, y + height);
                    // These bounds are what findItemAt tests touches against, so layout must run
                    // before any hit testing.
                    item.setBounds(angle - sector / 2, sector, inner, outer);
                    angle += sector;
                }
            }
            // The next ring starts one scaled step further out.
            inner += radiusStep;
            outer += radiusStep;
        }
    }

    private void drawItem(Canvas canvas, QuickMenuItem item) {
        View view = item.getView();
        int save = canvas.save();
        // The view was laid out at its scaled size, so drawing it at its own size under a scaled
        // canvas fills that box.
        canvas.translate(getViewLeft(view), getViewTop(view));

        float ratio = (float) scale / 100.0f;
        canvas.scale(ratio, ratio);

        if (view instanceof ImageView) {
            // Disabled image items are drawn at half opacity.
            boolean enabled = view.isEnabled();
            ((ImageView) view).setImageAlpha(enabled ? 255 : 128);
        }
        view.draw(canvas);
        canvas.restoreToCount(save);
    }

    private static float getViewLeft(View view) {
        return view.getLeft();
    }

    private static float getViewTop(View view) {
        return view.getTop();
    }

    private void initViews(Context context) {
        this.context = context;
        Resources res = context.getResources();
        items = new ArrayList<QuickMenuItem>();
        ringCount = 0;
        itemsPerRing = new int[5];
        radiusStart = (int) res.getDimension(R.dimen.qc_radius_start);
        radiusIncrement = (int) res.getDimension(R.dimen.qc_radius_increment);
        radius = radiusStart;
        radiusStep = radiusIncrement;
        slop = (int) res.getDimension(R.dimen.qc_slop);

        touchOffset = (int) res.getDimension(R.dimen.qc_touch_offset);

        // The resource gives the full side length of the pass-through square, so only half is
        // kept.
        throughTouch = (int) res.getDimension(R.dimen.qc_through_touch) / 2;
        opened = false;
        // A ViewGroup skips onDraw by default; this makes onDraw run so the menu can be painted.
        setWillNotDraw(false);
        setDrawingCacheEnabled(false);
        center = new Point(0,0);
        touchDownPoint = new Point(0, 0);
        // 背景と、選択範囲を示すドローブルを用意する。
        backgroundDrawable = ContextCompat.getDrawable(context,R.drawable.bg_quick_control_normal);
        if (backgroundDrawable != null) {
            backgroundDrawable.setCallback(null);
        }
        // Index 0 means no highlight; indices 1 to 3 hold the three first-ring sectors and 4 to 7
        // the four second-ring sectors, as mapped in updateSelectedDrawable.
        sectorDrawables = new Drawable[8];
        sectorDrawables[0] = null;
        sectorDrawables[1] = DrawableUtils.getDrawable(context,R.drawable.bg_quick_control_01_pressed);
        sectorDrawables[2] = DrawableUtils.getDrawable(context,R.drawable.bg_quick_control_02_pressed);
        sectorDrawables[3] = DrawableUtils.getDrawable(context,R.drawable.bg_quick_control_03_pressed);
        sectorDrawables[4] = DrawableUtils.getDrawable(context,R.drawable.bg_quick_control_04_pressed);
        sectorDrawables[5] = DrawableUtils.getDrawable(context,R.drawable.bg_quick_control_05_pressed);
        sectorDrawables[6] = DrawableUtils.getDrawable(context,R.drawable.bg_quick_control_06_pressed);
        sectorDrawables[7] = DrawableUtils.getDrawable(context,R.drawable.bg_quick_control_07_pressed);
        sectorDrawables[1].setCallback(null);
        sectorDrawables[2].setCallback(null);
        sectorDrawables[3].setCallback(null);
        sectorDrawables[4].setCallback(null);
        sectorDrawables[5].setCallback(null);
        sectorDrawables[6].setCallback(null);
        sectorDrawables[7].setCallback(null);
        selectedDrawable = sectorDrawables[0];
        Paint innerColor = new Paint();
        innerColor.setColor(ContextCompat.getColor(context, R.color.qc_normal));
        innerColor.setAntiAlias(true);
        Paint lineColor = new Paint();
        lineColor.setColor(ContextCompat.getColor(context, R.color.qc_selected));
        lineColor.setAntiAlias(true);

        density = res.getDisplayMetrics().density;
        titleContainer = new RelativeLayout(context);
        titleContainer.setVisibility(View.GONE);
        // A translucent black strip across the top that carries the selected item's title.
        titleContainer.setBackgroundColor(0xb2000000);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        addView(titleContainer, params);

        titleView = new TextView(context);
        titleView.setTextSize(14);
        titleView.setTextColor(0xffffffff);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        titleContainer.addView(titleView, param);
    }

    private void selectItem(QuickMenuItem item) {
        // Clears the previous item's highlight and title before anything new is shown.
        if (this.selectedItem != null) {
            this.selectedItem.setSelected(false);
            this.titleContainer.setVisibility(View.GONE);
            this.updateSelectedDrawable(0, 0);
        }
        if (item != null) {
            int level;
            // Only enabled items play the click sound and get a highlight, but the title and the
            // selectedItem reference are set for disabled items too.
            if (item.getView().isEnabled()) {
                playSoundEffect(SoundEffectConstants.CLICK);
                item.setSelected(true);
                level = item.getLevel().getValue();
                this.updateSelectedDrawable(level, item.getPosition());
            }
            this.titleContainer.setVisibility(View.VISIBLE);
            this.titleView.setText(item.getTitleRes());
        }
        this.selectedItem = item;
    }

    private boolean isOnLeft() {
        // True when the anchor is inside the left strip; after showAt that means the menu opened
        // on the left edge.
        return center.x < slop;
    }

    // setScale : void : private
    // メニューと自身のサイズを設定する。
    //      Integer : scale : IN
    private void setScale(Integer scale) {
        this.scale = scale.intValue();
        // Integer arithmetic: with radiusStart 120 and scale 75 the radius becomes 90.
        radius = radiusStart * this.scale / 100;
        radiusStep = radiusIncrement * this.scale / 100;
    }

    // showAt : void : private
    // メニューの表示位置を決める。
    //      int : x : IN : 表示x座標
    //      int : y : IN : 表示y座標
    private void showAt(int x, int y){
        boolean needsScaleDown = false;
        int top = 0;
        int bottom = 0;

        // Touches inside the left strip anchor at x 0; any other touch anchors at the right edge.
        if (x < slop) {
            // show at left side
            center.x = 0;
        } else {
            // show at right side
            center.x = getWidth();
        }
        center.y = y;
        // Intrinsic, unscaled height of the menu background, used to test whether the menu fits.
        int height = backgroundDrawable.getIntrinsicHeight();

        if (menuListener != null) {
            // メニュー表示領域を取得して、収まるように調整。
            Rect rect = menuListener.getBounds();
            if (rect != null) {
                top = rect.top;
                bottom = rect.bottom;
                topBound = top;
                bottomBound = bottom;
                // A left value of -1 records the vertical bounds but skips clamping the center.
                if (rect.left != -1) {
                    int halfHeight = height / 2;
                    // Moves the center so the half height fits below the top and above the bottom;
                    // if the full height still exceeds the space, the menu is shrunk.
                    if (y < top + halfHeight) {
                        center.y = top + halfHeight;
                        if (top + height > bottom)
                            needsScaleDown = true;
                    }
                    if (bottom < y + halfHeight) {
                        center.y = bottom - halfHeight;
                        if (bottom - height < top)
                            needsScaleDown = true;
                    }
                }
            }
        }
        if (needsScaleDown) {
            // Example: with top 100, bottom 500 and height 600, the scale is 400 * 100 / 600 = 66
            // and the center moves to y 300.
            setScale((bottom - top) * 100 / height);
            center.y = top + (bottom - top) / 2;
        } else {
            setScale(100);
        }
    }

    @Override
    public void setVisible(boolean open) {
        MenuListener listener;
        if (open) {
            listener = this.menuListener;
            if (listener != null) {
                // The listener can change the items before layout, which is why layout follows
                // this call.
                listener.onItemsChanged(this.items);
            }
        }
        this.opened = open;
        if (open) {
            relayout();
        }
        FrameLayout.LayoutParams params;
        if (!open) {
            // Only drops the reference; callers that close the menu call deselectItem first to
            // clear the item's selected state.
            selectedItem = null;
        }
        // The title strip was added with FrameLayout parameters in initViews, so this cast holds.
        params = (FrameLayout.LayoutParams) titleContainer.getLayoutParams();
        if (open) {
            if (menuListener != null) {
                // The title strip's top margin comes from the listener's getMaxItems value.
                params.topMargin = menuListener.getMaxItems();
            }
            // While open the strip is 32 dp tall; closing collapses it to height 0.
            params.height = (int) (density * 32.0f);
        } else {
            params.height = 0;
        }
        titleContainer.setLayoutParams(params);
        invalidate();
    }

    @Override
    public void setSize(int x, int y) {
        // Overwritten by showAt the next time a down touch opens the menu.
        center.x = x;
        center.y = y;
    }

    // hide : void : public
    // メニューアイテムをすべて削除する
    //
    @Override
    public void hide() {
        this.items.clear();
        // A fresh array resets the per-level counts that layoutItems divides the arc by.
        this.itemsPerRing = new int[5];
    }

    @Override
    public void addItem(QuickMenuItem item, OnClickListener listener) {
        item.getView().setOnClickListener(listener);
        items.add(item);
        int level = item.getLevel().getValue();
        // ringCount only grows here, so it tracks the highest level added.
        ringCount = Math.max(ringCount, level);
        itemsPerRing[level]++;
    }

    // destroy : void : public
    // 円メニューの背景・選択範囲のドローブルのコールバックを解除する。
    //
    @Override
    public void destroy() {
        if (backgroundDrawable != null) {
            backgroundDrawable.setCallback(null);
        }
        // Index 0 is null by construction, so each entry is checked before use.
        for(int i = sectorDrawables.length - 1; i >= 0; --i) {
            Drawable duck = sectorDrawables[i];
            if (duck != null) {
                duck.setCallback(null);
            }
        }
        if (selectedDrawable != null) {
            selectedDrawable.setCallback(null);
        }
    }

    // getCenterPosition : Point : public
    //
    @Override
    public Point getCenterPosition() {
        // A copy is returned, so callers cannot move the menu anchor.
        Point p = new Point();
        p.x = center.x;
        p.y = center.y;
        return p;
    }

    // getItems : List<QuickMenuItem> : public
    //
    @Override
    public List<QuickMenuItem> getItems() {
        return this.items;
    }

    // getMenuBackgroundDrawable : Drawable : public
    // 円メニューの背景の画像を取得
    //
    @Override
    public Drawable getMenuBackgroundDrawable() {
        return this.backgroundDrawable;
    }

    // getParentLayout : ViewParent : public
    // 円メニューの親viewを取得。
    //
    @Override
    public ViewParent getParentLayout() {
        return getParent();
    }

    // getTitleHeight : int : public
    // メニューのタイトル(お気に入り追加・キーワード検索など) の高さを取得。
    //
    @Override
    public int getTitleHeight() {
        return (int) (((float) titleView.getHeight()) * density);
    }

    @Override
    public View getView() {
        return this;
    }

    // findItemAt : QuickMenuItem
    // 選択されたメニューアイテムを取得
    //      PointF : touchPoint : IN : タッチ座標（x:角度, y:中心からの距離）
    //
    QuickMenuItem findItemAt(PointF touchPoint) {
        for (QuickMenuItem item : items) {
            // Matches when the distance lies between getWidth and getHeight, both shifted by
            // touchOffset, and the angle lies between getX and getX plus getY; the first item that
            // matches in list order is returned.
            if (item.getWidth() - touchOffset < touchPoint.y
                    && item.getHeight() - touchOffset > touchPoint.y
                    && item.getX() < touchPoint.x && item.getX() + item.getY() > touchPoint.x) {
                return item;
            }
        }
        return null;
    }

    PointF computeTouchPolar(float motionX, float motionY) {
        PointF polar = new PointF();
        // Straight sideways (PI/2) is the default, used when the touch is level with the center,
        // which also avoids dividing by a zero distance at the center itself.
        polar.x = (float) Math.PI / 2;

        // 角度計算
        float vx = center.x - motionX;
        // On the left edge the sign is flipped, so a touch toward the screen interior gives a
        // positive offset on both sides.
        if (center.x < slop) {
            vx = -vx;
        }
        float vy = center.y - motionY;

        polar.y = (float)Math.sqrt(vx*vx + vy*vy);
        // Above the center asin gives angles from 0 (straight up) to PI/2; below it PI minus asin
        // gives PI/2 to PI (straight down), matching the angles used in layoutItems.
        if (vy > 0) {
            polar.x = (float) Math.asin(vx / polar.y);
        } else if (vy < 0) {
            polar.x = (float) (Math.PI - Math.asin(vx / polar.y));
        }
        return polar;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int save;
        if (opened) {
            float ratio = (float) this.scale / 100.0f;
            final int width  = (int) (backgroundDrawable.getIntrinsicWidth()  * ratio);
            final int height = (int) (backgroundDrawable.getIntrinsicHeight() * ratio);
            // The background's right edge sits on the anchor x and it is centered on the anchor y.
            int x = center.x - width;
            int y = center.y - height / 2;
            backgroundDrawable.setBounds(x, y, x + width, y + height);

            int itemSave;

            save = canvas.save();
            if (isOnLeft()) {
                // Mirroring about x 0 flips the drawable from the span of -width to 0 into 0 to
                // width, so the left-edge menu faces inward.
                canvas.scale(-1.0f, 1.0f);
            }
            backgroundDrawable.draw(canvas);
            if (selectedDrawable != null) {
                selectedDrawable.setBounds(x, y, x + width, y + height);
                selectedDrawable.draw(canvas);
            }

            canvas.restoreToCount(save);

            for (QuickMenuItem item : items) {

                itemSave = canvas.save();
                if (isOnLeft()) {
                    canvas.scale(-1.0f, 1.0f);
                }
                canvas.restoreToCount(itemSave);
                // Item positions were mirrored during layout, so items are drawn unflipped.
                drawItem(canvas, item);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float motionX = event.getX();
        float motionY = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 画面左右端の領域をマージンより下でタッチしたらメニューを開く
                if ((motionX > getWidth() - slop || motionX < slop) && motionY > marginTop) {
                    touchDownPoint.x = (int) motionX;
                    touchDownPoint.y = (int) motionY;
                    showAt(touchDownPoint.x, touchDownPoint.y);
                    setVisible(true);
                    // Returning true on the down event lets this view receive the rest of the
                    // gesture; returning false on a down outside the strips leaves it to other
                    // views.
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (opened) {
                    setVisible(false);
                }
                deselectItem();
                break;
            case MotionEvent.ACTION_MOVE:
                // 表示領域の外に出たらメニューを閉じる
                if (motionY < topBound || bottomBound < motionY){
                    deselectItem();
                    setVisible(false);
                    break;
                }

                // メニューアイテムの選択判定
                PointF polar = computeTouchPolar(motionX, motionY);
                // 円の外側に出たらメニューを閉じ、タッチを親に渡す
                if (polar.y > radius + ringCount * radiusStep + 50) {
                    deselectItem();
                    setVisible(false);
                    event.setAction(MotionEvent.ACTION_DOWN);
                    if(getParent()!=null){
                        ViewGroup root = (ViewGroup) getParent();
                        root.dispatchTouchEvent(event);
                    }
                    break;
                }
                QuickMenuItem item = findItemAt(polar);
                // Redraws only when the item under the finger changes; null clears the selection
                // when the finger is between items.
                if (selectedItem != item) {
                    selectItem(item);
                    invalidate();
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (opened) {
                    // Kept because deselectItem clears selectedItem before the click is performed.
                    QuickMenuItem selectedTemp = selectedItem;
                    deselectItem();
                    setVisible(false);
                    if (selectedTemp != null && selectedTemp.getView().isEnabled()) {
                        selectedTemp.getView().performClick();
                    }

                    // その場をタッチした扱い
                    titleContainer.setVisibility(View.GONE);
                    updateSelectedDrawable(0, 0);

                    if (backwardView == null) {
                        return true;
                    }
                    // A release within throughTouch of the down point on both axes counts as a
                    // tap: with throughTouch 10, down at (5, 300) and up at (12, 305) is replayed
                    // to the backward view as a down event followed by an up event.
                    if (touchDownPoint.x - throughTouch < motionX && motionX < touchDownPoint.x + throughTouch) {
                        if (touchDownPoint.y - throughTouch < motionY && motionY < touchDownPoint.y + throughTouch) {
                            event.setAction(MotionEvent.ACTION_DOWN);
                            backwardView.dispatchTouchEvent(event);
                            event.setAction(MotionEvent.ACTION_UP);
                            backwardView.dispatchTouchEvent(event);
                        }
                    }
                    return true;
                }
        }
        return false;
    }

    @Override
    public boolean open(){
        return opened;
    }

    void updateSelectedDrawable(int level, int position) {
        Drawable newDrawable = null;
        // Level 1 positions 1 to 3 map to sectors 1 to 3, and level 2 positions 1 to 4 map to
        // sectors 4 to 7; any other pair, such as (0, 0), clears the highlight.
        if (level != 1) {
            if (level == 2) {
                if (position == 1) {
                    newDrawable = sectorDrawables[4];
                } else if (position == 2) {
                    newDrawable = sectorDrawables[5];
                } else if (position == 3) {
                    newDrawable = sectorDrawables[6];
                } else if (position == 4) {
                    newDrawable = sectorDrawables[7];
                }
            }
        } else {
            if (position == 1) {
                newDrawable = sectorDrawables[1];
            } else if (position == 2) {
                newDrawable = sectorDrawables[2];
            } else if (position == 3) {
                newDrawable = sectorDrawables[3];
            }
        }
        selectedDrawable = newDrawable;
    }

    @Override
    public void setBackwardView(View view) {
        backwardView = view;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Only passes the parameters to FrameLayout.
        super.setLayoutParams(params);
    }

    @Override
    public void setMarginTop(int yMargin) {
        marginTop = yMargin;
    }

    @Override
    public void setOnMenuListener(MenuListener l) {
        menuListener = l;
    }

    @Override
    public void setTitleText(String str) {
        titleView.setText(str);
    }

    @Override
    public void setTitleVisibility(int visibility) {
        // Takes a View visibility constant such as VISIBLE or GONE.
        titleContainer.setVisibility(visibility);
    }
}
