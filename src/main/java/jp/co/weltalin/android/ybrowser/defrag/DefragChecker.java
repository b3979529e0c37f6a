package jp.co.weltalin.android.ybrowser.defrag;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Optimizes memory: ends the background processes of the other installed apps, then reads the
 * memory again. One run at a time; the result comes on the main thread.
 */
public class DefragChecker extends MemoryStatusProvider {

    private volatile boolean running;

    public DefragChecker(Context context) {
        super(context);
    }

    public boolean isRunning() {
        return running;
    }

    public void optimize(final Callback callback) {
        running = true;
        Single.fromCallable(new Callable<DefragConfig>() {
            @Override
            public DefragConfig call() {
                releaseMemory();
                DefragConfig config = read();
                if (config == null) {
                    throw new IllegalStateException("memory cannot be read");
                }
                return config;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DefragConfig>() {
                    @Override
                    public void accept(DefragConfig config) {
                        running = false;
                        callback.onSuccess(config);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        running = false;
                        callback.onFailure();
                    }
                });
    }

    private void releaseMemory() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        for (ApplicationInfo app : packageManager.getInstalledApplications(0)) {
            if (!app.packageName.equals(context.getPackageName())) {
                manager.killBackgroundProcesses(app.packageName);
            }
        }
        Runtime.getRuntime().gc();
    }
}
