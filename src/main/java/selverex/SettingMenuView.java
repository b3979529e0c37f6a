/*
 * Radial menu whose touch handling turns a press and release on the same item into a click on that
 * item's view. ACTION_DOWN marks the item under the finger as pressed and remembers it. Moving off
 * it or a cancel drops the press. ACTION_UP over the remembered item clears the highlight and then
 * calls performClick.
 */
package selverex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import jp.co.weltalin.android.ybrowser.selverex.menu.QuickMenuItem;

public class SettingMenuView extends RadialMenuView {
    /**
     * The item pressed on ACTION_DOWN. It is cleared when the finger leaves it, on cancel and on a
     * successful release.
     */
    private QuickMenuItem activeMenuItem;

    public SettingMenuView(final Context context) {
        super(context);
    }

    private QuickMenuItem findTouchedItem(final MotionEvent event) {
        // Converts the touch point to polar form and asks the radial base class which item lies
        // there. The result may be null, and every case checks for that.
        return findItemAt(toPolar(event.getX(), event.getY()));
    }

    @Override
    public void addItem(final QuickMenuItem item, final View.OnClickListener listener) {
        // Every added item starts enabled, whatever state its view had before.
        item.getView().setEnabled(true);

        super.addItem(item, listener);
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
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(final MotionEvent event) {
        // The hit test runs once per event, so each case compares against the item under the
        // finger right now.
        final QuickMenuItem touched = findTouchedItem(event);
        boolean consumed = false;
        boolean invalidate = false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (touched != null) {
                    touched.setSelected(true);
                    selectPressedDrawable(
                            touched.getLevel().getValue(),
                            touched.getPosition());

                    activeMenuItem = touched;
                    invalidate = true;
                    consumed = true;
                }
                } break;

            case MotionEvent.ACTION_MOVE: {
                // Leaving the item cancels the press for good: moving back does not reselect it,
                // because activeMenuItem is now null and ACTION_UP will not click.
                if (touched != activeMenuItem && activeMenuItem != null) {
                    activeMenuItem.setSelected(false);
                    selectPressedDrawable(0, 0);

                    invalidate = true;
                    activeMenuItem = null;
                }
                } break;

            case MotionEvent.ACTION_CANCEL: {
                if (activeMenuItem != null) {
                    activeMenuItem.setSelected(false);
                    selectPressedDrawable(0, 0);

                    invalidate = true;
                    activeMenuItem = null;
                }
                } break;

            case MotionEvent.ACTION_UP: {
                // A click fires only when the release lands on the same item that was pressed.
                if (touched == activeMenuItem && activeMenuItem != null) {
                    activeMenuItem.setSelected(false);
                    selectPressedDrawable(0, 0);
                    activeMenuItem.getView().performClick();

                    invalidate = true;
                    activeMenuItem = null;
                }} break;
        }

        if (invalidate) {
            invalidate();
        }

        // Only an ACTION_DOWN on an item returns true. Per Android touch dispatch, a false
        // ACTION_DOWN stops this view receiving the rest of that gesture, while a consumed one
        // keeps the later events coming.
        return consumed;
    }

    @Override
    public void setLayoutParams(final ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }
}
