/*
 * Wraps R.layout.item_recycler_camera_search_car_grade, whose root is itself the text view, so
 * bind does no child lookup and only casts.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.weltalin.android.ybrowser.R;

public final class CarGradeItemBinding {

    private final TextView rootView;

    public final TextView textView;

    private CarGradeItemBinding(TextView rootView, TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    public TextView getRoot() {
        return rootView;
    }

    public static CarGradeItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_recycler_camera_search_car_grade, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CarGradeItemBinding bind(View rootView) {
        // A null root is rejected by name here, before the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // rootView and textView become the same object; a root of any other class throws
        // ClassCastException here.
        TextView textView = (TextView) rootView;

        return new CarGradeItemBinding((TextView) rootView, textView);
    }
}
