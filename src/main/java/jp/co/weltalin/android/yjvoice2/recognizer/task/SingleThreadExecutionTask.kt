/*
 * Runs a listener-driven polling loop on the given executor: preExecution once, then onLoop about
 * every period milliseconds while the shared TaskState is Running or Paused, then postExecution.
 * pause, resume, stop and cancel can be called from other threads; they only change the volatile
 * state under a lock on taskState. The worker sees a change at its next loop check. A per-run
 * StateMonitor compares successive states to fire onPause and onResume. A Throwable from the
 * callbacks is logged, passed to onError and leaves the task Finished.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.task

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import jp.co.weltalin.android.yjvoice2.internal.utils.VoiceRecognizerLoggerProvider
import org.json.JSONException

class SingleThreadExecutionTask(
    private val executor: ExecutorService
) {

    /**
     * Every callback runs on the executor thread; onError is also called when preExecution or
     * postExecution throws.
     */
    interface ExecutionListener {
        /**
         * 開始時に呼ばれます
         */
        @Throws(JSONException::class)
        fun preExecution(state: TaskState)

        /**
         * ループの開始前ごとに呼ばれます。
         * この関数が false を返すとループは終了します。
         *
         * <pre>
         * 例:
         *  run {
         *    while (任意の条件) {
         *      if (onLoop == false) break // ここ
         *
         *      ...
         *    }
         *  }
         *
         * </pre>
         */
        @Throws(JSONException::class)
        fun onLoop(state: TaskState): Boolean

        /**
         * 終了時に呼ばれます
         */
        @Throws(JSONException::class)
        fun postExecution(state: TaskState)

        /**
         * 処理が停止される前に呼ばれます
         */
        fun onPause() {}

        /**
         * 再開されるときに呼ばれます
         */
        fun onResume() {}

        /**
         * エラーが発生すると呼ばれます
         */
        fun onError(state: TaskState, error: Throwable)
    }

    /**
     * スレッドが処理を終えるまでの開始から終了までの状態
     *
     * ```
     *    (処理構成段階)
     *    ┌————┐      cancel / stop
     *    │ New  │  ──────────────→ (終了)
     *    └————┘
     *      │ run
     *      ↓
     *    ┌————┐    pause    ┌————┐
     *    │ Running │ ──────────→ │Pause   │
     *    └————┘ ←────────── └————┘
     *      ↓           resume
     *      │                      cancel / stop
     * (処理実行中) ──────────────────────┐
     *      │onLoop が false を返す        ↓
     *      │または SingleThreadExecutionTask           ┌—————┐
     *      │内で例外が発生                                        │Canceled │
     *      ↓                                               └—————┘
     *    ┌—————┐
     *    │Finished  │
     *    └—————┘
     *
     *
     *
     * ```
     */
    enum class State {
        New,
        Running,
        Canceled,
        Paused,
        /**
         * run treats Stopped and Canceled alike: the loop ends and postExecution still runs.
         */
        Stopped,
        Finished
    }

    /**
     * Keeps a fixed pace: with period 20, a pass that took 7 ms sleeps 13 ms, and one that took 25
     * ms gives diff -5 and sleeps 0.
     */
    class Timer {
        fun start() {
            startMillis = System.currentTimeMillis()
        }

        fun await(millis: Long) {
            val diff = millis - (System.currentTimeMillis() - startMillis)
            Thread.sleep(if (diff < 0) 0 else diff)
        }

        private var startMillis: Long = 0
    }

    /**
     * Only Running→Paused and Paused→Running edges call the listener, so seeing Paused twice in a
     * row calls onPause once.
     */
    class StateMonitor(var current: State, private val listener: ExecutionListener? = null) {

        /**
         * 実行状態に変化があり、現在の状態が
         * [State.Running] であり、変化前は [State.Paused] の場合
         */
        fun hasChangeToRunning(): Boolean =
            previous == State.Paused && current == State.Running

        /**
         * 実行状態に変化があり、現在の状態が
         * [State.Paused] であり、変化前は [State.Running] の場合
         */
        fun hasChangeToPause(): Boolean =
            previous == State.Running && current == State.Paused

        /**
         * 現在のタスクの状態をリスナーに通知します。
         */
        fun update(next: State) {
            previous = current
            current = next
            if (hasChangeToPause()) {
                listener?.onPause()
            }
            if (hasChangeToRunning()) {
                listener?.onResume()
            }
        }

        /**
         * Starts equal to current, so the first update with an unchanged state fires nothing.
         */
        var previous: State = current
    }

    class TaskState {
        val isRunning: Boolean
            get() = state == State.Running

        val isPausing: Boolean
            get() = state == State.Paused

        /**
         * Volatile because controller threads write it while the worker thread reads it.
         */
        @Volatile
        var state: State = State.New
    }

    fun run(
        listener: ExecutionListener,
        period: Long = 20L
    ): SingleThreadExecutionTask {
        // Once the state leaves New it never returns there, so a later run call starts nothing;
        // stop or cancel before run also has this effect.
        if (taskState.state != State.New) {
            return this
        }
        // Set before submitting so that isRunning() is true at once and the loop condition holds
        // on the first pass.
        taskState.state = State.Running
        executor.execute {
            try {
                listener.preExecution(taskState)
                val timer = Timer()
                val stateMonitor = StateMonitor(taskState.state, listener)
                while (taskState.isRunning || taskState.isPausing) {
                    timer.start()
                    // The state is sampled once per pass, so a pause and resume within one period
                    // may never reach the listener.
                    stateMonitor.update(taskState.state)
                    // While paused, onLoop is skipped and the thread polls every period for a
                    // resume or stop.
                    if (stateMonitor.current == State.Paused) {
                        timer.await(period)
                        continue
                    }
                    if (listener.onLoop(taskState) == false) {
                        taskState.state = State.Finished
                        break
                    }
                    // If onLoop changed the state, the wait is skipped, so a stop ends the loop
                    // without a final sleep.
                    if (taskState.isRunning) {
                        timer.await(period)
                    }
                }
                listener.postExecution(taskState)
            } catch (t: Throwable) {
                VoiceRecognizerLoggerProvider.logger.printStackTrace(t)
                listener.onError(taskState, t)
                // Set after onError, so the callback still sees the state that was current when
                // the error occurred.
                taskState.state = State.Finished
            }
        }
        return this
    }

    fun pause() {
        synchronized(taskState) {
            if (taskState.isRunning) {
                taskState.state = State.Paused
            }
        }
    }

    fun resume() {
        synchronized(taskState) {
            if (taskState.isPausing) {
                taskState.state = State.Running
            }
        }
    }

    fun isRunning() = taskState.isRunning

    fun stop() {
        synchronized(taskState) {
            // Unlike pause and resume, stop and cancel apply from any state, including New and
            // Finished.
            taskState.state = State.Stopped
        }
    }

    fun cancel() {
        synchronized(taskState) {
            taskState.state = State.Canceled
        }
    }

    private fun isPausing(): Boolean {
        return taskState.isPausing
    }

    companion object {
        /**
         * Tasks from newGlobalTask share this one thread, so a second task's loop starts only
         * after the first one's loop ends.
         */
        private val globalExecutor = Executors.newSingleThreadExecutor()

        fun newTask(executor: ExecutorService): SingleThreadExecutionTask {
            return SingleThreadExecutionTask(executor)
        }

        fun newGlobalTask(): SingleThreadExecutionTask {
            return SingleThreadExecutionTask(globalExecutor)
        }

        fun doOn(
            taskState: TaskState,
            condition: Array<State>,
            f: () -> Unit
        ) {
            // Calls f at most once: break stops after the first match, so duplicate states cause
            // no second call; an empty array does nothing.
            for (state in condition) {
                if (state == taskState.state) {
                    f()
                    break
                }
            }
        }
    }

    private val taskState = TaskState()
}
