/*
 * Draws a horizontal row of eleven dot bitmaps as an audio level meter. setLevel stores a level on
 * a 0–32767 scale, and onDraw lights dots in proportion to its square root, colouring lit dots by
 * position. startAnimation instead runs five frames on a 100 ms handler timer, and onDraw shows
 * those frames while a step is set.
 */
package jp.co.weltalin.android.yjvoice.screen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

class LevelMeterView extends View {
    private Bitmap dot1Bitmap;
    private Bitmap dot2Bitmap;
    private Bitmap dot3Bitmap;
    private Bitmap dot4Bitmap;
    private Bitmap dot5Bitmap;
    private LevelMeterView selfView;
    private Handler handler;
    Paint paint;

    /**
     * The initial level of -1 gives a negative ratio; Math.sqrt returns NaN, the int cast gives 0,
     * and no dots are lit.
     */
    private int minLevel = 0;
    private int maxLevel = 32767;
    private int level = -1;
    private int barCount = 11;
    /**
     * -1 means no animation; 0–4 select the frame drawn by drawAnimatedLevels.
     */
    private int animationStep = -1;
    private final int interval = 100;

    public LevelMeterView(Context context) {
        super(context);
        // A Handler created this way uses the creating thread's looper and drives the animation
        // ticks.
        handler = new Handler();
        initBitmaps(context);
    }

    public LevelMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        initBitmaps(context);
    }

    public LevelMeterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler();
        initBitmaps(context);
    }

    /**
     * Returns 0 only when all five bitmaps decode and -1 otherwise; the constructors ignore the
     * value.
     */
    private int initBitmaps(Context context){
        selfView = this;

        paint = new Paint();
        paint.setAntiAlias(true);

        Resources res = context.getResources();
        dot1Bitmap = BitmapFactory.decodeResource(res, R.drawable.dot1);
        dot2Bitmap = BitmapFactory.decodeResource(res, R.drawable.dot2);
        dot3Bitmap = BitmapFactory.decodeResource(res, R.drawable.dot3);
        dot4Bitmap = BitmapFactory.decodeResource(res, R.drawable.dot4);
        dot5Bitmap = BitmapFactory.decodeResource(res, R.drawable.dot5);

        if(dot1Bitmap != null && dot2Bitmap != null && dot3Bitmap != null && dot4Bitmap != null && dot5Bitmap != null){
            return 0;
        }

        return -1;

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Does not invalidate, so the new level appears at the next redraw.
     */
    public int setLevel(int lvl){
        level = lvl;
        return 0;
    }

    /**
     * Step 0 is drawn at once, then steps 1–4 follow at 100 ms intervals. At step 5 the value
     * resets to -1 without invalidating, so the last animated frame stays until another redraw.
     */
    public void startAnimation(){
        animationStep = 0;
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                animationStep ++;
                if(animationStep < 5){
                    selfView.invalidate();
                    handler.postDelayed(this, interval);
                }
                else{
                    animationStep = -1;
                }
            }
        };
        selfView.invalidate();
        handler.postDelayed(r, interval);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(animationStep >= 0){
            drawAnimatedLevels(canvas);
            return;
        }


        drawLevels(canvas);

    }

    private void drawLevels(Canvas canvas) {
        int width = this.getWidth();
        int height = this.getHeight();
        // Each dot is a square as tall as the view, moved right by width/11; for example, width
        // 550 gives dx 50.
        Rect rect = new Rect(0, 0, height, height);
        int dx = width / barCount;
        // Equals 20·sqrt(fraction of range). For example, level 8192 gives sqrt(0.25)=0.5 and
        // threshold 10, so dots 0–9 are lit; a full level gives 20 and lights all eleven.
        int threshold = (int) (10.0 * 2 * Math.sqrt((float) (level - minLevel) / (float) (maxLevel - minLevel)));
        for(int i=0; i<barCount; i++){
            if(i >= threshold){
                canvas.drawBitmap(dot2Bitmap, null, rect, paint);
            }
            else{
                // Lit dots 0–6 use dot3, 7–8 use dot4, and 9–10 use dot5.
                if(i <= 6){
                    canvas.drawBitmap(dot3Bitmap, null, rect, paint);
                }
                else if(i <= 8){
                    canvas.drawBitmap(dot4Bitmap, null, rect, paint);
                }
                else{
                    canvas.drawBitmap(dot5Bitmap, null, rect, paint);
                }
            }
            rect.offset(dx, 0);
        }
    }

    private void drawAnimatedLevels(Canvas canvas) {
        int width = this.getWidth();
        int height = this.getHeight();
        Rect rect = new Rect(0, 0, height, height);
        int dx = width / barCount;
        int threshold = 0;
        // Steps 0 and 4 light only dot 0, steps 1 and 3 light dots 0–1, and step 2 lights dots
        // 0–2; unlit dots use dot2.
        switch(animationStep){
            case 1:
            case 3:
                threshold = 1;
                break;
            case 2:
                threshold = 2;
                break;
            case 4:
                threshold = 0;
                break;
            default:
                break;
        }
        for(int i=0; i<barCount; i++){
            if(i > threshold){
                canvas.drawBitmap(dot2Bitmap, null, rect, paint);
            }
            else{
                canvas.drawBitmap(dot1Bitmap, null, rect, paint);
            }
            rect.offset(dx, 0);
        }
    }
}
