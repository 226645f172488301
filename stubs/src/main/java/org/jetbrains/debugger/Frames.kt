// Stand-in for the host's script debugger call frames, scopes, evaluation and suspend context.
package org.jetbrains.debugger

import com.intellij.openapi.util.NotNullLazyValue
import org.jetbrains.concurrency.Promise
import org.jetbrains.debugger.values.Value

interface Scope {
  /**
   * Only LOCAL exists here, while the host's Scope.Type has many more scope kinds.
   */
  enum class Type { LOCAL }

  val variablesHost: VariablesHost<*>
}

/**
 * type and description are dropped in this stub, unlike the host's Scope, which exposes both.
 */
abstract class DeclarativeScope<VALUE_MANAGER : ValueManager>(type: Scope.Type, description: String?) : Scope {
  protected abstract val childrenManager: VariablesHost<VALUE_MANAGER>

  override val variablesHost: VariablesHost<*>
    get() = childrenManager
}

interface EvaluateContext {
  fun evaluate(expression: String): Promise<EvaluateResult>
}

class EvaluateResult(val value: Value, wasThrown: Boolean)

interface CallFrame

/**
 * functionName, line and column are ignored here, though the host's call frame exposes them.
 */
abstract class CallFrameBase(functionName: String?, line: Int, column: Int, val evaluateContext: EvaluateContext) : CallFrame {
  var hasOnlyGlobalScope = true

  protected lateinit var scopes: NotNullLazyValue<List<Scope>>

  val variableScopes: List<Scope>
    get() = scopes.value

  abstract val receiverVariable: Promise<Variable>

  abstract val equalityObject: Any
}

interface Breakpoint

interface ExceptionData

abstract class SuspendContextBase<F : CallFrame>(explicitPaused: Boolean) {
  abstract val valueManager: ValueManager
  abstract val exceptionData: ExceptionData?
  abstract val topFrame: F?
  abstract val frames: Promise<Array<F>>
  abstract val breakpointsHit: List<Breakpoint>
}
