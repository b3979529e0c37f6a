/*
 * Maps the fragment_bookmark_setting layout onto typed references for its row containers, toggle
 * switches and labels. The inflate overloads build the tree and hand its root to bind; bind also
 * accepts a tree built elsewhere. bind resolves eighteen children by resource ID in a fixed order:
 * five ConstraintLayouts, then four SwitchCompats, then nine TextViews. The first ID it cannot
 * find ends the call with an exception that carries that ID's resource name. Only a complete match
 * produces a binding, whose references stay fixed in final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import jp.co.weltalin.android.ybrowser.R;

/**
 * Instances come only from bind, through the private constructor. Every public field therefore
 * holds a view that was found under the given root.
 */
public final class BookmarkSettingBinding {
    /**
     * Returned unchanged by getRoot(). It is the bound view itself, cast to LinearLayout.
     */
    @NonNull
    private final LinearLayout root;

    /**
     * The five ConstraintLayout fields are bound to IDs starting layout_. A view of another class
     * under one of those IDs makes bind throw ClassCastException rather than report a missing ID.
     */
    @NonNull
    public final ConstraintLayout layoutAllDeleteBookmark;

    @NonNull
    public final ConstraintLayout layoutAutoBackup;

    @NonNull
    public final ConstraintLayout layoutBackupCompleteNotification;

    @NonNull
    public final ConstraintLayout layoutBookmarkWithOneTap;

    @NonNull
    public final ConstraintLayout layoutMemoryBookmarkPosition;

    /**
     * The four switch fields use the AppCompat SwitchCompat class. The layout must declare that
     * class or a subclass under each switch_ ID, or the cast in bind fails.
     */
    @NonNull
    public final SwitchCompat switchAutoBackup;

    @NonNull
    public final SwitchCompat switchBackupCompleteNotification;

    @NonNull
    public final SwitchCompat switchBookmarkWithOneTap;

    @NonNull
    public final SwitchCompat switchMemoryBookmarkPosition;

    /**
     * The nine TextView fields are the last group checked in bind. A missing label is therefore
     * reported only after all layouts and switches were found.
     */
    @NonNull
    public final TextView textAllDeleteBookmark;

    @NonNull
    public final TextView textAutoBackup;

    @NonNull
    public final TextView textAutoBackupConfirm;

    @NonNull
    public final TextView textAutoBackupMessage;

    @NonNull
    public final TextView textAutoBackupStoreDate;

    @NonNull
    public final TextView textAutoBackupStoreSpace;

    @NonNull
    public final TextView textBackupCompleteNotification;

    @NonNull
    public final TextView textBookmarkWithOneTap;

    @NonNull
    public final TextView textMemoryBookmarkPosition;

    private BookmarkSettingBinding(@NonNull LinearLayout root,
            @NonNull ConstraintLayout layoutAllDeleteBookmark,
            @NonNull ConstraintLayout layoutAutoBackup,
            @NonNull ConstraintLayout layoutBackupCompleteNotification,
            @NonNull ConstraintLayout layoutBookmarkWithOneTap,
            @NonNull ConstraintLayout layoutMemoryBookmarkPosition,
            @NonNull SwitchCompat switchAutoBackup,
            @NonNull SwitchCompat switchBackupCompleteNotification,
            @NonNull SwitchCompat switchBookmarkWithOneTap,
            @NonNull SwitchCompat switchMemoryBookmarkPosition,
            @NonNull TextView textAllDeleteBookmark, @NonNull TextView textAutoBackup,
            @NonNull TextView textAutoBackupConfirm, @NonNull TextView textAutoBackupMessage,
            @NonNull TextView textAutoBackupStoreDate, @NonNull TextView textAutoBackupStoreSpace,
            @NonNull TextView textBackupCompleteNotification,
            @NonNull TextView textBookmarkWithOneTap, @NonNull TextView textMemoryBookmarkPosition) {
        // Plain assignments with no checks. The constructor depends on bind having already
        // rejected any missing view.
        this.root = root;
        this.layoutAllDeleteBookmark = layoutAllDeleteBookmark;
        this.layoutAutoBackup = layoutAutoBackup;
        this.layoutBackupCompleteNotification = layoutBackupCompleteNotification;
        this.layoutBookmarkWithOneTap = layoutBookmarkWithOneTap;
        this.layoutMemoryBookmarkPosition = layoutMemoryBookmarkPosition;
        this.switchAutoBackup = switchAutoBackup;
        this.switchBackupCompleteNotification = switchBackupCompleteNotification;
        this.switchBookmarkWithOneTap = switchBookmarkWithOneTap;
        this.switchMemoryBookmarkPosition = switchMemoryBookmarkPosition;
        this.textAllDeleteBookmark = textAllDeleteBookmark;
        this.textAutoBackup = textAutoBackup;
        this.textAutoBackupConfirm = textAutoBackupConfirm;
        this.textAutoBackupMessage = textAutoBackupMessage;
        this.textAutoBackupStoreDate = textAutoBackupStoreDate;
        this.textAutoBackupStoreSpace = textAutoBackupStoreSpace;
        this.textBackupCompleteNotification = textBackupCompleteNotification;
        this.textBookmarkWithOneTap = textBookmarkWithOneTap;
        this.textMemoryBookmarkPosition = textMemoryBookmarkPosition;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static BookmarkSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent and no attaching. The root then gets no layout
        // parameters from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BookmarkSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed with attachToRoot false. This lets the inflater use parent for the
        // root's layout parameters while leaving the decision to attach to the next step.
        View root = inflater.inflate(R.layout.fragment_bookmark_setting, parent, false);
        // A true attachToParent requires a non-null parent, since addView is invoked on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // Any failure in bind happens after the tree was inflated and, if requested, attached to
        // parent.
        return bind(root);
    }

    @NonNull
    public static BookmarkSettingBinding bind(@NonNull View rootView) {
        // Look up each required child view; the first one missing is reported by its resource name.
        int id;
        // Every lookup sets id before searching and breaks out of this labeled block when the
        // result is null. The code after the block then runs with id naming the failed view, and
        // the return inside the block is skipped.
        missingId:
        {
            // Setting id first is what lets the error path report this ID. If the assignment moved
            // below the check, a failure would name the previous view instead.
            id = R.id.layout_all_delete_bookmark;
            ConstraintLayout layoutAllDeleteBookmark = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutAllDeleteBookmark == null) {
                break missingId;
            }

            id = R.id.layout_auto_backup;
            ConstraintLayout layoutAutoBackup = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutAutoBackup == null) {
                break missingId;
            }

            id = R.id.layout_backup_complete_notification;
            ConstraintLayout layoutBackupCompleteNotification = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutBackupCompleteNotification == null) {
                break missingId;
            }

            id = R.id.layout_bookmark_with_one_tap;
            ConstraintLayout layoutBookmarkWithOneTap = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutBookmarkWithOneTap == null) {
                break missingId;
            }

            id = R.id.layout_memory_bookmark_position;
            ConstraintLayout layoutMemoryBookmarkPosition = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutMemoryBookmarkPosition == null) {
                break missingId;
            }

            id = R.id.switch_auto_backup;
            // The cast to SwitchCompat happens before the null check. A wrong class therefore
            // throws ClassCastException, while a missing view yields null and takes the break.
            SwitchCompat switchAutoBackup = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
            if (switchAutoBackup == null) {
                break missingId;
            }

            id = R.id.switch_backup_complete_notification;
            SwitchCompat switchBackupCompleteNotification = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
            if (switchBackupCompleteNotification == null) {
                break missingId;
            }

            id = R.id.switch_bookmark_with_one_tap;
            SwitchCompat switchBookmarkWithOneTap = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
            if (switchBookmarkWithOneTap == null) {
                break missingId;
            }

            id = R.id.switch_memory_bookmark_position;
            SwitchCompat switchMemoryBookmarkPosition = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
            if (switchMemoryBookmarkPosition == null) {
                break missingId;
            }

            id = R.id.text_all_delete_bookmark;
            TextView textAllDeleteBookmark = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textAllDeleteBookmark == null) {
                break missingId;
            }

            id = R.id.text_auto_backup;
            TextView textAutoBackup = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textAutoBackup == null) {
                break missingId;
            }

            id = R.id.text_auto_backup_confirm;
            TextView textAutoBackupConfirm = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textAutoBackupConfirm == null) {
                break missingId;
            }

            id = R.id.text_auto_backup_message;
            TextView textAutoBackupMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textAutoBackupMessage == null) {
                break missingId;
            }

            id = R.id.text_auto_backup_store_date;
            TextView textAutoBackupStoreDate = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textAutoBackupStoreDate == null) {
                break missingId;
            }

            id = R.id.text_auto_backup_store_space;
            TextView textAutoBackupStoreSpace = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textAutoBackupStoreSpace == null) {
                break missingId;
            }

            id = R.id.text_backup_complete_notification;
            TextView textBackupCompleteNotification = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textBackupCompleteNotification == null) {
                break missingId;
            }

            id = R.id.text_bookmark_with_one_tap;
            TextView textBookmarkWithOneTap = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textBookmarkWithOneTap == null) {
                break missingId;
            }

            id = R.id.text_memory_bookmark_position;
            TextView textMemoryBookmarkPosition = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textMemoryBookmarkPosition == null) {
                break missingId;
            }

            // The root cast runs only once all eighteen children are present. A root that is not a
            // LinearLayout therefore fails here and not on any lookup.
            return new BookmarkSettingBinding((LinearLayout) rootView, layoutAllDeleteBookmark,
                    layoutAutoBackup, layoutBackupCompleteNotification, layoutBookmarkWithOneTap,
                    layoutMemoryBookmarkPosition, switchAutoBackup,
                    switchBackupCompleteNotification, switchBookmarkWithOneTap,
                    switchMemoryBookmarkPosition, textAllDeleteBookmark, textAutoBackup,
                    textAutoBackupConfirm, textAutoBackupMessage, textAutoBackupStoreDate,
                    textAutoBackupStoreSpace, textBackupCompleteNotification, textBookmarkWithOneTap,
                    textMemoryBookmarkPosition);
        }
        // Example: if text_auto_backup_message is absent, the five layouts, four switches and the
        // first three labels resolve. The thirteenth lookup breaks, and getResourceName turns id
        // into the full name ending in id/text_auto_backup_message.
        String missingId = rootView.getResources().getResourceName(id);
        // Raised as a NullPointerException with the name appended. The caller never receives a
        // partially filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
