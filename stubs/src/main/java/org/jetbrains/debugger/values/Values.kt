// Stand-in for the host's script debugger values: value types, primitive, object and array values.
package org.jetbrains.debugger.values

import org.jetbrains.concurrency.Promise
import org.jetbrains.debugger.ValueManager
import org.jetbrains.debugger.Variable
import org.jetbrains.debugger.VariablesHost

interface Value {
  val type: ValueType
  val valueString: String?
}

/**
 * Holds fewer types than the host's enum, so an index passed to fromIndex need not name the same
 * type there.
 */
enum class ValueType {
  OBJECT, NUMBER, STRING, FUNCTION, BOOLEAN, ARRAY, UNDEFINED, NULL;

  companion object {
    fun fromIndex(index: Int): ValueType = entries[index]
  }
}

class PrimitiveValue(override val type: ValueType, override val valueString: String) : Value {
  companion object {
    @JvmField val NULL = PrimitiveValue(ValueType.NULL, "null")
    @JvmField val UNDEFINED = PrimitiveValue(ValueType.UNDEFINED, "undefined")
  }
}

abstract class ObjectValueBase<VALUE_MANAGER : ValueManager>(override val type: ValueType) : Value {
  protected abstract val childrenManager: VariablesHost<VALUE_MANAGER>

  abstract val className: String?

  override val valueString: String?
    get() = null

  val properties: Promise<List<Variable>>
    get() = childrenManager.get()
}

abstract class IndexedVariablesConsumer {
  open val isObsolete: Boolean
    get() = false

  abstract fun consumeVariables(variables: List<Variable>)
}

interface ArrayValue : Value {
  val length: Int

  fun getIndexedProperties(from: Int, to: Int, bucketThreshold: Int, consumer: IndexedVariablesConsumer, componentType: ValueType?): Promise<*>
}
