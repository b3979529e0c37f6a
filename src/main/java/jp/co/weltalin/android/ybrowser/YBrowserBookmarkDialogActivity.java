/*
 * Shows a bookmark info dialog once the full folder list has loaded. onCreate creates the
 * disposable container and, unless a dialog with this tag already exists (for example after
 * recreation), starts the folder load. The load's subscription is kept in the container and
 * disposed in onDestroy. The callback copies the folders into the intent extras bundle and passes
 * it to the dialog as arguments. A dismissal of type 65 cancels and closes the activity with no
 * animation.
 */
package jp.co.weltalin.android.ybrowser;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import app.listener.SecondListener;

import jp.co.weltalin.android.ybrowser.dialog.BookmarkInfoDialogFragment;

import kotlin.Unit;

public class YBrowserBookmarkDialogActivity extends AppCompatActivity implements SecondListener {

    /**
     * Returns Unit so the method can be passed as a Kotlin-style callback. If the folders or the
     * intent extras are null, no dialog is shown.
     */
    private Unit showBookmarkInfoDialog(List folders) {
        Bundle directoryInfo = getIntent().getExtras();
        if (folders != null && directoryInfo != null) {
            // putParcelableArrayList needs an ArrayList of Parcelable, so each loaded folder must
            // be Parcelable.
            ArrayList<Parcelable> arrayFolders = new ArrayList<>(folders);
            directoryInfo.putParcelableArrayList("parent_folders", arrayFolders);

            BookmarkInfoDialogFragment fragment = new BookmarkInfoDialogFragment();
            fragment.setArguments(directoryInfo);

            fragment.show(getSupportFragmentManager(), BookmarkInfoDialogFragment.class.getName());
        }
        return Unit.INSTANCE;
    }

    /**
     * フォルダ一覧を取得する。
     */
    private void loadParentFolders() {
        // The subscription is added to disposables, which onCreate creates before calling this
        // method.
        Disposable sub = BookmarkManager.getInstance(getApplicationContext()).loadAllFoldersAsync(
                this::showBookmarkInfoDialog
        );

        disposables.add(sub);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations make the activity close without any transition.
        overridePendingTransition(0, 0);
    }

    private CompositeDisposable disposables;

    @Override
    public void onDismissed(int type) {
        // Only dismissal type 65 ends the activity, with RESULT_CANCELED; other types leave it
        // open.
        if (type == 65) {
            setResult(RESULT_CANCELED, null);
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
        // The fragment manager restores an existing dialog after recreation, so a new load starts
        // only when no dialog with this tag exists.
        if (getSupportFragmentManager().findFragmentByTag(BookmarkInfoDialogFragment.class.getName()) == null) {
            loadParentFolders();
        }
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }
}
