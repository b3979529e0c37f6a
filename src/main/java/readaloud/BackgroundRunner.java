package readaloud;

import android.os.Handler;
import android.os.Looper;

class BackgroundRunner {

    /**
     * Bound to the main looper, so completions run on the UI thread whichever thread posts them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task's check on a new thread and, if it passes, calls its
     * completion on the main thread.
     */
    static void runInBackground(final Task task) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // check() runs on a plain new thread and must not touch views. If it throws,
                // onComplete is never posted.
                if (task.check()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            task.onComplete();
                        }
                    });
                }
            }
        }).start();
    }

    interface Task {
        boolean check();

        void onComplete();
    }
}
