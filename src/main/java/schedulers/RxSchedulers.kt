package schedulers

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The RxJava schedulers the app's background work runs on. */
object RxSchedulers {

    @JvmStatic
    fun io(): Scheduler = Schedulers.io()

    @JvmStatic
    fun background(): Scheduler = Schedulers.io()

    @JvmStatic
    fun backgroundScheduler(): Scheduler = Schedulers.io()

    @JvmStatic
    fun delayScheduler(): Scheduler = Schedulers.computation()

    @JvmStatic
    fun main(): Scheduler = AndroidSchedulers.mainThread()
}
