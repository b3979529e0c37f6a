/*
 * A CoordinatorLayout behavior for the ImageView that draws the app bar's shadow. It hides the
 * image once an AppBarLayout sibling has scrolled completely out of the layout and shows it again
 * otherwise. layoutDependsOn registers the app bar as the dependency, and each change of that bar
 * goes through updateShadowVisibility.
 */
package jp.co.weltalin.android.ybrowser.bookmark;

import android.content.Context;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ShadowBehavior extends CoordinatorLayout.Behavior {

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The cast throws ClassCastException if the behavior is attached to a view that is not an
        // ImageView.
        ImageView fab = (ImageView) child;
        return isAppBarDependency(parent, fab, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        ImageView fab = (ImageView) child;
        return updateShadowVisibility(parent, fab, dependency);
    }

    /**
     * The no-argument constructor allows the behavior to be attached from code instead of from
     * layout XML.
     */
    public ShadowBehavior() {
    }

    public ShadowBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAppBarDependency(CoordinatorLayout parent, ImageView child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    public boolean updateShadowVisibility(CoordinatorLayout parent, ImageView child, View dependency) {
        boolean handled = false;
        if (dependency instanceof AppBarLayout) {
            // A bottom at or below 0 means the whole bar lies above the layout's top edge.
            // Example: a 56 px bar whose top moved to -56 has bottom 0, so the image becomes GONE.
            if (dependency.getBottom() <= 0) {
                //AppBarが消えたので影も消す
                child.setVisibility(View.GONE);
            } else {
                child.setVisibility(View.VISIBLE);
            }
            // Both branches return the base class's result, so a visibility change alone is not
            // reported as a move of the child.
            handled = super.onDependentViewChanged(parent, child, dependency);
        } else {
            handled = super.onDependentViewChanged(parent, child, dependency);
        }
        return handled;
    }
}
