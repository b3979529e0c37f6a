/*
 * Runs work on a shared thread pool and brings its completion back to the main thread. A plain
 * Runnable is only run in the background. Callback and TaskCallback tasks go through runTask,
 * where the completion step is posted to the main looper only when the background step returns
 * true.
 */
package jp.co.weltalin.android.ybrowser.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread. A task whose background step returns true gets its completion
 * step afterwards on the main thread; one that returns false ends there.
 */
public final class BackgroundTask {

    public interface TaskCallback {
        boolean doInBackground();

        void onPostExecute();
    }

    /**
     * execute(Callback) wraps this in a TaskCallback, so run and onComplete follow the same
     * true/false rule as runTask.
     */
    public interface Callback {
        boolean run();

        void onComplete();
    }

    /**
     * A cached pool reuses idle threads and starts new ones as needed, so tasks may run at the
     * same time and finish in any order.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private BackgroundTask() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void execute(final Callback callback) {
        runTask(new TaskCallback() {
            @Override
            public boolean doInBackground() {
                return callback.run();
            }

            @Override
            public void onPostExecute() {
                callback.onComplete();
            }
        });
    }

    public static void runInBackground(Runnable runnable) {
        execute(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void runTask(final TaskCallback task) {
        EXECUTOR.execute(() -> {
            if (task.doInBackground()) {
                // Posted only after doInBackground returned true on the worker thread; with false,
                // onPostExecute is never called.
                MAIN_HANDLER.post(task::onPostExecute);
            }
        });
    }
}
