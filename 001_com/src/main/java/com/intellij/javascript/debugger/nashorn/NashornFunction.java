/*
 * Wraps a Nashorn object reference whose value type is fixed to FUNCTION; the reference, optional
 * display string, thread and value manager go to NashornObject unchanged.
 */
package com.intellij.javascript.debugger.nashorn;

import com.jetbrains.debugger.jdi.JdiValueManager;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ThreadReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.debugger.values.ValueType;

final class NashornFunction extends NashornObject {
  public NashornFunction(@NotNull ObjectReference objectReference, @Nullable String valueString, @NotNull ThreadReference threadReference,
                         @NotNull JdiValueManager valueManager) {
    super(ValueType.FUNCTION, objectReference, valueString, threadReference, valueManager);
  }
}
