// Stand-in for the host's script debugger variables, their lazily loaded lists and the value manager's cache stamp.
package org.jetbrains.debugger

import org.jetbrains.concurrency.Promise
import org.jetbrains.debugger.values.Value
import java.util.concurrent.atomic.AtomicInteger

interface Variable {
  val name: String
  val value: Value?
}

/**
 * valueModifier is ignored in this stub, unlike the host's VariableImpl, which keeps it.
 */
class VariableImpl(override val name: String, override val value: Value?, valueModifier: Any?) : Variable

open class ValueManager {
  private val cacheStamp = AtomicInteger()

  fun getCacheStamp(): Int = cacheStamp.get()

  fun clearCaches() {
    cacheStamp.incrementAndGet()
  }
}

abstract class VariablesHost<VALUE_MANAGER : ValueManager>(@JvmField val valueManager: VALUE_MANAGER) {
  @Volatile private var cacheStamp = -1
  private var result: Promise<List<Variable>>? = null

  protected abstract fun load(): Promise<List<Variable>>

  fun updateCacheStamp() {
    cacheStamp = valueManager.getCacheStamp()
  }

  @Synchronized
  fun get(): Promise<List<Variable>> = result.takeIf { it != null && cacheStamp == valueManager.getCacheStamp() } ?: load().also { result = it }
}
