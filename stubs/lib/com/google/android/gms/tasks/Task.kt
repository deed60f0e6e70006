// Stand-in for Google Play services' Task (com.google.android.gms.tasks), the result the Firebase
// stand-in hands back: the work runs at once; listeners hear of it on the main looper.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

class Task<T> internal constructor(work: () -> T) {
    private var value: T? = null
    var exception: Exception? = null
        private set

    init {
        try { value = work() } catch (e: Exception) { exception = e }
    }

    val isSuccessful get() = exception == null
    @Suppress("UNCHECKED_CAST")
    val result: T get() = if (isSuccessful) value as T else throw RuntimeException(exception)

    fun addOnCompleteListener(listener: OnCompleteListener<T>) = apply { post { listener.onComplete(this) } }
    fun addOnSuccessListener(listener: OnSuccessListener<T>) = apply { if (isSuccessful) post { listener.onSuccess(result) } }

    private fun post(action: () -> Unit) = Handler(Looper.getMainLooper()).post(action)
}
