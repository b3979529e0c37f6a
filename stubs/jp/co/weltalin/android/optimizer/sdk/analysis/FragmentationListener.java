/*
 * Stand-in for the maker's optimizer SDK (not available): receives FragmentationAnalyzer's result.
 */
package jp.co.weltalin.android.optimizer.sdk.analysis;

public interface FragmentationListener {
    void onAnalyzed(FragmentationResult result);

    void onFailed();
}
