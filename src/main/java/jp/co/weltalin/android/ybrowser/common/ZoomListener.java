package jp.co.weltalin.android.ybrowser.common;

/** Told by a pinch-zoomable image each time a pinch grows ({@code isExpand}) or shrinks it by a step. */
public interface ZoomListener {
    void zoomStep(boolean isExpand);
}
