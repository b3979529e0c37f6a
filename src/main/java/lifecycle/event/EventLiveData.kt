/*
 * Extension helpers wrap a value, or a Resource in error, loading or success state, in a fresh
 * Event and post it. Observers can therefore consume each post once.
 */
package lifecycle.event

import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<Event<T>>.postValue(v: T) {
    val value = Event(v)
    // postValue may be called from any thread; LiveData delivers it later on the main thread.
    postValue(value)
}

fun <T> MutableLiveData<Event<Resource<T>>>.postError(v: Throwable) {
    val value = Event(Resource.error<T>(v))
    postValue(value)
}

fun <T> MutableLiveData<Event<Resource<T>>>.postLoading() {
    val value = Event(Resource.loading<T>())
    postValue(value)
}

fun <T> MutableLiveData<Event<Resource<T>>>.postSuccess(v: T) {
    val value = Event(Resource.success(v))
    postValue(value)
}
