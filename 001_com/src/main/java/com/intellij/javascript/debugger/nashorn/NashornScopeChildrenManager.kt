/*
 * Supplies a Nashorn frame's scope variables on demand: load queues a scope-loading command and
 * returns a promise for it to settle, and SCOPE_NAME names the frame's synthetic scope variable.
 */
package com.intellij.javascript.debugger.nashorn

import com.intellij.debugger.jdi.StackFrameProxyImpl
import com.jetbrains.debugger.jdi.JdiValueManager
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise
import org.jetbrains.debugger.Variable
import org.jetbrains.debugger.VariablesHost

internal const val SCOPE_NAME = ":scope"

/**
 * The host's value manager and the loader may differ; only the loader's manager thread and debug
 * process are used for loading.
 */
internal class NashornScopeChildrenManager(val frame: StackFrameProxyImpl, valueManager: JdiValueManager, private val valueLoader: JdiValueManager)
  : VariablesHost<JdiValueManager>(valueManager) {
  override fun load(): Promise<List<Variable>> {
    val promise = AsyncPromise<List<Variable>>()
    valueLoader.managerThread.schedule(NashornScopeLoadCommand(this, promise, valueLoader.debugProcess.debuggerContext))
    return promise
  }
}
