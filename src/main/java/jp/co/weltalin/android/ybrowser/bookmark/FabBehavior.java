/*
 * A CoordinatorLayout behavior that moves a FloatingActionButton vertically as an AppBarLayout in
 * the same layout moves. The coordinator asks layoutDependsOn which sibling to track, then calls
 * onDependentViewChanged on each change of that sibling. That call shifts the button by twice the
 * app bar's travel from the first top it recorded.
 */
package jp.co.weltalin.android.ybrowser.bookmark;

import android.content.Context;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class FabBehavior extends CoordinatorLayout.Behavior {

    /**
     * -1 means "not yet recorded". The first change stores the app bar's top here, and every later
     * shift is measured from it.
     */
    private int initialTop = -1;

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The cast throws ClassCastException if the behavior is attached to anything other than a
        // FloatingActionButton.
        FloatingActionButton fab = (FloatingActionButton) child;
        return isAppBarDependency(parent, fab, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        FloatingActionButton fab = (FloatingActionButton) child;
        return translateFab(parent, fab, dependency);
    }

    public FabBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAppBarDependency(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    public boolean translateFab(CoordinatorLayout parent, FloatingActionButton fab, View dependency) {
        if (initialTop == -1) {
            initialTop = dependency.getTop();
        }
        // Example: a first top of 0 and a current top of -50 give translateY 50, so the button is
        // translated by 100 px.
        float translateY = -dependency.getTop() + initialTop;
        fab.setTranslationY(translateY * 2);
        return true;
    }
}
