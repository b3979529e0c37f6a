package jp.co.weltalin.android.ybrowser.search_by_camera.result.detection;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The trimming area of the camera and screenshot trimming screens: the picture, fitted to the
 * area and centred, with ImageTrimmingView's frame over it.
 */
public class TrimmingLayout extends ConstraintLayout {
    private final ImageView imageView;
    private final ImageTrimmingView trimmingView;

    public TrimmingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        trimmingView = new ImageTrimmingView(context, null);
    }

    /** Puts the picture and the trimming frame over each other, both filling this layout. */
    public void setLayout() {
        removeAllViews();
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(trimmingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        trimmingView.setTargetImage(imageView);
    }

    public void setThumbnail(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        // the frame is placed from the picture's size when it is measured
        trimmingView.requestLayout();
    }

    /** The part of the picture inside the frame, or null before a picture is set. */
    public Bitmap getClipBitmap() {
        return trimmingView.getClipBitmap();
    }
}
