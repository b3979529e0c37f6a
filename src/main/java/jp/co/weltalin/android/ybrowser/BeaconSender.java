package jp.co.weltalin.android.ybrowser;

import java.io.IOException;

import jp.co.weltalin.android.ybrowser.util.HttpClientProvider;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a click beacon: a GET of the beacon URL in the background, whose answer is dropped.
 */
public final class BeaconSender {

    private BeaconSender() {
    }

    public static void send(String url) {
        Request request = new Request.Builder().url(url).build();
        HttpClientProvider.getClient(false).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A lost beacon is not retried.
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
