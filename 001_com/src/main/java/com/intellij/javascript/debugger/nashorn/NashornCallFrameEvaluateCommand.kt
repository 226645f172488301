/*
 * Evaluates an expression in one Nashorn call frame on the debugger's command thread and reports
 * the outcome through a promise, so the caller waits on the promise instead of the thread.
 */
package com.intellij.javascript.debugger.nashorn

import com.intellij.debugger.engine.SuspendContextImpl
import com.intellij.debugger.engine.evaluation.EvaluationContextImpl
import com.intellij.debugger.engine.events.DebuggerContextCommandImpl
import com.intellij.debugger.impl.DebuggerContextImpl
import com.intellij.debugger.impl.PrioritizedTask
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.debugger.EvaluateResult

internal class NashornCallFrameEvaluateCommand(private val context: NashornCallFrameEvaluateContext,
                                               private val promise: AsyncPromise<EvaluateResult>,
                                               private val expression: String,
                                               debuggerContext: DebuggerContextImpl)
  : DebuggerContextCommandImpl(debuggerContext) {
  override fun getPriority() = PrioritizedTask.Priority.NORMAL

  override fun threadAction(suspendContext: SuspendContextImpl) {
    try {
      // The evaluation context is built here from two things: the suspend context the debugger
      // supplies when it runs the command, and the frame held by the call-frame context.
      promise.setResult(EvaluateResult(doEvaluate(expression, context.frame, context.valueManager,
                                                  EvaluationContextImpl(suspendContext, context.frame, null)), false))
    }
    catch (e: Exception) {
      // A failed evaluation rejects the promise instead of escaping into the command thread.
      promise.setError(e)
    }
  }
}
