package com.intellij.javascript.debugger.nashorn

import com.intellij.debugger.jdi.StackFrameProxyImpl
import com.jetbrains.debugger.jdi.JdiValueManager
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise
import org.jetbrains.debugger.EvaluateContext
import org.jetbrains.debugger.EvaluateResult

internal class NashornCallFrameEvaluateContext(val frame: StackFrameProxyImpl, val valueManager: JdiValueManager) : EvaluateContext {
  override fun evaluate(expression: String): Promise<EvaluateResult> {
    val promise = AsyncPromise<EvaluateResult>()
    valueManager.managerThread.schedule(NashornCallFrameEvaluateCommand(this, promise, expression, valueManager.debugProcess.debuggerContext))
    return promise
  }
}
