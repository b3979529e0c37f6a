/*
 * Base fragment for page-picker screens. It holds a list, two empty-state messages and a loading
 * view, and switches between them through setAdapter, showEmpty and showLoading. loadPages fetches
 * a PageSource's items on the IO scheduler and delivers them on the main thread. The view fields
 * are only set in onCreateView, so these methods need the view created first. Speed-dial picks,
 * callbacks and refresh requests go to the host activity cast to SpeedDialPageSelectedActivity, so
 * the fragment only works inside that activity.
 */
package jp.co.weltalin.android.ybrowser.setting.home_page;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.Disposable;

import java.util.List;

import jp.co.weltalin.android.ybrowser.R;

public class PageSelectedFragment extends Fragment {

    private RecyclerView list;

    private TextView emptyMessage;

    private TextView emptySubMessage;

    private View loadingView;

    private final SpeedDialCallback speedDialListener;


    public PageSelectedFragment(){
        // The listener is built once here and routes every pick through forwardSpeedDial, which
        // looks up the activity at call time.
        speedDialListener = (type,url, title, icon) -> forwardSpeedDial(type, url, title, icon);
    }

    private void forwardSpeedDial(
            @NonNull SpeedDialPageSelectedAdapter.SpeedDialType type,
            String url,
            @NonNull String title,
            Bitmap icon
    ) {

        // A pick arriving while detached has no activity to receive it and is dropped.
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        ((SpeedDialPageSelectedActivity) activity).returnSelectedPage(type, url, title, icon);
    }

    RecyclerView getList() {
        return list;
    }

    /**
     * true shows the list and hides both messages; false does the reverse. The loading view is
     * hidden in both cases.
     */
    void setContentVisible(boolean visible) {

        list.setVisibility(visible ? View.VISIBLE : View.GONE);

        emptyMessage.setVisibility(visible ? View.GONE : View.VISIBLE);
        emptySubMessage.setVisibility(visible ? View.GONE : View.VISIBLE);

        loadingView.setVisibility(View.GONE);
    }

    void setAdapter(@NonNull RecyclerView.Adapter adapter) {
        setContentVisible(true);
        list.setAdapter(adapter);
    }

    void showEmpty(
            int messageResourceId,
            @Nullable
            Integer subMessageResourceId
    ) {
        setContentVisible(false);

        emptyMessage.setText(messageResourceId);

        // When no sub message is given, the sub view stays visible with whatever text it already
        // had, because setContentVisible(false) showed it.
        if (subMessageResourceId != null) {
            emptySubMessage.setText(subMessageResourceId);
            emptySubMessage.setVisibility(View.VISIBLE);
        }
    }

    void registerCallback(@NonNull PageCallback callback) {
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        ((SpeedDialPageSelectedActivity) activity).setListener(callback);
    }

    /**
     * Asks the host activity to cancel its selection; this does nothing when detached.
     */
    void requestRefresh() {

        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        ((SpeedDialPageSelectedActivity) activity).cancelSelection();

    }

    void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        list.setVisibility(View.GONE);
        emptyMessage.setVisibility(View.GONE);
        emptySubMessage.setVisibility(View.GONE);
    }

    // Fetches the items off the main thread and hands them to the source on the main thread
    @SuppressLint("CheckResult")
    <T> Disposable loadPages(@NonNull PageSource<T> source) {

        // Shows the loading view before subscribing so it covers the time fetchItems runs.
        showLoading();

        // The caller owns the returned Disposable. On error only the loading view is hidden, so
        // the list and messages stay hidden as showLoading left them.
        return io.reactivex.Single.fromCallable( source::fetchItems )
                .subscribeOn( io.reactivex.schedulers.Schedulers.io() )
                .observeOn( io.reactivex.android.schedulers.AndroidSchedulers.mainThread() )
                .subscribe( items -> deliverItems(source, items),
                        error -> loadingView.setVisibility(View.GONE) );
    }

    private void deliverItems(@NonNull PageSource source, List items) {
        loadingView.setVisibility(View.GONE);
        source.onLoaded(items);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
            ) {
        View view = inflater.inflate(R.layout.fragment_page_selected, container, false);

        list = view.findViewById(R.id.page_selected_fragment_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager( getContext() );
        list.setLayoutManager(layoutManager);

        // Fixed size lets the list skip re-measuring itself on adapter changes. Turning off motion
        // splitting keeps touches from going to two items at once.
        list.setHasFixedSize(true);
        list.setMotionEventSplittingEnabled(false);

        emptyMessage = view.findViewById(R.id.page_selected_fragment_text_empty_message);
        emptySubMessage = view.findViewById(R.id.text_empty_message_sub);

        loadingView = view.findViewById(R.id.layout_loading);

        return view;
    }


    SpeedDialCallback getSpeedDialListener() {
        return speedDialListener;
    }

    /**
     * fetchItems runs off the main thread; onLoaded runs on the main thread after the loading view
     * is hidden.
     */
    interface PageSource<T> {

        List<T> fetchItems();

        void onLoaded(@NonNull List<T> items);

    }

}
