@file:JvmName("NashornCallFrameEvaluateContextKt")

package com.intellij.javascript.debugger.nashorn

import com.intellij.debugger.engine.evaluation.EvaluationContext
import com.intellij.debugger.jdi.StackFrameProxyImpl
import com.jetbrains.debugger.jdi.JdiValueManager
import com.sun.jdi.ObjectReference
import org.jetbrains.debugger.values.Value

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
