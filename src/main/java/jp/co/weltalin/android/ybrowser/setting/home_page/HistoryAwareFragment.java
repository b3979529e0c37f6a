/*
 * Fragment base that looks up the shared BrowsingHistoryManager from the application context in
 * onAttach. getBrowsingHistory returns null until the fragment is attached.
 */
package jp.co.weltalin.android.ybrowser.setting.home_page;

import android.content.Context;

import androidx.annotation.NonNull;

import jp.co.weltalin.android.ybrowser.BrowsingHistoryManager;

public abstract class HistoryAwareFragment extends PageSelectedFragment {

    private BrowsingHistoryManager browsingHistory;

    BrowsingHistoryManager getBrowsingHistory() {
        return browsingHistory;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        browsingHistory = BrowsingHistoryManager.getInstance( context.getApplicationContext() );
    }


}
