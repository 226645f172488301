/*
 * Wraps a suspended JDI stack frame as a debugger call frame with one local scope and a receiver
 * that is loaded lazily. The receiver is found on the manager thread by looking up the frame's
 * local named ":this". Its value is taken from the value manager's cache when present, otherwise a
 * new NashornObject is created and cached. Frame identity for equality comes from the frame
 * proxy's hash code.
 */
package com.intellij.javascript.debugger.nashorn;

import com.intellij.debugger.jdi.LocalVariableProxyImpl;
import com.intellij.debugger.jdi.StackFrameProxyImpl;
import com.intellij.openapi.util.NotNullLazyValue;
import com.jetbrains.debugger.jdi.AsyncResultCommand;
import com.jetbrains.debugger.jdi.JdiValueManager;
import com.sun.jdi.ObjectReference;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.AsyncValueLoader;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.debugger.CallFrameBase;
import org.jetbrains.debugger.Scope;
import org.jetbrains.debugger.Variable;
import org.jetbrains.debugger.VariableImpl;
import org.jetbrains.debugger.values.Value;
import org.jetbrains.debugger.values.ValueType;

public final class NashornCallFrame extends CallFrameBase {
  private final AsyncValueLoader<Variable> receiverVariable;
  private final Object equalityObject;

  public NashornCallFrame(@NotNull JdiValueManager valueManager,
                          @NotNull StackFrameProxyImpl frame,
                          int line,
                          int column) {
    super(null, line, column, new NashornCallFrameEvaluateContext(frame, valueManager));

    // The boxed hash code of the frame proxy serves as identity, so two call frames match when
    // their frames hash alike.
    equalityObject = frame.hashCode();
    // The scope list is built once up front, and the lazy value only returns it.
    List<Scope> scopesValue = Collections.singletonList(new NashornScope(Scope.Type.LOCAL, frame, valueManager));
    setHasOnlyGlobalScope(false);
    setScopes(new NotNullLazyValue<List<Scope>>() {
      @NotNull
      @Override
      protected List<Scope> compute() {
        return scopesValue;
      }
    });

    receiverVariable = new AsyncValueLoader<Variable>() {
      @NotNull
      @Override
      protected AsyncPromise<Variable> load(@NotNull final AsyncPromise<Variable> promise) {
        valueManager.getManagerThread().schedule(new AsyncResultCommand<Variable>(promise) {
          @Override
          protected void doAction() throws Exception {
            final LocalVariableProxyImpl thisVariable = frame.visibleVariableByName(THIS_NAME);
            // A frame without the ":this" local resolves to a null receiver instead of failing.
            if (thisVariable == null) {
              promise.setResult(null);
            }
            else {
              final ObjectReference reference = (ObjectReference)frame.getValue(thisVariable);
              Value value = valueManager.getCachedValue(reference);
              if (value == null) {
                value = new NashornObject(ValueType.OBJECT, reference, null, frame.threadProxy().getThreadReference(), valueManager);
                // getOrCacheValue may return a value cached in the meantime, which keeps one Value
                // per reference.
                value = valueManager.getOrCacheValue(reference, value);
              }
              // The receiver is shown as "this", even though the local is named ":this".
              promise.setResult(new VariableImpl("this", value, null));
            }
          }
        });

        return promise;
      }
    };
  }

  @NotNull
  @Override
  public Promise<Variable> getReceiverVariable() {
    return receiverVariable.get();
  }

  @Override
  public Object getEqualityObject() {
    return equalityObject;
  }

  public static final String THIS_NAME = ":this";
}
