// Stand-in for the host's promises (over CompletableFuture), the per-host promise cache and the lazily loaded value.
package org.jetbrains.concurrency

import java.lang.reflect.Field
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.function.Consumer

open class Promise<T> internal constructor(internal val future: CompletableFuture<T>) {
  fun done(consumer: Consumer<in T>): Promise<Void?> = Promise(future.thenAccept(consumer))

  fun blockingGet(timeoutMillis: Int): T? = future.get(timeoutMillis.toLong(), TimeUnit.MILLISECONDS)
}

class AsyncPromise<T> : Promise<T>(CompletableFuture()) {
  fun setResult(result: T?) {
    future.complete(result)
  }

  fun setError(error: Throwable) {
    future.completeExceptionally(error)
  }

  fun setError(error: String) {
    setError(RuntimeException(error))
  }
}

object Promises {
  @JvmStatic
  fun <T> rejectedPromise(error: String): Promise<T> = AsyncPromise<T>().apply { setError(error) }
}

abstract class PromiseManager<T : Any, V>(ownerClass: Class<T>) {
  private val field: Field = ownerClass.declaredFields.first { Promise::class.java.isAssignableFrom(it.type) }.apply { isAccessible = true }

  abstract fun isUpToDate(host: T, data: V): Boolean

  abstract fun load(host: T): Promise<V>

  fun get(host: T): Promise<V> = synchronized(host) {
    @Suppress("UNCHECKED_CAST") val promise = field.get(host) as Promise<V>?
    if (promise != null && (!promise.future.isDone || !promise.future.isCompletedExceptionally && isUpToDate(host, promise.future.join()))) {
      promise
    }
    else {
      load(host).also { field.set(host, it) }
    }
  }
}

abstract class AsyncValueLoader<T> {
  /**
   * Loaded once and kept for the loader's lifetime, even when rejected, whereas the host's
   * AsyncValueLoader can be reset and load again.
   */
  private val promise by lazy { load(AsyncPromise()) }

  protected abstract fun load(promise: AsyncPromise<T>): Promise<T>

  fun get(): Promise<T> = promise
}
