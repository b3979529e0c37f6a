package jp.co.weltalin.android.ybrowser;

/**
 * Attribute sets of the custom views, in the index order their constructors read them.
 */
public final class ViewAttrs {

    private ViewAttrs() {
    }

    public static final class Styleable {

        private Styleable() {
        }

        public static final int[] ExpandableLayout = {
                R.attr.expandableExpanded, R.attr.expandableDuration, R.attr.expandableCollapsedHeight};

        public static final int[] HorizontalProgressBar = {
                R.attr.progressBarProgress, R.attr.progressBarMinProgress, R.attr.progressBarMaxProgress,
                R.attr.progressBarDirection, R.attr.progressBarForeground, R.attr.progressBarBackground};
    }
}
