/*
 * A list view of trending search words that fills itself from PickupManager. loadRanking asks for
 * the ranking, and the result callback rebuilds the children as a title row plus one clickable row
 * per word. The error callback rebuilds them as the title plus a retry row instead. Both rebuilds
 * hold the same lock and start with removeAllViews, so one rebuild never mixes its rows with
 * another's. Clicks cast the view's context to YBrowserBrowserMainActivity and load a URL there,
 * so the view must live inside that activity.
 */
package jp.co.weltalin.android.ybrowser.pickup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.List;

import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity;

public class YBrowserPickupRankingLinearLayout extends LinearLayout {

    public YBrowserPickupRankingLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YBrowserPickupRankingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YBrowserPickupRankingLinearLayout(Context context) {
        super(context);
    }

    /**
     * Each call starts a new request, so tapping the error row more than once can queue several
     * rebuilds, and each rebuild replaces the views wholesale.
     */
    public void loadRanking() {
        PickupManager.getInstance().requestRanking(new PickupManager.PickupListener() {
            @Override
            public void onResult(List<String> burstWords) {
                // A null result leaves the current rows as they are. An empty list still rebuilds,
                // showing only the title.
                if (burstWords != null) {
                    setUpViews(burstWords);
                }
            }

            @Override
            public void onError() {
                showError();
            }
        });
    }

    private void setUpViews(List<String> burstWords) {
        // The lock is shared with showError. Clearing and re-adding happen as one step under it,
        // so two rebuilds cannot interleave their rows.
        synchronized (lock) {
            removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(getContext());

            addTitleView();
            for (final String item : burstWords) {
                // The row is inflated with this layout as parent but not attached (false), so its
                // layout params apply and addView below attaches it once.
                TextView itemView = (TextView) inflater.inflate(R.layout.ybrowser_pickup_item, this, false);
                itemView.setText(item);
                // Each listener captures its own final item, so every row searches for its own
                // word.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String searchUrl = buildSearchUrl(item);
                        ((YBrowserBrowserMainActivity) getContext()).loadUrl(searchUrl);
                    }
                });
                addView(itemView);
            }
        }
    }

    private void showError() {
        synchronized (lock) {
            removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(getContext());

            addTitleView();

            TextView itemView = (TextView) inflater.inflate(R.layout.ybrowser_pickup_item, this, false);
            // A leading space is kept in the text, which separates it from the error icon set as
            // the left compound drawable.
            itemView.setText(" 取得できませんでした。");
            itemView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.yb_common_icn_tb_error), null, null, null);
            // Tapping the error row calls loadRanking again, so the whole request and rebuild
            // cycle repeats.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadRanking();
                }
            });
            addView(itemView);
        }
    }

    /**
     * This runs inside both rebuilds while the lock is held, and it always adds the title as the
     * first child.
     */
    private void addTitleView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View title = inflater.inflate(R.layout.ybrowser_pickup_title, this, false);
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((YBrowserBrowserMainActivity) getContext()).loadUrl("http://searchranking.weltalin.co.jp/rt_burst/");
            }
        });
        addView(title);
    }

    private Object lock = new Object();

    private static String buildSearchUrl(String word) {
        // The base URL is kept as the fallback. If createSearchUrl throws
        // UnsupportedEncodingException, the search opens without the word.
        String url = "http://search.weltalin.co.jp/search?rkf=1&";
        try {
            url = YBrowserBrowserMainActivity.createSearchUrl(url, word, "ybrowser_and_krank");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }
}
