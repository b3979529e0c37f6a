/*
 * Supplies the rising-keyword list from a tab-separated cache on the device, refetching it through
 * PickupRankingFetcher when the cache is empty or more than an hour old. requestRankings runs that
 * choice on an RxJava io thread and reports on the main thread through RankingCallback, turning an
 * empty list or any error into onRankingsFailed. fetchBurstWords wraps the same request and pairs
 * each keyword with its search URL for a Consumer. A single lazily created instance is shared
 * through getInstance.
 */
package jp.co.weltalin.android.ybrowser.pickup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import jp.co.weltalin.android.ybrowser.preference.InternalPreferences;
import jp.co.weltalin.android.ybrowser.search.burst.BurstWord;
import jp.co.weltalin.android.ybrowser.util.ErrorLogger;
import jp.co.weltalin.android.ybrowser.util.SearchResultUrlBuilder;

/**
 * 注目急上昇ワードをロードする機能を提供するクラスです。
 */
public final class PickupRankingLoader {

    public interface RankingCallback {
        /**
         * 注目急上昇ワードのデータが取得できた際に呼び出されます
         * @param keywords キーワードのリスト
         */
        void onRankingsLoaded(List<String> keywords);

        /**
         * 注目急上昇ワードのデータが取得できなかった場合に呼び出されます
         */
        void onRankingsFailed();
    }

    private static PickupRankingLoader instance;

    public static PickupRankingLoader getInstance() {
        if (instance == null) {
            instance = new PickupRankingLoader();
        }
        return instance;
    }

    /**
     * 急上昇キーワード検索結果のURLを生成して返します。
     */
    String buildBurstUrl(String burstKeyword) {
        SearchResultUrlBuilder urlBuilder = new SearchResultUrlBuilder(burstKeyword)
                .addRkfFlag()
                .addFromParam("ybrowser_and_ext")
                .addParam("sks", "bzw");
        return urlBuilder.buildUrlString();
    }

    /**
     * 注目急上昇ワードのデータを取得して通知します。
     *
     * @param context       Context
     */
    @SuppressLint("CheckResult")
    public void requestRankings(Context context, final RankingCallback callback) {
        // A null context fails at once on the calling thread, before any background work starts.
        if (context == null) {
            new ErrorLogger().logError("context is null");
            callback.onRankingsFailed();
            return;
        }

        // subscribeOn runs loadRankings' callable, including the cache read and any network fetch,
        // on the io scheduler, and observeOn moves both result handlers to the main thread.
        loadRankings(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        keywords -> deliverRankings(callback, keywords),
                        throwable -> deliverError(callback, throwable)
                );
    }

    /**
     * 急上昇ワードとその検索URLの組を取得して consumer に渡します。
     */
    public void fetchBurstWords(Context context, Consumer<List<BurstWord>> consumer) {
        requestRankings(context, new RankingCallback() {
            @Override
            public void onRankingsLoaded(List<String> keywords) {
                if (keywords == null) {
                    consumer.accept(Collections.emptyList());
                    return;
                }
                // Each keyword becomes a BurstWord with its search URL, in list order.
                List<BurstWord> burstWords = new ArrayList<>();
                for (String keyword : keywords) {
                    String burstUrl = buildBurstUrl(keyword);
                    burstWords.add(new BurstWord(keyword, burstUrl));
                }
                consumer.accept(burstWords);
            }

            @Override
            public void onRankingsFailed() {
                // Failures, including an empty result, reach the consumer as an empty list, so it
                // gets an empty list rather than no call.
                consumer.accept(Collections.emptyList());
            }
        });
    }

    /**
     * 保存済みの注目急上昇ワードが新しければそれを、そうでなければ取得し直した結果を発行します。
     *
     * @param context       Context
     * @return 結果の文字列リストを発行する非同期オブジェクト
     */
    private Single<List<String>> loadRankings(Context context) {
        // The application context is kept for the background cache read, while prefs and the
        // current time are read now, on the calling thread.
        final Context ctx = context.getApplicationContext();

        InternalPreferences prefs = new InternalPreferences(context);
        // 現在時刻
        final long currentTime = System.currentTimeMillis();
        // 急上昇ランキングのデータ取得を行った時刻
        final long lastLoadTime = prefs.getPickupRankingDataLastLoadTime();
        // fromCallable defers fetchRankings until subscription, so the file and network work runs
        // on the scheduler chosen in requestRankings.
        return Single.fromCallable(() -> fetchRankings(ctx, currentTime, lastLoadTime, context, prefs));
    }

    private List fetchRankings(
            Context appContext,
            long currentTime,
            long lastLoadTime,
            Context context,
            InternalPreferences prefs
    ) throws ParseException {
        final List<String> savedWords = readCachedRankings(appContext);

        // Refetches when more than one hour (3,600,000 ms) separates now and the last load, in
        // either direction, or the cache is empty; e.g. a load 30 minutes ago with saved words
        // returns the cache.
        if (3600000L < Math.abs(currentTime - lastLoadTime) ||
                savedWords.isEmpty()) {
            // 端末内にデータがないかもしくは、ロード間隔を過ぎていれば、最新のデータを取得しに行く
            PickupRankingData data = PickupRankingFetcher.fetchPickupRanking();
            // An empty fetch leaves the saved file and both timestamps untouched, so the next
            // request tries the network again; the empty list is still returned and becomes
            // onRankingsFailed.
            if (!data.getResults().isEmpty()) {
                PickupRankingTSVFile.saveWords(context, data.getResults());
                prefs.setPickupRankingDataLastLoadTime(currentTime);
                prefs.setPickupRankingLastUpdatedTime(data.getLastUpdatedTime());
            }
            return data.getResults();
        }
        return savedWords;
    }

    private static void deliverRankings(
            final RankingCallback callback,
            List keywords
    ) {
        // An empty list counts as failure, so onRankingsLoaded only ever sees at least one
        // keyword.
        if (keywords.isEmpty()) {
            callback.onRankingsFailed();
            return;
        }

        callback.onRankingsLoaded(keywords);
    }

    private static void deliverError(
            final RankingCallback callback,
            Throwable throwable
    ) {
        // The error is logged before the callback is told of the failure.
        ErrorLogger.d(throwable);
        callback.onRankingsFailed();
    }

    private List<String> readCachedRankings(Context context) {
        String savedText = PickupRankingTSVFile.readSavedText(context);
        if (TextUtils.isEmpty(savedText)) {
            return Collections.emptyList();
        }
        // Words are tab-separated; split drops trailing empty strings, and the list from
        // Arrays.asList is fixed-size, so it cannot be added to or removed from.
        return Arrays.asList(savedText.split("\t"));
    }
}
