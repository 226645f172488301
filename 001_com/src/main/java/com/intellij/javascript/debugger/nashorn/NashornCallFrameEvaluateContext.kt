/*
 * Evaluates a script expression in a suspended Nashorn stack frame. evaluate does no JDI work
 * itself: it queues a command on the debugger manager thread and returns an unsettled promise that
 * it hands to that command. doEvaluate reads the frame's scope and this variables, evaluates the
 * expression inside the debugged JVM through the support wrapper, and wraps the result as a
 * debugger Value.
 */
package com.intellij.javascript.debugger.nashorn

import com.intellij.debugger.engine.evaluation.EvaluationContext
import com.intellij.debugger.jdi.StackFrameProxyImpl
import com.jetbrains.debugger.jdi.JdiValueManager
import com.sun.jdi.ObjectReference
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise
import org.jetbrains.debugger.EvaluateContext
import org.jetbrains.debugger.EvaluateResult
import org.jetbrains.debugger.values.Value

internal class NashornCallFrameEvaluateContext(val frame: StackFrameProxyImpl, val valueManager: JdiValueManager) : EvaluateContext {
  override fun evaluate(expression: String): Promise<EvaluateResult> {
    val promise = AsyncPromise<EvaluateResult>()
    // The debugger context is read when the command is queued, not when it later runs.
    valueManager.managerThread.schedule(NashornCallFrameEvaluateCommand(this, promise, expression, valueManager.debugProcess.debuggerContext))
    return promise
  }
}

/**
 * The Nashorn scope object and `:this` may each be null when the frame has no such visible
 * variable. The raw result is wrapped through the same thread and value manager.
 */
fun doEvaluate(expression: String, frame: StackFrameProxyImpl, valueManager: JdiValueManager,
               context: EvaluationContext): Value {
  val threadReference = frame.threadProxy().threadReference
  val debuggerSupport = NashornDebuggerSupportWrapper.get(threadReference, valueManager)
  val scope = frame.visibleValueByName(SCOPE_NAME) as ObjectReference?
  val self = frame.visibleValueByName(":this") as ObjectReference?
  val result = debuggerSupport.evaluate(expression, scope, self, context)
  return NashornObject.createValue(threadReference, valueManager, debuggerSupport, debuggerSupport.getValues(result))
}
