/*
 * A suspend context for a JDI debug process that supplies a value manager but reports no
 * exception, no top frame and no breakpoints hit. Requesting its frames returns a promise already
 * rejected with "Not supported".
 */
package com.jetbrains.debugger.jdi

import com.intellij.debugger.engine.DebugProcessImpl
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.Promises
import org.jetbrains.debugger.Breakpoint
import org.jetbrains.debugger.CallFrame
import org.jetbrains.debugger.ExceptionData
import org.jetbrains.debugger.SuspendContextBase

class JdiSuspendContext(debugProcess: DebugProcessImpl, explicitPaused: Boolean) : SuspendContextBase<CallFrame>(explicitPaused) {
  override val valueManager: JdiValueManager = JdiValueManager(debugProcess)

  override val exceptionData: ExceptionData?
    get() = null

  override val topFrame: CallFrame?
    get() = null

  override val frames: Promise<Array<CallFrame>>
    get() = Promises.rejectedPromise("Not supported")

  override val breakpointsHit: List<Breakpoint>
    get() = emptyList()
}
