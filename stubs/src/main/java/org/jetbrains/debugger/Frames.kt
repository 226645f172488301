// Stand-in for the host's script debugger call frames, scopes, evaluation and suspend context.
package org.jetbrains.debugger

import com.intellij.openapi.util.NotNullLazyValue
import org.jetbrains.concurrency.Promise
import org.jetbrains.debugger.values.Value

interface Scope {
  enum class Type { LOCAL }

  val type: Type
  val variablesHost: VariablesHost<*>
}

abstract class DeclarativeScope<VALUE_MANAGER : ValueManager>(override val type: Scope.Type, val description: String?) : Scope {
  protected abstract val childrenManager: VariablesHost<VALUE_MANAGER>

  override val variablesHost: VariablesHost<*>
    get() = childrenManager
}

interface EvaluateContext {
  fun evaluate(expression: String): Promise<EvaluateResult>
}

class EvaluateResult(val value: Value, val wasThrown: Boolean)

interface CallFrame {
  val line: Int
  val column: Int
  val variableScopes: List<Scope>
  val receiverVariable: Promise<Variable>
  val evaluateContext: EvaluateContext
  val equalityObject: Any
}

abstract class CallFrameBase(val functionName: String?, override val line: Int, override val column: Int,
                             override val evaluateContext: EvaluateContext) : CallFrame {
  var hasOnlyGlobalScope = true

  protected lateinit var scopes: NotNullLazyValue<List<Scope>>

  override val variableScopes: List<Scope>
    get() = scopes.value
}

interface Breakpoint

interface ExceptionData

abstract class SuspendContextBase<F : CallFrame>(val isExplicitPaused: Boolean) {
  abstract val valueManager: ValueManager
  abstract val exceptionData: ExceptionData?
  abstract val topFrame: F?
  abstract val frames: Promise<Array<F>>
  abstract val breakpointsHit: List<Breakpoint>
}
