/*
 * Click listener that captures an index, a binder, three text views, a list and a container. On
 * each click it passes them all, plus the clicked view, to the binder's onFeedbackStarClick. The
 * fields are public and final, so every click forwards the same captured values.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public final class CameraResultClickListener implements View.OnClickListener {
    public final int index;
    public final CameraSearchResultFragmentBinder binder;
    public final TextView firstText;
    public final TextView secondText;
    public final List items;
    public final LinearLayout container;
    public final TextView thirdText;

    public CameraResultClickListener(int index, CameraSearchResultFragmentBinder binder, TextView firstText, TextView secondText, List items, LinearLayout container, TextView thirdText) {
        this.index = index;
        this.binder = binder;
        this.firstText = firstText;
        this.secondText = secondText;
        this.items = items;
        this.container = container;
        this.thirdText = thirdText;
    }

    @Override
    public final void onClick(View view) {
        this.binder.onFeedbackStarClick(this.index, this.firstText, this.secondText, this.items, this.container, this.thirdText, view);
    }
}
