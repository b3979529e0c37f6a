/*
 * Runs a listener's isReady check on a worker thread from a cached pool and calls onFinished on
 * the Android main thread, but only when that check returns true. An exception thrown by isReady
 * is logged through Timber rather than passed back. The returned Disposable lets the caller cancel
 * before onFinished runs.
 */
package jp.co.weltalin.android.ybrowser.util

import android.annotation.SuppressLint
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import timber.log.Timber

internal object ThreadHandlerManager {
    private val threadCounter = AtomicInteger()
    /**
     * Idle threads are reused, and the counter gives each newly created thread a distinct numbered
     * name.
     */
    private val executor = Executors.newCachedThreadPool { runnable: Runnable ->
        Thread(runnable, "YBrowserWorkerThread_${threadCounter.getAndIncrement()}")
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun post(listener: ThreadTaskListener): Disposable {
        return Single.fromCallable { listener.isReady }
            .subscribeOn(Schedulers.from(executor))
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it }
            .subscribe({ listener.onFinished() }, { Timber.e(it) })
    }

    interface ThreadTaskListener {
        val isReady: Boolean
        fun onFinished()
    }
}
