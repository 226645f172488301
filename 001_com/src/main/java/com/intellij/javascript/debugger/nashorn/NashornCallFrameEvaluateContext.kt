package com.intellij.javascript.debugger.nashorn

import com.intellij.debugger.jdi.StackFrameProxyImpl
import com.jetbrains.debugger.jdi.JdiValueManager
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise
import org.jetbrains.debugger.EvaluateContext
import org.jetbrains.debugger.EvaluateResult
import org.jetbrains.debugger.ValueManager

internal class NashornCallFrameEvaluateContext(val frame: StackFrameProxyImpl, val valueManager: ValueManager) : EvaluateContext {
  override fun evaluate(expression: String): Promise<EvaluateResult> {
    val promise = AsyncPromise<EvaluateResult>()
    val debugProcess = (valueManager as JdiValueManager).debugProcess
    debugProcess.managerThread.schedule(NashornCallFrameEvaluateCommand(this, promise, expression, debugProcess.debuggerContext))
    return promise
  }
}
