package jp.co.weltalin.android.ybrowser.bookmark;

/** Views whose swiping can be switched on and off. */
public final class SwipeControl {
    private SwipeControl() {
    }

    public interface Swipeable {
        void setSwipeable(boolean swipeable);
    }
}
