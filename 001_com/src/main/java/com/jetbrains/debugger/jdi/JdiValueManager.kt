/*
 * Turns JDI values from the debuggee into debugger Value objects and keeps at most one wrapper per
 * object reference in a concurrent map, so threads can share wrappers. The manager thread and the
 * process-level cache both come from the owning debug process.
 */
package com.jetbrains.debugger.jdi

import com.intellij.debugger.engine.DebugProcessImpl
import com.intellij.debugger.engine.DebuggerManagerThreadImpl
import com.intellij.openapi.util.UserDataHolder
import com.sun.jdi.BooleanValue
import com.sun.jdi.CharValue
import com.sun.jdi.ObjectReference
import com.sun.jdi.StringReference
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise
import org.jetbrains.debugger.ValueManager
import org.jetbrains.debugger.Variable
import org.jetbrains.debugger.VariablesHost
import org.jetbrains.debugger.values.ObjectValueBase
import org.jetbrains.debugger.values.PrimitiveValue
import org.jetbrains.debugger.values.Value
import org.jetbrains.debugger.values.ValueType
import java.util.concurrent.ConcurrentHashMap

class JdiValueManager(val debugProcess: DebugProcessImpl) : ValueManager() {
  private val referenceToValue = ConcurrentHashMap<ObjectReference, Value>()

  val managerThread: DebuggerManagerThreadImpl
    get() = debugProcess.managerThread

  val processLevelCache: UserDataHolder
    get() = debugProcess

  /**
   * Order matters: BooleanValue and CharValue are also JDI primitive values, so they are matched
   * before the general branch, and a char is shown as a STRING. Any other non-null value is cast
   * to ObjectReference and gets a childless wrapper named after its runtime class.
   */
  fun createValue(value: com.sun.jdi.Value?): Value = when (value) {
    null -> PrimitiveValue.NULL
    is BooleanValue -> PrimitiveValue(ValueType.BOOLEAN, value.toString())
    is CharValue -> PrimitiveValue(ValueType.STRING, value.toString())
    is com.sun.jdi.PrimitiveValue -> PrimitiveValue(ValueType.NUMBER, value.toString())
    is StringReference -> PrimitiveValue(ValueType.STRING, value.value())
    else -> JavaObjectValue((value as ObjectReference).referenceType().name())
  }

  fun getCachedValue(reference: ObjectReference): Value? = referenceToValue[reference]

  /**
   * putIfAbsent returns the wrapper already stored for the reference, so racing callers all get
   * the first stored value and the passed value is dropped.
   */
  fun getOrCacheValue(reference: ObjectReference, value: Value): Value = referenceToValue.putIfAbsent(reference, value) ?: value

  private inner class JavaObjectValue(override val className: String) : ObjectValueBase<JdiValueManager>(ValueType.OBJECT) {
    override val childrenManager = object : VariablesHost<JdiValueManager>(this@JdiValueManager) {
      // Plain Java objects have no children: the promise is already resolved with an empty list.
      override fun load(): Promise<List<Variable>> = AsyncPromise<List<Variable>>().apply { setResult(emptyList()) }
    }
  }
}
