/*
 * A declarative scope of the given type for one Nashorn stack frame, whose variables come from a
 * children manager built over that frame and given the value manager twice.
 */
package com.intellij.javascript.debugger.nashorn

import com.intellij.debugger.jdi.StackFrameProxyImpl
import com.jetbrains.debugger.jdi.JdiValueManager
import org.jetbrains.debugger.DeclarativeScope
import org.jetbrains.debugger.Scope
import org.jetbrains.debugger.VariablesHost

internal class NashornScope(type: Scope.Type, frame: StackFrameProxyImpl, valueManager: JdiValueManager) : DeclarativeScope<JdiValueManager>(type, null) {
  override val childrenManager: VariablesHost<JdiValueManager> = NashornScopeChildrenManager(frame, valueManager, valueManager)
}
