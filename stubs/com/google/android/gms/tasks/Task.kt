// Stand-in for Play services Tasks: a task that is already done, with a result or an exception,
// whose listeners are called later on the main thread.
package com.google.android.gms.tasks

import android.app.Activity
import android.os.Handler
import android.os.Looper

class Task<T>(private val result: T?, val exception: Exception?) {
    val isSuccessful: Boolean
        get() = exception == null

    /**
     * Any failure is rethrown unchanged, whatever its type, while Play services wraps a failure
     * not of type X in RuntimeExecutionException.
     */
    fun <X : Throwable> getResult(type: Class<X>): T? {
        exception?.let { throw it }
        return result
    }

    fun addOnCompleteListener(activity: Activity, listener: OnCompleteListener<T>): Task<T> {
        Handler(Looper.getMainLooper()).post { listener.onComplete(this) }
        return this
    }
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
