/*
 * Collects the variables of a Nashorn stack frame on the debugger thread and delivers them through
 * a promise. Plain frame locals go into the list first. If the frame has a value under SCOPE_NAME,
 * NashornObject then adds variables from that scope object, given the names already collected. The
 * manager's cache stamp is updated before the promise is resolved.
 */
package com.intellij.javascript.debugger.nashorn

import com.intellij.debugger.engine.SuspendContextImpl
import com.intellij.debugger.engine.events.DebuggerContextCommandImpl
import com.intellij.debugger.impl.DebuggerContextImpl
import com.intellij.util.SmartList
import com.intellij.util.containers.SmartHashSet
import com.sun.jdi.ObjectReference
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.debugger.Variable
import org.jetbrains.debugger.VariableImpl

internal class NashornScopeLoadCommand(private val manager: NashornScopeChildrenManager, private val promise: AsyncPromise<List<Variable>>, debuggerContext: DebuggerContextImpl) : DebuggerContextCommandImpl(debuggerContext) {
  override fun threadAction(suspendContext: SuspendContextImpl) {
    try {
      val list = SmartList<Variable>()
      val scopeValue = manager.frame.visibleValueByName(SCOPE_NAME) as ObjectReference?
      val variableNames = if (scopeValue == null) null else SmartHashSet<String>()
      for (variable in manager.frame.visibleVariables()) {
        // additional vars like :this - skip
        val name = variable.name()
        if (name[0] != ':') {
          list.add(VariableImpl(name, manager.valueManager.createValue(manager.frame.getValue(variable)), null))
          variableNames?.add(name)
        }
      }

      if (scopeValue != null) {
        NashornObject.loadVariables(list, scopeValue, manager.frame.threadProxy().threadReference, manager.valueManager, variableNames)
      }

      // This step runs only after both passes succeed; an exception skips it and rejects the
      // promise.
      manager.updateCacheStamp()
      promise.setResult(list)
    }
    catch (e: Exception) {
      promise.setError(e)
    }
  }
}
